package se.c2.web.util;

import com.google.common.base.Splitter;
import com.google.common.base.Strings;
import com.google.common.html.HtmlEscapers;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.swing.tree.TreePath;

import se.c2.business.customfield.CustomField;
import se.c2.business.entity.asset.Asset;
import se.c2.business.entity.asset.filereference.FileReference;
import se.c2.business.entity.tree.XMTreeNode;
import se.c2.business.entity.user.Session;
import se.c2.business.entity.user.role.Role;
import se.c2.business.entity.user.role.RoleCollection;
import se.c2.business.hierarchy.FileLibraryAdmin;
import se.c2.business.util.BusinessConstants;
import se.c2.imaging.interfaces.XMPicture;
import se.c2.util.file.MimeTypeMapper;
import se.c2.util.resources.RM;
import se.c2.web.folder.FolderPaths;

/**
 * This class contains utility methods
 * 
 * 
 */
public class Utilities {

	public static final int MAC = 0;
	private static final List<String> pl_info;
	private static final List<String> br_info;
	private static final String DEFAULT_ICON_HEIGHT = "77";
	private static final String DEFAULT_ICON_WIDTH = "80";

	public static String getClientName(String realPath) {

		// A trailing separator is cut first so the last path element, not an empty string, is
		// returned; "/srv/app/" gives "app".
		if (realPath.endsWith(File.separator))
			realPath = realPath.substring(0, realPath.lastIndexOf(File.separatorChar));
		return realPath.substring(realPath.lastIndexOf(File.separatorChar) + 1);
	}

	public static String getString(Object obj) {

		if (obj instanceof Integer) {
			// Only Integer values are converted; any other type, and null, give null.
			return String.valueOf(((Number) obj).intValue());
		}
		return null;
	}

	/**
	 * Round a double to have a certain amount of decimals
	 * 
	 * @param value
	 * @param places
	 * @return
	 */
	public static double round(double value, int places) {
		// A negative scale is refused because setScale would round to tens or hundreds instead of
		// to decimals.
		if (places < 0)
			throw new IllegalArgumentException();

		// The BigDecimal(double) constructor keeps the exact binary value, so a value like 2.675,
		// stored just below that, rounds to 2.67 at two places rather than 2.68.
		BigDecimal bd = new BigDecimal(value);
		bd = bd.setScale(places, RoundingMode.HALF_UP);
		return bd.doubleValue();
	}

	public static List<String> processListValues(StringTokenizer st) {

		List<String> vec = new ArrayList<String>();
		while (st.hasMoreElements()) {
			vec.add(st.nextToken());
		}
		return vec;
	}
	/**
	 * 
	 * @param string string to parse with delimiter and separator
	 * 
	 * @return Map{String, String}
	 *         this method will parse parameter string to map with written separator by
	 *         parameter enter in this method
	 */
	public static Map<String, String> processUpdateValues(String string, String delimiter, String keyValueDelimiter) {
		// Splitter's key-value split throws IllegalArgumentException when an entry has no
		// separator or a key appears twice, so both are errors for the caller.
		return Splitter.on(delimiter).omitEmptyStrings().trimResults().withKeyValueSeparator(keyValueDelimiter).split(string);
	}
	
	/**
	 * 
	 * @param requestURI
	 * @return String
	 * 
	 * this method extract only name from servlet path
	 * 
	 */
	
	public static String extractURIName(String requestURI) {
		return requestURI.substring(requestURI.lastIndexOf('/') + 1);
	}

	public static String[] getSizeWithNewResolution(Asset asset, int resolution) {

		String[] result = new String[] { "", "" };
		double width = asset.getCustomFieldDoubleValue(BusinessConstants.WIDTH, -1);
		double height = asset.getCustomFieldDoubleValue(BusinessConstants.HEIGHT, -1);
		
		// -1 is the default passed to the custom field lookup, so it marks a missing width or
		// height; if either is missing both results stay empty.
		if (width != -1 && height != -1) {

			// Centimetres become pixels at the requested resolution; 2.54 cm at 300 gives "300".
			result[0] = Math.round(convertCmToPixels(width, resolution)) + "";
			result[1] = Math.round(convertCmToPixels(height, resolution)) + "";
		}
		return result;
	}

