/*
 * Produces thumbnails in two phases. First a standard format is generated from each input once the
 * input file appears, within 15 minutes; PDFs get a low-resolution PDF. Then the controller waits
 * up to 90 seconds for a copy named after the output file in the client's copies folder. It hands
 * that copy to a LeadTools thread and blocks until the thread finishes. Metadata reads go to a
 * shared ImageMagickManager.
 */
package se.c2.imaging.imageMagick;

import com.google.common.base.Strings;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.brandairport.imageconverter.magick.ImageMagickCommandLineProcessor;
import se.brandairport.imageconverter.operation.Operations;
import se.c2.business.entity.fileformats.SerializableFileReference;
import se.c2.exceptions.GraphicException;
import se.c2.imaging.ImageServerController;
import se.c2.imaging.imageServer.AirportStandardFormatGenerator;
import se.c2.imaging.interfaces.XMPicture;
import se.c2.imaging.leadtools.LeadToolsThumbnailGenThread;
import se.c2.util.FileWatcher;
import se.c2.util.resources.RM;

public class ImageMagickServerController implements ImageServerController {
    private static final Logger logger = LoggerFactory.getLogger(ImageMagickServerController.class);
    /**
     * The field is static, so every new controller replaces the manager that all instances use.
     */
    private static ImageMagickManager imageMagickManager;
    private final AirportStandardFormatGenerator airportStandardFormatGenerator;

    public ImageMagickServerController() {
        imageMagickManager = new ImageMagickManager();
        airportStandardFormatGenerator = new AirportStandardFormatGenerator(null);
    }

    /**
     * Waits up to 15 minutes for the file, then runs the LeadTools thread and joins it, so the
     * caller blocks until generation ends. Failures, including interruption, are only logged.
     */
    private void startLeadtoolsGeneration(String path) {
        File file = new File(path);
        try {
            FileWatcher fileWatcher = FileWatcher.of(file);
            if (fileWatcher.exists(15, TimeUnit.MINUTES)) {

                // The asset id is taken between the last underscore and the next dot after it, e.g.
                // "x_13_42.jpg" gives "42".
                String assetId = path.substring(path.lastIndexOf('_') + 1, path.indexOf('.', path.lastIndexOf('_')));
                String client = RM.getClientName();
                LeadToolsThumbnailGenThread lt = new LeadToolsThumbnailGenThread(assetId, client, path);
                // The thread is registered with RM before it starts.
                RM.register(lt);
                lt.start(); // start method calls run method
                logger.info("Waiting for Lead Tools thread to finish ...");
                lt.join();
            }
        } catch (IOException | ExecutionException | InterruptedException ex) {
            logger.error("Failed to start leadtools generation for file: " + file.getName(), ex);
        }
    }

    @Override
    public void createThumbnail(XMPicture pic) throws GraphicException {
        SerializableFileReference sfr = (SerializableFileReference) pic;
        File inputFile = new File(sfr.getInputPath());

        try {
            FileWatcher inputWatcher = FileWatcher.of(inputFile);
            if (inputWatcher.exists(15, TimeUnit.MINUTES)) {
                // Timout 15 min for reading from input path

                File outputFile = new File(sfr.getOutputPath());

                if (sfr.getFormat().equals(XMPicture.PDF)) {
                    airportStandardFormatGenerator.generateLowResPDF(inputFile, outputFile);
                } else {
                    airportStandardFormatGenerator.generate(inputFile, outputFile);
                }
            }
        } catch (IOException | ExecutionException ex) {
            logger.error("Error creating thumbnail for " + inputFile.getName(), ex);
        }

        // Prepare and run leadtools generation below
        String input = getInputUNCPath(pic.getOutputPath());
        try {
            FileWatcher inputPathWatcher = FileWatcher.of(new File(input));
            if (!inputPathWatcher.exists(90, TimeUnit.SECONDS)) {
                // The image did not appear in the input folder within 90 seconds, so skip to the next asset.
                logger.error("Reached timeout for " + pic.getOutputPath() + ", skipping.");
                // The catch below handles only IOException and ExecutionException, so this
                // GraphicException reaches the caller.
                throw new GraphicException("Reached timeout for " + pic.getOutputPath() + ", skipping.");
            }
            startLeadtoolsGeneration(input);
        } catch(IOException | ExecutionException ex) {
            logger.error("Error creating thumbnail for " + input, ex);
        }
    }

