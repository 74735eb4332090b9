/*
 * Registers an uploaded picture as its own original format, optionally through an edited copy.
 * createFormat builds a SerializableFileReference from the rotate, autoLevels, cropping and XMP
 * settings. When an edit is requested, it queues an image request that writes a copy to the copies
 * folder; in both cases it then reads image metadata through that same reference. commitFormat
 * must run afterwards on the same instance, because it reads that reference. An edited copy is
 * moved into the repository, given a file reference and followed by a thumbnail task. An unedited
 * original only has its file facts and XMP-derived custom fields saved.
 */
package se.c2.business.entity.fileformats;

import java.io.File;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.c2.AirportContext;
import se.c2.business.asynchronicservices.task.ThumbnailTask;
import se.c2.business.entity.asset.Asset;
import se.c2.business.entity.asset.filereference.FileReference;
import se.c2.business.entity.filerepository.FileRepository;
import se.c2.business.messaging.MessagingFacade;
import se.c2.business.util.BusinessConstants;
import se.c2.business.util.SWDate;
import se.c2.data.implementation.FileSystem;
import se.c2.exceptions.GraphicException;
import se.c2.imaging.ImageServerManager;
import se.c2.util.file.FileUtil;
import se.c2.util.file.MimeTypeMapper;
import se.c2.util.resources.RM;
import se.c2.web.util.Utilities;

public class OriginalPictureFormat extends FileFormatType {

    private static Logger logger = LoggerFactory.getLogger(OriginalPictureFormat.class);

    public static final String CLIPPING_PATH_YES = "YES";
    public static final String CLIPPING_PATH_NO = "NO";
    public static final String ICC_PROFILE_YES = "YES";
    public static final String ICC_PROFILE_NO = "NO";
    public static final String IMAGE_STANDARD_LARGE = "LARGE";
    public static final String IMAGE_STANDARD_SMALL = "SMALL";
    public static final String IMAGE_STANDARD_NONE = "NONE";

    /**
     * Copy of the uploaded file's path taken in createFormat; its name and extension feed the
     * copy's output path.
     */
    private CMFile originalFile = null;
    private int rotate = 0;
    private boolean autoLevels = false;
    /**
     * Crop values handed unchanged to the reference; null means no cropping and, with the other
     * flags off, no copy.
     */
    private float[] cropping = null;
    private boolean extractXMP = false;
    private boolean insertXMP = false;
    /**
     * Created by createFormat and read by commitFormat and its helpers, so commitFormat depends on
     * createFormat having run first on this instance.
     */
    private SerializableFileReference sfr = null;
    /**
     * Extension of the edited copy, taken from the original in createFormat; it stays empty when
     * no edit is requested and is then not used.
     */
    private String imgExtension = "";

    public OriginalPictureFormat() {
        super();
    }

    public OriginalPictureFormat(String fileFamily, String fileFormat) {
        setFormat(fileFormat);
        setFamily(fileFamily);
    }

