/*
 * Signals fatal role errors. The code form gains "role.fatalRole.", while the message-and-cause
 * form passes the message through unprefixed.
 */
package se.c2.exceptions.user;

public class FatalRoleException extends RoleException {
	public static final String PREFIX= "fatalRole.";

	
	public FatalRoleException(String code) {
		super(PREFIX + code);
	}
	
	public FatalRoleException(String message, Throwable cause) {
		super(message, cause);
	}
}
