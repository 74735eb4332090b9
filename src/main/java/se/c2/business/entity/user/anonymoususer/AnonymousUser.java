/*
 * Maps rows of the UserAnonymous table, each a login with an IP range given as from and to
 * strings, and builds the parameterized SQL to insert, select or delete rows by exact login match.
 * setRowSet takes a query result and fills getList with one new object per row. The Map overloads
 * and both update methods build no statement and return null.
 */
package se.c2.business.entity.user.anonymoususer;

import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import se.c2.data.access.PersistentObject;
import se.c2.data.access.RowSet;
import se.c2.data.access.StatementBundle;

public class AnonymousUser implements PersistentObject
{
    /**
     * Stays null until setRowSet receives a non-empty rowset; a null or empty result leaves any
     * earlier list in place.
     */
    private List<AnonymousUser> list = null;

    private String login = "";
    private String ipfrom = "";
    private String ipto = "";

    /**
     * Package-private; setRowSet uses it to copy each row into its own object.
     */
    AnonymousUser(final String login, final String ipFrom,
            final String ipTo)
    {
        this(login);
        this.ipfrom = ipFrom;
        this.ipto = ipTo;
    }

    public AnonymousUser(final String loginInit)
    {
        this.login = loginInit;
    }

    public List<AnonymousUser> getList()
    {
        return list;
    }

    public String getLogin()
    {
        return login;
    }

    public void setLogin(final String loginNew)
    {
        this.login = loginNew;
    }

    public String getIpaddressFrom()
    {
        return ipfrom;
    }

    public void setIpaddressFrom(final String ipFrom)
    {
        this.ipfrom = ipFrom;
    }

    public String getIpaddressTo()
    {
        return ipto;
    }

    public void setIpaddressTo(final String ipTo)
    {
        this.ipto = ipTo;
    }

    @Override
    public StatementBundle delete()
    {
        // Removes every row whose login equals this object's login, so duplicate logins are
        // deleted together.
        final StatementBundle statement = new StatementBundle("DELETE FROM UserAnonymous WHERE [login]=?");
        statement.addValue(this.login);
        return statement;
    }

    @Override
    public StatementBundle retrieve()
    {
        final StatementBundle statement = new StatementBundle("SELECT * FROM UserAnonymous WHERE [login]=?");
        statement.addValue(this.login);
        return statement;
    }

    @Override
    public StatementBundle save()
    {
        // The column order here must match the order of the three addValue calls below.
        final StatementBundle statement = new StatementBundle("INSERT INTO UserAnonymous ([login], ipfrom, ipto) VALUES (?,?,?)");
        statement.addValue(this.login);
        statement.addValue(this.ipfrom);
        statement.addValue(this.ipto);
        return statement;
    }

    @Override
    public void setRowSet(final RowSet rowset)
    {
        if (null != rowset)
        {
            if (!rowset.isEmpty())
            {
                list = new ArrayList<AnonymousUser>();
                while (rowset.hasNext())
                {
                    // Each column is read from the current row; a null value becomes an empty
                    // string and surrounding whitespace is dropped.
                    final String auxlogin = (String) rowset.getElement("login");
                    setLogin(Strings.nullToEmpty(auxlogin).trim());
                    final String auxipaddrFrom = (String) rowset.getElement("ipfrom");
                    setIpaddressFrom(Strings.nullToEmpty(auxipaddrFrom).trim());
                    final String auxipaddrTo = (String) rowset.getElement("ipto");
                    setIpaddressTo(Strings.nullToEmpty(auxipaddrTo).trim());
                    // The setters above also overwrite this object's own fields, so after the loop
                    // it holds the values of the last row read.
                    final AnonymousUser auxuser = new AnonymousUser(getLogin(), getIpaddressFrom(), getIpaddressTo());
                    list.add(auxuser);
                    // Advancing here is what lets hasNext end the loop.
                    rowset.next();
                }
            }
        }
    }

    @Override
    public StatementBundle save(final Map map)
    {
        return null;
    }

    @Override
    public StatementBundle retrieve(final Map map)
    {
        return null;
    }

    @Override
    public StatementBundle delete(final Map map)
    {
        return null;
    }

    @Override
    public StatementBundle update()
    {
        return null;
    }

    @Override
    public StatementBundle update(final Map map)
    {
        return null;
    }

}
