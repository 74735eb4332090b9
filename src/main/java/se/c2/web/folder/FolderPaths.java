/*
 * Turns folder tree paths into text: display strings built from node names joined by the
 * configured separator, dot-joined id strings, and maps from path keys to display names.
 * getPathNameToDisplay first resolves a stored path to a TreePath through FileLibraryAdmin and
 * then formats it.
 */
package se.c2.web.folder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.tree.TreePath;

import se.c2.business.entity.tree.XMTreeNode;
import se.c2.business.hierarchy.FileLibraryAdmin;
import se.c2.business.hierarchy.HierarchyException;
import se.c2.util.resources.RM;

public class FolderPaths {

	/**
	 * The root at index 0 is left out of the display; with separator "/", a path root,A,B gives
	 * "A/B", and a one-component path yields the root's own name.
	 */
	public static String getPathToDisplay(TreePath tp) {
		String pathSeparator = RM.getString("Folders", "nodeSeparator");
		int count = tp.getPathCount();
		String result = "";
		for (int j = 1; j < count - 1; j++) {
			XMTreeNode node = (XMTreeNode) tp.getPathComponent(j);
			result += node.getName();
			result += pathSeparator;
		}
		XMTreeNode node = (XMTreeNode) tp.getPathComponent(count - 1);
		result += node.getName();
		return result;
	}

	public static String getPathNameToDisplay(String path)
			throws HierarchyException {
		FileLibraryAdmin fla = new FileLibraryAdmin();
		TreePath tp = fla.getTreePath(path);
		return getPathToDisplay(tp);
	}

	public static String getFolderNameToDisplay(String folderPath) {
		String folderTitle = "";
		if (folderPath != null && !folderPath.isEmpty()) {
			String pathSeparator = RM.getString("Folders", "nodeSeparator");
			// Keeps the text after the last separator, or the whole string when the separator is
			// absent, since lastIndexOf then returns -1.
			folderTitle = folderPath.substring(folderPath.lastIndexOf(pathSeparator) + 1);
		}
		return folderTitle;
	}
	
	public static String getFolderNameToDisplay(TreePath tp) {
		int count = tp.getPathCount();
		XMTreeNode node = (XMTreeNode) tp.getPathComponent(count - 1);
		return node.getName();
	}

	public static List getAllPathToDisplay(List paths) {
		List folderRes = new ArrayList();
		Iterator itPaths = paths.iterator();
		String result = "";
		while (itPaths.hasNext()) {
			result = getPathToDisplay((TreePath) itPaths.next());
			folderRes.add(result);
		}
		return folderRes;
	}
	
	public static Map<String, String> getPathIdsAndNames(List<TreePath> paths){
		Map<String, String> hash = new HashMap<String, String>();
		Iterator it = paths.iterator();
		while (it.hasNext()) {
			TreePath elem = (TreePath) it.next();
			try {
                String name = FolderPaths
                		.getPathToDisplay(elem);
				// Keys are TreePath.toString(), the bracketed comma-separated component list; a
				// path whose formatting throws is printed and left out of the map.
				hash.put(elem.toString(), name);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return hash;
	}
	/**
	 * Retrieves the last folder id within a dot-separated path string.
	 */
	public static String getLastFolderId(String path) {
		// For "1.5.23" this yields "23"; a path without dots is returned whole.
		int index = path.lastIndexOf('.');
		return path.substring(index + 1, path.length());
	}

	public static String getResultPath(String source, String destination) {
		return destination;
	}

	public static String getPath(TreePath tp) {
		String result = "";

		for (int i = 0; i < tp.getPathCount(); i++) {
			// Unlike the display methods, the root is kept and components are joined by "."
			// through their toString values, the format ParamParser splits apart.
			result += tp.getPathComponent(i);
			if (i < tp.getPathCount()-1)
				result += ".";
		}
		return result;
	}
}