    @Override
    public boolean createFormat(CMFile file) {

        originalFile = new CMFile(file.getAbsolutePath());

        // A fresh reference on every call, so settings from an earlier createFormat are not
        // carried over.
        sfr = new SerializableFileReference();
        sfr.setFileType(MimeTypeMapper.toFamily(originalFile.getName()));
        sfr.setRotate(rotate);
        if (autoLevels) {
            sfr.setAutolevels(true);
        }
        if (cropping != null) {
            sfr.setCropping(cropping);
        }


        sfr.setExtractXMP(extractXMP);
        sfr.setInsertXMP(insertXMP);

        // Edit test, repeated in commitFormat so both methods pick the same branch. Only a
        // positive rotation counts, so rotate 0 or below with no cropping, no auto levels and no
        // XMP insertion keeps the untouched original. extractXMP alone does not trigger a copy.
        if (rotate > 0 || cropping != null || autoLevels || sfr.getInsertXMP()) {


            //the extension of the image is the same as the original image
            imgExtension = originalFile.getExtension();
            String imageGenerationFolder = RM.getString("Settings", "ImageGenerationDirectory");
            String outputFolder = imageGenerationFolder + File.separatorChar + "copies";
            // Example: format "7" and original "photo" give
            // <ImageGenerationDirectory>/copies/$7_photo followed by imgExtension; commitFormat
            // later takes the copy from this same path.
            sfr.setOutputPath(outputFolder + File.separatorChar + "$" + format + "_"
                    + originalFile.getNameWithoutExtension() + imgExtension);
            logger.debug("CreateFormat [autolevels] " + autoLevels);
            logger.debug("CreateFormat [family] = " + family);
            logger.debug("CreateFormat [format] = " + format);
            logger.debug("CreateFormat [destination format] = " + imgExtension);

            try {
                sfr.setLocationMode("@SAME");
                sfr.setFileType(fileType);
                sfr.setInputPath(originalFile.getAbsolutePath());
                // Family is set to the format value, as PictureFormat also does.
                sfr.setFamily(format);
                sfr.setFormat(format);
                // A GraphicException here is only logged; createFormat still returns true and
                // commitFormat will still look for the copy at the output path.
                ImageRequestConcentrator.addImageRequest(sfr);
                logger.debug("CreateFormat [output path] = " + sfr.getOutputPath() + "");
            } catch (GraphicException e) {
                logger.error("Error creating original format", e);
            }

        }



        // Get image metadata
        try {
            // Set again because the unedited branch never set an input path; setFileInformation
            // later reads width, height, mode and resolution from this same sfr.
            sfr.setInputPath(originalFile.getAbsolutePath());
            ImageServerManager.getImageMetadata(sfr, fileType);
            logger.debug("OriginalFormat::createFormat [family] = " + family);
            logger.debug("OriginalFormat::createFormat [format] = " + format);
        } catch (GraphicException ex) {
            logger.error("Error creating thubmnail: " + format, ex);
        }

        // Always true; queueing and metadata errors are only logged.
        return true;
    }

    @Override
    public boolean commitFormat(Asset asset, String insertedBy) {
        boolean ok = true;


        if (rotate > 0 || cropping != null || autoLevels || sfr.getInsertXMP()) {
            //When an image is edited in any way the generated copy
            //is renamed to "format_assetId.ext" and moved to
            //its final storage folder in the file repository:

            String path = sfr.getOutputPath();
            File file = new File(path);
            String finalStorage = getFinalStorage();
            // Target name is format_assetId plus the copy's extension, e.g. format "7" and asset
            // 42 give <repository>/7_42 followed by imgExtension.
            String newlocation = finalStorage + File.separatorChar + format + "_" + asset.getAssetId() + imgExtension;
            File formatLocation = new File(newlocation);

            logger.debug("CommitFormat [extension] = " + imgExtension);
            logger.debug("CommitFormat [source path] = " + file.getAbsolutePath());
            logger.debug("CommitFormat [target path] = " + newlocation);

            // A failed move is only logged here; the reference step still runs and
            // createFileReference then logs the failure instead of saving.
            ok = FileSystem.moveFile(file.getAbsolutePath(), formatLocation.getAbsolutePath());
            if (!ok) {
                logger.debug("CommitFormat - Error moving file to final storage folder");
            }
            try {
                // On regeneration an existing reference with a UNC location is updated in place; a
                // missing one, or one without location, is created.
                FileReference fr = AirportContext.context().getAssetManager().loadFileReference(asset.getAssetId(), format);
                if (fr == null || fr.getUNCLocation() == null) {
                    createFileReference(asset, ok, file, formatLocation);
                } else {
                    AirportContext.context().getAssetManager().updateFileReference(fr);
                }
            } catch (NumberFormatException e) {
                logger.error("Error creating and saving FileReference object", e);
            }
            //Put the thumbnail task on the upload queue.
            MessagingFacade.sendTask(createThumbnailTask(asset),
                    RM.getString("QueueSettings", "messaging.UploadQueue.name"), 0);
        } else {
            // The image was not edited, so no copy is stored here;
            // only the file information and metadata are saved.

            setFileInformation(asset, insertedBy);


            //set custom hard facts from the inserting table
            try {
                // Any exception from the custom hard facts is caught so the XMP fields below are
                // still processed.
                CustomHardFacts customHardFacts = new CustomHardFacts(family);
                customHardFacts.setCustomHardFacts(asset.getCustomFields().getCustomFieldValues());
            } catch (Exception e) {
                logger.error("Error setting custom hard facts", e);
            }

            // Extract some CustomFields stored in XMP
            try {
                extractCustomStringXMPMetadata(asset);
                extractCustomListXMPMetadata(asset);
                
                // A NumberFormatException from an XMP mapping ends the extraction early and skips
                // saveAllCustomFields, so none of the custom fields set here are saved.
                asset.saveAllCustomFields();
            } catch (NumberFormatException e) {
                logger.error("Error saving custom fields", e);
            }
        }

        // False only when the edited copy could not be moved; the unedited branch always returns
        // true.
        return ok;
    }

