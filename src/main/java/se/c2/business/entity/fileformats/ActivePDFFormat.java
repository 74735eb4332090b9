/*
 * Produces a PDF through an external converter that watches folders. createFormat hands the input
 * file to generatePDF, which moves it into the scan folder and polls the converted and error
 * folders until one holds a result or the poll limit is reached. On success createFormat points
 * the shared CMFile at the converted PDF and moves it into a copies folder; on any exception it
 * moves the file to the not-recognized folder instead. commitFormat must run after createFormat,
 * because it moves that same CMFile to the storage folder of the repository whose id is the format
 * string and saves a file reference for the asset.
 */
package se.c2.business.entity.fileformats;

import java.io.File;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.c2.AirportContext;
import se.c2.business.entity.asset.Asset;
import se.c2.business.entity.asset.filereference.FileReference;
import se.c2.business.entity.filerepository.FileRepository;
import se.c2.data.implementation.FileSystem;
import se.c2.util.resources.RM;

public class ActivePDFFormat extends FileFormatType {

    private static Logger logger = LoggerFactory.getLogger(ActivePDFFormat.class);
    
    /**
     * Keys read from the Settings resource via RM; the time-out value counts 5-second polls, and
     * the interval value counts seconds between size checks.
     */
    public static final String DOCCONVERTER_SCAN_DIRECTORY = "DocConverter_ScanDirectory";
    public static final String DOCCONVERTER_ERROR_DIRECTORY = "DocConverter_ErrorDirectory";
    public static final String DOCCONVERTER_CONVERTED_DIRECTORY = "DocConverter_ConvertedDirectory";
    public static final String DOCCONVERTER_TIME_OUT = "DocConverter_TimeOut";
    public static final String DOCCONVERTER_HOST = "DocConverter_Host";
    public static final String DOCCONVERTER_STORAGE_FOR_ACTIVEPDF = "DocConverter_StorageForActivePDF";
    public static final String DOCCONVERTER_CONVERTED_TIME_INTERVAL = "DocConverter_Converted_Time_Interval";
    long generateTimeout = 300000; // 300 seconds
    /**
     * Set by createFormat and read by commitFormat, so one instance carries a file from conversion
     * to storage; it is also repointed on failure.
     */
    private CMFile originalFile;

    public ActivePDFFormat() {
    }

    /**
     * format also serves as the numeric repository id in commitFormat, so it must parse as an
     * integer there.
     */
    public ActivePDFFormat(String family, String format) {
        this.format = format;
        this.family = family;
    }

