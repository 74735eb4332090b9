/*
 * Base for user errors. It prepends "user." to a code after any subclass prefix, so UNKNOWN_ERROR
 * becomes "user.unknownError".
 */
package se.c2.exceptions.user;

import se.c2.exceptions.EntityException;

public class UserException extends EntityException {
	public static final String PREFIX= "user.";
	
    public static final String USER_ALREADY_EXISTS= "userAlreadyExists";
    
    public static final String CANNOT_CHANGE_LOGIN= "cannotChangeLogin";
    
    public static final String UNKNOWN_ERROR= "unknownError";
	
	public UserException(String code) {
		super(PREFIX + code);
	}
	
	/**
	 * Unlike the code constructor, this adds no prefix to the message.
	 */
	public UserException(String message, Throwable cause) {
		super(message, cause);
	}
}
