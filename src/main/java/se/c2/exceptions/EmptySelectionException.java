/*
 * Unchecked exception with an optional message and cause, which callers need not declare or catch.
 */
package se.c2.exceptions;

public class EmptySelectionException extends RuntimeException
{
	private static final long serialVersionUID = 1L;

	public EmptySelectionException()
	{
		super();
	}

	public EmptySelectionException(String message)
	{
		super(message);
	}

	public EmptySelectionException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
