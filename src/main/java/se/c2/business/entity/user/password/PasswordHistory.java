/*
 * Keeps a user's recent passwords in a fixed-size ring buffer whose size is the policy history
 * amount plus one. It rejects a new password that is blank or already in the buffer, and turns the
 * buffer into SQL for the PasswordHistory table. Passwords are held in plain form in memory: save
 * ciphers each one with Encryption.cipher, and setRowSet decrypts the rows that retrieve selects.
 * save deletes all of the user's rows and then inserts the buffered ones, so the table mirrors the
 * buffer.
 */
package se.c2.business.entity.user.password;

import com.drew.lang.annotations.NotNull;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.c2.business.util.CMDate;
import se.c2.business.util.Encryption;
import se.c2.data.access.PersistentObject;
import se.c2.data.access.RowSet;
import se.c2.data.access.StatementBundle;
import se.c2.exceptions.user.InvalidPasswordException;

/**
 * handles the list of the old passwords for the passwochange
 * 
 */
public class PasswordHistory implements PersistentObject, Serializable
{

    /**
     * Immutable pair of a password and the time it was stored; the annotations are not enforced
     * here, so values are stored as given.
     */
    private static class PasswordDate implements Serializable
    {
        private final String password;
        private final CMDate date;

        PasswordDate(@NotNull final String pwd, @NotNull final CMDate cmDate)
        {
            password = pwd;
            date = cmDate;
        }

        String getPassword()
        {
            return password;
        }

        CMDate getDate()
        {
            return date;
        }

    }

    private static final Logger logger = LoggerFactory.getLogger(PasswordHistory.class);
    private String userId;
    /**
     * Slot the next password goes into; it wraps to zero after the last slot.
     */
    private int nextIndex = 0;
    /**
     * Read from the policy singleton when each object is built. Example: a historyAmount of 2
     * gives 3 slots.
     */
    private final int amountPasswords = UserDataPolicy.getInstance().getHistoryAmount() + 1;
    private PasswordDate passwordList[] = new PasswordDate[amountPasswords];

    public PasswordHistory()
    {
        this(null);
    }

    PasswordHistory(final String userId)
    {

        this.userId = userId;
    }

    public String getUserId()
    {
        return userId;
    }

    private PasswordDate[] getPasswordList()
    {
        return passwordList;
    }

    /**
     * Returns the stored passwords in slot order, skipping empty slots; once the buffer has
     * wrapped, this order is not oldest-first.
     */
    public List<String> getPasswords()
    {
        final List<String> passwords = new ArrayList<String>();
        for (int i = 0; i < passwordList.length; i++)
        {
            final PasswordDate pwd = passwordList[i];
            if (pwd != null)
                passwords.add(i, pwd.getPassword());
        }
        return passwords;
    }

    /**
     * Checks if the password can be saved
     * 
     * @param newPassword
     *            - Password to store
     * @return true if the password isn't repeated
     */
    private boolean canSetPassword(final String newPassword)
    {
        // A null or blank password fails here before containsPassword runs, so password.equals is
        // never called on null, and the blank password gets the same rejection as a repeat.
        final boolean notRepeatedPwd = StringUtils.isNotBlank(newPassword) && !containsPassword(newPassword);
        return notRepeatedPwd;
    }

    /**
     * checks if the history contains the password
     * 
     * @param password
     * @return true if that password is repeated
     */

