/*
 * Drives one uploaded file through format generation. initialize copies the task's settings into
 * the protected fields and resolves the directories, which dispatch then reads, so initialize must
 * run first. dispatch copies the original into the copies folder, maps its file type to a family,
 * obtains the asset and hands the file to each of the family's formats, creating them all in one
 * pass and committing them in a second. A failed format erases the copy, mails a report through
 * processUploadError and cleans the request queue, and an exception does the last two. Subclasses
 * change the file location and the way the asset is obtained by overriding pathToTheOriginalFile
 * and insertAssetInDB.
 */
package se.c2.business.asynchronicservices.task;

import com.google.common.base.Strings;

import java.io.File;
import java.net.InetAddress;
import java.util.List;
import java.util.Map;

import javax.mail.MessagingException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.c2.AirportContext;
import se.c2.business.entity.asset.Asset;
import se.c2.business.entity.asset.family.Family;
import se.c2.business.entity.fileformats.CMFile;
import se.c2.business.entity.fileformats.DefaultFormat;
import se.c2.business.entity.fileformats.FileFormatType;
import se.c2.business.entity.fileformats.ImageRequestConcentrator;
import se.c2.business.entity.fileformats.OriginalPictureFormat;
import se.c2.business.entity.fileformats.PictureFormat;
import se.c2.business.entity.fileformats.PitStopFormat;
import se.c2.business.entity.filerepository.FileRepository;
import se.c2.business.entity.tree.TreeUtils;
import se.c2.business.mail.Mail;
import se.c2.business.util.BusinessConstants;
import se.c2.business.util.SWDate;
import se.c2.data.implementation.FileSystem;
import se.c2.imaging.ImageServerManager;
import se.c2.util.file.MimeTypeMapper;
import se.c2.util.resources.RM;

public abstract class TransformerTaskWorker_New extends TaskWorker {
	private static Logger logger = LoggerFactory.getLogger(TransformerTaskWorker_New.class);

	/**
	 * The constructors and setTask set it; initialize and insertAssetInDB read it.
	 */
	protected TransformerTask_New task;
	protected String imageGenerationDir;
	protected String uploadDirectory;
	protected String originalCopiesFolder;
	protected String storageDir;
	protected boolean debug = false;
	protected String family = null;
	/**
	 * Starts from the task in initialize; makePCFileFormatCopyFromPC may replace it, and dispatch
	 * maps it to family.
	 */
	protected String fileType = null;
	/**
	 * Recomputed on every copy, so later readers see the extension of the last copied file.
	 */
	protected String extension = null;
	protected Asset insertedAsset = null;
	protected String insertedBy = null;
	protected String fileName = null;
	/**
	 * null means every format is processed and an empty list means none, as decided in
	 * shouldProcessFormat.
	 */
	protected List<String> formatsToProcess = null;
	protected int retryCounter = 0;
	/**
	 * Only values above 0 are passed on to formats.
	 */
	protected int rotate = 0;
	protected boolean autoLevels=false;
	protected float[] cropping=null;
	protected Map<String, String> customStringXMPMetadata;
	protected Map<String, String> customListXMPMetadata;
	protected boolean extractXMP=false;
	protected boolean insertXMP=false;
	/**
	 * insertAssetInDB reads the parameters from task, not from this field.
	 */
	protected Map<String, String[]> currentParameters = null;

	public TransformerTaskWorker_New() {

	}

	public TransformerTaskWorker_New(Task aTask) {
		if (aTask instanceof TransformerTask_New) {
			task = (TransformerTask_New)aTask;
			RM.realUnregister();
			RM.register(task.getApplicationName());
		}
		task = (TransformerTask_New)aTask;
	}

	/**
	* Used to store all request parameters so they can be used in the task.
	* request.getParameterMap will no longer work since request is closed
	*/
	public void setCurrentParameters(Map<String, String[]> currentParameters) {
		this.currentParameters = currentParameters;
	}

