/*
 * Drives a running Photoshop instance over COM-JNI to open, convert, resize, crop, sharpen,
 * inspect and save images. Each step is an action event played through actionC with a descriptor
 * of keyed values. The constructor reads the photo properties, then initPhoto creates the
 * application, the shared descriptors and a reference, and applies the color and advanced TIFF
 * settings. Most methods work on the same mutable fields id, actdesc, idAction and iref, so values
 * one call puts stay there for the next call unless a method replaces the object, and the order of
 * calls matters. A save runs flatten, 8-bit conversion, setFormat (which fills id with format
 * options and nests it in a new actdesc), setOutputPath and then the save event. Replies pass
 * through checkResult, which turns a message key into an AdobeException; COM failures are mostly
 * logged and swallowed.
 */
package se.c2.imaging.photoshop.photoshop6_0.jdk2;

import com.inzoom.comjni.ComJniException;

import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import photoshop6_0.PhotoshopTypeLibrary.IActionControl;
import photoshop6_0.PhotoshopTypeLibrary.IActionDescriptor;
import photoshop6_0.PhotoshopTypeLibrary.IActionList;
import photoshop6_0.PhotoshopTypeLibrary.IActionReference;
import photoshop6_0.PhotoshopTypeLibrary.IAutoPSDoc;
import photoshop6_0.PhotoshopTypeLibrary.IPhotoshopApplication;
import photoshop6_0.PhotoshopTypeLibrary.PhotoshopApplication;
import photoshop6_0.PhotoshopTypeLibrary.enums.__MIDL___MIDL_itf_OLEActions_0000_0001;

import se.c2.exceptions.GraphicException;
import se.c2.imaging.interfaces.XMPicture;
import se.c2.util.resources.RM;

/**
 * Provides an interface to the Photoshop application.
 */
class Photo6
{
	private static final Logger logger = LoggerFactory.getLogger(Photo6.class
			.getName());

	// conversion factors
	private static final double normalizingResolutionDPI = 72;
	/**
	 * Used with normalizingResolutionDPI by the Cm getters: a size value is divided by 72 and
	 * multiplied by 2.54.
	 */
	private static final double conversionInchesToCm = 2.54;

	// act descriptors
	protected __MIDL___MIDL_itf_OLEActions_0000_0001 ps;
	/**
	 * Main working descriptor shared by almost every method, so options for resizing, format, path
	 * and rotation pile up here between calls. Only initPhoto, setAdvancedTiffSaveOptions,
	 * switchFromBackgroundToLayer, the three Rasterize methods and playEventCrop assign a fresh
	 * descriptor to it.
	 */
	protected IActionDescriptor id;
	/**
	 * Outer descriptor of a save. setFormat replaces it and nests id inside, setOutputPath and the
	 * save methods add keys, and then it is played. setSizeWidth and setSizeHeight also overwrite
	 * it with the reply of their play, and sharpen puts its value into whatever it holds.
	 */
	protected IActionDescriptor actdesc;
	/**
	 * Scratch descriptor: it holds the color settings built at start-up and is replaced by the GIF
	 * branch of setFormat, by the Rasterize methods and by the selection methods.
	 */
	protected IActionDescriptor idAction;
	/**
	 * Given a fresh list in retriveCustomXMPMetadata before it becomes the out slot for getList.
	 */
	protected IActionList idList;

	/**
	 * Created in initPhoto. All play, stringIDToTypeID and getActionProperty calls go through it,
	 * so the methods assume initPhoto succeeded.
	 */
	protected IActionControl actionC = null;

	// action references
	protected IActionReference iref;
	/**
	 * A reference kept apart from iref for the selection methods; selectionCreateFromPath needs
	 * both at once, one for the target and one for the value.
	 */
	protected IActionReference actionReference = null;
	// Adobe application interfaces.
	protected IAutoPSDoc autoPsDoc;

	/**
	 * Set in initPhoto; getNumberOfOpenDocuments runs initPhoto again when it is still null.
	 */
	public IPhotoshopApplication ph;

	// process
	protected Process proc;
	/**
	 * Used only by the constructor, to load the "photoProperties" configuration and pick out its
	 * ".Photo" entry.
	 */
	private ParserConfig PropertiesParser;

	/**
	 * Properties of the ".Photo" format, read from the photo properties
	 * configuration.
	 */
	private final ApliProperties apliProp;

	/**
	 * Assigned only in the two setFormat overloads. setTipstoJPEG reads progressiveScans from it,
	 * so calling setTipstoJPEG before any setFormat finds it null.
	 */
	private ResourceBundle rb;

	/**
	 * Converts four-character codes to their integer ids.
	 */
	private DecimalConvertor deconv = new DecimalConvertor();

	/**
	 * Parses the configuration before initPhoto, so apliProp is set even when the application
	 * cannot be started. A parse failure is only logged.
	 */
	public Photo6()
	{
		try
		{
			PropertiesParser = new ParserConfig();
			PropertiesParser.parseApliConfig("photoProperties");
		}
		catch (UtilitiesException ue)
		{
			logger.error("Error parsing photo properties", ue);
		}

		apliProp = PropertiesParser.getFormats().get(
				".Photo");
		initPhoto();
	}

	/**
	 * InitPhoto Initiates Photoshop.
	 */
	private void initPhoto()
	{
		try
		{
			// The objects are created in this order because setColorSettings uses the fresh iref
			// and idAction, and setAdvancedTiffSaveOptions then replaces iref and id for its own
			// request. A COM failure is logged, and every field not yet assigned stays null.
			ph = new PhotoshopApplication();

			id = ph.makeDescriptor();
			idAction = ph.makeDescriptor();
			actdesc = ph.makeDescriptor();
			iref = ph.makeReference();
			actionC = ph.makeControlObject();

			// Both settings steps catch and log their own failures, so start-up goes on even if
			// the settings are not applied.
			setColorSettings();
			setAdvancedTiffSaveOptions();

		} catch (ComJniException cje)
		{
			logger.error("InitPhoto() - Error: " + cje);
		}
	}

	public int getNumberOfOpenDocuments()
	{
		try
		{

			// Restarts the application lazily when an earlier start left ph null.
			if (ph == null)
				initPhoto();
			// A fresh reference, so keys that an earlier request put into iref do not leak into
			// this query.
			iref = ph.makeReference();
			// The one-element arrays are out-parameters of the COM calls. result starts as id, but
			// getActionProperty writes the reply into result[0], and hasKey and getInteger fill
			// tiene and valueInt.
			IActionDescriptor [] result =
			{ id };
			int[] valueInt =
			{ 0 };
			int[] tiene =
			{ 0 };
			int property = 1315791428;
			iref.putProperty(1349677170, property);
			iref.putEnumerated(1667330160, 1332896878,
					1416783732);
			actionC.getActionProperty(iref, result);
			result[0].hasKey(property, tiene);
			if (tiene[0] == 1)
				result[0].getInteger(property, valueInt);
			else
				logger.warn("GetNumberOfOpenDocuments() - property "
						+ property + " doesn\u00b4t have a value.");

			// valueInt stays 0 when the key is missing, so a return of 0 can mean either no
			// documents or an unknown count.
			return valueInt[0];
		} catch (ComJniException e)
		{
			logger.error("GetNumberOfOpenDocuments() - Error: " + e);
			return 0;
		}
	}

	public void duplicate(String fileName) throws AdobeException
	{
		try
		{
			// Builds the request on the enumerated target in a new reference, adds a boolean flag,
			// and adds a name only when fileName is non-null. Nothing here removes a name that an
			// earlier call left in id under the same key.
			iref = ph.makeReference();
			iref.putEnumerated(1147366766, 1332896878,
					1181905780);
			id.putReference(1853189228, iref);
			id.putBoolean(1299343204, 1);
			if (fileName != null)
				id.putString(1315774496, fileName);

			checkResult(actionC.play(1148218467, id, 2));
		} catch (ComJniException cje)
		{
			logger.error("Duplicate(filename) - Error: ", cje);
			// COM errors are wrapped as AdobeException; an AdobeException from checkResult passes
			// straight through.
			throw new AdobeException(cje);
		}

	}

	public void crop(float top, float left, float bottom, float right)
			throws AdobeException
	{
		// Two canvas-size plays in sequence. For top=10, left=20, bottom=110, right=220, the first
		// step sends width 220 and height 110, and the second sends 200 and 100. Each step logs
		// and swallows its own failures, so the second step runs even when the first fails, and
		// crop does not throw from them.
		setCanvasTopLeft(top, left, bottom, right);
		setCanvasBottomRight(top, left, bottom, right);
	}

	private void setCanvasBottomRight(float top, float left, float bottom,
			float right) throws AdobeException
	{
		try
		{
			iref = ph.makeReference();
			// Sets width to right − left and height to bottom − top, in the same unit key the
			// first step used. The two enumerated entries go under the same keys as in
			// setCanvasTopLeft but with other values.
			id.putUnitDouble(1466201192, 592476268, right
					- left);
			id.putUnitDouble(1214736500, 592476268, bottom
					- top);
			id.putEnumerated(1215461998, 1215461964,
					1382508660);
			id.putEnumerated(1450341475, 1450341452,
					1114928237);
			checkResult(actionC.play(1131312723, id, 2));
		} catch (AdobeException e)
		{
			logger.error("SetCanvasBottomRight(top,left,bottom,right) failed!",
					e);
		} catch (ComJniException cje)
		{
			logger.error("SetCanvasBottomRight(top,left,bottom,right) - Error: ",
					cje);
		}
	}

	private void setCanvasTopLeft(float top, float left, float bottom,
			float right) throws AdobeException
	{
		try
		{
			iref = ph.makeReference();
			// Sends the raw right and bottom bounds as width and height. The two enumerated values
			// differ from the ones setCanvasBottomRight puts under the same keys.
			id.putUnitDouble(1466201192, 592476268, right);
			id.putUnitDouble(1214736500, 592476268, bottom);
			id.putEnumerated(1215461998, 1215461964,
					1281713780);
			id.putEnumerated(1450341475, 1450341452,
					1416589344);
			checkResult(actionC.play(1131312723, id, 2));
		} catch (AdobeException e)
		{
			logger.error("SetCanvasBottomLeft(top,left,bottom,right) failed!",
					e);

		} catch (ComJniException cje)
		{
			logger.error("SetCanvasTopLeft(top,left,bottom,right) - Error: ",
					cje);
		}
	}

