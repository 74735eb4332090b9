package se.c2.data.access;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Data stores used by the library classes.
 * 
 */
public interface RowSet extends Iterator<Map> {

    /**
     * Checks the current row for the key.
     */
    boolean hasElement(String key);

    <T> T getElement(String key);
    
    /**
     * Elements are grouped by the given key
     * @param <T>
     * @param key
     * @return
     */
    <T> List<T> getElements(String key);
    
    <T> T getTypedElement(Class<T> clazz, String key);
    

    /**
     * Asks if this dataset is empty.
     * @return A boolean value, TRUE if is empty; otherwise FALSE
     */
    boolean isEmpty();
    
    /**
     * Moves the cursor to an item in the collection to be the current one. Every
     * subsequent request for the values would be for the same item until this method is 
     * called again.
     * @return True if the move was OK
     */
    boolean first();
    
    /**
     * Moves the cursor to the given row number.
     */
    boolean goToRow(int rownum);
    
    /**
     * Number of rows held.
     */
    int rowsCount();
    
    /**
     * Add a value to the row set.
     * @param key
     * @param value
     * @param position
     */
    void add(String key, Object value, Integer position);
    
    /**
     * Adds the current row to the list.
     */
    void addRow();
}
