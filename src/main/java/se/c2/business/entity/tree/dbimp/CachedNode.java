/*
 * XMTreeNode wrapper around an XMDBTreeNode, backed by a static map from node id to wrapper so
 * that each loaded id is reused. Most reads and writes delegate to the wrapped database node.
 * Children are loaded from that node, wrapped through cacheNode and kept in the inherited children
 * list; they are reloaded unless the database node reports itself synchronized. getPath climbs
 * father ids through the same cache. Several tree and PersistentObject operations return fixed
 * values, return null or throw UnsupportedOperationException.
 */
package se.c2.business.entity.tree.dbimp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.c2.business.entity.tree.FilterNode;
import se.c2.business.entity.tree.Leaf;
import se.c2.business.entity.tree.XMTreeNode;
import se.c2.business.entity.tree.XMTreeNodeType;
import se.c2.business.entity.tree.XMTreePath;
import se.c2.business.entity.user.User;
import se.c2.business.util.SWDate;
import se.c2.data.access.RowSet;
import se.c2.data.access.StatementBundle;

public class CachedNode extends XMTreeNode {

    /**
     * Shared by all wrappers and keyed by node id; this class only ever adds entries to it.
     */
    public static Map<Integer, CachedNode> cachedNodes = new HashMap<Integer, CachedNode>();
    private static final Logger logger = LoggerFactory.getLogger(CachedNode.class);
    private XMDBTreeNode xmdb = null;

    private CachedNode(XMDBTreeNode xm) {
        this.xmdb = xm;
    }

    private static CachedNode getNewInstance(XMDBTreeNode xm) {
        return new CachedNode(xm);
    }

    /**
     * A cache hit ignores type, so the type used on the first load of an id decides which database
     * node is wrapped. When XMDBTreeNode.getInstance yields null, nothing is cached and null is
     * returned.
     */
    public static XMTreeNode getInstance(int id, String type) {
        Integer idKey = id;
        if (cachedNodes.containsKey(idKey)) {
            return cachedNodes.get(idKey);
        }
        XMDBTreeNode xmdb = XMDBTreeNode.getInstance(id, type);
        if (xmdb != null) {
            CachedNode cn = CachedNode.getNewInstance(xmdb);
            cachedNodes.put(idKey, cn);
            return cn;
        }
        return null;
    }

    @Override
    public void updateMe() {
        xmdb.updateMe();
    }

    @Override
    public int getTreeSize() {
        return xmdb.getTreeSize();
    }

    @Override
    public int addChild(XMTreeNode child) {
        // children is loaded first if getChildren or getChildrenPriority has not filled it yet.
        if (children == null) {
            getChildren();
        }
        // Changes only the in-memory list. A later reload in getChildren or getChildrenPriority
        // replaces the list, so added children last only while no reload happens.
        return children.add(child) ? 1 : 0;
    }

    @Override
    public XMTreeNode addNodeChild(XMTreeNode child) {
        if (children == null) {
            getChildren();
        }
        children.add(child);
        return child;
    }

    @Override
    public User getUser() {
        return xmdb.getUser();
    }

    @Override
    public void setDescription(String description) {

        xmdb.setDescription(description);

    }

    @Override
    public Enumeration<XMTreeNode> children() {

        // children() and getChildAt go through getChildren and can therefore trigger a reload.
        // getChildCount asks xmdb directly, so its answer can differ from the list size.
        return Collections.enumeration(getChildren());

    }

    @Override
    public XMTreeNode getChildAt(int childIndex) {

        return getChildren().get(childIndex);

    }

    @Override
    public void setUser(String login) {

        xmdb.setUser(login);

    }

    @Override
    public void setCreated(SWDate date) {

        xmdb.setCreated(date);

    }

    @Override
    public TreePath getPath() {

        // Walks up from this node through fatherId until 0, then builds the path root first. Each
        // parent is looked up as an asset folder, so the path's node types follow that walk.
        CachedNode cn = this;
        List<CachedNode> nodes = new ArrayList<CachedNode>();
        nodes.add(cn);

        // For example, node 9 with father 4, node 4 with father 1 and node 1 with father 0 collect
        // [9,4,1], which becomes the path 1, 4, 9.
        while (cn.xmdb.getFatherId() != 0) {
            cn = (CachedNode) CachedNode.getInstance(cn.xmdb.getFatherId(), XMTreeNodeType.ASSET_NODE_FOLDER);
            nodes.add(cn);
        }

        // The last node collected is the root, so the path is built from the end of the list
        // backwards.
        TreePath path = new XMTreePath(nodes.get(nodes.size() - 1));
        for (int i = nodes.size() - 2; i >= 0; i--) {
            path = new XMTreePath(path, nodes.get(i));
        }

        return path;

    }