	public void rotate() throws AdobeException
	{
		try
		{
			iref = ph.makeReference();
			// The reference is new and empty. The angle goes under unit key 591490663, the same
			// unit playEventCrop uses for its zero angle.
			id.putReference(1383363616, iref);
			double aux = 90; // indicates the direction, in degrees
			id.putUnitDouble(1097754476, 591490663, aux);
			checkResult(actionC.play(1383363685, id, 2));
		} catch (ComJniException cje)
		{
			// Only COM errors are wrapped; a rejected rotation from checkResult propagates as it
			// is.
			throw new AdobeException(cje);
		}
	}

	private void setColorSettings()
	{
		try
		{

			int[] runtimeEventId =
			{ 0 };
			int[] runtimeKeyId =
			{ 0 };
			int[] runtimeTypeId =
			{ 0 };
			int[] runtimeEnumId =
			{ 0 };
			int[] runtimeObjId =
			{ 0 };

			// The event id is resolved from its string name at run time. This uses the iref that
			// initPhoto made without creating a new one, so this method must run before anything
			// else puts keys into that reference.
			actionC.stringIDToTypeID("colorSettings", runtimeEventId);
			iref.putProperty(1349677170, runtimeEventId[0]);
			iref.putEnumerated(1667330160, 1332896878,
					1416783732);
			id.putReference(1853189228, iref);

			// runtimeEventId is reused for every lookup below, so each looked-up id is consumed by
			// the next put before the array is overwritten.
			actionC.stringIDToTypeID("workingRGB", runtimeEventId);
			idAction.putString(runtimeEventId[0], "sRGB IEC61966-2.1");
			actionC.stringIDToTypeID("workingCMYK", runtimeEventId);
			idAction.putString(runtimeEventId[0], "Euroscale Coated v2");
			actionC.stringIDToTypeID("workingGray", runtimeEventId);
			idAction.putString(runtimeEventId[0], "Dot Gain 20%");

			// Each policy entry needs three ids, for the key, the enum type and the enum value.
			// The same type and value are looked up again for each of the three policies.
			actionC.stringIDToTypeID("policyRGB", runtimeKeyId);
			actionC.stringIDToTypeID("preserve", runtimeEnumId);
			actionC.stringIDToTypeID("policy", runtimeTypeId);
			idAction.putEnumerated(runtimeKeyId[0], runtimeTypeId[0],
					runtimeEnumId[0]);
			actionC.stringIDToTypeID("policyCMYK", runtimeKeyId);
			actionC.stringIDToTypeID("preserve", runtimeEnumId);
			actionC.stringIDToTypeID("policy", runtimeTypeId);
			idAction.putEnumerated(runtimeKeyId[0], runtimeTypeId[0],
					runtimeEnumId[0]);
			actionC.stringIDToTypeID("policyGray", runtimeKeyId);
			actionC.stringIDToTypeID("preserve", runtimeEnumId);
			actionC.stringIDToTypeID("policy", runtimeTypeId);
			idAction.putEnumerated(runtimeKeyId[0], runtimeTypeId[0],
					runtimeEnumId[0]);

			actionC.stringIDToTypeID("askMismatchOpening", runtimeKeyId);
			idAction.putBoolean(runtimeKeyId[0], 0);
			actionC.stringIDToTypeID("askMismatchPasting", runtimeKeyId);
			idAction.putBoolean(runtimeKeyId[0], 0);
			actionC.stringIDToTypeID("askMissing", runtimeKeyId);
			idAction.putBoolean(runtimeKeyId[0], 0);
			idAction.putEnumerated(1231975525,
					1231975525,1231906592);
			idAction.putString(1164863342, "Adobe (ACE)");
			idAction.putBoolean(1299202668, 0);
			idAction.putBoolean(1148479602, 0);
			actionC.stringIDToTypeID("monitorCompression", runtimeKeyId);
			idAction.putBoolean(runtimeKeyId[0], 0);
			actionC.stringIDToTypeID("RGBBlendGamma", runtimeKeyId);
			idAction.putBoolean(runtimeKeyId[0], 0);
			actionC.stringIDToTypeID("colorSettings", runtimeObjId);
			// idAction is nested into id as the settings object, and the set event is played on
			// the application-level reference built above.
			id.putObject(1411391520, runtimeObjId[0], idAction);
			checkResult(actionC.play(1936028772, id, 2));
		} catch (AdobeException ae)
		{
			logger.error(
					"Photo6::setColorSettings() Color settings unsuccessful", ae);
		} catch (ComJniException cje)
		{
			logger.error("SetColorSettings() - Error: ", cje);
		}
	}

	/**
	 * This method sets the Advanced TIFF save options.
	 */
	private void setAdvancedTiffSaveOptions()
	{
		try
		{
			// A fresh reference and descriptor, so the color-settings keys are not carried into
			// this request. If creating them fails, the second block goes on with the old objects.
			iref = ph.makeReference();
			id = ph.makeDescriptor();
		} catch (ComJniException cje)
		{
			logger.error("SetAdvancedTiffSaveOptions() - Error: ", cje);
		}
		int[] runtimeKeyId =
		{ 0 };
		try
		{
			iref.putProperty(1349677170, 1181504336);
			iref.putEnumerated(1667330160, 1332896878,
					1416783732);
			
			id.putReference(1853189228, iref);

			// actdesc here is still the one initPhoto created, and these keys stay in it until
			// setFormat replaces it.
			actdesc.putEnumerated(1165522001, 1366651475, 1366651457);

			actionC.stringIDToTypeID("advancedTIFF", runtimeKeyId);
			actdesc.putBoolean(runtimeKeyId[0], 1);
			// now put everything we have done in the action description
			// returned.
			id.putObject(1411391520, 1181504374, actdesc);
			
			checkResult(actionC.play(1936028772, id, 2));
		} catch (AdobeException ae)
		{
			logger.error(
					"SetAdvancedTiffSaveOptions() Advanced TIFF save options settings unsuccessful.",
					ae);
		} catch (ComJniException cje)
		{
			logger.error("SetAdvancedTiffSaveOptions() - Error: ", cje);
		}
	}

	/**
	 * SetFlatten() Reduces all layers into a single layer, preserving any
	 * visibility.
	 */
	IActionDescriptor setFlatten()
	{
		try
		{
			// Returns the raw reply without checkResult, or null on a COM failure. The save
			// methods ignore the return value, so a failed flatten does not stop a save.
			return actionC
					.play(1181512777, id, 2);
		} catch (ComJniException cje)
		{
			logger.error("setFlatten() - Error: ", cje);
			return null;
		}
	}

	public void setOptimice(int channelToDelete) throws AdobeException
	{
		try
		{
			// Selects the channel at channelToDelete through an index reference, then plays event
			// 1147958304 with the same id. clear, DeleteWorkPath and DeleteAllPaths play that
			// event too.
			iref = ph.makeReference();
			iref.putIndex(1130917484, channelToDelete);
			id.putReference(1853189228, iref);
			// If checkResult rejects the selection, AdobeException propagates and the second play
			// is skipped. COM errors are only logged.
			checkResult(actionC.play(1936483188, id, 2));
			checkResult(actionC.play(1147958304, id, 2));
		} catch (ComJniException cje)
		{
			logger.error("SetOptimice() - Error: ", cje);
		}
	}

	/**
	 * setConvertMode(XMPicture xmpic)
	 */
	public void setConvertMode(XMPicture xmpic)
	{
		String mode = xmpic.getLocationMode();
		logger.debug("SetConvertMode [mode] = " + mode);
		int keyMode = 0;
		try
		{
			// Only lower-case names match, so "RGB" falls to the default branch, keyMode stays 0
			// and the play still runs with class 0. A null mode makes the switch throw
			// NullPointerException.
			switch (mode)
			{
			case "rgb":
				keyMode = 1380401741;
				break;
			case "cmyk":
				keyMode = 1129142605;
				break;
			case "lab":
				keyMode = 1281508173;
				break;
			case "gray":
				keyMode = 1198684531;
				break;
			default:
				break;
			}

			// Same class key and event as setMode, but played with 2 as the last argument where
			// setMode passes 1.
			id.putClass(1411391520, keyMode);
			checkResult(actionC.play(1131312717, id, 2));

		} catch (AdobeException e)
		{
			logger.debug("SetConvertModeXMPicture xmpic) failed.", e);
		} catch (ComJniException cje)
		{
			logger.error("setConvertMode - Error: ", cje);
		}
	}

	/**
	 * setFormat(String extension, String dest, String media)
	 */
	private void setFormat(String extension, String dest, String media)
	{

		// Builds the save request. The setTipsto helpers put format options into id, id is nested
		// in a fresh actdesc under the format's class, and setPath then adds the destination to
		// id. Unlike the two-argument overload, BMP, GIF, PCT and PNG send every mode other than
		// the two RGB labels, Bitmap included, to RGB, and BMP is given the mode read before that
		// conversion.
		rb = ResourceBundle.getBundle("photoProperties");

		// Queried once, before any conversion. A failed query yields "Val 0", which matches none
		// of the labels tested below, so the converting branches fire.
		String mode = getPictureMode();
		logger.debug("SetFormat [extension] = " + extension);
		logger.debug("SetFormat [destination] = " + dest);
		logger.debug("SetFormat [media] = " + media);
		try
		{
			// A fresh actdesc, so keys from an earlier save or resize reply are not carried into
			// this one.
			actdesc = ph.makeDescriptor();
			switch (extension)
			{
			case "PSD":
				actdesc.putObject(1098063904, 1349022771, id);
				break;
			case "BMP":
				if (!mode.equals("RGB 8bit") && !mode.equals("RGB 16bit"))
					setModeRGB();
				setTipstoBMP(mode);
				actdesc.putObject(1098063904, 1112363078, id);
				break;
			case "EPS":
				setTipstoEPS();
				actdesc.putObject(1098063904, 1349022789, id);
				break;
			case "GIF":
				if (!mode.equals("RGB 8bit") && !mode.equals("RGB 16bit"))
					setModeRGB();
				setTipstoGIF();
				// GIF alone nests id under 1411391520 instead of the format key. The format key
				// gets a fresh idAction carrying a single false boolean.
				actdesc.putObject(1411391520, 1231971395, id);
				idAction = ph.makeDescriptor();
				idAction.putBoolean(1231975538, 0);
				actdesc.putObject(1098063904, 1195787890,
						idAction);
				break;
			case "JPG":
				if (mode.equals("Bitmap"))
					setModeGrayscale();
				setTipstoJPEG(media);
				actdesc.putObject(1098063904, 1246774599, id);
				break;
			case "PDF":
				setTipstoPDF();
				actdesc.putObject(1098063904, 1349022800, id);
				break;
			case "PCT":
				if (!mode.equals("RGB 8bit")&& !mode.equals("RGB 16bit"))
					setModeRGB();
				setTipstoPCT();
				actdesc.putObject(1098063904, 1346978630, id);
				break;
			case "SCT":
				if (mode.equals("Bitmap"))
					setModeGrayscale();
				actdesc.putObject(1098063904, 1399026808, id);
				break;
			case "PNG":
				if (!mode.equals("RGB 8bit") && !mode.equals("RGB 16bit"))
					setModeRGB();
				setTipstoPNG();
				actdesc.putObject(1098063904, 1347307334, id);
				break;
			case "TIF":
				setTipsTiff();
				actdesc.putObject(1098063904, 1414088262, id);
				break;
			// An unknown extension nests nothing, for example "JPEG", which does not match "JPG".
			// setPath still writes the path into id.
			default:
				break;
			}
			// Runs after id is nested in actdesc. The path goes into id; setOutputPath later puts
			// it into actdesc as well.
			setPath(dest);
		} catch (ComJniException e)
		{
			logger.error("SetFormat() - Error: " + e);
		}
	}

