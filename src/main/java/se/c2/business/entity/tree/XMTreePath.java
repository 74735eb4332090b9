/*
 * TreePath subclass that renders itself as its components joined by "." and keeps the XMTreePath
 * type when a child is appended.
 */
package se.c2.business.entity.tree;

import java.util.Arrays;

import javax.swing.tree.TreePath;

public class XMTreePath extends javax.swing.tree.TreePath implements Comparable<XMTreePath> {

    public XMTreePath(Object o) {
        super(o);
    }

    public XMTreePath(Object[] path) {
        super(path);
    }

    public XMTreePath(TreePath tp, Object o) {
        super(tp, o);
    }

    @Override
    public int compareTo(XMTreePath o) {
        // The instanceof test fails only for null, which then throws. Otherwise the result is 0
        // for element-wise equal paths and 1 for anything else, so it tests equality and gives no
        // ordering.
        if (o instanceof XMTreePath) {
            return Arrays.deepEquals(o.getPath(), getPath()) ? 0 : 1;
        } else {
            throw new IllegalArgumentException();
        }
    }

    @Override
    public String toString() {
        StringBuilder tempSpot = new StringBuilder();
        int counter, maxCounter;
        // For example, components named root, a and b render as "root.a.b".
        for (counter = 0, maxCounter = getPathCount(); counter < maxCounter; counter++) {
            if (counter > 0) {
                tempSpot.append(XMTreeNode.NODE_PATH_DELIMITER);
            }
            tempSpot.append(getPathComponent(counter));
        }
        return tempSpot.toString();
    }

    @Override
    public javax.swing.tree.TreePath pathByAddingChild(Object child) {
        if (child == null) {
            throw new NullPointerException("Null child not allowed");
        }

        // Returning an XMTreePath keeps the custom toString and compareTo on extended paths.
        return new XMTreePath(this, child);
    }
}
