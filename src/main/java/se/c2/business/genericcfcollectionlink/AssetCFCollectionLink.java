/*
 * Ties one asset id to a custom-field-value collection id in a table named getBucket() plus
 * "CFCollection", which for Bucket.ASSET ("Asset") is AssetCFCollection. The no-argument save,
 * retrieve, update and delete build parameterised SQL for that link row, and setRowSet copies the
 * selected ids back into this object. Most value methods may first touch the link row through the
 * broker, then hand the value collection to the custom field value manager.
 */
package se.c2.business.genericcfcollectionlink;

import java.sql.SQLException;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.c2.AirportContext;
import se.c2.business.customfieldvalue.CustomFieldValue;
import se.c2.business.customfieldvalue.CustomFieldValueCollection;
import se.c2.data.access.RowSet;
import se.c2.data.access.StatementBundle;

public class AssetCFCollectionLink extends GenericCFCollectionLink {

    private static Logger logger = LoggerFactory.getLogger(AssetCFCollectionLink.class);

    /**
     * Bound as a parameter by every statement builder; setRowSet can replace it with the stored
     * value.
     */
    private int assetId;

    /**
     * Looks the link up at once, so a new instance carries the stored or a newly allocated
     * collection id. Every exception is only logged, so lookup and allocation failures never
     * escape the constructor.
     */
    public AssetCFCollectionLink(int assetId) {
        super(Bucket.ASSET);
        this.assetId = assetId;
        int ok;
        try {
            ok = AirportContext.context().getBroker().retrieveObject(this, null);
            // no stored collection for this asset yet, so create one
            if (ok != 1) {
                this.setAndRetrieveNextCollectionId();
            }
        } catch (Exception e) {
            logger.error("Warning loading the assetcfCollectionLink" + e);
        }
    }

    /**
     * Uses ids already known and makes no database call.
     */
    public AssetCFCollectionLink(int assetId, int collectionId) {
        super(Bucket.ASSET);
        this.assetId = assetId;
        setCollectionId(collectionId);
    }

    @Override
    public Object[] getIdentificator() {
        return new Object[]{assetId};
    }

    @Override
    public void setIdentificator(Object[] identificators) {
        // The cast needs an Integer; any other Number type throws ClassCastException.
        assetId = (Integer) identificators[0];
    }

    private void setAssetId(int assetId) {
        setIdentificator(new Object[]{assetId});
    }

    public int getAssetId() {
        return (Integer) getIdentificator()[0];
    }

    @Override
    public void loadOwnCustomFieldValuesParams(Map<String, Object> parameters, String type) {
        if (this.getCollectionId() == -1) {
            try {
                AirportContext.context().getBroker().retrieveObject(this, null);
            } catch (SQLException sqlExeption) {
                logger.error("loadOwnCustomFieldValues()Problem while AssetCFCollection was retrived " + sqlExeption);
            }
        }
        CustomFieldValueCollection cfValueCol = null;
        cfValueCol = this.getCustomFieldValues();
        if (cfValueCol == null) {
            cfValueCol = new CustomFieldValueCollection(Bucket.ASSET, getCollectionId());
        }
        AirportContext.context().getCustomFieldValueManager().loadCustomFieldsValues(cfValueCol, parameters, type);
    }

    @Override
    public void saveAllOwnCustomFieldValues() {
        CustomFieldValueCollection cfValueCol = null;
        cfValueCol = this.getCustomFieldValues();
        if (cfValueCol != null) {
            try {
                // Starting at 1 skips the lookup when the value collection already has an id; the
                // test reads the collection's id, not this link's.
                int exist = 1;
                if (this.getCustomFieldValues().getCollectionId() == -1) {
                    exist = AirportContext.context().getBroker().retrieveObject(this, null);
                }
                // Only exactly 0 allocates a new id; 1 or any other result goes straight to
                // writing values. A RuntimeException while allocating ends the save after logging.
                if (exist == 0) {
                    try {
                        this.setAndRetrieveNextCollectionId();
                    } catch (RuntimeException e) {
                        logger.error("saveAllCustomFieldValues()Problem while AssetCFCollection was saved " + e);
                        return;
                    }
                }
                AirportContext.context().getCustomFieldValueManager().updateCustomFieldsValues(this.getCustomFieldValues());
            } catch (SQLException sqlExeption) {
                logger.error("saveAllCustomFieldValues()Problem while AssetCFCollection was saved " + sqlExeption);
            }
        }
    }