    @Override
    public boolean createFormat(CMFile file) {

        boolean ok = true;
        originalFile = file;

        String originalOutputFolder = RM.getString("Settings", DOCCONVERTER_STORAGE_FOR_ACTIVEPDF);
        String scanFolder = RM.getString("Settings", DOCCONVERTER_SCAN_DIRECTORY);
        String errorFolder = RM.getString("Settings", DOCCONVERTER_ERROR_DIRECTORY);
        String convertedFolder = RM.getString("Settings", DOCCONVERTER_CONVERTED_DIRECTORY);
        String imageGenerationFolder = RM.getString("Settings", "ImageGenerationDirectory");
        //Create the 'copies' folder
        File ocFolder = new File(imageGenerationFolder, "copies");
        // mkdir creates only the last folder, so ImageGenerationDirectory has to exist already;
        // its result is not checked.
        if (!ocFolder.isDirectory()) {
            ocFolder.mkdir();
        }
        String originalCopiesFolder = ocFolder.getAbsolutePath();
        logger.debug("CreateFormat [format] = " + format);
        logger.debug("CreateFormat [imageGenerationFolder] = " + imageGenerationFolder);
        logger.debug("CreateFormat [originalCopiesFolder] = " + originalCopiesFolder);

        try {
            //Generate the file + wait
            generatePDF(originalFile.getFile(), scanFolder, convertedFolder, errorFolder, originalOutputFolder);

            //Move the original file to the 'copies' folder
            File f = originalFile.getFile();
            // The copy keeps the original file name, e.g. copies/report.docx.
            File f2 = new File(originalCopiesFolder + File.separatorChar + originalFile.getName());

            // Moves whatever is at the CMFile's original path into copies; generatePDF moved the
            // input to the scan folder through FileSystem without repointing the CMFile, so the
            // CMFile still holds that original path.
            ok = FileSystem.moveFile(f.getAbsolutePath(), f2.getAbsolutePath());

            logger.debug("CreateFormat Moving file from ActivePdf original output folder to 'copies' folder");
            logger.debug("CreateFormat [activePDF output file] = " + f.getAbsolutePath());
            logger.debug("CreateFormat [original copy file] = " + f2.getAbsolutePath());
            logger.debug("CreateFormat [result] = " + ok);

            // Built from the original name, e.g. report.docx gives convertedFolder/report.pdf;
            // updateInternalData only repoints the CMFile and does not touch the disk.
            String convertedFile = convertedFolder + File.separatorChar + originalFile.getNameWithoutExtension() + ".pdf";
            file.updateInternalData(convertedFile);
            //Move
            ok = file.move(originalCopiesFolder + File.separatorChar + file.getName());
            originalFile = file;

        } catch (Exception e) {
            // Any failure lands here: a converter error, a time-out or a non-numeric time-out
            // setting. The CMFile is repointed to the error folder under the input's name and
            // moved from there to NotRecognizedDirectory.
            ok = false;
            String notRecognizedFolder = RM.getString("Settings", "NotRecognizedDirectory");
            originalFile.updateInternalData(errorFolder + File.separatorChar + originalFile.getName());
            originalFile.move(notRecognizedFolder + File.separatorChar + originalFile.getName());
            logger.error("Error! Problem processing the file in ActivePDF. Original file moved to: " + notRecognizedFolder, e);
        }
        return ok;
    }

    @Override
    public boolean commitFormat(Asset asset, String insertedBy) {

        boolean ok = true;
        String pdfStorageFolder = "";
        try {
            // format is parsed as the repository id; if it is not a number the storage folder
            // stays empty and the target path starts with the separator.
            FileRepository file = AirportContext.context().getFileRepositoryManager().getFileRepository(new Integer(format));
            pdfStorageFolder = file.getAbsoluteUNC();
        } catch (NumberFormatException e) {
            logger.error("Error! Cant load UNC path to storage for [format] " + format, e);
        }
        //Final pdf path+name
        String pdfFile = pdfStorageFolder + File.separatorChar + format + "_" + asset.getAssetId() + ".pdf";
        // ok reflects only this move; the file reference below is saved whatever the move returns.
        ok = originalFile.move(pdfFile);
        logger.debug("CommitFormat Moving pdf to final pdf storage folder:");
        logger.debug("CommitFormat [file to move] = " + originalFile.getAbsolutePath());
        logger.debug("CommitFormat [pdf final storage] = " + pdfFile);
        logger.debug("CommitFormat [move result] = " + ok);
        try {
            // The reference uses the fixed id 11 for both the constructor and the path id,
            // whatever the format is.
            FileReference fr = new FileReference(asset.getAssetId(), "11");

            fr.setPathId(new Integer("11"));
            fr.setFileExtension(".pdf");
            AirportContext.context().getAssetManager().saveFileReference(fr);

        } catch (NumberFormatException e) {
            logger.error("Error! Couln't save filereference for format 11", e);
        }

        return ok;
    }

    /**
     * Takes no parameters; all settings come from RM instead.
     */
    @Override
    public void setParameters(Map properties) {
    }