	public Asset getInsertedAsset() {
		return insertedAsset;
	}

	public void setInsertedAsset(Asset asset) {
		insertedAsset = asset;
	}

	public void setTask(Task t) {
		task = (TransformerTask_New)t;
	}

	/**
	 * Hook called by dispatch and, for PitStopFormat, by processAsset; by default it copies the
	 * local file.
	 */
	protected String makePCFileFormatCopy(File imageGenerationFile, String imageGenerationFilePath) {
		return makePCFileFormatCopyFromPC(imageGenerationFile, imageGenerationFilePath);
	}

	protected String makePCFileFormatCopyFromPC(File imageGenerationFile, String imageGenerationFilePath) {
		// A null or "Unknown_Type" file type falls back to the type derived from the file name.
		if (fileType == null || fileType.equals("Unknown_Type")) {
			fileType = MimeTypeMapper.toMimeType(imageGenerationFile.getName());
		}

		extension = MimeTypeMapper.toExtension(imageGenerationFile.getName());

		// With fileName "photo" and an extension of ".jpg", the copy goes to the copies folder
		// plus separator plus "photo.jpg".
		String originalCopyFilePath = originalCopiesFolder + File.separatorChar + fileName + extension;

		FileSystem.copy_File(imageGenerationFilePath, originalCopyFilePath);

		return originalCopyFilePath;
	}

	protected Asset insertAssetInDB(String family) {
		Asset asset = null;

		try {
			// Only the first family returned for the name is used, and an empty list makes get(0)
			// throw into the catch below.
			asset = AirportContext.context()
					.getAssetManager()
					.createAsset("Asset", Family.getFamily(family).get(0));

			// addTo and URL Parameters
			Map<String, String[]>params= task.getCurrentParameters();

			// addTo
			String addTo[] = params.get("addTo");
			insertAssetNodes(addTo, asset);

			//additionalFolder request parameter comes in as a comma separated String with no spaces, create a String[] and pass it in
			String[] additionalFolders = params.get("additionalFolder");
			if (additionalFolders != null && additionalFolders.length > 0) {
				// Only the first value is split, so "a/b,c" adds the two folders "a/b" and "c",
				// and an empty piece from "a,,c" is skipped by insertAssetNodes.
				insertAssetNodes(additionalFolders[0].split(","), asset);
			}

			// Custom fields are saved after the folders are set, and insertedAsset changes only
			// once that save succeeds.
			asset.saveAllCustomFields();
			setInsertedAsset(asset);
		} catch (Exception e) {
			// A failure is logged and passed on, so dispatch takes its error path instead of
			// storing formats on an asset whose custom fields were not saved.
			logger.error("Error while creating asset in database:", e);
			throw new IllegalStateException(e);
		}
		return asset;
	}

	/**
	 * Converts each non-null, non-empty path to a tree path and sets it as a folder of the asset;
	 * a null array adds nothing.
	 */
	private void insertAssetNodes(String[] addTo, Asset asset) {
		if (addTo == null) {
			return;
		}
		for (String path : addTo) {
			if (!Strings.isNullOrEmpty(path)) {
				asset.setFolder(TreeUtils.toTreePath(path));
			}
		}
	}

