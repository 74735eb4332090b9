/*
 * Holds the ordered list of SWDate values of one date custom field for one collection, and turns
 * that list into SQL. Values come in as strings parsed by SWDate.parseString, or from database
 * rows through setCurrentRow. They go out as plain strings, display strings, or StatementBundle
 * INSERT and DELETE statements keyed by collection id and custom field id, with the list position
 * stored as indexVector. The search methods build CustomFieldValueCriteria over the year, month
 * and day columns, and the inclusive and negated operators are built from the strict ones by
 * wrapping them in not(...). save, update, delete() and retrieve() return null unless the
 * collection id is not -1 and a custom field id is set.
 */
package se.c2.business.customfieldvalue;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.c2.business.customfield.CFOperations;
import se.c2.business.customfield.CustomField;
import se.c2.business.entity.user.role.Role;
import se.c2.business.genericcfcollectionlink.Bucket;
import se.c2.business.search.CustomFieldValueCriteria;
import se.c2.business.util.BusinessConstants;
import se.c2.business.util.SWDate;
import se.c2.data.access.RowSet;
import se.c2.data.access.StatementBundle;

public class DateCustomFieldValue extends se.c2.business.customfieldvalue.CustomFieldValue implements CFOperations {

    private static Logger logger = LoggerFactory.getLogger(DateCustomFieldValue.class);

    /**
     * The field's values in order. Position i becomes indexVector i in save and update, and the
     * first element is what getCustomFieldValue, getValue, getTime and getCustomFieldValueForList
     * report.
     */
    private final List<SWDate> values = new ArrayList<SWDate>();

    /**
     * Default constructor
     */
    public DateCustomFieldValue() {
    }

    /**
     *
     * @param bucket
     * @param collectionId
     */
    public DateCustomFieldValue(Bucket bucket, int collectionId) {
        // The bucket passed here is later read through getBucket(), whose string form prefixes
        // every table name this class writes into SQL.
        super(bucket, collectionId);
    }

    @Override
    public int size() {
        return (values != null) ? values.size() : 0;
    }

    @Override
    void addValue(String date, int index) {
        SWDate dateValue = SWDate.parseString(date);
        if (index > values.size()) {
            index = values.size();
        } else if (index < 0) {
            index = 0;
        }
        values.add(index, dateValue);
    }

    @Override
    public void addValue(String date) {
        // Appends whatever parseString returns, with no validation; accepts() is the separate
        // check against SWDate.NULL_DATE.
        final SWDate dateValue = SWDate.parseString(date);
        values.add(dateValue);
    }

    @Override
    public void addValueAtEnd(String date) {
        final SWDate dateValue = SWDate.parseString(date);
        values.add(dateValue);
    }

    @Override
    public List<SWDate> getElements() {
        // Returns the live list rather than a copy, so a caller that changes it changes this value
        // and what save and update will write.
        return values;
    }

    @Override
    public void mergeValues(CustomFieldValue cField) {
        // Appends each element of cField that is not already present by equals; because the check
        // runs against the growing list, duplicates inside cField are dropped too. Merging [d1,
        // d2, d2] into [d1] gives [d1, d2]. The cast assumes cField holds SWDate elements.
        if (cField != null && cField.getElements() != null && cField.getElements().size() > 0) {
            for (int i = 0; i < cField.getElements().size(); i++) {

                try {
                    SWDate elem = (SWDate) cField.getElements().get(i);
                    if (!getElements().contains(elem)) {
                        values.add(elem);
                    }
                } catch (IllegalArgumentException e) {
                    logger.error("mergeValues()" + "Invalid value for a date custom field." // NOT_LOCALIZABLE
                            + " \n" + "\r" + e);
                }

            }
        }
    }

    @Override
    public void setValue(String value) {
        // Clearing first means exactly one value remains afterwards, replacing any earlier list.
        values.clear();
        addValue(value);
    }

    @Override
    public void setValues(final List<String> valueColl) {
        // A null list leaves the field empty; otherwise each string is parsed and appended in
        // order.
        values.clear();
        if (valueColl != null) {
            for (String value : valueColl) {
                addValue(value);
            }
        }
    }

    @Override
    public String getCustomFieldValue() {
        // Returns null when there are no values, whereas getValue returns an empty string in the
        // same case.
        String result = null;
        if (values != null && !values.isEmpty()) {
            result = values.get(0).toString();
        }
        return result;
    }

    @Override
    public List<String> getAllCustomFieldValues() {
        // Builds a new list of toString forms in stored order; an empty field gives an empty list.
        final List<String> dateStrings = new ArrayList<String>();
        for (SWDate date : values) {
            dateStrings.add(date.toString());
        }
        return dateStrings;
    }

    @Override
    public String getCustomFieldValueForList() {
        // Shows only the first value. The last-updated field uses displayCompleteDate and every
        // other field uses displayDate. It returns null when empty and an empty string when
        // display throws IllegalArgumentException, which is logged.
        String valueForList = null;
        SWDate dateValue = null;

        if (values != null && !values.isEmpty()) {
            dateValue = values.get(0);
        }

        if (dateValue != null) {
            try {
                if (getCustomFieldId() == BusinessConstants.LAST_UPDATED.intValue()) {
                    valueForList = dateValue.displayCompleteDate();
                } else {
                    valueForList = dateValue.displayDate();
                }

            } catch (IllegalArgumentException e) {

                logger.error("getCustomFieldValueForList()" + "The date custom field has an invalid value." // NOT_LOCALIZABLE
                        + " \n" + "\r" + e);
                valueForList = "";
            }

        }

        return valueForList;
    }

