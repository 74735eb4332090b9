package se.c2.business.entity.user.role;

import com.google.common.base.Function;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.c2.AirportContext;
import se.c2.business.customfield.CustomField;
import se.c2.business.customfield.CustomFieldCollection;
import se.c2.business.customfield.CustomFieldManager;
import se.c2.business.entity.permissions.Action;
import se.c2.business.entity.permissions.ActionCollection;
import se.c2.business.permissions.PermissionsFacade;
import se.c2.data.access.RowSet;
import se.c2.data.access.StatementBundle;
import se.c2.exceptions.user.FatalRoleException;
import se.c2.exceptions.user.RoleException;
import se.c2.util.resources.RM;

/**
 * The role manager class for the engine. Responsible for supplying methods for manipulating both roles and permissions.
 * @see Role
 * @see Action
 */
public class RoleManager {

    private final static Logger logger = LoggerFactory.getLogger(RoleManager.class);

    /**
     * Creates a new role with the given actions and adds it to the engine role collection.
     * @throws RoleException
     */
    public static Role saveRoleCollection(List<Action> actions, String name) throws RoleException {
        // The role row is saved before it is added to the collection, so a failed collection
        // update leaves the role stored but not listed.
        Role newRole = AirportContext.context().getRoleManager().createNewRole(name, actions);
        //Add the newly created role to the role collection
        RoleCollection roleColle = RoleCollection.getInstance(RoleCollection.ENGINE_ROLES);
        roleColle.add(newRole);
        try {
            //store this entry
            AirportContext.context().getBroker().updateObject(roleColle, null);
        } catch (SQLException ex) {
            //something wrong
            ex.printStackTrace();
        }
        //return a new role instance
        return newRole;
    }
    
    /**
     * An empty id collection returns null, and nothing is saved.
     */
    public static CustomFieldCollection createCollection(Role role, String actionName, Collection<Integer> customFieldIds, String language) throws SQLException {
        if (customFieldIds.isEmpty())
            return null;
        
        CustomFieldCollection cfc = new CustomFieldCollection();
        cfc.setName("");
        cfc.setType("none");
        cfc.setLanguage(language);
        cfc.setVisiblity(true);
        
        for (Integer id : customFieldIds) {
            CustomField cf = CustomField.getInstance(id);
            cfc.addCustomField(cf);
        }
        // The id is created only after all fields are added, and before the save that needs it.
        cfc.createMyId();
        
        AirportContext.context().getBroker().saveObject(cfc, null);
        
        // The relation is stored under the role name, not the role id.
        CustomFieldManager.saveRelation(PermissionsFacade.mapActionToOperationId(actionName), cfc.getCollectionId(), role.getName());
        
        return cfc;
    }
    
    /**
     * This field holds the last query result, so instances are not safe to share between threads.
     */
    private RowSet result = null;

    public RoleManager() {
    }

    /**
     * Get the rolls root folder.
     */
    public int getFolderRoot(int roleid) {

        // Zero is returned when there is no row or the query fails; -1 is returned when the path
        // does not parse as an integer.
        int folderRoot = 0;
        try {
            StatementBundle statement = new StatementBundle("SELECT SearchFolders.treePath as id FROM RoleAccess INNER JOIN SearchFolders ON RoleAccess.criteriaId = SearchFolders.searchId WHERE (RoleAccess.roleId=?)");
            statement.addValue(roleid);
            result = AirportContext.context().getBroker().executeRetrieveQuery(statement);
        } catch (Exception ex) {
            logger.error("Unable to retrieve root folder.", ex);
        }

        try {
            if (result != null && !result.isEmpty() && result.hasNext()) {
                // Only the first row is read, and the whole tree path must be a plain integer.
                String tmpFolderRoot = result.getElement("id").toString();
                folderRoot = Integer.parseInt(tmpFolderRoot);
                result.next();
            }

            return folderRoot;
        } catch (NumberFormatException e) {
            logger.error("Unable to parse root folder.", e);
            return -1;
        }
    }

    /**
     * Check whether a role exist.
     * @param roleName
     * @return
     * @throws se.c2.exceptions.user.FatalRoleException
     */
    private boolean existRole(String roleName) throws FatalRoleException {
        // SELECT TOP 1 is SQL Server syntax, so this query ties the method to that database.
        StatementBundle query = new StatementBundle("SELECT TOP 1 * FROM Roles WHERE name=?");
        query.addValue(roleName);

        return !AirportContext.context().getBroker().executeRetrieveQuery(query).isEmpty();
    }

    public void deleteRole(String oldRoleName) throws RoleException {
        if (!existRole(oldRoleName)) {
            throw new RoleException("roleNotExist");
        }

        Role role = getRoleInstance(oldRoleName);

        try {
            AirportContext.context().getBroker().deleteObject(role, null);
        } catch (SQLException sql) {
            throw new FatalRoleException("unknownError", sql);
        }
    }