    /**
     * Blocks the calling thread until the converter reacts. timer counts 5-second sleeps, so the
     * limit is delay polls: the default 220 allows about 1,100 seconds, and a setting of 60 about
     * 300 seconds.
     */
    public void generatePDF(File originalFile, String scanFolder, String convertedFolder, String errorFolder, String originalOutputFolder) throws Exception {

        boolean error = false;
        boolean converted = false;
        int timer = 0;
        long SECOND = 1000L;
        File scannedFile = new File(scanFolder + File.separatorChar + originalFile.getName());
        File errorFile = new File(errorFolder + File.separatorChar + originalFile.getName());
        String convertedFileName = convertedFolder + File.separatorChar + UtilTask.withoutExtention(originalFile.getName()) + ".pdf";
        File convertedFile = new File(convertedFileName);
        String host = RM.getString("Settings", DOCCONVERTER_HOST);
        String delayString = RM.getString("Settings", DOCCONVERTER_TIME_OUT);
        int delay = 220;
        // A non-numeric setting throws NumberFormatException here, which createFormat treats like
        // a failed conversion.
        if (!delayString.isEmpty()) {
            delay = new Integer(delayString).intValue();
        }
        logger.debug("GeneratePDF [scanFolder] = " + scanFolder);
        logger.debug("GeneratePDF [convertedFolder] = " + convertedFolder);
        logger.debug("GeneratePDF [errorFolder] = " + errorFolder);
        logger.debug("GeneratePDF [originalOutputFolder] = " + originalOutputFolder);

        logger.debug("GeneratePDF [host] = " + host);
        logger.debug("GeneratePDF [timeout value] = " + delay);

        //1.Move original file to scan folder
        FileSystem.moveFile(originalFile.getAbsolutePath(), scannedFile.getAbsolutePath());
        // Each round checks the converted folder, then the error folder, then sleeps 5 seconds;
        // the loop stops when either file exists or after delay rounds.
        while ((!error) && (!converted) && (timer < delay)) {
            //Check both folders
            //1.in converted
            converted = convertedFile.isFile();
            //2.in error
            error = errorFile.isFile();
            //3.Timer
            try {
                // An interrupt skips timer++, so that round does not count toward the limit and
                // the wait goes on.
                Thread.sleep(SECOND * 5);
                timer++;
            } catch (InterruptedException e) {
                logger.error("Error! Waiting for ActivePDF convertion failed.", e);
            }
        }
        //Wait until No more changes in the file size = on attemp to avoid collision
        long currentSize;
        // previousSize 1 and currentSize 0 differ, which forces at least one size check.
        long previousSize = 1; // set first value
        if (converted) {
            int time_interval = getConvertedTimeInterval();
            currentSize = 0;

            // Repeats until two reads taken time_interval seconds apart give the same length.
            // Example with interval 10: reads of 0 then 400,000, then 400,000 then 900,000, then
            // 900,000 then 900,000 end the wait after about 30 seconds. A file missing on both
            // reads has length 0 twice and also ends it.
            while (previousSize != currentSize) {
                previousSize = convertedFile.length();

                try {
                    // Wait the configured interval before the next check
                    Thread.sleep(SECOND * time_interval);
                } catch (InterruptedException e) {
                    logger.error("Error! Waiting for ActivePDF moving to output failed.", e);
                }
                currentSize = convertedFile.length();
            }
        }
        // The error file wins when both files appeared in the same round.
        if (error) {
            throw new Exception("ActivePDFFormat:GeneratePDF() File was not converted");

        }
        // Reached when no file appeared within delay rounds; the input then stays in the scan
        // folder.
        if (timer >= delay) {
            throw new Exception("ActivePDFFormat:GeneratePDF() Time exceded trying to generate [file] = " + originalFile.getAbsolutePath());

        }
    }

    /**
     * Returns the seconds between size checks. Values above 5 are used as set, while 5 or less and
     * non-numeric text give 10; e.g. 30 gives 30 and 5 gives 10.
     */
    private int getConvertedTimeInterval() {
        int result = 10;
        try {
            String converted_time_interval = RM.getString("Settings", DOCCONVERTER_CONVERTED_TIME_INTERVAL);
            Integer interval = Integer.parseInt(converted_time_interval.trim());
            //just in case a zero value sneaked in the settings table, apply default value
            if (interval > 5) {
                result = interval;
            }

        } catch (NumberFormatException ex) {
            logger.warn("GetConvertedTimeInterval [DOCCONVERTER_CONVERTED_TIME_INTERVAL is not set. Using defaultvalue 10]");
        }
        return result;
    }
}