    @Override
    public List<String> getAllCustomFieldValuesForList() {
        final List<String> dateStrings = new ArrayList<String>();
        // Makes the same display choice as getCustomFieldValueForList for every value, but an
        // IllegalArgumentException from a display call is not caught here.
        if (getCustomFieldId() == BusinessConstants.LAST_UPDATED.intValue()) {
            for (SWDate date : values) {
                dateStrings.add(date.displayCompleteDate());
            }
        } else {
            for (SWDate date : values) {
                dateStrings.add(date.displayDate());
            }
        }

        return dateStrings;
    }

    @Override
    public String getCriteriaOrderBy(String select, String from, String where, final String desc) {

        // Unless CFCollection appears after the first character of from, the asset bucket's
        // collection table is added as ACol and tied to ASS.assetId, so the caller's from must
        // already alias the asset table as ASS.
        if (from.indexOf("CFCollection") <= 0) { // NOT_LOCALIZABLE
            //No Collection table!
            from = from + ", " // NOT_LOCALIZABLE
                    + Bucket.ASSET.toString() + "CFCollection"
                    + " ACol "; // NOT_LOCALIZABLE

            // An empty where starts a new WHERE clause; otherwise the join condition is chained
            // with AND.
            if (where.isEmpty()) {
                where = " WHERE ACol.assetId = ASS.assetId "; // NOT_LOCALIZABLE
            } else {
                where = where + " AND ACol.assetId = ASS.assetId "; // NOT_LOCALIZABLE
            }
        }
        String result;
        // The value table is the current bucket's prefix plus the storage table for the Date type,
        // aliased CFV in both joins below.
        final String table = getBucket().toString() + CustomField.getStoredIn("Date");
        // A field that is neither hardfact nor mandatory may have no stored row, so a LEFT OUTER
        // JOIN keeps collections without a value in the result with null date columns. The other
        // branch joins with a comma and appends AND conditions after where, so it needs where to
        // already open a WHERE clause.
        if (!CustomField.isHardfact(getCustomField().getId()) && !getCustomField().isMandatory()) {
            //Left outer join has to be performed
            result = select
                    + " , year AS DATE_CF_V_year"          // NOT_LOCALIZABLE
                    + " , month AS DATE_CF_V_month"        // NOT_LOCALIZABLE
                    + " , day AS DATE_CF_V_day"            // NOT_LOCALIZABLE
                    + " , hours AS DATE_CF_V_hours"        // NOT_LOCALIZABLE
                    + " , minutes AS DATE_CF_V_minutes"    // NOT_LOCALIZABLE
                    + " , seconds AS DATE_CF_V_seconds"    // NOT_LOCALIZABLE
                    + from
                    + "  LEFT OUTER JOIN "                 // NOT_LOCALIZABLE
                    + table
                    + " CFV  ON CFV.customFieldId = "      // NOT_LOCALIZABLE
                    + getCustomFieldId()
                    + " AND CFV.collectionId = ACol.collectionId " // NOT_LOCALIZABLE
                    + where;
        } else {
            //Mandatory or Hardfact custom fields definition
            //Left outer join not to be performed
            result = select
                    + " , year AS DATE_CF_V_year"          // NOT_LOCALIZABLE
                    + " , month AS DATE_CF_V_month"        // NOT_LOCALIZABLE
                    + " , day AS DATE_CF_V_day"            // NOT_LOCALIZABLE
                    + " , hours AS DATE_CF_V_hours"        // NOT_LOCALIZABLE
                    + " , minutes AS DATE_CF_V_minutes"    // NOT_LOCALIZABLE
                    + " , seconds AS DATE_CF_V_seconds"    // NOT_LOCALIZABLE
                    + from
                    + "  , "
                    + table
                    + " CFV  "
                    + where
                    + " AND CFV.customFieldId = "          // NOT_LOCALIZABLE
                    + getCustomFieldId()
                    + " AND CFV.collectionId = ACol.collectionId"; // NOT_LOCALIZABLE
        }

        // Only ASC or DESC reach the SQL. Any other text, including null, becomes an empty string
        // and the database default order is used.
        final String direction = sortDirection(desc);
        // Sorting on year, then month, day, hours, minutes and seconds in the same direction gives
        // chronological order, because each part only breaks ties left by the larger ones.
        result += " ORDER BY  " + "DATE_CF_V_year" + " " + direction // NOT_LOCALIZABLE
                + ", " + "DATE_CF_V_month" + " " + direction // NOT_LOCALIZABLE
                + ", " + "DATE_CF_V_day" + " " + direction // NOT_LOCALIZABLE
                + ", " + "DATE_CF_V_hours" + " " + direction // NOT_LOCALIZABLE
                + ", " + "DATE_CF_V_minutes" + " " + direction // NOT_LOCALIZABLE
                + ", " + "DATE_CF_V_seconds" + " " + direction; // NOT_LOCALIZABLE
        return result;
    }

    private static String sortDirection(String desc) {
        if (desc != null) {
            final String trimmed = desc.trim();
            if ("DESC".equalsIgnoreCase(trimmed) || "ASC".equalsIgnoreCase(trimmed)) { // NOT_LOCALIZABLE
                return trimmed;
            }
        }
        return "";
    }

    @Override
    public List<String> getSupportedOperations() {
        // Returns a new list on each call naming the seven comparison operators implemented below;
        // like is not among them.
        final List<String> operations = new ArrayList<String>();
        operations.add("Equals"); // NOT_LOCALIZABLE
        operations.add("NotEquals"); // NOT_LOCALIZABLE
        operations.add("Greater"); // NOT_LOCALIZABLE
        operations.add("GreaterOrEqual"); // NOT_LOCALIZABLE
        operations.add("Smaller"); // NOT_LOCALIZABLE
        operations.add("SmallerEqual"); // NOT_LOCALIZABLE
        operations.add("Between"); // NOT_LOCALIZABLE

        return operations;
    }

