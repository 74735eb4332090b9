/*
 * Maps a RoleAccess to rows of the RoleAccess table, each row pairing a role id with a criteria
 * id. Each method only builds parameterized statements for a caller to run. save() writes one row
 * per CF filter plus one for the folder criteria, and retrieve() and delete() select or remove
 * every row of the role. update() chains delete and save so the stored rows are replaced.
 * setRowSet() turns fetched rows back into the wrapped RoleAccess, splitting the folder criteria
 * from the other filters.
 */
package se.c2.business.entity.permissions;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Map;

import se.c2.business.search.Criteria;
import se.c2.business.search.FoldersCriteria;
import se.c2.data.access.PersistentObject;
import se.c2.data.access.RowSet;
import se.c2.data.access.StatementBundle;


class dbRoleAccess implements PersistentObject {

    private static final String ROLE_ACCESS_T = "RoleAccess";
    private static final String ROLE_ID_F     = "roleId";
    private static final String CRITERIA_ID_F = "criteriaId";
    private static final String ALL_FIELDS    = ROLE_ID_F + ',' + CRITERIA_ID_F;

    /**
     * The wrapped entity: every statement reads its role id, and setRowSet() writes the results
     * back into it.
     */
    private final RoleAccess roleAccess;

    dbRoleAccess(RoleAccess myRole) {
        this.roleAccess = myRole;
    }

    @Override
    public StatementBundle save() {
        StatementBundle stmt = new StatementBundle();

        String result="";
        // Writes one insert per CF filter, then one more for the folder criteria, all in
        // a single bundle; values are added in the order of the placeholders.
        if (roleAccess.getCfFilters() != null) {
            for (Criteria item : roleAccess.getCfFilters()) {
                int critId = item.getCriteriaId();
                stmt.appendSql("INSERT INTO RoleAccess(roleId,criteriaId) VALUES (?,?); ");
                stmt.addValue(roleAccess.getRole().getId());
                stmt.addValue(critId);
            }
        }
        if (roleAccess.getFolderCriteria() != null) {
            // The folder criteria is stored as an ordinary row, so on reload setRowSet() can tell
            // it apart only by its Java type, not by any column.
            stmt.appendSql("INSERT INTO RoleAccess(roleId,criteriaId) VALUES (?,?); ");
            stmt.addValue(roleAccess.getRole().getId());
            stmt.addValue(roleAccess.getFolderCriteria().getCriteriaId());
        }
        System.out.println("save() -- " + stmt.getSQL());
        return stmt;
    }

    @Override
    public StatementBundle save(Map parameters) {
        return null;
    }

    @Override
    public StatementBundle retrieve() {
        StatementBundle stmt = new StatementBundle();
        stmt.appendSql("SELECT " + ALL_FIELDS + " FROM " + ROLE_ACCESS_T
                + " WHERE " + ROLE_ID_F + " = ?");
        stmt.addValue(roleAccess.getRole().getId());

        return stmt;
    }

    @Override
    public StatementBundle retrieve(Map parameters) {
        // Builds the same query as retrieve(); the map is not read.
        StatementBundle stmt = new StatementBundle();
        stmt.appendSql("SELECT " + ALL_FIELDS + " FROM " + ROLE_ACCESS_T
                + " WHERE " + ROLE_ID_F + " = ?");
        stmt.addValue(roleAccess.getRole().getId());

        return stmt;
    }

    @Override
    public StatementBundle delete() {
        StatementBundle stmt = new StatementBundle();
        stmt.appendSql(" DELETE FROM RoleAccess WHERE " + ROLE_ID_F + "=?");
        stmt.addValue(roleAccess.getRole().getId());
        return stmt;
    }

    @Override
    public StatementBundle delete(Map parameters) {
        return null;
    }

    @Override
    public StatementBundle update() {
        // The delete comes first so that the inserts from save() replace the old rows instead of
        // adding to them; e.g. filters 3 and 5 plus folder criteria 9 give one delete and three
        // inserts for the role.
        StatementBundle stmt = delete();
        stmt.merge(save());
        return stmt;
    }

    @Override
    public StatementBundle update(Map parameters) {

        return null;
    }

    @Override
    public void setRowSet(RowSet rowset) {
        // Both are reset before reading, so an empty row set leaves no folder criteria and an
        // empty filter list.
        roleAccess.setFolderCriteria(null);
        roleAccess.setCfFilters(new ArrayList<Criteria>(rowset.rowsCount()));

        while (rowset.hasNext()) {

            Integer roleId = (Integer) rowset.getElement(ROLE_ID_F);
            Integer criteriaId = (Integer) rowset.getElement(CRITERIA_ID_F);

                Criteria criteria = Criteria.getCriteria(criteriaId);
                // If several rows resolve to FoldersCriteria, the last one read is kept.
                if (criteria instanceof FoldersCriteria) {
                    roleAccess.setFolderCriteria((FoldersCriteria) criteria);
                    try {
                        // Loads the folder criteria's own details; an SQLException here is ignored
                        // and the criteria is kept as Criteria.getCriteria returned it.
                        roleAccess.getFolderCriteria().retrieveMeDB(null);
                    } catch (SQLException ignored) {
                    }
                } else {
                    roleAccess.getCfFilters().add(criteria);
                }

            rowset.next();
        }
    }


}
