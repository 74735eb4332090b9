/*
 * Static registry that maps a tree type id to its node and leaf table names, and a field number to
 * a column name. The SQL builders in this package get table names only through getTableNode and
 * getTableLeaf. Defaults cover the asset, user and recipe types, and addDescriptors can add
 * entries or replace them.
 */
package se.c2.business.entity.tree.dbimp;

import com.google.common.collect.ImmutableMap;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import se.c2.business.entity.tree.XMTreeNodeType;

public class TreeTableDescriptor
{
	public static final int FIELD_NODE_ID = 1;
	public static final int FIELD_NAME = 2;
	public static final int FIELD_TYPE = 3;
	public static final int FIELD_ARROW_SON_ID = 4;
	public static final int FIELD_ARROW_NODE_ID = 5;
	public static final int FIELD_DATA_ID = 6;


	public static final String FIELDID = "folderIdRoot";

	public static final String NODE_TABLE = "node";
	public static final String LEAF_TABLE = "leaf";

	/**
	 * Held in a HashMap rather than the immutable map so that addDescriptors can write to it.
	 */
	private final static Map<Integer, TableDescriptor> clientDescriptors = getDefaultDescriptors();
	private final static Map<Integer, String> fields = getDefaultFieldMap();



	private static Map<Integer, TableDescriptor> getDefaultDescriptors() {
		// default asset descriptor; kept mutable so addDescriptors can extend it
		return 	new HashMap<>(ImmutableMap.of(
				XMTreeNodeType.TYPE_ASSET, new TableDescriptor("AssetNode", "NodeTable"),
				XMTreeNodeType.TYPE_USER, new TableDescriptor("UserNode", "GroupNode"),
				XMTreeNodeType.TYPE_RECIPE, new TableDescriptor("RecipeLeaf", "RecipeNode")
		));
	}


	public static String getTableNode(Integer tableId){
		// An id with no descriptor makes get return null, and the field access then throws
		// NullPointerException; getTableLeaf does the same.
		return clientDescriptors.get(tableId).tableNode;
	}

	public static String getTableLeaf(Integer tableId){
		return clientDescriptors.get(tableId).tableArrow;
	}

	public static String getField(int field){
		return fields.get(field);
	}



	private TreeTableDescriptor(){}

	/**
	 * Keys are the array positions 0, 1, 2 and so on, not ids read from the properties. Each put
	 * replaces any descriptor already under that key. A missing "leaf" or "node" property stores
	 * null as that table name.
	 */
	public static void addDescriptors(Properties[] props) {
		int i = 0;
		for (Properties prop : props) {
			TableDescriptor table = new TableDescriptor(prop.getProperty(LEAF_TABLE), prop.getProperty(NODE_TABLE));
			clientDescriptors.put(i, table);
			i++;
		}
	}

	private static Map<Integer, String> getDefaultFieldMap(){

		Map<Integer, String> fieldIdNameMap = new HashMap<>();
		fieldIdNameMap.put(FIELD_NODE_ID, "nodeId");
		fieldIdNameMap.put(FIELD_NAME, "name");
		fieldIdNameMap.put(FIELD_TYPE, "type");
		fieldIdNameMap.put(FIELD_ARROW_SON_ID, "sonId");
		// FIELD_ARROW_NODE_ID and FIELD_NODE_ID both map to the nodeId column.
		fieldIdNameMap.put(FIELD_ARROW_NODE_ID, "nodeId");
		fieldIdNameMap.put(FIELD_DATA_ID, "dataId");
		return fieldIdNameMap;
	}
}
