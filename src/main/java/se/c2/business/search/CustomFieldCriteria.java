/*
 * Represents a search condition on one custom field: a field id, an operation name such as Equals
 * or Between, and one or more entered values. getSQLQuery turns it into an ACol.collectionId IN
 * (SELECT ...) subquery. It builds typed CustomFieldValue operands from the values, after
 * replacing the %USER% and %TODAY% tokens, and asks an empty field value to produce the FROM and
 * WHERE parts for the chosen operation. save, retrieve, delete and update build statements for the
 * CustomFieldCriteria table with one row per value, and setRowSet rebuilds the value list from
 * those rows.
 */
package se.c2.business.search;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import se.c2.business.customfield.CustomField;
import se.c2.business.customfieldvalue.CustomFieldValue;
import se.c2.business.entity.user.User;
import se.c2.business.genericcfcollectionlink.Bucket;
import se.c2.business.util.SWDate;
import se.c2.data.access.RowSet;
import se.c2.data.access.StatementBundle;
import se.c2.util.cache.Cacheable;
import se.c2.util.resources.RM;

public class CustomFieldCriteria extends Criteria {
	/**
	 * parseTokens replaces this token with the current user's login and CURRENT_DATE with today's
	 * date.
	 */
	private static final String CURRENT_USER = "%USER%";
	private static final String CURRENT_DATE = "%TODAY%";
	private static final String CF_CRITERIA_TABLE = "CustomFieldCriteria";
	private static final String CF_CRITERIA_ID = "criteriaId";
	private static final String CF_VALUE = "value";
	private static final String CF_ID = "customFieldId";
	private static final String CF_OPERATION = "cfOperation";

	private static final String CUSTOMFIELD_PROP_FILE = "CustomField";
	private static final String DEFAULT_OP_KEY = "defaultOperation";

	private int customFieldId;
	private String cfOperation;
	private Collection<String> cfValueST;
	/**
	 * Set to the first value or "", and substituted for any null entry when the tokens are parsed.
	 */
	private String domVal;
	/**
	 * Retrieves the value for cfValueST.
	 *
	 * @return the value for cfValueST
	 */
	public Collection<String> getCfValueST() {
		return this.cfValueST;
	}

	public CustomFieldCriteria() { }

	public CustomFieldCriteria(int cfId, String value, String cfOperation) {
		// Wraps one value in a one-element mutable list; a null value gives [null], so domVal
		// becomes "".
		this(cfId, stringToList(value), cfOperation);
	}

	@Override
	public Cacheable copyInstance() {
		return this;
	}

	private static List<String> stringToList(String value) {
		return new ArrayList<>(Arrays.asList(value));
	}

	public CustomFieldCriteria(int customFieldId, List<String> values, String cfOperation)
	{
		this.customFieldId = customFieldId;
		this.cfValueST = values;

		// The list itself must not be null; an empty list or a null first element leaves domVal as
		// "".
		if (values.size() > 0 && values.get(0) != null) {
			this.domVal = values.get(0);
		}
		else {
			this.domVal = "";
		}

		// With no operation given, the default comes from the CustomField resource under
		// "defaultOperation" plus the field type, such as "defaultOperationDate", falling back to
		// "Equals".
		if (cfOperation == null) {
			final String type = CustomField.getInstance(customFieldId).getType();
			cfOperation = RM.getString(CUSTOMFIELD_PROP_FILE, CustomFieldCriteria.DEFAULT_OP_KEY + type, "Equals");
		}
		this.cfOperation = cfOperation;
	}

	private String getOperation() {
		return this.cfOperation;
	}

	public int getCustomFieldId() {
		return this.customFieldId;
	}

	public CustomField getCustomField() {
		return CustomField.getInstance(this.customFieldId);
	}

	private CustomFieldValue[] getCustomFieldValues() {

		// Slot 0 always holds the operand; slot 1 is filled only for Between, as the upper bound.
		final CustomFieldValue[] cfValues = new CustomFieldValue[2];

		final Collection<String> valuesParsed = this.parseTokens();
		final CustomField customField = CustomField.getInstance(this.getCustomFieldId());

		if (this.cfOperation.equals("Between")) {

			final List<String> firstValues = new ArrayList<>();
			final List<String> secondValues = new ArrayList<>();

			for (final String value : valuesParsed) {

				// "Between" values hold both bounds separated by '|'
				final int index = value.indexOf('|');

				// A value without '|' adds no bound. Example: "1|5" gives 1 and 5, while "7"
				// contributes to neither list.
				if (index != -1) {
					final String firstValue = value.substring( 0, index);
					final String secondValue = value.substring( index + 1);
					firstValues.add(firstValue);
					secondValues.add(secondValue);
				}
			}

			cfValues[0] = CustomFieldValue.getInstance(Bucket.ASSET, customField, -1, firstValues);
			cfValues[1] = CustomFieldValue.getInstance(Bucket.ASSET, customField, -1, secondValues);
		}
		else {
			cfValues[0] = CustomFieldValue.getInstance(Bucket.ASSET, customField, -1, (List) valuesParsed);
		}


		return cfValues;
	}