    /**
     * Builds the criteria matching the date values of firstValue.
     * Year, month or day parts that are not set (-1) are left out of the matching.
     *
     * @param firstValue - the value of custom field set by user
     * @return CustomFieldValueCriteria
     */
    @Override
    public CustomFieldValueCriteria equals(CustomFieldValue firstValue) {
        Map<String, String> result = new HashMap<String, String>();

        // An empty firstValue yields a criteria with null from and null where.
        if (firstValue.getAllCustomFieldValues().isEmpty()) {
            return new CustomFieldValueCriteria(null, null);
        }

        String where = "";
        boolean first = true;
        String whereFor = null;
        // The elements of firstValue are read as SWDate objects; hours, minutes and seconds play
        // no part in equality.
        final List<SWDate> dates = firstValue.getElements();

        // Each date adds one parenthesised group and groups are joined with OR, so a row matches
        // if it equals any of the given dates. Dates 2020-05 (day unset) and day 3 alone give " (
        // year = 2020 AND month = 5 )  OR  ( day = 3 ) ". Columns here are unqualified, unlike the
        // CFV.-prefixed ones in greater and smaller.
        for (SWDate date : dates) {
            final int day = date.getDay();
            final int month = date.getMonth();
            final int year = date.getYear();

            // A part equal to -1 is unset and is left out of the group.
            final boolean byYear = year != -1;
            final boolean byMonth = month != -1;
            final boolean byDay = day != -1;

            if (!first) {
                whereFor += " OR "; // NOT_LOCALIZABLE
            } else {
                whereFor = "";
                first = false;
            }

            if (byYear) {
                whereFor += " ( year = " + year; // NOT_LOCALIZABLE
            }

            if (byMonth) {
                if (byYear) {
                    whereFor += " AND "; // NOT_LOCALIZABLE
                } else {
                    // With no year the group has not been opened yet, so the month opens it.
                    whereFor += "( ";
                }
                whereFor += "month = " + month; // NOT_LOCALIZABLE
            }

            if (byDay) {
                // The day opens the group only when neither year nor month did; otherwise it is
                // joined with AND.
                if (!byYear && !byMonth) {
                    whereFor += " ( ";
                } else {
                    whereFor += " AND "; // NOT_LOCALIZABLE
                }
                whereFor += "day = " + day; // NOT_LOCALIZABLE
            }

            if (byYear || byMonth || byDay) {
                whereFor += " ) ";
            } else {
                // A date with no year, month or day set produces no condition at all.
                whereFor = null;
            }

            where = whereFor;
        }

        if (where != null) {
            result.put("Where", where); // NOT_LOCALIZABLE
        }

        // The table comes from CustomField.getStoredIn("Date"), while the other operators use
        // getCustomField().getStoredIn().
        final String from = getBucket().toString() + CustomField.getStoredIn("Date") + " CFV "; // NOT_LOCALIZABLE
        return new CustomFieldValueCriteria(from, where);
    }

    /**
     * It will compare all the date custom field values against the firstValue.
     *
     * @param firstValue - the element set by user
     * @return CustomFieldValueCriteria
     */
    @Override
    public CustomFieldValueCriteria greater(CustomFieldValue firstValue) {
        Map<String, String> result = new HashMap<String, String>();

        String where = "";
        // Only the first value of firstValue is used, converted to text and parsed back into an
        // SWDate.
        final String dateAsString = firstValue.getCustomFieldValue();

        if (dateAsString != null) {

            final SWDate date = SWDate.parseString(dateAsString);

            // For 2020-05-10 this builds year > 2020, OR year = 2020 AND month > 5, OR year = 2020
            // AND month = 5 AND day > 10, with the numbers quoted as strings. The time of day is
            // ignored, and unset parts drop out of each condition.
            final int dayS = date.getDay();
            final int monthS = date.getMonth();
            final int yearS = date.getYear();

            String condition1 = null;
            String condition2 = null;
            String condition3 = null;

            if (dayS != -1) {
                condition3 = " CFV.day > '" + dayS + "' "; // NOT_LOCALIZABLE
            }
            if (monthS != -1) {
                condition2 = " CFV.month > '" + monthS + "' "; // NOT_LOCALIZABLE
                if (condition3 != null) {
                    condition3 = " CFV.month = '" + monthS + "' AND " + condition3; // NOT_LOCALIZABLE
                }
            }
            // The year equality is prepended last, so each finer condition ends up reading year,
            // then month, then day.
            if (yearS != -1) {
                condition1 = " CFV.year > '" + yearS + "'"; // NOT_LOCALIZABLE
                if (condition3 != null) {
                    condition3 = " CFV.year = '" + yearS + "' AND " + condition3; // NOT_LOCALIZABLE
                }
                if (condition2 != null) {
                    condition2 = " CFV.year = '" + yearS + "' AND " + condition2; // NOT_LOCALIZABLE
                }
            }
            where = condition1;
            // Conditions are nested as ((c1) OR (c2)) OR (c3); when a coarser part is unset, the
            // finer condition stands alone.
            if (condition2 != null) {
                if (where != null) {
                    where = " (" + where + ") OR (" + condition2 + ") "; // NOT_LOCALIZABLE
                } else {
                    where = condition2;
                }
            }
            if (condition3 != null) {
                if (where != null) {
                    where = " (" + where + ") OR (" + condition3 + ") "; // NOT_LOCALIZABLE
                } else {
                    where = condition3;
                }
            }
        }

        // If firstValue has no value, where stays an empty string. If all three parts are -1,
        // where ends up null.
        final String from = getBucket().toString() + getCustomField().getStoredIn() + " CFV "; // NOT_LOCALIZABLE

        if (where != null && !where.isEmpty()) {
            result.put("Where", where); // NOT_LOCALIZABLE
        }

        return new CustomFieldValueCriteria(from, where);
    }

