package se.c2.exceptions;

/**
 * Root of the module exceptions (login, publications, hierarchy, security, search).
 * Unchecked, so callers need not declare it. The code is the message key.
 */
public class ModuleException extends EngineException
{
	private static final long serialVersionUID = 1L;

	public ModuleException(String code)
	{
		super(code);
	}

	public ModuleException(String message, Throwable cause)
	{
		// Passed on unchanged, so getCode returns this message.
		super(message, cause);
	}
}
