/*
 * Builds a Tree holding the first-level children of a file library tree, with restricted folders
 * removed for a role when the permission folder tree is enabled. createTree loads the model,
 * getNodes filters the root's children against the role's restricted node ids, and createFileTree
 * packs the root path, the kept nodes and the trash folder id into the result.
 */
package se.c2.web.folder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.tree.TreeModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.c2.AirportContext;
import se.c2.airport.bong.entity.Tree;
import se.c2.business.entity.tree.TreeModelFactory;
import se.c2.business.entity.tree.XMTreeNode;
import se.c2.business.entity.user.role.Role;
import se.c2.business.hierarchy.FileLibraryAdmin;
import se.c2.exceptions.user.ExpiredSessionException;
import se.c2.web.permissionFolder.util.FolderUtil;

public class FolderTree {
	private static final Logger logger = LoggerFactory.getLogger(FolderTree.class);

	public Tree createTree(String treeRoot, Role role) {
		TreeModel tree = TreeModelFactory.getTreeModel(
				Integer.parseInt(treeRoot), FileLibraryAdmin.FILE_LIBRARY);
		XMTreeNode root = (XMTreeNode) tree.getRoot();
		XMTreeNode trash = FileLibraryAdmin.getTrash();
		
		return createFileTree(root.getPath().toString(), getNodes(root, role), trash.getId());
	}
	
	private List<XMTreeNode> getNodes(XMTreeNode root, Role role){
		List<Integer> accessList = FolderUtil.enablePermissionFolderTree() ? getNoAccessList(role) : Collections.emptyList();
		List<XMTreeNode> nodes = new ArrayList<XMTreeNode>();
		
		// Only direct children of the root are examined; deeper levels are not filtered here.
		for(XMTreeNode child : root.getChildren()){
			if (FolderUtil.enablePermissionFolderTree() && accessList.contains(child.getId()))
				continue;
			
			nodes.add(child);
		}
		
		return nodes;
	}
	
	private Tree createFileTree(String pathExtended, List<XMTreeNode> nodes, int trashId){
		Tree fileTree = new Tree();
		fileTree.setPathExtended(pathExtended);
		fileTree.setNodes(nodes);
		fileTree.setTrashId(trashId);
		return fileTree;
	}
	
	private List<Integer> getNoAccessList(Role role){
		List<Integer> accessList = null;
		try{
			accessList = AirportContext.context().getFolderManager().getRestrictedNodes(role.getId());
		} catch (ExpiredSessionException ex) {
			// On an expired session the exception is logged at debug level and null is returned.
			logger.debug("", ex);
		}
		return accessList;
	}
}
