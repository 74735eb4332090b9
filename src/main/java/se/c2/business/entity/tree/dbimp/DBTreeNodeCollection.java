/*
 * Builds SQL for a collection of tree nodes kept in nested-set tables, and turns the result rows
 * back into nodes. retrieve(Map) picks one query from the criteria keys in its parameter map. The
 * caller runs that query and hands the rows to setRowSet, which fills the list that getNodes
 * returns. save, update, delete and save(Map) go the other way and join each held node's own
 * statements into one bundle. The node type passed under NODE_TYPE picks the table through
 * TreeTableDescriptor.
 */
package se.c2.business.entity.tree.dbimp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.c2.business.entity.tree.XMTreeNode;
import se.c2.business.entity.tree.XMTreeNodeType;
import se.c2.business.util.SWDate;
import se.c2.data.access.PersistentObject;
import se.c2.data.access.RowSet;
import se.c2.data.access.StatementBundle;

/**
 * Tree Virtual Node
 * PersistentObject object for everythig!!!
 */
public class DBTreeNodeCollection implements PersistentObject {

    /**
     * setRowSet only appends and never clears this list, so using one collection for two queries
     * leaves the rows of both in it.
     */
    private final List<XMTreeNode> nodes = new ArrayList<>();
    /**
     * Taken from the NODE_TYPE parameter in retrieve(Map), and used there for every table-name
     * lookup.
     */
    private XMTreeNodeType type;
    private final static Logger logger = LoggerFactory.getLogger(DBTreeNodeCollection.class);

    /**
     * Parameter keys for retrieve(Map). Only whether a key is present matters, not its value, and
     * the first key that matches in retrieve's order wins.
     */
    public final static String ANCESTORS_CRITERIA = "ancestors";
    public final static String ALL_ANCESTORS_DATA_CRITERIA = "allAncestors";
    public final static String SONS_CRITERIA = "sons";
    public final static String ALL_DESCENDANTS_CRITERIA = "allDescendants";
    public final static String NODE_TYPE = "nodeType";
    /**
     * id identificador del nodo alrededor del que se hace la consulta
     */
    public final static String ID = "ID";

    /**
     * @return all collection node
     */
    public List<XMTreeNode> getNodes() {
        return this.nodes;
    }

    @Override
    public StatementBundle save() {
        StatementBundle stmt = new StatementBundle();
        if (this.nodes != null) {
            for (XMTreeNode node : this.nodes) {
                // Each held node must be an XMDBTreeNode, or this cast throws ClassCastException.
                XMDBTreeNode dbNode = (XMDBTreeNode) node;
                stmt.merge(dbNode.save());
                // A semicolon follows each node's statement so the merged bundle runs as a batch
                // of separate statements.
                stmt.appendSql(";");
            }
        }
        return stmt;
    }

    @Override
    public StatementBundle delete() {
        StatementBundle stmt = new StatementBundle();
        if (this.nodes != null) {
            for (XMTreeNode node : this.nodes) {
                XMDBTreeNode dbNode = (XMDBTreeNode) node;
                stmt.merge(dbNode.delete());
                stmt.appendSql(";");
            }
        }
        return stmt;
    }

    @Override
    public StatementBundle update() {
        StatementBundle stmt = new StatementBundle();
        if (this.nodes != null) {
            for (XMTreeNode node : this.nodes) {
                XMDBTreeNode dbNode = (XMDBTreeNode) node;
                stmt.merge(dbNode.update());
                stmt.appendSql(";");
            }
        }
        return stmt;
    }

    @Override
    public StatementBundle save(Map parameters) {
        StatementBundle stmt = new StatementBundle();
        if (this.nodes != null) {
            for (XMTreeNode node : this.nodes) {
                XMDBTreeNode dbNode = (XMDBTreeNode) node;
                stmt.merge(dbNode.save(parameters));
                stmt.appendSql(";");
            }
        }
        return stmt;
    }

