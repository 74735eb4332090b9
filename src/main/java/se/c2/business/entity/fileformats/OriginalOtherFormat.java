package se.c2.business.entity.fileformats;

import java.text.SimpleDateFormat;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.c2.AirportContext;
import se.c2.business.customfieldvalue.CustomFieldValueCollection;
import se.c2.business.entity.asset.Asset;
import se.c2.business.entity.asset.family.Family;
import se.c2.business.util.BusinessConstants;
import se.c2.business.util.SWDate;
import se.c2.exceptions.GraphicException;
import se.c2.imaging.ImageServerManager;
import se.c2.util.file.MimeTypeMapper;
import se.c2.util.file.officeformat.officeHardFacts;
import se.c2.util.resources.RM;

/**
 * This class supports all file formats and auto detection
 * of the content
 * 
 */
public class OriginalOtherFormat extends FileFormatType {

	private static Logger logger = LoggerFactory.getLogger( OriginalOtherFormat.class );

	private CMFile originalFile = null;

	private SerializableFileReference sfr = null;

	/**
	* Default constructor,
	* values should be set by target method calls or fields
	*/
	public OriginalOtherFormat() {}

	public OriginalOtherFormat(String fileFamily, String fileFormat) {
		setFormat(fileFormat);
		setFamily(fileFamily);
	}

	/**
	* Loads the metadata of the given file
	* @param file the original file
	* @return boolean
	*/
	public boolean createFormat(CMFile file) {
		// The path is copied into a new CMFile; the metadata read below uses that copy's absolute
		// path.
		originalFile = new CMFile(file.getAbsolutePath());

		logger.debug("OriginalFormat::createFormat() [ family ] = " + family);
		logger.debug("OriginalFormat::createFormat() [ format ] = " + format);

		sfr = new SerializableFileReference();
		sfr.setFileType(fileType);

		// A metadata failure is only logged, and createFormat still returns true, so the caller
		// cannot tell that the load failed.
		try {
			sfr.setInputPath( originalFile.getAbsolutePath() );
			ImageServerManager.getImageMetadata( sfr, fileType );

		} catch (GraphicException ex) {
			logger.error("Error - loading format metadata failed", ex);
		}

		return true;
	}

	/**
	* commits the entity - internal method
	* @return boolean
	*/
	public boolean commitFormat(Asset asset, String insertedBy) {
		// This is set to false only when saving the custom fields fails. Other failures below are
		// logged, and the method still reports success.
		boolean ok = true;

		setHardFacts(asset, insertedBy, sfr);

		/**
		 * set the customhardfacts for the filetype family
		 * f.ex Image:Image Information
		 */
		try {
			CustomHardFacts customHardFacts = new CustomHardFacts(family);
			customHardFacts.setCustomHardFacts(asset.getCustomFields().getCustomFieldValues());
		} catch (Exception e) {
			logger.error("Error setting custom hard facts", e);
		}

		/** save all changes made to custom fields under this Asset */
		try {
			asset.saveAllCustomFields();
		} catch(Exception e) {
			logger.error("Error saving custom fields", e);
			ok = false;
		}

		return ok;
	}

	/**
	* This fileformat uses no parameters
	*
	* @see se.c2.business.entity.fileformats.FileFormatType#setParameters(java.util.Map)
	*/
	public final void setParameters(Map prop) {
	}

	/**
	 * Used to set the Asset hard facts, like size, filename, insertion date etc.
	 *
	 * @param  asset Asset object to set these values on
	 */
		private void setHardFacts( Asset asset, String insertedBy, SerializableFileReference sfRef ) {

			try {
				// If loading fails, the method carries on with whatever custom field values the
				// asset already holds.
				this.loadHardFacts(asset);

			} catch(Exception e) {
				logger.error("Error loading hardfacts", e);
			}

			CustomFieldValueCollection hFactsCollection = asset.getCustomFields().getCustomFieldValues();

			/** get the file absolute path from the uploaded file */
			String fileAbsolutePath = this.uploadedFile.getAbsolutePath();

			/** get the file name */
			String fileName = getFileName(asset);

			setGeneralHardFacts(asset, fileName, fileAbsolutePath, fileType, hFactsCollection, insertedBy);

			// Office-specific facts are read only for these three exact file (MIME) types, and
			// only after the general facts are set. A null fileType skips them.
			if( (fileType != null ) &&
				( fileType.equals("application/msword") ||
				  fileType.equals("application/vnd.ms-excel") ||
				  fileType.equals("application/vnd.ms-powerpoint") ) ) {

				setOfficeHardFacts(fileAbsolutePath, hFactsCollection);
			}

		}

