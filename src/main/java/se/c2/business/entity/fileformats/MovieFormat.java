/*
 * Handles movie files. createFormat remembers the file. commitFormat fills the standard and
 * movie-specific hard facts, applies the family's configured custom hard facts and saves the
 * asset's fields. It then starts preview work by file type label, copies the file into repository
 * 3 and records references for this format and for 3. Failures in the hard-fact, preview and
 * reference steps are logged and the commit continues; the returned flag is false only when saving
 * the fields failed. Both originalFile and uploadedFile are read, so both must be set before
 * commitFormat.
 */
package se.c2.business.entity.fileformats;

import com.google.common.base.Strings;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.c2.AirportContext;
import se.c2.business.customfieldvalue.CustomFieldValueCollection;
import se.c2.business.entity.asset.Asset;
import se.c2.business.entity.asset.filereference.FileReference;
import se.c2.business.entity.filerepository.FileRepository;
import se.c2.business.util.BusinessConstants;
import se.c2.business.util.SWDate;
import se.c2.data.implementation.FileSystem;
import se.c2.imaging.leadtools.LeadtoolsController;
import se.c2.imaging.photoshop.photoshop6_0.jdk2.Imagen;
import se.c2.util.VersioningUtils;
import se.c2.util.file.MimeTypeMapper;
import se.c2.util.resources.RM;

/**
 * Movie format
 * Serverside preview
 * Retrive hard facts
 */
public final class MovieFormat extends FileFormatType {

    private CMFile originalFile;
    /**
     * Frame paths keyed frame_0 to frame_10 read by the QuickTime path; frame_0 is the source of
     * each thumbnail and is deleted afterwards.
     */
    private final Map<String, String> moviePreviews = new HashMap<>();
    private static Logger logger = LoggerFactory.getLogger(MovieFormat.class);
    /**
     * Reader used by setHardFacts to extract codec, size and timing values from the stored movie.
     */
    MovieMetaData videoMetaData = new MovieMetaData();

    public MovieFormat() {
    }

    public MovieFormat(String family, String format) {
        setFormat(format);
        setFamily(family);
    }

    @Override
    public boolean createFormat(CMFile file) {
        originalFile = file;
        logger.debug("CreateFormat [family] = " + family);
        logger.debug("CreateFormat [format] = " + format);
        return true;
    }

    @Override
    public boolean commitFormat(Asset asset, String insertedBy) {
        boolean ok = true;
        // The asset's file type label, not a mime type, chooses the preview branch below.
        this.fileType = asset.getFileTypeLabel();
        logger.info("Processing file " + originalFile.getAbsolutePath() + " of file type " + fileType);
        setHardFacts(asset, fileType, insertedBy);

        try {
            // CustomHardFacts reads this family's FamilyAutoIndex keys. For each custom field id
            // it tests the comma-separated criteria in order and sets the result of the first one
            // that is true.
            CustomHardFacts customHardFacts = new CustomHardFacts(family);
            customHardFacts.setCustomHardFacts(asset.getCustomFields().getCustomFieldValues());

        } catch (Exception e) {
            logger.error("Error - setting custom hard facts failed", e);
        }

        // Unlike DefaultFormat, a failed save only clears ok; previews, the copy and the
        // references still run.
        try {
            asset.saveAllCustomFields();
        } catch (Exception e) {
            logger.error("Error - saving all custom fields failed", e);
            ok = false;
        }

        String extension = originalFile.getExtension();
        // An empty extension is derived from the file path through MimeTypeMapper.
        if (extension.isEmpty()) {
            extension = MimeTypeMapper.toExtension(originalFile.getAbsolutePath());
        }

        try {
            switch (fileType) {
                case "Quick_Time_Movie":
                case "Quick_Time_Movie2":
                    createQuickTimePreview(asset);
                    break;
                case "MPEG_Movie":
                case "AVI_Movie":
                case "WindowsMedia_Movie":
                case "WEBM_Movie":
                case "MPEG-4_Movie":
                    createMovieExtractorPreview(asset, extension);
                    break;
                default:
                    // Nothing to do
                    break;
            }
        } catch (Exception e) {
            // The exception itself is not passed to the logger, so only this message records a
            // preview failure.
            logger.error("CreateFormat - Error extracting movie data");
        }

        //Save the original file
        String sketchDir = null;
        FileRepository file = AirportContext.context().getFileRepositoryManager().getFileRepository(new Integer("3"));
        sketchDir = file.getAbsoluteUNC();
        if (sketchDir != null) { // Copy file that was processed to sketch folder
            // The copy target is the repository 3 folder, a separator, "3_", the asset id and the
            // extension appended as is; asset 42 gives a name starting "3_42".
            FileSystem.copy_File(originalFile.getAbsolutePath(), sketchDir + File.separatorChar + "3" + "_" + asset.getAssetId() + extension);

        } else {
            logger.debug("movie file was not moved to sketch folder");
            logger.debug("sketch folder = " + sketchDir);
        }


        // Save a reference to the new file
        try {
            // References are saved for this format and for repository 3, matching the copy above;
            // each call updates an existing reference or creates one.
            saveFileReference(asset.getAssetId(), extension, format);
			saveFileReference(asset.getAssetId(), extension, "3");

        } catch (Exception e) {
            logger.error("Error - Saving fileReference failed", e);
        }
        return ok;
    }

