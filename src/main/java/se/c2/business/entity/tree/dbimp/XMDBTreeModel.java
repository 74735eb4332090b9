/*
 * Tree model backed by nested-set tables. retrieve() builds the query that loads the whole subtree
 * under the root node, root included; the root's type picks the node table and its id anchors the
 * query. setRowSet ignores the rows, and every save, update, delete or parameterised retrieve
 * returns null, so only this load query is built here.
 */
package se.c2.business.entity.tree.dbimp;

import java.util.Map;

import se.c2.business.entity.tree.DefaultTreeModel;
import se.c2.data.access.PersistentObject;
import se.c2.data.access.RowSet;
import se.c2.data.access.StatementBundle;

public class XMDBTreeModel extends DefaultTreeModel
		implements PersistentObject {

	@Override
	public Object getAllAssociatedData() {
		// The root must be an XMDBTreeNode, or this cast fails.
		return new DBAssociatedDataCollection((XMDBTreeNode) getRoot());
	}

	@Override
	public StatementBundle retrieve() {
		StatementBundle stmt = new StatementBundle();
		/*
		 Generate the sentence
		 */
		XMDBTreeNode node = (XMDBTreeNode) this.getRoot();
		// select
		String select = "SELECT NT1.*";
		// from
		String from = " FROM "
				+ TreeTableDescriptor.getTableNode(node.getType().getId())
				+ " AS NT1, "
				+ TreeTableDescriptor.getTableNode(node.getType().getId())
				+ " AS NT2";
		// where
		String where = " WHERE NT1.leftSet BETWEEN NT2.leftSet AND NT2.rigthSet"
				+ " AND NT2.nodeId="
				+ node.getId();

		// There is no ORDER BY, unlike the collection's descendants query, so the database decides
		// the row order.
		stmt.appendSql(select + from + where);

		return stmt;
	}

	@Override
	public void setRowSet(RowSet rowset) {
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

}
