/*
 * Drives a Photoshop automation object (the Photo6 held in ap) to open or rasterize an input
 * image, applies size, resolution, sharpening, colour mode, profile, crop, rotation and
 * clipping-path settings taken from an XMPicture and the GraphicOptions configuration, and then
 * saves the result. Each public generate method stores the picture in xmpic and calls
 * setImgController or setImgController2. That call runs Inicializar, which checks the file, counts
 * memory and creates a new Photo6, and then picks an open or rasterize path. A local method then
 * edits the document and saves it. xmpic must be set before that step, because the open paths and
 * isListImage read it. The static mbProcessed and maxMbProcessed counters and the static
 * bundleFile are shared by all instances, while hasClippingPath carries a result from
 * applyClippingPath to loadImageProperties.
 */
package se.c2.imaging.photoshop.photoshop6_0.jdk2;

import com.cete.dynamicpdf.merger.PdfDocument;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.c2.exceptions.GraphicException;
import se.c2.imaging.interfaces.XMPicture;
import se.c2.util.RoyaltyLicence;
import se.c2.util.resources.RM;

/**
 * Class which is the implementation for creating a low resolution/HiRes
 * image using the Photoshop com library
 */
public class ImgController
{
	private static final Logger logger = LoggerFactory.getLogger(ImgController.class.getName());
	static 
	{
		// Runs once when the class is initialised, before any instance is built.
		RoyaltyLicence.run();
	}
	/**
	 * Boolean value holding information regarding if the max size value was a height or
	 * a width
	 */
	private boolean isImageWidth = false;
	/**
	 * Path to the inputed picture
	 */
	private String sourceF;
	/**
	 * Customer folder name
	 */
	private static String bundleFile;
	/**
	 * XMPicture object
	 */
	private XMPicture xmpic;
	/**
	 * com object used to comunicate with Photoshop
	 */
	private Photo6 ap;
	private ResourceBundle rb;
	/**
	 * Only the exact value "yes" selects the duplicate-based open and rasterize paths. The field
	 * stays empty until initializeAppli reads it, so an open before that uses the plain path.
	 */
	private String thumbnailOptimized = "";
	private String lowRes = "";
	/**
	 * Format names that isClippingPathFormat compares against, ignoring case.
	 */
	private static final String FORMAT_EPS_PHOTOSHOP = "EPS_PHOTOSHOP";
	private static final String FORMAT_PDF_PHOTOSHOP = "PDF_PHOTOSHOP";
	private static final String FORMAT_TIFF = "TIFF";
	private static final String FORMAT_SCITEX = "SCITEX_CT";
	private static final String FORMAT_JPEG = "JPG";
	private static final String FORMAT_BMP = "BMP";
	private static final String FORMAT_PHOTOSHOP = "ADOBE_PHOTOSHOP";
	/**
	 * Set by applyClippingPath when an opened image has a clipping path. loadImageProperties
	 * copies it into the picture and then resets it, so one load's result does not carry over to
	 * the next.
	 */
	private boolean hasClippingPath = false;
	/**
	 * Megabytes processed by Photoshop since resources were last freed
	 */
	private static float mbProcessed;
	/**
	 * Megabytes that may be processed before Photoshop resources are freed
	 */
	private static float maxMbProcessed;
	/**
	 * Field initialisers run before the constructor body, so maxSizeSetting (which may also set
	 * isImageWidth) runs at construction and any exception it throws fails the constructor.
	 */
	private final int maxSize = maxSizeSetting();
	
	/**
	 * Constructor which reads the property file for the run
	 */
	public ImgController()
	{
		rb = ResourceBundle.getBundle("photoProperties");
		// Parsed through Long, so the property must be a whole number. A missing key or a
		// non-numeric value makes the constructor throw.
		maxMbProcessed = new Long(rb.getString("maxMbProcessed")).floatValue();
		// The counter is static, so each new instance resets the total for every instance.
		mbProcessed = 0;
	}
	
