package se.c2.business.customfield;

import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import se.c2.AirportContext;
import se.c2.business.entity.permissions.RoleAccess;
import se.c2.business.util.BusinessConstants;
import se.c2.data.access.StatementBundle;
import se.c2.exceptions.cache.CacheException;
import se.c2.util.cache.Cacheable;

/**
 * A custom field whose values come from a DomainValues implementation named by class in
 * domainName, instantiated by reflection on each load.
 */
public class DomainCustomField extends CustomField {

	private DomainValues domain;

	private int width;

	private String domainName;

	public DomainCustomField() {
		super();
		setType("Domain");
		// Default implementation class; any name given later passes through setDomainName and its
		// package remapping.
		setDomainName("se.c2.business.customfield.ElementCollection");
	}

	/**
	 * Create a copy of this object without its domain values, so changes to the domain do not change the original object
	 * @return
	 */
	@Override
    public final Cacheable copyInstance() {
		// Width is not copied, so the copy always has width 0.
		DomainCustomField cu = new DomainCustomField();
		cu.setId(getId());
		cu.setName(getName());
		cu.setLanguage(getLanguage());
		cu.setMandatory(isMandatory());
		cu.setType(getType());
		cu.setDomainName(getDomainName());
		// Leaving the domain null makes the copy load its own values on first access instead of
		// sharing this object's.
		cu.setDomainValues(null);
		return cu;
	}

	public void setDomainValues(DomainValues values) {
		domain = values;
	}

	/**
	 * Returns the domain values available to the current role.<br>
	 * If none are loaded yet, they are loaded first<br>
	 * <br>
	 * See {@link #loadAllDomainValues()}, {@link #loadAllDomainValues(java.util.Map)}
	 * @return
	 */
	public DomainValues getDomainValues() {
		// The loaded values are kept as the complete domain; the role-filtered result below is
		// returned without replacing them.
		if (this.domain == null) {
			loadAllDomainValues();
		}
		//checks if an element code should be hidden from an employee because of his role
		return RoleAccess.getAvailableElements(getId());
	}

	/**
	 * Returns all values of the domain, loading them if none are loaded yet.<br>
	 * The language parameter is not used
	 * @param language
	 * @return
	 */
	public DomainValues getCompleteDomainValues(String language) {
		if (this.domain == null) {
			loadAllDomainValues();
		}
		return this.domain;
	}

	/**
	 * Returns the list of codes
	 * @return
	 */
	public List<String> getCodeValuesInstance() {
		List<String> aux = new ArrayList<>();
		// Goes through getDomainValues, so the codes are only those visible to the current role.
		for (DomainElement de : getDomainValues().getElements()) {
			aux.add(de.getCode());
		}
		return aux;
	}

	/**
	 * Initialize the values of a domain identified by its custom field id<br>
	 * Only Values within the list of codes received as parameter are loaded<br>
	 * If the custom field with given identificator is not a DomainCustomField throws an IllegalArgumentException
	 * @param customFieldId the id of the custom field from which the domain values will be loaded
	 * @param codes the list of codes to be loaded
	 * @param language
	 * @return the values loaded for the domain of the given custom field
	 */
	public static DomainValues getDomainValuesInstance(int customFieldId, List<String> codes, String language) {
		try {
			CustomField customField= CustomField.getInstance(Integer.valueOf(customFieldId));
			// Also rejects a null lookup result, since instanceof is false for null.
			if(! (customField instanceof DomainCustomField)){
				throw new IllegalArgumentException("the cfId has to be an identificator of a DomainCustomField");
			} 
			DomainCustomField domainCustomField = (DomainCustomField) customField;
			DomainValues domainInstance = Class.forName(domainCustomField.getDomainName()).
					asSubclass(DomainValues.class).newInstance();
			domainInstance.setCustomFieldId(domainCustomField.getId());
			// The returned instance replaces the reflectively created one, which only serves as a
			// factory here.
			domainInstance = domainInstance.getInstance(customFieldId, codes, language);
			return domainInstance;
		} catch (CacheException | ReflectiveOperationException e) {
			e.printStackTrace();
			return null;
		} 
	}
	
	public DomainValues getDomainValuesByPriority() {
		// Loading sorted by priority is not relied on; the explicit sort below puts the
		// role-filtered list in priority order.
		loadAllDomainValues(ImmutableMap.of(ElementCollection.ORDER_BY, ElementCollection.PRIORITY_FIELD));
		DomainValues available = RoleAccess.getAvailableElements(getId());
		// Sorts the element list in place, so the order is changed in the stored domain object
		// too.
		Collections.sort(available.getElements(), new DomainsComparator(DomainsComparator.ORDER_BY_PRIORITY));
		return available;
	}
	

