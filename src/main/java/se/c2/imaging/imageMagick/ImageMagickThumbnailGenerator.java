/*
 * Generates JPEG or TIFF thumbnails by running one ImageMagick read, resolution, optional fit and
 * write pipeline per call. A failed run sleeps and calls generateThumbnail again, counting down a
 * shared retry counter until the budget is spent and an IllegalStateException is thrown. The
 * output file name is built from the output prefix, the format id, the asset id and the extension.
 */
package se.c2.imaging.imageMagick;

import java.io.File;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.brandairport.imageconverter.ImageFormat;
import se.brandairport.imageconverter.Operation;
import se.brandairport.imageconverter.magick.ImageMagickCommandLineProcessor;
import se.brandairport.imageconverter.operation.Operations;
import se.c2.imaging.leadtools.ThumbnailFormat;
import se.c2.imaging.leadtools.ThumbnailGeneratorInterface;

public class ImageMagickThumbnailGenerator implements ThumbnailGeneratorInterface {
    private static final Logger logger = LoggerFactory.getLogger(ImageMagickThumbnailGenerator.class.getName());
    /**
     * This is instance state shared by all calls. It goes down on each failure and is set back to
     * 3 only when the retries run out.
     */
    private int retries = 3;

    @Override
    public void initialize() {

    }

    @Override
    public String generateThumbnail(String assetId, String input, String outputPath, int formatId,
                                    String extension, short resolution, float fixW, float fixH, short sharp,
                                    short quality, boolean sameSize) {
        // The constructor takes height before width, so fixH and fixW are passed in that order.
        ThumbnailFormat thumbnailFormat = new ThumbnailFormat(formatId, fixH, fixW, extension, resolution, sharp, quality, sameSize);
        return generateThumbnail(input, outputPath, assetId, thumbnailFormat);
    }

    @Override
    public String generateThumbnail(String source, String output, String assetId, ThumbnailFormat thumbnailFormat) {
        logger.info("Generating image format " + thumbnailFormat.formatId() + " for asset " + assetId);

        File outputFile;
        Operation operation;
        try {
            File inputFile = new File(source);
            // The output argument is used as a plain prefix. For example, "C:/thumbs/" with format
            // 13, asset 42 and ".jpg" gives "C:/thumbs/13_42.jpg", so the prefix must end with a
            // separator.
            outputFile = new File(output + thumbnailFormat.formatId() + "_" + assetId + thumbnailFormat.extension());
            operation = createThumbnailOperation(inputFile, outputFile, thumbnailFormat);
            logger.info("Writing file " + outputFile.getAbsolutePath() + " from input " + source);
            ImageMagickCommandLineProcessor.process(operation).execute();
        } catch (IOException | InterruptedException e) {
            logger.error("", e);
            retryGeneration(source, output, assetId, thumbnailFormat);
        }
        // Always returns an empty string; a failure that outlasts the retries is thrown instead.
        return "";
    }

    private Operation createThumbnailOperation(File inputFile, File outputFile, ThumbnailFormat thumbnailFormat) {
        Operation operation;
        // A size under 1 means neither a width nor a height was given.
        float size = Math.max(thumbnailFormat.height(), thumbnailFormat.width());
        // Only ".tif" gives TIFF; any other extension, ".png" for example, is written as JPEG.
        ImageFormat format = thumbnailFormat.extension().equals(".tif") ? ImageFormat.TIFF : ImageFormat.JPEG;

        operation = Operations.read(inputFile);

        if (size < 1) {
            // No target size given, only set the resolution.
            operation = operation.add(Operations.resolution(thumbnailFormat.resolution(), thumbnailFormat.resolution())
                    .add(Operations.write(outputFile, format)));
        } else {
            operation = operation.add(Operations.resolution(thumbnailFormat.resolution(), thumbnailFormat.resolution())
                    .add(Operations.fitInside((int) thumbnailFormat.width(), (int) thumbnailFormat.height())
                            .add(Operations.write(outputFile, format))));
        }
        return operation;
    }

    private void retryGeneration(String input, String outputPath, String assetId, ThumbnailFormat thumbnailFormat) {
        // Up to three retries, 10 seconds apart, by recursion; once exhausted the counter is reset
        // to 3 and the failure is thrown, so no file reference is recorded for the format.
        if (retries-- > 0) {
            try {
                // If the sleep is interrupted, the interruption is logged, no retry happens and
                // the method returns normally.
                Thread.sleep(10000);
                logger.debug("Retrying generation of file " + input + ". Retries remaining = " + retries);
                // Each nested failure comes back through this method and decrements the same
                // counter, so all retries share one budget.
                generateThumbnail(input, outputPath, assetId, thumbnailFormat);
            } catch (InterruptedException e) {
                logger.error("", e);
            }
        } else {
            retries = 3;
            throw new IllegalStateException("Could not generate format " + thumbnailFormat.formatId() + " for asset " + assetId);
        }
    }
}
