/*
 * Do-nothing Broker in which every method ignores its arguments and returns a fixed value, so no
 * statement is built or run. Void methods do nothing, retrieval and query methods return null,
 * boolean operations return true, and count-returning methods return 1.
 */
package se.c2.data.access;

import java.sql.SQLException;
import java.util.Map;

import se.c2.business.customfieldvalue.CustomFieldValue;
import se.c2.business.search.Search;

public class NullBroker implements Broker {

    public NullBroker() {
    }

    @Override
    public void cleanupSearch(Search search) {
    }

    @Override
    public boolean deleteObject(PersistentObject pmto, Map params) throws SQLException {
        return true;
    }

    @Override
    public void executeQuery(StatementBundle sqlQuery) {
    }

    /**
     * Returns null rather than an empty RowSet, so a caller that iterates the result must check
     * for null first.
     */
    @Override
    public RowSet executeRetrieveQuery(StatementBundle sqlQuery) {
        return null;
    }

    @Override
    public String getIdFromRegistry(String entry) {
        return null;
    }

    @Override
    public RowSet processCriteria(Search search, int startPage, int pageCount) throws SQLException {
        return null;
    }

    @Override
    public RowSet processCriteria2(Search search, int startPage, int pageCount) throws SQLException {
        return null;
    }

    /**
     * Returns true for any id, so every id counts as repeated here.
     */
    @Override
    public boolean repeatedId(PersistentObject pmto, Integer id) {
        return true;
    }

    @Override
    public RowSet retrieveCFCollection(CustomFieldValue customFieldValue, Map params) throws SQLException {
        return null;
    }

    /**
     * Returns 1 for any object, as if one row had been found.
     */
    @Override
    public int retrieveObject(PersistentObject pmto, Map params) throws SQLException {
        return 1;
    }

    @Override
    public boolean saveObject(PersistentObject pmto, Map params) throws SQLException {
        return true;                
    }

    @Override
    public void updateObject(PersistentObject pmto, Map params) throws SQLException {
    }

    @Override
    public int update(StatementBundle sqlQuery) throws SQLException {
        return 1;
    }
}
