package se.c2.exceptions;

/**
 * Root of the engine's entity exceptions (users, roles, sessions, menus).
 * Unchecked, so callers need not declare it. The code is the message key.
 */
public class EngineException extends RuntimeException
{
	private static final long serialVersionUID = 1L;

	public EngineException(String code)
	{
		super(code);
	}

	public EngineException(String message, Throwable cause)
	{
		// With this constructor the message serves as the code getCode returns.
		super(message, cause);
	}

	public String getCode()
	{
		return getMessage();
	}
}
