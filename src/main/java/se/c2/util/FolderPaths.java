/*
 * Turns a tree path into display text by joining the node names from the second element to the
 * last with the configured separator, leaving out the root. With root/A/B/C and separator /, it
 * returns A/B/C; a path holding only the root returns the root's name.
 */
package se.c2.util;

import javax.swing.tree.TreePath;

import se.c2.business.entity.tree.XMTreeNode;
import se.c2.util.resources.RM;

public class FolderPaths {

    public static String getPathToDisplay(TreePath tp) {
        String pathSeparator = RM.getString("Folders", "nodeSeparator");
        int count = tp.getPathCount();
        String result = "";
        
        for (int j = 1; j < (count - 1); j++) {
            XMTreeNode node = (XMTreeNode) tp.getPathComponent(j);
            result += node.getName() + pathSeparator;
        }
        
        XMTreeNode node = (XMTreeNode) tp.getPathComponent(count-1);
        result += node.getName();
        return result;
    }
}
