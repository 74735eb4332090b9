/*
 * Declares the data-access operations: persisting PersistentObject instances, running Search
 * criteria with paging, and executing StatementBundle queries, with results returned as RowSet.
 * NullBroker implements it by returning fixed values without touching any data store.
 */
package se.c2.data.access;

import java.sql.SQLException;
import java.util.Map;

import javax.annotation.Nullable;

import se.c2.business.customfieldvalue.CustomFieldValue;
import se.c2.business.search.Search;

public interface Broker {

    String getIdFromRegistry(String registry);

    void cleanupSearch(Search search);

    /**
     * The params map may be null for retrieve, save, delete and update, as marked here;
     * retrieveCFCollection carries no such marking.
     */
    int retrieveObject(PersistentObject pmto, @Nullable Map params) throws SQLException;

    RowSet processCriteria(Search search, int startPage, int pageCount) throws SQLException;

    RowSet processCriteria2(Search search, int startPage, int pageCount) throws SQLException;

    boolean saveObject(PersistentObject pmto, @Nullable Map params) throws SQLException;

    boolean deleteObject(PersistentObject pmto, @Nullable Map params) throws SQLException;

    boolean repeatedId(PersistentObject pmto, Integer id);

    void updateObject(PersistentObject pmto, @Nullable Map params) throws SQLException;

    RowSet retrieveCFCollection(CustomFieldValue customFieldValue, Map params) throws SQLException;

    void executeQuery(StatementBundle statementBundle);

    RowSet executeRetrieveQuery(StatementBundle statement);

    int update(StatementBundle statement) throws SQLException;
}
