/*
 * Keeps a role collection as a sorted list of role names under a collection id, and turns the
 * names into Role objects only when they are needed, through a lazy cache filled by RoleManager
 * lookups. Every change to the names invalidates the cache, so the next read rebuilds it. The
 * persistence methods build statement bundles for the RoleCollection table, and setRowSet rebuilds
 * the name list from the fetched rows. Static helpers choose the engine roles whose root folder
 * contains a given folder node and that do not list the node as restricted.
 */
package se.c2.business.entity.user.role;

import com.google.common.base.Joiner;
import com.google.common.base.Supplier;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.c2.AirportContext;
import se.c2.business.entity.tree.XMTreeNode;
import se.c2.business.entity.tree.XMTreeNodeType;
import se.c2.business.util.IdentifierRegistry;
import se.c2.data.access.PersistentCollection;
import se.c2.data.access.RowSet;
import se.c2.data.access.StatementBundle;
import se.c2.exceptions.user.FatalRoleException;
import se.c2.util.cache.LazyCache;

public class RoleCollection implements PersistentCollection<Role>, Serializable, Iterable<Role> {

    private static Logger logger = LoggerFactory.getLogger(RoleCollection.class);

    public final static String ROLE_COLLECTION_TABLE = "RoleCollection";
    public final static String ROLE_COLL_ROLENAME = "roleName";
    public final static String ROLE_COLL_ID = "roleCollectionId";
    private static final int AVERAGE_SIZE = 2;

    /**
     * Collection id that getEngineRoles and getRolesForCurrentFolder load.
     */
    public static final int ENGINE_ROLES = -4;

    /**
     * Placeholder only; each constructor overwrites it.
     */
    private int roleCollectionId = -1;
    /**
     * The names are the source of truth: size, isEmpty and contains read them without loading any
     * roles.
     */
    private final List<String> rolesName = new ArrayList<>(AVERAGE_SIZE);

    /**
     * Filled by loadRoles on the first get and rebuilt after invalidate.
     */
    private final LazyCache<List<Role>> roles = new LazyCache<>(new Supplier<List<Role>>() {
        @Override
        public List<Role> get() {
            return loadRoles();
        }
    });

    public RoleCollection() {
        // Draws a fresh id from the "roleCollectionRoot" identifier sequence.
        this.roleCollectionId = getNextRoleCollectionId();
    }

    /**
     * Creates an empty collection with the given id without loading it. Use {@link RoleManager#getInstance(int)} to load one.
     * @param collectionId
     */
    RoleCollection(int collectionId) {
        this.roleCollectionId = collectionId;
    }

    @Deprecated
    public static RoleCollection getInstance(int collectionId) {
        // RoleManager.getInstance returns a new collection with a fresh id, not this id, when
        // retrieval reports anything other than 1 or throws SQLException.
        return RoleManager.getInstance(collectionId);
    }

    public static RoleCollection getEngineRoles() {
        return getInstance(ENGINE_ROLES);
    }

    private synchronized static int getNextRoleCollectionId() {
        return IdentifierRegistry.getNextIdentificator("roleCollectionRoot");
    }

    /**
     * Store this collection.
     * @throws FatalRoleException if the store operation failes.
     */
    @Deprecated
    public void storeCollection() throws FatalRoleException {
        AirportContext.context().getRoleManager().storeCollection(this);
    }

    /**
     * Get the underlying list of roles contained in the group.
     */
    public List<Role> getRoles() {
        return roles.get();
    }

    private List<Role> loadRoles() {
        // Runs one RoleManager lookup per name, in sorted name order, so the roles line up with
        // rolesName.
        final List<Role> result = new ArrayList<>(rolesName.size());
        for (String roleName : rolesName) {
            result.add(AirportContext.context().getRoleManager().getRoleInstance(roleName));
        }
        return result;
    }

    public int getRoleCollectionId() {
        return this.roleCollectionId;
    }

    public int size() {
        return rolesName.size();
    }

    public boolean isEmpty() {
        return rolesName.isEmpty();
    }

    public boolean contains(Object role) {
        if (role instanceof Role) {
            // Matches by name only, in line with Role.equals.
            return rolesName.contains(((Role) role).getName());
        }
        return false;
    }

    public boolean containAction(String actionName) {
        // Iterating forces the roles to load if they are not already cached.
        for (Role role : this) {
            if (role.isSubAction(actionName)) {
                return true;
            }
        }
        return false;
    }

    public boolean add(Role role) {
        return add(role.getName());
    }

    private boolean add(String roleName) {
        // Duplicates are kept, and the list is re-sorted after every add. Adding "B" and then "A"
        // gives [A, B].
        rolesName.add(roleName);
        Collections.sort(rolesName, getRoleComparator());
        roles.invalidate();
        return true;
    }

    private Comparator<String> getRoleComparator() {
        return new Comparator<String>() {
            public int compare(String role1, String role2) {
                // Natural, case-sensitive String order.
                return role1.compareTo(role2);
            }
        };
    }

    public boolean remove(Role role) {
        // List.remove drops only the first matching name.
        final boolean removed = rolesName.remove(role.getName());
        roles.invalidate();
        return removed;
    }

