/*
 * Stores per-user option values, keyed by a login and an option key, in the UserOption table by
 * building parameterized statements as StatementBundle objects, where each ? is bound in the order
 * addValue is called. setValue fills the three fields. insertUpdateOption then runs an existence
 * query and uses its answer to pick save() or update(), and hands the result to the broker from
 * AirportContext. The Map overloads build the same INSERT and UPDATE from the map's userLogin,
 * optionKey and optionValue entries. getOptionValue reads one value by its arguments, and
 * saveUserSortPreference wraps the whole write path for a single preference.
 */
package se.c2.business.entity.user;

import java.util.Map;

import se.c2.AirportContext;
import se.c2.data.access.PersistentObject;
import se.c2.data.access.RowSet;
import se.c2.data.access.StatementBundle;

public class UserOption implements PersistentObject
{
    /**
     * Fields start as empty strings, so statements built before setValue bind "" rather than null.
     */
    private String userLogin = "";
    private String optionKey = "";
    private String optionValue = "";

    @Override
    public StatementBundle save()
    {
        // Each appendSql placeholder is followed at once by its addValue, so the bound order
        // userLogin, optionKey, optionValue matches the column list.
        StatementBundle sqlQuery = new StatementBundle();
        sqlQuery.appendSql("INSERT INTO [UserOption] (");
        sqlQuery.appendSql("userLogin, ");
        sqlQuery.appendSql("optionKey, ");
        sqlQuery.appendSql("optionValue");
        sqlQuery.appendSql(") VALUES (");
        sqlQuery.appendSql("?, ");
        sqlQuery.addValue(userLogin);
        sqlQuery.appendSql("?, ");
        sqlQuery.addValue(optionKey);
        sqlQuery.appendSql("?)");
        sqlQuery.addValue(optionValue);
        return sqlQuery;
    }

    @Override
    public StatementBundle update()
    {
        // The value is added first because its placeholder sits in SET before the two WHERE keys;
        // reordering the addValue calls would bind values to the wrong columns.
        StatementBundle sqlQuery = new StatementBundle();
        sqlQuery.appendSql("UPDATE UserOption SET ");
        sqlQuery.appendSql("optionValue = ?");
        sqlQuery.addValue(optionValue);
        sqlQuery.appendSql(" WHERE userLogin = ?");
        sqlQuery.addValue(userLogin);
        sqlQuery.appendSql(" AND optionKey = ?");
        sqlQuery.addValue(optionKey);
        return sqlQuery;
    }

    @Override
    public void setRowSet(RowSet rowset)
    {

    }

    @Override
    public StatementBundle save(Map paramMap)
    {
        StatementBundle sqlQuery = new StatementBundle();
        sqlQuery.appendSql("INSERT INTO [UserOption] (");
        sqlQuery.appendSql("userLogin, ");
        sqlQuery.appendSql("optionKey, ");
        sqlQuery.appendSql("optionValue");
        sqlQuery.appendSql(") VALUES (");
        sqlQuery.appendSql("?, ");
        // All three keys must be present with non-null values, or toString throws
        // NullPointerException; any value type is stored as its string form.
        sqlQuery.addValue(paramMap.get("userLogin").toString());
        sqlQuery.appendSql("?, ");
        sqlQuery.addValue(paramMap.get("optionKey").toString());
        sqlQuery.appendSql("?)");
        sqlQuery.addValue(paramMap.get("optionValue").toString());
        return sqlQuery;
    }

    @Override
    public StatementBundle update(Map paramMap)
    {
        StatementBundle sqlQuery = new StatementBundle();
        sqlQuery.appendSql("UPDATE [UserOption] SET ");
        sqlQuery.appendSql("optionValue = ? ");
        // The bind order is the same as in update(): value, then login, then key, following the
        // placeholders' positions in the text.
        sqlQuery.addValue(paramMap.get("optionValue").toString());
        sqlQuery.appendSql("WHERE userLogin = ? ");
        sqlQuery.addValue(paramMap.get("userLogin").toString());
        sqlQuery.appendSql("AND optionKey = ? ");
        sqlQuery.addValue(paramMap.get("optionKey").toString());
        return sqlQuery;
    }