	/**
	 * setFormat(ext,dest)
	 */
	private void setFormat(String extension, String dest)
	{

		// Same flow as the three-argument overload, with these differences. BMP turns Bitmap into
		// grayscale and other non-RGB modes into RGB, then re-reads the mode. EPS converts Bitmap
		// to grayscale. GIF, PCT and PNG leave Bitmap as it is. JPEG gets a fixed media string.
		rb = ResourceBundle.getBundle("photoProperties");

		String mode = getPictureMode();
		try
		{
			actdesc = ph.makeDescriptor();

			switch (extension)
			{
			case "PSD":
				actdesc.putObject(1098063904, 1349022771, id);
				break;
			case "BMP":
				if (!mode.equals("RGB 8bit") && !mode.equals("RGB 16bit"))
				{
					if (mode.equals("Bitmap"))
					{
						setModeGrayscale();
					} else
					{
						setModeRGB();
					}
				}
				// Re-read so that setTipstoBMP sees the mode after conversion; if the document now
				// reports "GrayScale", the first BMP variant is chosen.
				mode = getPictureMode();
				setTipstoBMP(mode);
				actdesc.putObject(1098063904, 1112363078, id);
				break;
			case "EPS":
				if (mode.equals("Bitmap"))
					setModeGrayscale();
				setTipstoEPS();
				actdesc.putObject(1098063904, 1349022789, id);
				break;
			case "GIF":
				if (!mode.equals("RGB 8bit") && !mode.equals("RGB 16bit") && !mode.equals("Bitmap"))
				{
					setModeRGB();
				}
				setTipstoGIF();
				actdesc.putObject(1411391520, 1231971395, id);
				idAction = ph.makeDescriptor();
				idAction.putBoolean(1231975538, 0);
				actdesc.putObject(1098063904, 1195787890, idAction);
				break;
			case "JPG":

				Integer qual = 5;
				// media becomes "5", not "INTERNET", so setTipstoJPEG takes the other branch and
				// puts quality 10.
				String media = qual.toString();
				if (mode.equals("Bitmap"))
					setModeGrayscale();
				setTipstoJPEG(media);

				actdesc.putObject(1098063904, 1246774599, id);
				break;

			case "PDF":
				setTipstoPDF();
				actdesc.putObject(1098063904, 1349022800, id);
				break;

			case "PCT":
				if (!mode.equals("RGB 8bit") && !mode.equals("RGB 16bit") && !mode.equals("Bitmap"))
					setModeRGB();
				setTipstoPCT();
				actdesc.putObject(1098063904, 1346978630, id);
				break;
			case "SCT":
				if (mode.equals("Bitmap"))
					setModeGrayscale();
				actdesc.putObject(1098063904, 1399026808, id);
				break;
			case "PNG":
				if (!mode.equals("RGB 8bit") && !mode.equals("RGB 16bit") && !mode.equals("Bitmap"))
					setModeRGB();
				setTipstoPNG();
				actdesc.putObject(1098063904, 1347307334, id);
				break;
			case "TIF":
				setTipsTiff();
				actdesc.putObject(1098063904, 1414088262, id);
				break;
			default:
				break;
			}

			setPath(dest); // sets the destination of the saved file.
		} catch (ComJniException e)
		{
			logger.error("SetFormat(ext,dest) - Error: " + e);
		}
	}

	public void setPath(String dest)
	{
		try
		{
			// Writes the destination path and a boolean into id, not into actdesc. setOutputPath
			// puts the same two keys plus one more into actdesc.
			id.putPath(1231953952, dest);
			id.putBoolean(1282884467, 1);
		} catch (ComJniException cje)
		{
			logger.error("SetPath() - Error: ", cje);
		}
	}

	public void setOutputPath(String dest)
	{
		try
		{
			// Must follow setFormat, which replaces actdesc; keys put here earlier would be lost
			// with the old descriptor.
			actdesc.putPath(1231953952, dest);
			actdesc.putBoolean(1131444512, 1);
			actdesc.putBoolean(1282884467, 1);
		} catch (ComJniException cje)
		{
			logger.error("SetOutputPath() - Error: ", cje);
		}

	}

	private void setTipsTiff()
	{
		try
		{
			//TODO Document what all these fields are
			id.putEnumerated(1115255887, 1349284966,
					1229081936);
			// These options are fixed values with no play; they take effect only when setFormat
			// nests id into the save request.
			id.putBoolean(1280988995, 0);
			id.putBoolean(1400262777, 0);
		} catch (ComJniException cje)
		{
			logger.error("SetTipsTiff() - Error: ", cje);
		}
	}

	private void setTipstoEPS()
	{
		try
		{
			int[] runtimeKeyId =
			{ 0 };
			//TODO Document what all these fields are
			id.putEnumerated(1349678711, 1162892112,
					1414088262);
			id.putEnumerated(1148220520, 1148220520,
					1164404802);
			id.putEnumerated(1164862308, 1164862308,
					1114534521);
			id.putBoolean(1215063635, 0);
			id.putBoolean(1416785478, 0);
			id.putBoolean(1131171175, 0);
			// Everything else is fixed; this one key is resolved at run time from the string
			// "ListData".
			actionC.stringIDToTypeID("ListData", runtimeKeyId);
			id.putBoolean(runtimeKeyId[0], 1);
			id.putBoolean(1231975538, 0);
		} catch (ComJniException cje)
		{
			logger.error("SetTipsToEPS() - Error: ", cje);
		}

	}

	private void setTipstoGIF()
	{
		//TODO Document what all these fields are
		try
		{
			id.putEnumerated(1349284896, 1131180624,
					1466262048);
			id.putBoolean(1416785523, 0);
			id.putEnumerated(1148479602, 1148479602,
					1147564910);
			// Fixed options, including the integer 75. setFormat nests this id under the class key
			// rather than the format key.
			id.putInteger(1148479553, 75);
			id.putBoolean(1148479600, 0);
		} catch (ComJniException cje)
		{
			logger.error("SetTipsToGIF() - Error: ", cje);
		}

	}

	/**
	 * SetTipstoJPEG(String media)
	 */
	public void setTipstoJPEG(String media)
	{
		try
		{
			// Quality of picture for specific media.
			String quality = "10";
			String quality_internet = "5";

			// Quality is 5 when media is exactly "INTERNET" and 10 otherwise. A null media throws
			// NullPointerException, which the COM catch does not handle.
			if (media.equals("INTERNET"))
			{
				id.putInteger(1162964084, Integer.parseInt(quality_internet));
			} else
			{
				id.putInteger(1162964084, Integer.parseInt(quality));
			}
			// Needs rb loaded by setFormat. "0" puts the boolean key as true and "1" as false. Any
			// other value is parsed as a scan count: 3, 4 and 5 are kept and anything else becomes
			// 3, so "7" gives 3. A non-numeric value throws NumberFormatException out of this
			// method.
			String jpegMode = rb.getString("progressiveScans");
			switch (jpegMode)
			{
			case "0":
				//TODO Document what all these fields are
				id.putBoolean(1332769901, 1);
				break;
			case "1":
				id.putBoolean(1332769901, 0);
				break;
			default:
				int scan = new Integer(jpegMode).intValue();
				if (scan != 3 && scan != 4 && scan != 5)
				{
					scan = 3;
				}
				//TODO Document what all these fields are
				id.putInteger(1399025267, scan);
				break;
			}
			// deconv turns the text code into both the key and type ids. setQuality puts the same
			// enumerated entry.
			id.putEnumerated(deconv.getIntegerValue("MttC"), deconv
					.getIntegerValue("MttC"), 1315925605);
		} catch (ComJniException cje)
		{
			logger.error("SetTipsToJPEG() - Error: ", cje);
		}

	}

	private void setTipstoPDF()
	{
		try
		{
			//TODO Document what all these fields are
			String quality = "10";
			id.putEnumerated(1164862308, 1164862308,
					1246774599);
			// Quality 10 goes under the same key that setTipstoJPEG and setQuality use, alongside
			// an enumerated entry and two booleans.
			id.putInteger(1162964084, Integer.parseInt(quality));
			id.putBoolean(1231975538, 0);
			id.putBoolean(1416785523, 1);
		} catch (ComJniException cje)
		{
			logger.error("SetTipsToPdf() - Error: ", cje);
		}
	}

	private void setTipstoPCT()
	{
		try
		{
			// A single fixed enumerated option.
			id.putEnumerated(1383296116, 1148208240,
					858931828);
		} catch (ComJniException cje)
		{
			logger.error("SetTipsToPCT() - Error: ", cje);
		}
	}

	private void setTipstoPNG()
	{
		try
		{
			// Two fixed enumerated options.
			id.putEnumerated(1346849108, 1346849108,1346849102);
			id.putEnumerated(1347307366, 1347307366,1346850415);
		} catch (ComJniException cje)
		{
			logger.error("SetTipsToPNG() - Error: ", cje);
		}
	}

	public void setTipstoBMP(String mode)
	{
		try
		{
			//TODO Document what all these fields are
			id.putEnumerated(1349284966, 1349284966, 1466527264);
			// Compares exactly with "GrayScale", the plain grayscale label from getPictureMode.
			// "GrayScale 16bit" and every other label get the second enumerated value.
			if (mode.equals("GrayScale"))
			{
				id.putEnumerated(1114915952, 1114915952,
						1111767072);
			} else
			{
				id.putEnumerated(1114915952,1114915952,1111765556);
			}
			id.putBoolean(1131245682, 0);
		} catch (ComJniException cje)
		{
			logger.error("SetTipsToBMP() - Error: ", cje);
		}

	}

