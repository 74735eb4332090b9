/*
 * Puts "entity." before a code, so "x" becomes "entity.x"; the message-and-cause constructor adds
 * no prefix.
 */
package se.c2.exceptions;

public class EntityException extends EngineException
{

	public EntityException(String code)
	{
		super(EntityException.PREFIX + code);
	}

	public EntityException(String message, Throwable cause)
	{
		super(message, cause);
	}

	public static final String PREFIX = "entity.";
}