	public void addDomainValue(String code, String label, String language) {
		// The same lazy creation appears in deleteDomainValue; both leave domain null if the class
		// cannot be loaded.
		if (domain == null) {
			// Create an object of the DomainValues sub-class
			try {
				Class<? extends DomainValues> domainValueInstance = Class.forName(getDomainName())
						.asSubclass(DomainValues.class);
				DomainValues values = domainValueInstance.newInstance();
				values.setCustomFieldId(getId());
				domain = values;
				domain.setCustomFieldId(getId());
			} catch (ReflectiveOperationException exception) {
				exception.printStackTrace();
				domain = null;
			}
		}
		// Throws NullPointerException when reflection failed above and domain stayed null.
		domain.addValue(code, label, language);
	}

	public void deleteDomainValue(String code) throws SQLException {
		if (domain == null) {
			// Create an object of the DomainValues sub-class
			try {
				Class<? extends DomainValues> domainValueInstance = Class.forName(getDomainName())
						.asSubclass(DomainValues.class);
				DomainValues values = domainValueInstance.newInstance();
				values.setCustomFieldId(getId());
				domain = values;
				domain.setCustomFieldId(getId());
			} catch (ReflectiveOperationException exception) {
				exception.printStackTrace();
				domain = null;
			}
		}
		// Deletion goes through the broker with the code as the only parameter; the in-memory
		// domain is not changed.
		AirportContext.context().getBroker().deleteObject(domain, ImmutableMap.of("code",code));
	}

	/**
	 * Returns the code of the element parameter.<br>
	 * <br>
	 * If the element is not a part of the domain, null is returned.<br>
	 * element can be null.<br>
	 * <br>
	 * See {@link #getDomainValues()} to verify if the domain has any value
	 * @param element the value to search for
	 * @return null if element is null or not present in the domain,
	 * otherwise the code of the matching element
	 */
	public String getCode(String element) {
		if (element == null)
			return null;

		for (DomainElement de : getDomainValues().getElements()) {
			// Matching is case-insensitive on the display text, and the first match wins if
			// several differ only in case.
			if (element.equalsIgnoreCase(de.getElement()))
				return de.getCode();
		}
		return null;
	}

	public void deleteAllDomainValues() throws SQLException {
		if (domain == null) {
			loadAllDomainValues();
		}
		// A null parameter map asks the broker to delete every value of this field's domain.
		AirportContext.context().getBroker().deleteObject(domain, null);
	}

	@Override
    public String getDomainName() {
		return domainName;
	}

	@Override
    public void setDomainName(String name) {
		//Maps class names starting with 'cm.' to the 'se.c2.' package
		domainName = Strings.nullToEmpty(name).replace("cm.", "se.c2.");
	}

	@Override
    public void loadAllDomainValues() {
		loadAllDomainValues(null);
	}

	/**
	 * Load the elements in the domain from the DB
	 * @param from Start of the interval
	 * @param last End of the interval
	 */
	public void loadValuesBetween(char from, char last) {
		// Both bounds go to the DomainValues implementation as filter criteria under the
		// CRITERIA_FROM_CHAR and CRITERIA_TO_CHAR keys.
		loadAllDomainValues(ImmutableMap.of(DomainValues.CRITERIA_FROM_CHAR, Character.valueOf(from), DomainValues.CRITERIA_TO_CHAR, Character.valueOf(last)));
	}
	
	/**
	 * Loads the elements from the DB
	 * @param filterCriteria
	 */
	public void loadAllDomainValues(@SuppressWarnings("rawtypes") Map filterCriteria) {
		String language = getLanguage();
		DomainValues values = null;
		// Create an object of the DomainValues sub-class
		try {
			Class<? extends DomainValues> domainValueInstance = Class.forName(getDomainName())
					.asSubclass(DomainValues.class);
			values = domainValueInstance.newInstance();
			values.setCustomFieldId(getId());
			values.loadValues(language, filterCriteria);
			// domain is assigned only after loadValues returns, so a runtime failure in it keeps
			// the previous domain.
			domain = values;
		} catch (ReflectiveOperationException exception) {
			exception.printStackTrace();
			domain = null;
		}
	}