	/**
	 * Sharpen(List sharp) Sharpens the image.
	 * 
         * @param sharp
	 */
	void sharpen(List sharp)
	{
		try
		{
			// Takes the first list element as an Integer. A non-Integer element throws
			// ClassCastException and an empty list IndexOutOfBoundsException, and neither is
			// caught here.
			Integer aux = (Integer) sharp.get(0);
			int sharpen = aux.intValue();
			// Integer.MIN_VALUE counts as unset and only logs a warning. Otherwise the value goes
			// into whatever actdesc currently holds, under the same code that names the event.
			if (sharpen != Integer.MIN_VALUE)
			{
				actdesc.putInteger(1399353968, sharpen);
				checkResult(actionC.play(1399353968, actdesc, 2));
			} else
				logger.warn("Sharpen(sharp) - the property sharpen wasn\u00b4t set");

		} catch (ComJniException | AdobeException e1)
		{
			logger.error("Photo6::sharpen:Exception Sharpen unsuccessful. This is ok for some file formats. ");
		}
	}

	/**
	 * Method unSharpMask(List sharp)<br>
	 * 
         * @param sharp
         */
	void unSharpMask(List sharp)
	{
		// Reads amount, radius and threshold from positions 0, 1 and 2 as any Number, so [50, 1.5,
		// 0] plays radius 1.5, amount 50 and threshold 0. A list shorter than three throws before
		// the try.
		int amount = ((Number) sharp.get(0)).intValue();
		double radius = ((Number) sharp.get(1)).doubleValue();
		int threshold = ((Number) sharp.get(2)).intValue();

		// Integer.MIN_VALUE for amount or Double.MIN_VALUE for radius counts as unset and skips
		// the filter with a warning.
		if (amount != Integer.MIN_VALUE && radius != Double.MIN_VALUE
				&& threshold != Double.MIN_VALUE)
		{
			try
			{
				//TODO Document what all these fields are
				id.putDouble(1382314784, radius);
				id.putInteger(1097690740, amount);
				id.putInteger(1416131432, threshold);
				checkResult(actionC.play(1433301837, id, 2));
			} catch (AdobeException ae)
			{
				logger.error(
						"UnSharpMask(sharp) -  The property UnSharpMask wasn\u00b4t set",
						ae);
			} catch (ComJniException cje)
			{
				logger.error("UnsharpMask() - Error: ", cje);
			}
		} else
		{
			logger.warn("UnSharpMask(sharp) - No parameters were specified for applying sharpening mask");
		}

	}

	/**
	 * Method SetSizeWidth(int width)
	 * 
         * @param width
	 */
	public void setSizeWidth(int width)
	{
		try
		{
			// Integer.MIN_VALUE counts as unset. The width goes into the canvas width key and
			// unit, together with a boolean the resolution methods also set.
			if (width != Integer.MIN_VALUE)
			{
				//TODO Document what all these fields are
				id.putUnitDouble(1466201192, 592476268,
						width);
				id.putBoolean(1131311952, 1);
				// The reply replaces actdesc and is not checked. id keeps the width, so a later
				// call that plays id sends it again.
				actdesc = actionC.play(1231906643, id, 2);
			} else
				logger.warn("SetSizeWidth(width)  The property width wasn\u00b4t set");
		} catch (ComJniException cje)
		{
			logger.error("SetSizeWidth() - Error: ", cje);
		}
	}

	/**
	 * setSizeHeight(int height) Set the height of the image
	 * 
         * @param height
	 */
	public void setSizeHeight(int height)
	{
		try
		{
			// Mirrors setSizeWidth with the height key. Since id keeps a width from an earlier
			// setSizeWidth, calling both in turn sends that width again with the height. The unset
			// case logs at debug, not warn.
			if (height != Integer.MIN_VALUE)
			{
				//TODO Document what all these fields are
				id.putUnitDouble(1214736500, 592476268, height);
				id.putBoolean(1131311952, 1);
				actdesc = actionC.play(1231906643, id, 2);
			} else
				logger.debug("SetSizeHeight(height) - the property height wasn\u00b4t set");
		} catch (ComJniException cje)
		{
			logger.error("SetSizeHeight(heght) - Error: ", cje);
		}
	}

	/**
	 * setQuality(int quality) Set the quality of the image
	 * 
         * @param quality
	 */
	public void setQuality(int quality)
	{
		try
		{
			//TODO Document what all these fields are
			id.putInteger(1162964084, quality);
			id.putEnumerated(deconv.getIntegerValue("MttC"),
					deconv.getIntegerValue("MttC"),
					1315925605);
		} catch (ComJniException cje)
		{
			logger.error("SetQuality() - Error: ", cje);
		}
	}

	/**
	 * Sets the image resolution
	 * 
         * @param res
         * @param resample
	 */
	void setImageResolution(double res, boolean resample)
	{
		try
		{
			//TODO Document what all these fields are
			id.putUnitDouble(1383296116, 592606060, res);
			// The resample keys are put only when resample is true. Nothing here removes keys that
			// an earlier resampling call left in id.
			if (resample)
			{
				id.putBoolean(1131311952, 1);
				id.putEnumerated(1231975538, 1231975536,
						1113809507);
			}
			checkResult(actionC.play(1231906643, id, 2));
		} catch (AdobeException e)
		{
			logger.error(
					"SetImageResolution(res,resample) - Couldn't set resolution to "
							+ res, e);
		} catch (ComJniException cje)
		{
			logger.error("SetImageResolution(res,resample) - Error: ", cje);
		}
	}

	/**
	 * Sets the resolution.
	 * 
         * @param res
	 */
	public void setResolution(double res)
	{
		// NaN skips the play with a warning.
		if (!Double.isNaN(res))
		{
			try
			{
				// Unlike setImageResolution, the resample keys are always put, and the unit is
				// 592476268, the one the width and height setters use.
				id.putUnitDouble(1383296116, 592476268, res);
				id.putBoolean(1131311952, 1);
				id.putEnumerated(1231975538, 1231975536,
						1113809507);
				checkResult(actionC.play(1231906643, id, 2));
			} catch (AdobeException e)
			{
				logger.error("SetResolution(res) Couldn't set resolution to "
						+ res, e);
			} catch (ComJniException cje)
			{
				logger.error("SetResolution(res) - Error: ", cje);
			}
		} else
			logger.warn("SetResolution(res) - Couldn't set resolution to "
					+ res);
	}

	/**
	 * SetMode(int mode) Sets the image to a specific colormode (for example
	 * RGB)
	 * 
         * @param psMode
	 */
	private void setMode(int psMode)
	{
		try
		{
			id.putClass(1411391520, psMode);
			// Played with 1 as the last argument, unlike the 2 most other plays use. A rejected
			// conversion is logged, not thrown, so callers such as setFormat go on with the old
			// mode.
			checkResult(actionC.play(1131312717, id, 1));
		} catch (AdobeException ae)
		{
			logger.error("SetMode(mode) Couldn't change the image to "
					+ psMode + " mode.", ae);
		} catch (ComJniException cje)
		{
			logger.error("SetMode(mode) - Error: ", cje);
		}
	}

	/**
	 * Set the image mode to be RGB.
	 */
	void setModeRGB()
	{
		setMode(1380401741);
	}

	/**
	 * Sets the image to use Lab colour mode.
	 */
	void setModeLab()
	{
		setMode(1281508173);
	}

	/**
	 * Sets the image to use CMYK colour mode.
	 */
	void setModeCMYK()
	{
		setMode(1129142605);
	}

	/**
	 * Sets the image to grayscale.
	 */
	void setModeGrayscale()
	{
		try
		{
			// Builds its own descriptors, so id is left untouched. The play uses 0 as its last
			// argument and its reply is not checked.
			IActionDescriptor iadAction = ph.makeDescriptor();
			IActionDescriptor iadRatio = ph.makeDescriptor();
			iadRatio.putInteger(1383342112, 1);
			iadAction.putObject(1411391520, 1198684531, iadRatio);
			actionC.play(1131312717, iadAction, 0);
		} catch (ComJniException cje)
		{
			logger.error("SetModeGrayscale() - Error: ", cje);
		}
	}

	/**
	 * Sets the image to be 8 Bit
	 */
	void setMode8Bit()
	{
		try
		{
			// A separate descriptor carrying the integer 8. The reply is not checked, so a failed
			// depth change does not stop the save methods that call this first.
			IActionDescriptor btAction = ph.makeDescriptor();
			btAction.putInteger(1148220520, 8);
			actionC.play(1131312717, btAction, 2);
		} catch (ComJniException cje)
		{
			logger.error("SetMode8Bit() - Error: ", cje);
		}
	}

	/**
	 * SetRatio(int ratio) Sets the ratio.
	 */
	public void setRatio(int ratio)
	{

		try
		{
			if (ratio != Float.NaN)
			{
				//TODO Document what all these fields are
				id.putInteger(1383342112, ratio);
				// The integer stays in id, and the play's reply is not checked.
				actionC.play(1097887817, id, 2);
			} else
				logger.warn("SetRatio(ratio) - The property ratio wasn\u00b4t applied");
		} catch (ComJniException cje)
		{
			logger.error("SetRatio(ratio) - Error: ", cje);
		}

	}

	public void setToProfile(String destProfile)
	{
		// Underscores become spaces, so "my_profile" becomes "my profile". A null destProfile
		// throws NullPointerException before the try.
		String propertyToString = destProfile.replace('_', ' ');
		int[] runtimeEventId =
		{ 0 };
		try
		{
			iref = ph.makeReference();
			iref.putEnumerated(1147366766, 1332896878,
					1416783732);
			id.putReference(1853189228, iref);
			//TODO Document what all these fields are
			id.putString(1411391520, propertyToString);
			// The enumerated entry and the two booleans use the same keys as in setColorSettings,
			// with the booleans true here instead of false.
			id.putEnumerated(1231975525,
					1231975525,
					1231906592);
			id.putBoolean(1299202668, 1);
			id.putBoolean(1148479602, 1);
			// The event id is resolved at run time from the string "convertToProfile".
			actionC.stringIDToTypeID("convertToProfile", runtimeEventId);
			checkResult(actionC.play(runtimeEventId[0], id, 2));
		} catch (AdobeException ae)
		{
			logger.error("SetToProfile(destprofile) - Profile conversion unsuccessfull.",
					ae);
		} catch (ComJniException cje)
		{
			logger.error("SetToProfile(destprofile) - Error: ", cje);
		}
	}

