/*
 * Holds the selected entries of a domain-type custom field as an ordered list of DomainElement
 * objects, each pairing a stored code with a display element. Values come in as codes through
 * addValue, setValue, setValues or setCurrentRow, and are resolved to elements either through the
 * cached DomainCustomField for the field id or through a DomainValues class created by reflection
 * from the field's domain name. The persistence methods build StatementBundle SQL with positional
 * parameters: save and update write one row per coded element with its list position as
 * indexVector, and retrieve selects the DOMAIN_value and CF_VAL_customFieldId columns that
 * setCurrentRow reads back. The equals, notEquals and like methods build FROM and WHERE fragments
 * over the alias CFV, and the two ordering methods join stored values onto an asset query. The
 * element list is the only instance state, and its order decides which element the single-value
 * getters report.
 */
package se.c2.business.customfieldvalue;

import com.google.common.base.Joiner;
import com.google.common.primitives.Ints;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.c2.business.customfield.CFOperations;
import se.c2.business.customfield.CustomField;
import se.c2.business.customfield.DomainCustomField;
import se.c2.business.customfield.DomainElement;
import se.c2.business.customfield.DomainValues;
import se.c2.business.entity.user.role.Role;
import se.c2.business.genericcfcollectionlink.Bucket;
import se.c2.business.search.CustomFieldValueCriteria;
import se.c2.business.util.BusinessConstants;
import se.c2.data.access.RowSet;
import se.c2.data.access.StatementBundle;
import se.c2.exceptions.cache.CacheException;
import se.c2.util.resources.RM;

public class DomainCustomFieldValue extends CustomFieldValue implements CFOperations {

    private static Logger logger = LoggerFactory.getLogger(DomainCustomField.class);
    public static String TYPE_TABLE = "Free";
    /**
     * Final and created here, so it is never null. An element's position in this list becomes its
     * indexVector when saved, and index 0 is the one the single-value getters return.
     */
    private final List<DomainElement> elements = new ArrayList<>();

    public DomainCustomFieldValue() {
    }

    public DomainCustomFieldValue(Bucket bucket, int collectionId) {
        super(bucket, collectionId);
    }

    /**
     * Copies the given elements into this object's own list, so later changes to the argument's
     * list do not affect this value; passing null throws from addAll.
     */
    public void setElements(List<DomainElement> elems) {
        elements.clear();
        elements.addAll(elems);
    }

    /**
     * Appends each element in the given order through addElement and keeps duplicates; unlike
     * mergeValues it does not check whether an element is already present.
     */
    public void addElements(List<? extends DomainElement> elems) {
        Map<Integer, DomainElement> hash = new HashMap<>();
        for (DomainElement elem : elems) {
            addElement(elem);
            if (elems.size() > 1) {
                hash.put(elem.getPriority(), elem);
            }
        }
    }

    public void addElement(DomainElement elem) {
        this.elements.add(elem);
    }

    @Override
    public String getCustomFieldValue() {
        // Returns the display element of the first entry, or null when the list is empty or its
        // first entry is null.
        if (!this.elements.isEmpty()) {
            DomainElement element = this.elements.get(0);
            if (element != null) {
                return element.getElement();
            }
        }
        return null;
    }

    @Override
    public List<String> getAllCustomFieldValues() {
        List<String> values = new ArrayList<>();
        // Keeps list order and, unlike getCustomFieldCodes, does not skip null entries.
        for (DomainElement element : this.elements) {
            values.add(element.getElement());
        }
        return values;
    }

    @Override
    public String getCustomFieldValueForList() {
        String result = this.getCustomFieldValue();
        if (result != null) {
            // Replaces every double quote with &quot;, so a stored element say "hi" comes back as
            // say &quot;hi&quot;; a null value stays null.
            result = result.replaceAll("\"", "&quot;");
        }
        return result;
    }

