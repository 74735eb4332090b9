package se.c2.business.entity.user.anonymoususer;

import java.math.BigInteger;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.SQLException;
import java.util.List;

import se.c2.AirportContext;
import se.c2.data.access.RowSet;
import se.c2.data.access.StatementBundle;

/**
 * Creates, finds and removes anonymous users through the broker and checks client addresses
 * against their IP ranges.
 */
public class AnonymousUserManager
{
    /**
     * This method retrieves a list of users in the system to manage them later.
     * 
     * @param loginFilter
     *            The filter to apply in the query.
     * @return A list of Users to manage.
     */
    public List<AnonymousUser> retrieveUser(String loginFilter)
    {
        List<AnonymousUser> listOfUsers = null;
        final AnonymousUser user = new AnonymousUser(loginFilter);
        int result = 0;

        try
        {
            // A zero result, or an SQLException that is only printed, makes this method return
            // null rather than an empty list.
            result = AirportContext.context().getBroker().retrieveObject(user, null);
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }

        if (0 != result)
        {
            listOfUsers = user.getList();
        }

        return listOfUsers;
    }

    /**
     * This method creates a new user in the DB.
     */
    public boolean createUser(String login, String ipFrom, String ipTo)
    {
        boolean result = false;

        try
        {
            final AnonymousUser integraRegister = new AnonymousUser(login, ipFrom, ipTo);
            // False when the broker reports no save; an SQLException is only printed and also
            // gives false.
            result = AirportContext.context().getBroker().saveObject(integraRegister, null);
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }

        return result;
    }

    public boolean deleteUser(String login)
    {
        boolean result = false;
        try
        {
            final AnonymousUser newUser = new AnonymousUser(login);
            // Removes every row with this login.
            result = AirportContext.context().getBroker().deleteObject(newUser, null);
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * This method its used for know is a ip address its into a host range
     * 
     * @param currentIP
     *            The current user's ip to check if is in the range.
     * @param from
     *            The start of the range.
     * @param to
     *            The end of the range.
     * @return True if the ip its within the range. False otherwise.
     */
    public boolean isWithinRange(String currentIP, String from, String to)
    {
        boolean isInRange = false;
        try
        {
            final InetAddress searchIP = InetAddress.getByName(currentIP);
            final InetAddress beginIP = InetAddress.getByName(from);
            final InetAddress endIP = InetAddress.getByName(to);

            final BigInteger userIPLong = new BigInteger(1, searchIP.getAddress());
            final BigInteger startLongIP = new BigInteger(1, beginIP.getAddress());
            final BigInteger endLongIP = new BigInteger(1, endIP.getAddress());

            isInRange = userIPLong.compareTo(startLongIP) >= 0 && userIPLong.compareTo(endLongIP) <= 0;

        }
        catch (UnknownHostException e)
        {
            e.printStackTrace();
        }

        return isInRange;
    }

    /**
     * This method translates a IP address to Long value
     * 
     * @param ip
     * @return IP address in long value.
     */
    private long ipToLong(InetAddress ip)
    {
        long result = 0;
        final byte[] IPByte = ip.getAddress();

        for (final byte element : IPByte)
        {
            result <<= 8;
            result |= element & 0xff;
        }

        return result;
    }

    /**
     * This method checks if the table UserAnonymous exists in the DB
     * or not.
     */
    public boolean checkTableExist()
    {
        StatementBundle query;
        try
        {
            // Any exception, or a result without a name, counts as the table being absent.
            query = new StatementBundle("SELECT name FROM SysObjects WHERE [Name] = 'UserAnonymous'");
            final RowSet rs = AirportContext.context().getBroker().executeRetrieveQuery(query);
            if (rs.getElement("name") == null)
            {
                return false;
            }
        }
        catch (final Exception ignore)
        {
            return false;
        }
        return true;
    }
}
