/*
 * Reads per-list display settings from a resource bundle through RM, using keys prefixed with the
 * list name, such as name + ".info". The bundle defaults to "Lists" and can be changed with
 * setPropertiesFile. Instance methods turn these settings into id lists, label maps, colours and
 * yes/no flags. The static helpers search lists of maps for an entry whose asset id matches a
 * string.
 */
package se.c2.web.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import se.c2.AirportContext;
import se.c2.business.entity.security.implementation.AssetOperation;
import se.c2.business.entity.user.role.Role;
import se.c2.exceptions.user.ExpiredSessionException;
import se.c2.exceptions.user.FatalSessionException;
import se.c2.util.resources.RM;

/**
 * Utilities for lists.
 */

public class ListUtilities {
	private String name = "";
	private String propFile = "Lists";
	
	public ListUtilities(String name, String propFile) {
		this.name = name;
		this.propFile = propFile;
	}
	
	public void setPropertiesFile(String prop) {
		propFile = prop;
	}

	/**
	 * The ".info" value holds comma-separated custom field ids: "3,7" gives [3, 7], and their
	 * labels are then looked up. A non-numeric or space-padded entry throws NumberFormatException,
	 * and a null value returns null.
	 */
	public Map<Integer, String> getInfoLabels() throws FatalSessionException, ExpiredSessionException, 
	NumberFormatException {
		String info = RM.getString(propFile, name + ".info");
		List<Integer> ids = new ArrayList<>();
		if (info != null) {
			for (String elem : info.split(",")) {
				ids.add(new Integer(elem));
			}
			return AirportContext.context().getCustomFieldManager().getCustomFieldLabels(ids);
		}
		return null;
	}
	
	/**
	 * These flags are true only for exactly "yes"; a missing key defaults to "" and gives false.
	 */
	public boolean showAssetId() {
		return RM.getString(propFile, name + ".showAssetId","").equals("yes");
	}

	public boolean showFormatList() {
		return RM.getString(propFile, name + ".showFormat","").equals("yes");
	}

	/**
	 * Is the file name configured as editable for this list?
	 * @return true if the file name can be edited
	 */
	public boolean isFileNameEditable() {
		return RM.getString(propFile, name + ".editableName", "").equals("yes");
	}

	/**
	 * Multi-format means the operation offers more than one PICTURE format for the role's name.
	 */
	public boolean isMultiFormat(String opName, Role role) {
		AssetOperation ao = AssetOperation.getInstance(opName);
		List<?> formats = ao.getFormats(role.getName(), "PICTURE");
		return formats != null && formats.size() > 1;
	}
	
	/**
	 * ".totalColor" sets the count n, and colours are read from ".color.0" to ".color.(n-1)"; "2"
	 * reads ".color.0" and ".color.1".
	 */
	public String[] getRowColors() {
		String countColors = RM.getString(propFile, name + ".totalColor");
		String[] colors = new String[Integer.parseInt(countColors)];
		for (int i = 0; i < Integer.parseInt(countColors); i++) {
			colors[i] = RM.getString(propFile, name +".color."+ i);
		}
		return colors;
	}
	
	public List<Integer> getCusomFieldsIds() {
		List<Integer> result = new ArrayList<>();
		String info = RM.getString(propFile, name + ".info","");
		// The "" default for a missing key is skipped, so an empty list is returned.
		if (info != null && !info.isEmpty()) {
			for (String elem : info.split(",")) {
				result.add(new Integer(elem));
			}
		}
		return result;
	}

	/**
	 * The map at position i matches only through the key "assetId" + i, so the second map is
	 * checked for "assetId1". The loop increments i once more after a match, so i-- restores the
	 * matched index, and "indexId" is then written into that caller-owned map. Without a match,
	 * the last map examined is returned, or null for an empty or null list.
	 */
	public static Map<String, Integer> getParametersValues(List<Map<String, Integer>> params, String assetId) {
		boolean exists = false;
		Map<String, Integer> hash = null;
		int i = 0;
		if (params != null) {
			for(i = 0; i < params.size() && !exists; i++){
				hash = params.get(i);
				if (hash.get("assetId" + i) != null) {
					Integer id = hash.get("assetId" + i);
					if(String.valueOf(id).equals(assetId)) {
						exists = true;
					}
				}
			}
			if (exists) {
				i--;
				hash = params.get(i);
				hash.put("indexId", i); // position index of the parameter in the parameters list
			}
		} else {
			hash = null;
		}
		return hash;
	}

	/**
	 * Returns the "name" of the first map whose "assetId" equals assetId, or null; params must not
	 * be null.
	 */
	public static String getName(List<Map<String, String>> params, String assetId) {
		String id = "";
		String nombre= null;
		boolean encontre = false;
		for (int i=0; i< params.size() && !encontre; i++){
			Map<String, String> hash = params.get(i);
			id = hash.get("assetId");
			if(id!=null && String.valueOf(id).equals(assetId)){
				encontre = true;
				nombre = hash.get("name");
			}
		}
		return nombre;
	}

	/**
	 * Same search as getName, but returns the "fileFormat" entry.
	 */
	public static String getFormat(List<Map<String, String>> params, String assetId) {
		String id = "";
		String format = null;
		boolean encontre = false;
		for (int i=0; i< params.size() && !encontre; i++){
			Map<String, String> hash = params.get(i);
			id = hash.get("assetId");
			if(id!=null && String.valueOf(id).equals(assetId)){
				encontre = true;
				format = hash.get("fileFormat");
			}
		}
		return format;
	}
														
}
