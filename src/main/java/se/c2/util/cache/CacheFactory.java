package se.c2.util.cache;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.c2.util.resources.RM;

/**
 * Factory for creating caches.
 */
public class CacheFactory {

    private static final Logger logger = LoggerFactory.getLogger(CacheFactory.class);

    private static final String CACHE_PROPERTIES = "Cache.properties";
    private static final String SERVICE_NAME = "Service";
    private static final String DEFAULT_TIME_TO_WAIT_FOR_LOCK = "timeToWaitForALock";
    public static final String GENERIC_CACHE = "Generic_Cache";
    private static final String SIMPLE_CACHE_LABEL = "SIMPLE";
    private static final String REPLICATED_CACHE_LABEL = "REPLICATED";
    private static final int NAME_CACHE_ERROR = 0;
    private static final int T_SIMPLE_CACHE = 1;
    private static final int T_REPLICATED_CACHE = 2;
    private static final Properties configurationKeys = new Properties();

    /**
     * This HashMap is static and only accessed from synchronized methods, so concurrent getCache
     * calls create one cache per key.
     */
    private static final Map<String, Cache> localCacheCollection;

    static {
        // Configuration is loaded before any cache lookup, and a missing Cache.properties leaves
        // every cache name invalid.
        reloadConfigurationKeys();

        localCacheCollection = new HashMap<>();
    }

    /**
     * Read string keys from properties file
     */
    private static void reloadConfigurationKeys() {
        try {
            final InputStream inputStream = CacheFactory.class.getResourceAsStream("/" + CACHE_PROPERTIES);
            configurationKeys.load(inputStream);
        }
        catch (final IOException ex) {
        	ex.printStackTrace();
        }
    }

    /**
     * Private constructor. Do not call.
     */
    private CacheFactory() {
    }

    /**
     * Removes a cache from the factory's collection of caches.
     * The next call to getCache() will result in the factory instantiating a new cache.
     *
     * @param cacheName
     */
    public static synchronized void clearCache(final String cacheName) {
        final String serviceName = configurationKeys.getProperty(SERVICE_NAME);
        // The key must be built exactly as in getCache, client lowercased or GENERIC_CACHE, or the
        // cache will not be removed.
        final String clienName = RM.isRegistered() && !RM.getClientName().isEmpty() ? RM.getClientName().toLowerCase() : GENERIC_CACHE;

        final String key = clienName + "_" + cacheName + "_" + serviceName;

        localCacheCollection.remove(key);
    }

    /**
     * Return the cache with the given name for the registered client, or the generic cache if no client is registered.
     */
    public static <K, V extends Cacheable> Cache<K, V> getCache(final String cacheName) {
        // An empty client name falls back to the shared generic cache.
        final String clientName = RM.isRegistered() && !RM.getClientName().isEmpty() ? RM.getClientName().toLowerCase() : GENERIC_CACHE;

        return getCache(cacheName, clientName);
    }

    /**
     * Return the instance of the cache with the give name, as read from CACHE_PROPERTIES.
     *
     * @return an instance of the requested cache.
     */
    @SuppressWarnings("unchecked")
	public static synchronized <K, V extends Cacheable> Cache<K, V> getCache(final String cacheName, final String clientName) {
        final String serviceName = configurationKeys.getProperty(SERVICE_NAME);
        final String key;
        Cache<K, V> cache;

        switch (getCacheType(cacheName)) {
            case T_SIMPLE_CACHE :
                // For example, client "shop", cache "prices" and service "web" give the key
                // "shop_prices_web".
                key = clientName + "_" + cacheName + "_" + serviceName;
                if (!localCacheCollection.containsKey(key)) {
                    cache = createCache(cacheName, T_SIMPLE_CACHE, clientName);
                }
                else {
                    cache = localCacheCollection.get(key);
                }
                break;
            // REPLICATED is recognised in configuration but reaches this default and throws as
            // well.
            default :
                throw new IllegalArgumentException("A cache called " + cacheName + " could not be returned. " + "Check the properties files "
                    + CACHE_PROPERTIES + ".");
        }
        return cache;
    }

    private static int getCacheType(final String cacheName) {
        String cacheKey = configurationKeys.getProperty(cacheName);

        int result = NAME_CACHE_ERROR;

        if ((cacheKey != null) && !cacheKey.isEmpty()) {
            // Trimming and upper-casing make values such as " simple" valid.
            cacheKey = cacheKey.trim().toUpperCase();

            switch (cacheKey) {
                case SIMPLE_CACHE_LABEL :
                    result = T_SIMPLE_CACHE;
                    break;
                case REPLICATED_CACHE_LABEL :
                    result = T_REPLICATED_CACHE;
                    break;
                default :
                    logger.warn("Invalid cache type " + cacheName + " in properties file " + CACHE_PROPERTIES);
            }
        } else {
            logger.warn("Invalid cache name " + cacheName + " in properties file " + CACHE_PROPERTIES);
        }

        return result;
    }

    @SuppressWarnings({"unchecked", "rawtypes" })
    private static <K, V extends Cacheable> Cache<K, V> createCache(final String cacheName, final int type, final String clientName) {
        final String serviceName = configurationKeys.getProperty(SERVICE_NAME);
        final Cache cache;

        switch (type) {
            case T_SIMPLE_CACHE :
                final String key = clientName + "_" + cacheName + "_" + serviceName;
                cache = new SimpleCache<>();
                // The new cache is registered before it is returned, so later calls reuse the same
                // instance.
                localCacheCollection.put(key, cache);
                break;
            default :
                cache = null;
        }
        return cache;
    }

}
