/*
 * Raises user-deletion failures. A code is prefixed twice, so ACTIVE_USER reaches EntityException
 * as "user.deleteUser.activeUser".
 */
package se.c2.exceptions.user;

public class DeleteUserException extends UserException {
	public static final String PREFIX= "deleteUser.";
	public static final String ACTIVE_USER= "activeUser";
	public static final String ACTIVE_REVIEW= "activeReview";
	
	public DeleteUserException(String code) {
		super(PREFIX + code);
	}

}
