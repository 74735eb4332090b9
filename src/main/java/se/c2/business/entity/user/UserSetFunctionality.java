/*
 * Holds one function, identified by an Integer id and an Integer name, together with its assigned
 * users, each wrapped in a TemporalUser that carries a begin date and an end date. Members are
 * kept in an in-memory list that the addUser overloads append to. Lookups scan this list by login
 * and return the first match. load and store pass this object to the broker's retrieveObject and
 * updateObject. Through the PersistentObject methods, retrieve and setRowSet read UserFunction
 * rows joined with User into the list, and update deletes every row for the id and name and then
 * inserts one row per listed user.
 */
package se.c2.business.entity.user;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.c2.AirportContext;
import se.c2.business.util.CMDate;
import se.c2.data.access.PersistentObject;
import se.c2.data.access.RowSet;
import se.c2.data.access.StatementBundle;

/**
 * Class that represents a Set of Function and its Users.
 *
 */
public class UserSetFunctionality implements PersistentObject
{
    private static Logger logger = LoggerFactory.getLogger(UserSetFunctionality.class);
    private Integer functionalityId;
    private Integer functionalityName;
    /**
     * The list is final and starts empty. getUsers returns this same list, so callers that change
     * it change this set.
     */
    private final List<TemporalUser> users = new ArrayList<>();

    public UserSetFunctionality()
    {
        // do nothing
    }

    public UserSetFunctionality(Integer functionId, Integer functionName)
    {
        this();
        functionalityId = functionId;
        functionalityName = functionName;
    }

    /**
     * get the id of the function
     */
    public Integer getFunctionId()
    {
        return functionalityId;
    }

    /**
     * set a new function id
     */
    public void setFunctionId(Integer functionId)
    {
        functionalityId = functionId;
    }

    /**
     * get the function name
     */
    public Integer getFunctionName()
    {
        return functionalityName;
    }

    /**
     * set a new function name
     */
    public void setFunctionName(Integer functionName)
    {
        functionalityName = functionName;
    }

    /**
     * add a new user with its initial date and final date
     */
    public void addUser(String login, CMDate beginDate, CMDate endDate)
    {
        // Whatever the user manager returns for the login is wrapped as is.
        User usr = AirportContext.context().getUserManager().getUser(login);
        addUser(usr, beginDate, endDate);
    }

    /**
     * add a new user with its initial date and final date
     */
    public void addUser(User user, CMDate beginDate, CMDate endDate)
    {
        TemporalUser userDate = new TemporalUser(user, beginDate, endDate);
        addUser(userDate);
    }

    /**
     * add a new descriptor for the user and its date
     */
    public void addUser(TemporalUser user)
    {
        // There is no duplicate check. A login added twice gives two entries, and lookups then
        // return the first of them.
        users.add(user);
    }

    /**
     * get the user given its login
     */
    public User getUser(String login)
    {
        User result = null;
        TemporalUser ur = getUserDate(login);
        if (ur != null)
        {
            result = ur.getUser();
        }

        return result;
    }

    /**
     * get the user descriptor given its login
     */
    public TemporalUser getUserDate(String login)
    {
        if (users == null && users.isEmpty())
        {
            return null;
        }
        // Walks the list in insertion order and stops at the first login that matches.
        for (final TemporalUser temporalUser : users)
        {
            if (temporalUser.getLogin().equals(login))
            {
                return temporalUser;
            }
        }
        return null;
    }

    /**
     * get the user name when its login is given
     */
    public String getUserName(String login)
    {
        String result = null;
        User usr = getUser(login);
        if (usr != null)
        {
            // When the member's User has no name, the name is taken from a fresh lookup through
            // the user manager instead.
            result = usr.getName();
            if (result == null)
            {
                usr = AirportContext.context().getUserManager().getUser(login);
                result = usr.getName();
            }
        }
        return result;
    }

    /**
     * how many users participate in this function
     */
    public int size()
    {
        return users.size();
    }

    /**
     * get the array with the users
     */
    public List<TemporalUser> getUsers()
    {
        return users;
    }

    /**
     * get all the user of this Set
     * <p>
     * return an enumeration for all users
     */
    public Enumeration<TemporalUser> getAllUsers()
    {
        return Collections.enumeration(users);
    }

