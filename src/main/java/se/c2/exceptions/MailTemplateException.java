package se.c2.exceptions;

/**
 * A mail template could not be found, read or rendered.
 */
public class MailTemplateException extends Exception
{
	private static final long serialVersionUID = 1L;

	public MailTemplateException(String message)
	{
		super(message);
	}

	public MailTemplateException(Throwable cause)
	{
		// Throwable(Throwable) takes the cause's toString as the message.
		super(cause);
	}
}
