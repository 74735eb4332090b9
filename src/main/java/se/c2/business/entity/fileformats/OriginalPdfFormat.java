/*
 * Records the hard facts of an uploaded PDF asset when it is committed; createFormat does no work.
 * commitFormat first stores the general facts (size in kilobytes, insertion date, file name,
 * inserter). It then reads the PDF properties from the asset's stored file, converts the page size
 * from points to centimeters, applies the family's custom hard facts and saves all custom fields.
 * It uses the inherited uploadedFile, fileType and family, so uploadedFile must be set before
 * commitFormat runs. Most failures are logged and the commit still returns true.
 */
package se.c2.business.entity.fileformats;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.Map;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.c2.business.customfieldvalue.CustomFieldValueCollection;
import se.c2.business.entity.asset.Asset;
import se.c2.business.util.BusinessConstants;
import se.c2.business.util.SWDate;
import se.c2.util.pdfTools.PdfBoxManager;
import se.c2.util.pdfTools.dynamicpdf.DynamicPdfManager;
import se.c2.util.resources.RM;

public class OriginalPdfFormat extends FileFormatType {
	private static Logger logger = LoggerFactory.getLogger( OriginalPdfFormat.class );

	/**
	* Default constructor,
	* values should be set by target method calls or fields
	*/
	public OriginalPdfFormat() {
	}

	/**
	 * Assigns the inherited fields directly; family is later handed to CustomHardFacts in
	 * commitFormat.
	 */
	public OriginalPdfFormat(String family, String format) {
		this.format = format;
		this.family = family;
	}

	/**
	* Nothing needs to be created for the original PDF
	* @return boolean
	*/
	public boolean createFormat(CMFile file) {
		return true;
	}