	void DeleteWorkPath(String sourceFile)
	{
		try
		{
			iref = ph.makeReference();
			// Puts sourceFile and then the property reference under the same key of id before
			// playing event 1147958304.
			id.putPath(1853189228, sourceFile);
			int property = 1467109492;
			iref.putProperty(1348564072, property);
			id.putReference(1853189228, iref);

			checkResult(actionC.play(1147958304, id, 2));
		} catch (AdobeException ae)
		{
			// A rejected delete is logged at warn level, a COM error at error level; neither
			// reaches the caller.
			logger.warn("DeleteWorkPath(sourcefile)- Can't delete the workpath. Error: "
					+ ae);
		} catch (ComJniException cje)
		{
			logger.error("DeleteWorkPath(sourcefile) - Error: ", cje);
		}
	}

	void SelectPath(int pathIndex)
	{
		try
		{
			iref = ph.makeReference();
			// An index reference into the path class, with the select event that SelectLayer and
			// setOptimice also play. Errors are only logged, so callers go on even when the
			// selection failed.
			iref.putIndex(1348564072, pathIndex);
			id.putReference(1853189228, iref);
			checkResult(actionC.play(1936483188, id, 2));
		} catch (AdobeException ae)
		{
			logger.error("SelectPath(pathidx) - failed: ", ae);
		} catch (ComJniException cje)
		{
			logger.error("SelectPath(pathidx) - Error: ", cje);
		}
	}

	public void SelectLayer(int layerIndex)
	{
		try
		{
			iref = ph.makeReference();
			// Same as SelectPath, with the class key 1283027488 in place of the path class.
			iref.putIndex(1283027488, layerIndex);
			id.putReference(1853189228, iref);
			checkResult(actionC.play(1936483188, id, 2));
		} catch (AdobeException ae)
		{
			logger.error(
					"SelectLayer(layeridx) - Layer selection failed.", ae);
		} catch (ComJniException cje)
		{
			logger.error("SelectLayer(layeridx) - Error: ", cje);
		}
	}

	/**
	 * switchFromBackgroundToLayer()
	 */
	void switchFromBackgroundToLayer()
	{
		try
		{
			iref = ph.makeReference();
			iref.putProperty(1283027488, 1113811815);

			// Replaces id, so keys that earlier methods left there are dropped from later requests
			// too.
			id = ph.makeDescriptor();
			id.putReference(1853189228, iref);
			IActionDescriptor iActDesc = ph.makeDescriptor();
			// A layer object named "MainLayer" with a unit value of 100 and an enumerated entry,
			// applied to the property reference through the set event used at start-up.
			iActDesc.putString(1315774496, "MainLayer");
			iActDesc.putUnitDouble(1332765556, 592474723,
					100);
			iActDesc.putEnumerated(1298407456, 1114402381,
					1316121964);
			id.putObject(1411391520, 1283027488, iActDesc);
			checkResult(actionC.play(1936028772, id, 2));
		} catch (AdobeException ae)
		{
			logger.error(
					"SwitchFromBackgroundLayer() - Switch from background layer failed.",
					ae);
		} catch (ComJniException cje)
		{
			logger.error("SwitchFromBackgroundLayer() - Error: ", cje);
		}
	}

	/**
	 * clear()
	 */
	void clear()
	{
		try
		{
			// A null descriptor is sent; a null reply passes checkResult.
			checkResult(actionC.play(1147958304, null, 2));
		} catch (AdobeException ae)
		{
			logger.error("clear() failed", ae);
		} catch (ComJniException cje)
		{
			logger.error("clear() - Error: ", cje);
		}
	}

	/**
	 * SelectWorkPath(String sourceFile)
	 */
	void SelectWorkPath(String sourceFile)
	{
		try
		{
			// Same pattern as DeleteWorkPath, but plays the select event instead of the delete
			// event.
			id.putPath(1853189228, sourceFile);
			iref = ph.makeReference();
			int property = 1467109492;
			iref.putProperty(1348564072, property);
			id.putReference(1853189228, iref);
			checkResult(actionC.play(1936483188, id, 2));
		} catch (AdobeException ae)
		{
			logger.error("SelectWorkPath(sourcefile) - Couldn't select workpath");
		} catch (ComJniException cje)
		{
			logger.error("SelectWorkPath(sourcefile) - Error: ", cje);
		}
	}

	/**
	 * DeleteAllPaths()
	 */
	void DeleteAllPaths()
	{
		// getNumberOfPaths returns 0 on failure, and then the loop does not run.
		int path = getNumberOfPaths();
		// Walks from the highest index down to 1. If deleting a path shifts the indices after it,
		// this order keeps the indices still to visit valid.
		while (path >= 1)
		{
			try
			{
				iref = ph.makeReference();
				SelectPath(path);
				// Plays with id, which SelectPath has just filled with the index reference. A
				// failure on one path is logged and the loop goes on.
				checkResult(actionC.play(1147958304, id, 2));
			} catch (AdobeException ae)
			{
				logger.debug("DeleteAllPath() - can't delete path.", ae);
			} catch (ComJniException cje)
			{
				logger.error("DeleteAllPaths() - Error: ", cje);
			}
			path--;
		}
	}

	/**
	 * Rasterizes an EPS file; a fixed width is used when a non-zero width is
	 * given.
	 * 
         * @param sourceFile
         * @param width
	 * @throws AdobeException
	 */
	void RasterizeEpsFormat(String sourceFile, double width)
			throws AdobeException
	{
		try
		{
			logger.debug("RasterizeEpsFormat [width] = " + width);
			Double w = width;
			// Truncates toward zero, so 0.9 gives 0 and no width key, while 1200.0 does add a
			// width key. The value put is the fixed 850, not width.
			int widthInt = w.intValue();

			// Fresh descriptors, so the open request holds only the path and the nested options.
			id = ph.makeDescriptor();
			idAction = ph.makeDescriptor();
			id.putPath(1853189228, sourceFile);

			if (widthInt != 0)
				idAction.putUnitDouble(1466201192, 592476268, 850);
			//TODO Document what all these fields are
			idAction.putUnitDouble(1383296116, 592606060, 300);
			idAction.putEnumerated(1298407456, 1131180627,
					1162038617);
			idAction.putBoolean(1097757761, 1);
			idAction.putBoolean(1131311952, 1);
			id.putObject(1098063904, 1162892103, idAction);
			// Played with 0 as the last argument. An AdobeException from checkResult reaches the
			// caller as declared; COM errors are only logged.
			checkResult(actionC.play(1332768288, id, 0));
		} catch (ComJniException cje)
		{
			logger.error("RasterizeEpsFormat(src,width) - Error: ", cje);
		}
	}

	/**
	 * RasterizeEps(String sourceFile)
	 * 
         * @param sourceFile
	 * @throws AdobeException
	 */
	void RasterizeEps(String sourceFile) throws AdobeException
	{
		try
		{
			id = ph.makeDescriptor();
			idAction = ph.makeDescriptor();
			// Same request as RasterizeEpsFormat, but without any width key.
			id.putPath(1853189228, sourceFile);
			//TODO Document what all these fields are
			idAction.putUnitDouble(1383296116, 592606060, 300);
			idAction.putEnumerated(1298407456, 1131180627,
					1162038617);
			idAction.putBoolean(1097757761, 1);
			idAction.putBoolean(1131311952, 1);
			id.putObject(1098063904, 1162892103, idAction);
			checkResult(actionC.play(1332768288, id, 0));
		} catch (ComJniException cje)
		{
			logger.error("RasterizeEps(srcfile) - Error: ", cje);
		}
	}

	/**
	 * RasterizePdfFormat(String sourceFile)
	 * 
         * @param sourceFile
	 * @throws AdobeException
	 */
	void RasterizePdfFormat(String sourceFile) throws AdobeException
	{
		try
		{
			id = ph.makeDescriptor();
			idAction = ph.makeDescriptor();
			id.putPath(1853189228, sourceFile);

			// Always puts width 850, adds the integer 1 under key 1348947565, nests the options
			// under a different class than the EPS methods, and plays with 2 instead of 0.
			idAction.putUnitDouble(1466201192, 592476268, 850);
			//TODO Document what all these fields are
			idAction.putUnitDouble(1383296116, 592606060, 300);
			idAction.putEnumerated(1298407456, 1131180627,
					1162038617);
			idAction.putBoolean(1097757761, 1);
			idAction.putInteger(1348947565, 1);
			idAction.putBoolean(1131311952, 1);
			id.putObject(1098063904, 1346651719, idAction);
			checkResult(actionC.play(1332768288, id, 2));
		} catch (ComJniException cje)
		{
			logger.error("RasterizePdfFormat(srcfile) - Error: ", cje);
		}
	}

	/**
	 * getNumberOfChannels()
	 */
	public double getNumberOfChannels()
	{
		try
		{
			iref = ph.makeReference();
			IActionDescriptor [] result =
			{ id };
			int[] valueInt =
			{ 0 };
			int[] tiene =
			{ 0 };
			int property = 1315791439;
			iref.putProperty(1349677170, property);
			// Same read pattern as getNumberOfOpenDocuments, but on the enumerated document target
			// the other getters use. The int result is widened to double.
			iref.putEnumerated(1147366766, 1332896878,
					1416783732);
			actionC.getActionProperty(iref, result);
			result[0].hasKey(property, tiene);
			if (tiene[0] == 1)
			{
				result[0].getInteger(property, valueInt);
			} else
				logger.warn("GetNumberOfChannels() - Property "
						+ property + " doesn\u00b4t have a value.");
			return valueInt[0];
		} catch (ComJniException cje)
		{
			logger.error("GetNumberOfChannels() - Error: ", cje);
			return 0;
		}
	}

	/**
	 * getNumberOfPaths()
	 */
	public int getNumberOfPaths()
	{
		try
		{
			iref = ph.makeReference();

			IActionDescriptor [] result =
			{ id };
			int[] valueInt =
			{ 0 };
			int[] tiene =
			{ 0 };
			// The same query shape, for the path count that DeleteAllPaths loops over.
			int property = 1315791440;
			iref.putProperty(1349677170, property);
			iref.putEnumerated(1147366766, 1332896878,
					1416783732);
			actionC.getActionProperty(iref, result);
			result[0].hasKey(property, tiene);
			if (tiene[0] == 1)
			{
				result[0].getInteger(property, valueInt);
			} else
				logger.warn("GetNumberOfPaths() - Property " + property
						+ " doesn\u00b4t have a value.");

			return valueInt[0];
		} catch (ComJniException cje)
		{
			logger.error("GetNumberOfPaths() - Error: ", cje);
			return 0;
		}
	}

