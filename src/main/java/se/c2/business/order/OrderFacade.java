/*
 * Resolves which assets an order works on (a stored order, the session's active selection, or
 * both). It turns per-asset form fields, keyed by an index suffix, into parameter maps with pixel
 * sizes and output file names. It also streams files and builds small lists for order pages. The
 * session and role are instance state, and the asset and order lookups that read the session need
 * it set first, through the two-argument constructor or setSession. Settings are read from RM
 * bundles such as "CustomOrder", "Order" and "Settings".
 */
package se.c2.business.order;

import com.google.common.base.Strings;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.c2.AirportContext;
import se.c2.business.customfield.CustomField;
import se.c2.business.customfieldvalue.CustomFieldValue;
import se.c2.business.entity.asset.Asset;
import se.c2.business.entity.user.Session;
import se.c2.business.entity.user.User;
import se.c2.business.entity.user.role.Role;
import se.c2.business.results.AssetSet;
import se.c2.business.selection.SelectionResultSet;
import se.c2.business.util.BusinessConstants;
import se.c2.business.util.ServletFacade;
import se.c2.extensions.ExtensionTypes;
import se.c2.util.file.MimeTypeMapper;
import se.c2.util.resources.RM;
import se.c2.web.notifications.Notifications;
import se.c2.web.order.advancedorder.htmladvancedorderbuilder.CustomTransJSCreate;

public class OrderFacade {

	private Session session = null;

	private Role role = null;

	private static Logger logger = LoggerFactory.getLogger(OrderFacade.class);

	public OrderFacade() {
	}

	public OrderFacade(Session session, Role role) {
		this.session = session;
		this.role = role;
	}

	public void setSession(Session session) {
		this.session = session;
	}

	public Session getSession() {
		return session;
	}

	public void setRole(Role role) {
		this.role = role;
	}

	public Role getRole() {
		return this.role;
	}

	/**
	 * For each language the path is the application path plus js/<lang>/customTransformation.js,
	 * and it is regenerated only when that file already exists. An IOException is logged with the
	 * language and rethrown, which stops the loop before any later languages.
	 */
	public void createCustomTransformationJsFile(List<String> langs, String realPath) throws Exception {

		CustomTransJSCreate customJS = new CustomTransJSCreate();

		for (String lang : langs) {
			String customJSFileName = RM.getApplicationPath() + File.separator + "js" + File.separator + lang + File.separator + "customTransformation.js";
			try {
				if ((new File(customJSFileName)).exists()) {
					customJS.createFile(customJSFileName);
				}
			} catch (IOException e) {
				logger.warn("Error trying to create the customTransformation.js file in language: " + lang);

				throw e;
			}
		}
	}

	/**
	 * joinAssets(AssetSet, SelectionResultSet):AssetSet
	 *
	 *             Gets two Assets Sets and returns a set holding the assets of both.
	 *
	 */

	private AssetSet joinAssets(AssetSet firstSet, SelectionResultSet secondSet) {
		// Copies every asset of the first set, then every asset of the second, into a new
		// SelectionResultSet, so the stored order's assets come first.
		SelectionResultSet result = new SelectionResultSet();

		Enumeration enumeration = null;

		enumeration = firstSet.assets();
		while (enumeration.hasMoreElements()) {
			result.addAsset((Asset) enumeration.nextElement());
		}

		enumeration = secondSet.assets();
		while (enumeration.hasMoreElements()) {
			result.addAsset((Asset) enumeration.nextElement());
		}

		return result;
	}

	/**
	 * The chosen extension is appended unless the name already ends with it, compared
	 * case-insensitively. For example, "photo.JPG" with ".jpg" stays "photo.JPG", and "photo" with
	 * ".tif" becomes "photo.tif". A name shorter than the extension gets it appended without
	 * comparison.
	 */
	private String createFileName(String name, String formatExtension, boolean leaveOrigExt, String origExt) {
		String extension = (leaveOrigExt) ? origExt : formatExtension;
		// If name.length < extension.length
		if (extension != null && extension.length() > name.length()) {
			return name + extension;
		}

		String ext = name.substring(name.length() - extension.length(), name.length());

		return ext.equalsIgnoreCase(extension) ? name : name + extension;
	}

