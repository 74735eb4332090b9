/*
 * Turns an ordered picture into a processed image file. setParameters first lets the base class
 * fix the path, format and asset. It then fills a SerializableFileReference with the output size,
 * path and type, plus sharpening, resolution, colour profile and quality. Those settings come
 * either from the CustomOrder properties for a named media or from the request map. transform
 * later points that reference at the real source and destination and hands it to
 * ImageServerManager; commitFormat does nothing.
 */
package se.c2.business.entity.fileformats;

import java.io.File;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.c2.business.entity.asset.Asset;
import se.c2.business.util.BusinessConstants;
import se.c2.exceptions.GraphicException;
import se.c2.imaging.ImageServerManager;
import se.c2.util.resources.RM;

/**
 * Class to construct a picture format for the order module.
 */
public class OrderPictureFormat extends OrderFormat
{
    
    /**
     * Job settings for ImageServerManager, rebuilt on every setParameters call and completed by
     * transform.
     */
    private SerializableFileReference sfr;
    /**
     * True once a media's quality came from the properties; otherwise transform falls back to
     * quality 10.
     */
    private boolean qualityConfigured;
    private static Logger logger = LoggerFactory.getLogger(OrderPictureFormat.class.getName());

    public static final String AUXILIAR_DIRECTORY_NAME              = "auxiliarOrderDirectory";
    public static final String PARAM_HEIGHT_PIXELS                  = "height_pixels";
    public static final String PARAM_WIDTH_PIXELS                   = "width_pixels";
    public static final String PARAM_MEDIA                          = "media";
    public static final String PARAM_MEDIA_SETTINGS                 = "mediaSettings";
    public static final String PARAM_FILE_FORMAT                    = "fileFormat";
    public static final String PARAM_CMYK                           = "cmyk";
    public static final String PARAM_ICC_PROFILE                    = "iccProfile";
    public static final String PARAM_RESOLUTION                     = "resolution";
    public static final String PARAM_SHARPEN_AMOUNT                 = "sharpenAmount";
    public static final String PARAM_SHARPEN_RADIUS                 = "sharpenRadius";
    public static final String PARAM_SHARPEN_THRESHOLD              = "sharpenThreshold";
    public static final String PARAM_COLOR_SPACE                    = "colorSpace";
    
    public OrderPictureFormat() 
    {
    }
    
    public OrderPictureFormat(String family, String format)
    {
        logger.debug ("OrderPictureFormat [format] = " + format);
        logger.debug ("OrderPictureFormat [family] = " + family);
        setFamily(family);  
        setFormat(format);
    }
    
   @Override
    public boolean commitFormat(Asset asset, String insertedBy)
    {
        //Do nothing when committing formats
        return true;
    }
    
    @Override
    public void setParameters(Map<String, String> params)
    {
        logger.debug("SetParameters [params]" + params.toString());
        // Must run first: newPath, format and asset used below are set by the base class.
        super.setParameters(params);
        this.sfr = new SerializableFileReference();
        this.qualityConfigured = false;
        
        // This is the path built from the name as given; transform replaces it with the
        // destination it receives.
        this.sfr.setOutputPath(this.newPath.getAbsolutePath());
        String h = params.get("height_pixels");
        String w = params.get("width_pixels");
        
        // A missing or empty size is only logged, and that dimension of the reference is left
        // untouched.
        if(h == null || h.isEmpty())
            logger.warn("SetParameters - Height warning! [height]:" + h);
        else
            this.sfr.setHeight(new Double(h));
                
        if(w == null  || w.isEmpty())
            logger.warn("SetParameters - Width warning! [width]:" + w);
        else
            this.sfr.setWidth(new Double(w));

        String modified = params.get("modified");
        // Overrides the base class's choice, so only "modified" equal to "true" sends createFormat
        // to transform. The key must be present, since equals is called on it.
        this.changed = modified.equals("true");
    
        if(this.format != null)
        {
            String name = params.get(PARAM_NAME).trim();
            // Swaps the extension for the format: name "photo.tif" with format "jpg" gives
            // folder/photo.jpg. The output path, still folder/photo.tif, becomes
            // folder/photo.tif.jpg.
            this.newPath = new File(params.get(PARAM_ORDER_PATH), fileName(FilenameUtils.removeExtension(name) + "." + format));
            this.sfr.setOutputPath(this.sfr.getOutputPath() + "." + format);
            this.sfr.setFileType(format);
        }
        
        // With no "media" key the media settings are skipped. A blank value takes them from the
        // request map, and any other value takes them from CustomOrder keyed by that media.
        String media = params.get(PARAM_MEDIA);
        if(media != null)    
        {   
            media = media.trim();
            if(!media.isEmpty()) 
                setMediaParameters(media, this.sfr);
            else
                setMediaParameters(params, this.sfr);
        }
    }
    
    private static String fileName(String name)
    {
        if (name.equals(".") || name.equals("..") || !name.equals(FilenameUtils.getName(name)))
            throw new IllegalArgumentException("Invalid file name: " + name);
        return name;
    }
    
