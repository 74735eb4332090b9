/*
 * Loads, saves and deletes custom-field data by handing a persistent object and a parameter map to
 * the broker from AirportContext, which fills or writes that object. Lookups of a single
 * collection treat any retrieveObject result other than 1 as not found and return null, while the
 * list and label lookups return whatever the object holds. Where a broker call can throw
 * SQLException it is logged and swallowed, except in updatesCollection, which passes it on. As a
 * result, callers see null, an empty result or a partly filled object rather than an exception.
 * The class keeps no state of its own besides the logger.
 */
package se.c2.business.customfield;

import com.google.common.collect.ImmutableMap;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.c2.AirportContext;
import se.c2.business.entity.asset.CFCollections;
import se.c2.business.entity.user.role.Role;
import se.c2.data.access.PersistentObject;
import se.c2.data.access.RowSet;
import se.c2.data.access.StatementBundle;
import se.c2.distributed.Commander;
import se.c2.exceptions.cache.CacheException;
import se.c2.util.resources.RM;

public class CustomFieldManager {

    private final static Logger logger = LoggerFactory.getLogger(CustomFieldManager.class.getName());

    /**
     * True for ids 90 to 97 and 1000 to 2999, with each upper bound excluded: 95 and 1000 are hard
     * facts, 98 and 3000 are not. The Integer is unboxed, so a null id throws
     * NullPointerException.
     */
    public static boolean isHardFact(Integer customFieldId) {
        return (customFieldId >= 90
                && customFieldId < 98)
                || (customFieldId >= 1000
                        && customFieldId < 3000);
    }

    /**
     * Get all the custom fields with label
     * 
     */
    public static final CustomFieldCollection getAllCustomFields(String language) {

        // The operation has no role or operation id, so only the language scopes the collection. A
        // null return means either that the broker did not report exactly one retrieved object or
        // that the query failed.
        CustomFieldOperation op = new CustomFieldOperation();
        CustomFieldCollection descCol = new CustomFieldCollection(op, language);

        try {

            int result = AirportContext.context().getBroker()
                    .retrieveObject(descCol, null);

            if (result != 1) {
                descCol = null;
            }
        }
        catch (SQLException sqlexception) {
            logger.error("Failed to get all custom fields for language: " + language, sqlexception);
            descCol = null;
        }
        return descCol;
    }

    /**
     * Builds a collection scoped to the role and operation and delegates to
     * loadCustomFieldCollection, so the result is null unless the broker reports exactly one
     * retrieval.
     */
    public CustomFieldCollection getAllCustomFields(Role role, Integer opId,
            String language) {
        logger.debug("CustomFieldManager:: getAllCustomFields");
        CustomFieldCollection customFieldCollection = new CustomFieldCollection(
                new CustomFieldOperation(role, opId), language);
        return loadCustomFieldCollection(customFieldCollection);

    }

    public Set<Integer> getCustomFieldsIds(Integer opId) {
        // TreeSet orders by value and merges duplicates, so the set is in ascending id order
        // rather than in the priority order of the query.
        TreeSet<Integer> retVal = new TreeSet<Integer>();
        StatementBundle statement = new StatementBundle(
                "select cfc.customfieldid from indexoperation iop join customfieldcollection cfc on(cfc.collectionid = iop.collectionid) where operationid =? group by cfc.customfieldid, cfc.priority order by cfc.priority");

        statement.addValue(opId);

        RowSet rowset = AirportContext.context().getBroker()
                .executeRetrieveQuery(statement);

        // Reads the current row before calling next, so the row set is expected to be positioned
        // on its first row when it is returned; an empty result leaves the set empty.
        while (rowset.hasNext()) {
            retVal.add((Integer) rowset.getElement("customfieldid"));
            rowset.next();
        }
        return retVal;
    }

    public static String getDefaultOperation(String type) {
        // The key is a fixed prefix plus the type, e.g. type "Date" reads "defaultOperationDate"
        // from the CustomField bundle, the same key DateCustomField reads directly.
        return RM.getString("CustomField", "defaultOperation" + type);
    }

