/*
 * Collects thumbnail requests in one static queue so requests for the same input image reach
 * ImageServerManager as one batch. Adding a request for a different input path first submits the
 * queued batch; the last batch waits until a caller runs submitRequests. All three methods share
 * the queue and current path under the class lock. For example, adding A, A, B sends the two A
 * requests when B arrives and leaves B queued.
 */
package se.c2.business.entity.fileformats;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.c2.exceptions.GraphicException;
import se.c2.imaging.ImageServerManager;
import se.c2.imaging.interfaces.XMPicture;

public class ImageRequestConcentrator {


    private final static Logger logger = LoggerFactory.getLogger(ImageRequestConcentrator.class);

    private static List<XMPicture> xmPictureRequests = new ArrayList<XMPicture>(6);
    private static String currentImagePath = null;


    static synchronized void addImageRequest(XMPicture xmpic) throws GraphicException {
        // A request for another image submits the queued ones first
        if (currentImagePath != null && !xmpic.getInputPath().equals(currentImagePath)) {
            submitRequests();
        }
        currentImagePath = xmpic.getInputPath();
        //else add to current.
        xmPictureRequests.add(xmpic);

    }


    /**
     * Synchronized like addImageRequest, so callers outside it share the static queue
     * guarded.
     */
    public static synchronized void submitRequests() {

        if (xmPictureRequests.size() >= 1) {
            // The whole batch is sent with the file type of its first request.
            String fileType = xmPictureRequests.get(0).getFileType();

            try {
                ImageServerManager.createThumbnails(xmPictureRequests, fileType);
            } catch (GraphicException ex) {
                logger.error("Error sending thumbnail creation request", ex);
            }

            // The queue is cleared even after a GraphicException, so failed requests are dropped
            // rather than retried.
            cleanQueue();
        } else {
            logger.info("No image requests submitted. This can be due to file being of type General, meaning no thumbnail generation needed.");
        }
    }


    public static synchronized void cleanQueue() {
        // A new list replaces the old one instead of clearing it, so the list already handed to
        // createThumbnails is left untouched.
        xmPictureRequests = new ArrayList<XMPicture>(6);
        currentImagePath = null;
    }

}