    @Override
    public StatementBundle retrieve(Map parameters) {
        StatementBundle stmt = new StatementBundle();
        // ID and NODE_TYPE are read before any key is checked. With no ID, id is null, every
        // branch is skipped and an empty bundle is returned. With an ID but none of the criteria
        // keys, the last branch returns the direct children, which it finds by fatherId.
        Integer id = (Integer) parameters.get(ID);
        this.type = (XMTreeNodeType) parameters.get(NODE_TYPE);

        // Ancestors in the nested set: NT2 is an ancestor when NT1's leftSet lies inside NT2's
        // interval. Example: a node at 4..5 under 2..7 under root 1..10 returns 1..10, then 2..7,
        // then 4..5. The node itself matches because BETWEEN is inclusive.
        if (parameters.containsKey(ANCESTORS_CRITERIA) && id != null) {
            stmt.appendSql("select NT2.* " +
                    " from " + TreeTableDescriptor.getTableNode(type.getId()) + " as NT1, "
                    + TreeTableDescriptor.getTableNode(type.getId()) + " as NT2" +
                    " where NT1.leftSet BETWEEN NT2.leftSet AND NT2.rigthSet" +
                    " AND NT1.nodeId= " + id +
                    " order by NT2.leftSet;");

        } else if (parameters.containsKey(ALL_ANCESTORS_DATA_CRITERIA) && id != null) {
            // The same ancestor walk, but started from every node whose leaf row has dataId = id.
            // A data item filed under several nodes gives one ancestor chain per node, grouped by
            // AN.nodeId.
            stmt.appendSql("select NT2.* from "
                    + TreeTableDescriptor.getTableNode(this.type.getId()) + " as NT1, "
                    + TreeTableDescriptor.getTableNode(this.type.getId()) + " as NT2 , "
                    + TreeTableDescriptor.getTableLeaf(this.type.getId()) + " AN "
                    + " where (NT1.leftSet BETWEEN NT2.leftSet AND NT2.rigthSet) AND "
                    + " NT1.nodeId = AN.nodeId AND AN.dataId = " + id
                    + " order by AN.nodeId,NT2.leftSet");
        } else if (parameters.containsKey("SECTIONLINK") && id != null) {
            /*LINKED	 */
            String SectionType = (String) parameters.get("SECTIONTYPE");
            // A missing SECTIONTYPE counts as type 1. Any value other than "2" takes the else
            // branch.
            if (SectionType == null) {
                SectionType = "1";
            }

            // Type 2 reads the sectionIndex link backwards: it returns the A side of links whose B
            // side is id. The else branch returns the B side of links whose A side is id.
            if (SectionType.equals("2")) {
                stmt.appendSql("SELECT * FROM " + TreeTableDescriptor.getTableNode(this.type.getId())
                        + " WHERE nodeId IN (SELECT sectionAId FROM sectionIndex WHERE"
                        + " sectionBId=" + id + " AND sectionType=1)"
                        + " ORDER BY priority,name");
            } else {
                stmt.appendSql("SELECT * FROM " + TreeTableDescriptor.getTableNode(this.type.getId())
                        + " WHERE nodeId IN (SELECT sectionBId FROM sectionIndex WHERE"
                        + " sectionAId=" + id + " AND sectionType=1)"
                        + " ORDER BY priority,name");
            }
        } else if (parameters.containsKey(ALL_DESCENDANTS_CRITERIA) && id != null) {
            // Returns the descendants, including the node itself. Unlike the other branches, this
            // one binds id through addValue instead of writing it into the SQL text.
            stmt.appendSql("SELECT NT1.* from " + TreeTableDescriptor.getTableNode(type.getId()) + " as NT1, "
                    + TreeTableDescriptor.getTableNode(type.getId()) + " as NT2 where NT1.leftSet BETWEEN NT2.leftSet "
                    + "AND NT2.rigthSet AND NT2.nodeId=?"
                    + " ORDER by NT1.leftSet;");
            stmt.addValue(id);

        } else if (id != null) {
            /*
			 SON
			 */
            stmt.appendSql("SELECT * FROM " + TreeTableDescriptor.getTableNode(this.type.getId()) + " where fatherId = "
                    + id + " order by priority,name");
        }
        return stmt;
    }

    @Override
    public void setRowSet(RowSet rowset) {
        // next is called at the end of the loop body, so the first row is read before moving on.
        // Each row becomes one new XMDBTreeNode.
        while (rowset.hasNext()) {
			/*
			 Get values and create DB node
			 */
            Integer nodeId = (Integer) rowset.getElement("nodeId");
            String name = (String) rowset.getElement("name");
            String typeName = (String) rowset.getElement("type");
            Integer dataId = (Integer) rowset.getElement("dataId");
            Integer fatherId = (Integer) rowset.getElement("fatherId");
            String userLogin = (String) rowset.getElement("userLogin");
            Long creationDate = (Long) rowset.getElement("created");
            String description = (String) rowset.getElement("description");
            // tree nodes values
            Integer left = (Integer) rowset.getElement("leftSet");
            Integer right = (Integer) rowset.getElement("rigthSet");
            Object nasset = rowset.getElement("nodeAsset");
            // folder type
            Integer folderType = (Integer) rowset.getElement("folderType");
            // thumbnail
            Integer thumbnailId = (Integer) rowset.getElement("thumbnailId");
            Integer assetId;

            // A null nodeAsset is stored as -1.
            if (nasset != null) {
                assetId = (Integer) nasset;
            } else {
                assetId = -1;
            }
            // create node
            XMDBTreeNode xmtn = new XMDBTreeNode();
            // set id
            xmtn.setId(nodeId);
            xmtn.setName(name);
            xmtn.setLeftSet(left);
            xmtn.setRightSet(right);
            // set father
            xmtn.setFatherId(fatherId);
            // creation
            if (creationDate != null) {
                // A null created value leaves the node's creation date unset.
                xmtn.setCreated(new SWDate(creationDate));
            }

            // descrition
            xmtn.setDescription(description);
            // user
            xmtn.setUser(userLogin);
            // dataId, folderType and thumbnailId are set only when their column is non-null.
            // Otherwise the node keeps its own default.
            if (dataId != null) {
                xmtn.setDataId(dataId);
            }
            // The type comes from each row's type column, not from this collection's type field.
            xmtn.setXMTreeNodeType(XMTreeNodeType.getTreeNodeType(typeName));
            /*
			 Set the proyect values
			 */

            xmtn.setNodeAsset(assetId);

            if (folderType != null) {
                xmtn.setFolderType(folderType);
            }
            if (thumbnailId != null) {
                xmtn.setThumbnailId(thumbnailId);
            }


            this.nodes.add(xmtn);
            rowset.next();
        }
    }

    @Override
    public StatementBundle retrieve() {
        return null;
    }

    @Override
    public StatementBundle delete(Map parameters) {
        return null;
    }

    @Override
    public StatementBundle update(Map parameters) {
        return null;
    }

}
