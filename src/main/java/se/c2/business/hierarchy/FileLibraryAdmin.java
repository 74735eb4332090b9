/*
 * Manages the asset folder tree for one role: the constructor resolves the role's root folder, and
 * path lookups are accepted only under that root and cut down to start at it. Deleting a folder
 * moves it into the trash folder, found by its type key, and only a folder already inside the
 * trash is removed for good, after its assets' delete history is recorded. Copying a folder
 * structure clones each folder under the target and recurses into the children, optionally linking
 * the same assets. The other methods run SQL on NodeTable and AssetNode through the broker to
 * count, look up, add and remove asset-to-folder links.
 */
package se.c2.business.hierarchy;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.c2.AirportContext;
import se.c2.business.entity.asset.Asset;
import se.c2.business.entity.permissions.RoleAccess;
import se.c2.business.entity.tree.Leaf;
import se.c2.business.entity.tree.NestedTreeNode;
import se.c2.business.entity.tree.TreeModelFactory;
import se.c2.business.entity.tree.TreeUtils;
import se.c2.business.entity.tree.XMTreeNode;
import se.c2.business.entity.tree.XMTreePath;
import se.c2.business.entity.tree.dbimp.XMDBTreeNode;
import se.c2.business.entity.user.Session;
import se.c2.business.entity.user.role.Role;
import se.c2.business.search.FoldersCriteria;
import se.c2.business.util.SWDate;
import se.c2.data.access.RowSet;
import se.c2.data.access.StatementBundle;
import se.c2.exceptions.user.ExpiredSessionException;
import se.c2.exceptions.user.FatalSessionException;

public class FileLibraryAdmin {

    private static Logger logger = LoggerFactory.getLogger(FileLibraryAdmin.class);

    public static String DEFAULT_DELIMITER = ".";

    /**
     * getTreePath treats a path string that starts with this id and the delimiter, "1." here, as
     * already absolute.
     */
    public static final int ROOT_ID = 1; //id for root folder in DB

    /**
     * Tree type name passed to TreeModelFactory; some methods pass the literal "Asset" instead, so
     * both must agree.
     */
    public static String FILE_LIBRARY = "Asset";

    private final RoleAccess roleAccess;

    private final TreePath roleRoot;


    public FileLibraryAdmin() throws HierarchyException {
        // Uses the default role of the current session's user.
        this(Session.getSession().getUser().getDefaultRole());
    }

    /**
     * Constructs a new FileLibraryAdmin rooted at the folder the given role has access to.
     */
    public FileLibraryAdmin(Role role) {
        try {
            roleAccess = RoleAccess.getRoleAccess(role);
            roleRoot = getRoleRoot(roleAccess);
        } catch (ExpiredSessionException | FatalSessionException ex) {
            logger.error("Unable to get session, role or role root folder when instantiating FileLibraryAdmin.", ex);
            throw new HierarchyException();
        }
    }

    public static XMTreeNode getTrash() {
        XMDBTreeNode treeNode = new XMDBTreeNode();
        Map<String, String> params = new HashMap<>();
        params.put("typeKey", "AssetTrash");
        try {
            // The trash is looked up by type key rather than by id; if the read fails it is only
            // logged at debug level, and the tree model is built from whatever id the node holds.
            AirportContext.context().getBroker().retrieveObject(treeNode, params);
        } catch (SQLException e) {
            logger.debug("Unable to find or load trash folder.", e);
        }
        return (XMTreeNode) TreeModelFactory.getTreeModel(treeNode.getId(), FILE_LIBRARY).getRoot();
    }

    private static TreePath getRootPath() {
        return TreeModelFactory.getRoot("Asset").getPath();
    }

    public void deleteNode(XMTreeNode xm, List<Integer> assetsToDelete, String username) throws PathHierarchyException, OperationHierarchyException {
        XMTreeNode trash = getTrash();
        // The trash folder itself can never be deleted; the code becomes
        // "folder.operation.invalid".
        if (xm.equals(trash)) {
            throw new OperationHierarchyException(OperationHierarchyException.INVALID);
        }
        // TreePath.isDescendant also holds for equal paths, so this is true for any folder inside
        // the trash; such folders are deleted for good, and all others are moved into the trash.
        if (trash.getPath().isDescendant(xm.getPath())) {
        	//saved history into history table
            AirportContext.context().getAssetManager().processAssetDeleteHistory(assetsToDelete, username);
            xm.deleteMe();
        } else {
        	moveNode(trash, xm);
        }
    }

