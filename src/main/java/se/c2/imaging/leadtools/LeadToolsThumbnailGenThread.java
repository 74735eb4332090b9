/*
 * Generates the configured image formats for one asset and records each produced file as a
 * FileReference in the database. run first hands a fixed list of format ids plus configured extras
 * to the ImageMagickThumbnailGenerator. For the coop and boxer clients it then produces extra JPEG
 * formats through the LeadTools preview service via generateFormat, and for boxer it finally swaps
 * the quick web thumbnail for the small thumbnail. generateFormat chains the per-format size,
 * resolution and quality lookups into generateThumbnail. That method reports failure through the
 * thumbnailFailed field, which generateFormat reads right after the call, so only a successful
 * call leads to updateDbFormats.
 */
package se.c2.imaging.leadtools;

import java.io.File;
import java.io.IOException;
import java.rmi.RemoteException;

import javax.xml.rpc.ServiceException;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.c2.AirportContext;
import se.c2.business.entity.asset.filereference.FileReference;
import se.c2.imaging.imageMagick.ImageMagickThumbnailGenerator;
import se.c2.imaging.interfaces.XMPicture;
import se.c2.leadtools.ImageInfo;
import se.c2.leadtools.ImageProcessingLocator;
import se.c2.leadtools.ImageProcessingSoap;
import se.c2.leadtools.RasterImageFormat;
import se.c2.leadtools.ServiceLocator;
import se.c2.leadtools.ServiceSoap;
import se.c2.util.resources.RM;

public class LeadToolsThumbnailGenThread extends Thread {

	private static Logger logger = LoggerFactory.getLogger(LeadToolsThumbnailGenThread.class.getName());

	private final String assetId;
    private String client;
    private FileReference fr;
    private String repository = "";
    private String inputPath = "";
    private int retries = 3;
    private boolean thumbnailFailed;

    /**
     * This constructor sets only the asset id; client stays null, and repository and inputPath
     * stay empty.
     */
    public LeadToolsThumbnailGenThread( String vassetId ) {
        assetId = vassetId;
    }
        
    public LeadToolsThumbnailGenThread( String vassetId, String vclient ) {
        assetId = vassetId;
        client = vclient;
        RM.register(client);
        repository = RM.getString("FormOperations", "repository");
        // Default source is the image-pump copy, prefixed 13_ like XMPicture.IMAGEPUMPCOPY, e.g.
        // repository/imagePumpPhotos/13_123.jpg for asset 123.
        inputPath = repository+"imagePumpPhotos"+ File.separator+"13_"+assetId+".jpg";
        logger.info("LeadToolsThumbnailGenThread [inputpath] = "+inputPath+" [id] = "+assetId);
    }
    
    public LeadToolsThumbnailGenThread( String vassetId, String vclient, String inputPath ) {
        assetId = vassetId;
        client = vclient;
        RM.register(client);
        repository = RM.getString("FormOperations", "repository");
        this.inputPath = inputPath;
        logger.info("LeadToolsThumbnailGenThread [inputpath] = "+inputPath+" [id] = "+assetId);
    }
    
    @Override
    public void run(){
        //   1 = Preview
        //   4 = Large thumbnail
        //   9 = Small thumbnail
        //   10 = Tiny thumbnail
        ThumbnailGeneratorInterface thumbnailGenerator = new ImageMagickThumbnailGenerator();
        thumbnailGenerator.initialize();
        // Formats 1, 9, 10 and 3 are always generated; the thumbnailFormats setting is appended,
        // with 15,16,17,30 as the lookup's default.
        String formats = "1,9,10,3," + RM.getString("GraphicOptions", "thumbnailFormats", "15,16,17,30");
        String[] thumbnailFormats = formats.split(",");
        if(thumbnailFormats.length>0 && !thumbnailFormats[0].isEmpty()){
        	for(String format : thumbnailFormats) {
            	// parseInt sits outside the try, so a non-numeric entry ends the loop instead of
            	// skipping that format.
            	int formatId = Integer.parseInt(format);
            	ThumbnailFormat thumbnailFormat = new ThumbnailFormat(client, formatId);
	            // A RuntimeException from one format is logged and the loop moves on; the database
	            // row is written only when generation returned normally.
	            try {
            	    thumbnailGenerator.generateThumbnail(inputPath, thumbnailFormat.formatFolderPath(), assetId, thumbnailFormat);
                    updateDbFormats(""+thumbnailFormat.formatId(), thumbnailFormat.extension());
	             }catch (RuntimeException re) {
	            	 logger.error("Exception while processing format " + format, re);
	             }
            }
        }
        
        // Client-specific formats go through the LeadTools path, each into its own folder under
        // the repository, e.g. format 16 into repository/web.
        if (client.equalsIgnoreCase("coop")) {
        	generateFormat(assetId, 4, "largeth");
            generateFormat(assetId, 8, "sign");
            generateFormat(assetId, 14, "recept");
            generateFormat(assetId, 16, "web");
            generateFormat(assetId, 17, "ppoint");
            generateFormat(assetId, 30, "SmallPreview");
        }else if( client.equalsIgnoreCase("boxer") ){
            generateFormat(assetId, 19, "600");
        }
        
        // Runs last for boxer, after all formats have been attempted.
        if( client.equalsIgnoreCase("boxer") ){
            removeQuickThumbnail(assetId);
        }

    }