    /**
     * Key case differs by setting: the SHARPEN and RESOLUTION keys use the media as given, while
     * the PROFILE and QUALITY keys upper-case it.
     */
    private void setMediaParameters(String media, SerializableFileReference sfr)
    {
        sfr.setMediaOutput(media);
        
        String amountS = RM.getString("CustomOrder", "SHARPEN."+ media + ".AMOUNT");   
        String radiusS = RM.getString("CustomOrder", "SHARPEN."+ media + ".RADIUS"); 
        String thresholdS = RM.getString("CustomOrder", "SHARPEN."+ media + ".THRESHOLD");
        
        // setSharpen is called only when all three values are configured; one missing value skips
        // it.
        if(!amountS.isEmpty() && !radiusS.isEmpty() && !thresholdS.isEmpty())
            sfr.setSharpen(new Integer(amountS), new Double(radiusS), new Integer(thresholdS));
        

        // The asset's own resolution field, with 300.0 as the default argument, is used when the
        // media's RESOLUTION value is empty or "0".
        Double res = this.asset.getCustomFieldDoubleValue(BusinessConstants.RESOLUTION, 300.0);    
        String resolution  = RM.getString("CustomOrder", "RESOLUTION."+ media);
        
        if(!resolution.equals("0") && !resolution.isEmpty()) 
            sfr.setResolution(new Double(resolution));
        else 
            sfr.setResolution(res);
        
        // we look in the hardfact color mode and search the equivalence in the properties file        
        String mode  = this.asset.getCustomFieldValue(BusinessConstants.COLOR);
        if(mode == null) 
            mode = "RGB_16bit"; //we process the image like a RGB 16 by default
        
        logger.debug("SetMediaParameters - looking for key colorMode in CustomOrder property file,  " + mode);
        logger.debug("SetMediaParameters - looking for key colorMode in CustomOrder property file,  " + mode.trim().replace(' ', '_'));
        // Spaces become underscores before lookup, so an asset colour "RGB 16bit" is looked up as
        // "RGB_16bit". The value found becomes the colour-mode part of the profile key below.
        String colorMode  = RM.getString("CustomOrder", mode.trim().replace(' ', '_'));
        
        //Once we have the color mode, we look in the CustomOrder file the profile format
        String outputCP  = RM.getString("CustomOrder", "PROFILE." + colorMode.toUpperCase() + "." + media.toUpperCase() + ".DESTINATION");
        logger.debug("SetMediaParameters - looking for key output color profile in CustomOrder property file,  " + "PROFILE." + colorMode.toUpperCase() + "." + media.toUpperCase() + ".DESTINATION");
        
        if(!outputCP.isEmpty())
            sfr.setOutputColorProfile(outputCP);
        else 
        {
            logger.warn("SetMediaParameters - output color profile has not been specified");
            // "@SAME" is passed when no profile is configured for this colour mode and media.
            sfr.setOutputColorProfile("@SAME");
        }
        
        String quality  =RM.getString("CustomOrder", "QUALITY." + media.toUpperCase());
        if(!quality.isEmpty())
        {
            sfr.setQuality(new Integer(quality));
            this.qualityConfigured = true;
        }
        else
            logger.warn("SetMediaParameters - warning! quality has not been specified");    
    }
    
    /**
     * Used for a blank media name. Sharpen, resolution and ICC profile come straight from the
     * request, so those keys must all be present, as isEmpty is called on each. Quality is never
     * set here, so transform applies 10.
     */
    private void setMediaParameters(Map<String, String> params, SerializableFileReference sfr)
    {
        String mediaOutput = "";
        sfr.setMediaOutput(mediaOutput); // We don't know the media yet
        
        String amountS = params.get(PARAM_SHARPEN_AMOUNT);   
        String radiusS = params.get(PARAM_SHARPEN_RADIUS); 
        String thresholdS = params.get(PARAM_SHARPEN_THRESHOLD);
        if(!amountS.isEmpty() && !radiusS.isEmpty() && !thresholdS.isEmpty())
            sfr.setSharpen(new Integer(amountS), new Double(radiusS), new Integer(thresholdS));
        

        Double res = this.asset.getCustomFieldDoubleValue(BusinessConstants.RESOLUTION, 300.0);    
        String resolution  = params.get(PARAM_RESOLUTION);
        
        if(!resolution.equals("0") && !resolution.isEmpty()) 
            sfr.setResolution(new Double(resolution));
        else 
            sfr.setResolution(res);
                    
        String outputCP  = params.get(PARAM_ICC_PROFILE);
        
        if(!outputCP.isEmpty())
            sfr.setOutputColorProfile(outputCP);
        else 
        {
            logger.warn("SetMediaParameters - output color profile has not been specified");
            sfr.setOutputColorProfile("@SAME");
        }
        
        // The colour space is optional and is only forwarded when given.
        String colorSpace = params.get(PARAM_COLOR_SPACE);
        if(colorSpace != null && !colorSpace.isEmpty())
            sfr.setLocationMode(colorSpace);
    }
    
    /**
     * Input and output paths are set here from the arguments, overriding the output path set in
     * setParameters. File type "CustomOrderNoZip" resizes to fit a box, and any other type uses
     * the free modification. Only GraphicException is caught and turned into false.
     */
    @Override
    public boolean transform(String source, String destination) 
    {
        try 
        {
            sfr.setOutputPath(destination);
            sfr.setInputPath(source);
            if (!qualityConfigured)
                sfr.setQuality(10);
            sfr.setFileType(fileType);
            
            if (fileType.equals("CustomOrderNoZip"))
                ImageServerManager.modifyImageToFitBox(sfr, fileType);
            else
                ImageServerManager.modifyImageFree(sfr, fileType);                     
            
        }
        catch(GraphicException e)
        {
            logger.error("Transform - Image generation error. [source] = "+source, e);
            return false;
        }
           return true;
    }

}
