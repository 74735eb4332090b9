/*
 * Holds the password and user-name rules, read once when the class loads from the UserDataPolicy
 * resource group through RM, and applies them. loadUserDataPolicy trims each key, parses it as an
 * integer and falls back to a fixed default when the text is not a number; getInstance then hands
 * out that one shared object. validatePassword and validateUserName count digits and letters
 * against the configured minimums and throw keyed exceptions. isExpired compares a creation time
 * against the expiration limit in days. The setters are public and change the shared instance for
 * every caller.
 */
package se.c2.business.entity.user.password;

import java.util.Calendar;

import se.c2.business.util.CMDate;
import se.c2.exceptions.user.InvalidPasswordException;
import se.c2.exceptions.user.InvalidUserNameException;
import se.c2.util.resources.RM;

public class UserDataPolicy
{

    /**
     * Sentinel expiration limit: isExpired returns false at once for it, and it is the default
     * when expirationLimit is not a number.
     */
    private static final int NEVER_EXPIRES = -1;
    private static final int PASSWORD_DEFAULT_LENGTH = 1;
    private static final int USER_NAME_DEFAULT_LENGTH = 1;
    private static final int USER_NAME_DEFAULT_AMOUNT_CHAR = 0;
    private static final int USER_NAME_DEFAULT_AMOUNT_NUMBERS = 0;

    private static final String PASSWORD_POLICY_PROPERTIES = "UserDataPolicy";
    private static final String EXPIRATION_LIMIT = "expirationLimit";
    private static final String PASSWORD_LENGTH = "passwordLength";
    private static final String RANDOM_PASSW_LENGHT = "randomPasswordLength";
    private static final String USERNAME_LENGTH = "userNameLength";
    private static final String HISTORY_AMOUNT = "historyAmount";
    private static final String NEGLECT_AMOUNT = "neglectAmount";
    private static final String INCLUDE_NUMBERS = "includeNumbers";
    private static final String INCLUDE_CHARACTERS = "includeCharacters";
    private static final String MAX_ERRORS = "maximumErrorsAfterLock";
    private static final String INCLUDE_USERNAME_NUMBERS = "numbersOnUserName";
    private static final String INCLUDE_USERNAME_CHARACTERS = "charactersOnUserName";

    private int expirationLimit;
    private int passwdLength;
    private int randomPasswdLength;
    private int userNameLength;
    private int historyAmount;
    private int neglectAmount;
    private int amountNumbers;
    private int amountCharacters;
    private int maxErrors;
    private int userNameAmountNumbers;
    private int userNameAmountCharacters;

    /**
     * Built by the static initializer, so the resources are read once and later changes to them
     * are not picked up.
     */
    private static final UserDataPolicy instance = loadUserDataPolicy();

    private UserDataPolicy()
    {
    }

    public static UserDataPolicy getInstance()
    {
        return instance;
    }