	/**
	 * getClippingPathIndex()
	 */
	public int getClippingPathIndex()
	{
		try
		{
			iref = ph.makeReference();
			IActionDescriptor [] result =
			{ id };
			int[] valueInt =
			{ 0 };
			int[] tiene =
			{ 0 };
			int property = 1131180135;
			iref.putProperty(1349677170, property);
			iref.putEnumerated(1147366766, 1332896878,
					1416783732);
			actionC.getActionProperty(iref, result);
			result[0].hasKey(property, tiene);
			if (tiene[0] == 1)
			{
				// Presence is tested on key 1131180135, but the integer is read from key
				// 1131180105.
				result[0].getInteger(1131180105, valueInt);
			} else
				logger.warn("Photo6::getNumberOfPaths(): property "
						+ property + " doesn\u00b4t have a value.");

			return valueInt[0];
		} catch (ComJniException cje)
		{
			logger.error("GetClippingPathIndex() - Error: ", cje);
			return 0;
		}
	}

	/**
	 * getDocName()
	 */
	public String getDocName()
	{
		try
		{
			iref = ph.makeReference();
			IActionDescriptor [] result =
			{ id };
			String[] valueString =
			{ "" };
			int[] tiene =
			{ 0 };
			int property = 1416916000;
			iref.putProperty(1349677170, property);
			iref.putEnumerated(1147366766, 1332896878,
					1416783732);
			actionC.getActionProperty(iref, result);
			result[0].hasKey(property, tiene);
			if (tiene[0] == 1)
			{
				result[0].getString(property, valueString);
			} else
				logger.debug("Photo6::getDocName(): property "
						+ property + " doesn\u00b4t have a value.");

			// The empty string is returned both when the key is missing and, through the catch,
			// when a COM call fails.
			return valueString[0];
		} catch (ComJniException cje)
		{
			logger.error("GetDocName() - Error: ", cje);
			return "";
		}
	}

	/**
	 * getPathName(int pathIndex)
	 */
	public String getPathName(int pathIndex)
	{
		try
		{
			// Selects the path first because the read below addresses it through the enumerated
			// target, not by index. A failed selection is only logged.
			SelectPath(pathIndex);
			iref = ph.makeReference();

			IActionDescriptor [] result =
			{ id };
			String[] valueString =
			{ "" };
			int[] tiene =
			{ 0 };
			int property = 1349806158;
			iref.putProperty(1349677170, property);
			iref.putEnumerated(1348564072, 1332896878,
					1416783732);
			actionC.getActionProperty(iref, result);
			result[0].hasKey(property, tiene);
			if (tiene[0] == 1)
			{
				result[0].getString(property, valueString);
			} else
				logger.debug("Photo6::getPathName(): property " + property
						+ " doesn\u00b4t have a value.");

			return valueString[0];
		} catch (ComJniException cje)
		{
			logger.error("GetPathName(pathidx) - Error: ", cje);
			return "";
		}
	}

	/**
	 * getPathType()
	 */
	public int getPathType()
	{
		try
		{
			iref = ph.makeReference();

			IActionDescriptor [] result =
			{ id };
			int[] valueInt =
			{ 0 };
			int[] valueIntExtra =
			{ 0 };
			int[] tiene =
			{ 0 };
			int property = 1265525792;
			iref.putProperty(1349677170, property);
			iref.putEnumerated(1348564072, 1332896878,
					1416783732);
			actionC.getActionProperty(iref, result);
			try
			{
				result[0].hasKey(property, tiene);
				if (tiene[0] == 1)
				{
					// getEnumerated fills valueInt and valueIntExtra, and the second one is
					// returned. Failures in these reads return 0 through the inner catch; failures
					// of the property query itself return 0 through the outer one.
					result[0].getEnumerated(property, valueInt,
							valueIntExtra);
					return valueIntExtra[0];
				} else
				{
					logger.warn("GetPathType() - Unable to determine path type.");
					return 0;
				}
			} catch (ComJniException e)
			{
				logger.warn("GetPathType() - Unable to determine path type.");
				return 0;
			}
		} catch (ComJniException cje)
		{
			logger.error("GetPathType() - Error: ", cje);
			return 0;
		}
	}

	/**
	 * public String getPictureMode()<br>
	 * <br>
	 * Show the mode of the logged picture.
	 */
	public String getPictureMode()
	{
		// Maps the mode id to the labels that setFormat and setTipstoBMP compare against. An
		// unmatched id yields "Val " plus the id, fetched by a second query; a failed query gives
		// 0, so "Val 0".
		switch (getInfoModeFromPicture())
		{
		case 926040909:
			return "Multi72";
		case 926040915:
			return "Single72";
		case 926040940:
			return "72Color";
		case 1113811779:
			return "Background";
		case 1114926448:
			return "Bitmap";
		case 1129141062:
			return "CMYK 16 bit";
		case 1131180576:
			return "";
		case 1148481056:
			return "Duotone";
		case 1162038617:
			return "CMYK 8 bit";
		case 1181902659:
			return "Foreground";
		case 1198684504:
			return "GrayScale 16bit";
		case 1198684515:
			return "GrayScale";
		case 1213416044:
			return "HSB";
		case 1213418563:
			return "HSL";
		case 1231971436:
			return "IndexedColor";
		case 1281508166:
			return "Lab48";
		case 1281508204:
			return "Lab";
		case 1298953320:
			return "Multichannel";
		case 1299084398:
			return "Monotone";
		case 1380401731:
			return "RGB 8bit";
		case 1380401734:
			return "RGB 16bit";
		case 1399877492:
			return "Spot";
		case 1500280608:
			return "Yellow";
		default:
			return "Val " + getInfoModeFromPicture();
		}
	}

	/**
	 * getResolution()
	 */
	public double getResolution()
	{
		return getInfoFromPicture(1383296116);
	}

	/**
	 * getWidth()
	 */
	public double getWidth()
	{
		return getInfoFromPicture(1466201192);
	}

	/**
	 * getHeight()
	 */
	public double getHeight()
	{
		return getInfoFromPicture(1214736500);
	}

	/**
	 * getHeightCm()
	 */
	public double getHeightCm()
	{
		double h = getHeight();
		// Divides by 72 and scales by 2.54 whatever the document's resolution is, so a height of
		// 720 gives 720 × 2.54 / 72 = 25.4.
		return h * conversionInchesToCm / normalizingResolutionDPI;
	}

	/**
	 * getHeightPixels()
	 */
	public double getHeightPixels()
	{
		double h = getHeight();
		double res = getResolution();
		// A height of 720 at resolution 300 gives 720 × 300 / 72 = 3000. Each value comes from its
		// own query and is 0 on failure, so a failed query gives 0.
		return h * res / normalizingResolutionDPI;
	}

	/**
	 * getWidthCm()
	 */
	public double getWidthCm()
	{
		double w = getWidth();
		// Width counterpart of getHeightCm: 360 gives 360 × 2.54 / 72 = 12.7.
		return w * conversionInchesToCm / normalizingResolutionDPI;
	}

	/**
	 * getWidthPixels()
	 */
	public double getWidthPixels()
	{
		double w = getWidth();
		double res = getResolution();
		// Width counterpart of getHeightPixels: 360 at resolution 150 gives 750.
		return w * res / normalizingResolutionDPI;
	}

	/**
	 * getInfoFromPicture(property)
	 */
	private double getInfoFromPicture(int property)
	{
		try
		{
			iref = ph.makeReference();
			IActionDescriptor [] result =
			{ id };
			double[] valueDouble =
			{ 0 };
			int[] tiene =
			{ 0 };
			// Passed as the unit argument of getUnitDouble.
			int[] types =
			{ 1433302086, 1701737837 };

			iref.putProperty(1349677170, property);
			iref.putEnumerated(1147366766, 1332896878,
					1416783732);
			actionC.getActionProperty(iref, result);
			result[0].hasKey(property, tiene);
			if (tiene[0] == 1)
			{
				result[0].getUnitDouble(property, types, valueDouble);
			} else
				logger.warn("GetInfoFromPicture() - Property " + property
						+ " doesn\u00b4t have a value.");
			// 0 when the key is absent or, through the catch, when a COM call fails, so callers
			// cannot tell a zero value from an error.
			return valueDouble[0];
		} catch (ComJniException cje)
		{
			logger.error("GetInfoFromPicture(property) - Error: ", cje);
			return 0;
		}
	}

	/**
	 * getInfoModeFromPicture()
	 */
	public int getInfoModeFromPicture()
	{
		try
		{
			iref = ph.makeReference();
			IActionDescriptor [] result =
			{ id };
			int[] valueInt =
			{ 0 };
			int[] hasValue =
			{ 0 };
			int[] types =
			{ 1433302086, 1701737837 };
			int resultado = 0;

			iref.putProperty(1349677170, 1298407456);
			iref.putEnumerated(1147366766, 1332896878,
					1416783732);
			actionC.getActionProperty(iref, result);
			result[0].hasKey(1298407456, hasValue);
			if (hasValue[0] == 1)
			{
				// valueInt receives the mode id that getPictureMode maps. resultado stays 0 when
				// the key is missing.
				result[0].getEnumerated(1298407456, types, valueInt);
				resultado = valueInt[0];
			} else
				logger.warn("GetInfoModeFromPicture() -  mode property not found");

			return resultado;
		} catch (ComJniException cje)
		{
			logger.error("GetInfoModeFromPicture() - Error: ", cje);
			return 0;
		}
	}

	/**
	 * Open(String sourceFile)
	 */
	void Open(String sourceFile) throws GraphicException
	{
		logger.debug("Open [sourcefile] = " + sourceFile);
		try
		{
			// Opening is delegated with the shared actionC and id. Both failure types become
			// GraphicException, so unlike most methods here a failed open stops the caller.
			OpenDialogHandler dialogHandler = new OpenDialogHandler(actionC, id);
			dialogHandler.open(sourceFile);
		} catch (AdobeException e)
		{
			throw new GraphicException(e);
		} catch (ComJniException cje)
		{
			logger.error("Open(srcfile) - Error: ", cje);
			throw new GraphicException(cje);
		}
	}