	/**
	 * This method builds a message string
	 * @param propFile	- The property file for the message
	 * @param key		- The key in the property file
	 * @param params	- A list of arguments for the message
	 * @return	The message
	 */
	public static String getMessage(String propFile, String key, List params) {

		Object msgargs[] = new Object[params.size()];
		MessageFormat formatter = new MessageFormat("");
		formatter.setLocale(RM.getLocale());
		for (int i = 0; i < params.size(); i++) {
			msgargs[i] = params.get(i);
		}
		String msg = null;
		try {
			msg = RM.getString(propFile, key, "");
			// An empty pattern is returned as is, and any formatting failure also yields an empty
			// string, so callers never get null from here.
			if (!msg.isEmpty()) {
				formatter.applyPattern(msg);
				msg = formatter.format(msgargs);
			}
		} catch (Exception e) {
			msg = "";
		}

		return msg;
	}

	/**
	 * Returns a String array {width, height} with the sizes according to the family
	 * format of the asset, or an array of empty strings if there isn't any unc-path or the sizes
	 * cannot be retrieved
	 * 
	 * @param asset			The asset
	 * @return	The array
	 */
	public static String[] getSketchSize(Asset asset) {

		boolean existsThumb = false;
		
		String format = getFamilyFormat(asset);
		// When the asset has no resolution field, 72 is taken as its original resolution.
		double origRes = asset.getCustomFieldDoubleValue(BusinessConstants.RESOLUTION, 72);
		
		if (!format.isEmpty()) {
			FileReference fileReference = asset.getFileReferenceByFormat(format);
			if (fileReference != null) {
				// A thumbnail counts as present only when the reference for the family format has
				// a UNC location.
				existsThumb = fileReference.getUNCLocation() != null;
			}
		}

		String res[] = new String[] { "", "" };
		
		if (existsThumb) {

			// Sizes are scaled from the asset resolution to the format resolution; 10 cm at 72
			// with a format resolution of 36 gives about 283 then 142 pixels.
			double resolution = Utilities.getGraphicsFormatResolution(format);
			double width = asset.getCustomFieldDoubleValue(BusinessConstants.WIDTH, -1);
			double height = asset.getCustomFieldDoubleValue(BusinessConstants.HEIGHT, -1);

			if (width != -1 && height != -1) {
				
				// Multiply with the resolution in order to get the width and 
				// height values in the new resolution.
				double maxs[] = {	convertCmToPixels(width, origRes) * (resolution/origRes), 
									convertCmToPixels(height, origRes) * (resolution/origRes)};
				res[0] = String.valueOf((int) Math.rint(maxs[0]));
				res[1] = String.valueOf((int) Math.rint(maxs[1]));
			}
		}
		
		return res;
	}

	private static String getFamilyFormat(Asset asset) {
		return RM.getString("FamilyFormats", asset.getFileTypeLabel() + "_format");
	}

	/**
	 * Get the resolution for a certain format from the GraphicOptions properties.
	 * If the resolution isn't set the default 72 is returned.
	 * @param format		The format
	 * @return	The resolution
	 */
	private static double getGraphicsFormatResolution(String format) throws NumberFormatException {
		
		double resolution = 72;
		
		String resStr = RM.getString("GraphicOptions", format + ".RESOLUTION");
		// "@SAME" and an empty value both keep the default of 72; any other non-numeric value
		// throws NumberFormatException to the caller.
		if (!resStr.isEmpty() && !resStr.equals(XMPicture.SAME_VALUE))
			resolution = Double.parseDouble(resStr);
		
		return resolution;
	}
	
