/*
 * Produces a derived picture format from an uploaded image by queueing an image request built from
 * the properties preset for this format. createFormat fills the shared SerializableFileReference
 * only on its first call, choosing the output extension and a temporary path in the copies folder,
 * and then queues the request. commitFormat needs that reference: it moves the generated file into
 * the format's repository folder and creates or updates the file reference. For format 13 it also
 * generates Zoomify output.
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
import se.c2.exceptions.GraphicException;
import se.c2.imaging.ZoomifyFormat;
import se.c2.util.resources.RM;

public class PictureFormat extends FileFormatType {

    private static Logger logger = LoggerFactory.getLogger(PictureFormat.class);
    private SerializableFileReference serializableFileReference;

    /**
     * Default extension, kept when no outFormat is configured for the format.
     */
    private String imgExtension = ".jpg";
    /**
     * Applied only when createFormat first builds the reference; later changes do not reach an
     * existing reference.
     */
    private int rotate = 0;

    public PictureFormat() {
        super();
    }

    public PictureFormat(String family, String format) {
        this.family = family;
        this.format = format;
    }

    @Override
    public boolean createFormat(CMFile file) {
        logger.info("*********** PictureFormat.createFormat ******************");

        // Built once per instance; later calls reuse the same preset, rotation, extension and
        // output path and only queue the request again.
        if (this.serializableFileReference == null) {
            PropertiesSetting ps = new PropertiesSetting();
            this.serializableFileReference = ps.getFormat(format);

            if (serializableFileReference == null) {
                // No preset for this format: nothing is queued, and commitFormat will return false
                // as well.
                return false;
            }

            // Set rotation
            this.serializableFileReference.setRotate(rotate);

            // set the image extension to use

            setImgExtension(whatIsTheImageFormatToUse());

            String imageGenerationFolder = RM.getString("Settings", "ImageGenerationDirectory");
            String outputFolder = imageGenerationFolder + File.separatorChar + "copies";
            // Example: format "7" with no outFormat and original "photo.tif" gives
            // <ImageGenerationDirectory>/copies/$7_photo.jpg.
            String outPutPath = outputFolder + File.separatorChar + "$" + format + "_"
                    + file.getNameWithoutExtension() + this.getImgExtension();

            logger.info("CreateFormat [ImageGenerationDirectory] = " + imageGenerationFolder + " [OutPutPath] = " + outPutPath);
            this.serializableFileReference.setOutputPath(outPutPath);
        }

        logger.info("CreateFormat [Family] = " + family + " [Format] = " + format + " [Img Extension] = " + this.getImgExtension());

        return imageGenerationProcess(file);
    }

    @Override
    public boolean commitFormat(Asset asset, String insertedBy) {

        // Null when createFormat never ran or found no preset.
        if (this.serializableFileReference == null) {
            // TODO log the problem here!
            return false;
        }
        logger.info("*********** commitFormat ******************");

        boolean ok = true;
        try {
            String path = serializableFileReference.getOutputPath();
            File file = new File(path);

            String finalStorage = getFinalStorage();
            String newlocation = finalStorage + File.separatorChar + format + "_" + asset.getAssetId()
                    + this.getImgExtension();
            File formatLocation = new File(newlocation);
            String absolutePath = file.getAbsolutePath();
            logger.info("CommitFormat [source path] = " + absolutePath + " [target path] = " + newlocation);
            ok = FileSystem.moveFile(absolutePath, formatLocation.getAbsolutePath(),true);

            // A failed move becomes an exception, so the reference and Zoomify steps are skipped
            // and false is returned.
            if (!ok) {
                throw new Exception("Error! Couldn't move format to storage folder.");

            }

            // on regeneration the existing file reference is updated
            FileReference fr = AirportContext.context().getAssetManager().
                    loadFileReference(asset.getAssetId(), format);
            // Regeneration reuses a reference that already has a location. Otherwise a new one
            // with the numeric format as path id is saved, falling back to an update when the save
            // result is not 1.
            if (fr == null || fr.getUNCLocation() == null) {

                fr = new FileReference(asset.getAssetId(), format);
                fr.setFileExtension(this.getImgExtension());
                Integer pathId = new Integer(format);
                fr.setPathId(pathId);
                int result = AirportContext.context().getAssetManager().saveFileReference(fr);
                if (result != 1) {
                    AirportContext.context().getAssetManager().updateFileReference(fr);
                }
            } else {
                AirportContext.context().getAssetManager().updateFileReference(fr);
            }


            // Format 13 also gets Zoomify output from the committed file, under the parent of the
            // ImagePump OutputDir; its failure is only logged and does not change the result.
            if (Integer.parseInt(format) == 13) {
                //Create Zoomify format just after commiting it to the repository
                try {
                    File repo = new File(RM.getString("ImagePump", "OutputDir")).getParentFile();
                    File zoomExe = new File(RM.getString("ImagePump", "exePath"));
                    ZoomifyFormat zf = new ZoomifyFormat(repo, zoomExe);
                    zf.generate(new File(asset.getRealPath("13")), asset.getAssetId(), true);
                } catch (Exception e) {
                    logger.error("Error creating zoomify format for " + asset.getAssetId(), e);
                }
            }

        } catch (Exception e) {
            logger.error("Error commiting [format] " + format + "for [asset] "
                    + ((asset == null) ? "NULL" : asset.getAssetId()), e);
        }
        // Stays true when an exception other than the failed move occurs, for example while saving
        // the reference.
        return ok;
    }

    /**
     * Looks up the repository whose id is the numeric format and returns its UNC path, or null
     * when the format is not numeric.
     */
    private String getFinalStorage() {
        String result = null;
        String numberFormat = this.format;

        try {
            FileRepository file =
                    AirportContext.context().getFileRepositoryManager().getFileRepository(new Integer(numberFormat));
            result = file.getAbsoluteUNC();
        } catch (NumberFormatException e) {
            logger.error("Error! Cant load UNC path to storage " + "for [format] " + this.format, e);
        }
        return result;
    }

    @Override
    public void setParameters(Map prop) {
    }

    public void setRotate(int value) {
        this.rotate = value;
    }

    public int getRotate() {
        return this.rotate;
    }

    private boolean imageGenerationProcess(CMFile originalFile) {
        boolean ok = true;

        try {


            serializableFileReference.setFileType(this.fileType);
            serializableFileReference.setInputPath(originalFile.getAbsolutePath());

            serializableFileReference.setFamily(this.format);
            ImageRequestConcentrator.addImageRequest(serializableFileReference); // Puts an image request in the queue.

        } catch (GraphicException e) {
            // The request was not queued, so createFormat reports false.
            ok = false;
            logger.error("Image generation error [original file] = " + originalFile.getAbsolutePath(), e);
        }

        return ok;
    }

    /**
     * Example: a GraphicOptions entry "7.outFormat" set to ".png" makes the copy end in .png. With
     * no entry, or an empty one, the current extension is kept: ".jpg" unless setImgExtension
     * changed it.
     */
    private String whatIsTheImageFormatToUse() {

        // The configured output format is used; otherwise the current extension is kept.
        String outFormat = RM.getString("GraphicOptions", this.format + ".outFormat");
        logger.debug("WhatIsTheImageFormatToUse [GraphicOptions."
                + this.format + ".outFormat] = " + outFormat);

        if (outFormat == null
                || outFormat.isEmpty()) {
            return getImgExtension();
        } else {
            return outFormat;
        }
    }

    /**
     * @return the imgExtension
     */
    public String getImgExtension() {
        return imgExtension;
    }

    /**
     * @param imgExtension the imgExtension to set
     */
    public void setImgExtension(String imgExtension) {
        this.imgExtension = imgExtension;
    }
}