	/**
	 * Runs in two passes over the family's formats: the first configures and creates each selected
	 * format from originalFile, and the second attaches the files and commits. It returns false if
	 * any selected create or commit failed.
	 */
	protected boolean processAsset(
			Asset asset,
			String family,
			CMFile originalFile,
			CMFile orgCopyFile,
			String imageGenerationFilePath) {

		boolean ok = true;
		List<FileFormatType> fileFormatCollection = Family.getFileFormatInstances(family);

		logger.debug("Running TransfTaskWork_New.ProcessAsset [ASSET]=" + asset);

		for (FileFormatType fileFormatType : fileFormatCollection) {
			// Every format instance gets the family and file type before any create runs.
			fileFormatType.setFamily(family);
			fileFormatType.setFileType(fileType);

			logger.debug("TransformerTaskWorker_New.ProcessAsset [FileFormatType] = " + fileFormatType.getClass());
			logger.debug("TransformerTaskWorker_New.ProcessAsset [Family] = " + family);
			logger.debug("TransformerTaskWorker_New.ProcessAsset [Filetype] = " + fileType);

			if (fileFormatType instanceof OriginalPictureFormat) {

				if (rotate>0) {
					((OriginalPictureFormat)fileFormatType).setRotate(rotate);
				}

				// {0,0,0,0} is not applied, {10,0,200,150} is, and any first value of 9999 or more
				// skips cropping.
				if (cropping!=null && cropping.length==4 && (cropping[0]>0 || cropping[1]>0  || cropping[2]>0  || cropping[3]>0) && cropping[0]<9999) {
					logger.debug("TransformerTaskWorker_New.ProcessAsset [Cropping] = "+ "YES");
					((OriginalPictureFormat)fileFormatType).setCropping(cropping);
				}

				if (autoLevels) {
					logger.debug("TransformerTaskWorker_New.ProcessAsset [AutoLevels] = "+autoLevels);
					((OriginalPictureFormat)fileFormatType).setAutoLevels(true);
				}

				((OriginalPictureFormat)fileFormatType).setExtractXMP(extractXMP);
				((OriginalPictureFormat)fileFormatType).setInsertXMP(insertXMP);
			}

			if (fileFormatType instanceof PictureFormat) {
				if (rotate>0) {
					((PictureFormat)fileFormatType).setRotate(rotate);
				}
			}

			if (shouldProcessFormat(fileFormatType.getFormat())) {
				// ok turns false when any processed format fails and stays false. A format not in
				// formatsToProcess leaves it unchanged.
				ok &= fileFormatType.createFormat(originalFile);
			}
		}

		// Called once, after every create and before any commit.
		ImageRequestConcentrator.submitRequests();

		if (fileFormatCollection.size() > 0) {
			for (FileFormatType fileFormatType : fileFormatCollection) {
				String format = fileFormatType.getFormat();

				// Only the format "5" and original picture formats get the uploaded file and the
				// original copy before committing.
				if (format.equals("5") || fileFormatType instanceof OriginalPictureFormat) {
					CMFile uploadedFile = new CMFile(imageGenerationFilePath);
					fileFormatType.setUploadedFile(uploadedFile);
					fileFormatType.setOriginalCopyFile(orgCopyFile);
				}

				if (shouldProcessFormat(fileFormatType.getFormat())) {
					// The same rule applies here: a failed creation or commit is kept in ok, and
					// every format is still committed.
					boolean committed = fileFormatType.commitFormat(asset, insertedBy);
					ok &= committed;

					if (!committed) {
						logger.error("::processAsset; There was some error processing format: " + fileFormatType.getFormat());
					}

					// After a PitStopFormat commit the file is copied again, which also recomputes
					// extension.
					if (fileFormatType instanceof PitStopFormat) {
						makePCFileFormatCopy(new File(imageGenerationFilePath), imageGenerationFilePath);
					}
				}
			}
		}

		// For the "FDF" family the abort message is not logged, but false is still returned.
		if (!ok && !family.equals("FDF")) {
			logger.error("::processAsset; Aborting file upload.");
		}

		return ok;
	}

	/**
	 * Handles a file whose type maps to no family by storing it under a single DefaultFormat with
	 * format "5"; the commit runs only if the create succeeded.
	 */
	protected boolean processUnknownFormat(String family, Asset asset, CMFile originalFile, String imageGenerationFilePath) {
		boolean ok = true;

		DefaultFormat df = new DefaultFormat(family, "5");

		logger.debug("[family] = " + family);
		@SuppressWarnings("PMD")
		CMFile uploadedFile = new CMFile(imageGenerationFilePath);

		df.setUploadedFile(uploadedFile);

		ok = df.createFormat(originalFile);

		if (ok) {
			ok = df.commitFormat(asset, insertedBy);
		}

		// Logged whatever the outcome, so this line does not mean the store failed.
		logger.info(
				"Asset with id " +
				asset.getAssetId() +
				" and file name " +
				originalFile.getName() +
				" has an unknown file format/extension!");

		return ok;
	}