    /**
     * Collects asset ids by folder node id.
     * @param nodeId Id of selected folder
     * @return List with asset ids.
     */
    public List<Integer> getAssetsIdByNodeType(int nodeId) {
        StatementBundle query = new StatementBundle("SELECT AssetNode.dataId FROM dbo.NodeTable INNER JOIN AssetNode ON AssetNode.nodeId = NodeTable.nodeId WHERE NodeTable.nodeId = ?");
        query.addValue(nodeId);
        List<Integer> assets = new ArrayList<>();
        RowSet rs = AirportContext.context().getBroker().executeRetrieveQuery(query);
        if (rs != null) {
            if (!rs.isEmpty()) {
                while (rs.hasNext()) {
                    assets.add(rs.getTypedElement(Integer.class, "dataId"));
                    rs.next();
                }
            }
        }
        return assets;
    }

    public void updateAsset(Asset asset, List<TreePath> newPaths, List<TreePath> deletedPaths) {
        // When every folder of the asset is being removed and none added, the trash path is added
        // to newPaths so the asset keeps at least one folder; for example, 2 folders, 2 deleted
        // paths and no new ones put it in the trash. The caller's list is changed.
        if (asset.getFolders().size() == deletedPaths.size() && newPaths.isEmpty()) {
            TreePath tp = new TreePath(String.valueOf(FileLibraryAdmin.getTrash().getId()));
            newPaths.add(tp);
        }
        asset.deleteFolders(deletedPaths);
        asset.addFolders(newPaths);
    }

    public void moveNode(XMTreeNode destination, XMTreeNode child) throws OperationHierarchyException {
        // The move is refused when child.isDescendant(destination) is true; the code nests to
        // "folder.operation.illegal".
        if (child.isDescendant(destination)) {
            throw new OperationHierarchyException("illegal");
        }
        destination.moveHere(child);
    }

    public XMTreeNode moveNode(String destinationPath, String newChildPath) throws OperationHierarchyException, PathHierarchyException {
        TreePath dest = TreeUtils.toTreePath(destinationPath);
        TreePath child = TreeUtils.toTreePath(newChildPath);
        // Each path string resolves to the root node of its own tree model; if either node is
        // null, the path counts as unreachable.
        XMTreeNode destination = (XMTreeNode) TreeModelFactory.getTreeModel(dest, "Asset").getRoot();
        XMTreeNode newChild = (XMTreeNode) TreeModelFactory.getTreeModel(child, "Asset").getRoot();
        if (destination != null && newChild != null) {
            moveNode(destination, newChild);
            return newChild;
        } else {
            throw new PathHierarchyException(PathHierarchyException.UNREACHABLE_PATH);
        }
    }

    public TreeModel getTreeModel() {
        return TreeModelFactory.getTreeModel(roleRoot, FILE_LIBRARY);
    }

    public TreePath getTreePath(String treePath) throws PathHierarchyException {
        // A string not starting with "1." is taken as relative and is prefixed with the role
        // root's string form and the delimiter.
        if (!treePath.startsWith(ROOT_ID + DEFAULT_DELIMITER)) {
            treePath = roleRoot.toString() + DEFAULT_DELIMITER + treePath;
        }
        TreePath tp = TreeModelFactory.getTreePath(treePath);
        // The resolved path must lie under the role root; otherwise the code is
        // "folder.path.unreachablePath".
        if (tp != null && roleRoot.isDescendant(tp)) {
            return filterTreePath(tp);
        } else {
            logger.warn("Invalid tree path for string " + treePath);
            throw new PathHierarchyException(PathHierarchyException.UNREACHABLE_PATH);
        }
    }

    private TreePath filterTreePath(TreePath tp) {
        TreePath colatedTreePath = null;
        boolean add = false;
        for (Object o : tp.getPath()) {
            // Keeps the path components from the role root node, matched by id, to the end; for
            // ids 1, 4, 9 with role root id 4 the result is 4, 9. If no component matches, null is
            // returned.
            if (((NestedTreeNode)o).getId() == getRootId() || add) {
                if (colatedTreePath == null) {
                    colatedTreePath = new XMTreePath(o);
                } else {
                    colatedTreePath = colatedTreePath.pathByAddingChild(o);
                }
                add = true;
            }
        }
        return colatedTreePath;
    }

    private int getRootId() {
        return ((NestedTreeNode) roleRoot.getLastPathComponent()).getId();
    }

    public List<TreePath> getTreePaths(Leaf leaf) {
        List<TreePath> colatedTreePaths = new ArrayList<>();
        for (XMTreePath treePath : ((Asset) leaf).getFolders()) {
            // The role root itself is left out; only folders below it are returned, each trimmed
            // to start at the role root.
            if (!this.roleRoot.equals(treePath) && this.roleRoot.isDescendant(treePath)) {
                colatedTreePaths.add(filterTreePath(treePath));
            }
        }
        return colatedTreePaths;
    }

