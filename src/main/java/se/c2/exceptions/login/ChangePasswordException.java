/*
 * Codes pass through two prefixes, so EXPIRED becomes "changePassword.expired" here and
 * "login.changePassword.expired" after LoginException; the constants are bare suffixes, and
 * DEFAULT_CODE equals NO_MATCH.
 */
package se.c2.exceptions.login;

public class ChangePasswordException extends LoginException
{

    public static final String PREFIX = "changePassword.";
    public static final String INCORRECT_LENGTH = "incorrectLength";
    public static final String EXPIRED = "expired";
    public static final String NO_MATCH = "noMatch";
    public static final String DEFAULT_CODE = NO_MATCH;

    public ChangePasswordException(String code)
    {
        super(ChangePasswordException.PREFIX + code);
    }

    @Override
    public String getCode()
    {
        return super.getCode();
    }
}