	private Collection<String> parseTokens()
	{
		// Keeps the order of cfValueST and produces one output per input value.
		final Collection<String> valuesParsed = new ArrayList<>(this.cfValueST.size());

		for (String item : cfValueST) {
			if ( item == null) item = this.domVal;

			if (item.equals(CURRENT_USER)) {

				final User u = User.getCurrentUser();

				// With no current user, the token becomes an empty string.
				final String currentUserLogin = (u == null)? "": u.getLogin();

				valuesParsed.add(currentUserLogin);
			}
			else if (item.equals(CURRENT_DATE)) {
				final SWDate now = new SWDate(System.currentTimeMillis());
				final SWDate today = new SWDate(now.getYear(), now.getMonth(), now.getDay(), -1, -1, -1);

				valuesParsed.add(today.toString());
			} else
			{
				valuesParsed.add(item);
			}
		}

		return valuesParsed;
	}

	@Override
	public String getSQLQuery(String assetDomain)
	{
		// The asset domain is ignored; the query does not depend on it.
		return getSQLQuery();
	}
	/**
	 * Compile and returns the sql query for this criteria.
	 *
	 * @return the sql query that describes this criteria
	 */
	@Override
	public String getSQLQuery() {
		String where = null;

		// A per-field resource entry "<id>.Where" replaces the whole default clause, including the
		// WHERE keyword, so the entry has to supply it.
		final String whereProp = RM.getString(CustomFieldCriteria.class.getSimpleName(), this.getCustomFieldId()+".Where");
		if( (whereProp==null) || (whereProp.trim().isEmpty()) ) {
			where = " WHERE customFieldId = '" + this.getCustomFieldId() + "' ";
		}else{
			where = whereProp;
		}

		String criteria = "( ACol.collectionId IN ( SELECT collectionId ";


		final CustomFieldValue cfValueAux = CustomFieldValue.getInstance(Bucket.ASSET, CustomField.getInstance(this.getCustomFieldId()), -1, null);

		final CustomFieldValueCriteria fromAndWhere = this.getFromAndWhere(cfValueAux);

		// A null result, for an operation with no matching case or an unset value criteria, makes
		// this criteria yield null SQL, which CriteriaExpression drops.
		if ((fromAndWhere == null) || !fromAndWhere.isSet()) {
			criteria = null;
		} else {
			// Example for field 12 with no override: "( ACol.collectionId IN ( SELECT collectionId
			// FROM <from> WHERE customFieldId = '12'  AND (<where> ))) ".
			criteria = criteria + " FROM " + fromAndWhere.getFrom() + where + " AND ("
					+ fromAndWhere.getWhere() + " ))) ";
		}


		return criteria;


	}

	@Override
	public StatementBundle save() {
		final StatementBundle stmt = new StatementBundle();
		String result = "";

		// Emits one INSERT per value, all joined into one SQL string, and adds four parameters per
		// value in column order. An empty value list gives empty SQL.
		for (final String value : this.cfValueST) {
			result += "INSERT INTO [" + CustomFieldCriteria.CF_CRITERIA_TABLE + "] (" + CustomFieldCriteria.CF_CRITERIA_ID
					+ "," + CustomFieldCriteria.CF_ID
					+ "," + CustomFieldCriteria.CF_VALUE
					+ "," + CustomFieldCriteria.CF_OPERATION
					+ " ) VALUES (?,?,?,?);";
			stmt.addValue(this.criteriaId);
			stmt.addValue(this.getCustomFieldId());
			stmt.addValue(value);
			stmt.addValue(this.getOperation());


		}

		stmt.appendSql(result);


		return stmt;
	}

	/**
	 * This method creates the sql for search for the criteria
	 */
	@Override
	public StatementBundle retrieve() {
		final StatementBundle stmt = new StatementBundle();
		String result = null;
		result = "SELECT CFC.criteriaId, CFC.customFieldId, CFC.value, CFC.cfOperation "
				+ "FROM " + CustomFieldCriteria.CF_CRITERIA_TABLE + " CFC  WHERE CFC.criteriaId = ?";
		stmt.addValue(this.getCriteriaId());

		stmt.appendSql(result);
		return stmt;
	}

	@Override
	public StatementBundle delete() {
		final StatementBundle stmt = new StatementBundle();
		String result = null;
		result = "DELETE FROM " + CustomFieldCriteria.CF_CRITERIA_TABLE + " WHERE criteriaId=?";
		stmt.addValue(this.getCriteriaId());
		stmt.appendSql(result);
		return stmt;
	}

