/*
 * Reads the SelfIdentifiedUser resource's active entry, defaulting to "false"; only "true",
 * ignoring case, returns true.
 */
package se.c2.data.access.util;

import se.c2.util.resources.RM;

public class DBUtil {
	
	private static final String GENERAL = "SelfIdentifiedUser";
	
	private static final String ACTIVE = "active";
	
	public static boolean isSelfIdentifiedUserActive() {
		String active = RM.getString(GENERAL, ACTIVE, "false");
		return Boolean.parseBoolean(active);
	}
}
