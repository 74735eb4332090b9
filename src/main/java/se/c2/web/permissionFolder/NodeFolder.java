/*
 * A folder node in a parent/child tree that holds a parent link and a children list, fills its id,
 * name and father id from a RowSet row, and orders by name. The parent link and the children list
 * are set separately, so callers keep both sides in step.
 */
package se.c2.web.permissionFolder;

import com.google.common.base.Function;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import se.c2.data.access.RowSet;

public class NodeFolder extends AbstractNodeFolder implements Serializable, Comparable<AbstractNodeFolder>{

	  private static final long serialVersionUID = 1L;

	protected NodeFolder parent = null;
	protected List<NodeFolder> children = new ArrayList<>();

	public NodeFolder()
	{
		super();
	}

	public List<NodeFolder> getChildren() {
		return children;
	}

	public void setChildren (List<NodeFolder> children) {
		this.children = children;
	}

	public int getPosition() {
		try {
			// Gives -1 when there is no parent, through the caught NullPointerException, or when
			// this node is not in the parent's list, since indexOf then gives -1.
			return parent.getChildren().indexOf(this);
		} catch (NullPointerException e) {
			return -1;
		}
	}

	public NodeFolder getParent() {
		return parent;
	}

	// WARNING: the node is not removed from its former parent's children here
	public void setParent(NodeFolder n) {
		parent = n;
	}

	@Override
	public int compareTo(AbstractNodeFolder node){	return getName().compareTo(node.getName());	}

	public void setRowSet (RowSet result) {

		// A null or empty row set leaves the node's id, name and father id as they were.
		if (result == null || result.isEmpty()){
			return;
		}

		this.setNodeid(result.getTypedElement(Integer.class, "nodeid"));
		this.setName(result.getTypedElement(String.class, "name"));
		this.setFatherid(result.getTypedElement(Integer.class, "fatherid"));
	}

	public static Function<NodeFolder,Integer> nodeFolderToNodeId() {
		return new Function<NodeFolder, Integer>() {
			@Override
			public Integer apply(NodeFolder nodeFolder) {
				return nodeFolder.getNodeid();
			} };
	}

}
