/*
 * Models a named role as an action collection whose id doubles as the role id, and builds the SQL
 * statement bundles that read, insert, update and delete it in the Roles table. Each write
 * statement first emits the Roles part and then merges the parent's bundle, so role and action
 * rows travel together. When a row set arrives, setRowSet copies the id and name and then asks
 * RoleManager.loadActions to fill the actions for that same id. Equality and hashing use the name
 * alone, and the permission checks ask the inherited isSubAction for fixed action names.
 */
package se.c2.business.entity.user.role;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.c2.business.entity.permissions.Action;
import se.c2.business.entity.permissions.ActionCollection;
import se.c2.data.access.PersistentObject;
import se.c2.data.access.RowSet;
import se.c2.data.access.StatementBundle;

public class Role extends ActionCollection implements PersistentObject, Serializable {

    private String name;
    private int id;
    private static Logger logger = LoggerFactory.getLogger(Role.class);
    /**
     * Package-visible key that RoleManager.getRoleInstance puts in the parameter map to select the
     * lookup by name in retrieve(Map).
     */
    static final String BY_ROLE_NAME = "byRoleName";

    private final static String ROLE_ID = "roleId";
    private final static String ROLE_NAME = "name";
    private final static String ROLE_TABLE = "Roles";
    private final static String USER_ROLE = "UserRole";
    private final static String RETRIEVE_ALL = "retrieve_all";
    private static String BY_USERID_CRITERIA = "BY_USERID_CRITERIA";

    /**
     * Starts with no actions; both the role id and the inherited collection id are roleId.
     */
    public Role(String roleName, int roleId) {
        super(roleId, Collections.<Action>emptyList());
        this.id = roleId;
        this.name = roleName;
    }

    /**
     * The id is read back from the parent after construction so that it always matches the
     * collection id.
     */
    Role(String roleName, int roleId, List<Action> actions) {
        super(roleId, actions);

        this.id = getCollectionId();
        this.name = roleName;
    }

    /**
     * No id is passed, so the role id is whatever collection id the parent assigns.
     */
    Role(String roleName, List<Action> actions) {
        super(actions);

        this.id = getCollectionId();
        this.name = roleName;
    }

    public int getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public StatementBundle retrieve(Map parameters) {
        StatementBundle stmt = new StatementBundle();

        if (parameters.containsKey(Role.BY_ROLE_NAME)) {
            String roleName = (String) parameters.get(Role.BY_ROLE_NAME);
            stmt.appendSql("SELECT R.roleId, R.name FROM " + Role.ROLE_TABLE + " R where name=?");
            stmt.addValue(roleName);

            return stmt;
        } else if (parameters.containsKey(BY_USERID_CRITERIA)) {
            // The bound login comes from a separate "login" entry, not from the value under the
            // criteria key.
            String loginName = (String) parameters.get("login");
            String select = "SELECT " + Role.ROLE_ID + " ," + Role.ROLE_NAME;
            String from = " FROM " + Role.ROLE_TABLE + "," + Role.USER_ROLE;
            String where = " WHERE login= ?";
            stmt.appendSql(select + from + where);
            stmt.addValue(loginName);
            return stmt;
        } else if (parameters.containsKey(Role.RETRIEVE_ALL)) {
            // The outer join keeps roles that have no action rows.
            stmt.appendSql("SELECT * FROM " + Role.ROLE_TABLE + " R LEFT OUTER JOIN ActionCollection AC  ON R.roleId = AC.collectionId");

            return stmt;
        }

        // Should not happend
        return null;
    }

    @Override
    public StatementBundle retrieve() {
        StatementBundle stmt = new StatementBundle();

        // The inner join returns nothing for a role without action collection rows.
        stmt.appendSql("SELECT roleId ,name, actionId, collectionId FROM " + Role.ROLE_TABLE + " R, ActionCollection AC" + " WHERE R.roleId=? AND R.roleId = AC.collectionId");
        stmt.addValue(this.id);

        return stmt;
    }