    /**
     * It will compare all the date custom field values against the firstValue.
     *
     * @param firstValue - the element set by user
     * @return CustomFieldValueCriteria
     */
    @Override
    public CustomFieldValueCriteria notEquals(CustomFieldValue firstValue) {
        // Builds "not ( equals-where )" when equals reports a set criteria; otherwise where is
        // empty.
        final String from = getBucket().toString() + getCustomField().getStoredIn() + " CFV "; // NOT_LOCALIZABLE

        String where = "";
        final CustomFieldValueCriteria equals = equals(firstValue);
        if (equals != null && equals.isSet()) {
            where = " not (" + equals.getWhere() + " ) "; // NOT_LOCALIZABLE
        }
        return new CustomFieldValueCriteria(from, where);
    }

    /**
     * It will compare all the date custom field values against the firstValue.
     *
     * @param firstValue - the element set by user
     * @return CustomFieldValueCriteria
     */
    @Override
    public CustomFieldValueCriteria greaterOrEqual(CustomFieldValue firstValue) {
        String where = "";
        final String from = getBucket().toString() + getCustomField().getStoredIn() + " CFV "; // NOT_LOCALIZABLE
        // A value is at least the given date exactly when it is not strictly smaller, so this
        // negates smaller's condition.
        final CustomFieldValueCriteria smaller = smaller(firstValue);
        if (smaller != null && smaller.isSet()) {
            where = " not (" + smaller.getWhere() + " ) "; // NOT_LOCALIZABLE
        }
        return new CustomFieldValueCriteria(from, where);
    }

    /**
     * It will compare all the date custom field values against the firstValue.
     *
     * @param firstValue - the element set by user
     * @return CustomFieldValueCriteria
     */
    @Override
    public CustomFieldValueCriteria smaller(CustomFieldValue firstValue) {
        String where = "";
        Map<String, String> result = new HashMap<String, String>();
        final String from = getBucket().toString() + getCustomField().getStoredIn() + " CFV "; // NOT_LOCALIZABLE
        // Mirrors greater with < comparisons. For 2020-05-10 it matches year < 2020, OR year =
        // 2020 AND month < 5, OR year = 2020 AND month = 5 AND day < 10.
        final String dateAsString = firstValue.getCustomFieldValue();

        if (dateAsString != null) {

            final SWDate date = SWDate.parseString(dateAsString);

            final int dayS = date.getDay();
            final int monthS = date.getMonth();
            final int yearS = date.getYear();

            String condition1 = null;
            String condition2 = null;
            String condition3 = null;

            if (dayS != -1) {
                condition3 = " CFV.day < '" + dayS + "' "; // NOT_LOCALIZABLE
            }
            if (monthS != -1) {
                condition2 = " CFV.month < '" + monthS + "' "; // NOT_LOCALIZABLE
                if (condition3 != null) {
                    condition3 = " CFV.month = '" + monthS + "' AND " + condition3; // NOT_LOCALIZABLE
                }
            }
            if (yearS != -1) {
                condition1 = " CFV.year < '" + yearS + "'"; // NOT_LOCALIZABLE
                if (condition3 != null) {
                    condition3 = " CFV.year = '" + yearS + "' AND " + condition3; // NOT_LOCALIZABLE
                }
                if (condition2 != null) {
                    condition2 = " CFV.year = '" + yearS + "' AND " + condition2; // NOT_LOCALIZABLE
                }
            }

            where = condition1;
            if (condition2 != null) {
                if (where != null) {
                    where = " (" + where + ") OR (" + condition2 + ") "; // NOT_LOCALIZABLE
                } else {
                    where = condition2;
                }
            }
            if (condition3 != null) {
                if (where != null) {
                    where = " (" + where + ") OR (" + condition3 + ") "; // NOT_LOCALIZABLE
                } else {
                    where = condition3;
                }
            }
            if (where != null && !where.isEmpty()) {
                result.put("Where", where); // NOT_LOCALIZABLE
            }
        }
        return new CustomFieldValueCriteria(from, where);
    }

    /**
     * It will compare all the date custom field values against the firstValue.
     *
     * @param firstValue - the element set by user
     * @return CustomFieldValueCriteria
     */
    @Override
    public CustomFieldValueCriteria smallerOrEqual(CustomFieldValue firstValue) {
        // Starts as null rather than empty, so when greater is not set, where stays null; between
        // checks for both null and empty.
        String where = null;
        final String from = getBucket().toString() + getCustomField().getStoredIn() + " CFV "; // NOT_LOCALIZABLE
        // At most the given date is expressed as not strictly greater than it.
        final CustomFieldValueCriteria greater = greater(firstValue);
        if (greater != null && greater.isSet()) {
            where = " not (" + greater.getWhere() + " ) "; // NOT_LOCALIZABLE
        }
        return new CustomFieldValueCriteria(from, where);
    }

