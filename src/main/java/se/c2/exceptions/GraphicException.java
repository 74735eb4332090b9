/*
 * Unchecked graphics error whose no-argument constructor uses DEFAULT_CODE as its message;
 * UNSUPPORTED_SERVER is another ready-made message.
 */
package se.c2.exceptions;

public class GraphicException extends RuntimeException
{

	public final static String DEFAULT_CODE = "Unknown Error. ";
	public final static String UNSUPPORTED_SERVER = "The graphic server specified is not supported. ";
	private static final long serialVersionUID = 1L;


	public GraphicException()
	{
		this(DEFAULT_CODE);
	}

	public GraphicException(Throwable cause)
	{
		super(cause);
	}

	public GraphicException(String msg)
	{
		super(msg);
	}
}