	@Override
	public StatementBundle update() {
		final StatementBundle result = this.delete();
		result.merge(this.save());
		return result;
	}

	@Override
	public void setRowSet(RowSet rowset) {
		if (rowset != null) {
			// Rows with any null column are skipped. The id, field and operation come from the
			// last complete row, and every complete row adds its value.
			this.cfValueST = new ArrayList<>(rowset.rowsCount());

			if (!rowset.isEmpty()) {
				while (rowset.hasNext()) {
					final Integer dbcriteriaId = (Integer) rowset.getElement(CustomFieldCriteria.CF_CRITERIA_ID);
					final Integer dbcfId = (Integer) rowset.getElement(CustomFieldCriteria.CF_ID);
					final String dbcfoperation = (String) rowset.getElement(CustomFieldCriteria.CF_OPERATION);
					final String dbcfValue = (String) rowset.getElement(CustomFieldCriteria.CF_VALUE);
					if ((dbcriteriaId != null) && (dbcfId != null) && (dbcfoperation != null) && (dbcfValue != null)) {
						this.criteriaId = dbcriteriaId;
						this.customFieldId = dbcfId;
						this.cfOperation = dbcfoperation;
						this.cfValueST.add(dbcfValue);

					}

					rowset.next();
				}
			}
		}

	}

	/**
	 * Returns the values posted by the user for this criteria.
	 *
	 * @return a list holding the values posted by the user
	 */
	public List<String> getValues(){
		// For Date fields, dates from both operand slots are rendered with displayDate, so a
		// Between gives both bounds. Other types read only slot 0.
		if (this.getCustomField().getType().equals("Date")){
			final List<String> list = new ArrayList<>();
			final CustomFieldValue[] dates = this.getCustomFieldValues();
			for (final CustomFieldValue date : dates) {
				if (date != null) {
					final List<SWDate> dateObjs = (List) date.getElements();
					for (final SWDate dateValue : dateObjs) {
						if (dateValue != null) {
							list.add(dateValue.displayDate());
						}
					}
				}
			}
			return list;
		} else {
			return this.getCustomFieldValues()[0].getAllCustomFieldValues();
		}
	}
	/**
	 * Returns a list of child-codes of the posted values for this criteria
	 *
	 * @return a list of child codes of the posted values
	 */
	public List<String> getCodes(){
		// Only slot 0 is used, so for Between the codes of the upper bounds are not included.
		return this.getCustomFieldValues()[0].getCustomFieldCodes();
	}
	/**
	 * Retrieves the value for cfOperation.
	 *
	 * @return the value for cfOperation
	 */
	public String getCfOperation() {
		return this.cfOperation;
	}

	private CustomFieldValueCriteria getFromAndWhere(CustomFieldValue cfValueAux) throws IllegalStateException
	{
		CustomFieldValueCriteria fromAndWhere = null;
		final CustomFieldValue[] cfValueToCompareWith = this.getCustomFieldValues();


		// Matching is case-sensitive ("like" is lowercase). An unlisted operation leaves the
		// result null.
		switch (this.cfOperation)
		{
			case "Equals":
				fromAndWhere = cfValueAux.equals(cfValueToCompareWith[0]);
				break;
			case "Greater":
				fromAndWhere = cfValueAux.greater(cfValueToCompareWith[0]);
				break;
			case "GreaterOrEqual":
				fromAndWhere = cfValueAux.greaterOrEqual(cfValueToCompareWith[0]);
				break;
			case "Smaller":
				fromAndWhere = cfValueAux.smaller(cfValueToCompareWith[0]);
				break;
			case "SmallerEqual":
				fromAndWhere = cfValueAux.smallerOrEqual(cfValueToCompareWith[0]);
				break;
			case "Between":
				// Between needs both bounds; a missing upper operand raises an
				// IllegalStateException instead of building a one-sided query.
				if (cfValueToCompareWith[1] == null) {
					throw new IllegalStateException("It could not make a query with this operator an only one operando");
				}

				fromAndWhere = cfValueAux.between(cfValueToCompareWith[0], cfValueToCompareWith[1]);
				break;
			case "like":
				fromAndWhere = cfValueAux.like(cfValueToCompareWith[0]);
				break;
			case "NotEquals":
				fromAndWhere = cfValueAux.notEquals(cfValueToCompareWith[0]);
				break;
		}

		return fromAndWhere;
	}

	@Override
	public StatementBundle save( final Map parameters) {
		return null;
	}
	@Override
	public StatementBundle retrieve( final Map parameters ) {
		return null;
	}
	@Override
	public StatementBundle delete( final Map parameters ) {
		return null;
	}
	@Override
	public StatementBundle update( final Map parameters ) {
		return null;
	}
}
