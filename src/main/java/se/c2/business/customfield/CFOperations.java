package se.c2.business.customfield;

import java.util.List;

import se.c2.business.customfieldvalue.CustomFieldValue;
import se.c2.business.search.CustomFieldValueCriteria;

/**
 * Operations supported by CustomFields, and representations.
 */
public interface CFOperations {

	/**
	 * These strings are the operator names each method below expects; SMALLER_OR_EQUAL is
	 * "SmallerEqual" and LIKE is lower case, so callers must use the constants rather than retype
	 * the names.
	 */
	public final String SMALLER = "Smaller";
	public final String GREATER_OR_EQUAL = "GreaterOrEqual";
	public final String GREATER = "Greater";
	public final String SMALLER_OR_EQUAL = "SmallerEqual";
	public final String LIKE = "like";
	public final String BETWEEN = "Between";
	public final String EQUALS = "Equals";
	public final String NOT_EQUALS = "NotEquals";

	/**
	 * @return The supported operations for the CustomField enabled for
	 *         operating with these.
	 */
	public abstract List<String> getSupportedOperations();

	/**
	 * The operator parameter must be set to 'Equals' for the filter to work
	 * properly.
	 * 
	 * @param customFieldValue
	 * @return a CustomFieldValueCriteria for a search.
	 */
	public abstract CustomFieldValueCriteria equals(
			final CustomFieldValue customFieldValue);

	/**
	 * The operator parameter must be set to 'Greater' for the filter to work
	 * properly.
	 * 
	 * @param customFieldValue
	 * @return a CustomFieldValueCriteria for a search.
	 */
	public abstract CustomFieldValueCriteria greater(
			final CustomFieldValue customFieldValue);

	/**
	 * The operator parameter must be set to 'NotEquals' for the filter to work
	 * properly.
	 * 
	 * @param customFieldValue
	 * @return a CustomFieldValueCriteria for a search.
	 */
	public abstract CustomFieldValueCriteria notEquals(
			final CustomFieldValue customFieldValue);

	/**
	 * The operator parameter must be set to 'GreaterOrEqual' for the filter to
	 * work properly.
	 * 
	 * @param customFieldValue
	 * @return a CustomFieldValueCriteria for a search.
	 */
	public abstract CustomFieldValueCriteria greaterOrEqual(
			final CustomFieldValue customFieldValue);

	/**
	 * The operator parameter must be set to 'Smaller' for the filter to work
	 * properly.
	 * 
	 * @param customFieldValue
	 * @return a CustomFieldValueCriteria for a search.
	 */
	public abstract CustomFieldValueCriteria smaller(
			final CustomFieldValue customFieldValue);

	/**
	 * The operator parameter must be set to 'SmallerEqual' for the filter to
	 * work properly.
	 * 
	 * @param customFieldValue
	 * @return a CustomFieldValueCriteria for a search.
	 */
	public abstract CustomFieldValueCriteria smallerOrEqual(
			final CustomFieldValue customFieldValue);

	/**
	 * The operator parameter must be set to 'Between' for the filter to work
	 * properly.
	 * 
	 * @param customFieldValueFrom
	 * @param customFieldValueTo
	 * @return a CustomFieldValueCriteria for a search.
	 */
	public abstract CustomFieldValueCriteria between(
			final CustomFieldValue customFieldValueFrom,
			final CustomFieldValue customFieldValueTo);

	/**
	 * The operator parameter must be set to 'like' for the filter to work
	 * properly.
	 * 
	 * @param customFieldValue
	 * @return a CustomFieldValueCriteria for a search.
	 */
	public abstract CustomFieldValueCriteria like(
			final CustomFieldValue customFieldValue);

}
