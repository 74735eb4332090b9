/*
 * Runs a background daemon thread that, once a day, deletes old folders under the configured PDF
 * output location. Each cycle makes two passes that share one queue. First visitAllDirs walks the
 * tree and queues folders older than 24 hours, skipping protected names, and the run loop deletes
 * the queued folders whose names are 8 characters long. Then visitAllDirsSpecific does the same
 * below the order subfolder with a 60-day limit. The queue must be empty between passes, and the
 * thread sleeps 24 hours after both. The constructor itself starts the thread unless the location
 * setting prevents it.
 */
package se.c2.business.entity.evnt;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.c2.util.resources.RM;

public class RemoveMonitor extends Thread {

    private static final Logger logger = LoggerFactory.getLogger(RemoveMonitor.class);
    private final String fileLocation;
    /**
     * 86400000 ms is 24 hours.
     */
    private final long folderMaxAgeMillis = 86400000;
    /**
     * Sixty days in milliseconds, 5,184,000,000; the L suffix makes the multiplication long,
     * because in int arithmetic the product would exceed 2,147,483,647 and overflow.
     */
    private final long orderFolderMaxAgeMillis = 86400000L * 60;
    /**
     * Used only to print a folder's last-modified time in the debug lines.
     */
    private final SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss");
    /**
     * Pause between cleanup cycles, 24 hours.
     */
    private final long DEFAULT_SLEEP_TIME = 86400000L;
    /**
     * Names compared case-insensitively by accessRemove; a folder with one of these names is never
     * deleted, and the first pass does not descend below it.
     */
    private final String[] DONT_REMOVE_THIS_FOLDER = new String[]{"order", "wordwrap", "WEB-INF", "tmp"};

    /**
     * Work list filled by the two visitor methods and drained by the run loop; addWork and getWork
     * guard it with this object's monitor.
     */
    private LinkedList<Object> queue = new LinkedList<Object>();

    /**
     * Starts a daemon thread that periodically removes old folders from the
     * PDF generation output location.
     * @param clientName
     */
    public RemoveMonitor(String clientName) {
        // Registers clientName with RM before reading the output location, with an empty string as
        // the default when the setting is missing.
        RM.register(clientName);
        fileLocation = RM.getString("PdfGeneration", "GenerateOutput", "");

        // matches needs the whole string to match, so only a location of exactly pdf_output keeps
        // the thread from starting; daemon status lets the JVM exit without waiting for this
        // thread.
        if (fileLocation != null && !fileLocation.matches("pdf_output")) {
            setDaemon(true);
            setName(getClass().getName());
            start();
        } else {
            logger.debug("NOT Starting RemoveMonitor check Path = " + fileLocation);
        }

    }

    @Override
    public void run() {
        try {
            // Loops until interrupted; an interrupt during the 24-hour sleep throws
            // InterruptedException and leaves through the catch below.
            while (!isInterrupted()) {
                logger.debug("Starting RemoveMonitor Path = " + fileLocation);
                File dir = new File(fileLocation);
                visitAllDirs(dir);

                for (Iterator i = queue.iterator(); i.hasNext();) {
                    File file = (File) i.next();
                    // A queued folder is deleted only if its own name is not protected and is
                    // exactly 8 characters long; any other entry is just dropped from the queue.
                    if (accessRemove(file.getName()) && file.getName().length() == 8) {
                        String tmp = file.getName();

                        if (deleteDir(file)) {
                            logger.debug("SUCCESS REMOVED FOLDER " + tmp);
                        } else {
                            logger.debug("FAILED REMOVE FOLDER " + tmp);
                        }
                    }
                    i.remove();
                }
                // The queue must be empty here because the order pass below refills and drains the
                // same list.
                queue.clear();
                
                
                
                //ORDER FOLDER
                String path = fileLocation + File.separator + "order";
                logger.debug("RemoveMonitor preparing to analize path " + path);
                // Second pass over fileLocation/order, where folders are kept 60 days instead of
                // 24 hours.
                dir = new File(path);
                visitAllDirsSpecific(dir);
                for (Iterator i = queue.iterator(); i.hasNext();) {
                    File file = (File) i.next();                    
                    // The order folder itself may be queued when it is old, but accessRemove
                    // rejects its name here, so only its 8-character subfolders are deleted.
                    if (accessRemove(file.getName()) && file.getName().length() == 8) {
                        String tmp = file.getName();

                        if (deleteDir(file)) {
                            logger.debug("SUCCESS REMOVED FOLDER " + tmp);
                        } else {
                            logger.debug("FAILED REMOVE FOLDER " + tmp);
                        }
                    }
                    i.remove();
                }
                queue.clear();
                Thread.sleep(DEFAULT_SLEEP_TIME);
            }
        } catch (InterruptedException ex) {
            logger.debug("Thread got interrupted?", ex);
        } finally {
            logger.debug("Closing RemoveMonitor");
        }
    }

