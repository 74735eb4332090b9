/*
 * Contract for turning a numeric table id into a table name.
 */
package se.c2.business.entity.tree.dbimp;

public interface TreeDescriptor {

    String getTableName(int tableId);
}