    static public void updatesCollection(Role role, Integer opId,
            CustomFieldCollection cfc) throws SQLException {

        // The key joins client name, language, operation id and role name with no separator, e.g.
        // client "X", language "en", opId 5 and role "admin" give "Xen5admin".
        String key = RM.getClientName() + RM.getLanguage() + opId
                + role.getName();

        // The database update runs first; if it throws SQLException the command is not sent and
        // the exception reaches the caller.
        AirportContext.context().getBroker().updateObject(cfc, null);

        // The key is broadcast under the CFCCached command only after the update has succeeded.
        Commander.sendCommand("CFCCached",
                new String[] { key });
    }

    static public void saveRelation(Integer opId, Integer collId, String roleName) {

        PersistentObject forSave = new CustomFieldOperationCollection();
        Map<String, Object> params = new HashMap<String, Object>();
        // These keys are the constants that CustomFieldOperationCollection.save(Map) reads back to
        // build its INSERT into IndexOperation, so the two methods must stay in step.
        params.put(CustomFieldOperationCollection.COLLECTION_ID, collId);
        params.put(CustomFieldOperationCollection.OPERATION_ID, opId);
        params.put(CustomFieldOperationCollection.ROLE_NAME, roleName);

        try {
            AirportContext.context().getBroker().saveObject(forSave, params);

        }
        catch (SQLException ex) {
            // Failures are only logged, and the caller gets no signal that the relation was not
            // stored.
            logger.error("Failed to save relation for operationId: " + opId + " collectionId: " + collId + " role: " + roleName, ex);
        }
    }

    public ElementCollection loadElementsByCode(Integer customFieldId,
            List<String> codes, String lang) {

        ElementCollection ec = new ElementCollection(customFieldId);

        try {
            // With no codes, only the language filter is passed, so all elements of the field are
            // loaded; otherwise the code list narrows the retrieval. Guava's ImmutableMap.of
            // rejects null values, so lang must not be null.
            if (codes == null || codes.isEmpty()) {

                AirportContext.context().getBroker()
                        .retrieveObject(ec, ImmutableMap.of("language", lang));

            } else {

                AirportContext
                        .context()
                        .getBroker()
                        .retrieveObject(
                                ec,
                                ImmutableMap.of("language", lang, "code", codes));
            }

        }
        catch (SQLException sqlexception) {
            logger.error("Failed to load elements by code, customFieldId: " + customFieldId + " codes: " + codes, sqlexception);
            // On failure the method returns null rather than an empty collection.
            ec = null;
        }

        return ec;
    }

    public ElementCollection loadElementsByCriteria(
            ElementCollection elementCollection, String lang, Map filterCriteria) {

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("language", lang);

        // The criteria map is added only when it is given, so a null filter leaves just the
        // language.
        if (filterCriteria != null) {
            params.put(ElementCollection.RETRIEVE_CRITERIA, filterCriteria);
        }

        try {
            AirportContext.context().getBroker()
                    .retrieveObject(elementCollection, params);

        }
        catch (SQLException sqlexception) {
            // The passed collection is returned even when retrieval fails, so the caller cannot
            // tell a failure from an empty result.
            logger.error("Failed to load elements by... some obscure params map.. with following keys: " + params.keySet(), sqlexception);
        }

        return elementCollection;
    }

    public void deleteObjectByCode(ElementCollection elementCollection,
            String code) {
        try {
            // The cast to Object makes ImmutableMap.of build a map from String to Object for the
            // broker. A null code makes ImmutableMap.of throw NullPointerException. SQL and cache
            // errors are logged and not rethrown.
            AirportContext
                    .context()
                    .getBroker()
                    .deleteObject(elementCollection,
                            ImmutableMap.of("code", (Object) code));

        }
        catch (SQLException | CacheException exception) {
            logger.error("Failed to delete object by code: " + code, exception);
        }

    }

