/*
 * Wraps a tree node so that lists of them sort by name. The name is read from the node on first
 * use and cached, so compareTo ignores later renames, while toString reads the current name.
 */
package se.c2.business.entity.tree.dbimp;

import se.c2.business.entity.tree.XMTreeNode;

public class OffLineTreeNode implements Comparable<OffLineTreeNode> {
    private final XMTreeNode treeNode;
    private String name;

    public OffLineTreeNode(XMTreeNode treeNode) {
        this.treeNode = treeNode;
    }

    public String getName() {
        if (name == null)
            name = treeNode.getName();
        return name;
    }

    public XMTreeNode getTreeNode() {
        return treeNode;
    }

    @Override
    public int compareTo(OffLineTreeNode o) {
        return getName().compareTo(o.getName());
    }

    @Override
    public String toString() {
        return "id = "+treeNode.getId()+": name = "+treeNode.getName();
    }
}
