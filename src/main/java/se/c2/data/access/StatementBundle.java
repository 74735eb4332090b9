package se.c2.data.access;

import com.google.common.base.Joiner;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * SQL text plus positional values; value order must match the '?' order in the SQL.
 */
public class StatementBundle {

    private StringBuilder sqlStatement;

    /**
     * Final, so it is never null; the toString null check cannot trigger.
     */
    private final List values;

    public static StatementBundle query(String sql) {
        return new StatementBundle(sql);
    }

    public StatementBundle withParameters(Object... values) {
        addValues(Arrays.asList(values));
        return this;
    }

    /**
     * Default object initialization
     */
    public StatementBundle() {
        sqlStatement = new StringBuilder();
        values = new ArrayList();
    }

    /**
     * Creates a bundle for the given SQL statement.
     *
     * @param sql The initial SQL statement.
     */
    public StatementBundle(String sql) {
        sqlStatement = new StringBuilder(sql);
        values = new ArrayList();
    }

    /**
     * Append this pieace of SQL to the main SQL Statement
     *
     * @param sql
     */
    public void appendSql(String sql) {
        this.sqlStatement.append(sql);
    }

    /**
     * Add a value to the parameters of this SQL statement
     *
     * @param object
     */
    public void addValue(Object object) {
        values.add(object);
    }

    /**
     *
     * Adds a list of values to the bundle
     *
     * @param values a list of values
     *
     */
    public void addValues(List<Object> values) {
        this.values.addAll(values);
    }

    /**
     *
     * Checks if both SQL statement and parameters are empty
     *
     * @return a boolean value, TRUE if both SQL statement and parameters are empty; otherwise FALSE.
     */
    public boolean isEmpty() {
        // Empty only when both the SQL text and value list are empty.
        return sqlStatement.length() != 0 ? false : values.isEmpty();
    }

    /**
     * Appends the SQL and values of the given bundle to this one.
     *
     * @param stmt
     */
    public void merge(StatementBundle stmt) {
        // Values are appended after this bundle's, keeping placement order once SQL is
        // concatenated.
        this.sqlStatement.append(stmt.sqlStatement);
        this.values.addAll(stmt.values);
    }

    public String getSQL() {
        return sqlStatement.toString();
    }

    /**
     * Prepares the SQL statement on the connection and binds the values in order.
     *
     * @param connection
     * @return the prepared statement
     * @throws java.sql.SQLException
     */
    public PreparedStatement getPreparedStatement(Connection connection) throws SQLException {
        PreparedStatement stmt = connection.prepareStatement(sqlStatement.toString());
        int index = 1;
        for (Object valueObj : values) {
            // Null values are bound as CHAR nulls since their type is unknown.
            if (valueObj == null) {
                stmt.setNull(index++, Types.CHAR);
            } else {
                stmt.setObject(index++, valueObj);
            }
        }
        return stmt;
    }

    /**
     * Returns a string representation of this object.
     */
    @Override
    public String toString() {

        StringBuilder bundleString = new StringBuilder();
        bundleString.append("Sql ").append("[").append(sqlStatement.toString()).append("]");

        if (values != null) {
            // Null values are left out of the printed list, so positions may not line up.
            bundleString.append(", Values ").append("[").append(Joiner.on(",").skipNulls().join(values)).append("]");
        }

        return bundleString.toString();
    }

    /**
     * @return the sqlStatement
     */
    public StringBuilder getSqlStatement() {
        // Returns the live builder; changes affect this bundle.
        return sqlStatement;
    }

    /**
     * @param sqlStatement the sqlStatement to set
     */
    public void setSqlStatement(StringBuilder sqlStatement) {
        this.sqlStatement = sqlStatement;
    }

    @Override
    public int hashCode() {
        int hash = 7;
        hash = 17 * hash + Objects.hashCode(this.sqlStatement);
        hash = 17 * hash + Objects.hashCode(this.values);
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final StatementBundle other = (StatementBundle) obj;
        // StringBuilder has no content equality, so two bundles are equal only when they share the
        // same builder instance.
        if (!Objects.equals(this.sqlStatement, other.sqlStatement)) {
            return false;
        }
        return Objects.equals(this.values, other.values);
    }
}
