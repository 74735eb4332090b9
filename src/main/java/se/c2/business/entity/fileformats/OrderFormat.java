/*
 * Builds the file for one order from an uploaded original. setParameters reads the request map
 * into the target path, format, file type and asset. createFormat then stages a copy of the
 * original under a base folder and takes the target name returned by FileSystem.getValidFileName
 * for the target folder. It then either copies the original there or passes it to the subclass's
 * transform. setParameters must run before createFormat, because newPath is only set there.
 */
package se.c2.business.entity.fileformats;

import java.io.File;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.c2.AirportContext;
import se.c2.business.entity.asset.Asset;
import se.c2.data.implementation.FileSystem;

public abstract class OrderFormat extends FileFormatType
{
    public static final String PARAM_ORDER_PATH = "folder";
    public static final String PARAM_NAME = "name";
    public static final String PARAM_MODIFIED = "modified";
    public static final String PARAM_FORMAT = "fileFormat";
    public static final String PARAM_ALGORITHM = "algorithm";
    public static final String PARAM_TYPE = "type";
    
    protected File newPath;
    protected boolean changed = false;
    private String baseFolder = "";
    protected Asset asset;
    private static final Logger logger = LoggerFactory.getLogger(OrderFormat.class.getName());
    
    @Override
    public boolean createFormat(CMFile originalFile)
    {
        boolean ok = true;
        
        // With no folder configured, a relative "orderDirectory" is used, which resolves against
        // the process's working directory.
        if (baseFolder.isEmpty())
            baseFolder = "orderDirectory";
        
        new File(baseFolder).mkdirs(); //if the folder doesn't exist, we create it.
        File file = new File(baseFolder, originalFile.getName());

        if(!originalFile.getFile().exists())
            return false;
        
        // copy from uploaded directory to order directory
        FileSystem.copy_File(originalFile.getAbsolutePath(), file.getAbsolutePath());
        // Only the name part is replaced; the target folder stays the one given under the "folder"
        // parameter.
        newPath = new File(newPath.getParent(), FileSystem.getValidFileName(newPath.getParent(), newPath.getName()));

        logger.info("CreateFormat [family] = " + family);
        logger.info("CreateFormat [format] = " + format);
        
        // Both branches read from the original path, and the staged copy in the base folder is
        // deleted afterwards either way.
        if(!changed)
        {
            FileSystem.copy_File(originalFile.getAbsolutePath(), newPath.getAbsolutePath());
        }
        else
        {
            ok = transform(originalFile.getAbsolutePath(), newPath.getAbsolutePath());
        }
  
        file.delete();
        return ok;
    }
    
    abstract public boolean transform(String source, String destination);
    
    @Override
    abstract public boolean commitFormat(Asset asset, String insertedBy);
    
    @Override
    public void setParameters(Map<String, String> params)
    {
        String name = params.get(PARAM_NAME).trim();
        
        baseFolder = params.get("baseFolder");
        format = params.get(OrderFormat.PARAM_FORMAT);
        asset = AirportContext.context().getAssetManager().getAsset(Integer.valueOf(params.get("asset")));
        newPath = new File(params.get(PARAM_ORDER_PATH), fileName(name));
        fileType = params.get(PARAM_TYPE);
        // Format "5" means the file is copied as is; any other value makes createFormat call
        // transform.
        if(!format.equals("5"))
        {
            changed = true;
        }
    }
    
    /**
     * Accepts only a bare file name. "../x" fails because FilenameUtils.getName returns "x", and
     * so does "a/b.jpg" (getName gives "b.jpg"); "." and ".." are rejected outright.
     */
    private static String fileName(String name)
    {
        if (name.equals(".") || name.equals("..") || !name.equals(FilenameUtils.getName(name)))
            throw new IllegalArgumentException("Invalid file name: " + name);
        return name;
    }
}
