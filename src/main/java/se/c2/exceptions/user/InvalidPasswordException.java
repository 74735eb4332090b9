/*
 * Reports password-rule violations as prefixed codes. INCOORECT_LENGTH, for example, reaches
 * EntityException as "user.invalidPassword.incorrectLength".
 */
package se.c2.exceptions.user;

public class InvalidPasswordException extends UserException {
	public static final String PREFIX= "invalidPassword.";
	
	/**
	 * Each constant is a code suffix for the single-argument constructor, not a full key.
	 */
	public static final String INVALID_CHAR= "invalidChar";
	public static final String PASSWORD_EXPIRED= "expired";
	public static final String INCOORECT_LENGTH= "incorrectLength";
	public static final String LOWER_AMOUNT_OF_NUMBER= "amountOfNumbers";
	public static final String LOWER_AMOUNT_OF_CHAR= "amountOfChars";
	public static final String REPEATED_PASSWORD= "repeatedPassword";


	public InvalidPasswordException(String fullCode){
 		super(PREFIX + fullCode);
	}

	/**
	 * Passes the message and cause through without any prefix.
	 */
	public InvalidPasswordException(String message, Throwable cause) {
        super(message, cause);
    }	
	
	/**
	 * Returns the inherited code unchanged.
	 */
	@Override
	public String getCode(){
		return super.getCode();
	}
}
