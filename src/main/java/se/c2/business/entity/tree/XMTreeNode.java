/*
 * Abstract base for nodes that act both as Swing TreeNode instances and as persistent objects. It
 * holds the parent, name, type, children list and record fields, and leaves child loading,
 * persistence and path building to subclasses. Equality and hashing use only the nodeId inherited
 * from NestedTreeNode, so two nodes of the same class with the same nodeId are equal even when
 * their names differ. getIndex calls isNodeChild as a guard before searching the children list,
 * and isNodeChild compares names through getName, which may return labels read from RM resources.
 */
package se.c2.business.entity.tree;

import java.util.Enumeration;
import java.util.List;

import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import se.c2.business.entity.user.User;
import se.c2.business.util.SWDate;
import se.c2.data.access.PersistentObject;
import se.c2.util.resources.RM;

public abstract class XMTreeNode extends NestedTreeNode implements TreeNode, PersistentObject {

    /**
     * Separator that XMTreePath.toString places between path components.
     */
    public static final String NODE_PATH_DELIMITER = ".";
    protected TreeNode parent;
    protected String name;
    protected XMTreeNodeType type = null;
    /**
     * May stay null until a subclass fills it; getIndex reads it directly once the isNodeChild
     * guard passes.
     */
    protected List<XMTreeNode> children;
    protected boolean allowsChildren = true;
    protected int tableId;
    protected int dataId;
    protected char id;
    protected SWDate created = null;
    protected String userLogin = null;
    protected String description = null;
    protected int nodeAsset;

    public XMTreeNode() {
        super();

    }

    public void setName(String n) {
        name = n;
    }

    public void setXMTreeNodeType(XMTreeNodeType tnt) {
        type = tnt;
    }

    public XMTreeNodeType getType() {
        return type;
    }

    @Override
    public TreeNode getParent() {
        return parent;
    }

    /**
     * Returns the node name, or a custom folder label when folder labels are activated.
     */
    public String getName() {
        // The flag is read on every call and defaults to "false". When it is on, a label keyed by
        // getId() replaces the stored name unless that label is empty.
        boolean useCustomFolderLabels = Boolean.parseBoolean(RM.getString("FolderLabels", "isActivated", "false"));
        if (useCustomFolderLabels) {
            String propValue = RM.getString("FolderLabels", "" + getId());
            if (!propValue.isEmpty()) {
                return propValue;
            }
        }
        return name;
    }

    @Override
    public int getIndex(TreeNode aChild) {
        if (aChild == null) {
            throw new NullPointerException("argument is null");
        }

        // Returning -1 here skips the search entirely, which is what the TreeNode contract expects
        // for a node that is not a child.
        if (!isNodeChild(aChild)) {
            return -1;
        }
        return children.indexOf(aChild);  // linear search
    }

    public boolean isNodeChild(TreeNode aNode) {
        if (aNode == null) {
            return false;
        }

        // getChildCount may be answered by a subclass without loading children, so this test can
        // pass while children is still unfilled.
        if (getChildCount() == 0) {
            return false;
        }


        // Membership is decided by comparing the candidate's parent name with this node's name,
        // not by identity. The cast requires that parent to be an XMTreeNode. Both sides go
        // through getName, so custom folder labels take part in the comparison.
        XMTreeNode aux1 = (XMTreeNode) aNode.getParent();

        return aux1.getName().equals(this.getName());

    }

    @Override
    public int hashCode() {
        int hash = 7;
        hash = 47 * hash + nodeId;
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // Requires an exact class match, so instances of different subclasses are never equal,
        // even with the same nodeId.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final XMTreeNode other = (XMTreeNode) obj;
        if (this.nodeId != other.nodeId) {
            return false;
        }
        return true;
    }

    @Override
    public boolean getAllowsChildren() {
        return allowsChildren;
    }

    @Override
    public boolean isLeaf() {
        // Leaf status follows allowsChildren alone, so a folder with no children is still not a
        // leaf.
        return !allowsChildren;
    }

    public abstract List<XMTreeNode> getChildren();

    public abstract List<XMTreeNode> getChildrenPriority();

    public abstract TreeNode getChild(String childName);

    public abstract List<XMTreeNode> getChildren(int definition, int root);

    public abstract Enumeration<XMTreeNode> children(FilterNode filterNode);

    public abstract int addChild(XMTreeNode child);

    public abstract XMTreeNode addNodeChild(XMTreeNode child);

    public abstract XMTreeNode addTreePath(TreePath path);

    public abstract void setLeaf(Leaf leaf);

    public abstract void setUser(String login);

    public abstract User getUser();

    public abstract void setDescription(String description);

    public abstract void setFolderType(int folderType);

    public abstract int getFolderType();

    public abstract int getThumbnailId();

    public abstract void setThumbnailId(int thumbnailId);

    public abstract String getDescription();

    public abstract SWDate getCreated();

    public abstract void setCreated(SWDate date);

    public abstract XMTreeNode getChildInstance(int fatherId, String type, String childName);

    public abstract TreePath getPath();

    public abstract int getTreeSize();

    public abstract int getAllLeafSize();

    public abstract void deleteMe();

    public abstract void updateMe();

    public abstract int getNodeAsset();

    public abstract int moveHere(XMTreeNode newChild);

    public boolean isDescendant(XMTreeNode destination) {
        // TreePath.isDescendant is true when destination's path starts with all elements of this
        // node's path, and also when the two paths are equal. Elements are compared with equals,
        // so the test rests on nodeId.
        return this.getPath().isDescendant(destination.getPath());
    }
}
