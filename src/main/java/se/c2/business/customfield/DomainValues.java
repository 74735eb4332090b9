package se.c2.business.customfield;

import java.util.Enumeration;
import java.util.List;
import java.util.Map;

import se.c2.data.access.PersistentObject;

/**
 * The value set of a domain custom field; implementations are made by reflection and need a public
 * no-arg constructor.
 */
public interface DomainValues extends PersistentObject {

	public static final String INVALID_CODE = "-1";
	/**
	 * Keys for the filter map in loadValues, giving the start and end character of an interval.
	 */
	public static final String CRITERIA_FROM_CHAR = "fromChar";
	public static final String CRITERIA_TO_CHAR = "toChar";
	public static final String DOMAIN_VALUE_UPDATED = "DomainValuesUpdated";

	public Integer getCustomFieldId();

	public void setCustomFieldId(Integer customFieldId);

	/**
	 * Load the elements from the DB that have this language code
	 * @param language
	 */
	public void loadValues(String language);

	/**
	 * load values from the domain according to the filter criteria
	 * @param language
	 * @param filterCriteria
	 */
	public void loadValues(String language, @SuppressWarnings("rawtypes") Map filterCriteria);

	/**
	 * Sets the values of the domain
	 * @param value
	 */
	public void setValue(String value);
	
	/**
	 * Sets the values of the domain
	 * @param values
	 */
	public void setValues(List<String> values);

	/**
	 * Returns a domain element from the code and language
	 * @param code
	 * @param language
	 * @return
	 */
	public DomainElement getElementFromCode(String code, String language);

	/**
	 * Returns a list of domain elements from the codes and language
	 * @param codes
	 * @param language
	 * @return
	 */
	public List<? extends DomainElement> getElementsFromCodes(List<String> codes, String language);

	/**
	 * Initialize a domain with the list of values identified by the list of codes received as parameter
	 * @param customFieldId
	 * @param codes
	 * @param language
	 * @return
	 */
	public DomainValues getInstance(int customFieldId, List<String> codes, String language);

	/**
	 * adds a value indexed by code to the domain val
	 * @param code
	 * @param label 
	 * @param language
	 */
	public void addValue(String code, String label, String language);

	/**
	 * Returns the number of values in the domain
	 * @return
	 */
	public int size();

	/**
	 * Returns all elements in the domain
	 * @return
	 */
	public Enumeration<? extends DomainElement> elements();

	/**
	 * Returns a list of the domain elements
	 * @return
	 */
	public List<? extends DomainElement> getElements();

	public void saveObject();

	public void updateObject();

	public void deleteObjectByCode(String code);

	public void deleteDomains();
}
