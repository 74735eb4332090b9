package se.c2.business.asynchronicservices.task;

import java.io.File;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.c2.AirportContext;
import se.c2.business.customfieldvalue.CustomFieldValueCollection;
import se.c2.business.entity.asset.Asset;
import se.c2.business.entity.asset.family.Family;
import se.c2.business.entity.asset.filereference.FileReference;
import se.c2.business.entity.fileformats.CMFile;
import se.c2.business.entity.fileformats.DefaultFormat;
import se.c2.business.entity.fileformats.FileFormatType;
import se.c2.business.entity.fileformats.OriginalPictureFormat;
import se.c2.business.util.BusinessConstants;
import se.c2.business.util.SWDate;
import se.c2.util.file.MimeTypeMapper;
import se.c2.util.resources.RM;

/**
 * Transformer worker that stores the uploaded file itself as the original
 * format of the asset.
 */
public class CCTransformerTaskWorker extends TransformerTaskWorker_New {
	private static final Logger logger = LoggerFactory.getLogger(CCTransformerTaskWorker.class.getName());
	
	/**
	 * Divisor that turns the byte size into the kilobyte size stored in the hard facts.
	 */
	private static final int ONE_KB = 1024; 
	/**
	 * A direct pointer to the unmoved original file.
	 * 
	 */
	private CMFile uploadedFile;
	
	public CCTransformerTaskWorker(Task aTask) {
		super(aTask);
	}

	/**
	 * Makes no copy; only sets file type and extension and returns the path of
	 * the given file.
	 * 		
	 * @param imageGenerationFile
	 * @param imageGenerationFilePath
	 * @return the absolute path of imageGenerationFile
	 */
	@Override
	protected String makePCFileFormatCopyFromPC(File imageGenerationFile, String imageGenerationFilePath){
		// No copy is made. The uploaded file itself becomes the PC format, so only the type and
		// extension used by later steps are recorded.
		fileType = task.getFileType();
		extension = MimeTypeMapper.toExtension(imageGenerationFile.getName());
		
		return imageGenerationFile.getAbsolutePath();
	}
	
	@Override
	protected String makePCFileFormatCopy(File imageGenerationFile, String imageGenerationFilePath){
		fileType = task.getFileType();
		extension = MimeTypeMapper.toExtension(imageGenerationFile.getName());
		
		return imageGenerationFile.getAbsolutePath();
	}
	

	
	@Override
	protected boolean processAsset(Asset asset, String family, CMFile originalFile, CMFile orgCopyFile, String imageGenerationFilePath){
		// Kept so that setHardFacts and moveOriginalToStorage can work on the uploaded file. It
		// must be set before completeAssetCreation runs.
		uploadedFile = new CMFile(imageGenerationFilePath);
		
		return completeAssetCreation(asset, family,originalFile, orgCopyFile, imageGenerationFilePath);
		
	}
	
	/**
	 * Moves the uploaded file into the storage directory. Errors are only logged.
	 * 
	 * @return always true
	 */
	private boolean moveOriginalToStorage(String format, Asset asset) {
		// This stays true, so a failed move never stops asset creation. The failure only shows up
		// in the log.
		boolean ok = true;
		try {
			// Target name is format, underscore, asset id, then the extension appended as is. For
			// format "5", asset 42 and extension ".jpg" this gives storageDir + "5_42.jpg".
			String newlocation = storageDir + format + "_"  + asset.getAssetId() + extension;
			if (uploadedFile != null) {
				uploadedFile.move(newlocation);
			} else {
				logger.error("\r\nOriginalFormat::commitFormat(); uploadedFile attribut is null ..original file was not moved to storage");
			}
		} catch (Exception e) {
			logger.error("\r\nOriginalFormat::commitFormat(); uploadedFile attribut is null ..original file was not moved to storage",e);
		}
		return ok;
	}	
	
	private boolean setHardFacts(Asset asset) {
		// Reads the name and size from the uploaded file before it is moved to storage. This is
		// why completeAssetCreation calls this step before the move.
		String extractedFileName = uploadedFile.getName();
		
		SWDate now = new SWDate(System.currentTimeMillis());
		String insertionDate = now.toString();
		// size in KB, files smaller than one KB count as 1
		long size = 0;
		// Integer division rounds down: 2048 bytes gives 2 and 1536 gives 1. Files of 1 to 1023
		// bytes are forced to 1 so they do not show as 0. An empty file stays 0.
		if ( uploadedFile.size() > 0 && uploadedFile.size() < ONE_KB ) {
			size = 1;
		} else {
			size = uploadedFile.size() / ONE_KB;
		}
				
		try {
			fileType = task.getFileType();
			
			CustomFieldValueCollection hFactsCollection = asset.getCustomFields().getCustomFieldValues();
		
			hFactsCollection.setCustomFieldValue(BusinessConstants.FILE_NAME, extractedFileName);
			hFactsCollection.setCustomFieldValue(BusinessConstants.SIZE,""+ size);
			hFactsCollection.setCustomFieldValue(BusinessConstants.INSERTION_DATE, insertionDate);
			// The status is only initialised when none exists, so a status that is already set is
			// kept.
			if(hFactsCollection.getCustomFieldValue(BusinessConstants.STATUS_CF)==null)
				hFactsCollection.setCustomFieldValue(BusinessConstants.STATUS_CF, "0");			
			hFactsCollection.setCustomFieldValue(BusinessConstants.INSERTION_BY, insertedBy);
			asset.saveAllCustomFields();
		} catch (Exception e) {
			logger.error("CCTransformerTaskWorker ::setHardFacts() : ", e);
			return false;
		}
		return true;
		

	}
	
