/*
 * Converts an uploaded file to PDF through hot folders and stores the result as a repository
 * format. createFormat drops the file into the configured scan folder, waits for a PDF in the
 * converted folder and moves it into the copies folder, repointing the shared CMFile at it.
 * commitFormat then moves that PDF into the repository folder of the numeric format and records a
 * file reference. A null originalFile, left by a conversion that produced no PDF, makes
 * commitFormat return false without touching anything.
 */
package se.c2.business.entity.fileformats;

import com.google.common.base.Strings;

import java.io.File;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.c2.AirportContext;
import se.c2.business.entity.asset.Asset;
import se.c2.business.entity.asset.filereference.FileReference;
import se.c2.business.entity.filerepository.FileRepository;
import se.c2.core.HotFolderProcess;
import se.c2.util.file.FileUtil;
import se.c2.util.resources.RM;

/**
 * Converts an uploaded file to PDF through the PitStop hot folders.
 */
public class PitStopFormat extends FileFormatType {

    private static Logger logger = LoggerFactory.getLogger(PitStopFormat.class);
    /**
     * Set by createFormat to the converted PDF on success and to null when no PDF was produced;
     * commitFormat moves whatever it points at.
     */
    private CMFile originalFile;
    public static final String PDFCONVERTER_SCAN_DIRECTORY = "PdfConverter_ScanDirectory";
    public static final String PDFCONVERTER_ERROR_DIRECTORY = "PdfConverter_ErrorDirectory";
    public static final String PDFCONVERTER_CONVERTED_DIRECTORY = "PdfConverter_ConvertedDirectory";
    public static final String PDFCONVERTER_TIME_OUT = "PdfConverter_TimeOut";

    public PitStopFormat() {
        super();
    }

    public PitStopFormat(String family, String format) {
        this.format = format;
        this.family = family;
    }

    /**
     * Creates the copies folder under ImageGenerationDirectory when missing; mkdir creates only
     * one level, so the parent must already exist.
     */
    private String getImageGenerationFolder() {
        String imageGenerationFolder = RM.getString("Settings", "ImageGenerationDirectory");
        File ocFolder = new File(imageGenerationFolder, "copies");
        if (!ocFolder.isDirectory()) {
            ocFolder.mkdir();
        }
        return ocFolder.getAbsolutePath();
    }

    @Override
    public boolean createFormat(CMFile file) {
        boolean ok = true;

        this.originalFile = file;
        String scanFolder = RM.getString("Settings", PDFCONVERTER_SCAN_DIRECTORY);
        String errorFolder = RM.getString("Settings", PDFCONVERTER_ERROR_DIRECTORY);
        String convertedFolder = RM.getString("Settings", PDFCONVERTER_CONVERTED_DIRECTORY);

        logger.info("CreateFormat [Format] = " + format);
        logger.info("CreateFormat [OriginalCopiesFolder] = " + getImageGenerationFolder());

        try {
            // The converted PDF is stored in the copies folder under the uploaded file's own name,
            // extension included.
            String destinationFile = getImageGenerationFolder() + File.separatorChar + file.getName();
            if (generatePDF(originalFile.getFile(), scanFolder, convertedFolder, errorFolder, destinationFile)) {
                // From here the CMFile passed in refers to the PDF in the copies folder, so the
                // caller's object changes too.
                file.updateInternalData(destinationFile);
                originalFile = file;
            } else {
                ok = false;
                // No PDF to commit; commitFormat then neither moves a file nor records a reference.
                originalFile = null;
                logger.error("Error processing Pitstop format! [PDF not produced] = " + destinationFile);
            }
        } catch (Exception e) {
            //move those not be properly recognized
            ok = false;
            String notRecognizedFolder = RM.getString("Settings", "NotRecognizedDirectory");
            logger.error("Error processing Pitstop format!"
                    + " [Original file moved to] = " + notRecognizedFolder, e);
            // Any exception lands here, including a non-numeric timeout setting. The file is taken
            // to be in the error folder under its own name and is moved from there to
            // NotRecognizedDirectory.
            originalFile.updateInternalData(errorFolder + File.separatorChar + originalFile.getName());
            originalFile.move(notRecognizedFolder + File.separatorChar + originalFile.getName());
        }

        return ok;
    }