    private TreePath getRoleRoot(RoleAccess roleAccess) {
        FoldersCriteria fc = roleAccess.getFolderCriteria();
        if (fc != null) {
            // Only the first tree path of the role's folder criteria is used; a role without
            // criteria gets the root of the whole Asset tree.
            TreePath rolePath = (TreePath) fc.getTreePaths().get(0);
            XMTreeNode roleRoot = (XMTreeNode) TreeModelFactory.getTreeModel(rolePath, FILE_LIBRARY).getRoot();
            return roleRoot.getPath();
        }
        return getRootPath();
    }

    public boolean isMarked(XMTreeNode xm) {
        // True when the node lies at or under the role root.
        return this.roleRoot.isDescendant(xm.getPath());
    }

    /**
     * A method to copy folder structure to a different path
     *
     * @param sourcePath      - the source to the folder structure tree that should be copied
     * @param destinationPath - the destination folder path the folder structure should be copied
     * @param copyAssets      - boolean indicating if the assets should be copied or not
     */
    public void copyFolderStructure(String sourcePath, String destinationPath, boolean copyAssets) {
        logger.debug("FileLibraryAdmin is copying folder structure...");
        logger.debug("Source path = " + sourcePath);
        logger.debug("Destination path = " + destinationPath);

        // if we're copying to self
        if (sourcePath.equals(destinationPath)) {
            logger.error("copyFolderStructure() :: attempting to copy folder to self");
            return;
        }

        // copying from the source path to the target path..
        // get the parent node in the file library
        XMTreeNode source = getRootPath(sourcePath);
        // Path strings are resolved to nodes here; the recursive calls pass plain node ids.
        XMTreeNode target = getRootPath(destinationPath);

        // if we're copying into our own subtree
        if (source.getPath().isDescendant(target.getPath())) {
            logger.error("copyFolderStructure() :: attempting to copy folder into its own subfolder");
            return;
        }

        // copy the folder "source" and attach the new folder to
        // the folder tree of the target path
        XMTreeNode newFolder = cloneFolder(source);
        // The copy is attached under the target and then read back, so its database id is known
        // for the assets and the children.
        XMTreeNode createdNode = addClonedFolderToTargetFolder(target, newFolder);
        if (copyAssets) {
            // Assets are linked to the new folder by its id before the children are copied.
            copyAssets(sourcePath, createdNode.getId() + "");
        }
        List<XMTreeNode> children = source.getChildren();
        for (XMTreeNode child : children) {
            logger.debug("Child node path = " + child.getPath());
            // Each child is copied into the new folder; the self and subtree checks run again at
            // every level.
            copyFolderStructure(child.getId() + "", createdNode.getId() + "", copyAssets);
        }
    }

    private XMTreeNode getRootPath(String sourcePath) {
        return (XMTreeNode) TreeModelFactory.getTreeModel(TreeUtils.toTreePath(sourcePath), "Asset").getRoot();
    }

    private XMTreeNode addClonedFolderToTargetFolder(XMTreeNode target, XMTreeNode newFolder) {
        target.addChild(newFolder);

        // The created folder is found by the parent id, the type "ASSET" and its name.
        XMTreeNode createdNode = target.getChildInstance(target.getId(), "ASSET", newFolder.getName());
        logger.debug("Created node is null  = " + (createdNode == null));
        logger.debug("Created node id  = " + createdNode.getId());

        return createdNode;
    }

    private XMTreeNode cloneFolder(XMTreeNode source) throws IllegalArgumentException {
        XMTreeNode newFolder = TreeModelFactory.createInstance("Asset", source.getName());
        newFolder.setDescription(source.getDescription());
        // The copy gets the current time as its creation date but keeps the source folder's user
        // login and description.
        newFolder.setCreated(new SWDate(System.currentTimeMillis()));
        newFolder.setUser(source.getUser().getLogin());

        return newFolder;
    }

    public void copySingleAsset(int assetId, int destinationFolderId) {
        // The link is inserted only when the asset is not already in that folder, so no duplicate
        // AssetNode row is made.
        if (!assetExists(Integer.toString(destinationFolderId), Integer.toString(assetId))) {
            StatementBundle query = new StatementBundle("INSERT INTO AssetNode (DataId, NodeId) VALUES (?, ?);");
            query.addValue(assetId);
            query.addValue(destinationFolderId);
            AirportContext.context().getBroker().executeQuery(query);
        }
    }

