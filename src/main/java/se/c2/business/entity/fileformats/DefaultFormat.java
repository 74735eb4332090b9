/*
 * Stores an uploaded file as one format with no preview work. createFormat only remembers the
 * given file. commitFormat later fills the standard hard facts on the asset, saves its custom
 * fields, moves the uploaded file into repository 5 and records a file reference. createFormat
 * must run before commitFormat, because setHardFacts reads name, path and size from the remembered
 * file. The mime type and the storage name come from uploadedFile, which is set through the base
 * class.
 */
package se.c2.business.entity.fileformats;

import java.util.Map;

import org.apache.commons.io.FilenameUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.c2.AirportContext;
import se.c2.business.customfieldvalue.CustomFieldValueCollection;
import se.c2.business.entity.asset.Asset;
import se.c2.business.entity.asset.filereference.FileReference;
import se.c2.business.entity.filerepository.FileRepository;
import se.c2.business.util.BusinessConstants;
import se.c2.business.util.SWDate;
import se.c2.util.file.MimeTypeMapper;

public class DefaultFormat extends FileFormatType {

    private CMFile originalFile;
    private static Logger logger = LoggerFactory.getLogger(DefaultFormat .class);

    /**
     * No-arg constructor lets FileFormatType.getInstance create this class by reflection; format
     * and family are then set through the base setters.
     */
    public DefaultFormat() {
    }

    public DefaultFormat(String family, String format) {
        this.format = format;
        this.family = family;
    }

    @Override
    public boolean createFormat(CMFile file) {
        originalFile = file;
        return true;
    }

    @Override
    public boolean commitFormat(Asset asset, String insertedBy) {
        boolean ok = true;
        // The mime type comes from the uploaded file's name, not from the file passed to
        // createFormat.
        this.fileType = MimeTypeMapper.toMimeType(uploadedFile.getName());
        setHardFacts(asset, fileType, insertedBy);

        // A failed save ends the commit before the file is moved or the reference saved.
        try {
            asset.saveAllCustomFields();
        } catch (Exception e) {
            logger.error("Error! Failed saving customfields to database", e);
            return false;
        }

        // The storage folder and the saved reference both use repository id 5, so the reference
        // path id matches where the file was moved.
        FileRepository file = AirportContext.context().getFileRepositoryManager().getFileRepository(new Integer("5"));
		String storageFolder = file.getAbsoluteUNC();

        String extension = FilenameUtils.getExtension(uploadedFile.getName());
        // Target name is format, underscore, asset id and extension; format "5", asset 42 and
        // "a.tif" give storageFolder + "5_42.tif". The folder string is prefixed directly, so it
        // must already end with a separator.
        String newlocation = storageFolder + format + "_" + asset.getAssetId() + (extension != null ? ("." + extension) : "");
        if (uploadedFile != null) {
            // Move the uploaded file to the storage folder
            ok = uploadedFile.move(newlocation);
            // A failed move is only logged; ok becomes false and the reference below is still
            // saved.
            if (!ok) {
                logger.warn("CommitFormat The original file was not moved to storage folder");
            }
        } else {
            logger.warn("CommitFormat UploadedFile is null..original file was not moved to storage");
        }

        // Save a reference to the new file
		try {
			//Save Original
			FileReference fr = new FileReference(asset.getAssetId(), format);
			fr.setPathId(new Integer("5"));
			fr.setFileExtension("");

			AirportContext.context().getAssetManager().saveFileReference(fr);
		} catch (NumberFormatException e) {
			logger.error("Error commiting [format] "+format+"for [asset] "+asset.getAssetId(), e);
		}
	
        // False only when the custom field save failed or the move returned false; reference
        // saving does not change the result.
        return ok;
    }

    @Override
    public void setParameters(Map properties) {
    }

    /**
     * Values already stored on the asset win: an existing file name or insertion date is kept, and
     * only missing ones fall back to the original file's name and the current time.
     */
    private void setHardFacts(Asset asset, String fileType, String insertedBy) {
        String fileName = asset.getCustomFieldValue(BusinessConstants.FILE_NAME);
        if (fileName == null) {
            fileName = originalFile.getName();
        }
        String filePath = originalFile.getAbsolutePath();
        SWDate now = new SWDate(System.currentTimeMillis());
        String insertionDate = asset.getCustomFieldCode(BusinessConstants.INSERTION_DATE);
        if (insertionDate == null) {
            insertionDate = now.toString();
        }
        // Size is whole kilobytes by integer division, so 1,500 bytes give "1" and anything under
        // 1,024 bytes gives "0".
        long dsize = originalFile.size() / 1024;
        String size = dsize + "";

        logger.debug("SetHardFacts [fileName] = " + fileName);
        logger.debug("SetHardFacts [filePath] = " + filePath);
        logger.debug("SetHardFacts [size (kb)] = " + size);
        logger.debug("SetHardFacts [fileType] = " + fileType);

        try {
            // Loading the hard-fact fields first fills the asset's collection so the set calls
            // below update loaded values; a loading failure is logged and the values are still
            // set.
            loadHardFacts(asset);
        } catch (Exception e) {
            logger.error("Error loading hardfacts!", e);
        }

        CustomFieldValueCollection hFactsCollection = asset.getCustomFields().getCustomFieldValues();
        try {
            hFactsCollection.setCustomFieldValue(BusinessConstants.SIZE, size);
            hFactsCollection.setCustomFieldValue(BusinessConstants.INSERTION_DATE, insertionDate);
            hFactsCollection.setCustomFieldValue(BusinessConstants.FILE_NAME, fileName);
            hFactsCollection.setCustomFieldValue(BusinessConstants.INSERTION_BY, insertedBy);

        } catch (Exception cfe) {
            logger.error("Error! Couln't set hardfacts", cfe);
        }

    }
}