	/**
	 * OpenEmbeddedColor(String sourceFile)
	 */
	public void OpenEmbeddedColor(String sourceFile) throws GraphicException
	{
		try
		{
			id.putPath(1853189228, sourceFile);
			// Plays the same open event as the Rasterize methods, with only a path added to id and
			// 1 as the last argument. Both failures are logged, so this method does not throw
			// GraphicException itself.
			checkResult(actionC.play(1332768288, id, 1));
		} catch (AdobeException e)
		{
			logger.error("OpenEmbeddedColor(srcfile) failed.", e);
		} catch (ComJniException cje)
		{
			logger.error("OpenEmbeddedColor(srcfile) - Error: ", cje);
		}
	}

	/**
	 * ImageSizeResolution()
	 */
	public void ImageSizeResolution()
	{
		try
		{
			//TODO Document what all these fields are
			id.putUnitDouble(1383296116, 592606060, normalizingResolutionDPI);
			// Together with the line above, this is the same request setImageResolution(72, true)
			// sends.
			id.putBoolean(1131311952, 1);
			id.putEnumerated(1231975538, 1231975536,
					1113809507);
			checkResult(actionC.play(1231906643, id, 2));
		} catch (AdobeException ae)
		{
			logger.error(
					"ImageSizeResolution() - can't change the resolution of the image",
					ae);
		} catch (ComJniException cje)
		{
			logger.error("ImageSizeResolution() - Error: ", cje);
		}
	}

	/**
	 * playPdfSaveAction()
	 */
	public void playPdfSaveAction()
	{
		try
		{
			// Plays a recorded action by name through the application object rather than actionC.
			ph.playAction("PdfSave");
		} catch (ComJniException cje)
		{
			logger.error("PlayPdfSaveAction() - Error: ", cje);
		}
	}

	/**
	 * playPsAction(String actionName)
	 */
	public void playPsAction(String actionName)
	{
		try
		{
			ph.playAction(actionName);
		} catch (ComJniException cje)
		{
			logger.error("PlayPSAction(actionname) - Error: ", cje);
		}
	}

	/**
	 * Quit()
	 */
	public void Quit()
	{
		// close runs first. Its failure is only logged, so the quit event is still played, with
		// whatever id holds.
		close();
		try
		{
			//TODO Document what all these fields are
			actionC.play(1903520116, id, 2);
		} catch (ComJniException cje)
		{
			logger.error("Quit() - Error: ", cje);
		}
	}

	public void close()
	{
		try
		{
			// A fresh descriptor carrying one enumerated option; the reply is not checked.
			IActionDescriptor iad = ph.makeDescriptor();
			iad.putEnumerated(1400270439, 1500728864,
					1310728224);
			actionC.play(1131180832, iad, 2);
		} catch (ComJniException cje)
		{
			logger.error("Close() - Error: ", cje);
		}
	}

	/**
	 * selectionCreateFromPath()
	 */
	public boolean selectionCreateFromPath()
	{
		try
		{
			idAction = ph.makeDescriptor();
			iref = ph.makeReference();
			actionReference = ph.makeReference();
			// Targets a property of the class setOptimice indexes, and sets it to the enumerated
			// path target with a boolean and a zero unit value. Returns true whenever no COM
			// exception occurs, without looking at the reply.
			actionReference.putProperty(1130917484, 1718838636);
			idAction.putReference(1853189228, actionReference);
			iref.putEnumerated(1348564072, 1332896878,
					1416783732);
			idAction.putReference(1411391520, iref);
			//TODO Document what all these fields are
			idAction.putBoolean(1097757761, 1);
			idAction.putUnitDouble(1182034034, 592476268, 0);
			actionC.play(1936028772, idAction, 2);

			return true;
		} catch (ComJniException cje)
		{
			logger.error("SelectionCreateFromPath() - Error: ", cje);
			return false;
		}
	}

	/**
	 * selectionInvert()
	 */
	public boolean selectionInvert()
	{
		try
		{
			// A null descriptor is sent, and the reply is not checked.
			actionC.play(1231976051, null, 2);
			return true;
		} catch (ComJniException cje)
		{
			logger.error("SelectionInvert() - Error: ", cje);
			return false;
		}
	}

	/**
	 * selectionFill()
	 */
	public boolean selectionFill()
	{
		try
		{
			idAction = ph.makeDescriptor();
			idAction.putEnumerated(1433628263, 1181500270, 1113811779);
			idAction.putEnumerated(1298407456, 1114402381,1316121964);
			// Unlike the other selection methods, the reply is checked, so a rejected fill returns
			// false as well as a COM error.
			checkResult(actionC.play(1181491232, idAction, 2));
		} catch (ComJniException cje)
		{
			logger.error("SelectionFill() - Error: ", cje);
			return false;
		} catch (AdobeException ae)
		{
			logger.error("SelectionFill() failed.", ae);
			return false;
		}
		return true;
	}

	/**
	 * selectionDeselect()
	 */
	public boolean selectionDeselect()
	{
		try
		{
			idAction = ph.makeDescriptor();
			actionReference = ph.makeReference();
			actionReference.putProperty(1130917484, 1718838636);
			idAction.putReference(1853189228, actionReference);
			// Sets the same property reference as selectionCreateFromPath, but to an enumerated
			// value instead of a path. The reply is not checked.
			idAction.putEnumerated(1411391520, 1332896878,
					1315925605);
			actionC.play(1936028772, idAction, 2);

			return true;
		} catch (ComJniException cje)
		{
			logger.error("SelectionDeselect() - Error: ", cje);
			return false;
		}
	}

	/**
	 * saveAs(String location, String extension, String source)
	 */
	public void saveAs(String location, String extension, String source)
			throws GraphicException
	{
		// source is ignored. The two-argument setPlaySaveAs always flattens and uses JPEG quality
		// 10.
		setPlaySaveAs(location, extension);
	}

	/**
	 * saveAs(String location, String extension, String source, boolean
	 * embedProfile, XMPicture pic, boolean flatten)
	 */
	public void saveAs(String location, String extension, String source,
			boolean embedProfile, XMPicture pic, boolean flatten)
			throws GraphicException
	{
		// source is ignored; flattening and the embed flag follow the arguments.
		setPlaySaveAs(location, extension, embedProfile, pic, flatten);
	}

	/**
	 * saveAS(String location, String extension, String media, boolean flatten)
	 * 
	 */
	public boolean saveAS(String location, String extension, String media,
			boolean flatten) throws GraphicException
	{
		boolean savedOK = false;
		// true only when the save reply passed checkResult. A COM error gives false, and a
		// rejected save throws GraphicException.
		if (setPlaySaveAs(location, extension, media, flatten))
			savedOK = true;

		return savedOK;
	}

	/**
	 * saveAS(String location, String extension)
	 * 
	 */
	public void saveAS(String location, String extension)
			throws GraphicException
	{
		setPlaySaveAs(location, extension);
	}

	/**
	 * Treats a message key in a play result as an error. A null result passes. The AdobeException
	 * raised here is passed to the caller.
	 */
	public void checkResult(IActionDescriptor actdesc) throws AdobeException
	{
		int[] hasString =
		{ 0 };
		String[] message =
		{ "" };
		try
		{
			if (actdesc != null)
			{
				// Only a reply carrying key 1299408741 is treated as a failure; its string becomes
				// the exception message. A COM error while inspecting the reply is logged, and the
				// reply then counts as success.
				actdesc.hasKey(1299408741, hasString);
				if (hasString[0] == 1)
				{
					actdesc.getString(1299408741, message);
					throw new AdobeException("Error: " + message[0]);
				}
			}
		} catch (ComJniException e)
		{
			logger.error("CheckResult(actiondescription) - Error: ", e);
		}
	}

	/**
	 * Alternative saveAs method.
	 * 
	 */
	public boolean setPlaySaveAs(String location, String extension, String media,
			boolean flatten) throws GraphicException
	{
		boolean savedOK = false;
		// Upper-cased and trimmed, so " jpg" matches the "JPG" case. A null extension throws
		// NullPointerException before the try.
		extension = extension.toUpperCase().trim();

		try
		{
			if (flatten)
				setFlatten();
			// Order matters: flatten and depth change act on the document before setFormat reads
			// its mode, and setOutputPath must follow setFormat, which replaces actdesc.
			setMode8Bit();
			setFormat(extension, location, media);
			setOutputPath(location);
			checkResult(actionC.play(1935767141, actdesc, 2));
			// Reached only when the save reply passed checkResult. A COM error leaves false
			// without throwing.
			savedOK = true;
		} catch (AdobeException e)
		{
			logger.error("SetPlaySaveAs(loc, ext, media, flatten) failed.",
					e);
			// proc is never assigned here, so it is destroyed only when some other code has set
			// it.
			if (proc != null)
				proc.destroy();
			throw new GraphicException(e);
		} catch (ComJniException cje)
		{
			logger.error("SetPlaySaveAs(loc, ext, media, flatten) - Error: ", cje);
		}
		return savedOK;
	}

	/**
	 * setPlaySaveAs(String location, String extension)
	 */
	public void setPlaySaveAs(String location, String extension)
			throws GraphicException
	{
		logger.debug("SetPlaySaveAs(loc,ext) [extension] = " + extension);
		logger.debug("SetPlaySaveAs(loc,ext) [location] = " + location);
		try
		{
			extension = extension.toUpperCase().trim();
			// Always flattens, unlike the other overloads. The two-argument setFormat gives JPEG
			// quality 10.
			setFlatten();
			setMode8Bit();
			setFormat(extension, location);
			setOutputPath(location);
			// Puts false under the key the five-argument overload sets from embedProfile.
			actdesc.putBoolean(1164796496, 0);
			checkResult(actionC.play(1935767141, actdesc, 2));
		} catch (AdobeException e)
		{
			logger.error("SetPlaySaveAs(loc, ext) failed.", e);
			// A rejected save is logged and resources are freed, but nothing is rethrown; a COM
			// error is rethrown as GraphicException. The four-argument overload handles the two
			// cases the other way round.
			Utilities.freeResources();
		} catch (ComJniException cje)
		{
			logger.error("SetPlaySaveAs(loc, ext) - Error: ", cje);
			throw new GraphicException(cje);
		}
	}

