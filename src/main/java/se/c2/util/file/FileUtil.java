package se.c2.util.file;

import com.google.common.base.Function;
import com.google.common.collect.Lists;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.c2.core.DelayListener;
import se.c2.util.resources.RM;

public class FileUtil {

    private static final Logger logger = LoggerFactory.getLogger(FileUtil.class);

    enum FileSizeUnit {

        Bytes(0, "Bytes"),
        KB(1, "KB"),
        MB(2, "MB"),
        GB(3, "GB");

        private final long type;
        private final String representation;

        private FileSizeUnit(final long type, final String rep) {
            this.type = type;
            representation = rep;
        }

        public static FileSizeUnit getFileSizeUnit(final long type) {
            for (final FileSizeUnit element : FileSizeUnit.values()) {
                if (element.type == type) {
                    return element;
                }
            }
            return null;
        }

        @Override
        public String toString() {
            return representation;
        }
    }

    public enum FileContentIndicator {

        UNDEFINED_FILE_TYPE(0),
        INVALID_EAN_FILE_TYPE(1),
        PRODUCT_FILE_TYPE(2),
        RECIPE_FILE_TYPE(3),
        GENERAL_IMAGE_FILE_TYPE(4);

        private final int indicator;

        private FileContentIndicator(final int indicator) {
            this.indicator = indicator;
        }

        public int getKey() {
            return indicator;
        }
    }

    /**
     * Moves file from src to dest. If file exists, and operations fails with IOException, it is retried (maxNoOfRetries).
     * There is no check if src file is locked for writing by another process!
     *
     * @param src
     * @param dest
     * @param maxNoOfRetries
     * @param retryDelay (in milliseconds)
     */
    public static boolean moveFileWithRetry(final File src, final File dest, final int maxNoOfRetries, final int retryDelay) {
        return moveFileWithRetry(src, dest, maxNoOfRetries, retryDelay, null, 0);
    }

    /**
     * Moves file from src to dest. If file exists, and operations fails with IOException, it is retried (maxNoOfRetries).
     * There is no check if src file is locked for writing by another process!
     *
     * @param src
     * @param dest
     * @param maxNoOfRetries
     * @param retryDelay (in milliseconds)
     * @param delaylistener - notified when the retry count reaches noOfRetriesBeforeCallback
     * @param noOfRetriesBeforeCallback
     */
    public static boolean moveFileWithRetry(
        final File src,
        final File dest,
        final int maxNoOfRetries,
        final int retryDelay,
        final DelayListener delaylistener,
        final int noOfRetriesBeforeCallback) {

        boolean moveSucceded = false;
        int retryCount = 0;

        // maxNoOfRetries of n allows n + 1 attempts.
        while (!moveSucceded && (retryCount <= maxNoOfRetries)) {
            //Move file
            if (src.exists()) {
                try {

                    FileUtils.copyFile(src, dest);
                    // The source is removed after copying; a failed delete still counts as success
                    // and leaves two copies.
                    src.delete();
                    moveSucceded = true;
                }
                catch (final IOException ex) {
                    moveSucceded = false;
                }
            }

            if (!moveSucceded) {

                // The listener is notified once, at exactly the given retry count.
                if (delaylistener != null && retryCount == noOfRetriesBeforeCallback) {
                    //OK we don't want the callee to wait that long
                    delaylistener.onDelay("Error moving file from " + src.getPath() + " to " + dest.getPath() + ".");
                }

                //Sleep
                try {
                    // The sleep also follows the final failed attempt.
                    Thread.sleep(retryDelay);
                }
                catch (final InterruptedException e) {
                	logger.warn("Interrupted while sleeping in moveFileWithRetry()", e);
                }
                retryCount++;
            }
        }

        if (!moveSucceded) {
            logger.error("Failed moving file " + src.getPath() + " to " + dest.getPath());
        }
        else {
            logger.info("Successfully moved file " + src.getPath() + " to " + dest.getPath());
        }

        return moveSucceded;
    }

    /**
     * Verifies if writing of a file is finished or not by checking if the size of the file has changed within the specified
     * interval.
     */
    public static boolean verifyFileWritingFinished(
        final File file,
        final int maxNoOfRetries,
        final long retryDelay,
        final DelayListener delaylistener,
        final int noOfRetriesBeforeCallback) {

        boolean finishedWriting = false;
        long previousSize = 0;
        int retryCount = 0;
        while (!finishedWriting && retryCount <= maxNoOfRetries) {

            // An empty file never counts as finished, so a zero-length file always times out.
            if (file.length() > 0) {
                // Writing counts as finished only when two successive checks, one retryDelay
                // apart, see the same non-zero size.
                if (file.length() == previousSize) {
                    finishedWriting = true;
                }
                previousSize = file.length();
            }

            if (!finishedWriting) {

                if (delaylistener != null && retryCount == noOfRetriesBeforeCallback) {
                    delaylistener.onDelay("File not found:  " + file + ".");
                }

                try {
                    Thread.sleep(retryDelay);
                }
                catch (final InterruptedException ie) {
                    logger.warn("Thread.sleep() interupted for file " + file.getPath(), ie);
                }
                retryCount++;
            }
        }

        if (finishedWriting) {
            logger.debug("System has finished writing file " + file.getPath());
        }
        else {
            logger.error("Timeout reached - system has NOT finished writing file " + file.getPath());
        }
        return finishedWriting;
    }

