package se.c2.data.access;

import com.google.common.base.Joiner;

/**
 * SQL view over a Criteria's relations and parameters.
 */
public class SQLCriteria {

    private final Criteria criteria;
    
    public static final String SQL = "SQL";

    /**
     * Constructs a new SQLCriteria for creating SQL queries
     * from the plain text criteria.
     * 
     * @param criteria
     */
    public SQLCriteria(Criteria criteria) {
        this.criteria = criteria;
    }

    public String from() {
        // Relations joined by commas, nulls skipped, e.g. "a,b".
        return Joiner.on(',').skipNulls().join(criteria.getRelations());
    }

    public String where() {
        // Parameters as "name = value" joined by " AND "; values are written as text, not bound,
        // and order follows the HashMap.
        return Joiner.on(" AND ").withKeyValueSeparator(" = ").join(criteria.getParameters());
    }

}
