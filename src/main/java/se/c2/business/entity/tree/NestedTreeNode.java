package se.c2.business.entity.tree;

/**
 * Node of a nested-set tree: holds its own id, its father's id and its left and right set bounds.
 */
public class NestedTreeNode {

	protected int fatherId;
	protected int nodeId;
	protected int leftSet;
	protected int rightSet;
	
	public int getFatherId() {
		return fatherId;
	}
	public void setFatherId(int fatherId) {
		this.fatherId = fatherId;
	}
	public int getLeftSet() {
		return leftSet;
	}
	public int getRightSet() {
		return rightSet;
	}
	public void setLeftSet(int leftSet) {
		this.leftSet = leftSet;
	}
	public void setRightSet(int rightSet) {
		this.rightSet = rightSet;
	}
	public int getId() {
		return nodeId;
	}
	public void setId(int id) {
		this.nodeId = id;
	}
}