    public void generateFormat(String assetId, int format, String folderName) {
        generateFormat(inputPath, assetId, format, folderName);
    }

    /**
     * The database row is written only if generateThumbnail left thumbnailFailed false; the flag
     * is reset at the start of each call.
     */
    public void generateFormat(String source, String assetId, int format, String folderName) {
        generateThumbnail(source, assetId, repository+folderName+File.separator,
                findResolutionForFormat(format), getWidthForFormat(format), getHeightForFormat(format), format, ".jpg",
                getQualityValueForFormat(format), false);
        if (!thumbnailFailed) {
            updateDbFormats(""+format, ".jpg");
        }
    }
    
    public short findResolutionForFormat(int formatId) {
        logger.debug("Getting resolution from DB");
        String formatTofind = formatId + ".RESOLUTION";
        logger.debug("formatTofind: " + formatTofind);
        String resolution = RM.getString("GraphicOptions", formatTofind);
        logger.debug("resolution is: " + resolution);
        if(resolution!=null && !resolution.isEmpty() && !resolution.equalsIgnoreCase(XMPicture.SAME_VALUE)){
            try{
                return (short)Integer.parseInt(resolution);
            }catch(NumberFormatException nfe) {
                logger.warn("Resolution: "+resolution+" is not an integer number or no 'resolution' found in GraphicOptions");
            }
        }
        logger.debug("Returning default resolution");	
        return 72;
    }

    /**
     * "<id>.QUALITY" is consulted only when RM.getClientName(), not the client field, is rnb or
     * boxer; every other client, and any missing or non-integer value, gets 20.
     */
    private short getQualityValueForFormat(int formatId) {
        if(RM.getClientName().equalsIgnoreCase("rnb") || RM.getClientName().equalsIgnoreCase("boxer")){
            String quality = RM.getString("GraphicOptions", formatId + ".QUALITY");
            if(quality != null && !quality.isEmpty()){
                try{
                    return (short)Integer.parseInt(quality);
                }catch(NumberFormatException nfe){
                    logger.warn("Quality: "+quality+" is not an integer number or no 'quality' found in GraphicOptions");
                }
            }
        }
        return 20;
    }

    public float getWidthForFormat(int formatId) {
        float width;
        String widthString = RM.getString("GraphicOptions", formatId + ".WIDTH");
        logger.debug("width from GraphicOptions.properties: " + widthString);

        if(widthString != null && !widthString.isEmpty() && !widthString.equals(XMPicture.SAME_VALUE))
        {
            try{
                width = Float.parseFloat(widthString);
            } catch (NumberFormatException nfe){
               width = 0f;
            }
        }
        else
        {
           width = 0f;
        }
        return width;
    }  
  
    /**
     * Same rules as getWidthForFormat, for the "<id>.HEIGHT" key.
     */
    private float getHeightForFormat(int formatId) {
        float height;

        String heightString = RM.getString("GraphicOptions", formatId + ".HEIGHT");
        logger.debug("height from GraphicOptions.properties: " + heightString);

        if(heightString != null && !heightString.isEmpty() && !heightString.equals(XMPicture.SAME_VALUE))
        {
            try{
                height = Float.parseFloat(heightString);
            } catch (NumberFormatException nfe){
               height = 0f;
            }
        }
        else
        {
           height = 0f;
        }
        return height;
    }

