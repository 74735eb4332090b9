package se.c2.business.entity.filerepository;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import java.sql.SQLException;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import se.c2.AirportContext;
import se.c2.util.resources.RM;

/**
 * Manages Airport FileRepository Objects.
 */
public class FileRepositoryManager
{
    /**
     * Keys join the client name and the folderId, so clients sharing the JVM do not see each
     * other's entries. Entries live one day after they are written. Since the loader always
     * returns an object, a repository whose row was not found is still cached.
     */
    static final Cache<String, FileRepository> cache = CacheBuilder.newBuilder().expireAfterWrite(1, TimeUnit.DAYS).build();
    
	/**
	 * Returns a Airport FileRepository based on a FileRepository Id.
	 * @param folderId The id of the FileRepository to get.
	 * @return A Airport FileRepository based on the FileRepository Id.
	 */
	public FileRepository getFileRepository(final Integer folderId)
	{
	        // A null folderId makes a key ending in "null".
	        String key = RM.getClientName() + folderId;
	        
	        try
	        {
	            return cache.get(key, new Callable<FileRepository>()
	            {
	                @Override
                    public FileRepository call() throws Exception
                    {
	                    FileRepository result = new FileRepository(folderId);
	                    retrieveFileRepository(result);
	                    return result;
                    }
	            });
	        }
	        catch (ExecutionException e)
	        {
	            // A loader failure comes back as null rather than an exception.
	            return null;
	        }
	}

	/**
	 * Method that loads a Airport FileRepository object based on the id of the FileRepository object.
	 * @param fileRepository An Airport FileRepository without information.
	 */
	public void loadFileRepository(FileRepository fileRepository)
	{
	        try
	        {
	                retrieveFileRepository(fileRepository);
	        }
	        catch (SQLException sqlexception)
	        {
	        	// A SQL failure leaves the object partly loaded or empty.
	        	sqlexception.printStackTrace();
	        }
	}

	/**
	 * Loads the FileRepository and its machine, passing SQL failures on to the caller.
	 * @param fileRepository An Airport FileRepository without information.
	 */
	private void retrieveFileRepository(FileRepository fileRepository) throws SQLException
	{
	        {
    		        int ok = AirportContext.context().getBroker().retrieveObject(fileRepository, null);
    		        // The machine is loaded only after the repository row is loaded. A return of 1
    		        // is treated as success.
    		        if (ok == 1)
    		        {
    	                // Reloads the Machine instance this repository already refers to, usually
    	                // a cached one. It is cleared when the load fails, so getAbsoluteUNC and
    	                // getAbsoluteURL then return null.
    	                ok = AirportContext.context().getMachineManager().loadMachine(fileRepository.getMachine());
    	                if (ok != 1)
    	                		fileRepository.setMachine(null);
    		        }
	        }
	}
	
	public void clearCache()
	{
	    cache.invalidateAll();
	}
}
