/*
 * Base for login errors: each code gets "login." first, so INCOMPLETE_DATA becomes
 * "login.incompleteData", and subclasses put their own prefix before it.
 */
package se.c2.exceptions.login;

import se.c2.exceptions.ModuleException;

public class LoginException extends ModuleException {

	public static final String PREFIX = "login.";
	public static final String INCORRECT_PASSWORD = "incorrectPassword";
	public static final String INCORRECT_LOGIN = "incorrectLogin";
	public static final String INCOMPLETE_DATA = "incompleteData";

	public LoginException(String code) {
		super(PREFIX + code);
	}

}
