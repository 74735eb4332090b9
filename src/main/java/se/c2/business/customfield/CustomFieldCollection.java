/*
 * Holds an ordered set of custom field ids and builds the SQL statement bundles that insert, load,
 * replace and delete rows of the CustomFieldCollection table. Fields are tracked by id only, and
 * the CustomField objects come from CustomField.getInstance through a LazyCache that is replaced
 * whenever the id list changes, then sorted by priority. The retrieve methods pick a query from
 * whichever of collectionId, language, operation and role are set. setRowSet then reads the rows
 * back: it builds CustomField subclasses by reflection, adds them, and fills the shared static
 * customfieldsOperations map keyed by client name and field id. update is a delete followed by
 * save.
 */
package se.c2.business.customfield;

import com.google.common.base.Strings;
import com.google.common.base.Supplier;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.c2.AirportContext;
import se.c2.business.entity.user.role.Role;
import se.c2.business.util.BusinessConstants;
import se.c2.business.util.IdentifierRegistry;
import se.c2.data.access.PersistentCollection;
import se.c2.data.access.RowSet;
import se.c2.data.access.StatementBundle;
import se.c2.exceptions.cache.CacheException;
import se.c2.util.cache.LazyCache;
import se.c2.util.resources.RM;

/**
 * Persistent collection of custom fields whose membership is the id list, with loaded field
 * objects served from a lazily built, priority-sorted cache.
 */
public class CustomFieldCollection implements PersistentCollection<CustomField>, Iterable<CustomField> {

    public static final String COL_TYPE_NONE = "none";

    private static final Logger logger = LoggerFactory.getLogger(CustomFieldCollection.class);

    /**
     * Insertion order matters: save writes each id's list index as its priority, so the first id
     * added gets priority 0.
     */
    private List<Integer> customFieldsIds = new ArrayList<>();

    /**
     * Never cleared in place; addCustomField and deleteAllItems assign a fresh cache so the next
     * read rebuilds from the current ids.
     */
    private LazyCache<List<CustomField>> customFields = newCustomFieldsCache();
    /**
     * When collectionId is null, retrieve uses this operation's id and role to choose between the
     * role-filtered and unfiltered queries.
     */
    private CustomFieldOperation op;
    private String language;
    /**
     * Null until createMyId, setCollectionId or setRowSet assigns it; while null, retrieve cannot
     * query by collection.
     */
    private Integer collectionId;
    private String name;
    private String type;
    /**
     * Written by save as 1 or 0 in every inserted row; the retrieve queries do not read it and
     * filter on visibility "1" instead.
     */
    private boolean visibility = false;

    //Collection Field Operation
    public static Map<String, CustomFieldOperationCollection> customfieldsOperations =
            Collections.synchronizedMap(new HashMap<String, CustomFieldOperationCollection>());

    /**
     * The supplier calls loadCustomFields only when the cache asks for a value, so
     * CustomField.getInstance runs for the ids present at that moment.
     */
    private LazyCache<List<CustomField>> newCustomFieldsCache() {
        return new LazyCache<>(new Supplier<List<CustomField>>() {

            @Override
            public List<CustomField> get() {
                return loadCustomFields();
            }
        });
    }

    /**
     * Leaves collectionId, language and op null, so retrieve returns null until one of them is
     * set.
     */
    public CustomFieldCollection() {
        customFieldsIds = new ArrayList<>();
    }

    public CustomFieldCollection(CustomFieldOperation op, String language) {
        this();
        this.op = op;
        this.language = language;
    }

    /**
     * Ready for save: the id is drawn from IdentifierRegistry under the "cfCollectionIdRoot" key.
     */
    public static CustomFieldCollection createInstance() {
        CustomFieldCollection cfc = new CustomFieldCollection();
        cfc.createMyId();
        return cfc;
    }

    /**
     * Overwrites any existing collectionId, so rows saved under the previous id are no longer
     * matched by delete or retrieve.
     */
    public void createMyId() {
        this.collectionId = IdentifierRegistry.getNextIdentificator("cfCollectionIdRoot");
    }

