package se.c2.imaging.leadtools;

/**
 * Creates thumbnails either from separate parameters or from one ThumbnailFormat.
 */
public interface ThumbnailGeneratorInterface
{
    /**
     * Every class implementing this must be initialized
     */
    public void initialize();
    
    /**
     * Turns a graphic file into a pre-configured thumbnail
     *  
     * @param assetId id of the asset to create the thumbnail for
     * @param inputPath The location of the file to be thumbnailed
     * @param outputPath Where to put the thumbnail
     * @param formatId id of the thumbnail format
     * @param outputExtension the type of file to save the thumbnail as (jpg, gif, etc)
     * @param resolution the resolution of the new thumbnail saved with a specific DPI  
     * @param width the width of the new thumbnail
     * @param height the height of the new thumbnail
     * @param sharpen the sharpen of the new thumbnail 
     * @param quality the quality of the new thumbnail
     * @param sameSize true means that the created thumbnail will be generated using same size as original picture
     * @return path to the created file
     * @throws IllegalArgumentException if missing arguments
     */
    public String generateThumbnail(String assetId, String inputPath, String outputPath, int formatId, String outputExtension, short resolution, float width, float height, short sharpen, short quality, boolean sameSize) throws IllegalArgumentException;

    /**
     * Turns a graphic file into a pre-configured thumbnail
     * 
     * @param inputPath The location of the file to be thumbnailed
     * @param outputPath Where to put the thumbnail
     * @param assetId id of the asset to create the thumbnail for
     * @param thumbnailFormat ThumbnailFormat contains information about the new thumbnail
     * @return path to the created file
     * @throws IllegalArgumentException if missing arguments
     */
    public String generateThumbnail(String inputPath, String outputPath, String assetId, ThumbnailFormat thumbnailFormat) throws IllegalArgumentException;
}
