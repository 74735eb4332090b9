/*
 * Leaf rows of a tree, each linking a node to a data item in the type's leaf table through nodeId
 * and dataId columns. save builds an insert, and retrieve and delete find the row by its node id.
 * delete(Map) removes a data item either from every node or from a chosen set of tree paths.
 * setRowSet reads the link back and marks the leaf as unable to hold children.
 */
package se.c2.business.entity.tree.dbimp;

import com.google.common.base.Joiner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.tree.TreePath;

import se.c2.data.access.RowSet;
import se.c2.data.access.StatementBundle;

public class XMDBTreeNodeLeaf extends XMDBTreeNode
{
    /**
     * Keys read by delete(Map). ALL wins over COLLECTION when both are present, and DATA_ID names
     * the data item in both cases.
     */
    public static String ALL = "ALL";
    public static String DATA_ID = "DATA_ID";
    public static String COLLECTION = "collection";

    @Override
    public StatementBundle save()
    {
        StatementBundle stmt = new StatementBundle();
        String result = "";
        String insert = " INSERT INTO [" + TreeTableDescriptor.getTableLeaf(type.getId()) + "] (";
        String values = ") VALUES (";
        // A column is added only when its value is not -1. Example: nodeId 7 and dataId 3 give "
        // INSERT INTO [T] (nodeId,dataId) VALUES (?,?)", where T is the leaf table, with 7 then 3
        // bound.
        if (nodeId != -1)
        {
            insert += "nodeId";
            values += "?";
            stmt.addValue(nodeId);
        }

        if (dataId != -1)
        {
            insert += ",dataId";
            values += ",?";
            stmt.addValue(dataId);
        }
        result += insert + values + ")";
        stmt.appendSql(result);

        return stmt;
    }

    @SuppressWarnings("rawtypes")
    @Override
    public StatementBundle save(Map parameters)
    {
        StatementBundle stmt = new StatementBundle();
        String result = "";
        // The bound node id comes from the "nodeId" parameter. Whether the column is written still
        // depends on this leaf's own nodeId.
        Integer fatherId = (Integer) parameters.get("nodeId");

        String insert = " INSERT INTO [" + TreeTableDescriptor.getTableLeaf(type.getId()) + "] (";
        String values = ") VALUES (";

        if (nodeId != -1)
        {
            insert += "nodeId";
            values += "?";
            stmt.addValue(fatherId);
        }

        if (dataId != -1)
        {
            insert += ",dataId";
            values += ",?";
            stmt.addValue(dataId);
        }
        result += insert + values + ")";
        stmt.appendSql(result);
        return stmt;
    }

    @Override
    public StatementBundle retrieve()
    {
        StatementBundle stmt = new StatementBundle();

        String select = "SELECT * ";
        String from = " FROM " + TreeTableDescriptor.getTableLeaf(type.getId());
        // getField(FIELD_NODE_ID) gives the nodeId column.
        String where = " WHERE " + TreeTableDescriptor.getField(TreeTableDescriptor.FIELD_NODE_ID) + " = ?";
        stmt.addValue(nodeId);
        String result = select + from + where;
        stmt.appendSql(result);

        return stmt;
    }

    @Override
    public StatementBundle delete()
    {
        StatementBundle stmt = new StatementBundle();
        String delete = "DELETE";
        String from = " FROM " + TreeTableDescriptor.getTableLeaf(type.getId());
        String where = " WHERE nodeId = ?";
        stmt.addValue(nodeId);
        String result = delete + from + where;
        stmt.appendSql(result);

        return stmt;
    }

    @SuppressWarnings("rawtypes")
    @Override
    public StatementBundle delete(Map parameters)
    {
        StatementBundle stmt = new StatementBundle();
        String result = null;

        // ALL removes the data item's links from every node in the leaf table.
        if (parameters.containsKey(ALL))
        {
            Integer dataId = (Integer) parameters.get(DATA_ID);
            String delete = "DELETE";
            String from = " FROM " + TreeTableDescriptor.getTableLeaf(type.getId());
            String where = " WHERE dataId = ?";
            stmt.addValue(dataId);
            result = delete + from + where;
        }
        else if (parameters.containsKey(COLLECTION))
        {
            StringBuffer where = new StringBuffer();
            @SuppressWarnings("unchecked")
            List<TreePath> treePaths = (List) parameters.get(COLLECTION);
            // An empty path list returns null instead of a bundle, so no statement is built.
            if (treePaths.size() == 0)
                return null;

            Integer dataId = (Integer) parameters.get(DATA_ID);
            String delete = "DELETE";
            String from = " FROM " + TreeTableDescriptor.getTableLeaf(type.getId());
            where.append(" WHERE dataId = ? AND nodeId in (");
            stmt.addValue(dataId);
            // get lastPathComponent
            where.append(Joiner.on(",").join(getLastPathComponents(treePaths)));
            // The node ids are written into the text, not bound. Joiner turns each path's last
            // component into text with toString, and a null component makes it throw
            // NullPointerException. Example: paths ending in 4 and 9 give "WHERE dataId = ? AND
            // nodeId in (4,9)".
            result = (delete + from + where.append(")")).toString();
        }

        stmt.appendSql(result);
        return stmt;
    }

    /**
     * Keeps the input order, with one entry per path.
     */
    private List<Object> getLastPathComponents(List<TreePath> treePaths)
    {
        List<Object> lastPathComponents = new ArrayList<>(treePaths.size());
        for (TreePath path : treePaths)
            lastPathComponents.add(path.getLastPathComponent());
        return lastPathComponents;
    }

    @Override
    public void setRowSet(RowSet rowset)
    {
        // Each row with a non-null nodeId overwrites the id, and also dataId when that is
        // non-null. After several rows the leaf holds the last such row's values. Rows with a null
        // nodeId are skipped.
        while (rowset.hasNext())
        {
            Integer nodeId = (Integer) rowset.getElement("nodeId");
            Integer dataId = (Integer) rowset.getElement("dataId");

            if (nodeId != null)
            {
                setId(nodeId);
                // The name is set empty because only nodeId and dataId are read from the row.
                setName("");
                // set not allow children
                allowsChildren = false;

                if (dataId != null)
                    setDataId(dataId);
            }
            rowset.next();
        }
    }
}