    /**
     * Pre-order walk: a folder is queued before its children, so an old parent comes ahead of its
     * subfolders in the queue. Only directories are examined; plain files are removed later along
     * with their folder by deleteDir.
     */
    private synchronized void visitAllDirs(File dir) {
        if (dir.isDirectory()) {
            long fileMod = dir.lastModified();
            // Cutoff time; a folder last modified before now minus 24 hours counts as old.
            // Example: now at 100,000,000 gives a cutoff of 13,600,000, so a folder modified at
            // 13,599,999 is queued.
            long nowTime = System.currentTimeMillis() - folderMaxAgeMillis;

            // If older than 24h
            if (fileMod < nowTime && accessRemove(dir.getName())) {
                addWork(dir);
                logger.debug("WAIT FOR REMOVE FOLDER " + dir.getName() + " [" + sdf.format(new Date(fileMod)) + "]");

            }
            // list returns null when the folder cannot be read, which ends the walk at that point.
            String children[] = dir.list();
            if (children != null) {
                for (String childName : children) {
                    // Recurse for sub-folders
                    if (accessRemove(dir.getName())) {
                        visitAllDirs(new File(dir, childName));

                    }                    
                }
            }
        }
    }
    
    
    /**
     * Same walk as visitAllDirs with a 60-day limit and no name checks while walking; protection
     * and the 8-character rule are applied only when run drains the queue.
     */
    private synchronized void visitAllDirsSpecific(File dir) {
        if (dir.isDirectory()) {
            long fileMod = dir.lastModified();
            long nowTime = System.currentTimeMillis() - orderFolderMaxAgeMillis;

            // If older than 60 days
            if (fileMod < nowTime) {
                addWork(dir);
                logger.debug("WAIT FOR REMOVE FOLDER " + dir.getName() + " [" + sdf.format(new Date(fileMod)) + "]");

            }
            String children[] = dir.list();
            if (children != null) {
                for (String childName : children) {
                    // Recurse for sub-folders                    
                        visitAllDirsSpecific(new File(dir, childName));                       
                }
            }
        }
    }

    private synchronized void addWork(Object o) {
        // Appends to the tail and wakes one thread blocked in getWork.
        queue.addLast(o);
        this.notify();
    }

    /**
     * Blocks until the queue has an entry and returns the oldest one; the while loop re-checks
     * after each wake-up, so a spurious wake-up cannot remove from an empty list.
     */
    public synchronized Object getWork() throws InterruptedException {
        while (queue.isEmpty()) {
            wait();
        }
        return queue.removeFirst();
    }

    /**
     * Deletes depth-first, children before their folder, because File.delete only removes an empty
     * directory. The first failed child stops the walk and returns false, leaving the rest of the
     * tree in place.
     */
    private synchronized boolean deleteDir(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            if (children != null) {
            for (String child : children) {
                boolean success = deleteDir(new File(dir, child));
                if (!success) {
                    return false;
                }
            }
            }
        }

        // The directory is now empty so delete it
        return dir.delete();
    }

    /**
     * Returns false for any protected name, ignoring case, so Order or TMP are protected as well.
     */
    private boolean accessRemove(String name) {
        for (String folder : DONT_REMOVE_THIS_FOLDER) {
            if (folder.equalsIgnoreCase(name)) {
                return false;
            }
        }
        return true;
    }
}
