/*
 * Static helpers that build tree nodes and tree models from numeric node ids, and fetch ancestors
 * or descendants through the context broker with named query parameters. They also delete nodes,
 * list the assets linked to a folder through the AssetNode table, and create per-user folders. The
 * parent of the per-user folders comes from the "UserFamilySupport" / "userFilesFolder" resource.
 * SQL exceptions are printed, then returned as null, false or whatever the collection already
 * holds.
 */
package se.c2.business.entity.tree;

import com.google.common.collect.ImmutableMap;

import java.math.BigInteger;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import se.c2.AirportContext;
import se.c2.business.entity.asset.Asset;
import se.c2.business.entity.tree.dbimp.DBTreeNodeCollection;
import se.c2.business.entity.tree.dbimp.XMDBTreeModel;
import se.c2.business.entity.tree.dbimp.XMDBTreeNode;
import se.c2.business.entity.user.User;
import se.c2.business.results.AssetSet;
import se.c2.business.selection.SelectionResultSet;
import se.c2.business.util.SWDate;
import se.c2.data.access.RowSet;
import se.c2.data.access.StatementBundle;
import se.c2.util.resources.RM;
import se.c2.web.folder.FolderPaths;

public class TreeModelFactory
{

	/**
	 * The last path component's string form must be a numeric node id, or parseInt throws
	 * NumberFormatException.
	 */
	public static BusinessTreeModel getBusinessTreeModel(TreePath tp, String type)
	{
		String id = tp.getLastPathComponent().toString();
		int rootId = Integer.parseInt(id);
		XMTreeNode root = getInstance(rootId, type);
		XMDBTreeModel treeModel = new XMDBTreeModel();
		treeModel.setRoot(root);
		return treeModel;
	}

	public static TreeModel getTreeModel(String type)
	{
		// Id 1 is treated as the root node of the tree.
		XMTreeNode root = getInstance(1, type);
		root.allowsChildren = true;
		return new DefaultTreeModel(root);
	}

	public static TreeModel getTreeModel(int rootId, String type)
	{
		XMTreeNode root = getInstance(rootId, type);
		XMDBTreeModel treeModel = new XMDBTreeModel();
		treeModel.setRoot(root);
		return treeModel;
	}

	public static TreeModel getTreeModel(TreePath tp, String type)
	{
		String id = tp.getLastPathComponent().toString();
		int nodeId = Integer.parseInt(id);
		XMTreeNode node = getInstance(nodeId, type);
		XMDBTreeModel treeModel = new XMDBTreeModel();
		treeModel.setRoot(node);
		return treeModel;
	}

	public static XMTreeNode getRoot(String type)
	{
		return getInstance(1, type);
	}
        
        public static XMTreeNode getUserFilesFolder()
        {
               
                // getLastFolderId gets the configured folder path, and its result must parse as an
                // int.
                String FolderId = FolderPaths.getLastFolderId(RM.getString("UserFamilySupport", "userFilesFolder"));
                
		return getInstance(Integer.parseInt(FolderId), "Asset");
        }

	public static XMTreeNode createInstance(String type, String name)
	{
		XMTreeNodeType nodeType = XMTreeNodeType.getTreeNodeType(type);
		// The new node is only built in memory here: its id is -1 and it is not passed to the
		// broker.
		XMDBTreeNode tn = (XMDBTreeNode) nodeType.createInstance("Asset");
		tn.setXMTreeNodeType(XMTreeNodeType.getTreeNodeType(type));
		tn.setName(name);
		tn.setId(-1);
		return tn;
	}

	public static TreePath getTreePath(String type, String treePath)
	{
		TreePath tp = new XMTreePath(TreeUtils.toTreePath(treePath).getPath());
		// For a dotted id path such as "1.4.9", only the node with id 9 is loaded, as the root of
		// a new model.
		XMDBTreeNode xm = (XMDBTreeNode) TreeModelFactory.getTreeModel(tp, type).getRoot();

		if (xm == null)
		{
			return null;
		}

		// The loaded node's real path is returned only if its string form matches the requested
		// one; otherwise the result is null.
		return xm.getPath().toString().equals(tp.toString()) ? xm.getPath() : null;
	} 

	public static TreePath getTreePath(String treePath)
	{
		return TreeModelFactory.getTreePath("Asset", treePath);
	}

