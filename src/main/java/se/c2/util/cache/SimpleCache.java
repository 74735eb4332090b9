/*
 * Keeps cache entries in a plain HashMap inside one process and notifies registered listeners of
 * inserts, updates and deletes made through put and remove. Listener calls run on the caller's
 * thread, in registration order, before the map itself changes, so a listener still sees the old
 * state in place. Nothing is synchronized and the lock methods do nothing, so callers that share
 * one instance across threads must coordinate access themselves.
 */
package se.c2.util.cache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class represents a simple local cache backed by a HashMap.
 *
 * @param K The type used as HashMap key
 * @param V The value stored in the HashMap, must extend the Cacheable interface
 */
public class SimpleCache<K, V extends Cacheable> implements Cache<K, V> {

    private final Map<K, V> realCache;

    /**
     * Kept in registration order, so a listener added twice is notified twice, and
     * removeCacheListener drops only its first occurrence.
     */
    private final List<CacheListener<K, V>> listeners = new ArrayList<>();

    private static final Logger logger = LoggerFactory.getLogger(SimpleCache.class.getName());

    SimpleCache() {
        realCache = new HashMap<>();
    }

    /**
     * This method has no function in this implementation.
     */
    @Override
    public final void lock(final K key) {
    }

    /**
     * This method has no function in this implementation.
     */
    @Override
    public final void lock(final K key, final long time) {
    }

    /**
     * This method has no function in this implementation.
     */
    @Override
    public final void unlock(final K key) {
    }

    @Override
    public final V get(final K key) {
        return realCache.get(key);
    }

    @Override
    public final V put(final K key, final V obj) {
        // containsKey is used instead of a null check on get, so a key already mapped to null
        // counts as present; putting a and then b under one key gives an insert event with a, then
        // an update event with old a and new b.
        if (!realCache.containsKey(key)) {
            fireEntryInserted(key, obj);
        } else {
            fireEntryUpdated(key, realCache.get(key), obj);
        }
        return realCache.put(key, obj);
    }

    /**
     * Removes an object in the cache.
     */
    @Override
    public final V remove(final K key) {
        // Listeners are notified before the map changes, as in put.
        if (realCache.containsKey(key)) {
            // Removing an absent key fires nothing and returns null.
            fireEntryDeleted(key, realCache.get(key));
        }
        return realCache.remove(key);
    }

    @Override
    public final Set<K> keySet() {
        return realCache.keySet();
    }

    @Override
    public final Set<Map.Entry<K, V>> entrySet() {
        return realCache.entrySet();
    }

    @Override
    public final Collection<V> values() {
        return realCache.values();
    }

    @Override
    public final boolean containsKey(final K key) {
        // A null key reports false without reaching the map, while get, put and remove pass null
        // on to the HashMap.
        if (key == null) {
            return false;
        }
        return realCache.containsKey(key);
    }

    /**
     * Clears without firing any delete events, as invalidate does.
     */
    public final void clearCache() {
        realCache.clear();
    }

    @Override
    public final boolean isEmpty() {
        return realCache.isEmpty();
    }

    @Override
    public final void addCacheListener(final CacheListener<K, V> listener) {
        listeners.add(listener);
    }

    @Override
    public final void removeCacheListener(final CacheListener<K, V> listener) {
        listeners.remove(listener);
    }

    private void fireEntryInserted(final K key, final V newValue) {
        final CacheEvent<K, V> cacheEvent = new CacheEvent<>(key, null, newValue);
        // The ArrayList is iterated directly, so a listener that adds or removes listeners during
        // its callback triggers ConcurrentModificationException.
        for (final CacheListener<K, V> listener : listeners) {
            listener.entryInserted(cacheEvent);
        }
    }

    private void fireEntryUpdated(final K key, final V oldValue, final V newValue) {
        final CacheEvent<K, V> cacheEvent = new CacheEvent<>(key, oldValue, newValue);
        for (final CacheListener<K, V> listener : listeners) {
            listener.entryUpdated(cacheEvent);
        }
    }

    private void fireEntryDeleted(final K key, final V oldValue) {
        final CacheEvent<K, V> cacheEvent = new CacheEvent<>(key, oldValue, null);
        for (final CacheListener<K, V> listener : listeners) {
            listener.entryDeleted(cacheEvent);
        }
    }

    /**
     * Returns the backing map itself, so changes made through it bypass the listeners.
     */
    public final Map<K, V> getMap() {
        return realCache;
    }

    @Override
    public V updateWithLock(final K key, final V value) {
        // The lock calls do nothing here, so this behaves exactly like put.
        lock(key);
        final V previousValue = put(key, value);
        unlock(key);
        return previousValue;
    }

    @Override
    public void invalidate() {
        realCache.clear();
    }

}
