/*
 * Permission-folder constants, plus helpers that read the tree-enable setting and strip the
 * node-id prefix.
 */
package se.c2.web.permissionFolder.util;

import se.c2.util.resources.RM;

public class FolderUtil {

	public static final String NODE_LIST = "nodeList";
	public static final String ACCESS_LIST = "accessList";
	public static final String NODE_PREFIX = "c_";

	public static boolean enablePermissionFolderTree(){
		return RM.getString("Settings", "enablePermissionFolderTree", "false", "en").equalsIgnoreCase("true");
	}

	public static String fixNodeID(String nodeid){
		// Drops two characters, the length of NODE_PREFIX, so c_42 gives 42.
		return nodeid.substring(2);
	}
}