    @Override
    public void setParameters(Map properties) {
    }

    private void setHardFacts(Asset asset, String fileType, String insertedBy) {
        String fileName = asset.getCustomFieldValue(BusinessConstants.FILE_NAME);
        if (fileName == null) {
            // The fallback name comes from uploadedFile, while path and size below come from
            // originalFile.
            fileName = uploadedFile.getName();
        }
        String filePath = originalFile.getAbsolutePath();
        SWDate now = new SWDate(System.currentTimeMillis());
        String insertionDate = asset.getCustomFieldCode(BusinessConstants.INSERTION_DATE);
        if (insertionDate == null) {
            insertionDate = now.toString();
        }
        // Size is whole kilobytes by integer division, so 2,047 bytes give "1".
        long dsize = originalFile.size() / 1024;
        String size = dsize + "";


        logger.debug("SetHardFacts [fileName] = " + fileName);
        logger.debug("SetHardFacts [filePath] = " + filePath);
        logger.debug("SetHardFacts [size (kb)] = " + size);
        logger.debug("SetHardFacts [fileType] = " + fileType);
        logger.debug("SetHardFacts [insertionDate] = " + insertionDate);

        try {
            loadHardFacts(asset);
        } catch (Exception e) {
            logger.error("Error! Loading hardfacts failed.", e);
        }

        CustomFieldValueCollection hFactsCollection = asset.getCustomFields().getCustomFieldValues();
        try {
            hFactsCollection.setCustomFieldValue(BusinessConstants.SIZE, size);
            hFactsCollection.setCustomFieldValue(BusinessConstants.INSERTION_DATE, insertionDate);
            hFactsCollection.setCustomFieldValue(BusinessConstants.FILE_NAME, fileName);
            hFactsCollection.setCustomFieldValue(BusinessConstants.INSERTION_BY, insertedBy);
        } catch (Exception cfe) {
            logger.error("Error - Setting customfield hardfacts failed.", cfe);
        }

        /**
         * Sets all movie related hardfacts.
         */
        try {
            // Metadata is read from the stored file of format 5, not from originalFile; an open
            // failure throws RuntimeException, which the NumberFormatException catch does not
            // handle.
            Map<String, String> movieInfo = videoMetaData.getVideoMetadata(asset.getRealPath("5"));

            if (movieInfo.size() > 0) {
                setMovieHardfacts(movieInfo, hFactsCollection);
            }
        } catch (NumberFormatException e) {
            logger.error("Error - extracting movie info failed", e);
        }
    }