    public void clear() {
        rolesName.clear();
        roles.invalidate();
    }

    @Override
    public StatementBundle save() {
        StatementBundle stmt = new StatementBundle();
        // Existing rows for this id are deleted first, then one INSERT is added per role. For id 7
        // with roles A and B, the pairs (7, A) and (7, B) are bound after the delete's 7.
        stmt.merge(delete());
        // Save all the roles.
        for (int i = 0; i < size(); i++) {
            stmt.appendSql("INSERT INTO " + ROLE_COLLECTION_TABLE + "(" + ROLE_COLL_ID + "," + ROLE_COLL_ROLENAME + ") VALUES (?,?);");
            stmt.addValue(getRoleCollectionId());
            stmt.addValue(getRoles().get(i).getName());
        }

        return stmt;
    }

    @Override
    public StatementBundle retrieve() {
        StatementBundle stmt = new StatementBundle();
        stmt.appendSql(" SELECT * FROM " + ROLE_COLLECTION_TABLE + " WHERE " + ROLE_COLL_ID + " = ?");
        stmt.addValue(getRoleCollectionId());
        return stmt;
    }

    @Override
    public StatementBundle delete() {
        StatementBundle stmt = new StatementBundle();
        stmt.appendSql("DELETE FROM " + ROLE_COLLECTION_TABLE + " WHERE " + ROLE_COLL_ID + " = ?");
        stmt.addValue(getRoleCollectionId());
        return stmt;
    }

    @Override
    public StatementBundle update() {
        StatementBundle stmt = new StatementBundle();
        // Rewrites the whole collection: the delete, a separator, then everything that save emits.
        stmt.merge(delete());
        stmt.appendSql(";");
        stmt.merge(save());
        return stmt;
    }

    @Override
    public void setRowSet(RowSet rowset) {
        // Clearing first means the rows replace the old names rather than adding to them.
        rolesName.clear();
        if (rowset != null && !rowset.isEmpty()) {
            while (rowset.hasNext()) {
                // Reads the current row before advancing, so the first row is taken as positioned
                // when handed over.
                String roleName = (String) rowset.getElement(ROLE_COLL_ROLENAME);
                add(roleName);
                rowset.next();
            }
        }
        roles.invalidate();
    }

    public static List<Role> getRolesForCurrentFolder(XMTreeNode folderNode) {
        logger.debug("Filter for folderNode : " + folderNode.getId());
        List<Role> roles = new ArrayList();

        // A role is kept only when the folder lies under that role's root folder and is not one of
        // the role's restricted child nodes.
        for (Role role : getInstance(RoleCollection.ENGINE_ROLES)) {
            int rolesRootFolder = AirportContext.context().getRoleManager().getFolderRoot(role.getId());

            if (isParentOf(folderNode, rolesRootFolder)) {
                String[] noAccessFolderList = AirportContext.context().getFolderManager().getRestrictedChildNodes(role.getId(), rolesRootFolder);

                if (hasFolderAccess(noAccessFolderList, folderNode)) {
                    roles.add(role);
                }
            }
        }

        return roles;
    }

    /**
     * An empty restriction list grants access. A non-numeric id throws NumberFormatException.
     */
    private static boolean hasFolderAccess(String[] noAccessFolderList, XMTreeNode folderNode) throws NumberFormatException {
        for (String nodeID : noAccessFolderList) {
            if (Integer.parseInt(nodeID) == folderNode.getId()) {
                return false;
            }
        }
        return true;
    }

    private static boolean isParentOf(XMTreeNode folderNode, int rolesRootFolder) {
        // The walk starts at the node itself, so a node that is the role's root counts as its own
        // descendant. Each visited node is retyped as Asset, up to the match or the top.
        XMTreeNode tmpTreeNode = folderNode;
        // Walk up towards the root looking for the role's root folder
        while (tmpTreeNode != null) {
            // Mark the node as an asset node
            tmpTreeNode.setXMTreeNodeType(XMTreeNodeType.getTreeNodeType("Asset"));

            if (tmpTreeNode.getId() == rolesRootFolder) {
                return true;
            }
            tmpTreeNode = (XMTreeNode) tmpTreeNode.getParent();
        }
        return false;
    }

    @Override
    public String toString() {
        // For id 7 with names A and B this gives "roleCollection{7, A,B}".
        return "roleCollection{" + roleCollectionId + ", " + Joiner.on(',').join(rolesName) + "}";
    }

    @Override
    public Iterator<Role> iterator() {
        return getRoles().iterator();
    }

    @Override
    public StatementBundle save(Map parameters) {
        return null;
    }

    @Override
    public StatementBundle retrieve(Map parameters) {
        return null;
    }

    @Override
    public StatementBundle delete(Map parameters) {
        return null;
    }

    @Override
    public StatementBundle update(Map parameters) {
        return null;
    }

    @Override
    public List<Role> getListResult() {
        // Copies the cached list, so changes to the returned list do not reach the cache.
        return new ArrayList<Role>(roles.get());
    }

}