	public void setPlaySaveAs(String location, String extension,
			boolean embedProfile, XMPicture pic, boolean flatten)
			throws GraphicException
	{
		extension = extension.toUpperCase().trim();
		logger.debug("SetPlaySaveAs(loc, ext) [extension] = " + extension);
		logger.debug("SetPlaySaveAs(loc, ext) [location] = " + location);

		try
		{
			if (flatten)
				setFlatten();
			setMode8Bit();
			setFormat(extension, location);
			setOutputPath(location);

			if (embedProfile)
			{
				actdesc.putBoolean(1164796496, 1);
			} else
			{
				actdesc.putBoolean(1164796496, 0);
			}
			/**
			 * Insert any xmp metadata to the picture.
			 */
			logger.debug("[Photo6.SetPlaySaveAs(loc,ext)] Ready to save");

			// pic must be non-null, because getInsertXMP is always called on it.
			if (pic.getInsertXMP())
			{
				// Runs after setOutputPath and adds a reference and the metadata object to
				// actdesc. The save below then plays that same actdesc.
				addCustomXMPMetadata(pic);
			}

			checkResult(actionC.play(1935767141, actdesc, 2));
		} catch (AdobeException e)
		{
			logger.error("SetPlaySaveAs(loc, ext, embedprofile, xmpic, flatten) failed.",
					e);
			Utilities.freeResources();
		} catch (ComJniException cje)
		{
			logger.error("SetPlaySaveAs(loc, ext, embedprofile, xmpic, flatten) - Error: ", cje);
			throw new GraphicException(cje);
		}
	}

	/**
	 * playSaveAs(String location, String extension)
	 */
	public boolean playSaveAs(String location, String extension)
			throws GraphicException
	{
		extension = extension.toUpperCase().trim();
		boolean savedOK = false;
		try
		{
			setFlatten();
			setMode8Bit();
			setFormat(extension, location);
			setOutputPath(location);
			// Same steps as the two-argument setPlaySaveAs, but puts true under 1433618755 instead
			// of the embed key, and reports whether the save passed checkResult.
			actdesc.putBoolean(1433618755, 1);
			checkResult(actionC.play(1935767141, actdesc, 2));
			savedOK = true;
		} catch (AdobeException e)
		{
			logger.error("PlaySaveAs(loc, ext) failed.", e);
			Utilities.freeResources();
		} catch (ComJniException cje)
		{
			logger.error("PlaySaveAs(loc, ext) - Error: ", cje);
			throw new GraphicException(cje);
		}

		return savedOK;
	}

	/**
	 * PlayEventCrop()
	 */
	public void playEventCrop()
	{
		try
		{
			iref = ph.makeReference();
			// Replaces both id and actdesc, so options that earlier methods stored there are
			// dropped.
			id = ph.makeDescriptor();
			actdesc = ph.makeDescriptor();
			iref.putProperty(1130917484, 1718838636);
			id.putReference(1853189228, iref);
			//TODO Document what all these fields are
			id.putUnitDouble(1416589344, 592476268, 18);
			id.putUnitDouble(1281713780, 592476268, 18);
			id.putUnitDouble(1114926957, 592476268, 74);
			id.putUnitDouble(1382508660, 592476268, 73);

			actdesc.putObject(1411391520, 1382249582, id);
			actdesc.putUnitDouble(1097754476, 591490663, 0);
			actdesc.putUnitDouble(1466201192, 592476268, 0);
			actdesc.putUnitDouble(1214736500, 592476268, 0);
			actdesc.putUnitDouble(1383296116, 592606060, 0);
			checkResult(actionC.play(1131573104, actdesc, 2));
		} catch (AdobeException e)
		{
			logger.error("PlayEventCrop() - failed.", e);
		} catch (ComJniException cje)
		{
			logger.error("PlayEventCrop() - Error: ", cje);
		}
	}

	/**
	 * setAutoLevel()
	 */
	public void setAutoLevel() throws AdobeException
	{
		try
		{
			iref = ph.makeReference();
			// A fresh reference and then a boolean go under the same key. A COM error becomes
			// AdobeException, and a rejected reply passes through from checkResult.
			id.putReference(1098216559, iref);
			//TODO Document what all these fields are
			id.putBoolean(1098216559, 1);

			checkResult(actionC.play(1282829427, id, 2));

		} catch (ComJniException cje)
		{
			logger.error("SetAutoLevel() - Error: ", cje);
			throw new AdobeException(cje);
		}
	}

	public void addCustomXMPMetadata(XMPicture pic)
	{
		try
		{
			// Each map key K is mapped to a numeric descriptor key through the XMP resource entry
			// K + "Ref". An entry that does not parse as an int is logged and that key is skipped.
			IActionList list = ph.makeList();
			iref = ph.makeReference();
			//TODO Document what all these fields are
			iref.putProperty(1349677170, 1181501806);
			iref.putEnumerated(1147366766, 1332896878,1416783732);
			// The document-level metadata property reference goes into actdesc, which during a
			// save is the descriptor setFormat and setOutputPath built.
			actdesc.putReference(1853189228, iref);
			Map<String, String> customStringXMPMetadata = pic.getCustomStringXMPMetadata();
			Map<String, String> customListXMPMetadata = pic.getCustomListXMPMetadata();
			int keyref = 0;

			for (String key : customStringXMPMetadata.keySet())
			{
				String value = customStringXMPMetadata.get(key);
				try
				{
					keyref = Integer.parseInt(RM.getString("XMP", key + "Ref"));
				} catch (NumberFormatException e)
				{
					logger.warn("AddCustomXMPMetadata - failed to retrive refkey for " + key, e);
					continue;
				}
				logger.debug("AddCustomXMPMetadata - add xmpmeta data string for " + key + " value " + value);
				// Goes into id, which at this point is the descriptor setFormat filled for the
				// save, so the format options are part of the nested metadata object too.
				id.putString(keyref, value);

			}

			for (String key : customListXMPMetadata.keySet())
			{
				String value = customListXMPMetadata.get(key);
				logger.debug("AddCustomXMPMetadata - init prepare to extract list using key :" + key);
				try
				{
					keyref = Integer.parseInt(RM.getString("XMP", key + "Ref"));
				} catch (NumberFormatException e)
				{
					logger.warn("AddCustomXMPMetadata - failed to retrive refkey for " + key);
					continue;
				}
				logger.debug("AddCustomXMPMetadata - add xmpmeta data list for " + key + " value " + value);
				// A fresh list object is made for each list key, so it holds only this key's
				// string.
				list = ph.makeList();
				list.putString(value);
				id.putList(keyref, list);

			}
			actdesc.putObject(1411391520, 1181501806, id);

			// A rejected or failed metadata step is only logged, so the save that called it goes
			// on.
			checkResult(actionC.play(1936028772, actdesc, 2));


		} catch (AdobeException e)
		{
			logger.error("AddCustomXMPMetaData(xmpic) - failed. ", e);
		} catch (ComJniException cje)
		{
			logger.error("AddCustomXMPMetaData(xmpic) - Error: ", cje);
		}

	}

	public void retriveCustomXMPMetadata(XMPicture pic)
	{
		try
		{
			// Reads the document's metadata object and writes the values it finds for pic's
			// existing map keys back into those maps. It returns without changes when the property
			// is missing or the object has no keys.
			iref = ph.makeReference();
			idList = ph.makeList();
			IActionDescriptor [] result =
			{ id };
			IActionList [] list =
			{ idList };
			int[] checkresult =
			{ 0 };
			int[] checkretrive =
			{ 0 };
			int[] count =
			{ 0 };
			String[] valueKeyObjectName =
			{ "" };
			//TODO Document what all these fields are
			iref.putProperty(1349677170, 1181501806);
			iref.putEnumerated(1147366766, 1332896878,1416783732);
			actionC.getActionProperty(iref, result);
			result[0].hasKey(1181501806, checkresult);
			if (checkresult[0] == 1)
			{
				// getObject replaces result[0] with the nested metadata descriptor, which every
				// read below uses.
				result[0].getObject(1181501806, checkretrive, result);
			} else
				return;

			int[] items =
			{ 0 };
			result[0].getCount(items);
			if (items[0] != 0)
			{
				result[0].getString(1331849806, valueKeyObjectName);
				int keyref = 0;
				Map<String, String> customStringXMPMetadata = pic.getCustomStringXMPMetadata();
				Map<String, String> customListXMPMetadata = pic.getCustomListXMPMetadata();
				for (String key : customStringXMPMetadata.keySet())
				{
					logger.debug("RetriveCustomXMPMetadata - init prepare to extract string using key :" + key);
					try
					{
						keyref = Integer.parseInt(RM.getString("XMP", key + "Ref"));
						logger.debug("RetriveCustomXMPMetadata - init prepare to using key :" + keyref);
					} catch (NumberFormatException e)
					{
						logger.warn("RetriveCustomXMPMetadata - failed to retrive refkey for " + key);
						continue;
					}
					try
					{

						// If this read fails, the error is logged and the map entry keeps its old
						// value.
						result[0].getString(keyref, valueKeyObjectName);
						logger.debug("[Photo6.CustomStringXMPMetadata extract xmpmeta : " + valueKeyObjectName[0]);
						customStringXMPMetadata.put(key, valueKeyObjectName[0]);
					} catch (ComJniException cje)
					{
						logger.error("SelectPath(pathidx) - Error: ", cje);
					}
				}

				for (String key : customListXMPMetadata.keySet())
				{
					logger.debug("RetriveCustomXMPMetadata - init prepare to extract list using key :" + key);
					try
					{
						keyref = Integer.parseInt(RM.getString("XMP", key + "Ref"));
						logger.debug("RetriveCustomXMPMetadata - init prepare to  using key :" + keyref);
					} catch (NumberFormatException e)
					{
						logger.warn("RetriveCustomXMPMetadata - failed to retrive refkey for " + key);
						continue;
					}
					try
					{
						result[0].getList(keyref, list);
						list[0].getCount(count);
						logger.debug("RetriveCustomXMPMetadata - retrive " + count[0] + " number of keys");
						// Joins the list items with a trailing separator: items "a" and "b" become
						// "a;b;", and an empty list gives "".
						StringBuilder buffer = new StringBuilder();
						for (int z = 0; z < count[0]; z++)
						{
							list[0].getString(z, valueKeyObjectName);
							buffer.append(valueKeyObjectName[0]);
							buffer.append(";");
							logger.debug("RetriveCustomXMPMetadata - extract xmpmeta : " + valueKeyObjectName[0]);
						}

						customListXMPMetadata.put(key, buffer.toString());
					} catch (ComJniException cje)
					{
						logger.error("RetrieveCustomXMPMetaData(xmpic) - Error: ", cje);
					}
				}

				// The maps updated above are handed back through the setters.
				pic.setCustomStringXMPMetadata(customStringXMPMetadata);
				pic.setCustomListXMPMetadata(customListXMPMetadata);

			}
		} catch (ComJniException cje)
		{
			logger.error("RetrieveCustomXMPMetaData(xmpic) - Error: ", cje);
		}
	}

}