	private boolean createOriginalFileReference(Asset asset, String family) {
		List<FileFormatType> fileFormatCollection = Family.getFileFormatInstances(family);
		for (FileFormatType fileFormatType : fileFormatCollection) {
			// BEWARE ....hard_coded value 
			String format = fileFormatType.getFormat();
			// A file reference is saved for every format of the family whose code is "5" or which
			// is an OriginalPictureFormat.
			if(format.equals("5") || fileFormatType instanceof OriginalPictureFormat){
				try {
					FileReference fr = new FileReference(asset.getAssetId(), format);
					// BEWARE ....hard_coded value 
					fr.setPathId(Integer.valueOf("5"));
					fr.setFileExtension(extension);
					AirportContext.context().getAssetManager().saveFileReference(fr);
				} catch ( NumberFormatException e) {
					logger.error("Unable to parse a constant?!", e);
					return false;
				}
			}
		}
		
		return true;
	}

	/**
	 * Final stage of the process, saves all the pertaining information.
	 * 
	 * @param asset Inserted asset.
	 * @param family The family of the asset
	 * @param originalFile The original file uploaded in the System.
	 * @param orgCopyFile The original file but now with helper-metadata
	 * @param imageGenerationFilePath the path to the uploaded file
	 * @return true if everything went according to plan.
	 */
	protected boolean completeAssetCreation(Asset asset, String family, CMFile originalFile, CMFile orgCopyFile, String imageGenerationFilePath){
		// Steps run in order and each one runs only if the previous one succeeded: file reference,
		// then hard facts, then the move to storage.
		boolean ok = createOriginalFileReference(asset, family);
		if (ok) {
			ok = setHardFacts(asset);
		}

		if (ok) {
			// Uses the same format code "5" as the file reference, so the stored file name matches
			// that reference.
			ok = moveOriginalToStorage("5", asset);
		}
		
		return ok;
	}

	/**
	 * Special processing for unknown formats
	 * @return true if the format was created and committed
	 */
	@Override
	protected boolean processUnknownFormat(String family, Asset asset, CMFile originalFile, String imageGenerationFilePath){
		DefaultFormat df = new DefaultFormat(family, "5");
		
		logger.debug("[family] = " + family);
		// Kept in the field as well as on the DefaultFormat, so later steps of this worker see the
		// same file.
		uploadedFile = new CMFile(imageGenerationFilePath);
		df.setUploadedFile(uploadedFile);
		
		// The format is committed only if it was created.
		boolean ok = df.createFormat(originalFile);
		if (ok) {
			ok = df.commitFormat(asset, insertedBy);
		}
		
		return ok;
	}

	/**
	 * When an error happens during upload: looks up the file in storage, otherwise
	 * copies the original file to the not-recognized directory, writes the error
	 * log and delegates to the parent.
	 */
	@Override 
	protected void processUploadError(String message) throws Exception{
		try {
			// Same storage name that moveOriginalToStorage builds. If the file is there, the log
			// points to the stored copy.
			String storagePathToFile = storageDir +"5"+"_"+getInsertedAsset().getAssetId()+ extension;
			
			CMFile errorFile = new CMFile(storagePathToFile);
					
			if(!errorFile.isFile()){
				System.out.println("Path to storage:" + storagePathToFile);
				errorFile = new CMFile(pathToTheOriginalFile());
				
				if(!errorFile.isFile()) {
					storagePathToFile = "The file location is unavailable";
				} else {
				
		            // The substring starts at the last separator, so name keeps its leading
		            // separator when it is appended to the not-recognized directory.
		            String name = task.getFileName().substring(task.getFileName().lastIndexOf(System.getProperty("file.separator")), task.getFileName().length());
		            storagePathToFile = RM.getString("Settings","NotRecognizedDirectory")  + name; 
		
					if(!errorFile.copy(storagePathToFile)) {
						storagePathToFile = "The file location is unavailable";
					}
				}
				
			}

			// Always written, either with the file location or with the "unavailable" text.
			writeErrorLog(storagePathToFile,
						  this.toString(),
						  String.valueOf(task.getTaskId()));
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Runs even when the block above throws, because that exception is only printed.
		super.processUploadError(message);
	}
}