	/**
	* commits the entity - internal method
	* @return boolean
	*/
	public boolean commitFormat(Asset asset, String insertedBy) {
		// Runs first so that the facts it writes into the collection are included when
		// saveAllCustomFields persists it.
		setHardFacts(asset, insertedBy);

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

		// Unlike the steps above, an exception here is not caught and reaches the caller. True is
		// returned whenever this line completes.
		asset.saveAllCustomFields();
		return true;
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
	private void setHardFacts(Asset asset, String insertedBy) {

		try {
			this.loadHardFacts(asset);
		} catch(Exception e) {
			logger.error("Error loading hardfacts", e);
		}

		CustomFieldValueCollection hFactsCollection = asset.getCustomFields().getCustomFieldValues();

		/** get the filename */
		String fileName = asset.getCustomFieldValue(BusinessConstants.FILE_NAME);
		// A FILE_NAME already on the asset is kept; the uploaded file's name is used only when
		// none is set.
		if(fileName == null)
			fileName = this.uploadedFile.getName();

		/** get the file absolute path */
		String filePath = this.uploadedFile.getAbsolutePath();

		// The PDF properties are read from this asset path, not from filePath, which is only
		// logged.
		String originalPath = asset.getPath("5");

		/** get the insertion date */
		SWDate now = new SWDate(System.currentTimeMillis());
		// An existing insertion date is kept, so committing again does not reset it; only a
		// missing one becomes the current time.
		String insertionDate = asset.getCustomFieldCode( BusinessConstants.INSERTION_DATE );

		if ( insertionDate == null ) {
			insertionDate = now.toString();
		}

		/** get the size as kb */
		long dsize = uploadedFile.size()/1024;
		// Integer division truncates: 1536 bytes gives "1", and any file under 1024 bytes gives
		// "0".
		String size = dsize+"";

		logger.debug("SetHardFacts [filename] = " + fileName);
		logger.debug("SetHardFacts [filepath] = " + filePath);
		logger.debug("SetHardFacts [size (kb)] = " + size);
		logger.debug("SetHardFacts [fileType] = " + fileType);
		logger.debug("SetHardFacts [insertionDate] = " + insertionDate);

		try {
			hFactsCollection.setCustomFieldValue( BusinessConstants.SIZE, size );
			hFactsCollection.setCustomFieldValue( BusinessConstants.INSERTION_DATE, insertionDate );
			hFactsCollection.setCustomFieldValue( BusinessConstants.FILE_NAME, fileName );
			hFactsCollection.setCustomFieldValue( BusinessConstants.INSERTION_BY, insertedBy );

		} catch (Exception cfe) {
			logger.error("Exception setting up common hardfact values", cfe);
		}

		/**
		 * Get hard facts from the PDF file
		 */
		Float width = null;
		Float height = null;
		Object author = null;
		Object created = null;
		Object creator = null;
		Object keywords = null;
		Object modified = null;
		Object producer = null;
		Object subject = null;
		Object title = null;
		Object pages = null;

		try {
			// This is called before the existence check below. An IOException skips all reads, is
			// printed rather than logged, and leaves every value null, so no PDF facts are
			// written.
			Properties pdfProps = PdfBoxManager.getPdfInformation(originalPath);

			File orgFile = new File(originalPath);
			// Values are read only when the path is an existing regular file; otherwise every
			// value stays null.
			if(orgFile.isFile() && orgFile.exists()) {

				// Width and height must be stored as Float for these casts; the other values stay
				// as Object until they are written.
				width = (Float)pdfProps.get( DynamicPdfManager.PDF_WIDTH );
				height = (Float)pdfProps.get( DynamicPdfManager.PDF_HEIGHT );
				author = pdfProps.get( DynamicPdfManager.PDF_AUTHOR );
				created = pdfProps.get( DynamicPdfManager.PDF_CREATED );
				creator = pdfProps.get( DynamicPdfManager.PDF_CREATOR );
				keywords = pdfProps.get( DynamicPdfManager.PDF_KEYWORDS );
				modified = pdfProps.get( DynamicPdfManager.PDF_MODIFIED );
				producer = pdfProps.get( DynamicPdfManager.PDF_PRODUCER );
				subject = pdfProps.get( DynamicPdfManager.PDF_SUBJECT );
				title = pdfProps.get( DynamicPdfManager.PDF_TITLE );
				pages = pdfProps.get( DynamicPdfManager.PDF_PAGES );

				logger.debug("OriginalPdfFormat [width] = "+width);
				logger.debug("OriginalPdfFormat [height] = "+height);
				logger.debug("OriginalPdfFormat [author] = "+author);
				logger.debug("OriginalPdfFormat [created] = "+created);
				logger.debug("OriginalPdfFormat [creator] = "+creator);
				logger.debug("OriginalPdfFormat [keywords] = "+keywords);
				logger.debug("OriginalPdfFormat [modified] = "+modified);
				logger.debug("OriginalPdfFormat [producer] = "+producer);
				logger.debug("OriginalPdfFormat [subject] = "+subject);
				logger.debug("OriginalPdfFormat [title] = "+title);
				logger.debug("OriginalPdfFormat [pages] = "+pages);
			}
			else {
				logger.debug("PDF Hardfacts - file " + originalPath + " was not found");
			}

		} catch (IOException e) {
			e.printStackTrace();
		}

		try {
			/** points to centimeters */
			if(width!=null) {
				// There are 72 points per inch and 2.54 cm per inch. A width of 595 points gives
				// 595*2.54/72 ≈ 20.990, and a precision of 2 rounds half up to "20.99".
				BigDecimal cmWidth = new BigDecimal((width*2.54f)/72.0f);
				int precision = new Integer(RM.getString("HardFacts", "precision_width"));
				cmWidth = cmWidth.setScale(precision, BigDecimal.ROUND_HALF_UP);
				hFactsCollection.setCustomFieldValue( BusinessConstants.WIDTH, cmWidth.toPlainString() );
			}

			if(height!=null) {
				BigDecimal cmHeight = new BigDecimal((height*2.54f)/72.0f);
				// Uses its own resource key. A non-numeric precision here or for the width throws
				// NumberFormatException, caught below, which skips every later fact.
				int precision = new Integer(RM.getString("HardFacts", "precision_heigth"));
				cmHeight = cmHeight.setScale(precision, BigDecimal.ROUND_HALF_UP);
				hFactsCollection.setCustomFieldValue( BusinessConstants.HEIGHT, cmHeight.toPlainString() );
			}

			// The metadata facts are stored under the DynamicPdfManager property names, not
			// BusinessConstants codes. Each value is cast to String.
			if(author != null)
				hFactsCollection.setCustomFieldValue( DynamicPdfManager.PDF_AUTHOR, (String)author );

			if(created != null)
				hFactsCollection.setCustomFieldValue( DynamicPdfManager.PDF_CREATED, (String)created );

			if(keywords != null)
				hFactsCollection.setCustomFieldValue( DynamicPdfManager.PDF_KEYWORDS, (String)keywords );

			if(modified != null)
				hFactsCollection.setCustomFieldValue( DynamicPdfManager.PDF_MODIFIED, (String)modified );

			if(producer != null)
				hFactsCollection.setCustomFieldValue( DynamicPdfManager.PDF_PRODUCER, (String)producer );

			if(subject != null)
				hFactsCollection.setCustomFieldValue( DynamicPdfManager.PDF_SUBJECT, (String)subject );

			if(title != null)
				hFactsCollection.setCustomFieldValue( DynamicPdfManager.PDF_TITLE, (String)title );

			// Concatenation turns the page count into text whatever its stored type.
			if(pages != null)
				hFactsCollection.setCustomFieldValue( DynamicPdfManager.PDF_PAGES, pages+"" );

		} catch (NumberFormatException cfe) {
			logger.error("Error setting up common hardfact values", cfe);
		}





	}

}