    /**
     * Transform all the lines in a file according to the transformer input.
     *
     * @param path path to the file
     * @param transformer a Transformer, most likely an anonymous function
     *
     * @return returns a new List<String> with all the lines after the transform
     *
     * @throws java.io.IOException
     */
    public static List<String> transformLines(final Path path, final Function<String, String> transformer) throws IOException {
        // Lists.transform returns a lazy view, so the transformer runs again on every access.
        return Lists.transform(Files.readAllLines(path, StandardCharsets.UTF_8), transformer);
    }

    /**
     * Convert bytes to KBs
     *
     * @param size Size in bytes
     *
     * @return 0 if size <= 0 <br>
     * 1 if 0<size<=1024 <br>
     * size/1024 rounded down else
     */
    public static long getKBSize(final long size) {
        if (size > 1024) {
            // This equals size / 1024 with integer division, for example 2050 gives 2.
            return (size - (size % 1024)) / 1024;
        }
        else if (size > 0) {
            return 1;
        }
        else {
            return 0;
        }
    }

    /**
     * Get a String-representation of the size of a file
     *
     *
     * @param size Size in bytes
     * @param decimalDigits Number of decimal digits as maximum
     *
     * @return 0 Bytes if size = 0 <br>
     * X Bytes if Units == Bytes <br>
     * Y KB if Units == KB <br>
     * Z MB if Units == MB <br>
     * Size and Unit representation
     */
    public static String getSizeAndUnit(final long size, final int decimalDigits) {
        final double unitSize = getUnitSize(size);
        // The locale sets the decimal separator, for example "1,5 MB" against "1.5 MB".
        final NumberFormat format = DecimalFormat.getInstance(RM.isRegistered() ? RM.getLocale() : Locale.ENGLISH);
        format.setMaximumFractionDigits(decimalDigits);

        return (format.format(unitSize) + " " + getUnit(size));
    }

    /**
     * Get a String-representation of the size of a file
     *
     * @param size Size in bytes
     *
     * @return 0 Bytes if size = 0 <br>
     * X Bytes if Units == Bytes <br>
     * Y KB if Units == KB <br>
     * Z MB if Units == MB <br>
     * Rounded size representation and Unit
     */
    public static String getSizeAndUnit(final long size) {
        return getSizeAndUnit(size, 0);
    }

    private static double getUnitSize(final long size) {
        final long powerOf1024 = logOfBase(1024, size);
        // For size 0, log gives negative infinity, and Math.max keeps the divisor at 1.0 so the
        // result is 0.
        return size / Math.max(1.0, Math.pow(1024.0, powerOf1024));
    }

    private static String getUnit(final long size) {
        // Sizes of 1024^4 bytes or more have no matching unit, so getFileSizeUnit returns null and
        // this throws.
        return FileSizeUnit.getFileSizeUnit(Math.max(0, logOfBase(1024, size))).toString();
    }

    /**
     * Get the logarithm of num in the given base, rounded down.
     *
     * @param base Number of the base
     * @param num The number to get the exponent value of
     *
     * @return The exponent value of num, i.e. log base(num)
     */
    private static long logOfBase(final int base, final long num) {
        // For example, num 1536 in base 1024 gives 1, and num 0 gives Long.MIN_VALUE from negative
        // infinity.
        return (long) Math.floor(Math.log(num) / Math.log(base));
    }

    /**
     * Get file content type depending on the filename
     *
     * @param fileName
     */
    public static FileContentIndicator getFileContentIndicatorFromName(final String fileName) {
        // matches() applies to the whole name, so both "E123_" and "E123_x.jpg" match, since any
        // text may follow the underscore after the digits.
        final Pattern eanPattern = Pattern.compile("^E[0-9]{1,13}_.*");
        final Pattern recipePattern = Pattern.compile("^R.*_.*");
        final Pattern generalImagePattern = Pattern.compile("^.*_.*");

        if (eanPattern.matcher(fileName).matches()) {
            return FileContentIndicator.PRODUCT_FILE_TYPE;
        }
        else if (recipePattern.matcher(fileName).matches()) {
            return FileContentIndicator.RECIPE_FILE_TYPE;
        }
        else if (generalImagePattern.matcher(fileName).matches()) {
            return FileContentIndicator.GENERAL_IMAGE_FILE_TYPE;
        }

        return FileContentIndicator.UNDEFINED_FILE_TYPE;
    }

}
