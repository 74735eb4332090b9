package se.c2.business.entity.property;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.c2.data.access.PersistentObject;
import se.c2.data.access.RowSet;
import se.c2.data.access.StatementBundle;

/**
 * <p>Title: Property class handles the getting and setting of properties</p>
 * <p>Description: This class enables all objects within the system to store and retrieve values to
 * and from the database</p>
 */
public class Property implements PersistentObject {

    private static final Logger logger = LoggerFactory.getLogger(Property.class);

    private String propValue;
    private String propKey;
    private String propFunction;
    private String propLanguage;

    // Define the row set object within the class
    private RowSet rs;

    public Property() {
    }

    public Property(String key) {
        this.propKey = key;
    }

    public Property(String key, String value) {
        this(key);
        this.propValue = value;
    }

    public String getPropKey() {
        return propKey;
    }

    public String getPropValue() {
        return propValue;
    }

    public String getPropFunction() {
        return propFunction;
    }

    public String getPropLanguage() {
        return propLanguage;
    }

    public void setPropKey(String pKey) {
        this.propKey = pKey;
    }

    public void setPropValue(String pValue) {
        this.propValue = pValue;
    }

    public void setPropFunction(String pFunction) {
        this.propFunction = pFunction;
    }

    public void setPropLanguage(String pLanguage) {
        this.propLanguage = pLanguage;
    }

    @Override
    public StatementBundle save() {
        // The four values are added in the same order as the column list.
        StatementBundle stmt = new StatementBundle("INSERT INTO [Properties] "
                                                   + "(propKey,propValue,propFunction,language) VALUES(?,?,?,?); ");
        stmt.addValue(this.propKey);
        stmt.addValue(this.propValue);
        stmt.addValue(this.propFunction);
        stmt.addValue(this.propLanguage);
        return stmt;

    }

    /**
     * Same as save(); the parameters are ignored.
     *
     * @param parameters a Map with parameters
     * @return a StatementBundle containing the parameterized SQL statement
     */
    @Override
    public StatementBundle save(Map parameters) {
        return save();
    }

    /**
     * Builds the SQL statement that selects the property with this key.
     *
     * @return a StatementBundle containing the parameterized SQL statement
     */
    @Override
    public StatementBundle retrieve() {
        StatementBundle stmt = new StatementBundle();

        String select = "SELECT " + "propKey,propValue,propFunction, language";
        String from = " FROM " + "Properties P ";
        String where = " WHERE " + " P.propKey=?";

        // The key value may be added before the SQL text; only the order of values among
        // themselves matters for the placeholders.
        stmt.addValue(propKey);

        String SQL = select + from + where;
        stmt.appendSql(SQL);

        return stmt;
    }

    @Override
    public StatementBundle retrieve(Map parameters) {
        StatementBundle stmt = new StatementBundle();
        // Language and key filters are bound as values, but the sort order is pasted into the SQL
        // text as given.
        String sortorder = (String) parameters.get("order");
        String language = (String) parameters.get("language");
        String key = (String) parameters.get("key");

        stmt.appendSql("SELECT " + "propKey,propValue,propFunction, language");
        stmt.appendSql(" FROM " + "Properties P ");

        if (language != null) {
            stmt.appendSql(" where language=?");
            stmt.addValue(language);
        }

        // The key is joined with AND only when a language clause already opened the WHERE.
        if (key != null) {
            if (language != null) {
                stmt.appendSql(" and propKey=?");
                stmt.addValue(key);
            } else {
                stmt.appendSql(" where propKey=?");
                stmt.addValue(key);
            }
        }
        if (sortorder != null) {
            stmt.appendSql(" order by " + sortorder);
        }

        return stmt;
    }

    @Override
    public StatementBundle delete() {
        StatementBundle stmt = new StatementBundle();

        // Deletes only the row with both this key and this language; a property with a null
        // language matches no row under SQL equality.
        stmt.appendSql("DELETE Properties WHERE propKey = ?" + " AND language=?;");
        stmt.addValue(propKey);
        stmt.addValue(propLanguage);
        return stmt;
    }


    @Override
    public StatementBundle delete(Map parameters) {
        return null;
    }

    /**
     * Builds the SQL statement that updates the value, function and language of the property
     * with this key and language.
     *
     * @return a StatementBundle containing the parameterized SQL statement
     */
    @Override
    public StatementBundle update() {
        StatementBundle stmt = new StatementBundle();

        boolean flag = false;

        // Values are added in placeholder order: value, function, new language, then key and
        // language for the WHERE clause.
        stmt.appendSql("UPDATE " + "[Properties] SET ");
        stmt.appendSql("propValue=?,");
        stmt.addValue(propValue);
        stmt.appendSql("propFunction=?,");
        stmt.addValue(propFunction);
        stmt.appendSql("language=?");
        stmt.addValue(propLanguage);
        stmt.appendSql(" WHERE ");
        stmt.appendSql("propKey=? AND ");
        stmt.addValue(propKey);

        // The WHERE language uses the same field as the SET, so this update cannot move a property
        // to another language.
        stmt.appendSql("language=?");
        stmt.addValue(propLanguage);


        return stmt;
    }

    @Override
    public StatementBundle update(Map parameters) {
        return null;
    }

    /**
     * This method reads the key, value, function and language from the current row of the
     * row set and keeps the row set for later rows.
     *
     * @param rowset a row set of values
     */
    @Override
    public void setRowSet(RowSet rowset) {
        if (rowset != null) {
            this.propKey = rowset.getTypedElement(String.class, "propKey");
            this.propValue = rowset.getTypedElement(String.class, "propValue");
            this.propFunction = rowset.getTypedElement(String.class, "propFunction");
            this.propLanguage = rowset.getTypedElement(String.class, "language");
            // The row set is kept so getNextProperty can step through the remaining rows.
            this.rs = rowset;
        }
    }

    /**
     * Requires an earlier setRowSet with a row set; otherwise rs is null and this throws.
     */
    public void getNextProperty() {
        rs.next();
        setRowSet(rs);
    }

    /**
     * Counts all rows of the kept row set, not just those still ahead.
     */
    public int PropertyCount() {
        return rs.rowsCount();
    }
}