    /**
     * does the user is in this set of functionalities
     */
    public boolean exists(String login)
    {
        if (users == null)
        {
            return false;
        }
        for (final TemporalUser temporalUser : users)
        {
            // equals is called on the argument, so a null login throws NullPointerException here.
            if (login.equals(temporalUser.getLogin()))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * is the user inside the valid period of time
     */
    public boolean isExpired(String login)
    {
        boolean result;
        final TemporalUser ur = getUserDate(login);
        // A login that is not in the set gives true, the same as an inactive member.
        if (ur != null)
        {
            result = !ur.isActive();
        }
        else
        {
            result = true;
        }
        return result;
    }

    /**
     * remove a user giving its login
     */
    public void removeUser(String login)
    {
        if (users != null)
        {
            // List.remove(Object) removes only the first matching entry, and removes nothing when
            // the lookup returns null.
            users.remove(getUserDate(login));
        }
    }

    /**
     * does this object have any users inside
     */
    public boolean isEmpty()
    {
        if (users != null)
        {
            return users.isEmpty();
        }
        return true;
    }

    /**
     * Load this Set of functionality from Database
     */
    public int load()
    {
        // Returns -1 when the broker call completes and 7 when it throws SQLException; other
        // exceptions propagate.
        int result = -1;
        try
        {
            AirportContext.context().getBroker().retrieveObject(this, null);
        }
        catch (SQLException sqlexception)
        {
            sqlexception.printStackTrace();
            result = 7;
        }
        return result;
    }

    /**
     * Save the Set of functionality into DataBase
     */
    public int store()
    {
        // Uses the same return codes as load: -1 on completion, 7 on SQLException.
        int result = -1;
        try
        {
            AirportContext.context().getBroker().updateObject(this, null);
        }
        catch (SQLException sqlexception)
        {
            sqlexception.printStackTrace();
            result = 7;
        }
        return result;
    }

    /* Inserts the new object to data base */
    @Override
    public StatementBundle save()
    {
        String address;
        String email;
        String phone;

        StatementBundle result = new StatementBundle();
        // One bundle collects the statements for every member, merged in list order.
        for (final TemporalUser temporalUser : users)
        {
            // These are reset for each member, so missing contact data becomes "" instead of
            // carrying over from the previous user.
            phone = "";
            address = "";
            email = "";

            if (temporalUser.getUser() != null && temporalUser.getUser().getPhone() != null)
            {
                phone = temporalUser.getUser().getPhone();
            }
            if (temporalUser.getUser() != null && temporalUser.getUser().getAddress() != null)
            {
                address = temporalUser.getUser().getAddress();
            }
            if (temporalUser.getUser() != null && temporalUser.getUser().getEmail() != null)
            {
                email = temporalUser.getUser().getEmail();
            }

            // Contact details are copied from the User into the UserFunction row, and setRowSet
            // later reads them back from that row.
            result.merge(makeUserFunctionalityInsertStatement(temporalUser, address, email, phone));

            // if it is a guest add new user in the data base
            if (temporalUser.getUser() != null && temporalUser.getUser().getDefaultRole().isGuest())
            {
                final User temp = AirportContext.context().getUserManager().getUser(temporalUser.getLogin());
                if (temp == null)
                {
                    result.merge(temporalUser.getUser().save());
                }
            }
        }

        // An empty list gives null rather than an empty bundle, which update() checks before
        // merging.
        if (result.isEmpty())
        {
            result = null;
        }

        return result;
    }

    /**
     * Builds the insert statement linking one user to this function.
     */
    private StatementBundle makeUserFunctionalityInsertStatement(final TemporalUser userD, String address, String email,
            String phone)
    {
        // There are eight placeholders, bound below in column order: function name, function id,
        // login, begin date, end date, address, email, phone.
        StatementBundle result = new StatementBundle(
                " INSERT INTO UserFunction " + "([function],functionId,login,beginDate,endDate,address,email,phone)" +
                        " VALUES ( " + "?," + "?," + "?," + "? " + ",?,"
                        + " ? ,?,?);"
        );

        result.addValue(getFunctionName());
        result.addValue(getFunctionId());
        result.addValue(userD.getLogin());
        // Both dates are dereferenced, so each member needs non-null begin and end dates to be
        // saved.
        result.addValue(userD.getInitialDate().getJavaSqlDate());
        result.addValue(userD.getFinalDate().getJavaSqlDate());
        result.addValue(address);
        result.addValue(email);
        result.addValue(phone);
        return result;
    }

    @Override
    public StatementBundle retrieve()
    {
        StatementBundle result = null;
        String query;

        // A query is built only when the function id is set; otherwise null is returned. The
        // USERFUNCTIONALITY_ and USR_ aliases are the names that setRowSet reads.
        if (getFunctionId() != null)
        {
            query = "SELECT UR.functionId AS USERFUNCTIONALITY_functionId, UR.[function] AS USERFUNCTIONALITY_function, "
                    + "UR.login AS USERFUNCTIONALITY_login, UR.beginDate AS USERFUNCTIONALITY_beginDate, UR.endDate "
                    + "AS USERFUNCTIONALITY_endDate, UR.address AS USERFUNCTIONALITY_address, UR.email AS "
                    + "USERFUNCTIONALITY_email, UR.phone AS USERFUNCTIONALITY_phone, U.name AS USR_name, "
                    + "U.passwd AS USR_passwd, UR.email AS USERFUNCTIONALITY_email, U.company AS USR_companyName, "
                    + "U.roleId AS USR_role FROM UserFunction UR, [User] U  WHERE UR.login =  U.login AND UR.functionId =? AND UR.[function]=?;";
            result = new StatementBundle(query);
            result.addValue(getFunctionId());
            result.addValue(getFunctionName());
        }
        return result;
    }

    @Override
    public StatementBundle retrieve(Map primaryKey)
    {
        // not implement
        return null;
    }

    @Override
    public void setRowSet(RowSet rowset)
    {
        // Each row adds one TemporalUser. The function id and name are overwritten by every row
        // that carries both, so the last such row wins.
        if (rowset != null && !rowset.isEmpty())
        {
            while (rowset.hasNext())
            {
                final Object dbFunctionId = rowset.getElement("USERFUNCTIONALITY_functionId");
                final Object dbFunctionName = rowset.getElement("USERFUNCTIONALITY_function");

                final Object dbLogin = rowset.getElement("USERFUNCTIONALITY_login");
                final Object dbBeginDate = rowset.getElement("USERFUNCTIONALITY_beginDate");
                final Object dbEndDate = rowset.getElement("USERFUNCTIONALITY_endDate");

                final Object dbName = rowset.getElement("USR_name");
                final Object dbPassword = rowset.getElement("USR_passwd");
                final Object dbCompanyName = rowset.getElement("USR_companyName");
                final Object dbEmail = rowset.getElement("USERFUNCTIONALITY_email");

                // address and phone
                final Object dbAddress = rowset.getElement("USERFUNCTIONALITY_address");
                final Object dbPhone = rowset.getElement("USERFUNCTIONALITY_phone");
                final Object dbRole = rowset.getElement("USR_role");
                CMDate beginDate = null;
                CMDate endDate = null;

                if (dbFunctionId != null && dbFunctionName != null)
                {
                    setFunctionId((Integer) dbFunctionId);
                    setFunctionName((Integer) dbFunctionName);
                }

                User usr = null;
                // A User is built only when name, login and password are all present; otherwise
                // the TemporalUser holds a null User.
                if (dbName != null && dbLogin != null && dbPassword != null)
                {
                    usr = new User(dbLogin.toString());
                    usr.setPasswordWithoutAnyControl(dbPassword.toString());
                    usr.setName(dbName.toString());
                    if (dbCompanyName != null)
                    {
                        usr.setCompany(dbCompanyName.toString());
                    }
                    if (dbEmail != null)
                    {
                        // The email comes from the UserFunction row, not from the User table.
                        usr.setEmail(dbEmail.toString());
                    }
                    if (dbRole != null)
                    {
                        // The role column is cast to Integer, so it must come back from the driver
                        // as an Integer.
                        final Integer roleId = (Integer) dbRole;
                        usr.setRoles(roleId.intValue());
                    }
                    if (dbAddress != null)
                    {
                        usr.setAddress(dbAddress.toString());
                    }
                    if (dbPhone != null)
                    {
                        usr.setPhone(dbPhone.toString());
                    }
                }
                if (dbBeginDate != null && dbEndDate != null)
                {
                    // The date columns are cast to Number and passed to CMDate as a long. If
                    // either date is missing, both stay null.
                    beginDate = new CMDate(((Number) dbBeginDate).longValue());
                    endDate = new CMDate(((Number) dbEndDate).longValue());
                }

                final TemporalUser userDate = new TemporalUser(usr, beginDate, endDate);

                addUser(userDate);
                // The row is read before next(), so reading begins at the row set's starting
                // position.
                rowset.next();
            }
        }
    }

    @Override
    public StatementBundle delete()
    {
        StatementBundle result = null;

        // Both the id and the name must be set; otherwise there is nothing to delete and null is
        // returned.
        if (getFunctionId() != null && getFunctionName() != null)
        {
            result = new StatementBundle("DELETE FROM UserFunction" + " WHERE functionId =? AND [function] = ?; ");
            result.addValue(getFunctionId());
            result.addValue(getFunctionName());
        }
        return result;
    }

    @Override
    public StatementBundle delete(Map primaryKey)
    {
        return null;
    }

    @Override
    public StatementBundle update()
    {
        StatementBundle result = null;

        // The DELETE goes first in the merged bundle, so old rows for this id and name are cleared
        // before the inserts. With two members this gives one DELETE followed by two INSERTs, plus
        // any guest user saves.
        result = delete();
        if (result == null)
        {
            return null;
        }
        StatementBundle inserts = this.save();
        if (inserts != null)
        {
            result.merge(inserts);
        }

        if (result.isEmpty())
        {
            result = null;
        }

        return result;
    }

    @Override
    public StatementBundle save(Map primaryKey)
    {
        return null;
    }

    @Override
    public StatementBundle update(Map primaryKey)
    {
        return null;
    }
}