    /**
     * Create a new UserDataPolicy with default User Data Policies
     * 
     * @return An UserDataPolicy instance with the values set.
     */
    private synchronized static UserDataPolicy loadUserDataPolicy()
    {
        final UserDataPolicy instance = new UserDataPolicy();
        // Expiration limit
        final String expirationTime = RM.getString(PASSWORD_POLICY_PROPERTIES, EXPIRATION_LIMIT);
        try
        {
            // Example: a value of " 90 " trims to 90 days; text such as "never" throws
            // NumberFormatException and falls back to NEVER_EXPIRES.
            instance.setExpirationLimit(Integer.parseInt(expirationTime.trim()));
        }
        catch (final NumberFormatException nfe)
        {
            instance.setExpirationLimit(NEVER_EXPIRES);
        }

        // History Amount
        final String history = RM.getString(PASSWORD_POLICY_PROPERTIES, HISTORY_AMOUNT);
        try
        {
            // Defaults to 0; PasswordHistory sizes its buffer as this plus one, so the default
            // still keeps one entry.
            instance.setHistoryAmount(Integer.parseInt(history.trim()));
        }
        catch (final NumberFormatException nfe)
        {
            instance.setHistoryAmount(0);
        }

        // random password
        final String randomPasswLenght = RM.getString(PASSWORD_POLICY_PROPERTIES, RANDOM_PASSW_LENGHT);
        try
        {
            instance.setRandomPasswdLength(Integer.parseInt(randomPasswLenght.trim()));
        }
        catch (final NumberFormatException nfe)
        {
            // Eight is the fallback length for random passwords.
            instance.setRandomPasswdLength(8);
        }

        // Include numbers
        final String includeNum = RM.getString(PASSWORD_POLICY_PROPERTIES, INCLUDE_NUMBERS);
        try
        {
            // Minimum number of digits a password needs; 0 turns the check off.
            instance.setIncludedNumbers(Integer.parseInt(includeNum.trim()));
        }
        catch (final NumberFormatException nfe)
        {
            instance.setIncludedNumbers(0);
        }

        // Include characters
        final String includeChar = RM.getString(PASSWORD_POLICY_PROPERTIES, INCLUDE_CHARACTERS);
        try
        {
            instance.setIncludedCharacters(Integer.parseInt(includeChar.trim()));
        }
        catch (final NumberFormatException nfe)
        {
            instance.setIncludedCharacters(0);
        }

        // Password Length
        final String passwdLen = RM.getString(PASSWORD_POLICY_PROPERTIES, PASSWORD_LENGTH);
        try
        {
            instance.setPasswdLength(Integer.parseInt(passwdLen.trim()));
        }
        catch (final NumberFormatException nfe)
        {
            // The default minimum length of 1 rejects only the empty password.
            instance.setPasswdLength(PASSWORD_DEFAULT_LENGTH);
        }

        // User name Length
        final String userLen = RM.getString(PASSWORD_POLICY_PROPERTIES, USERNAME_LENGTH);
        try
        {
            instance.setUserNameLength(Integer.parseInt(userLen.trim()));
        }
        catch (final NumberFormatException nfe)
        {
            instance.setUserNameLength(USER_NAME_DEFAULT_LENGTH);
        }

        // User name Amount Chars
        final String userAmountChars = RM.getString(PASSWORD_POLICY_PROPERTIES, INCLUDE_USERNAME_CHARACTERS);
        try
        {
            instance.setUserNameAmountCharacters(Integer.parseInt(userAmountChars.trim()));
        }
        catch (final NumberFormatException nfe)
        {
            instance.setUserNameAmountCharacters(USER_NAME_DEFAULT_AMOUNT_CHAR);
        }

        // User name amount numbers
        final String includeuserNameNum = RM.getString(PASSWORD_POLICY_PROPERTIES, INCLUDE_USERNAME_NUMBERS);
        try
        {
            instance.setUserNameAmountNumbers(Integer.parseInt(includeuserNameNum.trim()));
        }
        catch (final NumberFormatException nfe)
        {
            instance.setUserNameAmountNumbers(USER_NAME_DEFAULT_AMOUNT_NUMBERS);
        }
        // Include a "change" is the history differs by that value or less
        final String neglect = RM.getString(PASSWORD_POLICY_PROPERTIES, NEGLECT_AMOUNT);
        try
        {
            instance.setNeglectAmount(Integer.parseInt(neglect.trim()));
        }
        catch (final NumberFormatException nfe)
        {
            instance.setNeglectAmount(0);
        }

        // Maximum errors before the account is locked
        final String maxErrors = RM.getString(PASSWORD_POLICY_PROPERTIES, MAX_ERRORS);
        try
        {
            instance.setMaxErrors(Integer.parseInt(maxErrors.trim()));
        }
        catch (final NumberFormatException nfe)
        {
            // Three is the fallback for the maximum error count.
            instance.setMaxErrors(3);
        }

        return instance;
    }

    public int getExpirationLimit()
    {
        return expirationLimit;
    }

    public int getHistoryAmount()
    {
        return historyAmount;
    }

    /**
     * Minimum digit count, set through setIncludedNumbers.
     */
    public int getAmountOfNumbers()
    {
        return amountNumbers;
    }

    public int getNeglectAmount()
    {
        return neglectAmount;
    }

    /**
     * @param maxErrors
     *            the maxErrors to set
     */
    public void setMaxErrors(final int maxErrors)
    {
        this.maxErrors = maxErrors;
    }

    /**
     * @param expirationLimit
     *            the expirationLimit to set
     */
    public void setExpirationLimit(final int expirationLimit)
    {
        this.expirationLimit = expirationLimit;
    }

    /**
     * @param historyAmount
     *            the historyAmount to set
     */
    public void setHistoryAmount(final int historyAmount)
    {
        this.historyAmount = historyAmount;
    }

    /**
     * @param amountNumbers
     *            the amountNumbers to set
     */
    public void setIncludedNumbers(final int amountNumbers)
    {
        this.amountNumbers = amountNumbers;
    }

    /**
     * @param neglectAmount
     *            the neglectAmount to set
     */
    public void setNeglectAmount(final int neglectAmount)
    {
        this.neglectAmount = neglectAmount;
    }

    /**
     * @param amountCharacters
     *            the amountCharacters to set
     */
    public void setIncludedCharacters(final int amountCharacters)
    {
        this.amountCharacters = amountCharacters;
    }

    /**
     * Minimum letter count, set through setIncludedCharacters.
     */
    public int getAmountOfCharacters()
    {
        return amountCharacters;
    }