    @Override
    public boolean commitFormat(Asset asset, String insertedBy) {

        // Null after a conversion that produced no PDF.
        if (originalFile == null) {
            return false;
        }
        boolean ok = true;
        String pdfStorageFolder = "";

        try {
            // A non-numeric format is logged and leaves the folder empty; the move below still
            // runs.
            FileRepository file =
                    AirportContext.context().getFileRepositoryManager().getFileRepository(new Integer(format));
            pdfStorageFolder = file.getAbsoluteUNC();

        } catch (NumberFormatException e) {
            logger.error("CommitFormat [Exception getting final storage folder from one properties file]"
                    + "[Format]" + format, e);
        }

        logger.info("CommitFormat [moving pdf to final PDF storage folder]");
        logger.info("CommitFormat [file to move] = " + originalFile.getAbsolutePath());

        // Example: format "7" and asset 42 give <repository>/7_42.pdf.
        String pdfFile = pdfStorageFolder + File.separatorChar + format + "_" + asset.getAssetId() + ".pdf";
        ok = originalFile.move(pdfFile);

        logger.info("CommitFormat [PDF final storage] = " + pdfFile);
        logger.info("CommitFormat [move to storage] = " + ok);

        try {
            FileReference fr = AirportContext.context().getAssetManager().loadFileReference(asset.getAssetId(), format);
            if (fr == null || fr.getUNCLocation() == null) {
                // A new reference gets the fixed value 11 as both format and path id, and its save
                // result is not checked; an existing one is updated.
                fr = new FileReference(asset.getAssetId(), "11");
                fr.setPathId(new Integer("11"));
                fr.setFileExtension(".pdf");
                AirportContext.context().getAssetManager().saveFileReference(fr);
            } else {
                AirportContext.context().getAssetManager().updateFileReference(fr);
            }

        } catch (NumberFormatException e) {
            logger.error("PitStopFormat:CommitFormat [Exception creating and saving FileReference object]", e);
        }


        return ok;
    }

    /**
     * Launches PDF process.
     *
     * @param originalFile
     * @param scanFolder to set the jobs on.
     * @param convertedFolder
     * @param errorFolder
     * @param destinationFile
     * @throws Exception
     */
    public boolean generatePDF(File originalFile, String scanFolder, String convertedFolder, String errorFolder, String destinationFile) throws Exception {

        String originalFileName = originalFile.getName();

        // Input goes into the scan folder under its own name. The result is expected in the
        // converted folder as the name without extension plus .pdf, e.g. report.docx gives
        // report.pdf.
        File inputFolderFile = new File(scanFolder + File.separatorChar + originalFileName);
        File outputFolderFile = new File(convertedFolder + File.separatorChar + UtilTask.withoutExtention(originalFileName) + ".pdf");

        String delayString = RM.getString("Settings", PDFCONVERTER_TIME_OUT);
        // The timeout setting is used as a retry count, 220 when unset or empty; a non-numeric
        // value throws NumberFormatException to createFormat.
        int delay = Strings.isNullOrEmpty(delayString) ? 220 : Integer.valueOf(delayString);

        HotFolderProcess hotFolderProcess = new HotFolderProcess();
        hotFolderProcess.setNoOfRetries(delay);
        // Waiting spans up to the retry count times this delay, e.g. 220 × 10000 with the default.
        hotFolderProcess.setRetryDelay(10000);

        if (hotFolderProcess.processFile(originalFile, inputFolderFile, outputFolderFile)) {
            // Ten tries, 3000 apart, to move the PDF to its destination; false from either step
            // makes the method return false.
            if (FileUtil.moveFileWithRetry(outputFolderFile, new File(destinationFile), 10, 3000)) { // it has been produced ...
                return true;
            }
        }

        return false;
    }

    @Override
    public void setParameters(Map prop) {
    }
}
