/*
 * Base for role errors. The code constructor prepends "role.", so ROLE_NOT_EXIST reaches
 * EntityException as "role.roleNotExist". Subclasses add their own prefix before this one.
 */
package se.c2.exceptions.user;

import se.c2.exceptions.EntityException;

public class RoleException extends EntityException {
	private static final long serialVersionUID= 1l;

	public static final String PREFIX= "role.";
	
    public static final String ROLE_ALREADY_EXIST= "roleAlreadyExists";
    
    public static final String ROLE_NOT_EXIST= "roleNotExist";
	
	public RoleException(String code) {
		super(PREFIX + code);
	}
	
	/**
	 * Message and cause pass through unprefixed.
	 */
	public RoleException(String message, Throwable cause) {
		super(message, cause);
	}
}