    /**
     * Loads the hard facts, then writes insertion date, file name, type, size in KB and inserting
     * user. It also writes fixed NO flags for clipping path and ICC profile, plus width, height,
     * colour mode and resolution taken from sfr as filled during createFormat, each number passed
     * through Utilities.round with 2.
     */
    private void setFileInformation(Asset asset, String insertedBy) {

        loadHardFacts(asset); // In FileFormatType.java
        asset.setCustomFieldValue(BusinessConstants.INSERTION_DATE,
                asset.getCustomFieldCode(BusinessConstants.INSERTION_DATE,
                new SWDate(System.currentTimeMillis()).toString()));

        // uploadedFile is inherited from FileFormatType
        asset.setCustomFieldValue(BusinessConstants.FILE_NAME,
                asset.getCustomFieldValue(BusinessConstants.FILE_NAME, uploadedFile.getName()));
        
        asset.setCustomFieldValue(BusinessConstants.FILE_TYPE,
                asset.getCustomFieldCode(BusinessConstants.FILE_TYPE, fileType));
        asset.setCustomFieldValue(BusinessConstants.SIZE, "" + FileUtil.getKBSize(uploadedFile.size()));

        asset.setCustomFieldValue(BusinessConstants.INSERTION_BY, insertedBy);

        // Both flags are written as NO on every call.
        asset.setCustomFieldValue(BusinessConstants.CLIPPING_PATH, CLIPPING_PATH_NO);
        asset.setCustomFieldValue(BusinessConstants.ICC_PROFILE, ICC_PROFILE_NO);

        asset.setCustomFieldValue(BusinessConstants.WIDTH, "" + Utilities.round(sfr.getWidth(), 2));
        asset.setCustomFieldValue(BusinessConstants.HEIGHT, "" + Utilities.round(sfr.getHeight(), 2));
        asset.setCustomFieldValue(BusinessConstants.COLOR, sfr.getMode());
        asset.setCustomFieldValue(BusinessConstants.RESOLUTION, "" + Utilities.round(sfr.getResolution(), 2));
    }

    /**
     * Final and empty, so parameter maps have no effect on this format or its subclasses.
     */
    @Override
    public final void setParameters(Map prop) {
    }

    public float[] getCropping() {
        return cropping;
    }

    public void setCropping(float[] crop) {
        this.cropping = crop;
    }

    /**
     * The format string doubles as the repository id: "7" looks up repository 7 and returns its
     * absolute UNC path. A non-numeric format is logged and null is returned.
     */
    private String getFinalStorage() {

        String result = null;
        try {
            int fmt = (new Integer(format)).intValue();
            FileRepository file =
                    AirportContext.context().getFileRepositoryManager().getFileRepository(fmt);
            result = file.getAbsoluteUNC();
        } catch (NumberFormatException e) {
            logger.debug("Error getting final storage folder for format " + format, e);
        }

        return result;
    }

    /**
     * Path id is the numeric format. When the move failed, nothing is saved; a save result other
     * than 1 falls back to updating the same reference.
     */
    private void createFileReference(Asset asset, boolean ok, File file, File formatLocation) throws NumberFormatException {
        FileReference fr = new FileReference(asset.getAssetId(), format);
        fr.setFileExtension(imgExtension);
        fr.setPathId(Integer.parseInt(format));
        if (ok) {
            int result = AirportContext.context().getAssetManager().saveFileReference(fr);
            if (result != 1) {
                AirportContext.context().getAssetManager().updateFileReference(fr);
            }
        } else {
            logger.error("error moving file " + file.getAbsolutePath() + " to " + formatLocation);
        }
    }