    @Override
    public StatementBundle retrieve()
    {
        return null;
    }

    @Override
    public StatementBundle retrieve(Map paramMap)
    {
        return null;
    }

    @Override
    public StatementBundle delete()
    {
        return null;
    }

    @Override
    public StatementBundle delete(Map paramMap)
    {
        return null;
    }

    public boolean isExistsUserOption()
    {
        final AirportContext ctx = AirportContext.context();
        boolean lRetVal = false;
        StatementBundle sqlQuery = new StatementBundle();
        // The match uses both keys, the same pair that update() uses in its WHERE clause.
        sqlQuery.appendSql("SELECT * FROM UserOption");
        sqlQuery.appendSql(" WHERE userLogin = ?");
        sqlQuery.addValue(userLogin);
        sqlQuery.appendSql(" AND optionKey = ?");
        sqlQuery.addValue(optionKey);
        try
        {
            // An exception here is printed and leaves lRetVal false, so insertUpdateOption then
            // takes the UPDATE path.
            RowSet rs = ctx.getBroker().executeRetrieveQuery(sqlQuery);
            String result = "";
            if (rs.rowsCount() > 0)
                result = rs.getElement("optionValue").toString();
            // The flag is true only when no row matched; a row with an empty stored optionValue
            // still counts as present. insertUpdateOption relies on this meaning.
            lRetVal = rs.rowsCount() == 0;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return lRetVal;

    }

    public void insertUpdateOption()
    {
        StatementBundle query = null;
        // A true result (no row) builds an INSERT; otherwise an UPDATE
        // keyed on userLogin and optionKey. The check and the write are separate statements.
        query = isExistsUserOption() ? save() : update();
        final AirportContext ctx = AirportContext.context();
        ctx.getBroker().executeQuery(query);
    }

    /**
     * Must be called before isExistsUserOption or insertUpdateOption, since both read these
     * fields.
     */
    public void setValue(String userLogin, String optionKey, String optionValue)
    {
        this.userLogin = userLogin;
        this.optionKey = optionKey;
        this.optionValue = optionValue;
    }

    /**
     * Save User Sort Preferences. People can save their sorting preferences of columns like: "Sorted by CEI descending"
     *
     * @param userLogin login of the user
     * @param toSave    preference value, stored as its string form
     * @param where     option key the preference is stored under
     * @param <T>       - type of the preference value
     * @return the saved value.
     */
    public static <T> T saveUserSortPreference(String userLogin, T toSave, String where)
    {
        try
        {
            UserOption userOption = new UserOption();
            // The preference is stored as toSave.toString(), so an Integer 3 is saved as "3". A
            // null toSave throws NullPointerException here, and the catch rethrows it wrapped in
            // RuntimeException.
            userOption.setValue(userLogin, where, toSave.toString());
            userOption.insertUpdateOption();
            return toSave;
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    /**
     * Queries by its arguments and ignores this object's fields. The empty string is returned for
     * a null or empty row set, so a missing row and a stored empty value look the same to the
     * caller.
     */
    public String getOptionValue(String userLogin, String optionKey)
    {
        final AirportContext ctx = AirportContext.context();
        StatementBundle sqlQuery = new StatementBundle();
        String result = "";
        sqlQuery.appendSql("SELECT optionValue FROM UserOption");
        sqlQuery.appendSql(" WHERE userLogin = ?");
        sqlQuery.addValue(userLogin);
        sqlQuery.appendSql(" AND optionKey = ?");
        sqlQuery.addValue(optionKey);
        RowSet rs = ctx.getBroker().executeRetrieveQuery(sqlQuery);
        if (rs != null && rs.rowsCount() > 0)
        {
            result = rs.getElement("optionValue").toString();
        }
        return result;
    }
}
