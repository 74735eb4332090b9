/*
 * Carries out image jobs by handing them to one static ImgController, which initialize creates
 * once and every entry point checks for null before use. createThumbnail routes a PDF of family
 * "13" to generateImagepumpImage, which builds paths under the local host's imageGeneration share,
 * sizes a preview from the PDF page and calls the LeadTools SOAP service; family "50" for one
 * client name goes to generatePdfImage; anything else goes to generateImage. createThumbnails runs
 * each picture through createThumbnail, closes open instances, then waits for one chosen output
 * file and runs a LeadTools thread on it.
 */
package se.c2.imaging.photoshop;

import com.google.common.base.Strings;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import javax.xml.rpc.ServiceException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.c2.exceptions.GraphicException;
import se.c2.imaging.ImageServerController;
import se.c2.imaging.interfaces.XMPicture;
import se.c2.imaging.leadtools.LeadToolsThumbnailGenThread;
import se.c2.imaging.photoshop.photoshop6_0.jdk2.AdobeException;
import se.c2.imaging.photoshop.photoshop6_0.jdk2.ImgController;
import se.c2.leadtools.ServiceLocator;
import se.c2.leadtools.ServiceSoap;
import se.c2.util.FileWatcher;
import se.c2.util.pdfTools.dynamicpdf.DynamicPdfManager;
import se.c2.util.resources.RM;

public class PhotoshopManager implements ImageServerController
{
    public static String DEFUALT_PROPERTY_FILE = "photoProperties";

    /**
     * Static, so every PhotoshopManager shares this controller, while the synchronized methods
     * lock only the instance they are called on.
     */
    private static ImgController img = null;

    private static final Logger logger = LoggerFactory.getLogger(PhotoshopManager.class);

    /**
     * Initializes PhotoshopManager class!
     */
    public PhotoshopManager()
    {
        initialize();
    }

    public static void initialize()
    {
        // A second call logs at trace level and keeps the existing controller rather than
        // replacing it.
        if (img == null)
        {
            img = new ImgController();
        }
        else
        {
            logger.trace("PhotoshopManager has been already initialized");
        }
    }

    /*
     * (non-Javadoc)
     * @see se.c2.imaging.ImageServerController#modifyImageFree(se.c2.imaging.interfaces.XMPicture)
     */
    @Override
    public synchronized void modifyImageFree(XMPicture pic) throws GraphicException
    {
        if (img != null)
        {
            img.generateCustomOrderImage(pic, pic.getInputPath());
        }
        else
        {
            logger.error("PhotoshopManager has not been correctly initialized");
            throw new GraphicException("PhotoshopManager has not been correctly initialized");
        }
    }

    /*
     * (non-Javadoc)
     * @see se.c2.imaging.ImageServerController#modifyImageToFitBox(se.c2.imaging.interfaces.XMPicture)
     */
    @Override
    public synchronized void modifyImageToFitBox(XMPicture pic) throws GraphicException
    {
        if (img != null)
        {
                img.generateSpecialCustomOrderImage(pic, pic.getInputPath());
        }
        else
        {
            logger.error("PhotoshopManager has not been correctly initialized");
            throw new GraphicException("PhotoshopManager has not been correctly initialized");
        }
    }

