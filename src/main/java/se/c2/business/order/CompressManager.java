/*
 * Lays out an order's files on disk and packages them. createRecipient prepares an empty order
 * directory, which is the entity's UNC folder string joined directly to
 * BusinessConstants.ORDER_DIRECTORY. zipOrderDirectly streams each asset into a zip placed in that
 * directory, and addFileToRecipient copies asset files into it. For custom orders,
 * createCustomOrder writes transformed files into the same directory, and zipCustomOrder zips it
 * or finishCustomOrderNoZip moves it to a configured repository folder. Subclasses supply entity
 * lookup, status updates and notifications.
 */
package se.c2.business.order;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.lang.RandomStringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.c2.AirportContext;
import se.c2.business.entity.asset.Asset;
import se.c2.business.entity.asset.family.Family;
import se.c2.business.entity.fileformats.CMFile;
import se.c2.business.entity.fileformats.FileFormatType;
import se.c2.business.util.BusinessConstants;
import se.c2.data.implementation.FileSystem;
import se.c2.util.resources.RM;
import se.c2.web.notifications.Notifications;

public abstract class CompressManager {
    private final static Logger logger = LoggerFactory.getLogger(CompressManager.class.getName());
    /**
     * Alphabet for randomString: the 52 upper- and lower-case ASCII letters.
     */
    private final String RANDOM_STR = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
    /**
     * Stream of the zip being built, kept on the instance, so two zipOrderDirectly calls on one
     * instance must not overlap.
     */
    private ZipOutputStream zip = null;

    public CompressManager() {
    }

    /**
     * Hooks for subclasses; none of them is called within this class.
     */
    public abstract Notifications getNotifications();
    public abstract CompressibleEntity retrieveEntity(Integer entityId);
    public abstract void updateEntityStatus(String status, CompressibleEntity entity) throws Exception;
    /**
     * Creates the folder that will hold all the files for this order.
     * If the folder already exists, the folder is emptied.
     * @param order will be processed to obtain needed information to create the folder
     */
    public  void createRecipient(CompressibleEntity order){
        if(order != null){
            String path = order.getUNCFolder();
            logger.debug("path : " + path);
            File orderDirectory = new File(path + BusinessConstants.ORDER_DIRECTORY);//TODO fix to take different file systems
            //check if the directory already exists
            if(orderDirectory.exists()){
            	// Only direct children are deleted; File.delete returns false for a non-empty
            	// subdirectory, which is only logged before the method goes on.
            	for(String list: orderDirectory.list()){
                    File f = new File(path + BusinessConstants.ORDER_DIRECTORY, list);
                    boolean ok = f.delete();
                    if(!ok){
                        logger.debug("FILE: "+list+" in PC folder could not be deleted");
                    }
                }
            }
            // Creates the directory when missing; when it already exists this does nothing, so the
            // emptied folder is reused.
            orderDirectory.mkdirs();
        }
    }

