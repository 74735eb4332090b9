/*
 * Base for session errors. It prepends "session." to any code, including codes a subclass has
 * already prefixed.
 */
package se.c2.exceptions.user;

import se.c2.exceptions.EntityException;

public class SessionException extends EntityException {
	public static final String PREFIX= "session.";
	
	public SessionException(String code){
		super(PREFIX + code);
	}
}