    public int getMaxErrors()
    {
        return maxErrors;
    }

    public void validatePassword(final String passwd) throws InvalidPasswordException
    {
        int cantChar = 0;
        int cantNum = 0;
        // A null password passes without any check.
        if (passwd != null)
        {
            // Length is checked first, so a short password reports incorrectLength even if it also
            // lacks digits or letters.
            if (passwd.length() < getPasswdLength())
                throw new InvalidPasswordException("incorrectLength");

            for (int i = 0; i < passwd.length(); i++)
            {
                final char charac = passwd.charAt(i);
                // Character.isDigit and isLetter accept any Unicode digit or letter, not only
                // ASCII; punctuation and symbols count toward neither but are allowed.
                if (Character.isDigit(charac))
                    cantNum++;
                else if (Character.isLetter(charac))
                    cantChar++;
                // space
                else if (charac == ' ')
                {
                    cantChar++;
                    // A space ends validation at once with invalidChar, whatever else the password
                    // holds.
                    throw new InvalidPasswordException("invalidChar");
                }
            }
            // Example with minimums of 2 letters and 1 digit: "abc12!" has 3 letters and 2 digits
            // and passes; "abcdef" passes this letter check but fails the next one with
            // amountOfNumbers.
            if (cantChar < getAmountOfCharacters())
                throw new InvalidPasswordException("amountOfChars");
            if (cantNum < getAmountOfNumbers())
                throw new InvalidPasswordException("amountOfNumbers");
        }
    }

    /**
     * Uses the same counting as validatePassword, but a name that is too short reports
     * unknownError and a space reports invalidCharacters.
     */
    public void validateUserName(final String userName) throws InvalidUserNameException
    {

        int cantChar = 0;
        int cantNum = 0;
        // A null user name passes unchecked.
        if (userName != null)
        {
            if (userName.length() < getUserNameLength())
                throw new InvalidUserNameException("unknownError");
            for (int i = 0; i < userName.length(); i++)
            {
                final char charac = userName.charAt(i);

                if (Character.isDigit(charac))
                    cantNum++;
                else if (Character.isLetter(charac))
                    cantChar++;
                else if (charac == ' ')
                {
                    cantChar++;
                    throw new InvalidUserNameException("invalidCharacters");
                }
            }
            // Letters are checked before digits, so a name short of both reports
            // notEnoughAlphanumerics.
            if (cantChar < getUserNameAmountCharacters())
                throw new InvalidUserNameException("notEnoughAlphanumerics");
            if (cantNum < getUserNameAmountNumbers())
                throw new InvalidUserNameException("notEnoughNumerics");
        }
    }

    /**
     * creationDate is in milliseconds, as Calendar.setTimeInMillis expects.
     */
    public boolean isExpired(final long creationDate)
    {
        if (getExpirationLimit() == NEVER_EXPIRES)
        {
            return false;
        }
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(creationDate);
        // Calendar.add on DAY_OF_YEAR carries into later years, so limits longer than a year work.
        calendar.add(Calendar.DAY_OF_YEAR, getExpirationLimit());
        final CMDate today = new CMDate(System.currentTimeMillis());

        // The comparison is strictly after, so at exactly creation plus the limit the password is
        // not yet expired. Example: with a limit of 90, a password created at time T expires once
        // now passes T plus 90 days; a limit of 0 makes it expire as soon as any time has passed.
        return today.after(calendar.getTimeInMillis());
    }

    public int getPasswdLength()
    {
        return passwdLength;
    }

    /**
     * Changes the shared instance, so every later validatePassword call uses the new minimum.
     */
    public void setPasswdLength(final int passwdLength)
    {
        this.passwdLength = passwdLength;
    }

    public int getRandomPasswdLength()
    {
        return randomPasswdLength;
    }

    public void setRandomPasswdLength(final int randomPasswdLength)
    {
        this.randomPasswdLength = randomPasswdLength;
    }

    public int getUserNameLength()
    {
        return userNameLength;
    }

    public void setUserNameLength(final int userNameLength)
    {
        this.userNameLength = userNameLength;
    }

    public int getUserNameAmountNumbers()
    {
        return userNameAmountNumbers;
    }

    public int getUserNameAmountCharacters()
    {
        return userNameAmountCharacters;
    }

    /**
     * Applies to validateUserName for every caller of getInstance.
     */
    public void setUserNameAmountCharacters(final int userNameAmountCharacters)
    {
        this.userNameAmountCharacters = userNameAmountCharacters;
    }

    public void setUserNameAmountNumbers(final int userNameAmountNumbers)
    {
        this.userNameAmountNumbers = userNameAmountNumbers;
    }
}