	private String calculatePixels(String resolution, String size, String unit, String media) {
		String resultString = size;

		// Every property is parsed before the pixel-unit check, so a missing or non-numeric
		// setting makes Double.valueOf throw even when the unit is already pixels.
		double mediaResolution = Double.valueOf(RM.getString("CustomOrder", "RESOLUTION." + media));

		String baseUnit = RM.getString("CustomOrder", "baseUnit");

		String pixelsUnit = RM.getString("CustomOrder", "pixelsUnit");

		String propConvBaseUnit = RM.getString("CustomOrder", "convert." + baseUnit + "." + unit);

		double convertToBaseUnit = Double.valueOf(propConvBaseUnit);

		String propConvBaseToInch = RM.getString("CustomOrder", "convert." + baseUnit + ".2");

		double convBaseToInch = Double.valueOf(propConvBaseToInch);

		double result = 0.0;
		// Check that the new Unit is Pixels
		if (unit.equalsIgnoreCase(pixelsUnit)) {
			resultString = size;

		} else {
			/* Original media uses the asset's own resolution */
			if (media.equals("ORIGINAL") && resolution != null) {
				mediaResolution = Double.valueOf(resolution).doubleValue();
			}

			// Size is scaled to the base unit and then to inches, and multiplied by the
			// resolution. For example, size 10 with factors 0.5 and 1 at resolution 300 gives
			// 10*0.5/1*300 = 1500.
			result = ((Double.parseDouble(size)) * convBaseToInch / convertToBaseUnit) * mediaResolution;

			// The int cast truncates toward zero, so 1500.9 becomes "1500".
			resultString = Integer.toString((int) result);
		}

		return resultString;
	}

	public void sendNotification(Order order) {
		// Only "CustomOrder" deliveries notify, sending to the address in the Settings key
		// XMOrderEMail.
		if (order.getDelivery().equals("CustomOrder")) {

			Notifications note = new Notifications();

			note.notify(RM.getString("Settings", "XMOrderEMail"), order);

		}

	}

	private AssetSet getOrderAssets(String orderId) {

		// new Integer throws NumberFormatException for a non-numeric id, and null is returned when
		// the manager finds no order.
		Order order = AirportContext.context().getOrderManager().retrieveOrder(new Integer(orderId));

		return order != null ? order.getAssetSet() : null;
	}

	public AssetSet getOrderAssets(String mode, String orderId) {
		// A null mode becomes empty and so takes the search branch, which returns the active
		// selection.
		mode = Strings.nullToEmpty(mode);
		AssetSet assets = null;
		AssetSet oldAssets = null;

		ServletFacade servletFacade = new ServletFacade(session);

		// Get Assets Set
		// Dos posibilidades

		if (mode.startsWith("EditOrder") || mode.startsWith("AddToOrder")) {
			// Por pagina Order
			if (orderId != null) {
				// The prefix test admits both modes, but joining happens only on an exact
				// "AddToOrder". In either mode a null orderId leaves the result null.
				oldAssets = this.getOrderAssets(orderId);

				if (mode.equals("AddToOrder")) {
					// The cast requires the active selection to be a SelectionResultSet.
					assets = this.joinAssets(oldAssets, (SelectionResultSet) servletFacade
							.getActiveSelectionAssetSet());
				} else {
					assets = oldAssets;
				}
			}
		} else {
			// Por pagina Search
			assets = servletFacade.getActiveSelectionAssetSet();

		}
		return assets;
	}

	public OrderCollection getOrderCollectionByLogin() {
		// Lists the orders whose creator matches the logged-in user's login.
		String login = session.getUser().getLogin();

		return AirportContext.context().getOrderManager().getOrdersCreatedBy(login);
	}