    /**
     * It will compare all the date custom field values against firstValue and secondValue.
     *
     * @param firstValue - the lower bound set by user
     * @param secondValue - the upper bound set by user
     * @return CustomFieldValueCriteria
     */
    @Override
    public CustomFieldValueCriteria between(CustomFieldValue firstValue, CustomFieldValue secondValue) {
        String where = "";
        final String from = getBucket().toString() + getCustomField().getStoredIn() + " CFV "; // NOT_LOCALIZABLE
        // The lower bound comes from firstValue and the upper bound from secondValue; either may
        // be missing. Both present give "( not (...) AND not (...) ) ", and if neither is present
        // where stays empty.
        final String greaterOrEqual = greaterOrEqual(firstValue).getWhere();
        final String smallerOrEqual = smallerOrEqual(secondValue).getWhere();

        if (greaterOrEqual != null && !greaterOrEqual.isEmpty()) {
            where += greaterOrEqual;
        }

        if (smallerOrEqual != null && !smallerOrEqual.isEmpty()) {
            if (greaterOrEqual != null && !greaterOrEqual.isEmpty()) {
                where += " AND "; // NOT_LOCALIZABLE
            }
            where += smallerOrEqual;
        }

        // The outer parentheses let the caller combine the range with other conditions without
        // operator-precedence surprises.
        if (!where.isEmpty()) {
            where = "( " + where + " ) ";
        }

        return new CustomFieldValueCriteria(from, where);
    }

    /**
     * Builds the SQL statement that retrieves the values of this custom field.
     *
     * @return the sql needed to retrieve a collection of custom field values.
     */
    @Override
    public StatementBundle retrieve() {
        StatementBundle stmt = null;
        if (getCollectionId() != -1 && getCustomFieldId() != null) {
            stmt = new StatementBundle();
            // The DATE_CF_V_ and CF_VAL_ aliases are the names setCurrentRow reads, so they must
            // stay in step with it.
            stmt.appendSql(" SELECT A.collectionId AS CF_VAL_collectionId," // NOT_LOCALIZABLE
                    + "A.year AS DATE_CF_V_year,"                   // NOT_LOCALIZABLE
                    + "A.month AS DATE_CF_V_month,"                 // NOT_LOCALIZABLE
                    + "A.day AS DATE_CF_V_day,"                     // NOT_LOCALIZABLE
                    + "A.hours AS DATE_CF_V_hours,"                 // NOT_LOCALIZABLE
                    + "A.minutes AS DATE_CF_V_minutes,"             // NOT_LOCALIZABLE
                    + "A.seconds AS DATE_CF_V_seconds,"             // NOT_LOCALIZABLE
                    + "A.customFieldId AS CF_VAL_customFieldId,"    // NOT_LOCALIZABLE
                    + "A.indexVector AS CF_VAL_indexVector"         // NOT_LOCALIZABLE
                    + " FROM "                     // NOT_LOCALIZABLE
                    + getBucket()
                    + getCustomField().getStoredIn()
                    + " A "                      // NOT_LOCALIZABLE
                    + " WHERE A."                // NOT_LOCALIZABLE
                    + "collectionId = ? AND  A.customFieldId=?"); // NOT_LOCALIZABLE

            // Bind order matches the placeholders: collection id first, then custom field id.
            stmt.addValue(getCollectionId());
            stmt.addValue(getCustomFieldId());
        }
        if (stmt == null) {
            logger.debug("--> retrieve()->" + " returned value is null"); // NOT_LOCALIZABLE
        } else {
            logger.debug("--> retrieve()-> " + stmt.getSQL()); // NOT_LOCALIZABLE
        }
        return stmt;
    }