    public void generateThumbnail( String source, String assetIdent, String output, short resolution, float fixW, float fixH, int format, String extension, short quality, boolean sameSize){
		// Reset first so the flag describes only this call.
		thumbnailFailed = false;
		try{
			
			ServiceLocator serviceLocator = new ServiceLocator();
			ServiceSoap serviceSoap = serviceLocator.getServiceSoap();
            // The larger configured side becomes the preview size, e.g. WIDTH 200 and HEIGHT 150
            // give 200; with both at 0, a 3000x2000 original gives 3000.
            float size = fixW;
            if(fixH>size){
                size = fixH;
            }
            // no configured size: use the original's largest dimension
            if(size<1){
            	ImageProcessingLocator processingLocator = new ImageProcessingLocator();
                ImageProcessingSoap processingSoap = processingLocator.getImageProcessingSoap();
                ImageInfo imageInfo = processingSoap.getImageInfoInPath(source);
                size = Math.max(imageInfo.getWidth(), imageInfo.getHeight());
            }
            // Only ".tif" selects TIFF; any other extension is written as JPEG, though the file
            // still gets the given extension.
            RasterImageFormat imageFormat = RasterImageFormat.Jpeg;
            if(extension.equals(".tif")){
            	imageFormat = RasterImageFormat.Tif;
            }
            // Output name is folder + format + "_" + asset id + extension, e.g.
            // repository/web/16_123.jpg.
            serviceSoap.createPreviewImageInPathWithParams(source, 
        			output + format + "_" + assetIdent + extension, Math.round(size), 
        			1, imageFormat, quality);
		} catch (ServiceException | RemoteException e){
			// Only service lookup and remote failures set the flag; other runtime exceptions
			// propagate to the caller.
			thumbnailFailed = true;
			logger.error("Error generating thumbnail: source = " + source+", assetIdent = "+assetIdent+", output = "+output+", resolution = "+resolution+", fixW = "+fixW+", fixH = "+fixH+", format = "+format+", extension = "+extension+", quality = "+quality+", sameSize = "+sameSize, e);
		}
    }

    /**
     * The retries counter is shared by every call on this thread: the first three calls each wait
     * 10 seconds and regenerate once, and the fourth only resets the counter to 3 and generates
     * nothing.
     */
    public void retryGeneration( String source, String assetIdent, String output, short resolution, float fixW, float fixH, short sharp, int format, String extension, short quality, boolean sameSize) {
    	if(retries-- > 0){
               try{
               	    Thread.sleep(10000);
               	    logger.warn("Retrying generation of file "+ inputPath +". Retries remaining = "+retries);
               	    generateThumbnail(source, assetIdent, output, resolution, fixW, fixH, format, extension, quality, sameSize);
               }catch(InterruptedException e){
               	    logger.error("Error retrying generation of thumbnail", e);
               }
        }else{
        	retries = 3;
        }
    }

    public void updateDbFormats(String format, String extension) {
        // assetId and format must be numeric strings, since both are turned into Integers here and
        // below.
        fr = AirportContext.context().getAssetManager().loadFileReference(new Integer(assetId), format);
        // An existing reference is written back unchanged; the extension argument is used only for
        // new rows.
        if(fr != null){
           AirportContext.context().getAssetManager().updateFileReference(fr);
        }else{
           fr = new FileReference(new Integer(assetId).intValue(), format );
           fr.setFileExtension(extension);
           Integer pathId = new Integer(format);
           fr.setPathId(pathId);
           int result = AirportContext.context().getAssetManager().saveFileReference(fr);
           // A save result other than 1 is followed by an update of the same reference.
           if (result!=1)
               AirportContext.context().getAssetManager().updateFileReference(fr);
        }
    }
    
    /**
     * Returns true only if repository/quick/<assetId>.jpg existed and was deleted. If the web copy
     * is absent, the small thumbnail 9_<assetId>.jpg from repository/smallth is copied in its
     * place; a copy failure is only logged.
     */
    private boolean removeQuickThumbnail(String assetId){
        boolean result = false;
        String fileName = assetId+".jpg";
        // Re-reads the repository value into the shared field before building the paths.
        repository = RM.getString("FormOperations", "repository");
        File file = new File(repository+File.separator+"quick"+File.separator+fileName);
        File web = new File(repository+"quick"+File.separator+"web"+File.separator+fileName);
        File smallThumb = new File(repository+"smallth"+File.separator+"9_"+fileName);
        if(file.exists()){
            result = file.delete();
        }
        if(!web.exists()){
           try {
              FileUtils.copyFile(smallThumb, web);
           } catch (IOException e) {
              logger.error("Error removing quick thumbnail!", e);
           }
        }
        return result;
    }
    
}
