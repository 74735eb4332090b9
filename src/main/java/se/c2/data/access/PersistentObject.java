package se.c2.data.access;

import java.util.Map;

/**
 * Data access pattern.
 * 
 * Represents a "row" to be stored/retrieved from the datasource. Acts as a template to retrieve or save the contained
 * data within a datasource. Strategies encapsulate how the data is stored.
 */
public interface PersistentObject {

    /**
     * Creates a Query bundle for saving into database
     * @return a bundle of a query and its values
     */
    StatementBundle save();

    /**
     * Same as save() with parameters for building the query.
     */
    StatementBundle save(Map params);

    
    /**
     * Creates a Query bundle for retrieving from database
     *
     * @return a bundle of a query and its values
     */
    StatementBundle retrieve();
    
    /**
     * Creates a Query bundle for retrieving from database
     * @param params Parameters needed to create query
     * @return a bundle of a query and its values
     */
    StatementBundle retrieve(Map params);

    
    /**
     * Creates a Query bundle for deleting from database
     * @return a bundle of a query and its values
     */
    StatementBundle delete();
    
    /**
     * Creates a Query bundle for deleting from database
     * @param params Parameters needed to create query
     * @return a bundle of a query and its values
     */
    StatementBundle delete(Map params);


    /**
     * Creates a Query bundle for updating database
     * @return a bundle of a query and its values
     */
    StatementBundle update();

    /**
     * Creates a Query bundle for updating database
     * @param params Parameters needed to create query
     * @return a bundle of a query and its values
     */
    StatementBundle update(Map params);

    /**
     * Set the RowSet object for retrieving the data.
     * @param rowSet
     */
    void setRowSet(RowSet rowSet);
}