    /**
     * Creates a new role. The name of the role must not have been used.
     * @param newRoleName The name of the new role.
     * @param actions
     * @return The newly created role.
     * @throws RoleException
     */
    public Role createNewRole(String newRoleName, List<Action> actions) throws RoleException {
        if (existRole(newRoleName)) {
            throw new RoleException("roleAlreadyExists");
        }

        try {
            Role role = new Role(newRoleName, actions);
            AirportContext.context().getBroker().saveObject(role, null);

            return role;
        } catch (SQLException sql) {
            throw new FatalRoleException("unknownError", sql);
        }
    }

    public Role updateRole(Role role, List<Action> actions) {
        // This call can throw RoleException; when the role is missing, the new role is created
        // from the given action list.
        if (!existRole(role.getName())) {
            // Role does not exists, create a new one
            return createNewRole(role.getName(), actions);
        }

        // The existing id is reused, so the superclass update writes to the same action
        // collection.
        final Role updatedRole = new Role(role.getName(), role.getId(), actions);
        try {
            AirportContext.context().getBroker().updateObject(updatedRole, null);

            return updatedRole;
        } catch (SQLException sql) {
            throw new FatalRoleException("unknownError", sql);
        }
    }

    public static List<Role> getAllRoles() throws FatalRoleException {
        final RoleCollection roleColl = RoleCollection.getEngineRoles();
        return roleColl.getRoles();
    }

    /**
     * Loads the actions of the role from its action collection.
     * @param role The role to load the actions for.
     */
    static void loadActions(Role role) throws SQLException {
        final ActionCollection roleActions = new ActionCollection(role.getCollectionId());

        AirportContext.context().getBroker().retrieveObject(roleActions, null);
        role.setActions(roleActions.getActionCollection());
    }

    /**
     * Returns an instance of the role corresponding to the roleName.
     * @param roleName The roleName corresponding to the role.
     * @return The role corresponding to the roleName.
     * @throws se.c2.exceptions.user.FatalRoleException
     */
    public Role getRoleInstance(String roleName) throws FatalRoleException {
        // This is a placeholder filled in by the row set; if no row matches, it comes back with an
        // empty name and id -1.
        Role role = new Role("", -1, new ArrayList<Action>(1));

        try {
            Map param = new HashMap(1);
            param.put(Role.BY_ROLE_NAME, roleName);

            AirportContext.context().getBroker().retrieveObject(role, param);

            return role;
        } catch (SQLException sql) {
            throw new FatalRoleException("unknownError", sql);
        }
    }
        
    /**
     * Retrieves a list of roles that have the requested action.
     * @param actionName
     * @return Role list containing the roles that are allowed to perform the action.
     *  Returns an empty list if no roles are allowed to perform the action.
     * @throws RoleException
     */
    public static List<Role> getRoles(String actionName) throws RoleException {
        final List<Role> roles = RoleManager.getAllRoles();
        final List<Role> resultRoles = new ArrayList<Role>();

        logger.debug("Role:GetRoles [ActionName] = " + actionName);

        for (Role role : roles) {
            if (role.isSubAction(actionName)) {
                resultRoles.add(role);
            }
            // The action check runs a second time here, just to build the log line.
            logger.debug("Role:GetRoles [Role] = " + role.getName() + " [Action permission] = " + role.isSubAction(actionName));
        }

        return resultRoles;
    }

    public boolean isChildRole(String role) {
        // The setting is a comma-separated list, and each entry is trimmed; an empty setting
        // matches only an empty role name.
        String childRoles = RM.getString("UserFamilySupport", "childRoles", "");
        String[] roles = childRoles.split(",");

        for (String childRole : roles) {
            if (role.equals(childRole.trim())) {
                return true;
            }
        }
        return false;
    }

    public void storeCollection(RoleCollection roleCollection) throws FatalRoleException {
        try {
            AirportContext.context().getBroker().saveObject(roleCollection, null);
        } catch (SQLException e) {
            // The SQL cause is not passed on to the thrown exception.
            throw new FatalRoleException("unknownError");
        }
    }

    /**
     * Get the role collection with the selected id. If no role collection with that id was found an empty one will be created and returned.
     * @param collectionId
     * @return
     */
    public static RoleCollection getInstance(int collectionId) {
        try {
            RoleCollection roleCollection = new RoleCollection(collectionId);
            int result = AirportContext.context().getBroker().retrieveObject(roleCollection, null);

            // Any count other than exactly 1 gives a fresh collection with a new registry id
            // instead of the requested id.
            if (result == 1) {
                return roleCollection;
            }
            return new RoleCollection();
        } catch (SQLException sqle) {
            logger.error("RoleCollection.getInstance(collectionId)" + sqle);
            return new RoleCollection(); // Return an empty collection
        }
    }    

    public static Function<String, Role> roleNameToRole() {
        return new Function<String, Role>() {
            @Override
            public Role apply(@Nonnull final String value) {
                // The name is trimmed before lookup, and the value must not be null.
                return AirportContext.context().getRoleManager().getRoleInstance(value.trim());
            }
        };
    }
}