    @Override
    public StatementBundle save() {
        StatementBundle stmt = new StatementBundle();

        stmt.appendSql("INSERT INTO " + Role.ROLE_TABLE + "(" + Role.ROLE_ID);
        StatementBundle stmt2 = new StatementBundle();
        stmt2.appendSql(") VALUES (?");
        stmt2.addValue(this.id);

        if (this.name != null) {
            stmt.appendSql("," + Role.ROLE_NAME);
            stmt2.appendSql(",?");
            stmt2.addValue(this.name);
        }

        stmt2.appendSql("); ");
        stmt.merge(stmt2);

        stmt.merge(super.save());

        return stmt;
    }

    @Override
    public StatementBundle update() {
        StatementBundle stmt = new StatementBundle();
        stmt.appendSql("UPDATE " + ROLE_TABLE + " SET ");

        StatementBundle stmt2 = new StatementBundle();
        stmt2.appendSql(" WHERE " + ROLE_ID + "=?");
        stmt2.addValue(this.id);

        // The name value is added before the id, which matches the placeholder order: name=? comes
        // before WHERE roleId=?.
        if (this.name != null) {
            stmt.appendSql(ROLE_NAME + "=? ");
            stmt.addValue(this.name);
        }

        stmt.merge(stmt2);

        stmt.merge(super.update());

        return stmt;
    }

    @Override
    public StatementBundle delete() {
        StatementBundle stmt = new StatementBundle();
        stmt.appendSql("DELETE " + Role.ROLE_TABLE + " WHERE " + Role.ROLE_ID + " = ?;");
        stmt.addValue(id);

        stmt.merge(super.delete());
        return stmt;
    }

    @Override
    public void setRowSet(RowSet rowset) {
        // Fields change only when the row carries both a role id and a name. Setting the
        // collection id as well makes loadActions read the actions for this role. A failed load is
        // only logged, so the actions remain as they were.
        if ((rowset != null) && (!rowset.isEmpty())) {
            Integer dbRoleId = (Integer) rowset.getElement(ROLE_ID);
            String roleName = (String) rowset.getElement(ROLE_NAME);

            if ((dbRoleId != null) && (roleName != null)) {
                id = dbRoleId.intValue();
                setCollectionId(dbRoleId.intValue());
                setName(roleName);
                try {
                    RoleManager.loadActions(this);
                } catch (SQLException ex) {
                    logger.error("", ex);
                }
            }
        }
    }

    /**
     * Checks if two roles are equal. Two roles are equals iff they have the same name
     * @param otherRole A role to compare with.
     * @return true iff both roles have the same name
     */
    @Override
    public boolean equals(Object otherRole) {
        if (otherRole == this) {
            return true;
        }

        if (!(otherRole instanceof Role)) {
            return false;
        }

        Role oRole = (Role) otherRole;
        // The id and the actions are ignored, so two Role objects with the same name are equal.
        return name.equals(oRole.getName());
    }

    /**
     * Create a hashCode based on the name of the object.
     * @return this role's hashCode
     */
    @Override
    public int hashCode() {
        int result = 17;
        // Matches equals by hashing only the name. A null name gives 17*37 = 629.
        result = 37 * result + (this.name == null ? 0 : name.hashCode());

        return result;
    }

    public Object getValue() {
        return this.name;
    }

    public boolean isAdmin() {
        return isSubAction("ENGINE.ROLEDETAILS.ADMIN");
    }

    public boolean isGuest() {
        // Exact, case-sensitive comparison with "GUEST".
        return name.compareTo("GUEST") == 0;
    }

    public boolean isCMAdmin() {
        return isSubAction("ENGINE.ROLEDETAILS.BAADMIN");
    }

    public boolean hasPresistentSelection() {
        return isSubAction("ENGINE.SELECTION.SAVE");
    }

    @Override
    public String toString() {
        return "Role{"
                + "name=" + name
                + ", id=" + id + '}';
    }

}
