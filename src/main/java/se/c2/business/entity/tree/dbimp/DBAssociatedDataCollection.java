/*
 * Builds SQL that selects, or counts, the data ids attached to a tree node through nested-set
 * bounds. Table names come from TreeTableDescriptor, keyed by the id of the node's type. The plain
 * retrieve selects distinct data ids across the node's whole subtree. retrieve(Map) chooses
 * between direct leaves only and the full subtree, and can add a different root, exclude locked
 * folders and wrap the result in a count. setRowSet reads only the "size" column, so it pairs with
 * a COUNT query.
 */
package se.c2.business.entity.tree.dbimp;

import com.google.common.base.Joiner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import se.c2.data.access.PersistentObject;
import se.c2.data.access.RowSet;
import se.c2.data.access.StatementBundle;

public class DBAssociatedDataCollection implements PersistentObject {

    public final static String COUNT = "count";
    /**
     * Both retrieve methods dereference this, so an instance made with the no-argument constructor
     * throws NullPointerException on retrieve.
     */
    private XMDBTreeNode node;
    /**
     * Set by setRowSet from the result of a count query.
     */
    protected int size;

    public DBAssociatedDataCollection() {
    }

    public DBAssociatedDataCollection(XMDBTreeNode treeNode) {
        this.node = treeNode;
    }

    @Override
    public StatementBundle retrieve() {
        StatementBundle stmt = new StatementBundle();
        String select = "select distinct AN.dataId as dataId";
        String from = " FROM " + TreeTableDescriptor.getTableNode(node.getType().getId()) + " NT1,"
                + TreeTableDescriptor.getTableNode(node.getType().getId()) + " NT2,"
                + TreeTableDescriptor.getTableLeaf(node.getType().getId()) + " AN ";
        // NT1 lies inside NT2 when its leftSet falls between NT2's leftSet and rigthSet. If the
        // selected node spans 10..20, a folder with leftSet 14 matches and one with 25 does not.
        // DISTINCT collapses data ids that appear in several folders of the subtree.
        String where = " WHERE (NT1.leftSet BETWEEN NT2.leftSet AND NT2.rigthSet) AND NT1.nodeId = AN.nodeId AND NT2.nodeId = "
                + node.getId();

        stmt.appendSql(select + from + where);
        return stmt;
    }

    @Override
    public StatementBundle retrieve(Map parameters) {
        StatementBundle stmt = new StatementBundle();
        String queryLock = "";
        String select;
        String from;
        String where;

        // Only the presence of a key matters, not its value; the same holds for LOCK_SUBFOLDERS,
        // ROOT_SUBFOLDERS and COUNT.
        if (parameters.containsKey("INCLUDE_SUBFOLDERS")) {

            // Agrega condicion para que NO TRAIGA dataIDs pertenecientes a subcarpetas lockeadas
            // del arbol seleccionado
            if (parameters.containsKey("LOCK_SUBFOLDERS")) {
                queryLock = getLockSubfoldersQuery(parameters);
            }

            select = "distinct AN.dataId";
            from = " FROM " + TreeTableDescriptor.getTableNode(node.getType().getId()) + " NT1,"
                    + TreeTableDescriptor.getTableNode(node.getType().getId()) + " NT2,"
                    + TreeTableDescriptor.getTableLeaf(node.getType().getId()) + " AN ";

            // Misma consulta, pero tomando como raiz la carpeta indicada en ROOT_SUBFOLDERS
            if (parameters.containsKey("ROOT_SUBFOLDERS")) {
                // The value must be an Integer, or the cast throws. It replaces the node id as the
                // subtree root, while the tables are still chosen from the node's type.
                Integer rootFolder = (Integer) parameters.get("ROOT_SUBFOLDERS");
                where = " WHERE (NT1.leftSet BETWEEN NT2.leftSet AND NT2.rigthSet) AND NT1.nodeId = AN.nodeId AND NT2.nodeId = "
                        + rootFolder + queryLock;
            } else {
                where = " WHERE (NT1.leftSet BETWEEN NT2.leftSet AND NT2.rigthSet) AND NT1.nodeId = AN.nodeId AND NT2.nodeId = "
                        + node.getId() + queryLock;
            }
        } else {
            // Without INCLUDE_SUBFOLDERS, only leaves attached directly to the node are read, with
            // no DISTINCT. The lock and root keys are ignored in this case.
            select = "dataId";
            from = " FROM " + TreeTableDescriptor.getTableLeaf(node.getType().getId());
            where = " WHERE nodeId = " + node.getId();
        }

        if (parameters.containsKey(COUNT)) {
            // For example, the subtree case produces "count (distinct AN.dataId) as size", which
            // gives setRowSet its column.
            select = "count (" + select + ") as size";
        }

        stmt.appendSql("select " + select + from + where);
        return stmt;
    }

    /**
     * Funcion que busca en la entrada de parametros si existe la llave LOCK_SUBFOLDERS, con el valor (keys) de los
     * nodos que se deben excluir de los resultados. Si los encuentra arma un substring con un NOT IN + los keys.
     *
     * @param parameters parametros recibidos de la peticion
     * @return substring que define el NOT IN que se agregara al query.
     */
    private String getLockSubfoldersQuery(Map parameters) {
        if (parameters.containsKey("LOCK_SUBFOLDERS")) {
            // The value must be a String array. Each non-null key is trimmed and parsed as a long,
            // and a non-numeric key throws NumberFormatException. For example, {" 5", null, "8"}
            // gives " AND AN.nodeID NOT IN(5,8) ".
            String[] keys = (String[]) parameters.get("LOCK_SUBFOLDERS");
            List<Long> nodeIds = new ArrayList<Long>();
            for (String key : keys) {
                if (key != null) {
                    nodeIds.add(Long.parseLong(key.trim()));
                }
            }
            return " AND AN.nodeID NOT IN(" + Joiner.on(',').join(nodeIds) + ") ";
        }
        return "";
    }

    @Override
    public void setRowSet(RowSet rowset) {

        // The column must hold a Number; intValue keeps only the int part of a larger count.
        size = ((Number) rowset.getElement("size")).intValue();
    }

    @Override
    public StatementBundle save() {
        return null;
    }

    @Override
    public StatementBundle save(Map parameters) {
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
}