		/**
		 * Sets the common hardfacts such as FileName, File Size etc
		 *
		 * @param asset asset to set the hardfacts on
		 * @param fileAbsolutePath - the path to the uploaded file
		 * @param fileType - the file type to set
		 */
		private void setGeneralHardFacts(Asset asset,
				 							String fileName,
				 							String fileAbsolutePath,
				 							String fileType,
				 							CustomFieldValueCollection hFactsCollection,
				 							String insertedBy)
						throws IllegalArgumentException {

			/** get the insertion date */
			SWDate now = new SWDate(System.currentTimeMillis());
			String insertionDate = asset.getCustomFieldCode( BusinessConstants.INSERTION_DATE );

			// An existing insertion date is kept, so re-committing an asset never overwrites when
			// it was first inserted.
			if ( insertionDate == null ) {
				insertionDate = now.toString();
			}

			/** get the size as kb */
			String size = this.uploadedFile.size() / 1024 + "";

			logger.debug("SetHardFacts [fileName] = " + fileName);
			logger.debug("SetHardFacts [filePath] = " + fileAbsolutePath);
			logger.debug("SetHardFacts [size (kb)] = " + size);
			logger.debug("SetHardFacts [fileType] = " + fileType);
			logger.debug("SetHardFacts [insertionDate] = " + insertionDate);

			try {
				hFactsCollection.setCustomFieldValue( BusinessConstants.SIZE,              size );
				hFactsCollection.setCustomFieldValue( BusinessConstants.INSERTION_DATE,    insertionDate );
				hFactsCollection.setCustomFieldValue( BusinessConstants.FILE_NAME,         fileName );
				hFactsCollection.setCustomFieldValue( BusinessConstants.INSERTION_BY,      insertedBy );

				/** update the family type */
				RM.getClientName();
				// family is reassigned here from the file type, so it can differ from the value
				// passed to the constructor. The family used for custom hard facts in commitFormat
				// is read after this step.
				family = MimeTypeMapper.getFamilyByFileType(fileType);

				// Only the first match is used. An empty result throws inside the try, so the
				// asset keeps its old family and is not updated.
				Family fa = Family.getFamily(family).get(0);

				asset.setFamily(fa);
				AirportContext.context().getAssetManager().updateAsset(asset);

			} catch (Exception cfe) {
				logger.error("Error setting up common hardfact values", cfe);
			}

		}

		private String getFileName(Asset asset) {
			String fileName = asset.getCustomFieldValue(BusinessConstants.FILE_NAME);
			/** the Filename hardfact might not be set yet at this point */
			if(fileName == null)
				fileName = uploadedFile.getName();

			return fileName;
		}

