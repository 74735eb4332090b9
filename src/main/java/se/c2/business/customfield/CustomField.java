package se.c2.business.customfield;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.c2.AirportContext;
import se.c2.business.util.BusinessConstants;
import se.c2.business.util.IdentifierRegistry;
import se.c2.data.access.Broker;
import se.c2.data.access.PersistentObject;
import se.c2.data.access.RowSet;
import se.c2.data.access.StatementBundle;
import se.c2.distributed.CommandEvent;
import se.c2.distributed.CommandListener;
import se.c2.distributed.Commander;
import se.c2.exceptions.cache.CacheException;
import se.c2.util.cache.Cache;
import se.c2.util.cache.CacheFactory;
import se.c2.util.cache.Cacheable;
import se.c2.util.resources.RM;

/**
 * Abstract class that represents a custom field defined in the system. Each
 * custom field has an identificator that represents it in the system and a
 * name with which the custom field is displayed.
 * <br><p>
 * The concrete implementation of a custom field is chosen according to its
 * type.
 */
public abstract class CustomField implements PersistentObject, Serializable, Cacheable {

    private static final String CUSTOM_FIELD_CACHE = "CustomField";
    private static final Logger logger = LoggerFactory.getLogger(CustomField.class);

    private static final int SEARCH_OPERATION = 1;
    private static final int ASSET_PERMISSION_OPERATION = 20;
    private static final long serialVersionUID = 1L;
    private transient Broker broker;
    private Integer id;
    private String language;
    private boolean mandatory;
    private String name;
    private String type;
    private int priority = 0;

    static {
        // Registers the domain-update listener once, when the class is first loaded, so cached
        // domain fields can drop their values before any instance is served.
        initializeCommanderCache();
    }

    /**
     * Obtiene la instancia de customfield concreta según customFieldId
     *
     * @param customFieldId
     * @param language
     * @return
     * @throws CacheException
     */
    public static CustomField getInstance(Integer customFieldId, String language) throws CacheException {
        // Cache entries are keyed per id and language, so one custom field id may hold one entry
        // per language, e.g. id 12 in "en" gives "12_en".
        String key = customFieldId + "_" + language;
        CustomField cf = getCustomFieldCache().get(key);

        // On a miss the key is locked before loading, so other callers asking for the same key
        // wait instead of loading it again; the loaded instance then replaces whatever the cache
        // held for that key.
        if (cf == null) {
            getCustomFieldCache().lock(key);
            cf = load(customFieldId, language);
            putInCache(cf);
            getCustomFieldCache().unlock(key);
        }
        return cf;
    }

    public static CustomField getInstance(Integer customFieldId) throws CacheException {
        // Uses the language of the current resource locale, so the same id can resolve to
        // different cached instances for users with different locales.
        return getInstance(customFieldId, RM.getLocale().getLanguage());
    }

    protected static void initializeCommanderCache() {
        Commander.addCommandListener(new CustomFieldCommandListener());
    }

    /**
     * Listens for "DomainValuesUpdated" commands and clears the cached domain values of every
     * cached field bound to the named domain, so the next access reloads them.
     */
    static class CustomFieldCommandListener implements CommandListener {

        @Override
        public void commandArrived(CommandEvent e) {
            Object[] params = e.getParameters();
            // The first command parameter is taken as the name of the updated domain.
            resetDomainsValues((String) params[0]);
        }

        @Override
        public String[] getCommandsToListen() {
            return new String[]{"DomainValuesUpdated"};
        }

        private void resetDomainsValues(String domainNameUpdated) {
            CustomField cf;
            logger.debug("resetDomainsValues = " + domainNameUpdated);
            for (String cfKey : CustomField.getCustomFieldCache().keySet()) {
                cf = CustomField.getCustomFieldCache().get(cfKey);
                // Only fields that report a domain name are reset; the base class reports null, so
                // only subclasses that override getDomainName are cast to DomainCustomField here.
                if (cf.getDomainName() != null && cf.getDomainName().equals(domainNameUpdated)) {
                    ((DomainCustomField) cf).setDomainValues(null);
                }
            }
        }
    }
    /**
     * Name of custom field implemented by Free class, it does not have a
     * special validation.
     */
    public static final String FREE = "Free";
    /**
     * Name of custom field implemented by Domain class, it is necessary to
     * select one of the values that exist in the domain to set the value of the
     * custom field.
     */
    public static final String DOMAIN = "Domain";
    /**
     * Name of custom field implemented by Date class.
     */
    public static final String DATE = "Date";
    /**
     * Name of custom field implemented by Number class.
     */
    public static final String NUMBER = "Number";
    /**
     * Name of custom field implemented by Text class.
     */
    public static final String TEXT = "Text";
    /**
     * Name of the custom field internal configuration.
     */
    public static final String CUSTOM_FIELD_INTERNAL_CONFIGURATION = "CFInternalConfiguration";

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    @Override
    public abstract Cacheable copyInstance();

