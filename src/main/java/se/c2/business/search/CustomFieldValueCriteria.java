package se.c2.business.search;

import java.io.Serializable;

/**
 * The FROM and WHERE parts with which a custom field value takes part in a search.
 * Without a FROM or with an empty WHERE there is no condition.
 */
public class CustomFieldValueCriteria implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String from;
	private final String where;

	public CustomFieldValueCriteria(String from, String where) {
		this.from = from;
		this.where = where;
	}

	public String getFrom() {
		return from;
	}

	public String getWhere() {
		return where;
	}

	public boolean isSet() {
		// Only where is checked for blanks: an empty from with a where still counts as set, a
		// where of spaces does not.
		return from != null && where != null && !where.trim().isEmpty();
	}
}
