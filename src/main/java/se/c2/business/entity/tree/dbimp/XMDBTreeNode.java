package se.c2.business.entity.tree.dbimp;

import com.google.common.collect.ImmutableMap;

import java.sql.Date;
import java.sql.SQLException;
import java.text.Collator;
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

import se.c2.AirportContext;
import se.c2.business.entity.tree.FilterNode;
import se.c2.business.entity.tree.Leaf;
import se.c2.business.entity.tree.TreeModelFactory;
import se.c2.business.entity.tree.XMTreeNode;
import se.c2.business.entity.tree.XMTreeNodeType;
import se.c2.business.entity.tree.XMTreePath;
import se.c2.business.entity.user.User;
import se.c2.business.util.IdentifierRegistry;
import se.c2.business.util.SWDate;
import se.c2.data.access.PersistentObject;
import se.c2.data.access.RowSet;
import se.c2.data.access.StatementBundle;
import se.c2.util.resources.RM;

/**
 * Implements common operations for tree nodes, in the filing system
 */
public class XMDBTreeNode extends XMTreeNode implements PersistentObject,
        Comparable<XMDBTreeNode> {

    public static String DBFIELD_NODE_ID = "nodeId";
    public static String DBFIELD_NAME = "name";
    public static String ALL_SUBTREE = "ALL";
    /**
     * Parameter key used to move a node under this one
     */
    public static String MOVE_NODE = "move_node";
    public static String NODE_LEAF = "";
    /**
     * Logger
     */
    private static final Logger logger = LoggerFactory.getLogger(XMDBTreeNode.class);
    /**
     * folderType of the node
     */
    protected int folderType = 0;
    /**
     * ID of the folder´s thumbnail
     */
    protected int thumbnailId = -1;
    /**
     * True if the children are syncronized whith the database, not, if they
     * aren't
     */
    protected boolean syncronized = false;

    /**
     * Set the folderType of the node.
     */
    @Override
    public void setFolderType(int folderType) {
        this.folderType = folderType;
    }

    /**
     * Get the folderType of the node.
     */
    @Override
    public int getFolderType() {
        return folderType;
    }

    /**
     * Get the thumbnail ID of the node folder
     */
    @Override
    public int getThumbnailId() {
        return thumbnailId;
    }

    /**
     * Set the thumbnail ID of the node folder
     */
    @Override
    public void setThumbnailId(int thumbnailId) {
        this.thumbnailId = thumbnailId;
    }

    /**
     * Is true the node children are syncronized with the database
     *
     * @return false if they are not
     */
    public boolean isSyncronized() {
        return syncronized;
    }

    /**
     * Set if the children and the database are equals
     *
     * @param syncronized True, if they are
     */
    public void setSyncronized(boolean syncronized) {
        this.syncronized = syncronized;
    }

    /**
     * Gets a child of this node given its name
     *
     * @param fatherId the id of the father
     * @param type the type of the node
     * @param childName the name of the child
     * @return the child if it exists, null otherwise.
     */
    @Override
    public XMTreeNode getChildInstance(int fatherId, String type, String childName) {
        // Passes this node's id as the father. The fatherId argument is not used.
        ImmutableMap<String, String> params = ImmutableMap.of("FATHER", "TRUE", "CHILDNAME", childName);
        return getInstance(nodeId, type, params);
    }

    /**
     * Gets a TreeNode from th database
     *
     * @param id the id of the node
     * @param type the type of the node
     * @return the instance
     */
    public static XMDBTreeNode getInstance(int id, String type) {
        return getInstance(id, type, null);
    }

    /**
     * Gets the node linked to the asset with the given data id
     *
     * @param id the data id of the asset
     * @param type the type of the node
     * @return the instance, null if not found
     */
    public static XMDBTreeNode getInstance2(int id, String type) {
        return getInstance(id, type, ImmutableMap.of("FROMASSET", "TRUE"));
    }

    /**
     * Retrieves a XMDBTreeNode from the local database.
     *
     * @param id id of the node to be retrieved
     * @param type type of the node to be retrieved
     * @param params extra retrieve parameters, may be null
     * @return the node, null if it could not be retrieved
     */
    private static XMDBTreeNode getInstance(int id, String type, Map params) {
        XMDBTreeNode tn = new XMDBTreeNode();
        tn.nodeId = id;
        tn.type = XMTreeNodeType.getTreeNodeType(type);
        int ok;
        try {
            ok = AirportContext.context().getBroker().retrieveObject(tn, params);
        } catch (SQLException sqlexec) {
            sqlexec.printStackTrace();
            ok = 0;
        }
        // The node counts as found only when the broker reports exactly 1. Any other count, or an
        // SQLException, gives null.
        if (ok != 1) {
            tn = null;
        }
        return tn;
    }

    /**
     * Returns the data associated with this node
     *
     * @return the associated data
     */
    public XMDBTreeNode getPersistentAssociatedData() {
        return (XMDBTreeNode) type.getAssociatedData(dataId);
    }

    /**
     * Compares by name using the collation of the current locale
     */
    @Override
    public int compareTo(XMDBTreeNode xmb) {
        // Uses the collation of the current RM locale, so the same names can sort differently
        // under another locale.
        Collator collator = Collator.getInstance(RM.getLocale());
        return collator.compare(getName(), xmb.getName());
    }

    /**
     * Returns the size of this subtree considers as an array representation
     * only as a reference since this is not a simple array
     *
     *
     * @return the size ot this tree
     */
    @Override
    public int getTreeSize() {
        // Size from the nested-set bounds: each node takes two numbers, a left and a right. For
        // example, leftSet 1 and rightSet 8 give (8 - 1 + 1) / 2 = 4 nodes, counting this one.
        return (rightSet - leftSet + 1) / 2;
    }

    /**
     * Returns the size of the leaf list for this node including its subfolders.
     * The sizes are returned without fetching the beans of the list
     *
     * @return the size of the leaf list, -1 on error
     */
    @Override
    public int getAllLeafSize() {
        try {
            DBAssociatedDataCollection dbData = new DBAssociatedDataCollection(this);
            Map<String, Object> param = new HashMap<>();
            param.put("INCLUDE_SUBFOLDERS", "INCLUDE_SUBFOLDERS");
            param.put("count", "count");
            AirportContext.context().getBroker().retrieveObject(dbData, param);
            return dbData.size;
        } catch (SQLException ex) {
            ex.printStackTrace();
            return -1;
        }
    }

    /**
     * Takes a list of nodes as described in java.swing.tree.TreePath and ensure
     * that there is a path in the database corresponding to it.
     *
     * @param tp the proposed path
     * @return the last node of the path
     */
    @Override
    public XMTreeNode addTreePath(TreePath tp) {
        // Walks the given path from this node down. A missing step is saved under the current
        // father; an existing step is swapped for the stored node so that the next level hangs off
        // the real record.
        synchronizeChildren();
        Object[] objects = tp.getPath();
        XMDBTreeNode father = this;
        XMDBTreeNode son = null;
        for (Object object : objects) {

            son = (XMDBTreeNode) object;
            // contains and indexOf use equals, which compares names only, so a step matches an
            // existing child that has the same name.
            if (!father.children.contains(son)) {
                father.addChild(son);
                son.synchronizeChildren();

            } else {

                son = (XMDBTreeNode) father.children.get(father.children.indexOf(son));
                son.synchronizeChildren();

            }
            // Drops the father's cached children so that the next read reloads them, including any
            // child saved here.
            father.children = null;
            father.syncronized = false;
            father = son;
        }
        return son;
    }

    /**
     * Add a node representing a child of this tree. For database nodes the add
     * implies saving the child in the database.
     *
     * @param tn the node representing the child
     * @return 0 if there is an error 1 if ok;
     */
    @Override
    public int addChild(XMTreeNode tn) {
        int result = 1;
        try {
            if (tn != null) {
                // Each saved child gets a new id from the "folderIdRoot" sequence. Any id it had
                // before is replaced.
                tn.setId(IdentifierRegistry.getNextIdentificator("folderIdRoot"));
                AirportContext.context().getBroker().saveObject(tn,
                        ImmutableMap.of("nodeId", Integer.valueOf(nodeId)));
            } else {
                result = 0;
            }
        } catch (SQLException exception) {
            result = 0;
            exception.printStackTrace();
        }
        return result;
    }

    /**
     * Add a node representing a child of this tree and returns the node.
     * For database nodes the add implies saving the child in the database
     *
     * @param tn thne node representing the child
     * @return the given node
     */
    @Override
    public XMTreeNode addNodeChild(XMTreeNode tn) {
        try {
            if (tn != null) {
                // Same save as addChild, but failures are only printed and the node is always
                // returned, with its new id if the call got that far.
                tn.setId(IdentifierRegistry.getNextIdentificator("folderIdRoot")); 
                AirportContext.context().getBroker().saveObject(tn,
                        ImmutableMap.of("nodeId", Integer.valueOf(nodeId)));
            }
        } catch (SQLException exception) {
 
            exception.printStackTrace();
        }
        return tn;
    }

    /**
     * This method moves the node given to this location
     *
     * @param newChild node to be moved
     * @return 0 if there is an error 1 if ok
     */
    @Override
    public int moveHere(XMTreeNode newChild) {
        int result = 1;
        try {
            // The broker turns the MOVE_NODE parameter into the three-step batch built in
            // update(Map).
            AirportContext.context().getBroker().updateObject(this,
                    ImmutableMap.of(MOVE_NODE, newChild));
        } catch (SQLException exception) {
            result = 0;
            exception.printStackTrace();
        }
        return result;
    }

    /**
     * Returns the path from the top node to this element
     *
     * @return the path to this node
     */
    @Override
    public TreePath getPath() {
        return new XMTreePath(TreeModelFactory.getAncestors(nodeId, type).toArray());
    }

    /**
     * Returns it father
     *
     * @return as father
     */
    @Override
    public TreeNode getParent() {
        // Loaded on first use and then cached. A node whose parent was set or loaded keeps it even
        // if it is moved later.
        if (parent == null) {
            parent = TreeModelFactory.getInstance(fatherId, type.name);
        }
        return parent;
    }

    /**
     * Returns the children synchronized with the database, sorted by name
     *
     * @return the list of children, empty if there are none
     */
    @Override
    public List<XMTreeNode> getChildren() {
        synchronizeChildren();
        if (children == null) {
            return new ArrayList();
        }

        return children;
    }

    /**
     * Returns the children synchronized with the database, without sorting
     *
     * @return the list of children, empty if there are none
     */
    @Override
    public List<XMTreeNode> getChildrenPriority() {
        synchronizeNoSortChildren();
        if (children == null) {
            return new ArrayList();
        }
        return children;
    }

    /**
     * Gets a child given a name
     *
     * @param childName a name identifying a child of the current node
     * @return a reference to the child
     */
    @Override
    public TreeNode getChild(String childName) {
        // Forces a reload from the database so that a child added elsewhere is found by name.
        syncronized = false;
        synchronizeChildren();
        if (children == null) {
            return null;
        }

        for (XMTreeNode elem : children) {
            if (elem != null && elem.getName().equals(childName)) {
                return elem;
            }

        }
        return null;

    }

    /**
     * Get the childrens of the section linked if the child has type folder
     *
     * @param secType to specifie the section to which is linked
     * @param id section identifier
     * @return the children like a list of XMTreeNode
     */
    @Override
    public List<XMTreeNode> getChildren(int secType, int id) {

        logger.debug("XMDBTreeNode.SecType=" + secType);
        DBTreeNodeCollection tnc = new DBTreeNodeCollection();
        Map params = new HashMap();
        params.put("SECTIONLINK", "TRUE");
        params.put("ID", id);
        params.put("nodeType", type);
        params.put("SECTIONTYPE", "" + secType);
        try {
            AirportContext.context().getBroker().retrieveObject(tnc, params);

        } catch (SQLException sqlexec) {
            sqlexec.printStackTrace();
        }
        // Replaces the cached children with the section-linked nodes without changing the
        // syncronized flag. A later getChildren keeps this list until the flag is cleared.
        this.children = tnc.getNodes();
        if (children == null) {
            return new ArrayList();
        }

        return children;

    }

    @Override
    public Enumeration<XMTreeNode> children(FilterNode filterNode) {
        throw new UnsupportedOperationException("This method is not implemented yet");
    }

    @Override
    public Enumeration<XMTreeNode> children() {
        return Collections.enumeration(getChildren());
    }

    public Enumeration<XMTreeNode> children(String typeName) {
        // Returns the cached list as it stands, with no reload and no filter on typeName.
        return Collections.enumeration(children);
    }

    /**
     * Returns the child at index childIndex
     *
     * @param childIndex the position of the child
     * @return the child
     */
    @Override
    public TreeNode getChildAt(int childIndex) {
        synchronizeChildren();

        if (children == null) {
            return null;
        }

        // Throws IndexOutOfBoundsException when childIndex is outside the loaded children.
        return children.get(childIndex);
    }

    /**
     * Returns the number of children nodes
     *
     * @return the number of children
     */
    @Override
    public int getChildCount() {
        synchronizeChildren();

        if (children == null) {
            return 0;
        }
        return children.size();
    }

    /**
     * Sets the id of the data associated with this node
     *
     * @param id the data id
     */
    public void setDataId(int id) {
        dataId = id;
    }

    @Override
    public void setLeaf(Leaf leaf) {
        dataId = leaf.getLeafId();
    }

    /**
     * This is the date of creation of this node
     */
    @Override
    public void setCreated(SWDate date) {
        created = date;
    }

    /**
     * This is the date of creation of this node
     */
    @Override
    public SWDate getCreated() {
        return created;
    }

    /**
     * @return nodeAsset
     */
    @Override
    public int getNodeAsset() {
        return nodeAsset;
    }

    /**
     * set a value for nodeAsset
     */
    public void setNodeAsset(int na) {
        nodeAsset = na;
    }

    /**
     * Returns the description of this node
     *
     * @return the description of the object
     */
    @Override
    public String getDescription() {
        return description;
    }

    /**
     * Sets the description of this node
     *
     * @param desc the description of the object
     */
    @Override
    public void setDescription(String desc) {
        description = desc;
    }

    /**
     * Sets the login of the user who created this node
     *
     * @param userLogin log in of the user who created this node
     */
    @Override
    public void setUser(String userLogin) {
        this.userLogin = userLogin;
    }

    /**
     * The {@link User} instance that created this instance
     *
     * @return the user who created this node, null if no login is set.
     */
    @Override
    public User getUser() {
        if (userLogin != null) {
            return AirportContext.context().getUserManager().getUser(userLogin);
        }
        return null;
    }

    @Override
    public void deleteMe() {
        try {
            AirportContext.context().getBroker().deleteObject(this, null);
        } catch (SQLException ex) {
            logger.error("error deleting this object " + this);
            ex.printStackTrace();
        }
    }

    @Override
    public void updateMe() {
        try {
            AirportContext.context().getBroker().updateObject(this, null);
        } catch (SQLException ex) {
            logger.error("error updating this object " + this);
            ex.printStackTrace();
        }
    }

    /**
     * Returns the bundled insert of this node under its father. The required
     * param "nodeId" holds the id of the father
     *
     * @param parameters the map containing the required parameters
     * @return a SQL "String" ready to execute omitting the table name this is
     * can be used as prepared statement <br>
     *
     */
    @Override
    public StatementBundle save(Map parameters) {
        StatementBundle stmt = new StatementBundle();
        String result = "";
        Integer fatherId = (Integer) parameters.get("nodeId");

        String nodeTable = TreeTableDescriptor.getTableNode(type.getId());

        // Nested-set insert in one batch. The father's rigthSet R is read first. Every bound after
        // R is then shifted by 2 so the new node can take R and R + 1. For example, a father at
        // (1,4) with a child at (2,3) gives R = 4; the father becomes (1,6) and the new node is
        // (4,5), its last child.
        result = result
                + "BEGIN "
                + "DECLARE @rigth_most_sibling int "
                + "SET @rigth_most_sibling = (SELECT rigthSet FROM "
                + nodeTable + " where nodeId =?) " + " UPDATE " + nodeTable
                + " SET leftSet = CASE " + "WHEN leftSet > @rigth_most_sibling "
                + " THEN  leftSet + 2" + " ELSE leftSet END, "
                + "rigthSet= CASE " + "WHEN rigthSet >= @rigth_most_sibling"
                + " THEN rigthSet +2" + " ELSE rigthSet END"
                + " WHERE rigthSet >= @rigth_most_sibling; ";
        // Bound first because it fills the only placeholder in the SELECT above. Values must be
        // added in the same order as the "?" marks they fill.
        stmt.addValue(fatherId);

        // Every optional column after nodeId starts with a comma, so the column list and the value
        // list both open with nodeId.
        String insert = " INSERT INTO [" + nodeTable + "] (";
        String values = ") VALUES (";

        if (nodeId != -1) {
            insert = insert + "nodeId";
            values = values + "?";
            stmt.addValue(nodeId);
        }
        if (name != null) {
            insert = insert + ",[name]";
            values = values + ",?";
            stmt.addValue(name);
        }

        if (fatherId != null) {
            insert = insert + ",fatherId";
            values = values + ",?";
            stmt.addValue(fatherId);
        }
        if (dataId != -1) {
            insert = insert + ",dataId";
            values = values + ",?";
            stmt.addValue(dataId);
        }

        if (type != null) {
            insert = insert + ",type";
            values = values + ",?";
            stmt.addValue(type.name);
        }
        if (userLogin != null) {
            insert = insert + ",userLogin";
            values = values + ",?";
            stmt.addValue(userLogin);
        }
        if (created != null) {
            insert = insert + ",created";
            values = values + ",?";
            
            Date sqlDate = new Date(created.parseDate().getTime());
            stmt.addValue(sqlDate);  
           
        }
        if (description != null) {
            insert = insert + ",description";
            values = values + ",?";
            stmt.addValue(description);
        }
        if (folderType > 0) {
            insert = insert + ",folderType";
            values = values + ",?";
            stmt.addValue(folderType);
        }

        if (thumbnailId != -1) {
            insert = insert + ",thumbnailId";
            values = values + ",?";
            stmt.addValue(thumbnailId);
        }

        // The bounds come from the SQL variable, not from leftSet/rightSet on this object, so the
        // stored position always follows the father's current rigthSet.
        insert = insert + ",leftSet,rigthSet ";
        values = values + ",@rigth_most_sibling,(@rigth_most_sibling +1)) END;";
        result = result + insert + values;

        stmt.appendSql(result);
        return stmt;
    }

    /**
     * Returns the bundle for a retrieve query using this entity as reference
     *
     * @return the retrieve statement bundle
     */
    @Override
    public StatementBundle retrieve() {
        StatementBundle stmt = new StatementBundle();
        String result;
        String select = "SELECT * ";
        String from = " FROM " + TreeTableDescriptor.getTableNode(type.getId());
        // The id is quoted into the SQL text and is not bound as a parameter.
        String where = " WHERE " + TreeTableDescriptor.getField(TreeTableDescriptor.FIELD_NODE_ID) + "="
                + "'" + nodeId + "'";
        result = select + from + where;
        stmt.appendSql(result);
        logger.debug("TreeNode retrieve:" + result);
        return stmt;
    }

    /**
     * Returns a list of tree nodes based on the parameters
     *
     * @param parameters a map containing other related pair key,value for a
     * mejor broker
     * @return the statement bundle with a select statement compatible with this
     * entity
     */
    @Override
    public StatementBundle retrieve(Map parameters) {
        String result = null;
        StatementBundle stmt = new StatementBundle();

        // Each recognised key replaces the SQL text built by an earlier key, so only the last key
        // checked here decides the query.
        if (parameters.containsKey("FROMASSET")) {
            String select = "SELECT * ";
            String from = " FROM " + TreeTableDescriptor.getTableNode(type.getId());
            String where = " WHERE "
                    + TreeTableDescriptor.getField(TreeTableDescriptor.FIELD_NODE_ID)
                    + " in ( SELECT nodeId FROM assetNode WHERE dataid =?)";
            result = select + from + where;
            stmt.addValue(nodeId);
        }

        // Selects every node whose left bound lies inside this node's bounds, which is the whole
        // subtree including this node.
        if (parameters.containsKey(ALL_SUBTREE)) {
            String select = "SELECT NT1.*";
            String from = " FROM " + TreeTableDescriptor.getTableNode(type.getId())
                    + " AS NT1, "
                    + TreeTableDescriptor.getTableNode(type.getId()) + " AS NT2";
            String where = " WHERE NT1.leftSet "
                    + "BETWEEN NT2.leftSet AND NT2.rigthSet AND NT2.nodeId=?";

            result = select + from + where;
            stmt.addValue(nodeId);

        }
        // Matches the child by its name under this node's id and returns only that child's row.
        if (parameters.containsKey("FATHER")) {
            String childName = (String) parameters.get("CHILDNAME");
            String select = "SELECT NT1.*";
            String from = " FROM nodeTable AS NT1, nodeTable AS NT2";
            String where = " WHERE NT1.leftSet "
                    + "= NT2.leftSet AND NT2.[name]=? "
                    + "AND NT2.fatherId= ?";
            result = select + from + where;
            stmt.addValue(childName);
            stmt.addValue(nodeId);

        }
        if (parameters.containsKey("DESC")) {
            String desc = (String) parameters.get("DESC");
            String select = "SELECT NT1.*";
            String from = " FROM nodeTable AS NT1 ";
            String where = "WHERE NT1.[description]=?";
            result = select + from + where;
            stmt.addValue(desc);

        }
        if (parameters.containsKey("typeKey")) {
            String typeKey = (String) parameters.get("typeKey");
            String select = "SELECT NT1.*";
            String from = " FROM nodeTable AS NT1";
            String where = " WHERE NT1.[type] = ?";
            result = select + from + where;
            stmt.addValue(typeKey);
        }
        
        logger.debug("TreeNode retrieve(params):" + result);
        stmt.appendSql(result);
        return stmt;
    }

    /**
     * Returns the statement bundle corresponding to a delete operation using
     * this instance as reference; the whole subtree and its leafs are deleted
     *
     * @return the statement bundle
     */
    @Override
    public StatementBundle delete() {
        StatementBundle stmt = new StatementBundle();

        // Reads the dropped node's bounds into variables before anything is deleted. All later
        // steps of the batch use them.
        String declarations = " DECLARE @droplft int; "
                + " DECLARE @droprgt int; "
                + " Declare cs cursor "
                + "for (SELECT leftSet, rigthSet "
                + " FROM " + TreeTableDescriptor.getTableNode(type.getId())
                + " WHERE nodeId = ?)"
                + " open cs"
                + " fetch cs into @droplft,@droprgt"
                + " close cs"
                + " deallocate cs";

        // Fills the single placeholder in the cursor query. The rest of the batch has no
        // parameters.
        stmt.addValue(nodeId);

        // Leaves go first, because their subquery finds the subtree's node ids in the node table,
        // which the next statement empties.
        String deleteLeafs = " DELETE FROM " + TreeTableDescriptor.getTableLeaf(type.getId())
                + " WHERE " + DBFIELD_NODE_ID + " in (SELECT " + DBFIELD_NODE_ID
                + " FROM " + TreeTableDescriptor.getTableNode(type.getId())
                + " WHERE leftSet BETWEEN @droplft and @droprgt ) ";

        // Removes the node and its whole subtree, since every descendant's leftSet lies inside the
        // node's bounds.
        String delete = " DELETE FROM " + TreeTableDescriptor.getTableNode(type.getId())
                + " WHERE leftSet BETWEEN @droplft and @droprgt";

        // Closes the gap left by the removed subtree by subtracting its width from every bound to
        // its right. For example, dropping (2,5) has width 4, so a sibling at (6,7) becomes (2,3).
        String nodesUpdate = " UPDATE " + TreeTableDescriptor.getTableNode(type.getId())
                + " SET \t"
                + "leftSet = CASE "
                + " WHEN leftSet > @droplft "
                + " THEN leftSet - (@droprgt - @droplft + 1)"
                + " ELSE leftSet END,"
                + "rigthSet = CASE "
                + " WHEN rigthSet > @droplft"
                + " THEN rigthSet - (@droprgt - @droplft + 1)"
                + " ELSE rigthSet END;";

        String result = declarations + deleteLeafs + delete + nodesUpdate;
        stmt.appendSql(result);

        return stmt;

    }

    /**
     * Creates a Statement bundle for an update operation using this entity as
     * reference
     *
     * @return the statement bundle with a query ready to execute
     */
    @Override
    public StatementBundle update() {
        StatementBundle stmt = new StatementBundle();

        StringBuffer query = new StringBuffer();
        query.append("UPDATE " + TreeTableDescriptor.getTableNode(type.getId())).
                append(" SET " + DBFIELD_NAME + " = ?");
        stmt.addValue(name);

        if (created != null) {
            query.append(", created = ?");
            stmt.addValue(created.getJavaSqlDate());
        }
        if (userLogin != null) {
            query.append(", userLogin = ?");
            stmt.addValue(userLogin);
        }
        if (description != null) {
            query.append(", description = ?");
            stmt.addValue(description);
        }

        // Writes name unconditionally, so a null name is stored as NULL. The other columns change
        // only when they are set.
        System.out.println("update.folderType = " + folderType);
        if (folderType > 0) {
            query.append(", folderType = ?");
            stmt.addValue(folderType);
        }

        // A thumbnailId of 0 or less is never written here, so an update cannot clear an existing
        // thumbnail.
        if (thumbnailId > 0) {
            query.append(", thumbnailId = ?");
            stmt.addValue(thumbnailId);
        }

        query.append(" WHERE " + DBFIELD_NODE_ID + " = ?");

        stmt.addValue(nodeId);

        stmt.appendSql(query.toString());
        return stmt;
    }

    /**
     * Builds a custom update query based on the parameters
     *
     * @param parameters the map containing the update parameters
     * @return the update Statement bundle, null if no known parameter is given
     */
    @Override
    public StatementBundle update(Map parameters) {
        StatementBundle stmt = new StatementBundle();
        if (parameters.containsKey(MOVE_NODE)) {
            XMDBTreeNode newChild = (XMDBTreeNode) parameters.get(MOVE_NODE);
            // Move in three steps. First open a gap at this node's right bound, then shift the
            // moved subtree into that gap, then close the hole it left behind. cant is the subtree
            // width; for example, a child at (5,8) gives cant = 4.
            int right_most_sibling = rightSet;
            int cant = (newChild.rightSet - newChild.leftSet) + 1;
            int left = newChild.leftSet;
            int right = newChild.rightSet;

            // First make room for the node in its new location
            String first = " UPDATE "
                    + " nodeTable SET "
                    + "leftSet = CASE WHEN leftSet >? THEN leftSet + ? ELSE leftSet END,"
                    + " rigthSet = CASE WHEN rigthSet >= ? THEN rigthSet +? ELSE rigthSet END"
                    + "  WHERE rigthSet >= ? "
                    + "update NodeTable set fatherId = ? where nodeId = ?";

            // These seven values follow the placeholders of the first two statements in order:
            // three comparisons or shifts against the gap, then the new fatherId and the moved
            // node's id.
            stmt.addValue(right_most_sibling);
            stmt.addValue(cant);
            stmt.addValue(right_most_sibling);
            stmt.addValue(cant);
            stmt.addValue(right_most_sibling);
            stmt.addValue(nodeId);
            stmt.addValue(newChild.nodeId);

            // Second step move the node's subtree
            if (left > right_most_sibling) {
                left = left + cant;
                right = right + cant;
            }
            // Offset that brings the subtree's left bound onto the start of the gap. It is
            // negative when the subtree lies to the right.
            int nro = right_most_sibling - left;
            String second = " UPDATE NodeTable "
                    + " SET leftSet = leftSet + ?, rigthSet = rigthSet + ? where "
                    + " leftSet between ? AND ?;";
            stmt.addValue(nro);
            stmt.addValue(nro);
            stmt.addValue(left);
            stmt.addValue(right);


            // Third step adjust the parent's nodes
            String third = " UPDATE NodeTable SET "
                    + "leftSet = CASE "
                    + " WHEN leftSet > ? THEN leftSet - ? ELSE leftSet END,"
                    + " rigthSet = CASE "
                    + " WHEN rigthSet > ? THEN rigthSet - ? ELSE rigthSet END;";

            // The third step takes the subtree's old position after the shift as the start of the
            // hole to close.
            stmt.addValue(left);
            stmt.addValue(cant);
            stmt.addValue(left);
            stmt.addValue(cant);

            // Keeps this in-memory node's right bound in line with the widened range written by
            // the batch.
            this.rightSet = this.rightSet + cant;

            String result = first + second + third;
            stmt.appendSql(result);

            return stmt;
        } else {
            // Writes back the bounds held in memory unchanged. The caller must have set leftSet
            // and rightSet before this update.
            if (parameters.containsKey("ReIndex")) {
                stmt.appendSql("UPDATE NodeTable SET leftSet=?, rigthSet=? WHERE nodeID=?;");

                stmt.addValue(leftSet);
                stmt.addValue(rightSet);
                stmt.addValue(nodeId);
                return stmt;
            }
            return null;
        }
    }

    /**
     * Fills the fields of this entity from the given row set.
     *
     * @param rowset the rowset behind this Entity.
     */
    @Override
    public void setRowSet(RowSet rowset) {

        // Reads every row; the last row with a nodeId wins. Rows without a nodeId still overwrite
        // userLogin, description, created, folderType and thumbnailId.
        while (rowset.hasNext()) {

            Integer nodeId = (Integer) rowset.getElement("nodeId");
            String name = (String) rowset.getElement("name");
            Integer dataId = (Integer) rowset.getElement("dataId");
            Integer parent = (Integer) rowset.getElement("fatherId");

            userLogin = (String) rowset.getElement("userLogin");
            Long creationDate = (Long) rowset.getElement("created");
            Integer left = (Integer) rowset.getElement("leftSet");
            Integer right = (Integer) rowset.getElement("rigthSet");
            Object nasset = rowset.getElement("nodeAsset");

            // folderType and thumbnailId are read inside a try, so a failure reading them only
            // prints a message and the other fields are still filled.
            try {

                Integer folderType = (Integer) rowset.getElement("folderType");
                if (folderType != null) {
                    this.folderType = folderType;
                }

                Integer thumbnailId = (Integer) rowset.getElement("thumbnailId");
                if (thumbnailId != null) {
                    this.thumbnailId = thumbnailId;
                }

            } catch (Exception e) {
                System.out.println("Info: folderType or thumbnailIdnot found");
                e.printStackTrace();
            }

            if (creationDate != null) {
                created = new SWDate(creationDate);
            }
            Integer assetId;
            // A node with no asset is stored as -1.
            if (nasset != null) {
                assetId = (Integer) nasset;
            } else {
                assetId = -1;
            }

            description = (String) rowset.getElement("description");
            if (nodeId != null) {
                setId(nodeId);
                setName(name);

                // Assumes leftSet and rigthSet are present whenever nodeId is. A null bound throws
                // NullPointerException.
                leftSet = left.intValue();
                rightSet = right.intValue();
                fatherId = parent;
                if (dataId != null) {
                    setDataId(dataId);
                }
                nodeAsset = assetId;
            }
            rowset.next();
        }
    }

    /**
     * Queries only while the cache is not synchronized, but sorts on every call, so getChildren
     * always returns name order.
     */
    private void synchronizeChildren() {
        if (!syncronized) {
            DBTreeNodeCollection tnc = new DBTreeNodeCollection();
            Map params = new HashMap();
            params.put("sons", "sons");
            params.put("ID", nodeId);
            params.put("nodeType", type);
            try {
                AirportContext.context().getBroker().retrieveObject(tnc, params);

            } catch (SQLException sqlexec) {
                sqlexec.printStackTrace();
            }
            // Marks the cache synchronized even after a failed query, so it is not retried until
            // the flag is cleared.
            children = tnc.getNodes();
            syncronized = true;
        }
        sortChildren();
    }

    private void synchronizeNoSortChildren() {
        if (!syncronized) {
            DBTreeNodeCollection tnc = new DBTreeNodeCollection();
            Map params = new HashMap();
            params.put("sons", "sons");
            params.put("ID", nodeId);
            params.put("nodeType", type);
            try {
                AirportContext.context().getBroker().retrieveObject(tnc, params);

            } catch (SQLException sqlexec) {
                sqlexec.printStackTrace();
            }
            children = tnc.getNodes();
            syncronized = true;
        }
    }

    /**
     * Sorts copies and writes them back by index, so the order of the shared children list changes
     * in place.
     */
    private void sortChildren() {
        List<OffLineTreeNode> offChildren = getOfflineNodes();
        Collections.sort(offChildren);

        int i = 0;
        for (OffLineTreeNode treeNode : offChildren) {
            children.set(i++, treeNode.getTreeNode());
        }
    }

    private List<OffLineTreeNode> getOfflineNodes() {
        List<OffLineTreeNode> offChildren = new ArrayList<OffLineTreeNode>();

        for (XMTreeNode treeNode : children) {
            OffLineTreeNode offTreeNode = new OffLineTreeNode(treeNode);
            offChildren.add(offTreeNode);
        }
        return offChildren;
    }

    @Override
    public String toString() {
        return Integer.toString(nodeId);
    }

    @Override
    public int hashCode() {
        // hashCode and equals both use only the name, consistent with each other. Two nodes with
        // the same name are equal whatever their ids, and a null name throws.
        return name.hashCode();
    }

    @Override
    public boolean equals(Object xm) {

        if (xm instanceof XMDBTreeNode) {
            return name.equals(((XMTreeNode) xm).getName());
        } else {
            return false;
        }
    }

    /**
     * Gets a node on base of its description
     *
     * @param desc the description of the node
     * @return the node, null if it could not be retrieved
     */
    public static XMDBTreeNode getInstanceByDesc(String desc) {
        XMDBTreeNode tn = new XMDBTreeNode();
        int ok;
        try {
            Map params = new HashMap();
            params.put("DESC", desc);
            ok = AirportContext.context().getBroker().retrieveObject(tn, params);
        } catch (SQLException sqlexec) {
            sqlexec.printStackTrace();
            ok = 0;
        }
        if (ok != 1) {
            tn = null;
        }

        return tn;
    }

    /**
     * Looks up a child by name under the given father
     *
     * @param fatherId the id of the father
     * @param child the name of the child
     * @return the id of the child, -1 if it does not exist
     */
    public static int childExistsByName(int fatherId, String child) {
        // Reads only the first row. If several children share the name, one of them is returned.
        StatementBundle sqlQuery = new StatementBundle("SELECT * FROM NodeTable WHERE [name]=? AND [fatherId]=?;");
        sqlQuery.addValue(child);
        sqlQuery.addValue(fatherId);
        RowSet rs = AirportContext.context().getBroker().executeRetrieveQuery(sqlQuery);
        if (!rs.isEmpty()) {
            Object nodeObj = rs.getElement("nodeId");
            String nodeStr = nodeObj.toString();
            int nodeId = Integer.parseInt(nodeStr);
            return nodeId;
        }

        return -1;
    }

    @Override
    public StatementBundle save() {
        return null;
    }

    @Override
    public StatementBundle delete(Map parameters) {
        return null;
    }
}