    /**
     * For each XMP entry with a non-empty value, the key is looked up in the XMP resource section.
     * A non-empty mapping is parsed as a custom field id and the value is inserted under "Free";
     * unmapped keys are skipped. Nothing happens unless extractXMP was set before createFormat. A
     * non-numeric mapping throws NumberFormatException to commitFormat.
     */
    private void extractCustomStringXMPMetadata(Asset asset) throws NumberFormatException {
        // Extract some CustomFields stored in XMP
        Map<String, String> customStringXMPMetadata = sfr.getCustomStringXMPMetadata();

        if (sfr.getExtractXMP() && customStringXMPMetadata != null) {

            Integer cf;
            String key;
            String value;

            for (String k : customStringXMPMetadata.keySet()) {
                key = k;
                value = customStringXMPMetadata.get(k);
                if (!value.isEmpty()) {
                    if (RM.getString("XMP", key) != null && RM.getString("XMP", key).length() > 0) {
                        cf = new Integer(RM.getString("XMP", key));
                        asset.insertCFValue("Free", cf, value);
                    }
                }
            }
        }
    }

    /**
     * Same mapping as for string fields, applied to the list metadata map; both use the XMP
     * resource section, so an equal key resolves to the same custom field id.
     */
    private void extractCustomListXMPMetadata(Asset asset) throws NumberFormatException {
        // Extract some CustomFields stored in XMP
        Map<String, String> customListXMPMetadata = sfr.getCustomListXMPMetadata();

        if (sfr.getExtractXMP() && customListXMPMetadata != null) {

            Integer cf;
            String key;
            String value;

            for (String k : customListXMPMetadata.keySet()) {
                key = k;
                value = customListXMPMetadata.get(k);
                if (!value.isEmpty()) {
                    if (RM.getString("XMP", key) != null && RM.getString("XMP", key).length() > 0) {
                        cf = new Integer(RM.getString("XMP", key));
                        asset.insertCFValue("Free", cf, value);
                    }
                }
            }
            
        }
    }

    /**
     * The task is named after the file in the asset's format "5" path and carries no format list;
     * commitFormat sends it to the upload queue with 0 as last argument.
     */
    private ThumbnailTask createThumbnailTask(Asset asset) {
        ThumbnailTask task = new ThumbnailTask(new File(asset.getPath("5")).getName());
        task.setApplicationPath(RM.getSystemPath());
        task.setLocale(RM.getLocale());
        task.setInsertedBy(asset.getCustomFieldCode(BusinessConstants.INSERTION_BY));
        task.setAssetId(asset.getAssetId());
        task.setFormats(null);
        return task;
    }

    /**
     * Only values above 0 count as an edit; it must be set before createFormat, which copies it
     * into sfr.
     */
    public void setRotate(int value) {
        this.rotate = value;
    }

    public int getRotate() {
        return this.rotate;
    }

    /**
     * Must be set before createFormat; true forces an edited copy.
     */
    public void setAutoLevels(boolean value) {
        this.autoLevels = value;
    }

    public boolean getAutoLevels() {
        return this.autoLevels;
    }

    public boolean getExtractXMP() {
        return this.extractXMP;
    }

    /**
     * Only decides whether commitFormat reads XMP custom fields; it must be set before
     * createFormat, which copies it into sfr.
     */
    public void setExtractXMP(boolean value) {
        this.extractXMP = value;
    }

    /**
     * When true inserts the inserted XMP data in the image XMP tag.
     *
     * @return the insertXMP
     * @see OriginalPictureFormat#setInsertXMP(boolean)
     */
    public boolean getInsertXMP() {
        return insertXMP;
    }

    /**
     * When true inserts the inserted XMP data in the image XMP tag.
     *
     * @param value the value to set
     */
    public void setInsertXMP(boolean value) {
        this.insertXMP = value;
    }
}
