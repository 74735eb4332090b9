/*
 * Codes are prefixed twice, like other login codes: LOCKED_USER reaches ModuleException as
 * "login.incorrectLogin.lockedUser". The constants are suffixes to pass as the code, not complete
 * codes.
 */
package se.c2.exceptions.login;

public class IncorrectLoginException extends LoginException {

	public static final String PREFIX = "incorrectLogin.";
	public static final String NO_RIGHTS = "noRights";
	public static final String PUBLICATION_EXPIRED = "publicationExpired";
	public static final String PASSWORD_EXPIRED = "passwordExpired";
	public static final String LOCKED_USER = "lockedUser";
	
	public IncorrectLoginException(String code) {
		super(PREFIX + code);
	}
	
	@Override
	public String getCode()
	{
		return super.getCode();
	}
}
