/*
 * Fixed set of connectives (OR, AND) whose toString is the SQL keyword, with a label lookup used
 * when expressions are loaded.
 */
package se.c2.business.search;

import java.util.HashMap;
import java.util.Map;

public class CriteriaOperation {
	private final String operationlabel;
	/**
	 * Declared above OR and AND so the map already exists when their constructors register them.
	 */
	private static final Map<String, CriteriaOperation> operations = new HashMap<>(4);

	private CriteriaOperation(String op){
		this.operationlabel = op;
		operations.put(op, this);
	}

	public static final CriteriaOperation OR = new CriteriaOperation("OR");
	public static final CriteriaOperation AND = new CriteriaOperation("AND");
	

	@Override
	public String toString(){
		return this.operationlabel;
	}
	
	static CriteriaOperation get(String operationlabel){
		return operations.get(operationlabel);
	}
}