    /**
     * Builds the SQL statement that retrieves custom field values
     * according to the given parameters.
     *
     * @param parameters
     * @return the sql needed to retrieve a collection of custom field values.
     * Needed language,indexid,role,operator,visibility
     */
    @Override
    public StatementBundle retrieve(Map parameters) {
        StatementBundle stmt = null;
        final Object language = parameters.get("language");
        final Object indexid = parameters.get("customFieldId");
        final Object role = parameters.get("role");
        final Object opId = parameters.get("operationId");
        final Object visibility = parameters.get("visibility");
        final Object cfIds = parameters.get("CustomFieldsIds");
        parameters.get("Collection");
        // The collection ids arrive as an int array under the container handler's key; when
        // present they replace this object's own collection id.
        final int[] collectionsIds = (int[]) parameters.get(CustomFieldContainerHandler.COLLECTION_IDS_ARRAY);

        StringBuffer collIdsConditionQuery = new StringBuffer(20);

        // The ids are written into the SQL as integer literals rather than bound. For [3, 7, 9]
        // this gives " IN (3,7,9) ", and with no array it gives " = <collectionId> ".
        if (collectionsIds != null && collectionsIds.length > 0) {
            collIdsConditionQuery.append(" IN ("); // NOT_LOCALIZABLE
            collIdsConditionQuery.append(collectionsIds[0]);
            for (int i = 1; i < collectionsIds.length; i++) {
                collIdsConditionQuery.append(",").append(collectionsIds[i]); // NOT_LOCALIZABLE
            }
            collIdsConditionQuery.append(") "); // NOT_LOCALIZABLE
        } else {
            collIdsConditionQuery.append(" = ").append(getCollectionId()).append(" "); // NOT_LOCALIZABLE
        }
        String table;
        // The type parameter chooses the storage table; without it the Date table is used.
        final Object type = parameters.get("type");
        if (type != null) {
            table = CustomField.getStoredIn(type.toString());
        } else {
            table = CustomField.getStoredIn("Date");
        }

        String roleString = null;
        String opString = null;
        String visibilityString = null;
        String langString = null;

        List cfIdsList = new ArrayList();
        // With a custom field id, a language and a collection id, only that field's values are
        // selected, with the field id as the sole bound parameter. language gates this branch but
        // is not part of its SQL.
        if (indexid != null && getCollectionId() != -1 && language != null) {

            stmt = new StatementBundle();
            stmt.appendSql("SELECT A.collectionId AS CF_VAL_collectionId,"  // NOT_LOCALIZABLE
                    + "A.year AS DATE_CF_V_year,"                   // NOT_LOCALIZABLE
                    + "A.month AS DATE_CF_V_month,"                 // NOT_LOCALIZABLE
                    + "A.day AS DATE_CF_V_day,"                     // NOT_LOCALIZABLE
                    + "A.hours AS DATE_CF_V_hours,"                 // NOT_LOCALIZABLE
                    + "A.minutes AS DATE_CF_V_minutes,"             // NOT_LOCALIZABLE
                    + "A.seconds AS DATE_CF_V_seconds,"             // NOT_LOCALIZABLE
                    + "A.customFieldId AS CF_VAL_customFieldId,"    // NOT_LOCALIZABLE
                    + "A.indexVector AS CF_VAL_indexVector"         // NOT_LOCALIZABLE
                    + " FROM " + getBucket() + table + " A " // NOT_LOCALIZABLE
                    + " WHERE A.collectionId" + collIdsConditionQuery // NOT_LOCALIZABLE
                    + " AND A.customFieldId = ?"); // NOT_LOCALIZABLE
            stmt.addValue(indexid.toString());
        } else {
            stmt = new StatementBundle();
            // With a role and an operation, the SQL lists every field that IndexOperation grants
            // to that role and operation. The custom field id comes from IC, so a field with no
            // stored value still yields a row, with null date columns.
            if (role != null && opId != null) {
                // The role object must be a Role; the string form of its value is what gets bound.
                roleString = ((Role) role).getValue().toString();
                opString = opId.toString();
                stmt.appendSql("SELECT A.collectionId AS CF_VAL_collectionId,"  // NOT_LOCALIZABLE
                        + "A.year AS DATE_CF_V_year,"                   // NOT_LOCALIZABLE
                        + "A.month AS DATE_CF_V_month,"                 // NOT_LOCALIZABLE
                        + "A.day AS DATE_CF_V_day,"                     // NOT_LOCALIZABLE
                        + "A.hours AS DATE_CF_V_hours,"                 // NOT_LOCALIZABLE
                        + "A.minutes AS DATE_CF_V_minutes,"             // NOT_LOCALIZABLE
                        + "A.seconds AS DATE_CF_V_seconds,"             // NOT_LOCALIZABLE
                        + "A.indexVector AS CF_VAL_indexVector,"        // NOT_LOCALIZABLE
                        + "IC.customFieldId AS CF_VAL_customFieldId");  // NOT_LOCALIZABLE

                // The collection filter sits in the ON clause rather than the WHERE clause, so
                // fields without a stored value for these collections are kept by the outer join
                // instead of being filtered out.
                stmt.appendSql(" FROM IndexOperation IOP, " + getBucket() + table + " A RIGHT OUTER JOIN "  // NOT_LOCALIZABLE
                        + "CustomFieldCollection"
                        + " IC ON "
                        + "IC.customFieldId = A.customFieldId" // NOT_LOCALIZABLE
                        + " AND A.collectionId" + collIdsConditionQuery); // NOT_LOCALIZABLE


                // Placeholders are bound in order: role, then operation, then the optional
                // visibility and language.
                stmt.appendSql(" WHERE  IOP.collectionId = IC.collectionId AND IOP.role = ? "
                        + " AND IOP.operationId = ? ");// NOT_LOCALIZABLE

                stmt.addValue(roleString);
                stmt.addValue(opString);


                if (visibility != null) {
                    visibilityString = visibility.toString();
                    stmt.appendSql(" AND IC.visibility = ? "); // NOT_LOCALIZABLE
                    stmt.addValue(visibilityString);
                }

                if (language != null) {
                    langString = (String) language;
                    stmt.appendSql(" AND IC.language = ? "); // NOT_LOCALIZABLE
                    stmt.addValue(langString);
                }

            } else {
                // Without role and operation, all stored values of the chosen table for the given
                // collections are selected.
                stmt.appendSql("SELECT A.collectionId AS CF_VAL_collectionId,"  // NOT_LOCALIZABLE
                        + "A.year AS DATE_CF_V_year,"                   // NOT_LOCALIZABLE
                        + "A.month AS DATE_CF_V_month,"                 // NOT_LOCALIZABLE
                        + "A.day AS DATE_CF_V_day,"                     // NOT_LOCALIZABLE
                        + "A.hours AS DATE_CF_V_hours,"                 // NOT_LOCALIZABLE
                        + "A.minutes AS DATE_CF_V_minutes,"             // NOT_LOCALIZABLE
                        + "A.seconds AS DATE_CF_V_seconds,"             // NOT_LOCALIZABLE
                        + "A.customFieldId AS CF_VAL_customFieldId,"    // NOT_LOCALIZABLE
                        + "A.indexVector AS CF_VAL_indexVector");       // NOT_LOCALIZABLE

                stmt.appendSql(" FROM " + getBucket() + table + " A ");
                stmt.appendSql(" WHERE A.collectionId" + collIdsConditionQuery);// NOT_LOCALIZABLE
            }

            // In both fallback shapes a non-empty CustomFieldsIds list adds an IN clause with one
            // placeholder per id, bound as strings. For [4, 5, 6] this gives " AND A.customFieldId
            // IN ( ? ,? , ? )". An empty list adds nothing.
            if (cfIds != null) {
                cfIdsList = (List) cfIds;
                if (!cfIdsList.isEmpty()) {
                    stmt.appendSql(" AND A.customFieldId IN ( ");// NOT_LOCALIZABLE
                    for (int i = 0; i < cfIdsList.size() - 1; i++) {
                        stmt.appendSql("? ,");
                        stmt.addValue(String.valueOf(cfIdsList.get(i)));
                    }

                    stmt.appendSql(" ? )");
                    stmt.addValue(String.valueOf(cfIdsList.get(cfIdsList.size() - 1)));
                }
            }

        }
        if (stmt == null) {
            logger.debug("DATE --Retrieve(parameters)" // NOT_LOCALIZABLE
                    + " -> returned value is null"); // NOT_LOCALIZABLE
        } else {
            logger.debug("DATE --Retrieve(parameters) -> " // NOT_LOCALIZABLE
                    + stmt.getSQL());
        }

        return stmt;
    }

