package se.c2.util.cache;

/**
 * Listen to cache object(s) changes (inserted, updated or deleted).
 */
public interface CacheListener<K, V> {

    /**
     * Notify when cache object has been inserted.
     *
     * @param cacheEvent
     */
    public void entryInserted(final CacheEvent<K, V> cacheEvent);

    /**
     * Notify when cache object has been updated.
     *
     * @param cacheEvent
     */
    public void entryUpdated(final CacheEvent<K, V> cacheEvent);

    /**
     * Notify when cache object has been deleted.
     *
     * @param cacheEvent
     */
    public void entryDeleted(final CacheEvent<K, V> cacheEvent);

}