    private boolean containsPassword(final String password)
    {
        for (final PasswordDate oldPasswordDate : passwordList)
        {
            if (oldPasswordDate != null)
            {
                final String p = oldPasswordDate.getPassword();
                // Exact, case-sensitive comparison against the plain stored text.
                if (password.equals(p))
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Add the passsword to the list
     * 
     * @param password
     * @throws InvalidPasswordException
     */
    public void addPassword(final String password) throws InvalidPasswordException
    {

        if (canSetPassword(password))
        {
            final CMDate actual = new CMDate(System.currentTimeMillis());
            final PasswordDate pw = new PasswordDate(password, actual);
            addPasswordWithoutCheckOrder(pw);
        }
        else
        {
            // Blank passwords also reach this branch and get the repeatedPassword key.
            throw new InvalidPasswordException("repeatedPassword");

        }
    }

    /**
     * adds a password without checking if it's repeated
     * 
     * @param pw
     */
    private void addPasswordWithoutCheckOrder(final PasswordDate pw)
    {
        // Example with 3 slots: after adding A, B and C the index is back at 0, so adding D
        // replaces A, the oldest entry.
        passwordList[nextIndex++] = pw;
        nextIndex %= amountPasswords;
    }

    @Override
    public StatementBundle save()
    {
        final StatementBundle stmt = new StatementBundle();
        final StatementBundle inserts = new StatementBundle();

        for (final PasswordDate pd : getPasswordList())
        {
            if (pd != null)
            {
                // One INSERT per filled slot, all in one bundle, with three values each in column
                // order.
                inserts.appendSql("INSERT INTO PasswordHistory ( userId,passw,creationDate) VALUES ( ? , ?, ?);");
                inserts.addValue(getUserId());
                inserts.addValue(Encryption.cipher(pd.password));
                inserts.addValue(pd.date.getJavaSqlDate());
            }
        }
        // When the buffer is empty, the returned bundle has no SQL at all, so the existing rows
        // are kept rather than deleted.
        if (!inserts.isEmpty())
        {
            // First clean the table:
            stmt.merge(delete());
            // Separator between the DELETE and the INSERTs, which are joined into one SQL string.
            stmt.appendSql("; ");
            stmt.merge(inserts);
        }
        logger.debug("PasswordHistory:Save() [Query] : " + stmt);
        return stmt;
    }

    @Override
    public StatementBundle retrieve()
    {
        final StatementBundle stmt = new StatementBundle();
        // Ascending creationDate matters because setRowSet adds rows in that order, so when there
        // are more rows than slots the newest ones survive. Example: 3 slots and 5 rows leave rows
        // 4, 5 and 3.
        stmt.appendSql("SELECT userId,passw,creationDate FROM PasswordHistory WHERE userId = ?  ORDER BY creationDate");
        stmt.addValue(getUserId());
        return stmt;
    }

    @Override
    public StatementBundle delete()
    {
        final StatementBundle stmt = new StatementBundle();
        stmt.appendSql("DELETE FROM PasswordHistory WHERE userId = ? ");
        stmt.addValue(getUserId());
        return stmt;
    }

    @Override
    public StatementBundle update()
    {
        // An update rewrites the whole history through save's delete-then-insert.
        return save();
    }

    @Override
    public void setRowSet(final RowSet rowset)
    {
        if (rowset != null)
        {
            // Reset so that a reload replaces the current buffer rather than appending to it.
            nextIndex = 0;
            passwordList = new PasswordDate[amountPasswords];
            if (!rowset.isEmpty())
            {
                while (rowset.hasNext())
                {
                    // Overwritten on each row; every row matches the queried userId.
                    userId = (String) rowset.getElement("userId");
                    final Object dbDate = rowset.getElement("creationDate");
                    final Object dbPassword = rowset.getElement("passw");
                    // Add the password only if it's valid
                    if (dbPassword != null && dbDate != null)
                    {
                        // The stored date's string form must parse as a long, or Long.parseLong
                        // throws NumberFormatException.
                        final CMDate cmdate = new CMDate(Long.parseLong(dbDate.toString()));
                        final String desencryptedPassw = Encryption.decrypt(dbPassword.toString());
                        final PasswordDate pw = new PasswordDate(desencryptedPassw, cmdate);
                        // Loaded rows skip the repeat check, so duplicates already in the table
                        // are kept as they are.
                        addPasswordWithoutCheckOrder(pw);
                    }
                    rowset.next();
                }
            }
        }
    }

    @Override
    public StatementBundle save(final Map parameters)
    {
        return null;
    }

    @Override
    public StatementBundle retrieve(final Map parameters)
    {
        return null;
    }

    @Override
    public StatementBundle delete(final Map parameters)
    {
        return null;
    }

    @Override
    public StatementBundle update(final Map parameters)
    {
        return null;
    }
}