    /**
     * Clears membership in memory only and issues no SQL; pair it with delete() or update() to
     * change stored rows.
     */
    public void deleteAllItems() {
        customFieldsIds = new ArrayList<>();
        customFields = newCustomFieldsCache();
    }

    public Integer getCollectionId() {
        return this.collectionId;
    }

    public void setCollectionId(Integer collId) {
        this.collectionId = collId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * The flag only affects the visibility column written by save.
     */
    public void setVisiblity(boolean v) {
        this.visibility = v;
    }

    public boolean getVisibility() {
        return this.visibility;
    }

    public void setCustomFieldOperation(CustomFieldOperation op) {
        this.op = op;
    }

    public CustomFieldOperation getCustomFieldOperation() {
        return this.op;
    }

    /**
     * Membership is checked first, so a valid field that is not in this collection yields null
     * rather than its instance.
     */
    public CustomField getCustomField(Integer id) {
        if (customFieldsIds.contains(id)) {
            return CustomField.getInstance(id);
        }
        return null;
    }

    /**
     * Scans ids in insertion order, not priority order, loading each instance; the first field
     * whose name equals the argument wins, and null means no match.
     */
    public CustomField getCustomField(String name) {
        for (int i = 0; i < size(); i++) {
            Integer cfId = customFieldsIds.get(i);
            CustomField cf = CustomField.getInstance(cfId);
            if (cf.getName().equals(name)) {
                return cf;
            }
        }
        return null;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getLanguage() {
        return this.language;
    }

    /**
     * A null id is rejected with IllegalStateException. A repeated id is ignored and keeps the
     * current cache. For example, ids [5, 9] plus field 9 stay [5, 9], while field 3 gives [5, 9,
     * 3] and a new cache.
     */
    public void addCustomField(CustomField customField) {
        if (customField.getId() == null) {
            throw new IllegalStateException("A custom field identified by null could not be added in a collection.");
        }
        if (!customFieldsIds.contains(customField.getId())) {
            this.customFieldsIds.add(customField.getId());
            this.customFields = newCustomFieldsCache();
        }
    }

    /**
     * Counts ids, not loaded fields, so it does not trigger the cache.
     */
    public int size() {
        return customFieldsIds == null ? 0 : customFieldsIds.size();
    }

    /**
     * Enumerates the cached list in priority order.
     */
    public Enumeration<CustomField> elements() {
        return Collections.enumeration(customFields.get());
    }

    public List<CustomField> getCustomFields() {
        return customFields.get();
    }

    /**
     * Resolves every id through CustomField.getInstance, then sorts by priority. As a result,
     * getCustomFields and iterator follow priority order, whereas the id list keeps insertion
     * order.
     */
    private List<CustomField> loadCustomFields() throws CacheException {
        List<CustomField> list = new ArrayList<>();
        for (Integer customFieldId : customFieldsIds) {
            list.add(CustomField.getInstance(customFieldId));
        }
        sortByPriority(list);
        return list;
    }

    /**
     * Returns the live id list; adding to it directly bypasses addCustomField, so the cache is not
     * replaced and duplicates are not filtered.
     */
    public List<Integer> getCustomFieldIds() {
        return this.customFieldsIds;
    }

    /**
     * An empty collection yields an empty bundle. Otherwise one INSERT is emitted per id, with
     * name, type and language columns only when non-null.
     */
    @Override
    public StatementBundle save() {
        StatementBundle stmt = new StatementBundle();
        if (this.customFieldsIds.isEmpty()) {
            return stmt;
        }
        // The column list and placeholder list are built in step so each optional column has
        // exactly one matching "?".
        String variables = "INSERT INTO [CustomFieldCollection] (";
        String values = ") VALUES (";
        variables += "collectionId";
        values += "?";

        if (name != null) {
            variables += ",name";
            values += ",?";
        }
        if (type != null) {
            variables += ",type";
            values += ",?";
        }
        if (language != null) {
            variables += ",language";
            values += ",?";
        }
        // Example: name "n", type null, language "en" and ids [5, 9] give two INSERTs on
        // (collectionId,name,language,customFieldId,priority,visibility). The values are
        // (id,"n","en",5,0,v) and (id,"n","en",9,1,v).
        for (int i = 0; i < this.customFieldsIds.size(); i++) {
            Integer customFieldId = customFieldsIds.get(i);
            stmt.appendSql(variables
                    + "," + "customFieldId"
                    + "," + "priority"
                    + "," + "visibility" + values
                    + ",?,?,?)\n"
            );
            // Values are added in the same order as the columns; reordering either side shifts
            // every binding.
            stmt.addValue(this.collectionId);
            if (name != null) {
                stmt.addValue(name);
            }
            if (type != null) {
                stmt.addValue(type);
            }
            if (language != null) {
                stmt.addValue(language);
            }
            stmt.addValue(customFieldId);
            stmt.addValue(i);
            stmt.addValue(visibility());
        }
        return stmt;
    }

    /**
     * Chooses one query by precedence: collectionId first, then language with or without the
     * operation's role, then role without language; null if none applies.
     */
    @Override
    public StatementBundle retrieve() {
        StatementBundle stmt = null;

        // Loads this collection's visible fields joined to Index, narrowed by language, type and
        // name when set, and ordered by IC.priority.
        if (this.collectionId != null) {
            stmt = new StatementBundle();
            stmt.appendSql(
                    "SELECT DISTINCT I.indexId, I.label, I.type, I.language, I.domainName, I.mandatory, IC.priority FROM [Index] I, CustomFieldCollection IC "
                    + " WHERE " + "IC.collectionId =?"
                    + " AND " + "I.indexId= IC.customFieldId"
                    + " AND " + " IC.visibility = ?"
            );
            stmt.addValue(this.collectionId);
            stmt.addValue("1");
            // Language is bound twice because both the collection row and the Index row must match
            // it.
            if (this.getLanguage() != null) {
                stmt.appendSql(" AND " + "IC.language = ?");
                stmt.addValue(this.getLanguage());
                stmt.appendSql(" AND " + "I.language = ?");
                stmt.addValue(this.getLanguage());
            }
            if (this.getType() != null) {
                stmt.appendSql(" AND " + "IC.type = ?");
                stmt.addValue(this.getType());
            }
            if (this.getName() != null) {
                stmt.appendSql(" AND " + "IC.name = ?");
                stmt.addValue(this.getName());
            }
            stmt.appendSql(" ORDER BY " + "IC.priority");
        } else if (this.getLanguage() != null) {
            if (this.op == null || this.op.getOperationId() == null) {
                stmt = new StatementBundle();
                stmt.appendSql("SELECT I.indexId, I.label, I.type, I.language, I.domainName, I.mandatory FROM [Index] I "
                        + " WHERE " + "I.language=?");
                stmt.addValue(this.getLanguage());
            } else if (op != null && op.getRole() != null) {
                stmt = new StatementBundle();
                String role = (String) op.getRole().getValue();
                stmt.appendSql("SELECT I.indexId, I.label, I.type, I.language, I.domainName, I.mandatory,"
                        + " IC.collectionId, IC.name, IC.type, IC.priority FROM [Index] I, IndexOperation O , CustomFieldCollection IC "
                        + " WHERE "
                        //common field
                        + "O.collectionId = IC.collectionId"
                        + " AND " + "I.indexId= IC.customFieldId"
                        + " AND " + " I.language=?"
                        //specific field
                        + " AND " + " O.role = ?"
                        + " AND " + " O.operationId = ?"
                        //default value
                        + " AND " + " IC.visibility = ?"
                        + " AND " + "IC.language=?"
                );
                stmt.addValue(this.getLanguage());
                stmt.addValue(role);
                stmt.addValue(op.getOperationId());
                stmt.addValue("1");
                stmt.addValue(this.getLanguage());
                stmt.appendSql(" ORDER BY " + "IC.priority");
            } else {
                stmt = new StatementBundle();
                stmt.appendSql("SELECT I.indexId, I.label, I.type, I.language, I.domainName, I.mandatory FROM [Index] I "
                        + " WHERE " + "I.language=?");
                stmt.addValue(this.getLanguage());
            }
        } else if (this.op != null && this.op.getRole() != null) {
            stmt = new StatementBundle();
            String role = (String) this.op.getRole().getValue();
            stmt.appendSql("SELECT " + " DISTINCT I.indexId, I.label, I.type, I.language, I.domainName, I.mandatory,"
                    + " IC.collectionId, IC.name, IC.type, IC.priority FROM [Index] I, IndexOperation O , CustomFieldCollection IC "
                    + " WHERE "
                    //common fields
                    + "O.collectionId = IC.collectionId"
                    + " AND " + "I.indexId= IC.customFieldId"
                    //specific fields
                    + " AND " + " O.role = ?"
                    + " AND " + " O.operationId = ?"
                    //default value
                    + " AND " + " IC.visibility = ?"
            );
            stmt.addValue(role);
            stmt.addValue(this.op.getOperationId());
            stmt.addValue("1");
            stmt.appendSql(" ORDER BY " + "IC.priority");
        }
        // Null is returned when there is no collectionId, no language, and no operation with a
        // role.
        if (stmt == null) {
            this.logger.debug("CustomFieldCollection.retrieve(): empty query returned");
        } else {
            this.logger.debug("CustomFieldCollection.retrieve(): " + stmt);
        }
        return stmt;
    }

    /**
     * Targets only this collectionId and language. A null language becomes "IS NULL" because "=
     * NULL" never matches in SQL, and rows in other languages stay.
     */
    @Override
    public StatementBundle delete() {
        StatementBundle stmt = new StatementBundle();
        stmt.appendSql("DELETE CustomFieldCollection"
                + " WHERE "
                + "collectionId = ?"
                + " AND " + (this.language == null ? "language IS NULL" : "language = ?")
                + " ; "
        );
        stmt.addValue(this.collectionId);
        if (this.language != null) {
            stmt.addValue(this.language);
        }

        return stmt;
    }

    @Override
    public StatementBundle update() {
        // Update is a full replace: delete rows for this collectionId and language, then insert
        // the current members. When language is null the delete matches rows with a null language,
        // as save then omits it.
        StatementBundle stmt = delete();
        // When the collection has no ids, save contributes nothing, so update only deletes the
        // stored rows.
        stmt.merge(save());
        return stmt;
    }

    @Override
    public StatementBundle save(final Map parameters) {

        return null;
    }

    /**
     * Reads the map keys "language", "indexId", "visibility", "operationId" and "role". A non-null
     * "indexId" takes precedence over the operation filters.
     */
    @Override
    public StatementBundle retrieve(final Map parameters) {
        StatementBundle stmt = null;
        Object language = parameters.get("language");
        Object indexIdsObject = parameters.get("indexId");
        //  Filter on language and index ids
        if (indexIdsObject != null) {
            List<Integer> indexIds = (List<Integer>) indexIdsObject;
            // An empty id list or a missing language leaves stmt null.
            if (language != null && !indexIds.isEmpty()) {
                stmt = new StatementBundle();
                stmt.appendSql("SELECT I.indexId, I.label, I.type, I.language, "
                        + " I.domainName, I.mandatory FROM [Index] I  "
                );
                if (indexIds.size() > 0) {
                    stmt.appendSql("WHERE I.language = ? AND ( I.indexId = ? ");
                    stmt.addValue(language);
                    stmt.addValue(indexIds.get(0));
                    if (indexIds.size() > 1) {
                        // Example: ids [4, 7, 8] produce "( I.indexId = ? OR I.indexId = ? OR
                        // I.indexId = ? )", bound as language, 4, 7, 8.
                        stmt.appendSql(Strings.repeat(" OR I.indexId = ? ", indexIds.size() - 1));
                        stmt.addValues(new ArrayList<>(indexIds.subList(1, indexIds.size())));
                    }
                    stmt.appendSql(" )");
                }
            }
        } else {
            //  Operation filter on role, language
            Object visibility = parameters.get("visibility");
            Object opId = parameters.get("operationId");
            Object role = parameters.get("role");
            String roleString = "";

            // With all four keys present, the caller's visibility value is bound instead of the
            // fixed "1". The role must be a Role, or the cast fails.
            if (visibility != null && opId != null && language != null && role != null) {
                stmt = new StatementBundle();
                roleString = ((Role) role).getValue().toString();
                stmt.appendSql("SELECT DISTINCT I.indexId, I.label, I.type, I.language, IOP.operationId,"
                        + " IOP.role, IC.collectionId, IC.name, IC.type,"
                        + " IC.visibility, IC.defaultValue, IC.priority, I.domainName, I.mandatory FROM [Index] I"
                        + " ,IndexOperation IOP"
                        + " , CustomFieldCollection IC "
                        + " WHERE " + "I.language = ?"
                        + " AND " + "IOP.collectionId = IC.collectionId"
                        + " AND " + "I.indexId= IC.customFieldId"
                        + " AND " + "IOP.role = ?"
                        + " AND " + "IOP.operationId= ?"
                        + " AND " + " IC.language=?"
                        + " AND " + "visibility = ? "
                        + " ORDER BY " + "IC.priority"
                );
                stmt.addValue(language);
                stmt.addValue(roleString);
                // The operation id is bound as its string form, whatever type the caller put in
                // the map.
                stmt.addValue(opId.toString());
                stmt.addValue(language);
                stmt.addValue(visibility);
            } else if (opId != null && language != null && role != null) {
                stmt = new StatementBundle();
                roleString = ((Role) role).getValue().toString();
                stmt.appendSql("SELECT DISTINCT I.indexId, I.label, I.type, I.language, IOP.operationId,"
                        + " IOP.role, IC.collectionId, IC.name, IC.type,"
                        + " IC.visibility, IC.defaultValue, IC.priority, I.domainName, I.mandatory FROM [Index] I"
                        + " ,IndexOperation IOP"
                        + " , CustomFieldCollection IC "
                        + " WHERE " + "I.language = ?"
                        + " AND " + "IOP.collectionId = IC.collectionId"
                        + " AND " + "I.indexId = IC.customFieldId"
                        + " AND " + "IOP.role = ?"
                        + " AND " + "IOP.operationId= ?"
                        + " AND " + "IC.language=?"
                        + " ORDER BY " + "IC.priority"
                );
                stmt.addValue(language);
                stmt.addValue(roleString);
                stmt.addValue(opId.toString());
                stmt.addValue(language);
            } else if (language != null && role != null) {
                stmt = new StatementBundle();
                roleString = ((Role) role).getValue().toString();
                stmt.appendSql("SELECT DISTINCT I.indexId, I.label, I.type, I.language, "
                        + " I.domainName, I.mandatory, IC.priority FROM [Index] I"
                        + " ,IndexOperation IOP"
                        + ", CustomFieldCollection IC "
                        + " WHERE " + "I.language = ?"
                        + " AND " + "IOP.collectionId = IC.collectionId"
                        + " AND " + "I.indexId = IC.customFieldId"
                        + " AND " + "IOP.role = ?"
                        + " AND " + "IC.language=?"
                        + " AND " + "IC.visibility= ?"
                        + " ORDER BY " + "IC.priority"
                );
                stmt.addValue(language);
                stmt.addValue(roleString);
                stmt.addValue(language);
                stmt.addValue("1");
            } else if (language != null) {
                stmt = new StatementBundle();
                stmt.appendSql("SELECT DISTINCT I.indexId, I.label, I.type, I.language, "
                        + " I.domainName, I.mandatory FROM [Index] I "
                        + " WHERE " + "language = ?"
                );
                stmt.addValue(language);
            }
        }

        if (stmt == null) {
            logger.debug("Customfieldcollection retrieve(params): Statement bundle is null. NUll returned");
        } else {
            logger.debug("Customfieldcollection retrieve(params): " + stmt.getSQL());
        }
        return stmt;
    }

    /**
     * Removes the listed field ids from this collection in every language, since there is no
     * language filter.
     */
    @Override
    public StatementBundle delete(final Map parameters) {

        StatementBundle stmt = null;
        Object cfIdsObj = parameters.get("customFieldId");
        if (cfIdsObj != null) {
            stmt = new StatementBundle();
            stmt.appendSql(" DELETE CustomFieldCollection WHERE"
                    + " collectionId = ?"
                    + " AND " + "customFieldId IN ("
            );
            stmt.addValue(this.getCollectionId());
            List<Integer> cfIds = (List<Integer>) cfIdsObj;
            int i;
            // Emits "? , " for all but the last id and closes with "? )". For [3, 6, 9] this gives
            // IN (? , ? , ? ) bound as collectionId, 3, 6, 9. An empty list makes cfIds.get(0)
            // throw IndexOutOfBoundsException.
            for (i = 0; i < cfIds.size() - 1; i++) {
                stmt.appendSql("? , ");
                stmt.addValue(cfIds.get(i));
            }
            stmt.appendSql("? ) ");
            stmt.addValue(cfIds.get(i));
        }
        return stmt;
    }

    /**
     * A null or empty rowset leaves the collection unchanged.
     */
    @Override
    public void setRowSet(RowSet rowset) {
        if (rowset == null || rowset.isEmpty()) {
            // no data returned
        } else {
            // Collection header values are taken from the current row only when no collectionId is
            // known, so a collection loaded by id keeps its own.
            if (collectionId == null) {
                this.collectionId = (Integer) rowset.getElement("collectionId");
                this.type = (String) rowset.getElement("type");
                this.name = (String) rowset.getElement("name");
            }
            while (rowset.hasNext()) {
                Object dbIndexId = rowset.getElement("indexId");
                Object dbName = rowset.getElement("label");
                Object dbIndexType = rowset.getElement("type");
                Object dbLanguage = rowset.getElement("language");
                Object dbDomainName = rowset.getElement("domainName");
                Object dbMandatory = rowset.getElement("mandatory");
                Integer priority = (Integer) rowset.getElement("priority");
                // Rows lacking an index id, label or type are skipped but still advanced past.
                if (dbIndexId != null && dbName != null && dbIndexType != null) {
                    CustomField customField = createCustomField((String) dbIndexType);
                    customField.setId((Integer) dbIndexId);
                    customField.setName((String) dbName);
                    customField.setType((String) dbIndexType);
                    customField.setLanguage((String) dbLanguage);
                    customField.setDomainName((String) dbDomainName);

                    if (priority != null) {
                        customField.setPriority(priority);
                    }
                    if (dbMandatory != null) {
                        // Parsing the string form accepts numeric and textual column values alike;
                        // a non-numeric value throws NumberFormatException.
                        Integer intMandatory = new Integer(dbMandatory.toString());
                        if (intMandatory.equals(BusinessConstants.MANDATORY)) {
                            customField.setMandatory(true);
                        } else {
                            customField.setMandatory(false);
                        }
                    }
                    /*
                     * CustomFieldOperations are also retrieved
                     */
                    Object dbRole = rowset.getElement("role");
                    Object dbVisibility = rowset.getElement("visibility");
                    Object dbDefaultValue = rowset.getElement("defaultValue");
                    Object dbOperationId = rowset.getElement("operationId");

                    CustomFieldOperation cfOperation = new CustomFieldOperation();

                    //CustomFieldOperationCollection
                    String key = RM.getClientName() + "_" + customField.getId();
                    // Holding the map's lock makes the get, create and put one step, and
                    // getCustomFieldOperationCollection takes the same lock when reading.
                    synchronized (customfieldsOperations) {
                        // A newly created collection reaches the map only if this row carries
                        // operation data.
                        CustomFieldOperationCollection cfOpColec = customfieldsOperations.get(key);
                        if (cfOpColec == null) {
                            cfOpColec = new CustomFieldOperationCollection();
                        }

                        // Only rows from the operation queries carry role, visibility and operationId;
                        // other queries leave the cache untouched. A null defaultValue is not set.
                        if (dbRole != null && dbVisibility != null && dbOperationId != null) {
                            cfOperation.setOperationId(new Integer(dbOperationId.toString()));
                            cfOperation.setRole(AirportContext.context().getRoleManager().getRoleInstance(dbRole.toString()));
                            // Visibility is true only for the exact string "1".
                            cfOperation.setVisibility(dbVisibility.toString().equals("1"));
                            if (dbDefaultValue != null) {
                                cfOperation.setDefaultValue(dbDefaultValue.toString());
                            }

                            cfOpColec.addCustomFieldOperation(cfOperation);
                            String cfopkey = RM.getClientName() + "_" + customField.getId();
                            customfieldsOperations.put(cfopkey, cfOpColec);
                        }
                    }
                    // Duplicate ids are ignored. A field repeated across rows, for example one per
                    // role, is therefore added once, while each row still records its operation.
                    addCustomField(customField);
                }
                rowset.next();
            }
        }
    }

    /**
     * Builds the class name in se.c2.business.customfield from getImplementedBy(type) plus
     * "CustomField". If that yields "Text", the class is TextCustomField. Reflection failures
     * print a trace and return null, while a class that is not a CustomField subclass makes
     * asSubclass throw ClassCastException.
     */
    private CustomField createCustomField(String type) {
        try {
            Class<? extends CustomField> customFieldInstance = Class.forName(
                    "se.c2.business.customfield."
                    + CustomField.getImplementedBy(type) + "CustomField"
            ).asSubclass(CustomField.class);

            return customFieldInstance.newInstance();
        } catch (ReflectiveOperationException exception) {
            exception.printStackTrace();
            return null;
        }
    }

    /**
     * Sorts in place by ascending priority; Collections.sort is stable, so equal priorities keep
     * their current order.
     */
    public void sortByPriority(List<CustomField> customFields) {
        Collections.sort(customFields, new Comparator<CustomField>() {
            @Override
            public int compare(CustomField o1, CustomField o2) {
                return o1.getPriority() - o2.getPriority();
            }
        });
    }

    /**
     * Looks up the shared map under "clientName_customfieldId". It returns a new collection
     * holding only the operation matching role and operationId, or null when the key or the match
     * is missing.
     */
    public static CustomFieldOperationCollection getCustomFieldOperationCollection(String clientName,
            Integer customfieldId, Role role, Integer operationId) {
        CustomFieldOperationCollection result = new CustomFieldOperationCollection();
        result.setCustomFieldId(customfieldId);
        String key = clientName + "_" + customfieldId;
        synchronized (customfieldsOperations) {
            if (customfieldsOperations.containsKey(key)) {
                CustomFieldOperationCollection cfcolaux = customfieldsOperations.get(key);
                CustomFieldOperation cfop = cfcolaux.getCustomFieldOperation(role, operationId);
                if (cfop != null) {
                    result.addCustomFieldOperation(cfop);
                    return result;
                }
            }
        }
        return null;
    }

    @Override
    public boolean equals(Object other) {
        // Equality checks that both collections hold the same set of ids, and ignores order, name,
        // type and language.
        if (!(other instanceof CustomFieldCollection)) {
            return false;
        }

        CustomFieldCollection col = (CustomFieldCollection) other;
        return new HashSet<>(customFieldsIds).equals(new HashSet<>(col.getCustomFieldIds()));
    }

    @Override
    public int hashCode() {
        int hash = 7;
        // Hash depends on the set of ids only, matching equals().
        hash = 89 * hash + new HashSet<>(this.customFieldsIds).hashCode();
        return hash;
    }

    /**
     * Converts the flag to the 1 or 0 that save binds.
     */
    private int visibility() {
        return visibility ? 1 : 0;
    }

    /**
     * Iterates the cached, priority-sorted list.
     */
    @Override
    public Iterator<CustomField> iterator() {
        return getCustomFields().iterator();
    }

    @Override
    public StatementBundle update(final Map map) {
        return null;
    }

    /**
     * Returns a new list, so callers can add or remove entries without touching the cached one.
     */
    @Override
    public List<CustomField> getListResult() {
        return new ArrayList<CustomField>(customFields.get());
    }

}