		/**
		 * Reads the office document properties and stores them as hard facts
		 *
		 * @param fileAbsolutePath the absolutepath to the file
		 * @param hFactsCollection the collection to store the hard facts in
		 *
		 */
		private void setOfficeHardFacts(String fileAbsolutePath, CustomFieldValueCollection hFactsCollection) {

			// Any failure while reading the document properties stops the remaining office facts,
			// but the general hard facts set earlier are kept.
			try {
				/** now - get all the hard facts from the file */
				officeHardFacts ohf = new officeHardFacts(fileAbsolutePath);

				// Empty or null properties are skipped, so a value already on the asset is not
				// blanked by a document lacking that property.
				if ( (ohf.getTitle() != null) && !ohf.getTitle().isEmpty() )
					hFactsCollection.setCustomFieldValue( BusinessConstants.DOC_TITLE,                ohf.getTitle() );

				if ( (ohf.getSubject() != null) && !ohf.getSubject().isEmpty() )
					hFactsCollection.setCustomFieldValue( BusinessConstants.SUBJECT,                ohf.getSubject() );

				if ( (ohf.getAuthor() != null) && !ohf.getAuthor().isEmpty() )
				        hFactsCollection.setCustomFieldValue( BusinessConstants.AUTHOR,                 ohf.getAuthor() );

				if ( (ohf.getKeywords() != null) && !ohf.getKeywords().isEmpty() )
					hFactsCollection.setCustomFieldValue( BusinessConstants.KEYWORDS,               ohf.getKeywords() );

				if ( (ohf.getComments() != null) && !ohf.getComments().isEmpty() )
					hFactsCollection.setCustomFieldValue( BusinessConstants.COMMENTS,               ohf.getComments() );

				if ( (ohf.getTemplate() != null) && !ohf.getTemplate().isEmpty() )
					hFactsCollection.setCustomFieldValue( BusinessConstants.TEMPLATE,               ohf.getTemplate() );

				if ( (ohf.getLastAuthor() != null) && !ohf.getLastAuthor().isEmpty() )
					hFactsCollection.setCustomFieldValue( BusinessConstants.LASTAUTHOR,             ohf.getLastAuthor() );

				if ( (ohf.getRevisionNumber() != null) && !ohf.getRevisionNumber().isEmpty() )
					hFactsCollection.setCustomFieldValue( BusinessConstants.REVISION_NUMBER,           ohf.getRevisionNumber() );

				/** Format date's to readable format */
				SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

				// Each date is formatted and stored in its own try, so one bad date is logged and
				// skipped without losing the remaining fields.
				if( ohf.getEditTime() != null ) {
					try {
						String editTime = sDateFormat.format( ohf.getEditTime() );
						hFactsCollection.setCustomFieldValue( BusinessConstants.EDITTIME,             editTime );

					} catch(Exception e) { logger.error("SetHardFacts [Couldn't save 'EditTime' HardFact]", e); }
				}

				if( ohf.getLastPrinted() != null ) {
					try {
						String lastPrinted = sDateFormat.format( ohf.getLastPrinted() );
						hFactsCollection.setCustomFieldValue( BusinessConstants.LAST_PRINTED,         lastPrinted );
					} catch(Exception e) { logger.error("SetHardFacts [Couldn't save 'LastPrinted' HardFact]", e); }
				}

				if( ohf.getCreated() != null ) {
					try {
						String created = sDateFormat.format( ohf.getCreated() );
						hFactsCollection.setCustomFieldValue( BusinessConstants.CREATED,             created );
					} catch(Exception e) { logger.error("SetHardFacts [Couldn't save 'Created' HardFact]", e); }
				}

				if( ohf.getLastSaved() != null ) {
					try {
						String lastSaved = sDateFormat.format( ohf.getLastSaved() );
						hFactsCollection.setCustomFieldValue( BusinessConstants.LAST_SAVE,             lastSaved );
					} catch(Exception e) { logger.error("SetHardFacts [Couldn't set LastSaved hardfact]", e); }
				}

				// PowerPoint files report slides rather than pages, so the slide count fills
				// PAGE_COUNT. If both counts are positive, the page count written next wins.
				if( ohf.getSlides() > 0 )
					//Powerpoint files doesn't have page count
					hFactsCollection.setCustomFieldValue( BusinessConstants.PAGE_COUNT,            ohf.getSlides() + "" );

				if( ohf.getPageCount() > 0 )
					hFactsCollection.setCustomFieldValue( BusinessConstants.PAGE_COUNT,            ohf.getPageCount() + "" );

				if( ohf.getWordCount() > 0 )
					hFactsCollection.setCustomFieldValue( BusinessConstants.WORD_COUNT,            ohf.getWordCount() + "" );

				if( ohf.getCharacterCount() > 0 )
					hFactsCollection.setCustomFieldValue( BusinessConstants.CHAR_COUNT,            ohf.getCharacterCount() + "" );

				if ( (ohf.getApplicationName() != null) && !ohf.getApplicationName().isEmpty() )
					hFactsCollection.setCustomFieldValue( BusinessConstants.APPLICATION_NAME,           ohf.getApplicationName() );

				// Unlike the other fields, this is written unconditionally. A zero security value
				// is still stored.
				hFactsCollection.setCustomFieldValue( BusinessConstants.DOC_SECURITY,           ohf.getDocSecurity() + "" );

			} catch (Exception e) {
				logger.error("Error accessing the PropDump.dll library", e);
			}
		}


}
