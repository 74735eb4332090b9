/*
 * Base type for custom field values that belong to one collection, identified by a bucket and
 * collection id, and tied to a custom field by id. The static getInstance factories pick the
 * concrete subclass by reflection, from a name plus the suffix CustomFieldValue in this package.
 * They then fill in the bucket, field id, collection id and optional initial strings. Subclasses
 * supply value storage, parsing and SQL ordering. Loading goes through the broker, which hands
 * rows back via setRowSet and setCurrentRow.
 */
package se.c2.business.customfieldvalue;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.c2.AirportContext;
import se.c2.business.customfield.CFOperations;
import se.c2.business.customfield.CustomField;
import se.c2.business.genericcfcollectionlink.Bucket;
import se.c2.data.access.PersistentObject;
import se.c2.data.access.RowSet;

/**
 * This class implements PersistentObject for persistence purposes, and implements CFOperations
 * interface to provide default implementations to access CFValues.
 *
 */
public abstract class CustomFieldValue implements PersistentObject, CFOperations, Serializable {

    private static Logger logger = LoggerFactory.getLogger(CustomFieldValue.class);
    private Bucket bucket;
    private int collectionId;
    /**
     * -1 marks the field id as not set; getCustomFieldId throws while it holds -1.
     */
    private int customFieldId = -1;

    protected final void setCollectionId(int colId) {
        this.collectionId = colId;
    }

    /**
     * No-argument constructor reached by the reflective factories through newInstance; bucket and
     * ids are assigned afterwards.
     */
    protected CustomFieldValue(){
    }

    /**
     * Creates a CustomFieldValue for the given bucket and collection. Subclasses should call this constructor when creating a specific instance.
     */
    protected CustomFieldValue(Bucket bucket, int collectionId) {
        this.bucket = bucket;
        this.collectionId = collectionId;
    }

    /**
     * Instantiates the subclass named by implementedBy: an implementedBy of X loads
     * se.c2.business.customfieldvalue.XCustomFieldValue, which needs an accessible no-argument
     * constructor. A collection id of -1 leaves the default of 0. Only the first string is checked
     * with accepts. If it passes, the whole list is set; otherwise a warning is logged and no
     * values are set. A missing or uninstantiable class is logged and turned into
     * IllegalStateException.
     */
    public static CustomFieldValue getInstance(Bucket bucket, CustomField customField, int collectionId,
            List<String> values) {
        try {
            Class<? extends CustomFieldValue> CFValueInstance = Class.forName(
            "se.c2.business.customfieldvalue." + customField.getImplementedBy() + "CustomFieldValue")
            .asSubclass(CustomFieldValue.class);
            CustomFieldValue customFieldValue = CFValueInstance.newInstance();
            customFieldValue.bucket = bucket;
            customFieldValue.setCustomFieldId(customField.getId());
            if (collectionId != -1) {
                customFieldValue.setCollectionId(collectionId);
            }
            if (values != null && !values.isEmpty()) {
                if (customFieldValue.accepts(values.get(0))) {
                    customFieldValue.setValues(values);
                } else {
                    logger.warn("CustomFieldValue of type " + customField.getImplementedBy() + " does not accept the string " + values.get(0));
                }
            }

            return customFieldValue;

        } catch (ReflectiveOperationException e) {
            logger.error("getInstance(CustomField,String)" + "A class with the name " + customField.getImplementedBy()
                    + "CustomFieldValue could not be found" + e);
            throw new IllegalStateException(
                    "The specific customfield value could not be intantiated correctly. See the properties file CFInternalConfiguration");
        }
    }

    /**
     * Wraps a single string in a list; a null string means no initial values.
     */
    public static CustomFieldValue getInstance(Bucket bucket, CustomField customField, String value, int collectionId) {
        List<String> values = null;

        if (value != null) {
            values = new ArrayList<String>();
            values.add(value);
        }

        return getInstance(bucket, customField, collectionId, values);
    }

    /**
     * Maps a type name to its implementing class name through CustomField.getImplementedBy and
     * instantiates it the same way. It sets no custom field id, so getCustomFieldId throws on the
     * result unless the id is set later.
     */
    public static CustomFieldValue getInstance(Bucket bucket ,String cfType,int collectionId){
        String classname = CustomField.getImplementedBy(cfType);
        try {
            Class CFValueInstance = Class.forName(
                    "se.c2.business.customfieldvalue." + classname + "CustomFieldValue");
            CustomFieldValue cfValue = (CustomFieldValue)CFValueInstance.newInstance();
            cfValue.bucket = bucket;
            if (collectionId!=-1){
                cfValue.collectionId = collectionId;
            }
            return cfValue;
        } catch (ReflectiveOperationException e) {
            logger.error("getInstance(CustomField,String)" + "A class with the name " + classname
                    + "CustomFieldValue could not be found" + e);
            throw new IllegalStateException(
                    "The specific customfield value could not be intantiated correctly. See the properties file CFInternalConfiguration");
        }
    }