	/**
	 * Gets the size and display information about an asset.
	 * The format must be either '1' for graphic or '10' for sketch.
	 * The returned stringarray consists of {path_on_server_to_icon, display_width, display_height, max_width, max_height}. 
	 * max_width and max_height are grabbed from the GraphicOptions properties
	 * 
	 * @param format	The format for the file used to grab the size from
	 * @param asset		The asset
	 * @return	The information excactly as described above
	 */
	public static String[] getAssetDisplayInfo(String format, Asset asset) {
		
		// This early return and the NumberFormatException return give three elements, not the five
		// of the normal result, so callers must check the length before reading the maxima.
		if (asset == null)
			return new String[] { "", "", "" };
		boolean existsThumb = false;
		try {
			// get the mime type of the file
			String fileType = MimeTypeMapper.toMimeType(asset.getCorrectName());
			if (Strings.isNullOrEmpty(fileType))
				fileType = "Unknown_Type";
			// find the filereference for the wanted fileformat and check if an unc location exists.
			if (!format.isEmpty()) {
				FileReference fileReference = asset.getFileReferenceByFormat(format);
				if (fileReference != null) {
					existsThumb = fileReference.getUNCLocation() != null;
				}
			}
			// get the icon and size settings for the format
			String iconPath = RM.getString("FileFormatsIcons", fileType, "");
			String maxWidthStr = RM.getString("GraphicOptions", format + ".WIDTH");
			boolean hasMaxWidth = (!maxWidthStr.isEmpty() && !maxWidthStr.equals(XMPicture.SAME_VALUE));
			String maxHeightStr = RM.getString("GraphicOptions", format + ".HEIGHT");
			boolean hasMaxHeight = (!maxHeightStr.isEmpty() && !maxHeightStr.equals(XMPicture.SAME_VALUE));

			// Backslashes in the icon path are turned into forward slashes for use in a URL.
			String res[] = new String[] { iconPath.replaceAll("\\\\", "/"), "", "", maxWidthStr, maxHeightStr };
			if (existsThumb) {
				double width = asset.getCustomFieldDoubleValue(BusinessConstants.WIDTH, -1);
				double height = asset.getCustomFieldDoubleValue(BusinessConstants.HEIGHT, -1);
				double resolution = asset.getCustomFieldDoubleValue(BusinessConstants.RESOLUTION, -1);
				// With a thumbnail, the icon path is replaced by the inspector URL for that
				// thumbnail format.
				res[0] = "DocumentInspectorControl/" + asset.getAssetId() + "/thumb_f" + format;

				if (width != -1 && height != -1) {
					// Fitting to the box needs both maxima set to numbers and a known resolution;
					// otherwise the stored width and height are used unchanged.
					if (hasMaxWidth && hasMaxHeight && resolution != -1) {
						// Recalculate the picture size to fit in the inspectorbox
						double[] maxs = getResizedImageBox(width, resolution, height, Double
								.parseDouble(maxWidthStr), Double.parseDouble(maxHeightStr));
						res[1] = String.valueOf((int) Math.rint(maxs[0]));
						res[2] = String.valueOf((int) Math.rint(maxs[1]));
					} else {
						if (width != -1)
							res[1] = String.valueOf((int) Math.rint(width));
						if (height != -1)
							res[2] = String.valueOf((int) Math.rint(height));
					}
				} else {
					res[1] = "";
					res[2] = "";
				}
			} else {
				// Without a thumbnail the generic file type icon is shown at the fixed default
				// size.
				res[1] = DEFAULT_ICON_WIDTH;
				res[2] = DEFAULT_ICON_HEIGHT;
			}
			return res;
		} catch (NumberFormatException e) {
			e.printStackTrace();

			return new String[] { "", "", "" };
		}
	}