    @Override
    public String getDescription() {

        return xmdb.getDescription();

    }

    @Override
    public Enumeration<XMTreeNode> children(FilterNode filterNode) {
        throw new UnsupportedOperationException("Method children() not yet implemented.");

    }

    @Override
    public XMTreeNode getChildInstance(int fatherId, String type, String childName) {
        throw new UnsupportedOperationException("Method children() not yet implemented.");

    }

    @Override
    public TreeNode getChild(String childName) {
        throw new UnsupportedOperationException("Method children() not yet implemented.");

    }

    @Override
    public List<XMTreeNode> getChildren() {

        // When the database node reports itself synchronized and the list has been filled, the
        // existing list is returned as is.
        if (xmdb.isSyncronized() && children != null) {

            return children;

        } else {

            // Each reload builds a fresh list, but the wrappers come from cachedNodes, so ids that
            // are already cached keep their existing objects.
            List nodes = xmdb.getChildren();

            cache(nodes);

        }


        return children;

    }

    @Override
    public List<XMTreeNode> getChildrenPriority() {

        // Reloads on every call without the synchronized check. The priority result then stays in
        // children for later getChildren calls while xmdb reports synchronized.
        List nodes = xmdb.getChildrenPriority();

        cache(nodes);

        return children;

    }

    @Override
    public void setLeaf(Leaf leaf) {

        xmdb.setLeaf(leaf);

    }

    @Override
    public int getAllLeafSize() {

        return xmdb.getAllLeafSize();

    }

    @Override
    public void deleteMe() {

        xmdb.deleteMe();

    }

    @Override
    public int getChildCount() {

        // Counts come from the database node, not from the cached list.
        return xmdb.getChildCount();

    }

    @Override
    public String toString() {

        return xmdb.toString();

    }

    @Override
    public XMTreeNode addTreePath(TreePath astpath) {
        return null;

    }

    @Override
    public SWDate getCreated() {

        return xmdb.getCreated();

    }

    /**
     * Replaces the list rather than merging into it, so children added through addChild are
     * dropped.
     */
    private void cache(List<XMDBTreeNode> nodes) {
        children = new ArrayList<XMTreeNode>();

        for (XMDBTreeNode node : nodes) {

            CachedNode cn = cacheNode(node);

            children.add(cn);

        }
    }

    private CachedNode cacheNode(XMDBTreeNode xm) {

        // A new wrapper is built before the lookup. On a hit it is discarded and the shared cached
        // instance is returned instead.
        CachedNode cn = getNewInstance(xm);
        Integer idKey = xm.getId();
        if (cachedNodes.containsKey(idKey)) {
            return cachedNodes.get(idKey);
        }
        cachedNodes.put(idKey, cn);
        return cn;

    }

    @Override
    public int getNodeAsset() {
        return 0;
    }

    @Override
    public List<XMTreeNode> getChildren(int secType, int id) {
        return null;

    }

    @Override
    public int getFolderType() {
        return 0;
    }

    @Override
    public void setFolderType(int description) {
    }

    @Override
    public int getThumbnailId() {
        return 0;
    }

    @Override
    public void setThumbnailId(int thumbnailId) {
    }

    @Override
    public int moveHere(XMTreeNode newChild) {
        return 0;
    }

    /**
     * None of the persistence methods builds a statement; each returns null, or does nothing for
     * setRowSet.
     */
    @Override
    public StatementBundle save() {
        return null;
    }

    @Override
    public StatementBundle save(Map parameters) {
        return null;
    }

    @Override
    public StatementBundle retrieve() {
        return null;
    }

    @Override
    public StatementBundle retrieve(Map parameters) {
        return null;
    }

    @Override
    public StatementBundle delete() {
        return null;
    }

    @Override
    public StatementBundle delete(Map parameters) {
        return null;
    }

    @Override
    public StatementBundle update() {
        return null;
    }

    @Override
    public StatementBundle update(Map parameters) {
        return null;
    }

    @Override
    public void setRowSet(RowSet rowset) {
    }
}