	/**
	 * Adds the file's size in megabytes to the shared total. When the total passes the limit, it
	 * closes one open document, calls Utilities.freeResources and restarts the count. For example,
	 * with a limit of 100, files of 60 MB and then 50 MB bring the total to 110, which triggers
	 * the release. A limit of 0 turns the accounting off.
	 */
	private void memoryManager(String filePath)
	{
		int numberOfOpenFiles = 0;
		if (maxMbProcessed != 0)
		{
			try
			{
				File file = new File(filePath);
				float size = file.length();
				// 1048576 is 1024*1024 bytes, so a 5242880-byte file counts as 5.0 MB. Float
				// division keeps fractions.
				float sizeMb = (size / 1048576L);
				mbProcessed = mbProcessed + sizeMb;
				logger.debug("[ImgController.MemoryManager] " + mbProcessed + "Mb has been processed by Photoshop");
				if (mbProcessed > maxMbProcessed)
				{
					if (ap != null)
					{
						numberOfOpenFiles = ap.getNumberOfOpenDocuments();
						if (numberOfOpenFiles != 0)
						{
							ap.close();
						}
					}
					Utilities.freeResources();
					mbProcessed = 0;
				}
			}
			catch (Exception e)
			{
				// Failures are printed and swallowed, so image processing continues even when the
				// accounting fails.
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Checks file existence of file to be used and calls initializeappli by passing destination file
	 * and path to source file
	 *
	 * @param sourceFile Path to the source file
	 * @param extention  Extension for the source file
	 */
	private boolean Inicializar(String sourceFile, String extention)
	{
		// Returns false when the source is not a regular file, and true otherwise. When the source is not a regular file, sourceF, the memory
		// count and the Photoshop object are left unchanged.
		try
		{
			File testfile = new File(sourceFile);
			if (!testfile.isFile())
			{
				return false;
			}
			else
			{
				sourceF = sourceFile;
				// Runs before initializeAppli replaces ap, so any close done by memoryManager acts
				// on the Photo6 left over from the previous run.
				memoryManager(sourceFile);
				initializeAppli();
				return true;
			}
		}
		catch (AdobeException e)
		{
			// An AdobeException from initializeAppli still returns true, so the caller goes on to
			// open the file with whatever ap holds.
			logger.debug("ImgController::Inicializar  ", e);
			return true;
		}
	}
	
	/**
	 * Loads attributes for object. Eg receive information about the products and picture
	 * like resolution, height, width etc
	 *
	 * @param pic    XMPicture object
	 * @param source path to source file
	 */
	public void loadImageProperties(XMPicture pic, String source)
	{
		// Opens the source, copies its resolution, its size in centimetres, its mode and its
		// clipping-path flag into pic, and can fill configured XMP fields. It then closes every
		// document. Unlike the generate methods, it skips Inicializar, so it does no file check
		// and no memory accounting.
		try
		{
			// Closing documents left open by an earlier run is best effort, and a failure here
			// does not stop the load.
			try
			{
				closeAll();
				logger.debug("[PhotoshopManager] Closing all open documents..");
			}
			catch (Exception e)
			{
				logger.debug("closing all failed...");
			}
			xmpic = pic;
			// Must come before optimizedOpen, which reads thumbnailOptimized and uses ap.
			initializeAppli();
			optimizedOpen(source);
			pic.setResolution(ap.getResolution());
			logger.debug("ImgController.LoadImageProps [Res]: " + pic.getResolution());
			pic.setWidth(ap.getWidthCm());
			logger.debug("ImgController.LoadImageProps [Width cm]: " + pic.getWidth());
			pic.setHeight(ap.getHeightCm());
			logger.debug("ImgController.LoadImageProps [Height cm]: " + pic.getHeight());
			pic.setMode(ap.getPictureMode());
			logger.debug("ImgController.LoadImageProps [pictureMode]: " + pic.getMode());
			logger.debug("GOING TO SET HASCLIPPINGPATH WITH " + hasClippingPath);
			pic.setClippingPathStatus(hasClippingPath);
			hasClippingPath = false;
			if (pic.getExtractXMP())
			{
				{
					logger.debug("ImgController.LoadImageProps.Init preparing to extract XMP metadata");
					try
					{
						
						// Each name in the comma-separated XMP settings becomes a key with an
						// empty value. For example, "a,b" gives {a="", b=""}. The maps go to the
						// picture, which is then passed to ap.retriveCustomXMPMetadata.
						Map<String, String> xmpString = new HashMap<String, String>();
						Map<String, String> xmpList = new HashMap<String, String>();
						if ((RM.getString("XMP", "customStringXMPMetadata") != null) && (!"".equals(RM.getString("XMP", "customStringXMPMetadata"))))
						{
							logger.debug("ImgController.LoadImageProps.Init retrive xmp properties from db :" + RM.getString("XMP", "customStringXMPMetadata"));
							String[] keys = RM.getString("XMP", "customStringXMPMetadata").split(",");
							for (String key : keys)
							{
								xmpString.put(key, "");
							}
						}
						if ((RM.getString("XMP", "customListXMPMetadata") != null) && (!"".equals(RM.getString("XMP", "customListXMPMetadata"))))
						{
							logger.debug("ImgController.LoadImageProps.Init retrive xmp properties from db :" + RM.getString("XMP", "customListXMPMetadata"));
							String[] keys = RM.getString("XMP", "customListXMPMetadata").split(",");
							for (String key : keys)
							{
								xmpList.put(key, "");
							}
							
							pic.setCustomListXMPMetadata(xmpList);
						}
						// The metadata is read only when at least one XMP key is configured.
						if ((xmpString.size() > 0) || (xmpList.size() > 0))
						{
							
							pic.setCustomStringXMPMetadata(xmpString);
							pic.setCustomListXMPMetadata(xmpList);
							
							ap.retriveCustomXMPMetadata(pic);
						}
					}
					catch (ArrayIndexOutOfBoundsException ex)
					{
						System.out.println("ImgController.LoadImageProps.Init failed to extract XMP fields:");
					}
				}
			}
			// Leaves no document open after the properties are read.
			closeAll();
		}
		catch (AdobeException e)
		{
			// The error is logged and not rethrown, so the caller may get a picture that is only
			// partly filled.
			closeAll();
			System.err.println("[ImgController.loadImageProperties()] AdobeException  " + e);
		}
	}
	
	/**
	 * Creates the com object
	 */
	private void initializeAppli() throws AdobeException
	{
		try
		{
			// If a key is missing, the error is printed and the fields keep their earlier values,
			// which start as "", so thumbnailOptimized falls back to the plain open path.
			rb = ResourceBundle.getBundle("photoProperties");
			thumbnailOptimized = rb.getString("thumbnailOptimized");
			logger.debug("ImgController.InitializeAppli [ThumbOptimized] = " + thumbnailOptimized);
			lowRes = rb.getString("lowRes");
			logger.debug("ImgController.InitializeAppli [LowRes] = " + lowRes);
		}
		catch (Exception e)
		{
			System.err.println("[ImageController.initializeAppli()] Error accessing key:thumbnailOptimized in the properties file photoProperties");
		}
		try
		{
			// A new Photo6 is created on every call. If a ClassFormatError occurs, it is logged
			// and ap keeps its previous object, which may be null.
			ap = new Photo6();
		}
		catch (ClassFormatError e)
		{
			logger.debug("[ImgController.initializeAppli(): " + e);
		}
	}
	
	/**
	 * Checks if certain bytes starts at a specific position in a file.
	 * E.g. This method can check if the start of a file matches the "%PDF" ascii-values to
	 * check if a .ai file is actualy a pdf file.
	 *
	 * @param inputPath
	 * @param startPos
	 * @param pattern   The bytes which start must match.
	 * @return true if the file match provided byte array at spesified pos.
	 */
	private boolean matchingBytes(String inputPath, int startPos, byte[] pattern)
	{
		try
		{
			// Reads pattern.length bytes and compares them with the pattern. Callers pass 0, so
			// for "%PDF" the first four bytes must be exactly those characters.
			File file = new File(inputPath);
			byte[] bytesRead = new byte[pattern.length];
			try (FileInputStream fis = new FileInputStream(file))
			{
				fis.read(bytesRead, startPos, pattern.length);
			}
			return Arrays.equals(pattern, bytesRead);
		}
		catch (IOException e)
		{
			// An unreadable or missing file is printed and reported as no match.
			e.printStackTrace();
		}
		return false;
	}
	
	private boolean setImgController(String sourceF) throws GraphicException
	{
		// Chooses how to load the source. Files that need no rasterizing are opened directly.
		// Files with a .pdf extension, and .ai files whose header starts with "%PDF", are
		// rasterized as PDF. Every other rasterized case (other .ai files, EPS, and a
		// non-Photoshop PDF without a .pdf extension) is rasterized as EPS at the picture's width.
		// Returns false only when the source is not a regular file.
		Utilities util = new Utilities();
		String extension = util.getExtension(sourceF);
		if (Inicializar(sourceF, extension))
		{
			if (!isListImage(sourceF))
			{
				optimizedOpen(sourceF);
			}
			else if (isPdfImage(sourceF))
			{
				optimizedRasterizePDF(sourceF);
			}
			// .ai files that are actually PDF files
			else if (extension.equals("ai") && matchingBytes(sourceF, 0, "%PDF".getBytes()))
			{
				optimizedRasterizePDF(sourceF);
			}
			else
			{
				// For example, a "logo.ai" file without a "%PDF" header ends up here and is
				// rasterized at the width stored in xmpic.
				double width = xmpic.getWidth();
				optimizedRasterizeEPS(sourceF, width);
			}
			return true;
		}
		else
		{
			return false;
		}
	}
	
	private boolean setImgController2(String sourceF) throws GraphicException
	{
		// Same dispatch as setImgController, except that directly opened files go through
		// optimizedOpen2, which does not apply the clipping path when it first opens a file.
		Utilities util = new Utilities();
		String extension = util.getExtension(sourceF);
		if (Inicializar(sourceF, extension))
		{
			if (!isListImage(sourceF))
			{
				optimizedOpen2(sourceF);
			}
			else if (isPdfImage(sourceF))
			{
				optimizedRasterizePDF(sourceF);
			}
			// .ai files that are actually PDF files
			else if (extension.equals("ai") && matchingBytes(sourceF, 0, "%PDF".getBytes()))
			{
				optimizedRasterizePDF(sourceF);
			}
			else
			{
				double width = xmpic.getWidth();
				optimizedRasterizeEPS(sourceF, width);
			}
			return true;
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * Method which initialises and controls dependant on the parameters how the image will be generate
	 *
	 * @param pic        Xmpicture object
	 * @param sourceFile path to input/source file
	 * @throws GraphicException
	 */
	public void generateImage(XMPicture pic, String sourceFile) throws GraphicException, AdobeException
	{
		try
		{
			// Must be set before setImgController, whose open paths and isListImage read xmpic. If
			// the source is not a regular file, nothing is generated and no exception is thrown.
			xmpic = pic;
			if (setImgController(sourceFile))
			{
				logger.debug("ImgController(): Rotate is = " + pic.getRotate());
				this.localGenerateImage(sourceFile, pic);
			}
		}
		catch (GraphicException e)
		{
			// Wraps the failure in a new GraphicException, so callers see the original as its
			// cause.
			throw new GraphicException(e);
		}
	}
	
	/**
	 * Generates a pdf image from a input image of any supported type.
	 *
	 * @param pic        XMPicture object holding the input path
	 * @throws GraphicException
	 */
	public void generatePdfImage(XMPicture pic) throws GraphicException
	{
		try
		{
			// The source path comes from the picture, not from a separate argument.
			String sourceFile = pic.getInputPath();
			xmpic = pic;
			if (setImgController(sourceFile))
			{
				this.localGeneratePdfImage(sourceFile);
			}
		}
		catch (GraphicException e)
		{
			throw new GraphicException(e);
		}
	}
	
	public void generateCustomOrderImage(XMPicture pic, String sourceFile) throws GraphicException
	{
		try
		{
			try
			{
				// Closes documents left from earlier work before the new source is opened.
				closeAll();
				logger.debug("[PhotoshopManager] Closing all open documents..");
			}
			catch (Exception e)
			{
				logger.debug("closing all failed...");
			}
			xmpic = pic;
			if (setImgController2(sourceFile))
			{
				this.localGenerateCustomOrderImage(sourceFile);
			}
		}
		catch (GraphicException e)
		{
			throw new GraphicException(e);
		}
	}
	
	public void generateSpecialCustomOrderImage(XMPicture pic, String sourceFile)
			throws GraphicException
	{
		try
		{
			try
			{
				closeAll();
				logger.debug("[PhotoshopManager] Closing all open documents..");
			}
			catch (Exception e)
			{
				logger.debug("closing all failed...");
			}
			xmpic = pic;
			// Uses setImgController, so a directly opened file gets its clipping path applied,
			// unlike in generateCustomOrderImage.
			if (setImgController(sourceFile))
			{
				this.localGenerateSpecialCustomOrderImage(sourceFile);
			}
		}
		catch (GraphicException e)
		{
			throw new GraphicException(e);
		}
	}
	
	/**
	 * Takes care of any rotating, resolution changing and color profile and resize.
	 * Also takes care of method calls for applying clippingpath, flatten layers etc
	 *
	 * @param sourceFile name of the source file
	 * @param pic
	 * @throws GraphicException
	 */
	private void localGenerateImage(String sourceFile, XMPicture pic)
			throws GraphicException, AdobeException
	{
		// Edits the open document in a fixed order: resize, resolution, sharpen, quality, path
		// removal, mode conversion, crop, rotation and auto levels. It then saves inside a retry
		// loop. Family "5" skips the resize, resolution, sharpen, quality and mode-conversion
		// steps.
		Utilities util = new Utilities();
		int numberOfRetries = 1;
		int maxRetries = Utilities.getNumberOfRetries();
		Double xmw = xmpic.getWidth();
		// Truncated only to test for zero. For example, a width of 0.4 becomes 0, so no resize
		// happens.
		int xw = xmw.intValue();
		Double xmr = xmpic.getResolution();
		int xr = xmr.intValue();
		boolean finish = false;
		logger.debug("ImgController.LocalGenerateImage [XW] =" + xw);
		logger.debug("ImgController.LocalGenerateImage [XR] =" + xr);
		if (xw != 0 && !xmpic.getFamily().equalsIgnoreCase("5"))
		{
			setHeightOrWidth(xmpic, ap.getResolution(), ap.getWidth(), ap.getHeight());
		}
		logger.debug("ImgController.LocalGenerateImage [AP.RES] =" + ap.getResolution());
		logger.debug("ImgController.LocalGenerateImage [AP.WIDTH] =" + ap.getWidth());
		logger.debug("ImgController.LocalGenerateImage [AP.HEIGHT] =" + ap.getHeight());
		if (xr != 0 && !xmpic.getFamily().equals("5"))
		{
			// Family "50" passes false as the second argument, and every other family passes true.
			if (xmpic.getFamily().equalsIgnoreCase("50"))
			{
				ap.setImageResolution(xmpic.getResolution(), false);
			}
			else
			{
				ap.setImageResolution(xmpic.getResolution(), true);
			}
		}
		if (!xmpic.getFamily().equals("5"))
		{
			ap.sharpen(xmpic.getSharpen());
		}
		
		if (!xmpic.getFamily().equals("5"))
		{
			ap.setQuality(xmpic.getQuality());
		}
		
		//The following list of formats do not need to have a clipping path removed
		// before the image can be printed.
		String noClipRemovalFormats = "|50|25|26|27|28|";
		// The pipes keep codes from matching inside longer ones. Family "25" gives "|25|", which
		// is found, so its paths are kept. Family "2" gives "|2|", which is not found, so all
		// paths are deleted when any exist.
		String picFormat = "|" + xmpic.getFamily() + "|";
		if (ap.getNumberOfPaths() > 0 && !noClipRemovalFormats.contains(picFormat))
		{
			DeleteAllPath(sourceFile);
		}
		// When the document reports this mode value and the picture asks to keep its mode, the
		// target is forced to "rgb" so that the conversion block below runs.
		if (ap.getInfoModeFromPicture() == 1231971436 && xmpic.getLocationMode().equalsIgnoreCase(XMPicture.SAME_VALUE) && !xmpic.getFamily().equals("5"))
		{
			xmpic.setLocationMode("rgb");
		}
		logger.debug("ImgController.LocalGenerateImage [LocationMode] =" + ap.getHeight());
		logger.info("ImgController.localGenerateImage [OutputPath] = " + xmpic.getOutputPath());
		logger.info("ImgController.localGenerateImage [Dest Mode] = " + xmpic.getLocationMode());
		logger.info("ImgController.localGenerateImage [Resolution] = " + xmpic.getResolution());
		if (!xmpic.getLocationMode().equalsIgnoreCase(XMPicture.SAME_VALUE) && !xmpic.getFamily().equals("5"))
		{
			convertToOutputFormat();
			ap.setConvertMode(xmpic);
		}
		//apply cropping settings if set
		if (pic != null && pic.getCropping() != null)
		{
			// Four fractions of the image in the order top, left, bottom and right. Bottom and
			// right above 1 are clamped to 1, while top and left above 1 are reset to 0.
			float[] cropping = pic.getCropping();
			float top = cropping[0];
			float left = cropping[1];
			float bottom = cropping[2];
			float right = cropping[3];
			
			logger.info("Relative from top = " + top);
			logger.info("Relative from left = " + left);
			logger.info("Relative from bottom = " + bottom);
			logger.info("Relative from right = " + right);
			
			if (bottom > 1)
			{
				bottom = 1;
			}
			if (right > 1)
			{
				right = 1;
			}
			if (top > 1)
			{
				top = 0;
			}
			if (left > 1)
			{
				left = 0;
			}
			
			// Converts centimetres to pixels at the target resolution. For example, 10 cm at 300
			// dpi gives (10*300)/2.54, which is about 1181 px, so a top fraction of 0.1 becomes
			// about 118.1.
			int widthPx = (int) ((ap.getWidthCm() * xmpic.getResolution()) / 2.54);
			int heightPx = (int) ((ap.getHeightCm() * xmpic.getResolution()) / 2.54);
			
			logger.info("Height = " + heightPx);
			logger.info("Width = " + widthPx);
			
			top = heightPx * top;
			left = widthPx * left;
			bottom = heightPx * bottom;
			right = widthPx * right;
			
			logger.info("ImgController.LocalGenerateImage Cropping at: " + top + ", " + left + ", " + bottom + ", " + right);
			ap.crop(top, left, bottom, right);
		}
		
		if (pic != null && pic.getRotate() > 0)
		{
			// Calls ap.rotate once per count, so a value of 3 rotates three times.
			for (int i = 0; i < pic.getRotate(); i++)
			{
				ap.rotate();
				logger.debug("ImgController.LocalGenerateImage Rotated Image 90 degrees " + i + 1 + "times");
			}
		}
		if (pic != null && pic.getAutolevels())
		{
			ap.setAutoLevel();
			logger.debug("ImgController.LocalGenerateImage use AutoLevels");
		}
		
		// Only the save steps are retried. The edits above are not repeated, so each attempt saves
		// the same edited document. If maxRetries is below 1, the loop never runs and nothing is
		// saved.
		while (numberOfRetries <= maxRetries && !(finish))
		{
			try
			{
				boolean embedProfile = false;
				// Settings are looked up by family prefix. For example, family "25" reads
				// "25.EMBEDPROFILE". Only "YES", in any case, embeds the profile.
				String keepProfile = RM.getString("GraphicOptions", xmpic.getFamily() + ".EMBEDPROFILE");
				if (keepProfile != null && keepProfile.equalsIgnoreCase("YES"))
				{
					embedProfile = true;
				}
				String iccProfile = RM.getString("GraphicOptions", xmpic.getFamily() + ".ICCPROFILE");
				if (iccProfile != null && !iccProfile.trim().isEmpty())
				{
					ap.setToProfile(iccProfile);
				}
				String flatten = RM.getString("GraphicOptions", xmpic.getFamily() + ".FLATTEN");
				// Flattening is the default. Only the exact value "NO", after trimming, turns it
				// off.
				boolean doFlatten = true;
				if (flatten != null && flatten.trim().equals("NO"))
				{
					doFlatten = false;
				}
				String fileExtension = util.getExtension(xmpic.getOutputPath());
				// When a TRANSPARENCY action is configured, the action is played in place of
				// saveAs and close.
				String transparencyAction = RM.getString("GraphicOptions", xmpic.getFamily() + ".TRANSPARENCY");
				if (transparencyAction != null && !transparencyAction.isEmpty())
				{
					ap.playPsAction(transparencyAction);
				}
				else
				{
					ap.saveAs(xmpic.getOutputPath(), fileExtension, sourceF, embedProfile, pic, doFlatten);
					ap.close();
				}
				finish = true;
			}
			catch (GraphicException ex)
			{
				// Only a GraphicException leads to a retry, and other exceptions propagate at
				// once. With 3 retries, the third failure is rethrown.
				logger.warn("[ImgController.localGenerateImage()] retrying " + numberOfRetries + " of " + maxRetries + "retries");
				numberOfRetries++;
				if (numberOfRetries > maxRetries)
				{
					throw ex;
				}
			}
		}
		logger.debug("[ImgController] localGenerateImage completed.. \n");
	}
	
	/**
	 * Clears the area outside the first clipping path, if any, and plays the PDF save action
	 *
	 * @param sourceFile name of the source file
	 * @throws GraphicException
	 */
	private void localGeneratePdfImage(String sourceFile) throws GraphicException
	{
		// Any exception is retried, and after the last attempt the failure is wrapped in a
		// GraphicException.
		int numberOfRetries = 1;
		int maxRetries = Utilities.getNumberOfRetries();
		boolean finish = false;
		while (numberOfRetries <= maxRetries && !finish)
		{
			try
			{
				ap.switchFromBackgroundToLayer();
				int numberOfPaths = 0;
				boolean clippingPathFound = false;
				int path;
				if (isClippingPathFormat(xmpic.getFileType()))
				{
					numberOfPaths = ap.getNumberOfPaths();
					// Paths are numbered from 1. The loop stops at the first path whose type
					// matches the constant also used by applyClippingPath.
					for (path = 1; path <= numberOfPaths && !clippingPathFound; path++)
					{
						ap.SelectPath(path);
						if (ap.getPathType() == 1131180112)
						{
							// The selection made from the path is inverted, and the area outside
							// the path is cleared twice.
							ap.selectionCreateFromPath();
							ap.selectionInvert();
							ap.clear();
							ap.clear();
							clippingPathFound = true;
						}
					}
				}
				// Runs whether or not a clipping path was found or the format can hold one.
				ap.playPdfSaveAction();
				finish = true;
			}
			catch (Exception ex)
			{
				logger.debug("ImgController::localGenerateImage() : retrying " + numberOfRetries + " of " + maxRetries + "retries");
				numberOfRetries++;
				if (numberOfRetries > maxRetries)
				{
					throw new GraphicException(ex);
				}
			}
		}
		logger.debug("End of localGenerateImage");
	}
	
	private void localGenerateCustomOrderImage(String sourceFile) throws GraphicException
	{
		logger.debug("[ImgController.localGenerateCustomOrderImage] Media Output " + xmpic.getInputPath());
		logger.debug("[ImgController.localGenerateCustomOrderImage] Media Output " + xmpic.getMediaOutput());
		logger.debug("[ImgController.localGenerateCustomOrderImage] OutputColorProfile " + xmpic.getOutputColorProfile());
		logger.debug("[ImgController.localGenerateCustomOrderImage] Resolution " + xmpic.getResolution());
		logger.debug("[ImgController.localGenerateCustomOrderImage] Height " + xmpic.getHeight());
		logger.debug("[ImgController.localGenerateCustomOrderImage] Width " + xmpic.getWidth());
		logger.debug("[ImgController.localGenerateCustomOrderImage] Sharpen " + xmpic.getSharpen());
		logger.debug("[ImgController.localGenerateCustomOrderImage] Color Space " + xmpic.getLocationMode());
		// A media output of "Original", in any case, skips every edit and saves the document as it
		// was opened.
		if (!xmpic.getMediaOutput().equalsIgnoreCase("Original"))
		{
			// Height and width are truncated to int and applied only when positive.
			ap.setImageResolution(xmpic.getResolution(), true);
			if (xmpic.getHeight() > 0.00)
			{
				ap.setSizeHeight((int) xmpic.getHeight());
			}
			if (xmpic.getWidth() > 0.00)
			{
				ap.setSizeWidth((int) xmpic.getWidth());
			}
			String destProfile = xmpic.getOutputColorProfile();
			// With no target mode, only an image in IndexedColor mode is converted, to "rgb". Any
			// other mode stays as it is.
			if ((xmpic.getLocationMode() == null) || ("".equals(xmpic.getLocationMode())))
			{
				if (ap.getPictureMode().equals("IndexedColor"))
				{
					xmpic.setLocationMode("rgb");
					ap.setConvertMode(xmpic);
				}
			}
			else
			{
				ap.setConvertMode(xmpic);
			}
			// Skips the change when the profile equals SAME_VALUE. A null profile throws a
			// NullPointerException inside toProfile.
			toProfile(destProfile);
			ap.unSharpMask(xmpic.getSharpen());
		}
		Utilities util = new Utilities();
		try
		{
			ap.saveAS(xmpic.getOutputPath(), util.getExtension(xmpic.getOutputPath()), xmpic.getMediaOutput(), true);
			// The documents are closed whether or not the save succeeds. A save failure is logged
			// and then passed on.
			closeAll();
		}
		catch (GraphicException e)
		{
			logger.error("ImgController::localGenerateImage() :error while generating custom order image " + xmpic.getOutputPath());
			closeAll();
			throw e;
		}
	}
	
	private void localGenerateSpecialCustomOrderImage(String sourceFile)
			throws GraphicException
	{
		logger.debug("[ImgController.localGenerateCustomOrderImage] Media Output " + xmpic.getMediaOutput());
		logger.debug("[ImgController.localGenerateCustomOrderImage] OutputColorProfile " + xmpic.getOutputColorProfile());
		// Unlike the plain custom order, the size is fitted by setHeightOrWidth, which keeps the
		// aspect ratio, and no colour-mode conversion is done.
		if (!xmpic.getMediaOutput().equalsIgnoreCase("Original"))
		{
			setHeightOrWidth(xmpic, ap.getResolution(), ap.getWidth(), ap.getHeight());
			ap.setImageResolution(xmpic.getResolution(), true);
			ap.unSharpMask(xmpic.getSharpen());
			String destProfile = xmpic.getOutputColorProfile();
			toProfile(destProfile);
		}
		Utilities util = new Utilities();
		try
		{
			ap.saveAS(xmpic.getOutputPath(), util.getExtension(xmpic.getOutputPath()), xmpic.getMediaOutput(), true);
			closeAll();
		}
		catch (GraphicException e)
		{
			logger.error("Error while generating custom order image " + xmpic.getOutputPath());
			closeAll();
			throw e;
		}
	}
	
	private void convertToOutputFormat()
	{
		try
		{
			// Each listed mode value runs a fixed sequence that always includes flattening. Values
			// that are not listed leave the document unchanged.
			switch (ap.getInfoModeFromPicture())
			{
				case 1114926448:
					ap.setFlatten();
					ap.setModeGrayscale();
					ap.setOptimice(2);
					break;
				case 1129141062:
					ap.setFlatten();
					ap.setModeCMYK();
					ap.setModeRGB();
					ap.setMode8Bit();
					ap.setOptimice(4);
					break;
				case 1148481056:
					ap.setFlatten();
					ap.setModeRGB();
					ap.setOptimice(4);
					break;
				case 1162038617:
					ap.setFlatten();
					break;
				case 1198684504:
					ap.setFlatten();
					ap.setModeGrayscale();
					ap.setMode8Bit();
					ap.setOptimice(2);
					break;
				case 1198684515:
					ap.setFlatten();
					ap.setOptimice(2);
					break;
				case 1231971436:
					ap.setModeRGB();
					ap.setFlatten();
					ap.setOptimice(4);
					break;
				case 1281508166:
					ap.setFlatten();
					ap.setModeLab();
					ap.setModeRGB();
					ap.setMode8Bit();
					ap.setOptimice(4);
					break;
				case 1281508204:
					ap.setFlatten();
					ap.setModeRGB();
					ap.setOptimice(4);
				case 1298953320:
					ap.setFlatten();
					ap.setModeRGB();
					ap.setOptimice(4);
					break;
				case 1380401731:
					ap.setFlatten();
					ap.setOptimice(4);
					break;
				case 1380401734:
					ap.setFlatten();
					ap.setMode8Bit();
					ap.setOptimice(4);
					ap.setFlatten();
					break;
			}
		}
		catch (AdobeException ex)
		{
			// An AdobeException skips the remaining steps of that case and is only logged.
			logger.debug("[ImgController.convertToOutputFormat] An error was detected, unable to convert to output format." + "This is OK for some formats");
		}
	}
	
	/**
	 * Changes the resolution of the picture
	 *
	 * @param maxSize int used for determing max-size of picture
	 */
	public void changeResolution(int maxSize)
	{
		// Sets the resolution to res*maxSize/pixels along the side chosen by isImageWidth. For
		// example, a 3000 px side at 300 dpi with a maxSize of 1000 gives x=3 and y=100, so the
		// resolution becomes 100.
		double imageSize = 0;
		if (isImageWidth)
		{
			imageSize = ap.getWidthPixels();
		}
		else
		{
			imageSize = ap.getHeightPixels();
		}
		double imageRes = ap.getResolution();
		logger.debug("ImgController.ChangeResolution [ImageRes] = " + imageRes);
		double x = imageSize / maxSize;
		double y = imageRes / x;
		logger.debug("ImgController.ChangeResolution [ImageSize] = " + imageSize);
		logger.debug("ImgController.ChangeResolution [X] = " + x);
		logger.debug("ImgController.ChangeResolution [Y] = " + y);
		// The floor is 72. For example, a maxSize of 500 gives y=50, which becomes 72. A maxSize
		// of 0 makes x infinite and y 0, which also gives 72. When y is not below the current
		// resolution, nothing changes.
		if (y < 72)
		{
			ap.setResolution(72.0);
		}
		else if (imageRes > y)
		{
			ap.setResolution(y);
		}
		else
		{
			logger.debug("[ImgController] The resolution will not change");
		}
	}
	
	private int maxSizeSetting()
	{
		// Returns the largest integer found among the GraphicOptions keys whose part after the
		// last dot is HEIGHT or WIDTH. For example, "12.WIDTH=800" and "12.HEIGHT=600" give 800.
		// Keys without a dot and SAME_VALUE values are ignored.
		List<String> keys = RM.getKeys("GraphicOptions");
		int maxSize = 0;
		int val = 0;
		for (String key : keys)
		{
			String value = RM.getString("GraphicOptions", key);
			if (key.lastIndexOf('.') != -1)
			{
				String realKey = key.substring(key.lastIndexOf('.') + 1, key.length());
				if (!realKey.equalsIgnoreCase("HEIGHT") && !realKey.equalsIgnoreCase("WIDTH"))
				{
					continue;
				}
				if (!value.equalsIgnoreCase(XMPicture.SAME_VALUE))
				{
					// A non-numeric value throws a NumberFormatException, which makes construction
					// fail.
					val = Integer.parseInt(value);
					if (maxSize < val)
					{
						maxSize = val;
					}
					// The HEIGHT and WIDTH filter ignores case, but this test is exact, so only an
					// upper-case "WIDTH" key with a numeric value sets isImageWidth.
					if (realKey.equals("WIDTH"))
					{
						isImageWidth = true;
					}
				}
			}
		}
		return maxSize;
	}
	
	public void setHeightOrWidth(XMPicture pic, double resolution, double width, double height)
	{
		// Fits the picture inside the configured box by resizing one side. With an 800x600 box
		// (ratio 1.33) and a 4000x2000 picture (ratio 2.0), the width is set to 800, which gives a
		// height of about 400. With a 2000x4000 picture (ratio 0.5), the height is set to 600. A
		// configured height of 0 skips the resize.
		int heightConfig = (int) pic.getHeight();
		int widthConfig = (int) pic.getWidth();
		float aspectRatioConfig;
		float aspectRatioPicture;
		if (heightConfig > 0)
		{
			aspectRatioConfig = ((float) widthConfig / heightConfig);
			aspectRatioPicture = (float) width / (float) height;
			if (aspectRatioConfig > aspectRatioPicture)
			{
				ap.setSizeHeight(heightConfig);
			}
			else
			{
				ap.setSizeWidth(widthConfig);
			}
		}
		double resolutionConfig = pic.getResolution();
		logger.debug("ImgController.SetHeightOrWidth [ResolutionConfig] = " + resolutionConfig);
		logger.debug("ImgController.SetHeightOrWidth [Double.MIN_VALUE] = " + Double.MIN_VALUE);
		logger.debug("ImgController.SetHeightOrWidth [Resolution] = " + resolution);
		// Any positive configured resolution is applied and kept. Otherwise the picture records
		// the resolution passed in.
		if (resolutionConfig > Double.MIN_VALUE)
		{
			ap.setImageResolution(resolutionConfig, true);
			pic.setResolution(resolutionConfig);
		}
		else
		{
			pic.setResolution(resolution);
		}
	}
	
	/**
	 * Checks if certain varibles are not null and in there expected value
	 */
	public void playCheck()
	{
		// Only writes log lines and checks nothing.
		try
		{
			logger.debug("ImgController::playCheck() : Test started");
			logger.debug("The Test was initialized...");
			logger.debug("The instance of class PDF was created..");
			logger.debug("ImgController::playCheck() : Test finished sucessfully");
		}
		catch (Exception e)
		{
			logger.debug("ImgController::playCheck()  " + e);
		}
	}
	
	/**
	 * Kills photoshop!
	 */
	public void freeResources()
	{
		logger.debug("[ImgController.freeResources()] Closing Photoshop...");
		try
		{
			Runtime rt = Runtime.getRuntime();
			// Starts an external kill command for the process name shown. Only a failure to start
			// the command is reported, and its exit status is not checked.
			rt.exec("kill Photoshp");
		}
		catch (IOException e)
		{
			System.err.println("ImgController::freeResources() Unable to kill Photoshop");
		}
	}
	
	/**
	 * Deletes all paths and the work path of the image
	 *
	 * @param sourceF source path to file/picture
	 */
	private void DeleteAllPath(String sourceF)
	{
		// Removes the stored paths and then the work path.
		ap.DeleteAllPaths();
		ap.SelectWorkPath(sourceF);
		ap.DeleteWorkPath(sourceF);
	}
	
	/**
	 * Applies an existing clipping path in the source-document of format:
	 * BMP
	 * EPS_PHOTOSHOP
	 * JPG
	 * SCITEX_CT
	 * TIFF
	 * PDF_PHOTOSHOP
	 * ADOBE_PHOTOSHOP
	 *
	 * @param fileType The file format (one of the above)
	 */
	private void applyClippingPath(String fileType)
	{
		// Only the first path of the matching type is used. The area outside it is filled, the
		// selection is cleared, and hasClippingPath is set for loadImageProperties.
		int numberOfPaths = 0;
		boolean clippingPathFound = false;
		if (isClippingPathFormat(fileType))
		{
			numberOfPaths = ap.getNumberOfPaths();
			for (int path = 1; path <= numberOfPaths && !clippingPathFound; path++)
			{
				ap.SelectPath(path);
				if (ap.getPathType() == 1131180112)
				{
					ap.selectionCreateFromPath();
					ap.selectionInvert();
					ap.selectionFill();
					ap.selectionDeselect();
					clippingPathFound = true;
					logger.debug("FOUND A CLIPPING PATH, GOING TO SET FLAG ON TRUE");
					hasClippingPath = true;
				}
			}
		}
	}
	
	/**
	 * Checks if the format can contain a clippingPath
	 *
	 * @param fileType format/extension of the file to be checked
	 * @return true if the format can contain a clipping path
	 */
	private boolean isClippingPathFormat(String fileType)
	{
		// Case-insensitive. The last test uses endsWith, so any type ending in ADOBE_PHOTOSHOP
		// matches. A null type throws a NullPointerException.
		return (fileType.toUpperCase().equals(FORMAT_BMP) ||
				
				fileType.toUpperCase().equals(FORMAT_EPS_PHOTOSHOP) ||
				
				fileType.toUpperCase().equals(FORMAT_JPEG) ||
				
				fileType.toUpperCase().equals(FORMAT_SCITEX) ||
				
				fileType.toUpperCase().equals(FORMAT_TIFF) ||
				
				fileType.toUpperCase().equals(FORMAT_PDF_PHOTOSHOP) ||
				
				fileType.toUpperCase().endsWith(FORMAT_PHOTOSHOP));
	}
	
	/**
	 * Checks if the image has to be rasterized: an ai file, an EPS, or a PDF not created by Photoshop
	 *
	 * @param source source path
	 * @return true if the image has to be rasterized
	 */
	public boolean isListImage(String source)
	{
		// Returns true for a lowercase "ai" extension, for a file type of "EPS", and for a PDF (by
		// extension, or a type containing "PDF") whose creator is set and does not mention
		// Photoshop. For example, "report.pdf" written by another program is rasterized, while a
		// PDF saved by Photoshop is opened directly.
		Utilities util = new Utilities();
		String fileType = xmpic.getFileType();
		if (fileType == null)
		{
			fileType = "";
		}
		
		if (util.getExtension(source).equals("ai"))
		{
			return true;
		}
		else if (fileType.toUpperCase().equals("EPS"))
		{
			return true;
		}
		else if (util.getExtension(source).equals("pdf") || fileType.toUpperCase().contains("PDF"))
		{
			try
			{
				// Reads the creator from the picture's input path, not from the source argument.
				PdfDocument doc = new PdfDocument(xmpic.getInputPath());
				String pdfCreator = doc.getCreator();
				if (pdfCreator == null || pdfCreator.toLowerCase().contains("photoshop"))
				{
					return false;
				}
				else
				{
					return true;
				}
			}
			catch (Exception e)
			{
				// If the PDF cannot be read, the error is printed and the file is treated as not
				// needing rasterizing.
				e.printStackTrace();
			}
		}
		return false;
	}
	
	/**
	 * Checks if image is a PDF
	 *
	 * @param source srouce path
	 * @return true if the image is an PDF image
	 */
	public boolean isPdfImage(String source)
	{
		Utilities util = new Utilities();
		boolean result = true;
		// Exact and case-sensitive, so "PDF" in upper case does not count.
		result = util.getExtension(source).equals("pdf");
		logger.debug("[ImgController] IsPdfImage = " + result);
		return result;
	}
	
	/**
	 * sets the customer folder name
	 *
	 * @param name name of the folder
	 */
	public void setSettingsName(String name)
	{
		// The field is static, so the name is shared by every instance.
		bundleFile = name;
	}
	
	/**
	 * gets the customer folder name
	 *
	 * @return name of customer folder
	 */
	public String getSettingsName()
	{
		return bundleFile;
	}
	
	/**
	 * Accepts the parameter in the property file and converts it into a photoshop compatible format
	 *
	 * @param valueDestination name of data for a RGB,CMYK or indexed picture in the
	 *                         dest mode param in the property file
	 */
	public void toProfile(String valueDestination)
	{
		if (!valueDestination.equals(XMPicture.SAME_VALUE))
		{
			ap.setToProfile(valueDestination);
		}
		else
		{
			logger.debug("[ImgController.toProfile] No changes specified for color profile.");
		}
	}
	
	/**
	 * Opens image in Photoshop either optimized way(using duplicate) or normal way
	 *
	 * @param sourceF string pointing to source file
	 */
	private void optimizedOpen(String sourceF)
	{
		// Has three paths. In optimized mode with other than one open document, it opens the
		// source, applies the clipping path and duplicates the result. With exactly one open
		// document, it duplicates that document without reading sourceF, and if the duplicate
		// fails it opens the source instead. Outside optimized mode, it opens the source and
		// applies the clipping path.
		logger.debug("[ImgController.OptimizedOpen] Opening file = " + sourceF);
		int numberOfOpenFiles = 0;
		if (ap != null)
		{
			numberOfOpenFiles = ap.getNumberOfOpenDocuments();
		}
		if (thumbnailOptimized.equals("yes"))
		{
			if (numberOfOpenFiles != 1)
			{
				try
				{
					ap.Open(sourceF);
					logger.debug("ImgController.optimizedOpen [MaxSize] = " + maxSize);
					applyClippingPath(xmpic.getFileType());
					String fileName = null;
					if (xmpic.getOutputPath() != null)
					{
						fileName = xmpic.getOutputPath();
						// Names the duplicate after the output file. For example, "/out/img/a.jpg"
						// gives "a.jpg", and a path with no separator is used whole, because
						// lastIndexOf returns -1. The name stays null when there is no output
						// path.
						fileName = fileName.substring(fileName.lastIndexOf(File.separatorChar) + 1, fileName.length());
					}
					ap.duplicate(fileName);
				}
				catch (GraphicException e)
				{
					// A failed open quits Photoshop before the error is rethrown. An
					// AdobeException on this path is dropped silently.
					ap.Quit();
					System.err.println("[ImageController.OptimizedOpen] Unable to open image,closing photoshop...");
					throw e;
				}
				catch (AdobeException ae)
				{
				}
			}
			else
			{
				try
				{
					String fileName = null;
					if (xmpic.getOutputPath() != null)
					{
						fileName = xmpic.getOutputPath();
						fileName = fileName.substring(fileName.lastIndexOf(File.separatorChar) + 1, fileName.length());
					}
					ap.duplicate(fileName);
				}
				catch (AdobeException e)
				{
					try
					{
						ap.Open(sourceF);
						applyClippingPath(xmpic.getFileType());
					}
					catch (GraphicException ge)
					{
						ap.Quit();
						System.err.println("[ImageController.OptimizedOpen] Unable to open image,closing photoshop...");
						throw ge;
					}
				}
			}
		}
		else
		{
			try
			{
				ap.Open(sourceF);
				applyClippingPath(xmpic.getFileType());
			}
			catch (GraphicException ge)
			{
				ap.Quit();
				System.err.println("ImageController::optimizedOpen enable to open image,closing photoshop...");
				throw ge;
			}
		}
	}
	
	/**
	 * Same paths as optimizedOpen, except that the first open-and-duplicate path does not call
	 * applyClippingPath.
	 */
	private void optimizedOpen2(String sourceF)
	{
		logger.debug("[ImgController.OptimizedOpen] Opening file = " + sourceF);
		int numberOfOpenFiles = 0;
		if (ap != null)
		{
			numberOfOpenFiles = ap.getNumberOfOpenDocuments();
		}
		if (thumbnailOptimized.equals("yes"))
		{
			if (numberOfOpenFiles != 1)
			{
				try
				{
					ap.Open(sourceF);
					logger.debug("ImgController.optimizedOpen [MaxSize] = " + maxSize);
					String fileName = null;
					if (xmpic.getOutputPath() != null)
					{
						fileName = xmpic.getOutputPath();
						fileName = fileName.substring(fileName.lastIndexOf(File.separatorChar) + 1, fileName.length());
					}
					ap.duplicate(fileName);
				}
				catch (GraphicException e)
				{
					ap.Quit();
					System.err.println("[ImageController.OptimizedOpen] Unable to open image,closing photoshop...");
					throw e;
				}
				catch (AdobeException ae)
				{
				}
			}
			else
			{
				try
				{
					String fileName = null;
					if (xmpic.getOutputPath() != null)
					{
						fileName = xmpic.getOutputPath();
						fileName = fileName.substring(fileName.lastIndexOf(File.separatorChar) + 1, fileName.length());
					}
					ap.duplicate(fileName);
				}
				catch (AdobeException e)
				{
					try
					{
						ap.Open(sourceF);
						applyClippingPath(xmpic.getFileType());
					}
					catch (GraphicException ge)
					{
						ap.Quit();
						System.err.println("[ImageController.OptimizedOpen] Unable to open image,closing photoshop...");
						throw ge;
					}
				}
			}
		}
		else
		{
			try
			{
				ap.Open(sourceF);
				applyClippingPath(xmpic.getFileType());
			}
			catch (GraphicException ge)
			{
				ap.Quit();
				System.err.println("ImageController::optimizedOpen enable to open image,closing photoshop...");
				throw ge;
			}
		}
	}
	
	/**
	 * Opens image in Photoshop either optimized way(using duplicate) or normal way
	 *
	 * @param sourceF string pointing to source file, and the width of the source to convert the file into a image
	 */
	private void optimizedRasterizeEPS(String sourceF, double width)
	{
		logger.debug("[ImgController.OptimizedRasterizeEPS] Width = " + width);
		int numberOfOpenFiles = 0;
		// ap is used without a null check, so a Photo6 must exist before this call.
		numberOfOpenFiles = ap.getNumberOfOpenDocuments();
		if (thumbnailOptimized.equals("yes"))
		{
			try
			{
				// In optimized mode this runs first, whatever the document count. The count read
				// above, taken before this call, still decides the branch that follows.
				ap.RasterizeEps(sourceF);
			}
			catch (AdobeException ae)
			{
				ae.printStackTrace();
			}
			if (numberOfOpenFiles != 1)
			{
				try
				{
					ap.RasterizeEpsFormat(sourceF, width);
					String fileName = null;
					if (xmpic.getOutputPath() != null)
					{
						fileName = xmpic.getOutputPath();
						fileName = fileName.substring(fileName.lastIndexOf(File.separatorChar) + 1, fileName.length());
					}
					ap.duplicate(fileName);
				}
				catch (AdobeException aex)
				{
					ap.Quit();
					System.err.println("[ImageController.OptimizedRasterizeEPS] Unable to open image,closing photoshop...");
					throw new GraphicException(aex);
				}
			}
			else
			{
				try
				{
					// With exactly one open document, a width of 0 rasterizes again without a
					// width, and any other width duplicates the open document. An AdobeException
					// falls back to rasterizing at the given width.
					if (width == 0)
					{
						ap.RasterizeEps(sourceF);
					}
					else
					{
						String fileName = null;
						if (xmpic.getOutputPath() != null)
						{
							fileName = xmpic.getOutputPath();
							fileName = fileName.substring(fileName.lastIndexOf(File.separatorChar) + 1, fileName.length());
						}
						ap.duplicate(fileName);
					}
				}
				catch (AdobeException a)
				{
					try
					{
						ap.RasterizeEpsFormat(sourceF, width);
					}
					catch (AdobeException ge)
					{
						ap.Quit();
						System.err.println("[ImageController.OptimizedRasterizeEPS] Unable to open image,closing photoshop...");
						throw new GraphicException(ge);
					}
				}
			}
		}
		else
		{
			try
			{
				ap.RasterizeEpsFormat(sourceF, width);
			}
			catch (AdobeException ge)
			{
				// Every final failure quits Photoshop and is wrapped in a GraphicException.
				ap.Quit();
				System.err.println("[ImageController.OptimizedRasterizeEPS] enable to open image,closing photoshop...");
				throw new GraphicException(ge);
			}
		}
	}
	
	/**
	 * Opens image in Photoshop either optimized way(using duplicate) or normal way
	 *
	 * @param sourceF string to file
	 */
	private void optimizedRasterizePDF(String sourceF)
	{
		int numberOfOpenFiles = 0;
		// Uses the same optimized and plain paths as optimizedRasterizeEPS, with PDF rasterizing
		// and no width.
		numberOfOpenFiles = ap.getNumberOfOpenDocuments();
		if (thumbnailOptimized.equals("yes"))
		{
			if (numberOfOpenFiles != 1)
			{
				try
				{
					ap.RasterizePdfFormat(sourceF);
					String fileName = null;
					if (xmpic.getOutputPath() != null)
					{
						fileName = xmpic.getOutputPath();
						fileName = fileName.substring(fileName.lastIndexOf(File.separatorChar) + 1, fileName.length());
					}
					ap.duplicate(fileName);
				}
				catch (AdobeException ae)
				{
					ap.Quit();
					System.err.println("[ImageController.OptimizedRasterizePDF] Unable to open image,closing photoshop...");
					throw new GraphicException(ae);
				}
			}
			else
			{
				try
				{
					String fileName = null;
					if (xmpic.getOutputPath() != null)
					{
						fileName = xmpic.getOutputPath();
						fileName = fileName.substring(fileName.lastIndexOf(File.separatorChar) + 1, fileName.length());
					}
					ap.duplicate(fileName);
				}
				catch (AdobeException a)
				{
					try
					{
						ap.RasterizePdfFormat(sourceF);
					}
					catch (AdobeException ge)
					{
						ap.Quit();
						System.err.println("[ImageController.OptimizedRasterizePDF] Unable to open image,closing photoshop...");
						throw new GraphicException(ge);
					}
				}
			}
		}
		else
		{
			try
			{
				ap.RasterizePdfFormat(sourceF);
			}
			catch (AdobeException ge)
			{
				ap.Quit();
				System.err.println("[ImageController.OptimizedRasterizePDF] Unable to open image,closing photoshop...");
				throw new GraphicException(ge);
			}
		}
	}
	
	/**
	 * Closes all open documents in Photoshop
	 */
	public void closeAll()
	{
		int openDocs = 0;
		if (ap != null)
		{
			openDocs = ap.getNumberOfOpenDocuments();
			// Closes documents until the count reads zero, so it relies on each close lowering
			// that count. When ap is null, nothing happens.
			while (openDocs != 0)
			{
				ap.close();
				openDocs = ap.getNumberOfOpenDocuments();
			}
		}
	}
}
