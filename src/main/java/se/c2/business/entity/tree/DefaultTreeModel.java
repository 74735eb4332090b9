package se.c2.business.entity.tree;

/**
 * A folder tree held in memory. Trees stored in the database extend it and give access to the
 * data their nodes hold.
 */
public class DefaultTreeModel extends javax.swing.tree.DefaultTreeModel implements BusinessTreeModel {

	private static final long serialVersionUID = 1L;

	public DefaultTreeModel() {
		// Starts with no root; the Swing model allows a null root until setRoot gives one.
		super(null);
	}

	public DefaultTreeModel(XMTreeNode root) {
		super(root);
	}

	/**
	 * A tree held only in memory has no data store behind its nodes.
	 */
	@Override
	public Object getAllAssociatedData() {
		return null;
	}
}