    /**
     * Needs the order directory to exist, as createRecipient makes it, because FileOutputStream
     * does not create missing parent folders.
     */
    public void zipOrderDirectly(CompressibleEntity order) throws ReflectiveOperationException{
        try {
            if(order != null){
                String directory = order.getUNCFolder();
                File file = new File(directory);
                // For example, a UNC folder ending in orders/1234 gives 1234.zip inside the order
                // directory.
                String zipFileName = file.getName(); //returns the name of the folder given by the full path of a file
                String resolution = order.getResolution();
                File zipFile = new File(directory + BusinessConstants.ORDER_DIRECTORY + File.separatorChar + zipFileName + ".zip");
                try (OutputStream out = new FileOutputStream(zipFile)) {
                    zip = new ZipOutputStream(out);
                    Map <Integer,String> nameList = new HashMap<>();
                    for (Asset asset : order.getAssetSet()) {
                        String family = asset.getFamily().getName();
                        // Format "5" is the default; only a "sketch" resolution on a PICTURE asset
                        // switches to "3".
                        String format = "5";
                        Integer assetIdInt = asset.getAssetId();
                        if(resolution!=null){
                            if(resolution.equals("sketch") && family.equals("PICTURE") ){
                                format = "3";
                            }
                        }

                        //Generate a unique name to avoid filename clashes.
                        String fileName = asset.getCorrectName();
                        // nameList maps asset id to the name used in the zip, so clashes are
                        // checked only against names already used in this archive.
                        if(!nameList.containsValue(fileName)){
                        	nameList.put(assetIdInt,fileName);
                        	
                        } else{
                            while(nameList.containsValue(fileName)){
                                String suffix = randomString();
                                // Renaming replaces the last character before the dot with one
                                // random letter, so photo.jpg can become photX.jpg; the loop
                                // repeats until the name is unused.
                                String firstPart = fileName.substring(0, fileName.lastIndexOf('.')-1);
                                String lastPart = fileName.substring(fileName.lastIndexOf('.'));
                                fileName = firstPart+suffix.charAt(0)+lastPart;
                            }
                            nameList.put(assetIdInt,fileName);

                        }
                        String location = asset.getPath(format);
                        if(format.equals("3")){
                            putIntoZIPFile(zip, location, fileName);

                        }else{
                            // For format "5", a second entry is added from the order directory,
                            // named after the source file, besides the asset's own file under its
                            // unique name.
                            putIntoZIPFile(zip, location, fileName);
                            File fMac = new File(location);
                            String destination = order.getUNCFolder() + BusinessConstants.ORDER_DIRECTORY + File.separatorChar + fMac.getName();
                            putIntoZIPFile(zip, destination, fMac.getName());
                        }


                    }
                    // Closing finishes the archive; the surrounding try then closes the file
                    // stream as well.
                    zip.close();
                }
            }
        } catch (IOException ex) {
            // I/O failures are logged and not rethrown, so callers cannot tell a failed zip from a
            // finished one.
            logger.error("Exception: "+ex);
            ex.printStackTrace();
        }
    }

    /**
     * Will not affect the status of the order
     */
    public void addFileToRecipient(CompressibleEntity order) throws ReflectiveOperationException, IOException{
        String family = "";
        if(order != null){
            String directory = order.getUNCFolder();
            String resolution = order.getResolution();
            for (Asset asset : order.getAssetSet()) {
                family = asset.getFamily().getName();
                String format = "5";
                if(resolution!=null){
                    if(resolution.equals("sketch") && family.equals("PICTURE") ){
                        format = "3";
                    }
                }
                //Generate a unique name to avoid filename clashes.
                String fileName = asset.getCorrectName();
                String location = asset.getPath(format);
               
                while(new File(directory + BusinessConstants.ORDER_DIRECTORY+ File.separatorChar + fileName).exists()){
                    String suffix = randomString();
                    String firstPart = fileName.substring(0, fileName.lastIndexOf('.')-1);
                    String lastPart = fileName.substring(fileName.lastIndexOf('.'));
                    fileName = firstPart+suffix.charAt(0)+lastPart;
                }
                File fPC = new File(directory + BusinessConstants.ORDER_DIRECTORY, fileName);
                FileSystem.copy_File(location, fPC.getAbsolutePath());

            }
        }
    }

