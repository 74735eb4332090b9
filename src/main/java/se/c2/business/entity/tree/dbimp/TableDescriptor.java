/*
 * Pairs a leaf table name (tableArrow) with a node table name for one tree type.
 */
package se.c2.business.entity.tree.dbimp;

class TableDescriptor
{
	public TableDescriptor(String tableArrow, String tableNode)
	{
		this.tableArrow = tableArrow;
		this.tableNode = tableNode;
	}
	public String tableArrow;
	public String tableNode;
}