    public boolean assetExists(String destinationPath, String assetId) {
        StatementBundle statement = StatementBundle.query("SELECT dataId FROM AssetNode WHERE nodeId = ? AND dataId=?")
    			.withParameters(destinationPath, assetId);
        RowSet rs = AirportContext.context().getBroker().executeRetrieveQuery(statement);
        // A null result counts as not existing.
        return rs != null && !rs.isEmpty();
    }
/**
 * Counts asset folder links: filter 0 counts the asset's folders within the given nested set,
 * filter 1 all folders of the asset, filter 2 all assets in the given folder.
 * */
    public int assetSizeByFilterId(int assetId, int nodeId, int filter, int leftSet, int rightset) 
    {
    	StatementBundle query=null;
    // Filter 0 uses nested set bounds: a node lies in the subtree when its leftSet is at least
    // leftSet and its rigthSet at most rightset; bounds 10 and 20 match a node with 12 and 15.
    if (filter==0) {
    	query = new StatementBundle("SELECT NodeTable.nodeId FROM NodeTable INNER JOIN AssetNode ON AssetNode.nodeId = NodeTable.nodeId WHERE NodeTable.leftSet >= ? AND NodeTable.rigthSet <= ? AND AssetNode.dataId =?;");
    	query.addValue(leftSet);
    	query.addValue(rightset);
    	query.addValue(assetId);}
    else if (filter==1) 
{
	query = new StatementBundle("SELECT nodeId FROM AssetNode WHERE dataId=?");
	query.addValue(assetId);
	}
    else if (filter==2) 
    {
    	query = new StatementBundle("SELECT nodeId FROM AssetNode WHERE nodeId=?");
    	query.addValue(nodeId);
    }
     RowSet rs = AirportContext.context().getBroker().executeRetrieveQuery(query);
        // The result is the number of matched link rows.
        return rs.rowsCount();
    }
    /**
     *Get node by its type
     * 
     * @param type
     * 
     * @return node with id and nested set bounds*/
    public NestedTreeNode getNodeByType(String type) 
    {
    	// If several nodes share the type, the last row wins; with no rows, the node keeps its
    	// defaults, and missing bounds become 0.
    	RowSet rs = AirportContext.context().getBroker().executeRetrieveQuery(StatementBundle.query("SELECT nodeId,leftSet,rigthSet FROM NodeTable WHERE type = ?")
    			.withParameters(type));
    	NestedTreeNode nestedTreeNode = new NestedTreeNode();
        if (rs != null) {
            if (!rs.isEmpty()) {
                while (rs.hasNext()) {
                    nestedTreeNode.setId(rs.getTypedElement(Integer.class, "nodeId"));
                    nestedTreeNode.setLeftSet(rs.getTypedElement(Integer.class, "leftSet")==null?0:rs.getTypedElement(Integer.class, "leftSet"));
                    nestedTreeNode.setRightSet(rs.getTypedElement(Integer.class, "rigthSet")==null?0:rs.getTypedElement(Integer.class, "rigthSet"));
                    rs.next();
                }
            }
        }
        return nestedTreeNode;
    }
    
    /** Remove the asset from all folders
     * 
     * @param assetId*/
    public void deleteAssetsByAssetId(int assetId) {
        AirportContext.context().getBroker().executeQuery(StatementBundle.query("DELETE FROM AssetNode WHERE dataId=?")
                .withParameters(assetId));
       
    }
    /**
     * This method will copy the assets from the old folder to the new one
     *
     * @param sourcePath      - the old path where the assets are located
     * @param destinationPath - the new path where the assets should be copied
     */
    private void copyAssets(String sourcePath, String destinationPath) {
        // get the assets from the source path
        RowSet rs = AirportContext.context().getBroker().executeRetrieveQuery(StatementBundle.query("SELECT dataId FROM AssetNode WHERE nodeId = ?")
                .withParameters(sourcePath));

        // All inserts are merged into one bundle and sent in a single broker call.
        StatementBundle insertQuery = new StatementBundle();

        if (rs != null) {
            if (!rs.isEmpty()) {
                while (rs.hasNext()) {
                    insertQuery.merge(StatementBundle.query("INSERT INTO AssetNode (dataId, nodeId) VALUES (?, ?); ")
                            .withParameters(rs.getElement("dataId"), destinationPath));
                    rs.next();
                }
            }
        }

        AirportContext.context().getBroker().executeQuery(insertQuery);
    }

    public TreePath getRoleRoot() {
        return this.roleRoot;
    }
}
