/*
 * Signals fatal user errors. A code becomes "user.fatalUser." plus the code, while the
 * message-and-cause form adds no prefix.
 */
package se.c2.exceptions.user;

public class FatalUserException extends UserException {
	public static final String PREFIX= "fatalUser.";

	
	public FatalUserException(String code) {
		super(PREFIX + code);
	}
	
	public FatalUserException(String message, Throwable cause) {
		super(message, cause);
	}
}