	public static List<XMTreePath> getAncestorsByDataId(int id, String className)
	{
		DBTreeNodeCollection tnc = new DBTreeNodeCollection();
		XMTreeNodeType tnt = XMTreeNodeType.getTreeNodeType(className);

		// The "allAncestors" query returns the ancestor chains of every node holding this data id,
		// all in one flat list.
		ImmutableMap<String, Object> params = ImmutableMap.of("allAncestors", "allAncestors", "ID", id, "nodeType", tnt);

		try
		{
			AirportContext.context().getBroker().retrieveObject(tnc, params);
		}
		catch (SQLException sqlexec)
		{
			sqlexec.printStackTrace();
		}

		List<XMTreeNode> nodes = tnc.getNodes();

		if (nodes.isEmpty())
		{
			return Collections.emptyList();
		}

		// Each chain begins with this first node, so each later occurrence of it starts a new
		// path.
		XMDBTreeNode root = (XMDBTreeNode) nodes.get(0);
		List<XMTreePath> result = new ArrayList<XMTreePath>();
		// With nodes [R,a,b,R,c]: from index 0, R is found again at 3, giving path [R,a,b]. From 3
		// nothing follows, so max is 5 and the path is [R,c]; index is then -1 and the loop ends.
		for (int index = 0, size = nodes.size(); index != -1;)
		{
			int min = index;
			int startOfSubList = min + 1;
			int subListIndex = nodes.subList(startOfSubList, size).indexOf(root);
			index = subListIndex != -1 ? startOfSubList + subListIndex : subListIndex;
			int max = index == -1 ? size : index;
			result.add(new XMTreePath(nodes.subList(min, max).toArray()));
		}

		return result;
	}

	public static List<XMTreeNode> getAncestors(int id, XMTreeNodeType tnt)
	{
		int ok = 0;
		DBTreeNodeCollection tnc = new DBTreeNodeCollection();
		ImmutableMap<String, Object> params = ImmutableMap.of("ancestors", "ancestors", "ID", id, "nodeType", tnt);
		try
		{
			ok = AirportContext.context().getBroker().retrieveObject(tnc, params);
		}
		catch (SQLException sqlexec)
		{
			System.out.println(XMDBTreeNode.class.getName() + " : SQLException ");
			sqlexec.printStackTrace();
		}
		// The broker must report exactly 1 for success; after an SQL exception ok stays 0, so the
		// result is null.
		if (ok != 1)
		{
			return null;
		}
		else
		{
			return tnc.getNodes();
		}
	}

	public static List<XMTreeNode> getAllDescendants(int id, XMTreeNodeType tnt)
	{
		int ok = 0;
		DBTreeNodeCollection tnc = new DBTreeNodeCollection();
		ImmutableMap<String, Object> params = ImmutableMap.of("allDescendants", "allDescendants", "ID", id, "nodeType", tnt);
		try
		{
			ok = AirportContext.context().getBroker().retrieveObject(tnc, params);
		}
		catch (SQLException sqlexec)
		{
			System.out.println(XMDBTreeNode.class.getName() + " : SQLException ");
			sqlexec.printStackTrace();
		}
		// The same success rule as getAncestors; null means failure, not an empty subtree.
		if (ok != 1)
		{
			return null;
		}
		else
		{
			return tnc.getNodes();
		}
	}

	public static boolean deleteNode(XMDBTreeNode tn)
	{
		boolean ok = false;
		try
		{
			// Stays false if the broker throws.
			ok = AirportContext.context().getBroker().deleteObject(tn, null);
		}
		catch (SQLException sqlexec)
		{
			System.out.println(XMDBTreeNode.class.getName() + " : SQLException ");
			sqlexec.printStackTrace();
		}
		return ok;
	}

	public static boolean deleteNode(XMDBTreeNode tn, Map param)
	{
		boolean ok = false;
		try
		{
			// param goes to the broker as is; the single-argument form passes null.
			ok = AirportContext.context().getBroker().deleteObject(tn, param);
		}
		catch (SQLException sqlexec)
		{
			System.out.println(XMDBTreeNode.class.getName() + " : SQLException ");
			sqlexec.printStackTrace();
		}
		return ok;
	}

	public static XMTreeNode getInstance(int id, String type)
	{
		return XMDBTreeNode.getInstance(id, type);

	}

	public static XMTreeNode getInstance2(int id, String type)
	{
		return XMDBTreeNode.getInstance2(id, type);

	}

	/**
	 * Assets come in descending dataId order. Each one is fetched by id through the asset manager.
	 */
	public static List<Asset> getAssetsFromNode(int folderId)
	{
		List<Asset> tmpresult = new ArrayList<Asset>();
		StatementBundle statement = new StatementBundle("SELECT dataId FROM AssetNode WHERE nodeId=? order by dataId desc");
		statement.addValue(folderId);
		RowSet result = AirportContext.context().getBroker().executeRetrieveQuery(statement);
		if (result != null && !result.isEmpty())
		{
			while (result.hasNext())
			{
				Object id = result.getElement("dataId");
				Asset asset = AirportContext.context().getAssetManager().getAsset(Integer.parseInt(id.toString()));
				tmpresult.add(asset);
				// The current row is read before the cursor moves on.
				result.next();
			}
		}
		return tmpresult;
	}