	/**
	 * Recalculates an image's size (width, height) to make as big as possible 
	 * while fitting the values boxWidth, boxHeight.
	 * The input are recalculated first from cm to pixels.
	 * 
	 * @param width			The width in cm
	 * @param resolution	The resolution
	 * @param height		The height in cm
	 * @param maxWidth		The maximum width
	 * @param maxHeight		The maximum height
	 * @return	The returned array is a table with {width,height} with the size in pixels
	 */
	private static double[] getResizedImageBox(double width, double resolution, double height, double maxWidth, double maxHeight) {

		// Recalculate the picture size to fit in the inspectorbox
		return resizeImageInBox(convertCmToPixels(width, resolution), convertCmToPixels(height, resolution), maxWidth, maxHeight);
	}

	/**
	 * Converts a figure from centimeters into pixels according to the given resolution
	 * @param unitCm
	 * @param resolution
	 * @return
	 */
	public static double convertCmToPixels(double unitCm, double resolution) {
		// One inch is 2.54 cm; 5.08 cm at 72 gives 144 pixels.
		return (unitCm * resolution / 2.54);
	}

    /**
     * Scale down an asset rendition's size to at most 49 pixels if the format is '10'
     *
     * @param width
     * @param height
     * @param format
     * @return
     */
	public static String[] getScaleDownImage(String width, String height, String format) {
		String[] newValue = new String[2];
		
		// Only format "10" is shrunk, and only when a side exceeds 49; a non-numeric width or
		// height throws NumberFormatException here.
		if(!width.isEmpty() && !height.isEmpty() 
		        && (Integer.valueOf(width).intValue() > 49 
		        || Integer.valueOf(height).intValue() > 49)
		        && format.equals("10")) {
		    
		    double maxValue = 49.0;
		    
		    // The larger side sets the factor so it ends at 49; 98 by 60 gives 0.5 and "49.0" by
		    // "30.0".
		    double scaleFactor = maxValue / Math.max(Integer.valueOf(width).intValue(), Integer.valueOf(height).intValue());
		    
		    // Math.floor returns a double, so shrunk values carry a ".0" suffix unlike the values
		    // passed through unchanged.
		    newValue[0] = String.valueOf(Math.floor(Integer.valueOf(width).intValue() * scaleFactor));
		    newValue[1] = String.valueOf(Math.floor(Integer.valueOf(height).intValue() * scaleFactor));
		} else {
		    
		    newValue[0] = width;
		    newValue[1] = height;
		}
		return newValue;
	}
	
	
    /**
     * 
     * @param propFile	- The Property file name
     * @param listName	- The list name used as key prefix
     * @return Color Array with hexadecimal values
     */ 
    
	public static String[] getRowColors(String propFile, String listName) {

		// A missing count gives an empty array; a colour key that is missing is read without a
		// default.
		Integer countColors = Integer.parseInt(RM.getString(propFile, listName + ".totalColor", "0"));
		String[] colors = new String[countColors];
		for (int i = 0; i < countColors; i++) {
			colors[i] = RM.getString( propFile, listName + ".color." + String.valueOf(i));
		}
		
		return colors;

	}

	/**
     * getFormattedAssetInfo
     * 
     * @return The extra formatted information connected to this asset,
     *         if no information has been configured in configuration
     *         AssetPreview.Properties an empty string will be returned.
     */
	public static String getFormattedAssetInfo(Asset asset) {

		String assetInformation = "";
		/**
		 * If the asset preview property ShowCustomFields is empty no
		 * custom fields and no data will be fetched.
		 */
		if (RM.getString("AssetPreview", "ShowCustomFields") != null  && (! RM.getString("AssetPreview", "ShowCustomFields").isEmpty())) {

			StringBuilder tmpInfo = new StringBuilder("<br>" + "<div>");
			// Every listed id must be an integer and name a known custom field; a blank between
			// commas makes Integer.valueOf throw.
			String customFields[] = RM.getString("AssetPreview", "ShowCustomFields").split(",");

			for (String customField : customFields) {
				
				tmpInfo.append("<b>");
				// Field names and values are HTML-escaped because they are put inside markup.
				tmpInfo.append(HtmlEscapers.htmlEscaper().escape(Strings.nullToEmpty(CustomField.getInstance(Integer.valueOf(customField), RM.getLanguage()).getName())));
				tmpInfo.append("</b>: ");
				String infoValue = asset.getCustomFieldValue(Integer.valueOf(customField));

				// A stored value of the text "null" is shown as empty, the same as a missing
				// value.
				tmpInfo.append((infoValue != null && !infoValue.equals("null") ? HtmlEscapers.htmlEscaper().escape(infoValue) :""));
				tmpInfo.append("<br />");
			}
			tmpInfo.append("</div>");
			assetInformation = tmpInfo.toString();
		}
		return assetInformation;
	}