    /**
     * Save a custom field value.
     *
     * @return the insert statements, or null when there is nothing to save.
     */
    @Override
    public StatementBundle save() {
        String result = null;
        StatementBundle stmt = null;
        int year = 0;
        int month = 0;
        int day = 0;
        int hours = 0;
        int min = 0;
        int sec = 0;
        if (getCollectionId() != -1 && getCustomFieldId() != null) {

            // Writes one INSERT per non-null value, with indexVector set to the list position, so
            // a null element leaves a gap. The list [d0, null, d2] stores indexes 0 and 2.
            for (int i = 0; i < size(); i++) {

                SWDate value = values.get(i);

                if (value != null) {
                    // The bundle is created lazily, so an empty list returns null rather than an
                    // empty bundle.
                    if (stmt == null) {
                        stmt = new StatementBundle();
                    }
                    year = value.getYear();
                    month = value.getMonth();
                    day = value.getDay();
                    hours = value.getHours();
                    min = value.getMinutes();
                    sec = value.getSeconds();

                    // Each INSERT ends with a semicolon and its nine values are appended in
                    // placeholder order, so n values bind 9n parameters in the one bundle.
                    stmt.appendSql("INSERT INTO " + getBucket() // NOT_LOCALIZABLE
                            + getCustomField().getStoredIn()
                            + " ( collectionId,customFieldId,indexVector,year,month,day,hours,minutes,seconds" // NOT_LOCALIZABLE
                            + ") VALUES (?,?,?,?,?,?,?,?,?);"); // NOT_LOCALIZABLE

                    stmt.addValue(getCollectionId());
                    stmt.addValue(getCustomFieldId());
                    stmt.addValue(i);
                    stmt.addValue(year);
                    stmt.addValue(month);
                    stmt.addValue(day);
                    stmt.addValue(hours);
                    stmt.addValue(min);
                    stmt.addValue(sec);
                }
            }
        }
        return stmt;
    }

    @Override
    public StatementBundle save(final Map parameters) {
        // Returns null for any parameters.
        return null;
    }

    /**
     * Update a custom field value.
     *
     * @return the delete and insert statements, or null.
     */
    @Override
    public StatementBundle update() {
        StatementBundle stmt = null;
        int year = 0;
        int month = 0;
        int day = 0;
        int hours = 0;
        int min = 0;
        int sec = 0;
        if (getCollectionId() != -1 && getCustomFieldId() != null) {
            // Replaces the stored values by deleting every row of this field for the collection
            // and then inserting the current list. An empty list therefore leaves only the DELETE,
            // and two values bind 2 + 18 = 20 parameters.
            stmt = new StatementBundle();
            stmt.appendSql("DELETE "      // NOT_LOCALIZABLE
                    + getBucket()
                    + getCustomField().getStoredIn()
                    + " WHERE collectionId = ? AND "   // NOT_LOCALIZABLE
                    + "customFieldId = ? ; ");    // NOT_LOCALIZABLE

            stmt.addValue(getCollectionId());
            stmt.addValue(getCustomFieldId());

            if (values != null) {
                for (int i = 0; i < size(); i++) {

                    SWDate value = values.get(i);
                    if (value != null) {
                        year = value.getYear();
                        month = value.getMonth();
                        day = value.getDay();
                        hours = value.getHours();
                        min = value.getMinutes();
                        sec = value.getSeconds();

                        stmt.appendSql("INSERT INTO " + getBucket() // NOT_LOCALIZABLE
                                + getCustomField().getStoredIn()
                                + " ( collectionId,customFieldId,indexVector,year,month,day,hours,minutes,seconds" // NOT_LOCALIZABLE
                                + ") VALUES (?,?,?,?,?,?,?,?,?);"); // NOT_LOCALIZABLE

                        stmt.addValue(getCollectionId());
                        stmt.addValue(getCustomFieldId());
                        stmt.addValue(i);
                        stmt.addValue(year);
                        stmt.addValue(month);
                        stmt.addValue(day);
                        stmt.addValue(hours);
                        stmt.addValue(min);
                        stmt.addValue(sec);
                    }

                }
            }
        }
        return stmt;
    }

    @Override
    public StatementBundle update(final Map parameters) {
        // Returns null for any parameters.
        return null;
    }

    /**
     * Delete a custom field value.
     *
     * @return the delete statement.
     */
    @Override
    public StatementBundle delete() {
        StatementBundle stmt = null;

        if (getCollectionId() != -1 && getCustomFieldId() != null) {
            // Removes every stored value of this field for the collection, binding collection id
            // then custom field id.
            stmt = new StatementBundle();
            stmt.appendSql("DELETE "
                    + getBucket()
                    + getCustomField().getStoredIn()
                    + " WHERE collectionId" // NOT_LOCALIZABLE
                    + " = ?"
                    + " AND customFieldId"
                    + " = ?; "); // NOT_LOCALIZABLE

            stmt.addValue(getCollectionId());
            stmt.addValue(getCustomFieldId());
        }

        if (stmt != null) {
            logger.debug(" -- delete()" + stmt.getSQL()); // NOT_LOCALIZABLE
        } else {
            logger.debug(" -- delete() null query returned"); // NOT_LOCALIZABLE
        }

        return stmt;
    }