    @Override
    public List<String> getAllCustomFieldValuesForList() {
        List<String> valueStrings = new ArrayList<>();
        for (DomainElement element : this.elements) {
            // Same escaping as getCustomFieldValueForList, applied to every element in list order.
            valueStrings.add(element.getElement().replaceAll("\"", "&quot;"));
        }
        return valueStrings;
    }

    @Override
    public String getCustomFieldCode() {
        // Returns the code of the first entry, or null when there is none or it is null.
        if (this.elements != null && !this.elements.isEmpty()) {
            DomainElement elem = this.elements.get(0);
            if (elem != null) {
                return elem.getCode();
            }
        }
        return null;
    }

    @Override
    public List<String> getCustomFieldCodes() {
        List<String> codes = new ArrayList<>();
        for (DomainElement element : this.elements) {
            // Null entries are skipped, so this list can be shorter than size().
            if (element != null) {
                codes.add(element.getCode());
            }
        }
        return codes;
    }

    /**
     * Wraps a caller's SELECT, FROM and WHERE pieces into one query that orders assets by this
     * field's stored value, exposed as DOMAIN_value, in the direction given by desc. The result
     * depends on which of the three branches below matches the field.
     */
    @Override
    public String getCriteriaOrderBy(String select, String from, String where, String desc) {
        // Adds the asset CFCollection table as ACol and its join condition when "CFCollection" is
        // absent from FROM (index -1) or sits at index 0. The added condition starts a new WHERE
        // clause if where is empty, and is appended with AND otherwise.
        if (from.indexOf("CFCollection") <= 0) {
            from = from + ", " + Bucket.ASSET.toString() + "CFCollection" +" ACol ";
            if (where.isEmpty()) {
                where= " WHERE ACol.assetId = ASS.assetId ";
            } else {
                where= where + " AND ACol.assetId = ASS.assetId ";
            }
        }
        // The value table name is the bucket prefix followed by the storage name registered for
        // "Domain".
        String table = this.getBucket().toString() + CustomField.getStoredIn("Domain");
        String result;
        // When the field id matches BusinessConstants.FILE_TYPE, the query orders by the part of
        // value from its last dot onward. For "report.pdf", LEN is 10 and CHARINDEX of '.' in the
        // reversed string is 4, so SUBSTRING starts at 10 - 4 + 1 = 7 and yields ".pdf". This
        // branch filters on the fixed customFieldId 98 rather than on this object's field id.
        if (this.getCustomField().getId() == BusinessConstants.FILE_TYPE.intValue()) {
            result = select + " , " + "SUBSTRING(" + "value" +", LEN(" + "value" + ") - CHARINDEX('.', REVERSE(" + "value" + ")) + 1, LEN("+ "value" + ")) " + "AS " + "DOMAIN_value"
                    + from
                    + " , " + table + " CFV "
                    + where + " AND Acol." + "collectionId" + " = " + "CFV." + "collectionId"
                    + " AND CFV." + "customFieldId" + " = 98 "
                    + " ORDER BY " + "DOMAIN_value" + " " + desc;
        } else if ((CustomField.isHardfact(this.getCustomField().getId())) || this.getCustomField().isMandatory()) {
            // Hardfact or mandatory fields are joined through the comma in FROM plus a WHERE
            // condition, so this acts as an inner join: assets with no stored value for the field
            // drop out of the result.
            result = select + " , " + "value" + " AS " + "DOMAIN_value" + from
                    + " , " + table + " CFV  "
                    + where + " AND  Acol." + "collectionId" + " = " + "CFV." + "collectionId"
                    + " AND CFV." + "customFieldId" + " = " + this.getCustomFieldId()
                    + " ORDER BY  " + "DOMAIN_value" + " " + desc;
        } else {
            // Other fields use a LEFT OUTER JOIN with the field id in the ON clause, so assets
            // without a value stay in the result with a null DOMAIN_value. The caller's WHERE
            // comes after the join.
            result = select + " , " + "value" + " AS " + "DOMAIN_value" + from
                    + " LEFT " + "OUTER JOIN" + " " + table + " CFV "
                    + " ON " + " Acol." + "collectionId" + " = " + "CFV." + "collectionId"
                    + " AND CFV." + "customFieldId" + " = " + this.getCustomFieldId()+" "
                    + where
                    + " ORDER BY  " + "DOMAIN_value" + " "
                    + desc;
        }

        return result;
    }