	/*-----------------------------------------------------------------------
	 * Get selected Assets name, extension for formats and height and width
	 * if they are by pair (height & width) are Photoshop executables
	 */
	public List<Map<String, String>> setAssetListParameters(String operation, Map<String, String> hash) {
		// i is the suffix on form keys such as assetId0 and name0. The loop ends at the first
		// missing, empty or "null" id, so a gap in numbering ends processing.
		int i = 0;
		List<Map<String, String>> pageParams = new ArrayList<Map<String, String>>();
		String assetId;
		String assetHeight;
		String assetWidth;
		String assetUnit;
		String assetMedia;
		String assetMediaHidden;
		String assetFormatHidden;

		String formatValue;
		String formatExtension = "";
		String origExt;
		String assetModified;
		String originalValue = "false";
		boolean leaveOrigExt;
		boolean isPicture;
		boolean isPhotoshopConvertible;
		// first, get the first asset
		assetId = hash.get("assetId" + i);
		// repeat the process for each asset in the
		// transferred data hash
		while (assetId != null && !assetId.isEmpty() && !assetId.equals("null")) {
			logger.debug("asset_id: " + assetId);
			Asset asset = AirportContext
					.context()
					.getAssetManager()
					.getAsset(
							ServletFacade.parseAssetIdStringToInt(assetId));
			isPicture = asset.getFamily().getName().equals("PICTURE");

			Map<String, String> confirmParams = new HashMap<String, String>();

			confirmParams.put("assetId", assetId);

			formatValue = Strings.nullToEmpty(hash.get("fileFormat" + i));

			// No chosen format means the file name keeps the original extension.
			leaveOrigExt = (formatValue.equals("null") || formatValue.isEmpty()) ? true : false;

			confirmParams.put("fileFormat", formatValue);

			origExt = MimeTypeMapper.toExtension(asset.getCorrectName());

			isPhotoshopConvertible = this.isPhotoshopConvertible(asset);

			assetHeight = hash.get("height" + i);
			assetWidth = hash.get("width" + i);

			if (isPhotoshopConvertible) {
				// Sizes are computed only when both height and width were sent, and width and
				// height are converted alike with the same unit and media.
				if (assetHeight != null && assetWidth != null) {
					assetModified = hash.get("modified" + i);

					if (assetModified != null) {
						confirmParams.put("modified", assetModified);
					}

					logger.debug("loadParams-> MODIFIED: " + assetModified);
					confirmParams.put("height", assetHeight);

					confirmParams.put("width", assetWidth);

					logger.debug("loadParams-> HEIGHT: " + assetHeight);
					logger.debug("loadParams-> WIDTH: " + assetWidth);

					String resolution;
					resolution = asset.getCustomFieldValue(BusinessConstants.RESOLUTION);
					assetUnit = hash.get("unitText" + i);

					assetMedia = hash.get("media" + i);
					assetMediaHidden = hash.get("mediaHidden" + i);
					assetFormatHidden = hash.get("formatHidden" + i);

					String widthPixels = this.calculatePixels(resolution, assetWidth, assetUnit, assetMedia);

					confirmParams.put("width_pixels", widthPixels);

					String heightPixels = this.calculatePixels(resolution, assetHeight, assetUnit, assetMedia);

					confirmParams.put("height_pixels", heightPixels);

					confirmParams.put("unitText", assetUnit);

					// This overwrites the raw unit with the configured label prefix plus the unit.
					confirmParams.put("unitText", RM.getString("CustomOrder", "unitLabel.") + assetUnit);

					confirmParams.put("media", assetMedia);

					confirmParams.put("media", assetMedia);
					confirmParams.put("mediaHidden", assetMediaHidden);
					confirmParams.put("mediaText", assetMediaHidden);
					confirmParams.put("formatHidden", assetFormatHidden);
					confirmParams.put("fileFormatText", assetFormatHidden);
					// formatExtension lives outside the loop, so it keeps its last value for a
					// later convertible asset that lacks a dimension.
					formatExtension = "." + formatValue;

				}

			} else {
				// If it is a non Photoshop convertible asset then get the file format extension.
				formatExtension = MimeTypeMapper.toExtension(asset.getCorrectName());

				confirmParams.put("algorithm", "OrderUnalteredFormat");
			}

			// getting original or transformed option
			if (hash.get("original" + i) != null) {
				// originalValue is declared outside the loop, so once one asset sends "original",
				// later assets without it carry the same value.
				originalValue = hash.get("original" + i);
			}

			confirmParams.put("original", originalValue);

			// An asset is kept unless it is a convertible picture missing a height or width.
			// Convertible non-pictures are kept even without dimensions.
			if ((isPhotoshopConvertible && assetHeight != null && assetWidth != null) || !isPicture
					|| (isPhotoshopConvertible == false)) {
				String assetName = hash.get("name" + i);
				confirmParams.put("name", assetName);
				// Keep the original extension when no file format was chosen
				assetName = createFileName(assetName, formatExtension, leaveOrigExt, origExt);
				confirmParams.put("name", assetName);
				// Put this information in the page parameters
				pageParams.add(confirmParams);
			}
			i++;
			// Get next asset (if any)
			assetId = hash.get("assetId" + i);
		}

		return pageParams;

	}

