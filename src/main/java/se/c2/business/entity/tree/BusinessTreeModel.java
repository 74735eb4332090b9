package se.c2.business.entity.tree;

import javax.swing.tree.TreeModel;

/**
 * BusinessTreeModel is to be implemented by any TreeModel 
 * intended to be a part of a business entity.
 */
public interface BusinessTreeModel extends TreeModel{
	
	/**
	 * Names of options that control how subfolders are treated.
	 */
	public static final String INCLUDE_SUBFOLDERS = "INCLUDE_SUBFOLDERS";
        public static final String LOCK_SUBFOLDERS = "LOCK_SUBFOLDERS";
	public static final String ROOT_SUBFOLDERS = "ROOT_SUBFOLDERS";
	
	/**
	 * Return the Collection of all nodes data associated to the BusinessTreeModel 
	 */
	public Object getAllAssociatedData();
	
}