    @Override
    void addValue(String value, int index) {
        List<String> code = new ArrayList<>(2);
        code.add(value);
        this.loadDomainElement(this.getCustomFieldId(), code);
    }

    @Override
    public void addValue(String value) {
        logger.debug("DomainCFValue addValue2");
        List<String> codes = new ArrayList<>();
        codes.add(value);
        // Resolves the code through this field's own domain name and the current locale's language
        // from RM. A code that does not resolve adds nothing.
        this.loadDomainElement(this.getCustomField().getDomainName(), RM.getLocale().getLanguage(), this.getCustomFieldId(), codes);
    }

    @Override
    public void addValueAtEnd(String value) {
        logger.debug("DomainCFValue addValueAtEnd");
        // Same as addValue, which already appends to the end of the list.
        this.addValue(value);
    }

    @Override
    public List<DomainElement> getElements() {
        return elements;
    }

    @Override
    public int size() {
        return (this.elements != null) ? this.elements.size() : 0;
    }

    /**
     * Merges only from another DomainCustomFieldValue. Elements already present by equals are
     * skipped, and any other value type is ignored without error.
     */
    @Override
    public void mergeValues(CustomFieldValue cField) {
        if (cField != null && cField.getElements() != null) {
            if (cField instanceof DomainCustomFieldValue) {
                DomainCustomFieldValue customFieldValue = (DomainCustomFieldValue) cField;
                for (DomainElement el : customFieldValue.getElements()) {
                    if (!(this.elements.contains(el))) {
                        this.elements.add(el);
                    }
                }
            }
        }
    }

    /**
     * Looks up the CustomField for the id only to get its domain name, then delegates to the
     * four-argument loadDomainElement.
     */
    public void loadDomainElement(Integer customfieldId, List<String> code) {
        loadDomainElement(CustomField.getInstance(customfieldId).getDomainName(), RM.getLocale().getLanguage(), customfieldId, code);
    }

