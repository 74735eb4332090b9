package se.c2.data.access;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * Holds the relations and parameters of a query criteria, which can be turned into a
 * language specific form.
 * </p>
 */
public class Criteria {

    /**
     * Key name callers can use for a new criteria.
     */
    public static final String NEW_CRITERIA = "NewCriteria";

    private final List<String> relations = new ArrayList<String>();
    
    private final Map<String, Object> params = new HashMap<String, Object>();

    /**
     * Adds a relation to the criteria
     *
     * @param relation
     */
    public void setRelation(String relation) {
        // Relations are kept in insertion order and may repeat.
        relations.add(relation);
    }

    protected List<String> getRelations() {
        return this.relations;
    }

    /**
     * A repeated name replaces the earlier value.
     */
    public void put(String name, Object value) {
    	params.put(name, value);
    }

    protected Map<String, Object> getParameters() {
    	return params;
    }
    
    /**
     * Returns an SQL form of this criteria, whatever type is given.
     */
   public Object getSpecificLanguage(String type) {
       return new SQLCriteria(this);
   }

	
}
