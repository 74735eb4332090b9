/*
 * Parses request parameters into TreePaths: the value is split on "#" into separate paths and each
 * path on "." into String components, so "1.4.9#1.7" yields [1, 4, 9] and [1, 7].
 */
package se.c2.web.folder;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.tree.TreePath;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ParamParser {
	private static final Logger logger = LoggerFactory.getLogger(ParamParser.class.getName());
	
	public static List<TreePath> getTreePaths(String[] params) {
		List<TreePath> paths = new ArrayList<TreePath>();

		String paramz = null;
		if (params != null) {
			// Only the first array element is read; a null array gives an empty list.
			paramz = params[0];
		}
		logger.debug("ParamParser [Paramz]=" + paramz);
		if (paramz != null) {
			StringTokenizer pathTokens = new StringTokenizer(paramz, "#");
			while (pathTokens.hasMoreTokens()) {
				String token = pathTokens.nextToken();
				Object[] strPath = getArrayPath(token, ".");
				paths.add(new TreePath(strPath));
			}
		}
		return paths;
	}
	
	public static List<TreePath> getTreePaths(String params) {
		logger.debug("ParamParser [Params]="+ params);
		List<TreePath> paths = new ArrayList<TreePath>();

		// A null string yields an empty list rather than an exception.
		if (params != null) {
			StringTokenizer pathTokens = new StringTokenizer(params, "#");
			while (pathTokens.hasMoreTokens()) {
				String token = pathTokens.nextToken();
				Object[] strPath = getArrayPath(token, ".");
				paths.add(new TreePath(strPath));
			}
		}
		return paths;
	}

	public static Object[] getArrayPath(String path, String delimiter) {
		List<String> elements = new ArrayList<String>();
		// StringTokenizer drops empty tokens, so "1..4" gives [1, 4] and an empty string gives an
		// empty array.
		StringTokenizer tokens = new StringTokenizer(path, delimiter);
		while (tokens.hasMoreElements()) {
			String strPath = tokens.nextToken();
			elements.add(strPath);
		}
		return elements.toArray();
	}
}