    /**
     * Get all the custom fields with label
     * 
     */
    public static CustomFieldCollection getAllCustomFields(Integer collectionId) {
        // Unlike the language overload, this one takes the language from RM.getLanguage and uses
        // the collection id to choose which collection to load. It returns null unless exactly one
        // object was retrieved, and also when the query fails.
        CustomFieldCollection descCol = new CustomFieldCollection();
        descCol.setCollectionId(collectionId);
        descCol.setLanguage(RM.getLanguage());
        try {
            if (AirportContext.context().getBroker()
                    .retrieveObject(descCol, null) != 1) {
                descCol = null;
            }
        }
        catch (SQLException sqlexception) {
            logger.error("Failed to load all custom fields for collection: " + collectionId, sqlexception);
            descCol = null;
        }
        return descCol;
    }

    public List<CustomFieldCollection> getCustomFieldCollections(
            List<Integer> collectionIds, String type, String name) {
        // Defaults to loading the custom fields of each collection.
        return getCustomFieldCollections(collectionIds, type, name, true);
    }

    public List<CustomFieldCollection> getCustomFieldCollections(
            List<Integer> collectionIds, String type, String name,
            boolean withCF) {
        // Defaults to no ordering.
        return getCustomFieldCollections(collectionIds, type, name, withCF,
                null);
    }

    public List<CustomFieldCollection> getCustomFieldCollections(
            List<Integer> collectionIds, String type, String name,
            boolean withCF, String orderBy) {
        CFCollections fcfc = new CFCollections();
        // Only non-null arguments become filters, so all-null arguments with withCF true send an
        // empty map.
        Map<String, Object> ht = new HashMap<String, Object>();
        if (collectionIds != null) {
            ht.put(CustomFieldOperationCollection.COLLECTION_ID, collectionIds);
        }
        if (name != null) {
            ht.put("name", name);
        }
        if (type != null) {
            ht.put("type", type);
        }
        // The WITHOUT_CF_LOADED flag is present only when withCF is false; its value is the same
        // string as its key.
        if (!withCF) {
            ht.put("WITHOUT_CF_LOADED", "WITHOUT_CF_LOADED");
        }
        if (orderBy != null) {
            ht.put("ORDER BY", orderBy);
        }
        try {
            AirportContext.context().getBroker().retrieveObject(fcfc, ht);
        }
        catch (SQLException sqlexception) {
            logger.error("Failed to retrieve custom field collections for collection ids: " + collectionIds, sqlexception);
        }
        // After a failure, whatever fcfc already holds is returned.
        return fcfc.getCollections();
    }

    /**
     * Get all custom fields with out hard facts
     */
    public CustomFieldCollection getAllCustomFieldsWithoutHardFacts(Role role,
            Integer opId, String language) {
        // The result starts empty and is returned even when the lookup yields null, so this method
        // does not return null.
        CustomFieldCollection result = new CustomFieldCollection();
        // role must be non-null, since toString is called on it before the lookup.
        logger.debug("Role = " + role.toString());
        CustomFieldCollection cfColl = getAllCustomFields(role, opId, language);
        if (cfColl != null) {
            for (CustomField cf : cfColl) {
                // Keeps only fields outside the isHardFact ranges, e.g. ids 95 and 1500 are
                // dropped and 42 is kept.
                if (!isHardFact(cf.getId())) {
                    result.addCustomField(cf);
                }
            }
        }
        return result;
    }

    public Map<Integer, String> getCustomFieldLabels(Role role) {
        Map<Integer, String> customLabels = new HashMap<>();

        CustomFieldCollection descCol = new CustomFieldCollection();
        descCol.setLanguage(RM.getLocale().getLanguage());

        ImmutableMap<String, Serializable> param;
        // The language comes from RM.getLocale, not from RM.getLanguage as in
        // getAllCustomFields(Integer). ImmutableMap.of rejects nulls, so role must be non-null.
        param = ImmutableMap.of("language", RM.getLocale().getLanguage(),
                "role", role);

        try {

            if (AirportContext.context().getBroker()
                    .retrieveObject(descCol, param) != 1) {
                // Null, not an empty map, is returned when the broker does not report exactly one
                // retrieval and on SQLException, so callers must check for it.
                return null;
            }
        }
        catch (SQLException sqlexception) {
            logger.error("Failed to get custom field labels for role: " + role.getName() + " language: " + RM.getLocale().getLanguage(), sqlexception);
            return null;
        }

        for (CustomField cf : descCol) {
            // Each field maps its id to its name; a later field with the same id replaces the
            // earlier one.
            customLabels.put(cf.getId(), cf.getName());
        }
        return customLabels;
    }