    /**
     * ok becomes false if any asset's transformation fails. Each map needs a numeric "assetId".
     */
    public static boolean createCustomOrder(CompressibleEntity order) throws ReflectiveOperationException, IOException {
        boolean ok = true;
        List<Map<String, String>> encodedParameters = order.getTransformParams();
        // Each map gets folder, baseFolder, type and asset entries put into it before it is handed
        // to the file format, and fileFormat and algorithm are read from it.
        for (Map<String, String> params : encodedParameters) {

            String assetId = params.get("assetId");
            params.put("folder", order.getUNCFolder()+BusinessConstants.ORDER_DIRECTORY);
            params.put("baseFolder", order.getUNCFolder());
            Asset asset = AirportContext.context().getAssetManager().getAsset(Integer.parseInt(assetId));
            String format = params.get("fileFormat");
            params.put("type", order.getDelivery());

            params.put("asset",asset.getAssetIdStr());
            String algorithm = params.get("algorithm");
            FileFormatType fileFormatType = Family.getFileFormatInstance(asset.getFamily().getName(),algorithm,params,format);
            fileFormatType.setFileType(format);
            // The source is always the format "5" real path, whatever fileFormat asks for.
            CMFile assetPath = new CMFile(asset.getRealPath("5"));
            // A failed transformation only marks the result false; the remaining maps are still
            // processed.
            if (!fileFormatType.createFormat(assetPath)) {
                ok = false;
                logger.error("Error transforming image at: "+assetPath);
            }
        }
        return ok;
    }
    
    /**
     * Moves the order directory's contents to the folder configured under
     * Settings/EnginePrintRepositoryFolderImages; empty subfolders of the UNC folder are removed
     * only when the move succeeds. Exceptions are logged, not thrown.
     */
    public static void finishCustomOrderNoZip(CompressibleEntity order, String templateName) {
        try {
            String remoteStorageFolder = RM.getString("Settings", "EnginePrintRepositoryFolderImages");
            String sourceFolder = order.getUNCFolder() + BusinessConstants.ORDER_DIRECTORY;
                
	        if (FileSystem.moveTree(sourceFolder, remoteStorageFolder, true)) {
	            FileSystem.deleteEmptySubfolders(order.getUNCFolder());
	        }
	        else {
	            logger.error("Some error prevented the files from being moved from " + sourceFolder + " to " +remoteStorageFolder);
	        }
        }
        catch (Exception e) {
            logger.error("Unable to complete Engine Print transformation", e);
        }
    }


    /**
     * Copies the order directory to a MAC folder beside it, then calls zipFiles twice with the
     * same archive name, the order's folder plus .zip: once for the order directory with "WIN" and
     * once for the copy with "MAC".
     */
    public static void zipCustomOrder(CompressibleEntity order) {
        FileSystem fs =  new FileSystem();
        FileSystem.copyTree(order.getUNCFolder() + BusinessConstants.ORDER_DIRECTORY, order.getUNCFolder() + File.separator + "MAC");
        fs.zipFiles(order.getUNCFolder() + BusinessConstants.ORDER_DIRECTORY + File.separatorChar, order.getFolder() + ".zip","WIN");
        fs.zipFiles(order.getUNCFolder() + File.separator + "MAC" + File.separator, order.getFolder() + ".zip", "MAC");
    }

    /**
     * Returns 11 random letters from RANDOM_STR; the renaming code uses only the first.
     */
    public String randomString(){
        return RandomStringUtils.random(11, RANDOM_STR);
    }

    /**
     * Copies the file at location into a new entry named fileName. For a file, available() gives
     * the bytes left, so a 5000-byte file is written as two full 2048-byte buffers and then 904
     * bytes.
     */
    public void putIntoZIPFile(ZipOutputStream out, String location, String fileName){
        try (FileInputStream inFile = new FileInputStream(location)) {
            out.putNextEntry(new ZipEntry(fileName));
            int bufSize = 2048;
            byte[] buffer = new byte[ bufSize ];

            while( inFile.available() >= bufSize ) {
                inFile.read(buffer);
                out.write( buffer );
            }
            // The tail write uses the count taken before the read, so only the remaining bytes of
            // the buffer reach the entry.
            if( inFile.available() > 0 ) {
                int offset = inFile.available();
                inFile.read( buffer );
                out.write( buffer, 0, offset );
            }
            out.closeEntry();
        } catch (IOException ex) {
            // Errors are logged and swallowed, so the caller carries on with its next entry.
            logger.error("putIntoZIPFile", ex);
        }
    }
}
