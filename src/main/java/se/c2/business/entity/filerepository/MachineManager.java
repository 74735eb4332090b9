package se.c2.business.entity.filerepository;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;

import java.sql.SQLException;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.c2.AirportContext;
import se.c2.util.resources.RM;

/**
 *
 * Manages Airport machines
 */
public class MachineManager
{
    private static final Logger logger = LoggerFactory.getLogger(MachineManager.class);

    /**
     * Keys are the client name plus the machine id. Entries expire one day after they are written.
     */
    private final static Cache<String, Machine> cache = CacheBuilder.newBuilder().expireAfterWrite(1, TimeUnit.DAYS).build();

    /**
     * Returns an Airport machine object based on an Airport machine Id.
     * @param aMachineId The id of the machine to get object for.
     * @return An Airport machine object based on an Airport machine Id.
     */
    Machine getMachine(final Integer aMachineId)
    {
        String key = RM.getClientName() + aMachineId;

        try
        {
            return cache.get(key, new Callable<Machine>()
            {
                @Override
                public Machine call() throws Exception
                {
                    Machine result = new Machine(aMachineId);
                    // The loader returns null for a machine that fails to load. The Guava Cache
                    // rejects a null loader result by throwing an InvalidCacheLoadException,
                    // which is caught below.
                    return (loadMachine(result) == 1) ? result : null;
                }
            });
        }
        catch (ExecutionException e)
        {
            return null;
        }
        catch (CacheLoader.InvalidCacheLoadException e)
        {
            return null;
        }
    }

    public static void clearCache()
    {
        cache.invalidateAll();
    }

    /**
     * Loads an Airport machine object with information based on id.
     * @param machine An Airport machine object.
     * @return OK int to indicate if info could be loaded ok.
     */
    int loadMachine(Machine machine)
    {
            // Stays 0 when the broker throws. Callers treat only 1 as success.
            int ok = 0;
            try
            {
                    ok = AirportContext.context().getBroker().retrieveObject(machine, null);
            }
            catch (SQLException sqlException)
            {
                    logger.error("Broker retrieveObject(Machine)", sqlException);
            }

            return ok;
    }
}