	/**
	 * Can be overridden for processing errors
	 * @param message Can be null or empty
	 */
	protected void processUploadError(String message) throws Exception {
		// Builds a plain-text report and mails it from the "UploadProcess" setting to that same
		// address.
		logger.error(" ;Error processing upload.... sending the e-mail");

		try {
			// Only MessagingException is caught, so a failure here, such as an unknown local host,
			// is thrown to the caller.
			String onSystem = InetAddress.getLocalHost().getHostName();
			String from = RM.getString("Settings", "UploadProcess");
			String to = from;
			String subject = onSystem + "/" + RM.getClientName() + ": " + "Problem during the thumbnail generation process";
			StringBuilder adminMessage = new StringBuilder();

			// Without an asset, the report cannot name the file or the asset id.
			if (insertedAsset == null) {
				adminMessage.append("When a file was uploaded there was an issue with the file during the thumbnail generation process.").append("\n\n");
			} else {
				adminMessage
						.append("When ")
						.append(insertedAsset.getCustomFieldValue(BusinessConstants.FILE_NAME))
						.append(" was uploaded there was an issue with the file during the thumbnail generation process.")
						.append("\n\n")
						.append("Asset: ")
						.append(insertedAsset.getAssetIdStr())
						.append("\n");
			}
			adminMessage
					.append("User: ")
					.append(insertedBy)
					.append("\n")
					.append("System: ")
					.append(onSystem)
					.append("/")
					.append(RM.getClientName())
					.append("\n");

			// A null or empty message leaves out the stack trace section.
			if (message != null && !message.isEmpty()) {
				adminMessage
						.append("\n\n")
						.append("Stacktrace / message: \n")
						.append(message);
			}

			Mail.send(from, to, subject, adminMessage.toString());
		} catch (MessagingException e) {
			logger.error("Mail error for processUploadError", e);
		}
	}

	/**
	 * Joins the current date, the file path, RM.getClientName(), the class name and the task info
	 * with single spaces, and writes the line only to the debug log.
	 */
	protected void writeErrorLog(String filePath, String className, String taskInfo) {
		SWDate now = new SWDate(new Long(System.currentTimeMillis()));
		String whitespace = " ";
		StringBuilder message = new StringBuilder(now.toString());

		message.append(whitespace).append(filePath).append(whitespace).append(RM.getClientName()).append(whitespace)
				.append(className).append(whitespace).append(taskInfo);

		logger.debug("::writeErrorLog; Appending to Error Log: " + message);
	}

	/**
	 * A null file counts as deleted; a failed delete is logged and returns false.
	 */
	private boolean eraseAuxiliaryCMFile(CMFile file) {
		boolean ok = true;

		if (file != null) {
			ok = file.delete();
		}

		if (!ok) {
			logger.info("File " + (file != null ? file.getAbsolutePath() : "null") + " was not deleted at the end of the process");
		}

		return ok;
	}

	/**
	 * Reads the file from the upload directory; ThumbnailsTaskWorker overrides this with the
	 * storage directory.
	 */
	protected String pathToTheOriginalFile(){
		return uploadDirectory + File.separatorChar + fileName;
	}