    private static Cache<String, WebCustomField> getWebCustomFieldCache() {
        return CacheFactory.getCache("WebCustomField");
    }

    private static Cache<String, CustomField> getCustomFieldCache() {
        return CacheFactory.getCache(CUSTOM_FIELD_CACHE);
    }

    /**
     * Must build the same "id_language" form as getInstance, or stored and loaded entries would
     * land under different keys.
     */
    private String getCFCacheKey() {
        return this.id + "_" + this.language;
    }

    private static void putInCache(CustomField cf) {
        getCustomFieldCache().put(cf.getCFCacheKey(), cf);
    }

    /**
     * Returns domain name associated to this customfield or null when this
     * custom field is not associated to a domain
     *
     * @return
     */
    public String getDomainName() {
        return null;
    }

    /**
     * Instantiates the concrete class that implements the type of this custom
     * field and copies the basic attributes into it.
     *
     * @return the new instance, or null if it could not be created
     */
    protected final CustomField parseInstance() {
        try {
            Class<? extends CustomField> CFInstance
                    = Class.forName("se.c2.business.customfield." + this.getImplementedBy(getType()) + "CustomField")
                    .asSubclass(CustomField.class);
            CustomField cu = CFInstance.newInstance();
            cu.setId(this.getId());
            cu.setName(this.getName());
            cu.setLanguage(getLanguage());
            cu.setMandatory(this.isMandatory());
            cu.setDomainName(this.getDomainName());
            cu.setType(this.getType());
            return cu;
        } catch (ReflectiveOperationException ex) {
            // A missing or non-instantiable implementation class is reported and the method
            // returns null, so callers must handle null.
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Web information is keyed per operation and field, e.g. operation 20 and field 12 give
     * "20_12"; removeWebInformation relies on the "_" + id suffix of this form.
     */
    private String getWebCFCacheKey(Integer operationId, Integer cfId) {
        return operationId + "_" + cfId;
    }
    /**
     * <p>Returns the name of the CustomField, that will be displayed to the
     * user</p>
     *
     * @return
     */
    public String getName() {
        return this.name;
    }

    /**
     * A trailing "*" marks a mandatory field in every operation except search, where the plain
     * name is shown.
     */
    public String getName(Integer operationId) {
        if (isMandatory() && !operationId.equals(SEARCH_OPERATION)) {
            return this.name + "*";
        } else {
            return this.name;
        }
    }

    /**
     * To get the name to show in the list of fields to select the permissions
     * to the user.
     *
     * @return the name for the asset permission operation
     */
    public String getNameForAssetPermission() {
        // Asset permission is a non-search operation, so mandatory fields get the "*" suffix here
        // too.
        return getName(ASSET_PERMISSION_OPERATION);
    }

    /**
     * <p>Sets the new name of this customfield</p>
     *
     * @param newName new name of the customfield
     */
    public void setName(String newName) {
        this.name = newName;
    }

    /**
     * <p>Returns the Customfield's identificator</p>
     *
     * @return the id
     */
    public Integer getId() {
        return id;
    }

    /**
     * Returns the id of the CustomField to String
     *
     * @return
     */
    public String getIdStr() {
        // Throws NullPointerException when the id has not been set.
        return String.valueOf(this.id.intValue());
    }

    public void setId(Integer newId) {
        this.id = newId;
    }

    /**
     * Method to get the type of the custom field. The type is stored in the
     * bbdd and determines the implementation of the custom field.
     *
     * @return
     */
    public final String getType() {
        return this.type;
    }

    /**
     * Method that get the concrete implementation of the custom field how is
     * referenced in this package.
     *
     * @return
     */
    public final String getImplementedBy() {
        // Returns null when no type is set instead of asking the internal configuration.
        String result = null;
        if (getType() != null) {
            result = InternalConfiguration.getImplementedBy(getType());
        }
        return result;
    }

    /**
     * Method that get the concrete implementation of the custom field how is
     * referenced in this package.
     *
     * @param type
     * @return
     */
    public static final String getImplementedBy(String type) {
        return InternalConfiguration.getImplementedBy(type);
    }

    /**
     * Method that get the name of the table where the information of the custom
     * field has to be stored.
     *
     * @return
     */
    public final String getStoredIn() {
        // Returns null when no type is set instead of asking the internal configuration.
        String result = null;
        if (getType() != null) {
            result = InternalConfiguration.getStoredIn(getType());
        }
        return result;
    }

    /**
     * Method that get the name of the table where the information of the custom
     * field has to be stored.
     *
     * @param type
     * @return
     */
    public final static String getStoredIn(String type) {
        return InternalConfiguration.getStoredIn(type);
    }

    /**
     * Method to set the type of the custom field. The type is stored in the
     * bbdd.
     *
     * @param type
     */
    public void setType(String type) {
        this.type = type;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public boolean isMandatory() {
        return mandatory;
    }

    public void setMandatory(boolean isMandatory) {
        this.mandatory = isMandatory;
    }

    public void setMandatory(String isMandatory) {
        // The field is mandatory only when the stored text equals the MANDATORY constant exactly;
        // any other value means not mandatory, and a null argument throws.
        this.mandatory = isMandatory.equals(BusinessConstants.MANDATORY.toString());
    }

    public abstract void setDomainName(String domainName);

    /**
     * <p>Gets the web information about this customfield. The object returned
     * will contain the directive to display this custom field, both in the add
     * of assets, and for search (if necessary)</p>
     *
     * @param operationId
     * @return
     */
    public final WebCustomField getWebCustomField(Integer operationId) {
        Cache<String, WebCustomField> cache = getWebCustomFieldCache();

        boolean useCache = true;
        boolean updateCache = false;

        if (this.getId() == null || cache == null) {
            useCache = false;
        } else if (!cache.containsKey(getWebCFCacheKey(operationId, getId()))) {
            updateCache = true;
        }
        if (useCache) {
            if (updateCache) {
                logger.debug("WebCustomField cache miss: cfID " + this.getId() + ", opId: " + operationId + ", useCache: " + useCache);
                // On a miss the result is cached even when it is the empty default from
                // getFromDBWebCustomField, so later calls return that default without querying
                // again.
                WebCustomField webCF = getFromDBWebCustomField(operationId);
                cache.put(getWebCFCacheKey(operationId, getId()), webCF);
                return webCF;
            }

            logger.debug("WebCustomField cache hit: " + this.getId() + ", opId: " + operationId + ", useCache: " + useCache);
            return cache.get(getWebCFCacheKey(operationId, getId()));
        } else {
            logger.debug("WebCustomField cache miss: cfID " + this.getId() + ", opId: " + operationId + ", useCache: " + useCache);
            return getFromDBWebCustomField(operationId);
        }
    }

    /**
     * Never returns null: when no row or more than one row is matched, or the query fails, an
     * empty WebCustomField of this type is returned.
     */
    private WebCustomField getFromDBWebCustomField(Integer operationId) {
        WebCustomField webCF = new WebCustomField(this.getType());
        logger.debug(" getFromDBWebCustomField::This.getType = " + getType());
        try {

            Map<String, Object> param = new HashMap<>();
            param.put("indexId", getId());
            param.put("operationId", operationId);
            int result = AirportContext.context().getBroker().retrieveObject(webCF, param);
            // Only a retrieval that reports exactly one object counts as found.
            if (result == 1) {
                logger.debug("getFromDBWebCustomField:: else");
                return webCF;
            } else {
                logger.debug("getFromDBWebCustomField:: rESULT !=1");
                return (new WebCustomField(this.getType()));
            }
        } catch (SQLException sqlexception) {
            sqlexception.printStackTrace();
            logger.debug("getFromDBWebCustomField:: in catch");
            return (new WebCustomField(this.getType()));
        }
    }

    /**
     * To store the web information about this custom field. The object given as
     * a parameter will contain the directive to display this custom field, both
     * in the add of assets, and for search (if necessary).
     *
     * @param operationId
     * @param displayType
     * @param width
     * @param rows
     */
    public final void setWebInformation(Integer operationId, String displayType, int width, int rows) {
        WebCustomField webInfo = new WebCustomField(this.getType());
        webInfo.setDisplayType(displayType, this.getType());
        webInfo.setWidth(width);
        webInfo.setRows(rows);
        webInfo.setOperationId(operationId);
        setWebInformation(operationId, webInfo);
    }

    /**
     * To store the web information about this custom field. The object given as
     * a parameter will contain the directive to display this custom field, both
     * in the add of assets, and for search (if necessary).
     *
     * @param operationId
     * @param webInfo
     */
    public final synchronized void setWebInformation(Integer operationId, WebCustomField webInfo) {
        // The id forms part of the web cache key and the stored row, so it must exist first.
        if (this.getId() == null) {
            throw new IllegalArgumentException("To set the web information for a custom field "
                    + "firstly, it is neccesary to set the identificator");
        }
        getWebCustomFieldCache().put(getWebCFCacheKey(operationId, getId()), webInfo);
        storeWebInformation(webInfo);
    }

    /**
     * Method that load all possibles values that belong to domain if exist,
     */
    public abstract void loadAllDomainValues();

    /**
     * Returns a key made of the name and the id of the custom field.
     *
     * @return
     */
    public String getKey() {
        // For example name "Gate" with id 7 gives "Gate#7"; throws when the id is null.
        return this.getName() + "#" + this.getId().toString();
    }

    /**
     * Method that checks if the custom field is an Hardfact or not.
     *
     * @param customFieldId to be checked
     * @return true if the custom field is a Hardfact, false in the other case.
     * @deprecated replaced by {@link se.c2.business.customfield.CustomFieldManager#isHardFact(int)
     * }
     */
    @Deprecated
    public static boolean isHardfact(int customFieldId) {
        return CustomFieldManager.isHardFact(customFieldId);
    }
    /**
     * This private method is used to instanciate the correct class childrer to
     * the correct type of the custom field.
     *
     * @param customFieldId The id of the custom field to load.
     * @param language
     * @return
     */
    private static CustomField load(Integer customFieldId, String language) {
        return loadCorrectly(customFieldId, language);
        
    }
    
    /**
     * Reads only id, language and type, which is enough to choose the concrete class before the
     * full load.
     */
    private static StatementBundle getCustomFieldTypeQuery(
            int customFieldId, String language) {
        StringBuilder builder = new StringBuilder();
        
        builder.append("SELECT I.").append("indexId").append(",");
        builder.append("I.").append("language").append(",");
        builder.append("I.").append("type");
        
        builder.append(" FROM [Index] I ");
        
        builder.append(" WHERE I.");
        builder.append("indexId").append(" =?");
        
        builder.append(" AND ").append("language").append(" =?;");
        
        StatementBundle statement = new StatementBundle(builder.toString());
        statement.addValue(customFieldId);
        statement.addValue(language);
        
        return statement;
    }
    
    /**
     * Returns null when no row matches the id and language, or when the implementation class
     * cannot be created; the caller then falls back to an empty domain field.
     */
    private static CustomField getCorrectlyTypedCustomField(
            final int customFieldId,
            final String language) {
        
        CustomField customField = null;
        try {
            final RowSet rowSet = AirportContext.context().getBroker()
                        .executeRetrieveQuery(
                            getCustomFieldTypeQuery(customFieldId, language));
            
            if (!rowSet.isEmpty()) {
                rowSet.first();
                
                final String type = (String) rowSet.getElement("type");
                
                // The type stored in the database decides the concrete subclass through the
                // internal configuration.
                final String implementedBy = InternalConfiguration
                        .getImplementedBy(type);

                
                final Class<? extends CustomField> customFieldClass
                        = Class.forName(
                            "se.c2.business.customfield." + implementedBy + "CustomField")
                                .asSubclass(CustomField.class);
                customField = customFieldClass.newInstance();

                customField.setType(type);
                customField.setId(customFieldId);
                customField.setLanguage(language);
            }
        } catch (ReflectiveOperationException roe) {
            logger.error("", roe);
        }
        return customField;
    }
    
    /**
     * Fallback used when the field cannot be found or loaded, so callers always receive an object
     * of DOMAIN type rather than null.
     */
    private static CustomField getEmptyDomainCustomField(
            int customFieldId, String language) {

        final DomainCustomField customField
                    = new DomainCustomField();
        customField.setId(customFieldId);
        customField.setLanguage(language);
        customField.setType(DOMAIN);

        return customField;
    }
    
    /**
     * Two steps: first the type query picks the subclass, then the broker fills that instance for
     * the given language.
     */
    private static CustomField loadCorrectly(int customFieldId, String language) {
        CustomField customField;
        try {
            customField = getCorrectlyTypedCustomField(customFieldId, language);
        
            if (customField != null) {
                // Sets the id again so the broker's retrieve query has a non-null id; retrieve
                // returns no statement without one.
                customField.setId(customFieldId);
                final Map<String, Object> parameters = new HashMap<>();
                parameters.put("language", language);

                AirportContext.context().getBroker()
                            .retrieveObject(customField, parameters);
            } else {
                 customField = getEmptyDomainCustomField(
                        customFieldId, language);
            }
            
            return customField;
        } catch (SQLException ex) {
            logger.error("error loading customfield", ex);
        }
        // Reached only after an SQLException; the failure is logged and an empty domain field is
        // returned.
        return getEmptyDomainCustomField(customFieldId, language);
    }
    
    /**
     * This methos is used to load the concrete custom field.
     *
     * @param language
     */
    public abstract void loadCustomField(String language);

    /**
     * Stores the information of the custom field in the dbb.
     *
     * @throws se.c2.exceptions.cache.CacheException
     */
    public void store() throws CacheException {
        // A new field gets its id before the cache key is built, since the key contains the id.
        try {
            if (this.getId() == null) {
                setId(generateId());
            }
            // The key is locked around the save and the cache update so readers in getInstance do
            // not load a half-stored entry.
            getCustomFieldCache().lock(this.getCFCacheKey());
            AirportContext.context().getBroker().saveObject(this, null);
            putInCache(this);
            getCustomFieldCache().unlock(this.getCFCacheKey());
        } catch (SQLException sqlException) {
            sqlException.printStackTrace();
            throw new IllegalStateException(sqlException);
        } catch (CacheException chE) {
            chE.printStackTrace();
            // Cache failures are passed on to the caller, and database failures too, unchecked.
            throw chE;
        }
    }

    /**
     * Update the customfield information in bbdd
     */
    public void updateInformation() {
        try {
            // Holds the cache lock while the row is updated and the cached instance is replaced.
            getCustomFieldCache().lock(this.getCFCacheKey());
            AirportContext.context().getBroker().updateObject(this, null);
            putInCache(this);
            getCustomFieldCache().unlock(this.getCFCacheKey());
        } catch (SQLException | CacheException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the information in bbdd
     */
    public void remove() {
        try {
            // Web information is removed first, while the id still identifies the related cached
            // entries, and the field row is deleted after.
            getCustomFieldCache().lock(this.getCFCacheKey());
            removeWebInformation();
            AirportContext.context().getBroker().deleteObject(this, null);
            getCustomFieldCache().remove(this.getCFCacheKey());
            getCustomFieldCache().unlock(this.getCFCacheKey());
        } catch (SQLException | CacheException e) {
            e.printStackTrace();
        }
    }

    private void storeWebInformation(WebCustomField webInfo) {
        try {
            Map<String, Object> param = new HashMap<>(2);
            param.put("indexId", getId());
            if (webInfo != null) {
                AirportContext.context().getBroker().saveObject(webInfo, param);
            }
            // Caches the web information under the operation of the object itself, not under a
            // separate operation argument.
            getWebCustomFieldCache().put(getWebCFCacheKey(webInfo.getOperationId(), getId()), webInfo);

        } catch (SQLException sqlException) {
            sqlException.printStackTrace();
        }
    }

    private void removeWebInformation() {
        try {
            Map<String, Object> param = new HashMap<>(2);
            param.put("indexId", getId());
            // Matches keys of the form "operationId_id"; each matching entry is removed from the
            // cache and its row is deleted.
            for (String key : getWebCustomFieldCache().keySet()) {
                if (key.endsWith("_" + getId())) {
                    WebCustomField webCF = getWebCustomFieldCache().remove(key);
                    AirportContext.context().getBroker().deleteObject(webCF, param);
                }

            }
        } catch (SQLException sqlException) {
            sqlException.printStackTrace();
        }
    }

    /**
     * Synchronized so two stores in this JVM do not request an identifier at the same moment.
     */
    private static synchronized Integer generateId() {
        return IdentifierRegistry.getNextIdentificator("customFieldIdRoot");
    }

    /**
     * Gets the query to retrieve the type of the index stored in bbdd
     *
     * @return
     */
    public final StatementBundle retrieveCFType() {
        StatementBundle stmt = new StatementBundle();
        stmt.appendSql("SELECT indexId, type, language, mandatory, label FROM [Index] "
                + " WHERE indexId = ? AND language = ?;");
        stmt.addValue(this.getId());
        stmt.addValue(this.getLanguage());
        return stmt;
    }

    /**
     * Returns a save query into the bbdd.
     *
     * @return
     */
    @Override
    public StatementBundle save() {
        StatementBundle stmt = new StatementBundle();
        String mandatory = isMandatory()
                ? BusinessConstants.MANDATORY.toString()
                : BusinessConstants.NOT_MANDATORY.toString();
        // The insert writes one row for this language; mandatory is stored as the text of the
        // MANDATORY or NOT_MANDATORY constant.
        stmt.appendSql("INSERT INTO [Index] "
                + "(indexId,label,language,type,mandatory) VALUES (?,?,?,?,?);");

        stmt.addValue(getId());
        stmt.addValue(getName());
        stmt.addValue(getLanguage());
        stmt.addValue(this.getType());
        stmt.addValue(mandatory);
        return stmt;
    }

    /**
     * Returns a retrieve query to obtain the parameters that characterise this
     * custom field stored in the bbdd.
     *
     * @return
     */
    @Override
    public StatementBundle retrieve() {
        // Returns null when the id is unset, so there is nothing to retrieve.
        StatementBundle stmt = null;
        if (getId() != null) {
            stmt = new StatementBundle();
            // Filters by id only, for a load without a language; loadCorrectly passes the language
            // to the subclasses' retrieve(Map), which filter by it.
            stmt.appendSql("SELECT indexId,label,language,mandatory,type FROM [Index] WHERE indexId = ?");
            stmt.addValue(getId());
        }
        return stmt;
    }

    /**
     * Returns the delete query to remove the register into the bbdd.
     *
     * @return
     */
    @Override
    public StatementBundle delete() {
        StatementBundle stmt = new StatementBundle();
        // Deletes every row with this id, whatever its language.
        stmt.appendSql(" DELETE [Index] WHERE indexId = ?");
        stmt.addValue(getId());
        return stmt;
    }

    /**
     * Returns the update query to set the new parameters for the custom field.
     *
     * @return
     */
    @Override
    public StatementBundle update() {
        // Returns null when the id is unset. The update changes the label of this language row
        // and mandatory for every language row with this id.
        StatementBundle stmt = null;
        String mandatory = isMandatory()
                ? BusinessConstants.MANDATORY.toString()
                : BusinessConstants.NOT_MANDATORY.toString();
        if (getId() != null) {
            stmt = new StatementBundle();
            stmt.appendSql("UPDATE [Index] SET label= CASE WHEN language = ? THEN ? ELSE label END,"
                    + "mandatory" + "= ? WHERE "
                    + "indexId" + "= ?");
            stmt.addValue(getLanguage());
            stmt.addValue(getName());
            stmt.addValue(mandatory);
            stmt.addValue(getId());
        }
        return stmt;
    }

    /**
     * {@inheritDoc }
     *
     * @param rowset
     */
    @Override
    public final void setRowSet(RowSet rowset) {
        Object dbName, dbIndexId, dbLanguage, dbType, dbDomainName, dbMandatory;
        // A null or empty row set leaves every attribute unchanged.
        if (rowset != null && !rowset.isEmpty()) {
            dbName = rowset.getElement("label");
            dbIndexId = rowset.getElement("indexId");
            dbLanguage = rowset.getElement("language");
            dbType = rowset.getElement("type");
            dbDomainName = rowset.getElement("domainName");
            dbMandatory = rowset.getElement("mandatory");
            // Attributes are copied only when the row carries an id; the mandatory column must
            // then be non-null.
            if (dbIndexId != null) {
                this.setId((Integer) dbIndexId);
                this.setName((String) dbName);
                this.setLanguage((String) dbLanguage);
                this.setType((String) dbType);
                this.setMandatory(dbMandatory.toString());
                // The domain name is applied only when the row holds one, so a domain set earlier
                // is kept otherwise.
                if (dbDomainName != null) {
                    this.setDomainName((String) dbDomainName);
                }
            }
        }
    }

    @Override
    public String toString() {
        return "CustomField{" + "broker=" + broker + ", id=" + id + ", language=" + language + ", mandatory=" + mandatory + ", name=" + name + ", type=" + type + '}';
    }
}