    public Map<Integer, String> getCustomFieldLabels(Integer opId, Role role) {
        Map<Integer, String> customLabels = new HashMap<Integer, String>();

        CustomFieldCollection descCol = new CustomFieldCollection();
        descCol.setLanguage(RM.getLocale().getLanguage());

        ImmutableMap<String, Serializable> param;
        // Works like the role-only overload with the operation id added as a filter; opId must
        // also be non-null because ImmutableMap.of rejects null values.
        param = ImmutableMap.of("language", RM.getLocale().getLanguage(),
                "role", role, "operationId", opId);

        try {

            if (AirportContext.context().getBroker()
                    .retrieveObject(descCol, param) != 1) {
                return null;
            }
        }
        catch (SQLException sqlexception) {
            logger.error("Failed to get custom field labels for operation: " + opId + " and role: " + role.getName() + " and language: " + RM.getLocale().getLanguage(), sqlexception);
            return null;
        }

        for (CustomField cf : descCol.getCustomFields()) {
            customLabels.put(cf.getId(), cf.getName());
        }

        return customLabels;
    }

    public CustomFieldCollection getCustomFieldsWithOperationCollection(
            Role role, Integer opId, String language) {
        CustomFieldOperation op = new CustomFieldOperation(role, opId);
        CustomFieldCollection descCol = new CustomFieldCollection(op, language);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("operationId", opId);
        params.put("language", language);
        params.put("role", role);

        try {
            // The broker's result count is not checked here, so the collection is returned
            // whatever the broker reports; only SQLException yields null.
            AirportContext.context().getBroker().retrieveObject(descCol, params);
        }
        catch (SQLException sqlexception) {
            logger.error("Failed to get custom field collection for role " + role.getName() + " operation: "+ opId + " language: " + language, sqlexception);
            descCol = null;
        }
        return descCol;
    }

    public String getCustomFieldLabel(Integer customFieldId) {
        // Returns null when no label is found for the id, including when the lookup failed.
        return getCustomFieldLabels(Arrays.asList(customFieldId)).get(
                customFieldId);
    }

    public Map<Integer, String> getCustomFieldLabels(
            List<Integer> customFieldIds) {

        Map<Integer, String> customLabels = new HashMap<>();

        CustomFieldCollection descCol = new CustomFieldCollection();
        descCol.setLanguage(RM.getLocale().getLanguage());

        Map<String, Object> param = new HashMap<>();
        param.put("language", RM.getLocale().getLanguage());
        param.put("indexId", customFieldIds);

        try {
            AirportContext.context().getBroker().retrieveObject(descCol, param);

        }
        catch (SQLException sqlexception) {
            // Execution goes on after a failure, so the loop below runs on whatever descCol holds;
            // the result may be empty but is never null.
            logger.error("Failed to get custom field labels for language: " + RM.getLocale().getLanguage() + " custom field ids: " + customFieldIds, sqlexception);
            // no good, continue 
        }

        for (CustomField cf : descCol.getCustomFields()) {
            customLabels.put(cf.getId(), cf.getName());
        }

        return customLabels;
    }

    public static List<String> getDiferentsCustomFieldTypes() {
        // Arrays.asList returns a fixed-size list, so adding or removing throws
        // UnsupportedOperationException, while replacing an element is allowed.
        return Arrays.asList("Free", "Domain", "Date", "Number", "Text");
    }

    public CustomFieldCollection loadCustomFieldCollection(
            CustomFieldCollection customFieldCollection) {
        try {
            // A result other than 1 counts as not found; the caller's own collection is returned
            // only on success.
            if (AirportContext.context().getBroker()
                    .retrieveObject(customFieldCollection, null) != 1) {
                return null;
            }
            return customFieldCollection;
        }
        catch (SQLException sqlexception) {
            // The null check only guards the building of the log message.
            logger.error("Failed to load custom field collection: " + (customFieldCollection != null ? customFieldCollection.getCollectionId() : "null"), sqlexception);
            return null;
        }
    }
}