    /**
     * The domain name is only checked for null. Lookup goes through the DomainCustomField instance
     * for the id and language, whose DomainValues maps the codes to elements, which are then
     * appended. A null result adds nothing, and a CacheException is printed and leaves the list
     * unchanged.
     */
    @Override
    public void loadDomainElement(String domainName, String language, Integer customfieldId, List<String> code) {
        logger.debug("DomainCFValue loadDomainElement");
        try {
            if (domainName != null && language != null) {
                DomainCustomField temp = (DomainCustomField) DomainCustomField.getInstance(customfieldId, language);
                List<? extends DomainElement> elements = temp.getDomainValues().getElementsFromCodes(code, language);
                if (elements != null) {
                    this.addElements(elements);
                }
            }
        } catch (CacheException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Despite its name, this appends to the existing elements rather than replacing them. A null
     * or empty value, or a field with no domain name, adds nothing.
     */
    @Override
    public void setValue(String value) {
        DomainCustomField cfield = (DomainCustomField) this.getCustomField();
        String domainName = cfield.getDomainName(),
                language = cfield.getLanguage();
        if (domainName != null && !(value == null || value.isEmpty())) {
            try {
                // The domain name must name a DomainValues subclass with a public no-argument
                // constructor. Reflective failures are printed and skipped, but asSubclass throws
                // ClassCastException for any other class, and that exception is not caught here.
                DomainValues values = Class.forName(domainName).asSubclass(DomainValues.class).newInstance();
                values.setCustomFieldId(cfield.getId());
                this.addElement(values.getElementFromCode(value, language));
            } catch (ReflectiveOperationException exception) {
                exception.printStackTrace();
            }
        }
    }

    /**
     * One DomainValues instance is created and reused. For each code, setValue is called on it
     * before the code is resolved and appended in input order. A null or empty list adds nothing.
     */
    @Override
    public void setValues(List<String> values) {
        DomainCustomField cfield = (DomainCustomField) this.getCustomField();
        String domainName = cfield.getDomainName(),
                language = cfield.getLanguage();
        if (domainName != null) {
            try {
                DomainValues domainValues = Class.forName(domainName).asSubclass(DomainValues.class).newInstance();
                domainValues.setCustomFieldId(cfield.getId());
                if (!(values == null || values.isEmpty())) {
                    for (String value : values) {
                        domainValues.setValue(value);
                        this.addElement(domainValues.getElementFromCode(value, language));
                    }
                }
            } catch (ReflectiveOperationException exception) {
                exception.printStackTrace();
            }
        }
    }

    @Override
    public List<String> getSupportedOperations(){
        // These names correspond to the equals, like and notEquals criteria builders; the other
        // operator methods return null.
        List<String> operations = new ArrayList<>();
        operations.add("Equals");
        operations.add("like");
        operations.add("NotEquals");
        return operations;
    }

    // Doubles single quotes so a code can be embedded in a quoted SQL literal.
    private static String escapeQuotes(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Builds an OR of exact matches over firstValue's codes. For codes A and B the WHERE becomes "
     * ( CFV.value = N'A' ) " OR " ( CFV.value = N'B' ) ". With no codes, both FROM and WHERE are
     * null.
     */
    @Override
    public CustomFieldValueCriteria equals(CustomFieldValue firstValue) {
        if(firstValue.getCustomFieldCodes().isEmpty()){
            return new CustomFieldValueCriteria(null, null);
        }

        List<String> queries = new ArrayList<>();
        List<String> customFieldCodes = firstValue.getCustomFieldCodes();

        for (String value : customFieldCodes) {
            // The N prefix makes a Unicode literal, and escapeQuotes turns O'Neil into N'O''Neil'
            // so the quote stays inside the literal.
            queries.add(" ( CFV.value = N'" + escapeQuotes(value) + "' ) ");
        }
        String from = this.getBucket() + this.getCustomField().getStoredIn() + " CFV ";
        String where = Joiner.on(" OR ").join(queries);
        return new CustomFieldValueCriteria(from, where);
    }

    @Override
    public boolean accepts(String value) {
        return true;
    }

    /**
     * Joins the inequalities with AND, so a row matches only if it differs from every code. There
     * is no empty check here: no codes gives an empty WHERE string with FROM still set.
     */
    @Override
    public CustomFieldValueCriteria notEquals(CustomFieldValue firstValue) {
        List<String> queries = new ArrayList<>();

        for (String value : firstValue.getCustomFieldCodes()) {
            queries.add(" CFV.value != N'"+ escapeQuotes(value) +"'");
        }
        String from = this.getBucket() + this.getCustomField().getStoredIn() + " CFV ";
        String where = Joiner.on(" AND ").join(queries);
        return new CustomFieldValueCriteria(from, where);
    }

    /**
     * The ordering and range operators are not supported for domain values and give no criteria.
     */
    @Override
    public CustomFieldValueCriteria greater(CustomFieldValue firstValue) {
        return null;
    }

    @Override
    public CustomFieldValueCriteria greaterOrEqual(CustomFieldValue firstValue) {
        return null;
    }

    @Override
    public CustomFieldValueCriteria smaller(CustomFieldValue firstValue) {
        return null;
    }

    @Override
    public CustomFieldValueCriteria smallerOrEqual(CustomFieldValue firstValue) {
        return null;
    }

    @Override
    public CustomFieldValueCriteria between(CustomFieldValue firstValue, CustomFieldValue secondValue) {
        return null;
    }

    /**
     * Matches rows whose value contains any of the codes. Only single quotes are escaped, so % or
     * _ inside a code act as SQL LIKE wildcards.
     */
    @Override
    public CustomFieldValueCriteria like(CustomFieldValue firstValue) {
        if(firstValue.getCustomFieldCodes().isEmpty()){
            return new CustomFieldValueCriteria(null, null);
        }

        List<String> queries = new ArrayList<>();
        List<String> customFieldCodes = firstValue.getCustomFieldCodes();

        for (String value : customFieldCodes) {
            queries.add(" ( CFV.value LIKE N'%" + escapeQuotes(value) + "%' ) ");
        }

        String from = this.getBucket() + this.getCustomField().getStoredIn() + " CFV ";
        String where = Joiner.on(" OR ").join(queries);
        return new CustomFieldValueCriteria(from, where);
    }

    /**
     * Returns an empty string when there are no elements, whereas getCustomFieldValue returns null
     * in that case.
     */
    @Override
    public String getValue() {
        if(elements != null && !elements.isEmpty()){
            return this.elements.get(0).getElement();
        }
        return "";
    }

    /**
     * Produces one INSERT per element with a non-null code, binding collectionId, customFieldId,
     * indexVector and value in that order. Nothing is generated unless the collection id is set
     * (not -1) and the field id is non-null.
     */
    @Override
    public StatementBundle save() {
        StatementBundle stmt = new StatementBundle();
        if ((this.getCollectionId() != -1) && (this.getCustomFieldId() != null)) {
            for (int i = 0; i < this.size(); i++) {
                DomainElement element = this.elements.get(i);
                if (element.getCode() != null) {
                    String value = element.getCode();
                    stmt.appendSql(" INSERT INTO " + this.getBucket() + this.getCustomField().getStoredIn() + " ( " +
                            "collectionId" + "," +
                            "customFieldId" + "," +
                            "indexVector" + "," +
                            "value" + ")" +
                            " VALUES (?,?,?,?);");
                    stmt.addValue(this.getCollectionId());
                    stmt.addValue(this.getCustomFieldId());
                    // indexVector is the position in the full list, so skipped entries leave gaps:
                    // codes a, null, c are saved with indexes 0 and 2.
                    stmt.addValue(i);
                    stmt.addValue(value);
                }
            }
        }

        // An empty bundle is returned as null rather than as an empty statement.
        if (stmt.getSQL().isEmpty()) {
            stmt = null;
        }
        return stmt;
    }

    /**
     * Selects every stored row of this field for this collection, using the column aliases that
     * setCurrentRow reads. Returns null when either id is missing.
     */
    @Override
    public StatementBundle retrieve() {
        StatementBundle stmt = null;
        String alias = "A";
        if (this.getCustomFieldId() != null && getCollectionId() != -1) {
            stmt = new StatementBundle();
            stmt.appendSql("SELECT " +
                    alias + "." + "collectionId" +
                    " AS " + "CF_VAL_collectionId" + "," +
                    alias + "." + "value" +
                    " AS " + "DOMAIN_value" + ","+
                    alias + "." + "indexVector" +
                    " AS " + "CF_VAL_indexVector" + "," +
                    alias + "." + "customFieldId" +
                    " AS " + "CF_VAL_customFieldId" + " FROM " +
                    this.getBucket() + this.getCustomField().getStoredIn() + " " + alias + " " +
                    " WHERE " + alias + "." + "collectionId" + " = ?" +
                    " AND " + alias + "." + "customFieldId" + " = ?");
            stmt.addValue(this.getCollectionId());
            stmt.addValue(this.getCustomFieldId());
        }
        return stmt;
    }

    /**
     * The Map-based save and update variants build no statements and return null.
     */
    @Override
    public StatementBundle save(Map parameters) {
        return null;
    }

    /**
     * Builds one of three queries from the parameter map. If customFieldId and language are given
     * and the collection is set, it reads that field for the collection(s), binding only the field
     * id; language is not added as a filter in that case. Otherwise, if a role and operationId are
     * given, it goes through IndexOperation and CustomFieldCollection. If neither applies, it
     * filters by collection alone. Only the last two add the CustomFieldsIds filter and the
     * ordering.
     */
    @Override
    public StatementBundle retrieve(Map parameters) {
        StatementBundle stmt = null;
        String alias = "A";
        Object language = parameters.get("language");
        Object indexid = parameters.get("customFieldId");
        Object role = parameters.get("role");
        Object opId = parameters.get("operationId");
        Object visibility = parameters.get("visibility");
        Object cfIds = parameters.get("CustomFieldsIds");
        String roleString = null;
        String opString = null;
        String visibilityString = null;
        String langString = null;
        List cfIdsList = new ArrayList();
        // The collection ids are written into the SQL text rather than bound: {3, 7} gives " IN
        // (3,7) ", while a null or empty array falls back to " = " plus this object's collection
        // id.
        int[] collectionsIds = (int[]) parameters.get(CustomFieldContainerHandler.COLLECTION_IDS_ARRAY);
        StringBuffer collIdsConditionQuery = new StringBuffer(20);
        if (collectionsIds != null && collectionsIds.length > 0) {
            collIdsConditionQuery.append(" IN (")
                    .append(Joiner.on(",").join(Ints.asList(collectionsIds)))
                    .append(") ");
        } else {
            collIdsConditionQuery.append(" = ")
                    .append(this.getCollectionId())
                    .append(" ");
        }
        // The map's type selects which value table to read, and defaults to the "Domain" storage.
        Object type = parameters.get("type");
        String table;
        if (type != null) {
            table = CustomField.getStoredIn(type.toString());
        } else {
            table = CustomField.getStoredIn("Domain");
        }
        if (indexid != null && this.getCollectionId() != -1 && language != null) {
            stmt = new StatementBundle();
            stmt.appendSql("SELECT " + alias + "." + "collectionId" + " AS " + "CF_VAL_collectionId" + ","
                    + alias + "." + "value" + " AS " + "DOMAIN_value" + ","
                    + alias + "." + "indexVector" + " AS " + "CF_VAL_indexVector" + ","
                    + alias + "." + "customFieldId" + " AS " + "CF_VAL_customFieldId" + " FROM "
                    + this.getBucket() + table + " " + alias + " " + " WHERE " + alias + "." + "collectionId"
                    + collIdsConditionQuery + " AND " + alias + "." + "customFieldId" + " = ?");
            stmt.addValue(indexid.toString());
        } else {
            stmt = new StatementBundle();
            // The RIGHT OUTER JOIN keeps every CustomFieldCollection row, so fields with no stored
            // value for the collection still appear, with a null value. role must be a Role; its
            // getValue is bound as a string together with operationId.
            if (role != null && opId != null) {
                roleString = ((Role) role).getValue().toString();
                opString = opId.toString();
                stmt.appendSql("SELECT " + alias + "." + "collectionId" + " AS " + "CF_VAL_collectionId" + ","
                        + alias + "." + "value" + " AS " + "DOMAIN_value" + ","
                        + alias + "." + "indexVector" + " AS " + "CF_VAL_indexVector" + ","
                        + "IC" + "." + "customFieldId" + " AS " + "CF_VAL_customFieldId" );
                stmt.appendSql(" FROM " + "IndexOperation IOP" + ", " + this.getBucket() + table + " " + alias + " " +
                        "RIGHT OUTER JOIN" + " " + "CustomFieldCollection" + " " + "IC"
                        + " ON " + "IC" + "." + "customFieldId" + " = " +
                        alias + "." + "customFieldId" + " AND " + alias + "." + "collectionId"
                        + collIdsConditionQuery);
                stmt.appendSql(" WHERE "
                        + "IOP" + "." + "collectionId" + " = "
                        + "IC" + "." + "collectionId"
                        + " AND " + "IOP" + "." + "role" + " = ? "
                        + " AND " + "IOP" + "." + "operationId" + " = ? ");
                stmt.addValue(roleString);
                stmt.addValue(opString);
                // The visibility and language filters apply only in the role branch, each adding
                // one bound parameter.
                if (visibility != null) {
                    visibilityString = visibility.toString();
                    stmt.appendSql(" AND " + "IC" + "." + "visibility" + " = ? ");
                    stmt.addValue(visibilityString);
                }
                if (language != null) {
                    langString = (String) language;
                    stmt.appendSql(" AND " + "IC" + "." + "language" + " = ? ");
                    stmt.addValue(langString);
                }
            } else {
                stmt.appendSql("SELECT " + alias + "." + "collectionId" + " AS " + "CF_VAL_collectionId" + ","
                        + alias + "." + "value" + " AS " + "DOMAIN_value" + ","
                        + alias + "." + "indexVector" + " AS " + "CF_VAL_indexVector" + ","
                        + alias + "." + "customFieldId" + " AS " + "CF_VAL_customFieldId" );
                stmt.appendSql(" FROM " + this.getBucket() + table + " " + alias + " ");
                stmt.appendSql(" WHERE " + alias + "." + "collectionId" + collIdsConditionQuery);
            }
            if (cfIds != null) {
                cfIdsList = (List) cfIds;
                if (!cfIdsList.isEmpty()) {
                    stmt.appendSql(" AND " + alias + "." + "customFieldId"
                                    + " IN ( ");
                    // Writes a placeholder for each id: [4, 9, 12] yields "IN ( ? ,? , ? )" with
                    // "4", "9" and "12" bound as strings. An empty list adds no filter.
                    for (int i = 0; i < cfIdsList.size() - 1; i++) {
                        stmt.appendSql("? ,");
                        stmt.addValue(String.valueOf(cfIdsList.get(i)));
                    }
                    stmt.appendSql(" ? )");
                    stmt.addValue(String.valueOf(cfIdsList.get(cfIdsList.size() - 1)));
                }
            }
            // Rows come back grouped by field id and then by stored code.
            stmt.appendSql(" ORDER BY a.customfieldid,a.value");
        }
        return stmt;
    }


    /**
     * Rewrites this field's rows for the collection by first deleting all of them and then
     * inserting one row per coded element, using the same indexVector rule as save. With no
     * elements only the DELETE remains, which clears the stored value. Returns null when either id
     * is missing.
     */
    @Override
    public StatementBundle update() {
        String result = null;
        StatementBundle stmt = null;
        String value = "";
        if ((this.getCollectionId() == -1) || (this.getCustomFieldId() == null)) {
            return stmt;
        }
        stmt = new StatementBundle();
        stmt.appendSql("DELETE " + this.getBucket() +this.getCustomField().getStoredIn()+ " WHERE " +
                "collectionId" + " = ?" +
                " AND " + "customFieldId" + " = ?;");
        stmt.addValue(this.getCollectionId());
        stmt.addValue(this.getCustomFieldId());
        if (this.elements == null) {
            return stmt;
        }
        for (int i = 0; i < this.size(); i++) {
            DomainElement element = this.elements.get(i);
            if (element != null && element.getCode() != null ) {
                value = element.getCode();
                stmt.appendSql(" INSERT INTO " + this.getBucket() + this.getCustomField().getStoredIn() + " ( " +
                        "collectionId" + "," +
                        "customFieldId" + "," +
                        "indexVector" + "," +
                        "value" + ") " +
                        "VALUES (? , ?,?, ?);");
                stmt.addValue(this.getCollectionId());
                stmt.addValue(this.getCustomFieldId());
                stmt.addValue(i);
                stmt.addValue(value);
            }
        }
        return stmt;
    }

    @Override
    public StatementBundle update(Map parameters) {
        return null;
    }

    /**
     * Deletes every stored row of this field for the collection. Returns null when either id is
     * missing.
     */
    @Override
    public StatementBundle delete() {
        StatementBundle stmt = null;
        if ((this.getCollectionId() != -1) && (this.getCustomFieldId() != null)) {
            stmt = new StatementBundle();
            stmt.appendSql("DELETE " + this.getBucket() + this.getCustomField().getStoredIn() + " WHERE collectionId = ? AND customFieldId = ?; ");

            stmt.addValue(this.getCollectionId());
            stmt.addValue(this.getCustomFieldId());
        }
        return stmt;
    }

    /**
     * Needs only the collection id. Without a non-empty CustomFieldsIds list it deletes every row
     * of that collection in the table chosen by type, which defaults to "Domain", regardless of
     * field.
     */
    @Override
    public StatementBundle delete(Map parameters) {
        StatementBundle stmt = null;
        Object cfIds = parameters.get("CustomFieldsIds");
        Object type = parameters.get("type");
        if (type == null) {
            type = "Domain";
        }
        String table = CustomField.getStoredIn(type.toString());
        List cfIdsList = new ArrayList();
        if (this.getCollectionId() != -1 ) {
            stmt = new StatementBundle();
            stmt.appendSql(" DELETE " + this.getBucket()+table );
            stmt.appendSql(" WHERE " + "collectionId" + " = ? ");
            stmt.addValue(this.getCollectionId());
            if (cfIds != null) {
                cfIdsList = (List) cfIds;
                if (!cfIdsList.isEmpty()) {
                    stmt.appendSql(" AND " + "customFieldId"
                            + " IN ( ");
                    for (int i = 0; i < cfIdsList.size() - 1; i++) {
                        stmt.appendSql(" ? ,");
                        stmt.addValue(String.valueOf(cfIdsList.get(i)));
                    }
                    stmt.appendSql(" ? )");
                    stmt.addValue(String.valueOf(cfIdsList.get(cfIdsList.size() - 1)));
                }
            }
        }
        return stmt;
    }

    /**
     * Like getCriteriaOrderBy, but always uses an inner JOIN on this field's id and always sorts
     * ascending. With excludeMissingRows set, rows with a null value are also filtered out.
     */
    @Override
    public String getCriteriaOrderBy2(String select, String from, String where, boolean excludeMissingRows) {
        if (from.indexOf("CFCollection") <= 0) {
            from = from + ", " + Bucket.ASSET.toString() + "CFCollection" +" ACol ";
            if (where.isEmpty()) {
                where= " WHERE ACol.assetId = ASS.assetId ";
            } else {
                where= where + " AND ACol.assetId = ASS.assetId ";
            }
        }
        String table = this.getBucket().toString() + CustomField.getStoredIn("Domain");
        if (excludeMissingRows) {
            where += " AND CFV.value IS NOT NULL";
        }
        String result = select + " , CFV.[" + "value" + "] AS " + "DOMAIN_value" + from + " JOIN " + table + " CFV "
                + " ON " + " Acol." + "collectionId" + " = " + "CFV." + "collectionId"
                + " AND CFV." + "customFieldId" + " = " + this.getCustomFieldId() + " " + where
                + " ORDER BY  " + "DOMAIN_value";
        return result;
    }

    public static long totaltime = 0;

    /**
     * Reads one row produced by retrieve: the field id must come back as an Integer. The stored
     * code is resolved and appended, so reading several rows of one field builds up a multi-valued
     * element list. A null code passes an empty code list and adds nothing.
     */
    @Override
    public void setCurrentRow(RowSet rowset) {
        Object dbCode = rowset.getElement("DOMAIN_value");
        Object dbCustomFieldId = rowset.getElement("CF_VAL_customFieldId");
        List<String> codes = new ArrayList<>();
        if (dbCode != null) {
            codes.add(dbCode.toString());
        }
        this.setCustomFieldId((Integer) dbCustomFieldId);
        this.loadDomainElement((Integer) dbCustomFieldId, codes);
    }

}