	@Override
	public void dispatch() throws Exception {
		try {
			String imageGenerationFilePath = pathToTheOriginalFile();

			logger.debug("TransformerTaskWorker_New.Dispatch [Uploaded File - Path] = " + imageGenerationFilePath);
			File imageGenerationFile = new File(imageGenerationFilePath);

			// A missing or zero-length file is only logged, with no asset, no mail and no queue
			// cleanup.
			if (!imageGenerationFile.exists()) {
				logger.error("File ( " + imageGenerationFile.getAbsolutePath() + " ) does not exist, skipping.");
			} else if (imageGenerationFile.length() == 0) {
				logger.error("File ( " + imageGenerationFile.getAbsolutePath() + " ) is empty, skipping.");
			} else {
				String originalCopyFilePath = makePCFileFormatCopy(imageGenerationFile, imageGenerationFilePath);
				logger.debug("TransformerTaskWorker_New.Dispatch [OriginalCopyFile - Path] = " + originalCopyFilePath);
				@SuppressWarnings("PMD")
				CMFile originalFile = new CMFile(originalCopyFilePath);
				// Both objects point at the same copy; processAsset uses one as the create source
				// and the other as the original copy attached to formats.
				@SuppressWarnings("PMD")
				CMFile orgCopyFile = new CMFile(originalCopyFilePath);
				boolean ok = true;

				logger.debug("TransformerTaskWorker_New.Dispatch [Inserted By] = " + insertedBy);

				// The type is normalized before the family lookup so both names map the same way.
				if (fileType.equals("Quick_Time_Movie2")) {
					fileType = "Quick_Time_Movie";
				}

				family = MimeTypeMapper.getFamilyByFileType(fileType);

				logger.debug(String.format("Original File = %s\nimageGenerationFilePath = %s\noriginalCopyFilePath = %s\nextension = %s\nfamily = %s\n",
						originalFile.getAbsolutePath(),
						imageGenerationFilePath,
						originalCopyFilePath,
						extension,
						family));

				// An empty family sends the file down the unknown-type path instead.
				if (!family.isEmpty()) {
					Asset asset = insertAssetInDB(family);
					ok = processAsset(
						asset,
						family,
						originalFile,
						orgCopyFile,
						imageGenerationFilePath);

					if (!ok) {
						// Only the copy is erased on failure; after a successful run it stays in
						// the copies folder.
						eraseAuxiliaryCMFile(originalFile);
						processUploadError("");
						ImageRequestConcentrator.cleanQueue();
					}
				} else {
					processUnknownFileType(originalFile, imageGenerationFilePath, orgCopyFile);
				}
			}
		} catch (RuntimeException rte) {
			logger.error("A problem occured.", rte);
			processUploadError(rte.getMessage());
			ImageRequestConcentrator.cleanQueue();
		} catch (Exception e) {
			logger.error("An error occured.", e);
			processUploadError(e.getMessage());
			ImageRequestConcentrator.cleanQueue();
		}

		retryCounter = 0;

		logger.info("File upload completed.");
		logger.info("--------------------------------------------------------------");
	}

	protected String getPropertiesValues(String propertiesFile, String dirBundle) {
		return RM.getString(propertiesFile, dirBundle);
	}

	@Override
	public void initialize() {
		String applicationPath = null;
		String language = null;
		String country = null;
		String variant = null;
		retryCounter = 0;

		try {
			insertedBy = task.getInsertedBy();
			fileName = task.getFileName();
			applicationPath = task.getApplicationPath();
			fileType = task.getFileType();
			language = task.getLocale().getLanguage();
			country = task.getLocale().getCountry();
			variant = task.getLocale().getVariant();
			formatsToProcess = task.getFormats();

			RM.register(task.getApplicationName(), task.getLocale().getLanguage(), task.getLocale().getCountry(), task.getLocale().getVariant());
			debug();
			loadDirectorySettings();
		} catch (Exception e) {
			String errorMessage = e.toString();

			logger.info("task.ApplicationPath = < " + applicationPath + " >");
			logger.error("task.Language = < " + language + " >");
			logger.error("task.variant = < " + variant + " >");
			logger.error("task.Country = < " + country + " >");
			logger.error("Exception: ");
			logger.error("" + errorMessage);
		}
	}

