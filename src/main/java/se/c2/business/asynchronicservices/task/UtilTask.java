/*
 * Static helpers for file names and dimension strings: detecting a path's separator, reading or
 * stripping extensions through Commons IO, and cutting a decimal string to a precision.
 */
package se.c2.business.asynchronicservices.task;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang.StringUtils;

public class UtilTask {
	private UtilTask(){	}

	/**
	 * foo/bar , returns "/"
	 * @param path
	 * @return { "/" , "\" , ""}
	 */
	public static String separator(String path) {
		int slashes = StringUtils.countMatches(path, "/");
		int backslashes = StringUtils.countMatches(path, "\\");

		// Equal counts, including a path with neither separator, fall through to the empty string.
		if (slashes > backslashes) {
			return "/";
		} else if(backslashes > slashes){
			return "\\";
		} 
		return "";
	}
	
	public static String withoutExtention(String aFileName) {
		return FilenameUtils.removeExtension(aFileName);
	}
	
	public static String getExtension(String aFileName){
		return FilenameUtils.getExtension(aFileName);
	}	
	
	public static boolean hasExtension(String aFileName) {
		return !FilenameUtils.getExtension(aFileName).isEmpty();
	}
	
	public static String round(String dimension, int precision, char separator) {
		// Adding one turns "no dot" (-1) into 0, so the body is skipped. Digits are cut, not
		// rounded: round("12.3456", 2, ',') gives index 3, substring(0, 5) is "12.34", and the
		// result is "12,34".
		int seperatorIndex = dimension.lastIndexOf('.')+1;
		if(seperatorIndex > 0) {
			dimension = dimension.substring(0, Math.min(dimension.length(), seperatorIndex + precision));
			dimension = dimension.replace('.', separator);
		}	
		
		return dimension;
	}
}
