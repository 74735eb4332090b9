/*
 * Converts between string forms and TreePath objects: dotted id strings and '#'-separated lists of
 * them, file-system paths turned into chains of new unsaved nodes, and node paths turned back into
 * delimited id strings. distinctPaths drops paths lying under another listed path.
 */
package se.c2.business.entity.tree;

import com.google.common.base.Joiner;
import com.google.common.base.Strings;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import javax.swing.tree.TreePath;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.c2.business.util.SWDate;

public class TreeUtils
{
	private static final Logger logger = LoggerFactory.getLogger(TreeUtils.class);
	private static final String PATH_DELIMITER = "#";

	private TreeUtils()
	{
	}

	/**
	 * Quadratic: each path is checked against every other one. For [1.2, 1.2.3, 4] the result is
	 * [1.2, 4].
	 */
	public static List<TreePath> distinctPaths(List<TreePath> tp)
	{
		List<TreePath> result = new ArrayList<TreePath>();
		if (tp != null)
		{
			for (Iterator<TreePath> i = tp.iterator(); i.hasNext();)
			{
				TreePath treePathOne = i.next();
				if (!shouldDiscardAny(tp, treePathOne))
				{
					result.add(treePathOne);
				}
			}
		}
		return result;
	}

	private static boolean shouldDiscardAny(List<TreePath> tp, TreePath treePathOne)
	{
		for (Iterator<TreePath> j = tp.iterator(); j.hasNext();)
		{
			TreePath treePathTwo = j.next();
			if (shouldDiscard(treePathOne, treePathTwo))
			{
				return true;
			}
		}
		return false;
	}

	private static boolean shouldDiscard(TreePath treePathOne, TreePath treePathTwo)
	{
		// Equal paths are never discarded against each other, so duplicates all stay.
		return !treePathOne.equals(treePathTwo) && treePathTwo.isDescendant(treePathOne);
	}

	public static TreePath filePathToTreePath(String filePath, String login)
	{
		if (filePath != null && !filePath.isEmpty())
		{
			List<XMTreeNode> nodes = new ArrayList<XMTreeNode>();
			// The separator is quoted so that "\\" on Windows is not read as a regex. A leading
			// separator yields a first node with an empty name.
			for (String name : filePath.split(Pattern.quote(File.separator)))
			{
				nodes.add(createTreeNode(name, login));
			}
			return new TreePath(nodes.toArray());
		}
		return null;
	}

	private static XMTreeNode createTreeNode(String name, String login) throws IllegalArgumentException
	{
		XMTreeNode treenode = TreeModelFactory.createInstance("Asset", name);
		treenode.setCreated(new SWDate(System.currentTimeMillis()));
		treenode.setUser(login);
		return treenode;
	}

	public static List<TreePath> toTreePaths(String paths)
	{
		List<TreePath> pathCollection = new ArrayList<TreePath>();
		if (paths != null)
		{
			// For "1.2#1.5" the result is two paths, [1,2] and [1,5], whose elements are strings
			// rather than nodes.
			for (String token : paths.split("#"))
			{
				// Direct path for the sub-folder.
				Object[] path = getArrayPath(token, ".");
				TreePath treePath = new TreePath(path);
				pathCollection.add(treePath);
			}
		}
		return pathCollection;
	}

	public static TreePath toTreePath(String path)
	{
		return new TreePath(TreeUtils.getArrayPath(path, "."));
	}

	private static Object[] getArrayPath(String path, String delimiter)
	{
		// The delimiter is quoted, so "." splits literally instead of matching any character.
		return path.split(Pattern.quote(delimiter));
	}

	public static String toString(TreePath path, String delimiter)
	{
		// A null or empty delimiter falls back to ".".
		if (Strings.isNullOrEmpty(delimiter))
		{
			delimiter = ".";
		}
		if (path.getPath().length > 0)
		{
			// Every path element must be an XMTreeNode, or the copy throws. Paths built from
			// strings by toTreePath cannot be passed here.
			Object[] elements = path.getPath();
			XMTreeNode[] paths = Arrays.copyOf(elements, elements.length, XMTreeNode[].class);
			return Joiner.on(delimiter).join(getNodeIds(paths));
		}
		else
		{
			// An empty path gives null rather than an empty string.
			return null;
		}
	}

	private static List<Integer> getNodeIds(XMTreeNode[] paths)
	{
		List<Integer> nodeIds = new ArrayList<Integer>(paths.length);
		for (XMTreeNode tn : paths)
		{
			nodeIds.add(tn.getId());
		}
		return nodeIds;
	}

}