	/**
	 * Resolves the generation, copies, upload and storage locations; only NumberFormatException is
	 * caught, so other failures leave this method.
	 */
	protected void loadDirectorySettings() {
		try {
			imageGenerationDir = getPropertiesValues("Settings", "ImageGenerationDirectory");
			// Checks to see if the ImageGenerationDirectory exists, if not,
			// creates the directory
			if (imageGenerationDir == null) {
				// Without the setting, an "ImageGeneration" folder relative to the working
				// directory is used.
				File f = new File("ImageGeneration");
				f.mkdir();
				imageGenerationDir = f.getAbsolutePath();
			}

			// Checks to see if the DirectoryContainingOriginalCopies exists, if
			// not, creates the directory
			File ocFolder = new File(imageGenerationDir, "copies");

			if (!ocFolder.isDirectory()) {
				ocFolder.mkdir();
			}

			originalCopiesFolder = ocFolder.getAbsolutePath();
			uploadDirectory = RM.getString("Settings", "UploadDirectory");

			FileRepository file =
					AirportContext.context()
						.getFileRepositoryManager()
						.getFileRepository(new Integer("5"));

			// The storage location is the absolute path of the file repository whose id is parsed
			// from "5".
			storageDir = file.getAbsoluteUNC();
			logger.debug("TransformerTaskWorker_New.LoadDirectorySettings [ImageGeneration] = " + imageGenerationDir);
			logger.debug("TransformerTaskWorker_New.LoadDirectorySettings [Copies] = " + originalCopiesFolder);
			logger.debug("TransformerTaskWorker_New.LoadDirectorySettings [Upload] = " + uploadDirectory);
			logger.debug("TransformerTaskWorker_New.LoadDirectorySettings [Storage] = " + storageDir);
		} catch (NumberFormatException e) {
			logger.error("Properties Value Error");
			logger.error("imageGenerationDir = < " + imageGenerationDir + " >");
			logger.error("uploadDirectory = < " + uploadDirectory + " >", e);
		}
	}

	@Override
	public void freeResources() {
		ImageServerManager.freeResources();
	}

	/**
	 * Reads a flag keyed by the runtime class name, so a subclass uses its own name; "true" in any
	 * case sets debug, and nothing here sets it back to false.
	 */
	protected void debug() {
		try {
			String className = getClass().getName();
			String flag = RM.getString("DebugFlags", className);

			if (flag != null && flag.toUpperCase().equals("TRUE")) {
				debug = true;
			}
		} catch (Exception e) {
			logger.error("uploadDirectory = < " + uploadDirectory + " >", e);
		}
	}

	protected boolean createAuxiliaryFiles(Asset asset, String family, CMFile originalFile, CMFile orgCopyFile, String imageGenerationFilePath) {
		return false;
	}

	/* Helpers */
	private boolean shouldProcessFormat(String format) {
		// Checked in both passes of processAsset, so the create pass and the commit pass select
		// the same formats.
		if (formatsToProcess != null) {
			return formatsToProcess.contains(format);
		}

		return true;
	}

	private void processUnknownFileType(CMFile originalFile, String imageGenerationFilePath, CMFile orgCopyFile) {
		// Stored in the family field, so later readers see "UNKNOWN" for this upload.
		family = "UNKNOWN";

		//inserts the asset in DB
		Asset asset = insertAssetInDB(family);
		boolean ok = processUnknownFormat(family, asset, originalFile, imageGenerationFilePath);

		if (!ok) {
			logger.debug(" ; error processing unknown format file");
		}

		// Both references are erased whatever the outcome, and a failure here sends no mail.
		eraseAuxiliaryCMFile(originalFile);
		eraseAuxiliaryCMFile(orgCopyFile);

		logger.info("Unknown Type with AssetId = " + asset.getAssetId());
	}
}
