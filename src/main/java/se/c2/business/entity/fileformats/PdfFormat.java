/*
 * Stores an uploaded PDF unchanged as a repository format. createFormat only remembers the file.
 * commitFormat, which must follow it, copies that file into the repository folder whose id is the
 * numeric format and records a file reference for the asset.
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

public class PdfFormat extends FileFormatType {

    private static Logger logger = LoggerFactory.getLogger(PdfFormat.class);
    private CMFile originalFile;

    public PdfFormat() {
        super();
    }

    public PdfFormat(String family, String format) {
        setFamily(family);
        setFormat(format);
    }

    @Override
    public boolean createFormat(CMFile file) {
        // The file is kept as passed, not copied, so it must still exist when commitFormat runs.
        this.originalFile = file;
        return true;
    }

    @Override
    public boolean commitFormat(Asset asset, String insertedBy) {

        boolean ok = true;
        String pdfFolder = "";

        try {
            // A non-numeric format is logged and leaves pdfFolder empty; the copy below still
            // runs.
            FileRepository file =
                    AirportContext.context().getFileRepositoryManager().getFileRepository(new Integer(format));
            pdfFolder = file.getAbsoluteUNC();

        } catch (NumberFormatException e) {
            logger.error("Exception getting final storage folder from one properties file. [format] = " + format, e);
        }


        // Example: format "7" and asset 42 give <repository>/7_42.pdf.
        FileSystem.copy_File(originalFile.getAbsolutePath(), pdfFolder + File.separatorChar + format + "_"
                + asset.getAssetId() + ".pdf");

        try {
            FileReference fr = AirportContext.context().getAssetManager().loadFileReference(asset.getAssetId(), format);
            if (fr == null || fr.getUNCLocation() == null) {

                fr = new FileReference(asset.getAssetId(), format);
                // Path id is fixed at 11 here, whatever the format.
                fr.setPathId(new Integer("11"));
                fr.setFileExtension(".pdf");
                // A save result other than 1 falls back to updating the same reference.
                int result = AirportContext.context().getAssetManager().saveFileReference(fr);
                if (result != 1) {
                    AirportContext.context().getAssetManager().updateFileReference(fr);
                }
            } else {
                AirportContext.context().getAssetManager().updateFileReference(fr);
            }

        } catch (NumberFormatException e) {
            logger.error("Error creating and saving FileReference object", e);
        }

        // Always true; copy and reference errors do not change it.
        return ok;
    }

    @Override
    public void setParameters(Map prop) {
    }
}