    /**
     * Only keys the reader returned are written, so a file without an audio stream leaves the
     * audio fields unchanged.
     */
    private void setMovieHardfacts(Map<String, String> movieInfo, CustomFieldValueCollection hardFacts) {
        if (movieInfo.get("VideoCodec") != null) {
            hardFacts.setCustomFieldValue(BusinessConstants.VIDEO_ENCODING, movieInfo.get("VideoCodec"));
        }
        if (movieInfo.get("FrameRate") != null) {
            hardFacts.setCustomFieldValue(BusinessConstants.FRAMERATE, movieInfo.get("FrameRate"));
        }
        if (movieInfo.get("Height") != null) {
            hardFacts.setCustomFieldValue(BusinessConstants.HEIGHT, movieInfo.get("Height"));
        }
        if (movieInfo.get("Width") != null) {
            hardFacts.setCustomFieldValue(BusinessConstants.WIDTH, movieInfo.get("Width"));
        }
        if (movieInfo.get("Channels") != null) {
            hardFacts.setCustomFieldValue(BusinessConstants.CHANNELS, movieInfo.get("Channels"));
        }
        if (movieInfo.get("AudioCodec") != null) {
            hardFacts.setCustomFieldValue(BusinessConstants.AUDIO_ENCODING, movieInfo.get("AudioCodec"));
        }
        if (movieInfo.get("SampleRate") != null) {
            hardFacts.setCustomFieldValue(BusinessConstants.SAMPLE_RATE, movieInfo.get("SampleRate"));
        }
        if (movieInfo.get("Length") != null) {
            hardFacts.setCustomFieldValue(BusinessConstants.LENGTH, movieInfo.get("Length"));
        }

    }

    /**
     * Builds one JPEG per format listed under FAMILY.MOVIE.FORMATS except 3, each sized by its
     * GraphicOptions keys and read from frame_0. A missing input path, missing width or unparsable
     * number ends all remaining formats, since the single try around the loop logs and stops.
     */
    private void createMovieThumbnails(Map<String, String> previewPaths, int assetId) {

        try {
            LeadtoolsController leadRaster = new LeadtoolsController();
            // One Imagen is reused for every format, so a size, resolution, sharpen or quality
            // setting that a later format leaves empty keeps the previous format's value.
            Imagen xmpic = new Imagen();

            String formats = RM.getString("FormatsOfEachFamily", "FAMILY.MOVIE.FORMATS");

            if (formats != null && !formats.isEmpty()) {
                String[] formatArr = formats.split(","); //Get formats

                for (String formatId : formatArr) {
                    //Iterate through formats and read their properties
					if(!formatId.equals("3")) {
						String width = RM.getString("GraphicOptions", formatId + ".WIDTH");
						String height = RM.getString("GraphicOptions", formatId + ".HEIGHT");
						String resolution = RM.getString("GraphicOptions", formatId + ".RESOLUTION");
						String sharpen = RM.getString("GraphicOptions", formatId + ".SHARPEN");
						String quality = RM.getString("GraphicOptions", formatId + ".QUALITY");
						FileRepository file = AirportContext.context().getFileRepositoryManager().getFileRepository(new Integer(formatId));

						String originalPath = previewPaths.get("frame_0");
						String outputPath = file.getAbsoluteUNC();

						if (height != null && !height.isEmpty()) {
							xmpic.setHeight(Double.parseDouble(height));
						}
						if (width != null && !width.isEmpty()) {
							xmpic.setWidth(Double.parseDouble(width));
						}
						if (resolution != null && !resolution.isEmpty()) {
							xmpic.setResolution(Double.parseDouble(resolution));
						}
						if (sharpen != null && !sharpen.isEmpty()) {
							xmpic.setSharpen(Integer.parseInt(sharpen), 0.0, 0);
						}
						if (originalPath != null && !originalPath.isEmpty()) {
							xmpic.setInputPath(originalPath);
						} else {
							throw new Exception("MovieFormat: No original input path");
						}
						if (quality != null && !quality.isEmpty()) {
							xmpic.setQuality(Integer.parseInt(quality));
						}
						if (width != null && !width.isEmpty()) {
							// Output is the format's repository folder plus format_assetId.jpg;
							// format 2 and asset 42 give folder + "2_42.jpg". The folder must end
							// with a separator.
							xmpic.setOutputPath(outputPath + formatId + "_" + assetId + ".jpg");
						} else {
							throw new Exception("MovieFormat: No output path for thumbnail");
						}

						leadRaster.createMovieThumbnail(xmpic);

						//Store a file reference for the thumbnail
						saveFileReference(assetId, ".jpg", formatId);

						//Generate more previewsframes
						if (formatId.equals("1")) {
							// Format 1 also gets ten extra images from frame_1 to frame_10, named
							// 1_42_1.jpg to 1_42_10.jpg for asset 42; no references are saved for
							// them.
							for (int i = 1; i <= 10; i++) {
								logger.debug("Frame " + i + " Path =" + moviePreviews.get("frame_" + i));
								xmpic.setInputPath(moviePreviews.get("frame_" + i));
								xmpic.setOutputPath(outputPath + formatId + "_" + assetId + "_" + i + ".jpg");
								leadRaster.createMovieThumbnail(xmpic);
							}
						}
					}
                }
            }
        } catch (Exception e) {
            logger.error("Error - couldn't create movie thumbnails", e);
        }
    }

