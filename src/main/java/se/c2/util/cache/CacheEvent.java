package se.c2.util.cache;

import java.io.Serializable;

/**
 * A change of one cache entry, handed to the cache's listeners.
 */
public class CacheEvent<K, V> implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Only the new value has a getter; the key and old value cannot be read from outside.
     */
    private final K key;
    private final V oldValue;
    private final V newValue;

    public CacheEvent(final K key, final V oldValue, final V newValue) {
        this.key = key;
        this.oldValue = oldValue;
        this.newValue = newValue;
    }

    public V getNewValue() {
        return newValue;
    }
}