    /**
     * Resolves the field by id and creates a value with no initial data and no collection id set;
     * the null argument selects the single-string overload.
     */
    public static CustomFieldValue getInstance(Bucket bucket, Integer customFieldId) {
        CustomField cf = CustomField.getInstance(customFieldId);

        return getInstance(bucket, cf, null, -1);
    }

    /**
     * Same as above but with a collection id; the handler uses it to give each holding object an
     * empty value per field.
     */
    public static CustomFieldValue getInstance(Bucket bucket, Integer customFieldId, int collectionId) {
        CustomField cf = CustomField.getInstance(customFieldId);

        return getInstance(bucket, cf, null, collectionId);
    }

    public Integer getCustomFieldId() {
        if (customFieldId != -1) return customFieldId; else throw new IllegalStateException("The custom field Id has not been instancied");
    }

    /**
     * Looks the field definition up again on each call from the stored id.
     */
    public CustomField getCustomField() {
        return CustomField.getInstance(getCustomFieldId());
    }

    public final Bucket getBucket() {
        return bucket;
    }

    public final int getCollectionId() {
        return collectionId;
    }

    /**
     * A null id is stored as -1, the not-set marker.
     */
    protected final void setCustomFieldId(Integer cfId) {
        this.customFieldId = (cfId != null ? cfId.intValue() : -1);
    }

    public abstract String getCriteriaOrderBy(String select, String from, String where, String desc);

    /**
     * Does nothing here; subclasses may override it.
     */
    public void loadDomainElement(String domainName, String language, Integer customfieldId, List<String> code) {
        ;
    }

    /**
     * The code defaults to the displayed value, and the code list to all values; subclasses can
     * override either.
     */
    public String getCustomFieldCode() {
        return getCustomFieldValue();
    }

    public List<String> getCustomFieldCodes() {
        return getAllCustomFieldValues();
    }

    public abstract void setValue(String value);
    public abstract void addValueAtEnd(String value);

    public abstract void setValues(List<String> values);
    public abstract void addValue(String value);

    /**
     * Ignores the index and goes through addValue unless a subclass overrides it.
     */
    void addValue(String value, int index) {
        addValue(value);
    }

    public abstract List getElements();

    public abstract void mergeValues(CustomFieldValue other);

    public abstract String getCustomFieldValue();

    public abstract String getCustomFieldValueForList();
    
    public abstract String getValue();

    public abstract List<String> getAllCustomFieldValues();

    public abstract List<String> getAllCustomFieldValuesForList();

    public abstract boolean accepts(String value);

    public void loadCustomFieldValue() {
        try {
            // Asks the broker to fill this object with no extra parameters; a SQLException is
            // printed and not rethrown.
            AirportContext.context().getBroker().retrieveObject(this, null);
        } catch (SQLException sqlE) {
            sqlE.printStackTrace();
        }
    }

    public abstract int size();

    /**
     * Here type is the class-name prefix itself, not a type mapped through getImplementedBy. A
     * temporary instance is created only to ask for its operations, and any reflection failure is
     * logged and yields an empty list.
     */
    public final static List<String> getSupportedOperations(String type) {
        try {
            Class<? extends CustomFieldValue> CFValueInstance = Class.forName(
                    "se.c2.business.customfieldvalue." + type + "CustomFieldValue")
                    .asSubclass(CustomFieldValue.class);
            CustomFieldValue customFieldValue = CFValueInstance.newInstance();

            return customFieldValue.getSupportedOperations();
        } catch (ReflectiveOperationException e) {
            logger.error("getCupportedOperations() - Problems getting a customFieldValue {}", e);
            return Collections.emptyList();
        }
    }

    public abstract void setCurrentRow(RowSet rowset);
    
    public abstract String getCriteriaOrderBy2(String select, String from, String where, boolean excludeMissingRows);

    /**
     * Feeds each remaining row, from the rowset's current position, into this single object
     * through setCurrentRow, then advances; a null rowset does nothing.
     */
    @Override
    public void setRowSet(RowSet rowset) {
        if (rowset != null) {
            while (rowset.hasNext()) {
                this.setCurrentRow(rowset);

                rowset.next();
            }
        }
    }
    


}