	public static List<Asset> getOrderedAssetsFromNode(int folderId, int cfId)
	{
		List<Asset> tmpresult = new ArrayList<Asset>();
		// Keys compare as whole numbers, so "10" comes after "9", where plain string order would
		// put it first. Indexes that are numerically equal, such as "7" and "007", share one
		// entry, and the later row replaces the earlier one.
		Map<String, Asset> hash = new TreeMap<String, Asset>(Comparator.comparing(BigInteger::new));
		List<Asset> notOrdered = new ArrayList<Asset>();
		StatementBundle statement = new StatementBundle("SELECT dataId FROM AssetNode WHERE nodeId=? order by dataId desc");
		statement.addValue(folderId);
		RowSet result = AirportContext.context().getBroker().executeRetrieveQuery(statement);
		if (result != null && !result.isEmpty())
		{
			while (result.hasNext())
			{
				Object id = result.getElement("dataId");
				Asset asset = AirportContext.context().getAssetManager().getAsset(Integer.parseInt(id.toString()));
				String indexNumber = asset.getCustomFieldValue(cfId);
				// Assets with no index, index "0" or an index that is not a whole number go after
				// the indexed ones, keeping the query order.
				if (indexNumber == null || indexNumber.equals("0") || !indexNumber.matches("\\d+"))
				{
					notOrdered.add(asset);
				}
				else
				{
					hash.put(indexNumber, asset);
				}
				result.next();
			}
		}
		// The indexed assets come in the numeric order of their indexes, gaps allowed: with
		// indexes {1,2,5}, the asset at 5 follows the one at 2.
		for (Asset tmp : hash.values())
		{
			tmpresult.add(tmp);
		}

		for (Iterator<Asset> i = notOrdered.iterator(); i.hasNext();)
		{
			Asset tmpAsset = i.next();
			// Null entries in the unindexed list are left out.
			if (tmpAsset != null)
			{
				tmpresult.add(tmpAsset);
			}
		}
		return tmpresult;
	}

	public static AssetSet getAssetsSetFromNode(int folderId, String cfValue)
	{
		AssetSet assetSet = new SelectionResultSet();
		StatementBundle statement = new StatementBundle("SELECT dataId FROM AssetNode WHERE nodeId =? order by dataId desc");
		statement.addValue(folderId);
		RowSet result = AirportContext.context().getBroker().executeRetrieveQuery(statement);
		if (result != null && !result.isEmpty())
		{
			while (result.hasNext())
			{
				Object id = result.getElement("dataId");
				Asset asset = AirportContext.context().getAssetManager().getAsset(Integer.parseInt(id.toString()));
				// Only assets whose custom field 300 exactly equals cfValue are kept; a null field
				// never matches.
				String indexNumber = asset.getCustomFieldValue(300);
				if (indexNumber != null && indexNumber.equals(cfValue))
				{
					assetSet.addAsset(asset);
				}
				result.next();
			}
		}
		return assetSet;
	}

	/**
	 * Only users with a parent user and a configured parent folder are checked; the folder is the
	 * child named after the user's login.
	 */
	public boolean hasUserFolder(User user)
	{
		String userFoldersNodeId = RM.getString("UserFamilySupport", "userFilesFolder");
		if ((user.getParentUser() != null) && !userFoldersNodeId.isEmpty())
		{
			Integer userFoldersId = Integer.parseInt(userFoldersNodeId);
			XMTreeNode userFoldersNode = TreeModelFactory.getInstance(userFoldersId, "Asset");
			String login = user.getLogin();
			XMTreeNode userFolder = userFoldersNode.getChildInstance(userFoldersId, "Asset", login);
			if (userFolder != null)
			{
				return true;
			}
		}
		return false;
	}

	public void createUserFolder(User user)
	{

		String userFoldersNodeId = RM.getString("UserFamilySupport", "userFilesFolder");
		// The folder is created only if no child with the login's name exists yet. The login is
		// both its name and its owner, and its description is empty.
		if (user != null && !userFoldersNodeId.isEmpty())
		{
			Integer userFoldersId = Integer.parseInt(userFoldersNodeId);
			XMTreeNode userFoldersNode = TreeModelFactory.getInstance(userFoldersId, "Asset");
			String login = user.getLogin();
			XMTreeNode userFolder = userFoldersNode.getChildInstance(userFoldersId, "Asset", login);

			if (userFolder == null)
			{
				createNewFolder(userFoldersNode, login, "", login);
			}
		}
	}

	private XMTreeNode createNewFolder(XMTreeNode target, String name, String description, String login)
	{
		// The node is stamped with the current time and owner before addChild. It is then read
		// back by name so the caller gets the stored node rather than the in-memory one.
		XMTreeNode child = TreeModelFactory.createInstance("Asset", name);
		child.setDescription(description);
		SWDate date = new SWDate(System.currentTimeMillis());
		child.setCreated(date);
		child.setUser(login);

		target.addChild(child);

		return target.getChildInstance(target.getId(), "ASSET", child.getName());

	}
}