	/**
	 * Method for finding  the paths and names
	 * of folders where an asset exists.
	 * 
	 * @param asset 
	 * @return     
	 */
	public static Map<String, String> buildFolders(Asset asset, FileLibraryAdmin fla) {

		fla.getTreePaths(asset);
		Role role = Session.getSession().getUser().getDefaultRole();
		List<TreePath> tpaths = fla.getTreePaths(asset);
		List<TreePath> newPaths = new ArrayList<TreePath>();
		for (TreePath tp : tpaths) {
			// Paths under the "User Files" folder are always kept, whatever the role; other paths
			// are kept only when the default role is assigned to their last folder.
			if (((XMTreeNode) tp.getParentPath().getLastPathComponent()).getName().equals("User Files")) {
				newPaths.add(tp);
				continue;
			}
			XMTreeNode node = (XMTreeNode) tp.getLastPathComponent();
			List<Role> folderRoles = RoleCollection.getRolesForCurrentFolder(node);
			for (Role folderRole : folderRoles) {
				if (folderRole.equals(role)) {
					newPaths.add(tp);
					break;
				}
			}
		}
		return FolderPaths.getPathIdsAndNames(newPaths);
	}

	/**
	 * Resize an image to fit a specific box while keeping the orginal aspect
	 * ratio of the image. 
	 * If the image is already smaller than the given box, it is bloated up 
	 * until one side reaches the corresponding box side. 
	 * Otherwise it is reduced to fit inside the box.
	 * 
	 * @param imageWidth	The actual image width
	 * @param imageHeight	The actual image height
	 * @param boxWidth		The desired width
	 * @param boxHeight		The desired height
	 * @return	A double array where the first value is the new image width and 
	 * 			the second is the new image height
	 */
	public static double[] resizeImageInBox(double imageWidth, double imageHeight, double boxWidth, double boxHeight) {

		double[] results = new double[] { 0, 0 };

		// Only an image smaller on both sides is enlarged; the side that is relatively wider than
		// the box is set to the box side, so the other side stays within the box.
		if (imageWidth < boxWidth && imageHeight < boxHeight) { // bloat up
			if (imageWidth * boxHeight >= imageHeight * boxWidth) { // set focus on width
				results[0] = boxWidth;
				results[1] = (imageHeight / imageWidth) * boxWidth;
			} else { // set focus on height
				results[0] = (imageWidth / imageHeight) * boxHeight;
				results[1] = boxHeight;
			}
		} else {
			// Prevent divide by zero
			if (boxHeight > 0 && imageHeight > 0) {

				double aspectRatioImage = imageWidth / imageHeight;
				// The image is to high
				if (boxWidth / boxHeight > aspectRatioImage) {
					results[1] = boxHeight;
					results[0] = results[1] * aspectRatioImage;
				} else { // The image is to wide
					results[0] = boxWidth;
					results[1] = results[0] / aspectRatioImage;
				}
			}
		}
		
		return results;
	}

	/**
	 * Static initializer that instantiates known platforms and browsers.
	 */
	static {

		// Initialize platforms
		pl_info = new ArrayList<String>();

		pl_info.add("Mac");

		pl_info.add("Win");

		pl_info.add("Unk");

		// Initialize browser
		br_info = new ArrayList<String>();

		br_info.add("IE");

		br_info.add("NN");

		br_info.add("Unk");

	}
}
