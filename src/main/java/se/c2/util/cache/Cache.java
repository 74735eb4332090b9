package se.c2.util.cache;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

import se.c2.exceptions.cache.CacheException;

/**
 * Interface for a generic cache. Allows for locking of a key during a PUT.
 *
 * A typical use of the cache would look like this:
 * <pre>
 * <code>
 *    Cache<String, Foo> cache = CacheFactory.getCache("fooCache");
 *    Foo a = cache.get("Key"); //Get the current Foo from the cache for the key "Key", note that it might be null.
 *    cache.put("Key2", a);
 * </code>
 * </pre>
 * OR, with explicit locking of the key:
 * <pre>
 * <code>
 *    Cache<String, Foo> cache = CacheFactory.getCache("fooCache");
 *
 *    Foo a = cache.get("Key");
 *
 *    cache.lock("Key");
 *
 *    //The put is actually a add/update
 *    cache.put("Key", newFooValue);
 *
 *    cache.unlock("Key");
 * </code>
 * </pre>
 * If a single read-modify-write is to be made (or just a single put), the method updateWithLock(Tkey, TValue) can be used.
 * This method will handle both the locking and the unlocking
 * <pre>
 * <code>
 *    Cache<String, Foo> cache = CacheFactory.getCache("fooCache");
 *    Foo a = cache.get("Key");
 *
 *    //Update a here
 *
 *    cache.updateWithLock("Key", a);
 * </code>
 * </pre>
 *
 * K = The type of the key identifiers for the cache
 * V = The type of the objects inside the cache
 */
public interface Cache<K, V extends Cacheable> {

    /**
     * These constants are not referenced by any of the lock methods in this interface.
     */
    public static final int READ_LOCK = 1;
    public static final int WRITE_LOCK = 2;

    /**
     * Aquire a lock on the given key in this cache.
     *
     * @param key The key to be locked.
     *
     * @throws CacheException if something goes wrong with the cache
     */
    public void lock(K key) throws CacheException;

    /**
     * Aquire a lock on the given key in this cache, waiting at most the given time.
     *
     * @param key The key to be locked.
     *
     * @throws CacheException if otherwise something goes wrong and the cache can't return a meaningful response
     */
    public void lock(K key, long timeToWaitForALock) throws CacheException;

    /**
     * Releases any locks on the given key.
     *
     * @param key the key to unlock
     *
     * @throws CacheException if something goes wrong with the cache
     */
    public void unlock(K key) throws CacheException;

    /**
     * Returns the object in the cache associated with an id, or null if no object was found with
     * the id.
     *
     * @param key The key used to look up an object from the cache
     *
     * @return The object retrieved from the cache
     *
     * @throws CacheException if something goes wrong with the cache
     */
    public V get(K key) throws CacheException;

    /**
     * Puts a object in the cache and returns the previous value.
     *
     * @param key The key identifying the new object
     * @param value The object to put in the cache
     *
     * @return The previous value of the object handled by the given id
     *
     * @throws CacheException if something goes wrong with the cache
     */
    public V put(K key, V value) throws CacheException;

    /**
     * Removes an object from the cache.
     *
     * @throws CacheException if something goes wrong with the cache
     */
    public V remove(K key) throws CacheException;

    /**
     * Returns a set with all the keys in the cache.
     *
     * @throws CacheException if something goes wrong with the read
     */
    public Set<K> keySet() throws CacheException;

    /**
     * Returns whether the cache contains a given key.
     *
     * @throws CacheException if something goes wrong with the cache
     */
    public boolean containsKey(K key) throws CacheException;

    /**
     * Invalidate the cache.
     */
    public void invalidate();

    /**
     * Return all entries in the cache.
     *
     * @return all entries in the cache.
     *
     * @throws CacheException if something goes wrong with the cache
     */
    public Set<Map.Entry<K, V>> entrySet() throws CacheException;

    /**
     * Return all values in the cache
     *
     * @return all values in the cache.
     *
     * @throws CacheException if something goes wrong with the cache
     */
    public Collection<V> values() throws CacheException;

    /**
     * Return if the cache is empty or not
     *
     * @return Returns if the cache is empty or not
     */
    public boolean isEmpty();

    /**
     * Add a listener for when cache entries are inserted, updated or removed.
     */
    public void addCacheListener(CacheListener<K, V> listener);

    /**
     * Remove a cache listener.
     */
    public void removeCacheListener(CacheListener<K, V> listener);

    /**
     * Put with locking of the key. Any previous value in the cache is returned.
     */
    public V updateWithLock(K key, V newValue);

}