	/**
	 * Load an existing custom field from the DB
	 * @param language
	 */
	@Override
    public void loadCustomField(String language) {
		try {
			int result = 0;
			if (language == null) {
				result = AirportContext.context().getBroker().retrieveObject(this, null);
			} else {
				setLanguage(language);
				Map<String, Object> param = new HashMap<>();
				param.put("language", language);
				result = AirportContext.context().getBroker().retrieveObject(this, param);
			}
			// Values are loaded only when exactly one row was read and a language is known.
			if (result == 1 && getLanguage() != null) {
				// Load the elements associated with this custom field
				loadAllDomainValues();
			}
		} catch (SQLException sqlexception) {
			sqlexception.printStackTrace();
		}
	}

	/**
	 * Creates the SQL statement to store the custom field in the database
	 * @return
	 */
	@Override
    public StatementBundle save() {
		String mandatory;
		StatementBundle stmt = new StatementBundle();
		if (isMandatory())
			mandatory = BusinessConstants.MANDATORY.toString();
		else
			mandatory = BusinessConstants.NOT_MANDATORY.toString();
		// The "Domain" type is written literally rather than from getType().
		stmt.appendSql("INSERT INTO [Index] (indexId,label,language,domainName,type,mandatory) VALUES ( ?, ?,?,?,?,?) ; ");
		stmt.addValue(getId());
		stmt.addValue(getName());
		stmt.addValue(getLanguage());
		stmt.addValue(getDomainName());
		stmt.addValue("Domain");
		stmt.addValue(mandatory);

		if (domain != null) {
			domain.setCustomFieldId(getId());
			// Domain values are saved in the same bundle, stamped with this field's id first so
			// rows point to it.
			stmt.merge(domain.save());
		}

		return stmt;
	}

	/**
	 * Creates a SQL statement to request the custom field with this ID.
	 * The statement loads all languages for the given custom field
	 * @return the prepared StatementBundle for retrieving all languages of the given custom field or null if no field id given
	 */
	@Override
    public StatementBundle retrieve() {
		StatementBundle stmt = null;

		// Without an id there is nothing to select, so null is returned.
		if (getId() != null) {
			stmt = new StatementBundle();

			stmt.appendSql("SELECT I.indexId, I.language, I.label, I.domainName, I.type, I.mandatory FROM [Index] I ");
			stmt.appendSql(" WHERE I.indexId = ?");
			stmt.addValue(getId());
		}

		return stmt;
	}

	/**
	 * Builds the SQl statement to update values in the database
	 * @return
	 */
	@Override
    public StatementBundle update() {
		StatementBundle stmt = null;
		String mandatory;
		if (isMandatory())
			mandatory = BusinessConstants.MANDATORY.toString();
		else
			mandatory = BusinessConstants.NOT_MANDATORY.toString();

		if (getId() != null) {

			stmt = new StatementBundle();
			stmt.appendSql("UPDATE [Index] SET label= CASE WHEN language = ? THEN ? ELSE label END,mandatory= ? WHERE indexId= ?");
			stmt.addValue(getLanguage());
			stmt.addValue(getName());
			stmt.addValue(mandatory);
			stmt.addValue(getId());
			// This updates the domain immediately through the broker, outside the returned
			// statement and before it runs.
			updateDomain();
		}
		return stmt;
	}

	/**
	 * Updates the domains values in the DB
	 */
	public void updateDomain() {
		try {
			AirportContext.context().getBroker().updateObject(domain, null);
		} catch (SQLException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Creates the SQL statement to retrieve data from the DB
	 * @param parameters
	 * @return
	 */
	@Override
    public StatementBundle retrieve(@SuppressWarnings({ "rawtypes" }) Map parameters) {
		StatementBundle stmt = null;
		// A null map throws NullPointerException here.
		Object language = parameters.get("language");
		String type = (String) parameters.get("type");

		// The type key acts as a switch: the value "type" selects the type query whatever the id.
		if (type != null && type.equals("type")) {
			stmt = retrieveCFType();
		} else if (getId() != null && language != null) {
			stmt = new StatementBundle();

			stmt.appendSql("SELECT I.indexId, I.language,I.label,I.domainName,I.type,I.mandatory FROM [Index] I ");
			stmt.appendSql(" WHERE I.indexId = ? AND language = ?");
			stmt.addValue(getId());
			stmt.addValue(language.toString());
		}

		return stmt;
	}

	@Override
    public StatementBundle update(@SuppressWarnings("rawtypes") Map parameters) {
		// The map-based update, delete and save are not supported and return null.
		return null;
	}

	@Override
    public StatementBundle delete(@SuppressWarnings("rawtypes") Map parameters) {
		return null;
	}

	@Override
    public StatementBundle save(@SuppressWarnings("rawtypes") Map parameters) {

		return null;
	}

	public int getWidth() {
		return width;
	}

}