    @Override
    public void createThumbnails(List<XMPicture> pics) throws GraphicException {
        // An empty list passes the loop but fails with IndexOutOfBoundsException when the path is
        // chosen, because the first element is read there.
        ArrayList<XMPicture> list = new ArrayList<>(pics);
        for (final XMPicture aList : list) {
            SerializableFileReference resource = (SerializableFileReference) aList;
            File inputFile = new File(resource.getInputPath());

            try {
                FileWatcher inputWatcher = FileWatcher.of(inputFile);
                if (inputWatcher.exists(15, TimeUnit.MINUTES)) {
                    // Timout 15 min for reading from input path

                    File outputFile = new File(resource.getOutputPath());

                    if (resource.getFormat().equals(XMPicture.PDF)) {
                        airportStandardFormatGenerator.generateLowResPDF(inputFile, outputFile);
                    } else {
                        airportStandardFormatGenerator.generate(inputFile, outputFile);
                    }
                }
            } catch (IOException | ExecutionException ex) {
                logger.error("Error creating thumbnail for " + inputFile.getName(), ex);
            }
        }

        // Prepare and run leadtools generation below
        String path = getImagePumpFormatPath(list);
        String input = getInputUNCPath(path);
        logger.info("Leadtools generation input path: " + input);
        try {
            FileWatcher inputPathWatcher = FileWatcher.of(new File(input));
            if (!inputPathWatcher.exists(90, TimeUnit.SECONDS)) {
                // The image did not appear in the input folder within 90 seconds, so skip to the next asset.
                logger.error("Reached timeout for " + list.get(0).getOutputPath() + ", skipping.");
                throw new GraphicException("Reached timeout for " + list.get(0).getOutputPath() + ", skipping.");
            }

            startLeadtoolsGeneration(input);
        } catch(IOException | ExecutionException ex) {
            logger.error("Error creating thumbnail for " + input, ex);
        }
    }

    private String getInputUNCPath(String path) {
        // The copies folder of this client's image generation directory (the share
        // \\<this host>\imageGeneration\<client short name> of the Windows set-up), where the output was written.
        return RM.getString("Settings", "ImageGenerationDirectory") + File.separator + "copies" + File.separator + new File(path).getName();
    }

    private String getImagePumpFormatPath(ArrayList<XMPicture> list) {
        String path = list.get(0).getOutputPath(); // default if no output path contains format 13
        for (XMPicture pic : list) {
            logger.info("Photoshop outputs: " + pic.getOutputPath());
            // The last picture whose format is "13" wins.
            if (XMPicture.IMAGEPUMPCOPY.equals(pic.getFormat())) { //ImagePump format 13
                path = pic.getOutputPath();
            }
        }
        return path;
    }

    private String findServerWhereIamRunning() {
        String serverWhereIamRunning = "";
        try {
            serverWhereIamRunning = InetAddress.getLocalHost().getHostName();
            logger.debug("serverWhereIamRunning = " + serverWhereIamRunning);
        } catch (UnknownHostException ex) {
            logger.error("UnknownHostException: " + ex);
        }
        // When the host name cannot be resolved, the method returns an empty string after logging
        // the error.
        return serverWhereIamRunning;
    }

    @Override
    public void modifyImageFree(XMPicture pic) throws GraphicException {
        // As Photoshop's generateCustomOrderImage: the custom order's resolution and size, saved
        // in the output path's format
        int resolution = (int) pic.getResolution();
        try {
            ImageMagickCommandLineProcessor.process(Operations.read(new File(pic.getInputPath()))
                    .add(Operations.resolution(resolution, resolution)).add(Operations.fitInside((int) pic.getWidth(), (int) pic.getHeight()))
                    .add(Operations.write(new File(pic.getOutputPath())))).execute();
        } catch (IOException | InterruptedException ex) {
            throw new GraphicException(ex);
        }
    }

    @Override
    public void modifyImageToFitBox(XMPicture pic) throws GraphicException {

    }

    @Override
    public synchronized void getImageMetadata(XMPicture pic) throws GraphicException {
        // This call is synchronized on this controller, and the manager's method is also
        // synchronized on the manager.
        imageMagickManager.getImageMetadata(pic);
    }

    @Override
    public void freeResources() {

    }

}
