/*
 * Tests an XMTreeNode against a condition chosen by the implementation.
 */
package se.c2.business.entity.tree;

public interface FilterNode
{
	public boolean valid(XMTreeNode node);
}
