/*
 * Loads rows from the Properties table and keeps each key with its value, both in a key-to-value
 * map and in a list of Property objects. retrieve() and retrieve(Map) only build the SELECT. The
 * rows reach the object through setRowSet(), which fills both stores, so the getters return
 * content only after a caller has run the statement and passed in the result. Every save, delete
 * and update method returns null.
 */
package se.c2.business.entity.property;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.c2.data.access.PersistentCollection;
import se.c2.data.access.RowSet;
import se.c2.data.access.StatementBundle;

/**
 * <p>Title: PropertyCollection</p>
 * <p>Description: Retrieves properties from the database and keeps them by key.</p>
 */
public class PropertyCollection implements PersistentCollection<Property> {

    /**
     * Holds one value per key, so a key that appears in two rows (e.g. in two languages) keeps
     * only the last value read, while the list keeps both rows.
     */
    private final Map<String, String> propertyhash = new HashMap<>();
    private final List<Property> properties = new ArrayList<>();

    private static final Logger logger = LoggerFactory.getLogger(PropertyCollection.class);


    public Enumeration<String> elements() {
        return Collections.enumeration(propertyhash.values());
    }

    public boolean isEmpty() {
        return this.propertyhash.isEmpty();
    }

    private void addProperty(String key, String value) {
        propertyhash.put(key, value);
        // The Property built here carries only key and value; function and language from the row
        // are not copied.
        properties.add(new Property(key, value));
    }

    @Override
    public StatementBundle save() {
        return null;
    }

    @Override
    public StatementBundle save(Map parameters) {
        return null;
    }

    @Override
    public StatementBundle retrieve() {
        StatementBundle stmt = new StatementBundle();

        stmt.appendSql("SELECT " + "propKey, propValue, propFunction, language");
        stmt.appendSql(" FROM " + "Properties");

        return stmt;
    }

    @Override
    public StatementBundle retrieve(Map parameters) {
        StatementBundle stmt = new StatementBundle();

        String where = "";
        String lang = (String) parameters.get("LANGUAGE");
        String func = (String) parameters.get("FUNCTION");
        String sortorder = (String) parameters.get("order");

        stmt.appendSql("SELECT " + "propKey,propKey, propValue, propFunction, language");
        stmt.appendSql(" FROM " + "Properties");

        // The where string only records that a WHERE clause was opened, so the function filter
        // below knows to use AND instead of WHERE.
        if (lang != null) {
            where = " WHERE language='" + lang + "'";
            stmt.appendSql(" WHERE language=?");
            stmt.addValue(lang);
        }

        if (func != null) {
            if (!"".equals(where)) {
                stmt.appendSql(" AND propFunction like ?");
                // The function is wrapped in % signs so the LIKE matches it anywhere in the
                // column; e.g. func "menu" matches "mainmenu".
                stmt.addValue('%' + func + '%');
            } else {
                stmt.appendSql(" WHERE propFunction like ?");
                stmt.addValue('%' + func + '%');
            }
        }

        logger.debug("RESULT = " + stmt.getSQL());
        return stmt;
    }

    /**
     * @param rowset a row set of values
     */
    @Override
    public void setRowSet(RowSet rowset) {
        // A null or empty row set leaves both stores unchanged; otherwise rows are added to
        // whatever is already held.
        if (rowset != null && !rowset.isEmpty()) {

            while (rowset.hasNext()) {
                String dbKey = (String) rowset.getElement("propKey");
                String dbValue = (String) rowset.getElement("propValue");
                this.addProperty(dbKey, dbValue);
                rowset.next();
            }
        }

    }

    /**
     * Returns the internal map itself, so changes made by the caller show up in this collection.
     */
    public Map<String, String> getProperties() {
        return propertyhash;
    }

    @Override
    public StatementBundle delete() {
        return null;
    }

    @Override
    public StatementBundle delete(Map parameters) {
        return null;
    }

    @Override
    public StatementBundle update() {
        return null;
    }

    @Override
    public StatementBundle update(Map parameters) {
        return null;
    }

    @Override
    public List<Property> getListResult() {
        // Returns a copy, so neither callers nor iterator() can alter the stored list.
        return new ArrayList<>(this.properties);
    }

    @Override
    public Iterator<Property> iterator() {
        return getListResult().iterator();
    }
}
