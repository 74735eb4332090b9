package se.c2.business.entity.user.password;

import java.sql.SQLException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.c2.AirportContext;
import se.c2.exceptions.user.FatalUserException;
import se.c2.util.resources.RM;

/**
 * 
 * handles the accesses to table PasswordHistroy It acts as a DAO
 */
public class PasswordHistoryManager
{

    private static final Logger logger = LoggerFactory.getLogger(PasswordHistoryManager.class);

    /**
     * Returns a history even when no rows exist. An SQLException is logged and rethrown as
     * FatalUserException "unknownError" with the cause attached.
     */
    public PasswordHistory getPasswordHistory(final String login)
    {

        try
        {
            final PasswordHistory passwordHistory = new PasswordHistory(login);

            AirportContext.context().getBroker().retrieveObject(passwordHistory, null);
            return passwordHistory;
        }
        catch (final SQLException e)
        {
            logger.error("setPasswd", e);
            throw new FatalUserException("unknownError", e);

        }

    }

    /**
     * Saves the password history to the system.
     * 
     * @param passwordHistory
     *            The value objects which have the passwords.
     */
    public void save(final PasswordHistory passwordHistory)
    {
        try
        {
            logger.debug("User: changepasswd before save paswordhistory");
            // The broker runs the delete-then-insert bundle built by PasswordHistory.save.
            AirportContext.context().getBroker().saveObject(passwordHistory, null);
        }
        catch (final SQLException sql)
        {
            logger.error("setPasswd" + sql);
            // Here the SQLException goes only into the log text, not into the thrown exception.
            throw new FatalUserException("unknownError");
        }

    }

    /**
     * Delete the password HIstory of some User from the system.
     * 
     * @param login
     *            the user whose passwords should be deleted.
     */
    public void delete(final String login)
    {
        // Create the class to persist
        try
        {
            final PasswordHistory passwordHistory = new PasswordHistory(login);
            // Errors are only printed; the caller gets no signal.
            AirportContext.context().getBroker().deleteObject(passwordHistory, null);
        }
        catch (final SQLException ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * 
     * @return true is password history is enabled
     */
    public static boolean isPasswordHistoryEnabled()
    {
        // Enabled whenever expirationLimit has any non-empty value, even one that UserDataPolicy
        // cannot parse and treats as never expiring.
        return !RM.getString("UserDataPolicy", "expirationLimit", "").isEmpty();
    }
}
