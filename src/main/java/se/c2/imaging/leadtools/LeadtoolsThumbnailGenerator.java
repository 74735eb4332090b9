/*
 * Implements ThumbnailGeneratorInterface on top of the LeadTools SOAP services. The parameter-list
 * overload packs its arguments into a ThumbnailFormat and delegates. The main overload sizes the
 * preview, chooses TIFF or JPEG, calls the preview service and always returns an empty string. A
 * service failure triggers retryGeneration, which calls back into generateThumbnail, so retries
 * chain while the per-instance counter lasts.
 */
package se.c2.imaging.leadtools;

import java.rmi.RemoteException;

import javax.xml.rpc.ServiceException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.c2.leadtools.ImageInfo;
import se.c2.leadtools.ImageProcessingLocator;
import se.c2.leadtools.ImageProcessingSoap;
import se.c2.leadtools.RasterImageFormat;
import se.c2.leadtools.ServiceLocator;
import se.c2.leadtools.ServiceSoap;

public class LeadtoolsThumbnailGenerator implements ThumbnailGeneratorInterface
{
    private static final Logger logger = LoggerFactory.getLogger(LeadtoolsThumbnailGenerator.class.getName());
    /**
     * Counts down across all calls on this instance and is reset only after running out, not after
     * a success.
     */
    private int retries = 3;

    public LeadtoolsThumbnailGenerator(){
    }

    @Override
    public void initialize(){
        // does nothing
    }

    @Override
    public String generateThumbnail(String assetId, String input, String outputPath, int formatId, String extension, short resolution, float fixW, float fixH, short sharp, short quality, boolean sameSize){
        // The argument order changes here: this overload takes assetId first, while the delegate
        // takes input, outputPath, then assetId.
        ThumbnailFormat thumbnailFormat = new ThumbnailFormat(formatId, fixH, fixW, extension, resolution, sharp, quality, sameSize);
        return generateThumbnail(input, outputPath, assetId, thumbnailFormat);
    }

    @Override
    public String generateThumbnail(String source, String output, String assetIdent, ThumbnailFormat thumbnailFormat){
        logger.info("Generating image format " + thumbnailFormat.formatId() + " for asset " + assetIdent);
        try{

            ServiceLocator serviceLocator = new ServiceLocator();
            ServiceSoap serviceSoap = serviceLocator.getServiceSoap();
            // Size is the larger of width and height, or the original's largest dimension when
            // both are below 1, e.g. 0 and 0 for a 1200x800 source gives 1200.
            float size = thumbnailFormat.width();
            if(thumbnailFormat.height()>size){
                size = thumbnailFormat.height();
            }
            if(size<1){
                ImageProcessingLocator processingLocator = new ImageProcessingLocator();
                ImageProcessingSoap processingSoap = processingLocator.getImageProcessingSoap();
                ImageInfo imageInfo = processingSoap.getImageInfoInPath(source);
                size = Math.max(imageInfo.getWidth(), imageInfo.getHeight());
            }
            RasterImageFormat imageFormat = RasterImageFormat.Jpeg;
            if(thumbnailFormat.extension().equals(".tif")){
                imageFormat = RasterImageFormat.Tif;
            }
            serviceSoap.createPreviewImageInPathWithParamsEx(source,
                    output + thumbnailFormat.formatId() + "_" + assetIdent + thumbnailFormat.extension(),
                    Math.round(size), 1, imageFormat, 2, thumbnailFormat.resolution());

        }catch (ServiceException | RemoteException e){
            logger.error("", e);
            retryGeneration(source, output, assetIdent, thumbnailFormat);
        }
        return "";
    }

    private void retryGeneration(String input, String outputPath, String assetId, ThumbnailFormat thumbnailFormat) {
        // Trace from a fresh counter: failures bring it from 3 to 2, 1 and 0, each followed by a
        // 10-second wait and one more attempt; the fourth failure finds 0, resets it to 3 and
        // stops, so there are at most four attempts.
        if(retries-- > 0){
            try{
                Thread.sleep(10000);
                logger.debug("Retrying generation of file "+ input +". Retries remaining = "+retries);
                generateThumbnail(input, outputPath, assetId, thumbnailFormat);
            }catch(InterruptedException e){
                logger.error("", e);
            }
        }else{
            retries = 3;
        }
    }
}