    /**
     * Delete a collection of custom field values.
     *
     * @param parameters
     * @return the delete statement.
     */
    @Override
    public StatementBundle delete(Map parameters) {
        String result = null;
        String where = null;
        StatementBundle stmt = null;
        final Object cfIds = parameters.get("CustomFieldsIds");
        parameters.get("Collection");

        // Without a type, the Date storage table is used.
        Object type = parameters.get("type");
        if (type == null) {
            type = "Date";
        }
        final String table = CustomField.getStoredIn(type.toString());

        List cfIdsList = new ArrayList();

        // Only the collection id is required here. Without a CustomFieldsIds list, every row of
        // the chosen table for the collection is deleted, whatever custom field it belongs to.
        if (getCollectionId() != -1) {
            stmt = new StatementBundle();
            stmt.appendSql(" DELETE " + getBucket() + table); // NOT_LOCALIZABLE
            stmt.appendSql(" WHERE collectionId = ? "); // NOT_LOCALIZABLE
            stmt.addValue(getCollectionId());
            if (cfIds != null) {
                cfIdsList = (List) cfIds;
                if (!cfIdsList.isEmpty()) {
                    // Uses the same IN-clause construction as retrieve(Map): one string-bound
                    // placeholder per id, with the last one closing the parenthesis.
                    stmt.appendSql(" AND customFieldId IN ( "); // NOT_LOCALIZABLE

                    for (int i = 0; i < cfIdsList.size() - 1; i++) {
                        stmt.appendSql(" ? ,");
                        stmt.addValue(String.valueOf(cfIdsList.get(i)));
                    }

                    stmt.appendSql(" ? )");
                    stmt.addValue(String.valueOf(cfIdsList.get(cfIdsList.size() - 1)));
                }
            }

            result = result + where;
        }

        if (stmt != null) {
            logger.debug(" -- delete(parameters)" + stmt.getSQL()); // NOT_LOCALIZABLE
        } else {
            logger.debug(" -- delete(parameters) null query returned"); // NOT_LOCALIZABLE
        }

        return stmt;
    }

    /**
     * Reads the custom field id and the date value from the current row.
     *
     * @param rowset - selected datas
     */
    @Override
    public void setCurrentRow(RowSet rowset) {
        Object dbYear = null;
        Object dbMonth = null;
        Object dbDay = null;
        Object dbHours = null;
        Object dbMin = null;
        Object dbSec = null;
        Object dbCustomFieldId = null;

        // Reads one result row through the aliases produced by retrieve and getCriteriaOrderBy.
        dbCustomFieldId = rowset.getElement("CF_VAL_customFieldId"); // NOT_LOCALIZABLE
        dbYear = rowset.getElement("DATE_CF_V_year"); // NOT_LOCALIZABLE
        dbMonth = rowset.getElement("DATE_CF_V_month"); // NOT_LOCALIZABLE
        dbDay = rowset.getElement("DATE_CF_V_day"); // NOT_LOCALIZABLE
        dbHours = rowset.getElement("DATE_CF_V_hours"); // NOT_LOCALIZABLE
        dbMin = rowset.getElement("DATE_CF_V_minutes"); // NOT_LOCALIZABLE
        dbSec = rowset.getElement("DATE_CF_V_seconds"); // NOT_LOCALIZABLE

        // The custom field id is set even when the row carries no date, as in the outer-joined
        // rows from retrieve(Map).
        setCustomFieldId((Integer) dbCustomFieldId);
        // A date is built only when year, month and day are all present; values are parsed from
        // their string form, so any numeric column type works. Time parts stay -1 unless hours,
        // minutes and seconds are all present. A row with year 2021, month 3, day 4 and null hours
        // gives SWDate(2021, 3, 4, -1, -1, -1).
        if (dbYear != null && dbMonth != null && dbDay != null) {
            final int year = Integer.parseInt(dbYear.toString());
            final int month = Integer.parseInt(dbMonth.toString());
            final int day = Integer.parseInt(dbDay.toString());
            final SWDate date = new SWDate(year, month, day, -1, -1, -1);
            if (dbHours != null && dbMin != null && dbSec != null) {
                final int hours = Integer.parseInt(dbHours.toString());
                date.setHours(hours);

                final int min = Integer.parseInt(dbMin.toString());
                date.setMinutes(min);

                final int sec = Integer.parseInt(dbSec.toString());
                date.setSeconds(sec);
            }

            // Appends without clearing, so calling this for each row accumulates the values in the
            // order the rows arrive.
            values.add(date);
        }


    }

    /**
     * Sorting query for 2 collections
     */
    @Override
    public String getCriteriaOrderBy2(String select, String from, String where, boolean excludeMissingRows) {
        // not implemented use getCriteriaOrderBy(String select, String from, String where, String desc)
        return "";
    }

    /**
     * @return Time
     */
    public Date getTime() {
        // Returns the first value's time, or null when there are no values.
        if (values != null && !values.isEmpty()) {
            return values.get(0).getTime();
        }
        return null;
    }

    /**
     * @param value is a string
     *
     * @return a boolean
     */
    @Override
    public boolean accepts(String value) {
        // A string is accepted when parsing it gives something other than SWDate.NULL_DATE.
        return !SWDate.parseString(value).equals(SWDate.NULL_DATE);
    }

    /**
     * Allows for search using % to indicate part of,
     * to be implemented!
     *
     * @param firstValue - the value of custom field set by user
     * @return CustomFieldValueCriteria
     */
    @Override
    public CustomFieldValueCriteria like(CustomFieldValue firstValue) {
        //TO BE IMPLEMENTED
        return null;
    }

    @Override
    public String getValue() {
        // Returns the first value's text, or an empty string when there are no values.
        if (values != null && !values.isEmpty()) {
            return values.get(0).toString();
        }
        return "";
    }
}
