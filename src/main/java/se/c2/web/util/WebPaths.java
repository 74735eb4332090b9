package se.c2.web.util;

import se.c2.util.resources.RM;

/**
 * 
 * This class contains paths for accessing resources
 *
 */
public class WebPaths {

	
	public static final String SEPARATOR = "/";
	/**
	 * Built from SEPARATOR, giving "/Icons/".
	 */
	private static final String WEB_ICONS_PATH = SEPARATOR + "Icons" +SEPARATOR;
	private static final String WEB_JAVASCRIPTFILES_PATH = SEPARATOR + "JavaScript" + SEPARATOR;
	
	private WebPaths() {
		//Just defined to make the class non-instantiable
	}

	public static String getJavaScriptPath(String language) {
		return WEB_JAVASCRIPTFILES_PATH + language + SEPARATOR;
	}
	
	public static String getIconsPath() {
		// The icon folder depends on the current locale's language, such as "/Icons/en/".
		return WEB_ICONS_PATH + RM.getLocale().getLanguage() + SEPARATOR;
	}
}
