/*
 * A persistent list of Operation objects. retrieve selects every Operation row, setRowSet turns
 * each row into a member, and save, delete and update merge each member's statement into one
 * bundle in list order. iterator and getListResult expose the members, the latter as a new list.
 */
package se.c2.business.operation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import se.c2.data.access.PersistentCollection;
import se.c2.data.access.RowSet;
import se.c2.data.access.StatementBundle;

public class OperationCollection implements Serializable, PersistentCollection<Operation> {

    private static final long serialVersionUID = 1L;

    /**
     * The list is never replaced; setRowSet appends, so loading into the same collection twice
     * doubles the entries.
     */
    private final List<Operation> operations;

    public OperationCollection() {
        operations = new ArrayList<>();
    }

    @Override
    public StatementBundle save() {
        StatementBundle query = new StatementBundle();
        // Iterating this goes through iterator(); an empty collection gives an empty bundle.
        for (Operation operation : this) {
            query.merge(operation.save());
            query.appendSql(";");
        }
        return query;
    }

    @Override
    public StatementBundle retrieve() {
        return new StatementBundle("SELECT name,operationId FROM Operation");
    }

    @Override
    public StatementBundle delete() {
        StatementBundle query = new StatementBundle();
        for (Operation operation : this) {
            query.merge(operation.delete());
            query.appendSql(";");
        }
        return query;
    }

    @Override
    public StatementBundle update() {
        StatementBundle query = new StatementBundle();
        for (Operation operation : this) {
            query.merge(operation.update());
        }
        return query;
    }

    @Override
    public void setRowSet(RowSet rowset) {
        if (rowset == null || rowset.isEmpty()) {
            return;
        }

        // Reads the row under the cursor before calling next, so the rowset must start on its
        // first row.
        while (rowset.hasNext()) {
            operations.add(new Operation((String) rowset.getElement("name"),
                    (Integer) rowset.getElement("operationId")));
            rowset.next();
        }
    }

    @Override
    public Iterator<Operation> iterator() {
        return operations.iterator();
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
    public List<Operation> getListResult() {
        // A new list, so callers can't add or remove members, though the Operation objects are
        // shared.
        return new ArrayList<>(operations);
    }
}
