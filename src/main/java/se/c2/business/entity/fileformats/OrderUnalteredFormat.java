/*
 * Produces an order file by plain copying, without image processing; commitFormat does nothing.
 */
package se.c2.business.entity.fileformats;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.c2.business.entity.asset.Asset;
import se.c2.data.implementation.FileSystem;

public class OrderUnalteredFormat extends OrderFormat
{
    private static final Logger logger = LoggerFactory.getLogger(OrderUnalteredFormat.class);
    
    @Override
    public boolean commitFormat(Asset asset, String insertedBy){
        return true;
    }
    
    @Override
    public boolean transform(String source, String destination){
        
        logger.debug("format: " + format);
        logger.debug("source: " + source);
        logger.debug("destination: " + destination);
        
        // Format "5" copies the given source. Any other format copies the asset's stored file for
        // that format and ignores source. The method reports true after either copy.
        if (format.equals("5"))
        { //Original
            FileSystem.copy_File(source, destination);
        }
        else
        {
            FileSystem.copy_File(asset.getRealPath(format), destination);
        }
        
        return true;
    }
}
