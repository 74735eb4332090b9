/*
 * Reads folder trees and per-role folder restrictions from the database through the broker of the
 * AirportContext. Subtrees are found with a nested-set query: a node's subtree is every row whose
 * leftSet lies between that node's leftSet and rigthSet, the node itself included. getFolder links
 * such a subtree into NodeFolder objects, while the restriction methods read, replace or delete
 * RolePermissions rows for a role and expand restricted nodes to their whole subtrees. Read
 * failures are only logged and give empty or partial results; write failures are rethrown as
 * IllegalStateException.
 */
package se.c2.business.permissionFolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.c2.AirportContext;
import se.c2.data.access.RowSet;
import se.c2.data.access.StatementBundle;
import se.c2.web.permissionFolder.NodeFolder;

public class FolderManagerImpl implements FolderManager
{
    private static final Logger logger = LoggerFactory.getLogger(FolderManagerImpl.class);

    /**
     * Returns a flat list of every node in the subtree of nodeid, the start node included, each
     * linked to its children; the list is empty when the query fails or finds no rows.
     */
    @Override
    public List<NodeFolder> getFolder(int nodeid)
    {
        // Holds nodes already linked to their parent, plus the start node, keyed by nodeid so
        // later rows can find their parent.
        Map<Integer, NodeFolder> folders = new HashMap<Integer, NodeFolder>();
        // Holds rows whose parent had not been read when they arrived, since the query sets no row
        // order.
        Map<Integer, NodeFolder> reversefolders = new HashMap<Integer, NodeFolder>();
        List<NodeFolder> foldersAccess = new ArrayList<NodeFolder>();

        RowSet result = null;
        try
        {
            StatementBundle query = new StatementBundle("select distinct NT2.nodeid,NT2.name,NT2.fatherid from NodeTable NT1,NodeTable NT2 "
                + "WHERE (NT2.leftSet BETWEEN NT1.leftSet AND NT1.rigthSet) AND NT1.nodeid=?;");
            query.addValue(nodeid);
            
            result = AirportContext.context().getBroker().executeRetrieveQuery(query);
           
            logger.debug("select distinct NT2.nodeid,NT2.name,NT2.fatherid from NodeTable NT1,NodeTable NT2 "
                + "WHERE (NT2.leftSet BETWEEN NT1.leftSet AND NT1.rigthSet) AND   NT1.nodeid=" + nodeid);
        }
        catch (Exception e)
        {
            logger.debug("Failed to get folder", e);
        }

        finally
        {
            // Rows are read in the finally block, so a result fetched before a logged exception is
            // still turned into folders.
            if (result != null && !result.isEmpty())
            {
                while (result.hasNext())
                {
                    NodeFolder nodeFolder = new NodeFolder();
                    nodeFolder.setNodeid(result.getTypedElement(Integer.class, "nodeid"));
                    nodeFolder.setName(result.getTypedElement(String.class, "name"));
                    nodeFolder.setFatherid(result.getTypedElement(Integer.class, "fatherid"));

                    // Only the start node is taken as a root; its fatherid points outside the
                    // subtree and is never looked up.
                    if (nodeFolder.getNodeid() != nodeid)
                    {
                        // Example: start node 5, rows arrive as 7 (father 5), 9 (father 8), 8
                        // (father 5); 7 and 8 are linked at once, while 9 waits in reversefolders
                        // and is linked to 8 in the second pass.
                        NodeFolder nodeParent = folders.get(nodeFolder.getFatherid());
                        if (nodeParent != null)
                        {
                            nodeParent.getChildren().add(nodeFolder);
                            folders.put(nodeFolder.getNodeid(), nodeFolder);
                            foldersAccess.add(nodeFolder);
                            logger.debug("getFolder() Add child NodeFolder " + nodeFolder.getNodeid());
                        }
                        else
                        {
                            logger.debug("getFolder() reverse child NodeFolder " + nodeFolder.getNodeid());
                            reversefolders.put(nodeFolder.getNodeid(), nodeFolder);
                        }

                    }
                    else
                    {
                        logger.debug("getFolder() Add root NodeFolder " + nodeFolder.getNodeid());
                        folders.put(nodeFolder.getNodeid(), nodeFolder);
                        foldersAccess.add(nodeFolder);

                    }
                    result.next();
                }
            }

        }
        // attach the nodes whose parent had not been read yet when they were
        for (Integer key : reversefolders.keySet())
        {
            NodeFolder nodeFolder = reversefolders.get(key);
            NodeFolder nodeParent = folders.get(nodeFolder.getFatherid());
            if (nodeParent == null)
            {
                // When the parent was itself deferred, the child is linked to that deferred
                // object, which this loop links to its own parent when it reaches that key.
                nodeParent = reversefolders.get(nodeFolder.getFatherid());
            }

            nodeParent.getChildren().add(nodeFolder);
            logger.debug("getFolder() Add reverse child NodeFolder " + nodeFolder.getNodeid());
            folders.put(nodeFolder.getNodeid(), nodeFolder);
            // Deferred nodes are appended after all directly linked ones, so the list follows
            // neither row order nor depth.
            foldersAccess.add(nodeFolder);

        }

        return foldersAccess;
    }

