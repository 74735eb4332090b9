/*
 * Keeps the role-and-operation settings of one custom field in an ordered list. retrieve selects
 * the visible operation rows for the field id set through setCustomFieldId, and the broker passes
 * the rows to setRowSet, which turns each complete row into a CustomFieldOperation. save(Map)
 * inserts a link between an operation, a collection and a role, as CustomFieldManager.saveRelation
 * uses it. The other save, retrieve, delete and update variants return null.
 */
package se.c2.business.customfield;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import se.c2.AirportContext;
import se.c2.business.entity.user.role.Role;
import se.c2.data.access.PersistentCollection;
import se.c2.data.access.RowSet;
import se.c2.data.access.StatementBundle;

public class CustomFieldOperationCollection implements
        PersistentCollection<CustomFieldOperation>,
        Iterable<CustomFieldOperation> {

    /**
     * These are parameter keys shared with CustomFieldManager.saveRelation and read back by
     * save(Map).
     */
    public static final String COLLECTION_ID = "collectionId";
    public static final String OPERATION_ID = "operationId";
    public static final String ROLE_NAME = "role";

    public void setCustomFieldId(Integer id) {
        descriptorId = id;
    }

    public void setCustomFieldCollectionId(Integer id) {
        customFieldCollectionId = id;
    }

    public Integer getCustomFieldId() {
        return descriptorId;
    }

    public Integer getCustomFieldCollectionId() {
        return customFieldCollectionId;
    }

    private final List<CustomFieldOperation> descriptorOpCol = new ArrayList<>();
    private Integer descriptorId;
    private Integer customFieldCollectionId;

    public CustomFieldOperation getFirst() {
        // Throws IndexOutOfBoundsException when the list is empty.
        return descriptorOpCol.get(0);
    }

    public void addCustomFieldOperation(CustomFieldOperation descOperation) {
        descriptorOpCol.add(descOperation);
    }

    public int size() {
        return descriptorOpCol.size();
    }


    public Enumeration<CustomFieldOperation> elements() {
        return Collections.enumeration(descriptorOpCol);
    }

    public String getDefaultValue(Integer operationId, Role role) {

        CustomFieldOperation cfop = getCustomFieldOperation(role, operationId);

        return cfop == null ? null : cfop.getDefaultValue();
    }

    public CustomFieldOperation getCustomFieldOperation(Role role,
            Integer operationId) {

        // Entries with a null operation id or role are skipped. The first entry whose operation id
        // and role equal the arguments wins, comparing roles with Role.equals, and null is
        // returned when none match.
        for (CustomFieldOperation cfOp : descriptorOpCol) {

            if (cfOp.getOperationId() != null
                    && cfOp.getRole() != null
                    && cfOp.getOperationId().equals(operationId)
                    && cfOp.getRole().equals(role)) {

                return cfOp;
            }
        }

        return null;
    }

    @Override
    public StatementBundle retrieve() {
        StatementBundle result = new StatementBundle();
        // The field id is bound to customFieldId and "1" to visibility, so only visible rows come
        // back; descriptorId must be set with setCustomFieldId beforehand.
        result.appendSql("SELECT operationId,role,visibility FROM IndexOperation IO, CustomFieldCollection IC  WHERE IC.collectionId = IO.collectionId AND IC.customFieldId=? AND visibility = ?");
        result.addValue(descriptorId);
        result.addValue("1");
        return result;
    }

    @Override
    public StatementBundle save(Map parameters) {
        StatementBundle result = new StatementBundle();
        // The casts throw ClassCastException if the map holds other types, e.g. a Role object
        // under "role" instead of its name.
        Integer collId = (Integer) parameters.get("collectionId");
        Integer opId = (Integer) parameters.get("operationId");
        String roleName = (String) parameters.get("role");
        result.appendSql("INSERT INTO IndexOperation (operationId,collectionId,role) VALUES (?,?,?)");
        result.addValue(opId);
        result.addValue(collId);
        result.addValue(roleName);
        return result;
    }

    @Override
    public void setRowSet(RowSet rowset) {
        // A null or empty row set leaves the list unchanged; new rows are added after any entries
        // already present.
        if (rowset != null && !rowset.isEmpty()) {
            while (rowset.hasNext()) {
                Integer operationId = (Integer) rowset.getElement("operationId");
                String roleName = (String) rowset.getElement("role");
                String visibility = (String) rowset.getElement("visibility");
                // Rows with a null operation id, role or visibility are skipped.
                if (operationId != null && roleName != null
                        && visibility != null) {
                    // The stored role name is turned into a Role through the role manager of
                    // AirportContext.
                    CustomFieldOperation op = new CustomFieldOperation(
                            AirportContext.context().getRoleManager()
                                    .getRoleInstance(roleName), operationId);
                    // Only the string "1" means visible; any other value sets false.
                    op.setVisibility("1".equals(visibility));
                    addCustomFieldOperation(op);
                }
                rowset.next();
            }
        }
    }

    @Override
    public Iterator<CustomFieldOperation> iterator() {
        return descriptorOpCol.iterator();
    }

    @Override
    public StatementBundle save() {
        return null;
    }

    @Override
    public StatementBundle retrieve(Map parameters) {
        return null;
    }

    @Override
    public StatementBundle delete() {
        return null;
    }

    @Override
    public StatementBundle delete(Map parameters) {
        return null;
    }

    @Override
    public StatementBundle update() {
        return null;
    }

    @Override
    public StatementBundle update(Map parameters) {
        return null;
    }

    @Override
    public List<CustomFieldOperation> getListResult() {
        // Returns the backing list itself, so changes made through it change this collection.
        return descriptorOpCol;
    }
}
