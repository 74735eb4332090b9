package se.c2.util.cache;

import java.io.Serializable;

/**
 * Marker interface for the objects which can be put in the cache. They must implement this interface
 * and implement the copyInstance() method, which allow a cached object to clone itself.
 */
public interface Cacheable extends Serializable {

    /**
     * Clone the object.
     *
     * @return An exact copy of the object
     */
    public Cacheable copyInstance();
}