    @Override
    public void updateAllOwnCustomFieldValues() {
        CustomFieldValueCollection cfValueCol = null;
        cfValueCol = this.getCustomFieldValues();
        if (cfValueCol != null) {
            try {
                AirportContext.context().getBroker().updateObject(this, null);
                AirportContext.context().getCustomFieldValueManager().updateCustomFieldsValues(this.getCustomFieldValues());

            } catch (SQLException sqlExeption) {
                logger.error("updateAllOwnCustomFieldValues()Problem while AssetCFCollection was updating. The Update function faild. " + sqlExeption);
            }
        }
    }

    /**
     * Writes a single value, found by custom field id. With no attached value collection this
     * throws NullPointerException, since there's no null check.
     */
    public void updateCustomFieldValue(Integer cfId) {
        CustomFieldValueCollection collection = this.getCustomFieldValues();
        CustomFieldValue cfValue = collection.getCustomField(cfId);
        try {
            AirportContext.context().getBroker().updateObject(cfValue, null);
        } catch (SQLException sqlExeption) {
            logger.error("updateCustomFieldValueProblem while AssetCFCollection was updating customfield value. " + sqlExeption);
        }
    }

    @Override
    public void deleteAllOwnCustomFieldValues() {
        CustomFieldValueCollection cfValueCol = null;
        cfValueCol = this.getCustomFieldValues();
        if (cfValueCol != null) {
            try {
                AirportContext.context().getBroker().deleteObject(this, null);
                AirportContext.context().getCustomFieldValueManager().deleteCustomFieldsValues(cfValueCol);

            } catch (SQLException sqlExeption) {
                logger.error("deleteAllOwnCustomFieldValues()Problem while AssetCFCollection was deleting. The delete function faild. " + sqlExeption);
            }
        }
    }

    @Override
    public StatementBundle delete() {
        StatementBundle result = new StatementBundle("DELETE FROM " + this.getBucket() + "CFCollection" + " WHERE " + "collectionId" + " =? AND " + "assetId" + " =?;");
        result.addValue(this.getCollectionId());
        result.addValue(this.getAssetId());
        return result;
    }

    @Override
    public StatementBundle save() {
        StatementBundle result = new StatementBundle("INSERT INTO " + this.getBucket() + "CFCollection" + " ( " + "assetId" + " ) " + " VALUES (?);");
        result.addValue(this.getAssetId());
        logger.debug(" ---> save() --> " + result);
        return result;
    }

    @Override
    public StatementBundle retrieve() {
        StatementBundle result = new StatementBundle("SELECT collectionId AS CF_COL_collectionId, assetId AS Asset_CF_COL_assetId FROM " + this.getBucket() + "CFCollection" + " WHERE " + "assetId" + " =?;");
        result.addValue(this.getAssetId());
        return result;
    }

    @Override
    public StatementBundle update() {
        StatementBundle result = new StatementBundle("UPDATE " + this.getBucket().toString() + "CFCollection" + " SET " + "collectionId" + "=? " + " WHERE " + "assetId" + "=?;");
        result.addValue(this.getCollectionId());
        result.addValue(this.getAssetId());
        return result;
    }

    @Override
    public void setRowSet(RowSet rowset) {
        if (rowset != null) {
            Object dbAssetId = null;
            Object dbCollectionId = null;
            if (!rowset.isEmpty()) {
                while (rowset.hasNext()) {
                    dbCollectionId = rowset.getElement("CF_COL_collectionId");
                    dbAssetId = rowset.getElement("Asset_CF_COL_assetId");
                    if (dbCollectionId != null && !dbCollectionId.equals("")) {
                        this.setCollectionId(new Integer(dbCollectionId.toString()));
                    }
                    if (dbAssetId != null) {
                        this.setAssetId((Integer) dbAssetId);
                    }
                    rowset.next();
                }
            }
        }
    }

    /**
     * The four Map variants ignore their argument and return null.
     */
    @Override
    public StatementBundle save(Map parameters) {
        return null;
    }

    @Override
    public StatementBundle retrieve(Map parameters) {
        return null;
    }

    @Override
    public StatementBundle delete(Map parameters) {
        return null;
    }

    @Override
    public StatementBundle update(Map parameters) {
        return null;
    }
}
