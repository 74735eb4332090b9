/*
 * Fills an asset's descriptive custom fields (hardfacts) for an uploaded original instead of
 * writing a new file. createFormat only logs, while commitFormat sets the values and then saves
 * all custom fields. Uploads get size, insertion date, file name and inserter. A Shockwave upload
 * also has its first frame rendered to JPEG and measured through an image processing SOAP service,
 * and the result is stored as width and height in centimetres at 72 dpi. Errors while setting
 * values are logged rather than thrown.
 */
package se.c2.business.entity.fileformats;

import java.rmi.RemoteException;
import java.util.Map;

import javax.xml.rpc.ServiceException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.c2.business.customfieldvalue.CustomFieldValueCollection;
import se.c2.business.entity.asset.Asset;
import se.c2.business.util.BusinessConstants;
import se.c2.business.util.SWDate;
import se.c2.leadtools.ImageInfo;
import se.c2.leadtools.ImageProcessingLocator;
import se.c2.leadtools.ImageProcessingSoap;
import se.c2.util.resources.RM;
import se.c2.web.util.SwfConverter;

public class OriginalGeneralFormat extends FileFormatType {

    private static Logger logger = LoggerFactory.getLogger(OriginalGeneralFormat.class);
    private final SerializableFileReference sfr = null; //This object is never used now.
    
    public OriginalGeneralFormat(){}
    
    public OriginalGeneralFormat(String family, String format)
    {
        this.format = format;
        this.family = family;
    }
    
    @Override
    public boolean createFormat(CMFile file)
    {
        logger.debug("CreateFormat [family] = " + family);
        logger.debug("CreateFormat [format] = " + format);
        return true;
    }
    
    @Override
    public boolean commitFormat(Asset asset, String insertedBy)
    {        
        boolean ok = true;
        // Fields are filled in memory first and then saved together; a failed save is the case
        // that returns false.
        setHardFacts(asset, insertedBy, sfr); // we set hardfacts    
        try 
        {
            asset.saveAllCustomFields();
        } 
        catch (Exception e) 
        {
            logger.error("Error - saving hardfacts failed", e);
            ok = false;
        }
        
        return ok;
    }
    
    /**
     * Final and empty: this format takes no parameters, and subclasses cannot change that.
     */
    @Override
    final public void setParameters(Map prop)
    {
        
    }
    
    /**
     * Loading the stored values first lets an existing file name and insertion date survive. A
     * load failure is only logged, and the fallbacks below are used.
     */
    private void setHardFacts(Asset asset, String insertedBy, SerializableFileReference sfRef)
    {
        // The values of the hardfacts are loaded in the loadHardFacts function
        try
        {
            loadHardFacts(asset);
        }
        catch (Exception e)
        {
            logger.error("Error - couldn't load hardfacts", e);
        }
        CustomFieldValueCollection hFactsCollection = asset.getCustomFields().getCustomFieldValues();

        String fileName = asset.getCustomFieldValue(BusinessConstants.FILE_NAME);
        
        if (fileName == null)
            fileName = uploadedFile.getName();
        
        String filePath = uploadedFile.getAbsolutePath();
        String height = null;
        String width = null;
        SWDate now = new SWDate(System.currentTimeMillis());
        String insertionDate = asset.getCustomFieldCode(BusinessConstants.INSERTION_DATE);
        String resolution = "300";
        char decimal_separator;

        
        if(insertionDate == null) //asset does not have this field upload and needs it
            insertionDate = now.toString();

        // Integer division truncates, so 2047 gives 1.
        long dsize = uploadedFile.size()/1024;
        String size = dsize+"";

        logger.debug("SetHardFacts [fileName] = " + fileName);
        logger.debug("SetHardFacts [filePath] = " + filePath);
        logger.debug("SetHardFacts [size (kb)] = "+ size);
        logger.debug("SetHardFacts [fileType] = " + fileType);
        logger.debug("SetHardFacts [insertionDate] = " + insertionDate);
        try
        {
            // Only Shockwave uploads get width, height and resolution here; the common values
            // below follow for any type.
            if (fileType.equals("application/x-shockwave-flash")){
                logger.info("Macromedia Shockwave format detected");

                // Take the original SWF and convert its first frame to JPG
                String orgPath = asset.getRealPath("5");
                String targetPath = RM.getString("SwfConvert", "outputDir", "", "en");
                // No separator is inserted, so outputDir "out/" and asset 42 give "out/42.jpg".
                String fullNewPath = targetPath + asset.getAssetId() + ".jpg";

                SwfConverter swf = new SwfConverter();
                // The converter's returned path replaces the requested one before it is measured.
                fullNewPath = swf.ExtractFirstFrameToJpeg(orgPath, fullNewPath);
                try
                {
                    ImageProcessingLocator locator = new ImageProcessingLocator();
                    ImageProcessingSoap port = locator.getImageProcessingSoap();

                    ImageInfo imageInfo = port.getImageInfoInPath(fullNewPath);

                    decimal_separator = '.';
                    width = pixelsToCm(imageInfo.getWidth())+ "";
                    int precision = new Integer(RM.getString("HardFacts", "precision_width"));
                    // '.' matches the decimal point used by Double's string form, which produced
                    // width and height.
                    width = UtilTask.round(width, precision, decimal_separator);

                    height = pixelsToCm(imageInfo.getHeight()) + "";
                    height = UtilTask.round(height, precision, decimal_separator);

                    // 72 matches the dpi that pixelsToCm assumes.
                    resolution = "72";

                    hFactsCollection.setCustomFieldValue(BusinessConstants.WIDTH, width);
                    hFactsCollection.setCustomFieldValue(BusinessConstants.HEIGHT, height);
                    hFactsCollection.setCustomFieldValue(BusinessConstants.RESOLUTION, resolution);
                }
                catch(ServiceException | RemoteException | NumberFormatException exx)
                {
                    logger.error("SetHardFacts - failed to process shockwave file", exx);
                }
            }
            
            // Common hardfact values
            hFactsCollection.setCustomFieldValue(BusinessConstants.SIZE, size);   
            hFactsCollection.setCustomFieldValue(BusinessConstants.INSERTION_DATE, insertionDate);
            hFactsCollection.setCustomFieldValue(BusinessConstants.FILE_NAME, fileName);
            hFactsCollection.setCustomFieldValue(BusinessConstants.INSERTION_BY, insertedBy);
        }
        catch (Exception cfe)
        {
            // Logged at debug level only, and commitFormat still goes on to save.
            logger.debug("Error - setting up common hardfact values failed", cfe);
        }
    }
    
    /**
     * Assumes 72 dpi, so 144 pixels are 2 inches, or 5.08 cm.
     */
    private double pixelsToCm(int pixels){
        double dpi = 72D;
        double cmPerInches = 2.54D;

        return (pixels/dpi)*cmPerInches;   
    }
}
