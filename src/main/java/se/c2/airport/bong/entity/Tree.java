/*
 * Holds a list of tree nodes with an extended path string and a trash id, read and set through
 * plain accessors.
 */
package se.c2.airport.bong.entity;

import java.util.ArrayList;
import java.util.List;

import se.c2.business.entity.tree.XMTreeNode;

public class Tree {

	/**
	 * Starts as an empty string, and the node list starts empty, so a fresh Tree returns non-null
	 * values until a setter stores null.
	 */
	private String pathExtended = "";
	private List<XMTreeNode> nodes = new ArrayList<XMTreeNode>();
	private int trashId;

	public String getPathExtended() {
		return pathExtended;
	}

	public void setPathExtended(String pathExtended) {
		this.pathExtended = pathExtended;
	}

	public List<XMTreeNode> getNodes() {
		return nodes;
	}

	public void setNodes(List<XMTreeNode> nodes) {
		this.nodes = nodes;
	}

	public int getTrashId() {
		return trashId;
	}

	public void setTrashId(int trashId) {
		this.trashId = trashId;
	}

	
}
