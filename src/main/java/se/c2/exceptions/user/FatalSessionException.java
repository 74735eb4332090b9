/*
 * Signals fatal session errors. TOO_MANY_USERS reaches EntityException as
 * "session.fatalSession.tooManyUsers".
 */
package se.c2.exceptions.user;

public class FatalSessionException extends SessionException {
	public static final String PREFIX= "fatalSession.";
	
	public static final String TOO_MANY_USERS= "tooManyUsers";
	
	public FatalSessionException(String fullCode){
		super(PREFIX + fullCode);
	}
}
