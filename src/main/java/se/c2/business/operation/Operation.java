/*
 * A named operation keyed by an integer id and stored in the Operation table. The no-argument CRUD
 * methods only build parameterised StatementBundles for a caller to run, and setRowSet copies a
 * retrieved row back into the fields; the Map-based variants return null.
 */
package se.c2.business.operation;

import java.io.Serializable;
import java.util.Map;

import se.c2.data.access.PersistentObject;
import se.c2.data.access.RowSet;
import se.c2.data.access.StatementBundle;

public class Operation implements Serializable, PersistentObject {

    private String name;
    private int operationId;

    /**
     * Package-private, so instances come from this package, e.g. OperationCollection building them
     * from rows.
     */
    Operation(String name, int operationId) {
        this.name = name;
        this.operationId = operationId;
    }

    public String getName() {
        return name;
    }

    public int getOperationId() {
        return operationId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOperationId(int operationId) {
        this.operationId = operationId;
    }

    @Override
    public StatementBundle save() {
        return StatementBundle.query("INSERT INTO Operation (name,operationId) VALUES (?,?);")
                .withParameters(name, operationId);
    }

    @Override
    public StatementBundle retrieve() {
        // Keyed on operationId, so the id must be set before retrieving; setRowSet then overwrites
        // both fields.
        return StatementBundle.query("SELECT name,operationId FROM Operation WHERE operationId=?;")
                .withParameters(operationId);
    }

    @Override
    public StatementBundle delete() {
        return StatementBundle.query("DELETE FROM [Operation] WHERE operationId=?;").withParameters(operationId);
    }

    @Override
    public StatementBundle update() {
        // Only the name changes; the id is the match key and cannot be changed through update.
        return StatementBundle.query("UPDATE Operation SET name=? WHERE operationId=?;")
                .withParameters(name, operationId);
    }

    @Override
    public void setRowSet(RowSet rowset) {
        // A null or empty rowset leaves the current name and id untouched.
        if (rowset == null || rowset.isEmpty()) {
            return;
        }

        name = (String) rowset.getElement("name");
        operationId = (Integer) rowset.getElement("operationId");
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
}
