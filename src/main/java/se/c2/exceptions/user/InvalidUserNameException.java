/*
 * Reports user-name validation failures. NULL_VALUE, for example, becomes
 * "user.invalidUserName.nullValue" once both constructors have prefixed it.
 */
package se.c2.exceptions.user;

public class InvalidUserNameException extends UserException {
	public static final String PREFIX= "invalidUserName.";
	
    /**
     * These constants are suffixes: pass one to the constructor rather than building the full key
     * by hand.
     */
    public static final String CONTAINS_BLANKS= "containsBlanks";
	
	public static final String NULL_VALUE= "nullValue";
    
    public static final String INVALID_CHARS= "invalidCharacters";
    
    public static final String INVALID_LENGTH= "invalidLength";
    
    public static final String NOT_ENOUGH_ALFANUMERIC= "notEnoughAlphanumerics";
    
    public static final String NOT_ENOUGH_NUMERIC= "notEnoughNumerics";
	
	public InvalidUserNameException(String code) {
		super(PREFIX + code);
	}
}
