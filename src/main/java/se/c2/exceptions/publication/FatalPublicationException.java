/*
 * Two prefixes apply: code "x" becomes "fatalPublication.x" here, then
 * "publication.fatalPublication.x" in PublicationException; the message-and-cause form adds none.
 */
package se.c2.exceptions.publication;

public class FatalPublicationException extends PublicationException {

	public FatalPublicationException(String code) {
		super(PREFIX + code);
	}
	
	public FatalPublicationException(String message, Throwable cause)
	{
		super(message, cause);
	}
	
    public final static String PREFIX = "fatalPublication.";
    
}
