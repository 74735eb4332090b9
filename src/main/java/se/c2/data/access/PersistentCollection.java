package se.c2.data.access;

import java.util.List;

/**
 * A persistent object that also iterates over its loaded elements.
 */
public interface PersistentCollection<T> extends PersistentObject, Iterable<T> {

    
    /**
     *
     * @return a list with the elements of the collection
     */
    List<T> getListResult();

}