    /**
     * An existing reference with a UNC location is updated as loaded. Otherwise a new one uses the
     * format as path id and the given extension. On that path the format must be a numeric string,
     * because new Integer throws NumberFormatException otherwise, which is logged and skipped.
     */
    private static void saveFileReference(int assetId, String extension, String format) {
        try {
            FileReference fr = AirportContext.context().getAssetManager().loadFileReference(assetId, format);

            if (fr != null && fr.getUNCLocation() != null) {
                AirportContext.context().getAssetManager().updateFileReference(fr);
            } else {
                fr = new FileReference(assetId, format);
                fr.setPathId(new Integer(format));
                fr.setFileExtension(extension);
                AirportContext.context().getAssetManager().saveFileReference(fr);
            }
        } catch (NumberFormatException e) {
            logger.error("SaveFileReference - saving file reference failed", e);
        }
    }

    /**
     * Create Quicktime preview.
     *
     * @param asset The asset to work with
     */
    private void createQuickTimePreview(Asset asset) {

        // Thumbnails are built before frame_0 is deleted, because every format reads that frame.
        createMovieThumbnails(moviePreviews, asset.getAssetId());

        File tmpPreview = new File(moviePreviews.get("frame_0"));
        tmpPreview.delete();
    }

    /**
     * Create Movie extractor preview.
     *
     * @param asset     The asset to work with.
     * @param extension Extension of file to use.
     */
    private void createMovieExtractorPreview(Asset asset, String extension) {
		// Extraction runs only when dbHost equals one configured host name, ignoring case; any
		// other host is just logged as skipped.
		String dbHost = RM.getString("Settings", "dbHost", "");
		if(dbHost.equalsIgnoreCase("movie-db.example")){
			String extractionDir = RM.getString("Settings", "MovieExtractionDirectory");
			if (Strings.isNullOrEmpty(extractionDir)) {
				logger.warn("MovieExtraction service can not be used since property 'Settings.MovieExtractionDirectory' is empty!");
			} else {
				// The hot-folder name is the directory, then the client name without its WAR
				// version, the asset id and the extension joined by underscores. Nothing is
				// inserted after the directory, so it must end with a separator.
				File movieHotFolder = new File(extractionDir + VersioningUtils.removeWARVersion(RM.getClientName()) + "_" + asset.getAssetId() + "_" + extension);
				logger.info("Copying file " + originalFile.getAbsolutePath() + " to MovieExtraction hot folder " + movieHotFolder.getAbsolutePath());
				originalFile.copy(movieHotFolder.getAbsolutePath());
			}
		} else {
			logger.info("MovieExtraction service can not be used for applications using db server " + dbHost);
		}
    }

}
