package se.c2.business.permissionFolder;

import java.util.List;

import se.c2.web.permissionFolder.NodeFolder;

/**
 * Folder lookups and the per-role folder restrictions kept in RolePermissions.
 */
public interface FolderManager {
  /**
   * Provides node and sub-nodes of nodeid
   * @param nodeid the starting point to provide Nodes
   * @return collection of NodeFolder objects
   */
  public List<NodeFolder> getFolder(int nodeid);


  /**
   * Provides nodes from RolePermissions based on role
   * @param roleid
   * @return list of RestrictedFolders
   */
  public List<Integer> getRestrictedNodes(int roleid);

  /**
   * Provides nodes from RolePermissions based on nodeid
   * @param filterRole
   * @param nodeId (ex 0 for root or specify any other)
   * @return restricted nodes and their sub nodes. Those folders cannot be selected from role because they are restricted.
   */
  public String[] getRestrictedChildNodes(int filterRole, int nodeId);

  /**
   * Assign folder Id based on role
   * @param filterRole
   * @param folders
   */
  public void updateRestrictedNodes(int filterRole, String[] folders);

  /**
   * Marks all nodes for a role no-restricted
   * @param filterRole
   */
  public void clearRestrictedNodes(int filterRole);

}