    /**
     * Generate Leadtools image
     * 
     * @param pict
     */
    public void generateImagepumpImage(XMPicture pict)
    {
        System.out.println("generateImagepumpImage starts...");
        String serverWhereIamRunning = findServerWhereIamRunning();
        // constructing all necessary UNC paths
        String imageGenerationUNC = Strings.repeat(File.separator, 2) + serverWhereIamRunning + File.separator + "imageGeneration" + File.separator + RM.getString("Settings", "client_shortname");
        System.out.println(". imageGeneration = " + imageGenerationUNC);
        // The slice starts at the last backslash, so the file name keeps its leading backslash; a
        // path with no backslash makes lastIndexOf return -1 and substring throw
        // StringIndexOutOfBoundsException.
        String input = imageGenerationUNC + File.separator + "copies" + File.separator + pict.getInputPath().substring(pict.getInputPath().lastIndexOf('\\'));
        System.out.println(". input = " + input);
        String output = imageGenerationUNC + File.separator + "copies" + File.separator + pict.getOutputPath().substring(pict.getOutputPath().lastIndexOf('\\'));
        System.out.println(". output = " + output);

        // if we have a PDF we need to get the hard facts PDF information form the file
        float pdfWidth = 0f;
        float pdfHeight = 0f;
        // try to load the PDF hard fact information i.e. Width and Height
        try
        {
            // Get PDF specific information
            Properties properties = DynamicPdfManager.getPdfInformation(input);
            File orgFile = new File(input);
            
            // The existence check comes after getPdfInformation, so a missing file usually fails
            // inside that call and lands in the catch below, leaving both dimensions at 0.
            if (orgFile.isFile() && orgFile.exists())
            {
                Object width = properties.get(DynamicPdfManager.PDF_WIDTH);
                Object height = properties.get(DynamicPdfManager.PDF_HEIGHT);

                if (width != null)
                {
                    // Points become millimetres and are multiplied by 12; a value that is not a
                    // Float throws ClassCastException, which the catch also swallows.
                    pdfWidth = toMillimeter((Float) width) * 12;
                }

                if (height != null)
                {
                    pdfHeight = toMillimeter((Float) height) * 12;
                }
            }
            else
            {
                logger.debug("[generateImagepumpImage] PDF Hardfacts - file " + input + " was not found");
            }
        }
        catch (Exception ignored)
        {
            // If the PDF information cannot be read, fall back to the default preview size
        }
        Integer.parseInt(RM.getString("PdfGeneration", "PdfImageHiResolution", "300"));
        int previewMaxSize = Integer.parseInt(RM.getString("PdfGeneration", "PdfImageMaxPreviewSize", "1024"));

        // Use the larger PDF dimension as preview size
        int size = pdfWidth > 0f && pdfHeight > 0f ? (int) (pdfWidth > pdfHeight ? pdfWidth : pdfHeight) : previewMaxSize;

        if (size > previewMaxSize)
        {
            size = previewMaxSize;
        }

        try
        {
            ServiceLocator loc = new ServiceLocator();
            ServiceSoap port = loc.getServiceSoap();

            // Failures of the remote call are only logged, so the caller cannot tell whether the
            // preview was written.
            port.createPreviewImageInPathEx(input, output, size,1,72);
        }
        catch (ServiceException | RemoteException e)
        {
            logger.error("** Error creating format 13 for file: " + input + " **", e);
        }
    }

    /*
     * (non-Javadoc)
     * @see se.c2.imaging.ImageServerController#createThumbnail(se.c2.imaging.interfaces.XMPicture)
     */
    @Override
    public synchronized void createThumbnail(XMPicture pic) throws GraphicException
    {
        if (img != null)
        {
            try
            {
                // The PDF test runs first, so a PDF of family "50" for that client still reaches
                // generatePdfImage only when it is not also family "13".
                if (img.isPdfImage(pic.getInputPath()) && pic.getFamily().equals("13"))
                {
                    generateImagepumpImage(pic);
                }
                else if (RM.getClientName().equalsIgnoreCase("clientx") && pic.getFamily().equals("50"))
                {
                    img.generatePdfImage(pic);
                }
                else
                {
                    img.generateImage(pic, pic.getInputPath());
                }
            }
            catch (AdobeException ae)
            {
                // The AdobeException is printed and dropped, so one failing picture does not stop
                // createThumbnails from going on to the next.
                ae.printStackTrace();
            }
        }
        else
        {
            logger.error("PhotoshopManager has not been correctly initialized");
            throw new GraphicException("PhotoshopManager has not been correctly initialized");
        }
    }

    /*
     * (non-Javadoc)
     * @see
     * se.c2.imaging.ImageServerController#createThumbnails(java.util.List)
     */
    @Override
    public void createThumbnails(List<XMPicture> pics) throws GraphicException
    {
        // The copy is kept so the output path can be chosen after all thumbnails are made; an
        // empty list reaches getImagePumpFormatPath and list.get(0) throws
        // IndexOutOfBoundsException.
        ArrayList<XMPicture> list = new ArrayList<XMPicture>(pics);

        Enumeration<XMPicture> thumbnails = Collections.enumeration(pics);

        while (thumbnails.hasMoreElements())
        {
            XMPicture pict = thumbnails.nextElement();
            createThumbnail(pict);
        }

        try
        {
            // Open instances are closed before the LeadTools step; any runtime exception here is
            // logged and the method goes on.
            closeAll();
        }
        catch (Exception e)
        {
            logger.error("[PhotoshopManager] has not been correctly initialized", e);
        }

        String path = getImagePumpFormatPath(list);

        String imageGenerationUNC = Strings.repeat(File.separator, 2) + findServerWhereIamRunning() + File.separator + "imageGeneration" + File.separator + RM.getString("Settings", "client_shortname");

        // Same backslash slicing as in generateImagepumpImage, so the input name keeps its leading
        // backslash.
        String input = imageGenerationUNC + File.separator + "copies" + File.separator + path.substring(path.lastIndexOf('\\'));

        logger.info("Leadtools generation input path: " + input);

        // This call blocks until the file appears and the LeadTools thread ends, or until the
        // 15-minute wait runs out.
        startLeadtoolsGeneration(input);
    }