	public boolean isPhotoshopConvertible(Asset asset) {
		String filename = asset.getCustomFieldValue(BusinessConstants.FILE_NAME);
		// The extension comes from the FILE_NAME custom field, not from the asset's corrected name
		// used elsewhere.
		String assetFileExt = MimeTypeMapper.toExtension(filename);
		String extensionType = ExtensionTypes.getExtensionType(assetFileExt);

		// The comma-separated setting is split without trimming, and an asset matches by its
		// upper-cased extension or by its extension type.
		List<String> convertibleFileFormats = new ArrayList<String>(Arrays.asList(RM.getString("CustomOrder", "assetFileType").split(",")));

		return (convertibleFileFormats.contains(assetFileExt.toUpperCase()) || convertibleFileFormats
				.contains(extensionType));
	}

	public void sendFile(String path, OutputStream outs) {
		// Try-with-resources closes only the input file, and the caller's stream stays open.
		// Errors are logged, not thrown, so the caller cannot detect a failed copy.
		try (FileInputStream fis = new FileInputStream(path)) {
			// Send the file!
			IOUtils.copy(fis, outs);
		} catch (IOException e) {
			logger.error("OrderFacade: sendFile error", e);
		}
	}

	public String getOrderZipFileName(Order order) {
		String orderName = RM.getString("Order", "orderFileName");
		// If there is not a config property for the order name, do not set any name, the Zip path will take care of it.
		if (orderName != null && !orderName.isEmpty()) {
			orderName = RM.getString("Order", "orderFileName");
			orderName += order.getOrderId();

		}
		return orderName;
	}

	public static List<List<String>> getMandatoryCustomFields(List cfCol) {
		List<List<String>> jsArray = new ArrayList<List<String>>();
		// Elements must be CustomField or CustomFieldValue, and any other type fails the cast.
		// Only Date fields add a pair: "yes" or "no" for mandatory, then "date_" plus the field
		// id.
		for (Object cf : cfCol) {
			CustomField cField;
			if (cf instanceof CustomField) {
				cField = (CustomField) cf;
			} else {
				cField = ((CustomFieldValue) cf).getCustomField();
			}
			List<String> cell = new ArrayList<String>();
			if (cField.getType().equals("Date")) {
				if (cField.isMandatory()) {
					cell.add("yes");
				} else {
					cell.add("no");
				}
				cell.add("date_" + cField.getId());
				jsArray.add(cell);
			}
		}
		return jsArray;
	}

	public static User getOrderOwner(Order order) {
		// Returns null when the order has no owner name; otherwise the user manager looks up that
		// login.
		return !Strings.isNullOrEmpty(order.getOwnerName()) ? AirportContext.context().getUserManager().getUser(order.getOwnerName()) : null;
	}
}
