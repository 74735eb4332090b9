package se.c2.core;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.c2.util.file.FileUtil;

/**
 * Responsible to perform most common operations on files within a Hot folder, such as:
 * <ul>
 * <li>Move a file to the hot folder</li>
 * <li>Verify if the file processing has finished</li>
 * </ul>
 */
public class HotFolderProcess {
    /**
     * Defaults give up to 100 tries 10000 apart, with the delay listener involved after 10 tries.
     */
    private static final Logger logger = LoggerFactory.getLogger(HotFolderProcess.class);

    private final static int DEFAULT_NO_OF_RETRIES = 100;
    private final static int DEFAULT_RETRY_DELAY = 10000;
    private final static int DEFAULT_NO_OF_RETRIES_BEFORE_CALLBACK = 10;

    private int noOfRetries = DEFAULT_NO_OF_RETRIES;
    private int retryDelay = DEFAULT_RETRY_DELAY;
    private int noOfRetriesBeforeCallback = DEFAULT_NO_OF_RETRIES_BEFORE_CALLBACK;
    private DelayListener delayListener;


    /**
     * Move the file to the input directory and wait for the file to show up in the output destination.
     * @param srcFile The file to process
     * @param inputFolderFile The folder file where to put the file
     * @param outputFolderFile The folder where to check the file
     */
    public boolean processFile(File srcFile, File inputFolderFile, File outputFolderFile) {
        logger.debug("processFile srcFile = " + srcFile + ", inputFolderFile = " + inputFolderFile
                + ", outputFolderFile = " + outputFolderFile);

        boolean result = FileUtil.moveFileWithRetry(srcFile, inputFolderFile, noOfRetries, retryDelay,
                delayListener, noOfRetriesBeforeCallback);

        // Waiting for output only makes sense once the file has reached the input folder.
        if (result) {
            result = FileUtil.verifyFileWritingFinished(outputFolderFile, noOfRetries, retryDelay,
                    delayListener, noOfRetriesBeforeCallback);
        }

        return result;
    }

    /**
     * A null listener is passed on to the file utilities as it is.
     */
    public void setDelayListerner(DelayListener delayListerner) {
        this.delayListener = delayListerner;
    }

    public DelayListener getDelayListener() {
        return delayListener;
    }

    public void setNoOfRetries(int noOfRetries) {
        this.noOfRetries = noOfRetries;
    }

    public int getNoOfRetries() {
        return noOfRetries;
    }

    public void setRetryDelay(int retryDelay) {
        this.retryDelay = retryDelay;
    }

    public int getRetryDelay() {
        return retryDelay;
    }

    public void setNoOfRetriesBeforeCallback(int noOfRetriesBeforeCallback) {
        this.noOfRetriesBeforeCallback = noOfRetriesBeforeCallback;
    }

    public int getNoOfRetriesBeforeCallback() {
        return noOfRetriesBeforeCallback;
    }
}