    /**
     * Returns the output path of the last picture of format "13", or the first output path if there is none.
     * @param list list of XMPictures
     * @return the selected output path
     */
    private String getImagePumpFormatPath(ArrayList<XMPicture> list)
    {
        // With several matches, the last output path of format "13" wins.
        String path = list.get(0).getOutputPath();

        // Every output path is logged, whether or not its format matches.
        for (XMPicture pic : list)
        {
            logger.info("Photoshop outputs: " + pic.getOutputPath());
            if (XMPicture.IMAGEPUMPCOPY.equals(pic.getFormat()))
            {
                path = pic.getOutputPath();
            }
        }
        return path;
    }

    /**
     * Waits up to 15 minutes for the file at the given path to appear, then runs LeadTools generation on it.
     * @param path path when LeadTools production image is stored
     */
    private void startLeadtoolsGeneration(String path)
    {
        try
        {
            File file = new File(path);
            FileWatcher fileWatcher = FileWatcher.of(file);

            // When the file does not appear in time, nothing is generated and nothing is logged.
            if (fileWatcher.exists(15, TimeUnit.MINUTES))
            {
                // Takes the text between the last '_' and the next '.' after it as the asset id.
                String assetId = path.substring(path.lastIndexOf('_') + 1, path.indexOf('.', path.lastIndexOf('_')));
                LeadToolsThumbnailGenThread lt = new LeadToolsThumbnailGenThread(assetId, RM.getClientName(), path);
                RM.register(lt);
                lt.start();
                logger.info("Waiting for Lead Tools thread to finish ...");
                // join makes the caller wait for the thread, so createThumbnails returns only
                // after generation ends.
                lt.join();
            }
        }
        catch (InterruptedException ex)
        {
            // The interrupt flag is set again so code further up the call stack can still see that
            // the thread was interrupted.
            Thread.currentThread().interrupt();
            logger.error("Interrupted while waiting for Lead Tools generation of " + path, ex);
        }
        catch (IOException | ExecutionException ex)
        {
            logger.error("Lead Tools generation failed for " + path, ex);
        }

    }

    /*
     * (non-Javadoc)
     * @see se.c2.imaging.ImageServerController#getImageMetadata(se.c2.imaging.interfaces.XMPicture)
     */
    @Override
    public synchronized void getImageMetadata(XMPicture pic)
    {
        if (img != null)
        {
            // Unlike the other operations, a missing controller is only logged here and no
            // GraphicException is thrown.
            img.loadImageProperties(pic, pic.getInputPath());
        }
        else
        {
            logger.error("[PhotoshopManager] has not been correctly initialized");
        }
    }

    /**
     * This method will close any open instance
     */
    public synchronized void closeAll()
    {
        // Called by createThumbnails after each batch; with no controller it logs and returns
        // instead of throwing.
        if (img != null)
        {
            img.closeAll();
        }
        else
        {
            logger.error("[PhotoshopManager] has not been correctly initialized");
        }
    }

    /*
     * (non-Javadoc)
     * @see se.c2.imaging.ImageServerController#freeResources()
     */
    @Override
    public void freeResources()
    {
        // With no controller this returns without logging anything.
        if (img != null)
        {
            img.freeResources();
        }
    }

    /**
     * This method converts points to millimetres.
     * @param points the point to convert
     * @return mm the converted points to mm
     */
    public static float toMillimeter(float points)
    {
        // Divides by 2.833333 points per millimetre, so 28.33333 points gives 10.0; the double
        // result goes through a string to become a float.
        return Float.parseFloat("" + ((points) / 2.833333));
    }

    /**
     * It should return the local host where the ImageServer is running.
     * @return serverWhereIamRunning - value of local host where the ImageServer is running
     */
    private String findServerWhereIamRunning()
    {
        String serverWhereIamRunning = "";

        try
        {
            // On UnknownHostException the name stays empty, so the UNC paths built from it have no
            // host segment.
            serverWhereIamRunning = InetAddress.getLocalHost().getHostName();
            logger.debug("serverWhereIamRunning = " + serverWhereIamRunning);
        }
        catch (UnknownHostException ex)
        {
            logger.error("UnknownHostException: " + ex);
        }

        return serverWhereIamRunning;
    }
}
