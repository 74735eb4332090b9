/*
 * Collects CustomFieldCriteria built from submitted search values, together with an integer
 * connective, and allows iteration over them. The add overloads that take an id all go through the
 * list-and-operation form, which validates the values before building a criteria, so invalid input
 * is dropped silently. setSearchCustomFieldsCriteria adds a ready criteria without validation.
 */
package se.c2.business.search;

import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class CustomFieldCriteriaCollection implements Iterable<CustomFieldCriteria> {

	public int getConnective() {
		return this.connective;
	}

	public void setConnective(int con){
		this.connective = con;
	}



	private final Collection<CustomFieldCriteria> customFieldCriterias = new ArrayList<>();
	/**
	 * Only stored and returned here; no method in this class reads it.
	 */
	private int connective;

	public void setSearchCustomFieldsCriteria(CustomFieldCriteria cfc) {
		this.customFieldCriterias.add(cfc);
	}

	public void addSearchCustomFieldsCriteria(int customFieldId, List<String> allValues) {
		// A null operation lets the criteria pick the field type's default.
		this.addSearchCustomFieldsCriteria(customFieldId, allValues, null);
	}


	public void addSearchCustomFieldsCriteria(int customFieldId, String value) {
		final List<String> values = new ArrayList<>();
		values.add(value);
		this.addSearchCustomFieldsCriteria(customFieldId, values, null);
	}

	//values and operation selected
	public void addSearchCustomFieldsCriteria(int customFieldId, String value, String operationSelected) {
		final List<String> values = new ArrayList<>();
		values.add(value);
		this.addSearchCustomFieldsCriteria(customFieldId, values, operationSelected);
	}

	//values and operation selected
	public void addSearchCustomFieldsCriteria(int customFieldId, List<String> allValues, String operationSelected) {
		if (this.validateOperationValues(allValues, operationSelected)) {
			final CustomFieldCriteria cfc = new CustomFieldCriteria(customFieldId, allValues, operationSelected);
			this.customFieldCriterias.add(cfc);
		}
	}

	/**
	 * Rejects a null or empty list and any null or empty entry. For Between, it also rejects any
	 * value containing "null", such as "5|null".
	 */
	private boolean validateOperationValues(List<String> allValues, String operation) {
		if ((allValues == null) || (allValues.isEmpty()) )
		{
			return false;
		}

		for (final String value : allValues) {
			if (Strings.isNullOrEmpty(value) )
			{
				return false;
			}
			if ("Between".equals(operation) && value.contains("null"))
			{
				return false;
			}
		}
		return true;
	}

	public Collection<CustomFieldCriteria> getCFCriterias() {
		// Returns the live list, so callers' changes affect this collection.
		return this.customFieldCriterias;
	}

	@Override
	public Iterator<CustomFieldCriteria> iterator() {
		return this.customFieldCriterias.iterator();
	}

}
