package se.c2.business.entity.tree;

/**
 * A leaf often refers to another object stored
 * in one of the leaf xref tables.
 * IDs are integers, assumed to be indexed
 * by the type String/
 */
public interface Leaf {
	
	public int getLeafId();
	public String getType();

}