    /**
     * Returns the Nodeid values stored for the role; an empty list means either no rows or a
     * failed query, and the two are not told apart.
     */
    @Override
    public List<Integer> getRestrictedNodes(int role)
    {

        List<Integer> restrictedNodes = new ArrayList<Integer>();
        try
        {

            StatementBundle query = StatementBundle.query("SELECT Nodeid FROM RolePermissions WHERE  (Roleid=?)").withParameters(role);
            RowSet result = AirportContext.context().getBroker().executeRetrieveQuery(query);

            if (result != null && !result.isEmpty())
            {
                List<Integer> nodes = result.getElements("Nodeid");
                restrictedNodes.addAll(nodes);
            }
        }
        catch (Exception e)
        {
            logger.debug("Failed to populate data from RolePermissions", e);
        }

        return restrictedNodes;

    }

    /**
     * Keeps the role's restricted nodes that lie inside the subtree of nodeid, then expands each
     * of them to its own subtree through the private overload.
     */
    @Override
    public String[] getRestrictedChildNodes(int filterRole, int nodeid)
    {
        List<Integer> restrictedNodes = getRestrictedNodes(filterRole);
        List<String> childNodes = new ArrayList<String>();

        try
        {
            StatementBundle query = new StatementBundle("SELECT DISTINCT NT2.nodeid AS node FROM NodeTable NT1,NodeTable NT2"
                + " WHERE (NT2.leftSet BETWEEN NT1.leftSet AND NT1.rigthSet) AND NT1.nodeid=?");
            query.addValue(nodeid);
 
            RowSet result = AirportContext.context().getBroker().executeRetrieveQuery(query);
            logger.debug(query.toString());
            
            if (result != null && !result.isEmpty())
            {
                while (result.hasNext())
                {
                    // The value is turned into text and parsed so it compares as an Integer with
                    // the list from getRestrictedNodes; a value that does not parse stops the
                    // scan, but nodes matched so far are still expanded.
                    if (restrictedNodes.contains(Integer.valueOf(result.getElement("node").toString())))
                    {

                        childNodes.add(result.getElement("node").toString());
                    }
                    result.next();
                }

            }
        }
        catch (NumberFormatException e)
        {
            logger.debug("Failed to populate data from RolePermissions", e);
        }


        // Example: restricted {3, 12}, the subtree of 0 holds 3, 4 and 12, and the subtree of 3
        // holds 3 and 4; the keys are then 3, 4, 12 plus whatever lies under 12.
        Map<String, Integer> map = getRestrictedChildNodes(childNodes);

        // Keys come from a HashMap, so each node appears once and the array has no defined order.
        return map.keySet().toArray(new String[map.size()]);
    }

    /**
     * Replaces the role's RolePermissions rows with one row per entry of folders, passed as
     * strings; an empty array leaves the role with no rows, as clearRestrictedNodes does.
     */
    @Override
    public void updateRestrictedNodes(int filterRole, String[] folders)
    {
        try
        {
            StatementBundle deleteQuery = new StatementBundle("DELETE FROM RolePermissions WHERE (Roleid=?)");
            deleteQuery.addValue(filterRole);
            
            // The delete runs first and each insert runs separately; if an insert fails, the
            // remaining folders are skipped, the role keeps only the rows already inserted, and
            // the error is passed on to the caller.
            AirportContext.context().getBroker().executeQuery(deleteQuery);

            for (String folder : folders)
            {
                StatementBundle insertQuery = new StatementBundle("INSERT INTO RolePermissions(Roleid, Nodeid) VALUES (?,?); ");
                insertQuery.addValue(filterRole);
                insertQuery.addValue(folder);
               
                AirportContext.context().getBroker().executeQuery(insertQuery);
            }
        }
        catch (Exception e)
        {
            logger.debug("Failed update RolePermissions", e);
            // Wrapped unchecked so callers learn the change was not saved.
            throw new IllegalStateException(e);
        }
    }
    
    /**
     * Deletes every RolePermissions row of the role, so it has no restricted nodes afterwards.
     */
    @Override
    public void clearRestrictedNodes(int filterRole)
    {
        try
        {
            StatementBundle query = new StatementBundle("DELETE FROM RolePermissions WHERE (Roleid=?)");
            query.addValue(filterRole);
            
            AirportContext.context().getBroker().executeQuery(query);
        }
        catch (Exception e)
        {
            logger.debug("Failed update RolePermissions", e);
            throw new IllegalStateException(e);
        }
    }

    /**
     * The map serves as a set of node ids and its value 1 is never read; each subtree query also
     * returns the node itself.
     */
    private Map<String, Integer> getRestrictedChildNodes(List<String> childNodes)
    {
        Map<String, Integer> map = new HashMap<String, Integer>();
        for (String node : childNodes)
        {
            // The parent is added before its query so it stays restricted even if that query
            // fails.
            map.put(node, 1);
            logger.debug("Restricted parent: " + node);
            
            try
            {
                StatementBundle query = StatementBundle.query("select distinct NT2.nodeid as node from NodeTable NT1,NodeTable NT2 " 
                    + "WHERE (NT2.leftSet BETWEEN NT1.leftSet AND NT1.rigthSet) AND NT1.nodeid=?;").withParameters(node);
                
                RowSet result = AirportContext.context().getBroker().executeRetrieveQuery(query);

                if (result != null && !result.isEmpty())
                {
                    
                    while (result.hasNext())
                    {
                        // The node column is read as text whatever type the broker returns it as.
                        String element = result.getElement("node").toString();
                        map.put(element, 1);
                        logger.debug("Restricted child: " + element);
                        result.next();
                    }
                }
            }
            catch (Exception e)
            {
                // A failed query loses only that node's children; the remaining nodes are still
                // expanded.
                logger.debug("Failed to populate data from RolePermissions", e);
            }

        }
        return map;
    }

}
