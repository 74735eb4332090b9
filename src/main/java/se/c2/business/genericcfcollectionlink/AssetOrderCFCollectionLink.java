/*
 * Links one order and asset pair to a custom-field-value collection id in the table named
 * getBucket() plus "CFCollection", AssetOrderCFCollection for Bucket.ASSETORDER. The statement
 * builders use orderId and assetId together as the key, and setRowSet copies collectionId, orderId
 * and assetId back from the selected aliases. The four value methods may touch the link row
 * through the broker, then hand the value collection to the custom field value manager. The
 * constructor makes no database call; the collection id is looked up later, by a load when it is
 * -1 or by a save.
 */
package se.c2.business.genericcfcollectionlink;

import java.sql.SQLException;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.c2.AirportContext;
import se.c2.business.customfieldvalue.CustomFieldValueCollection;
import se.c2.data.access.RowSet;
import se.c2.data.access.StatementBundle;

public class AssetOrderCFCollectionLink extends GenericCFCollectionLink {
    private static final Logger logger = LoggerFactory.getLogger(AssetOrderCFCollectionLink.class);
    /**
     * Boxed, so it can be null; it is passed unchanged to addValue in every statement builder.
     */
    private Integer orderId;
    private int assetId;

    /**
     * Order first, then asset; setIdentificator and setRowSet depend on this order.
     */
    @Override
    public Object[] getIdentificator() {
        Object[] ids = new Object[2];
        ids[0] = orderId;
        ids[1] = assetId;
        return ids;
    }

    @Override
    public void setIdentificator(Object[] identificators) {
        orderId = (Integer) identificators[0];
        assetId = ((Number) identificators[1]).intValue();
    }

    private Integer getOrderId() {
        return (Integer) getIdentificator()[0];
    }

    private void setOrderId(Integer orderId) {
        this.orderId = orderId;
    }

    private int getAssetId() {
        return ((Number) getIdentificator()[1]).intValue();
    }

    private void setAssetId(int assetId) {
        this.assetId = assetId;
    }

    public AssetOrderCFCollectionLink(Integer orderId, int assetId) {
        super(Bucket.ASSETORDER);
        this.orderId = orderId;
        this.assetId = assetId;
    }

    @Override
    public void loadOwnCustomFieldValuesParams(Map<String, Object> parameters, String type) {
        if (this.getCollectionId() == -1) {
            try {
                AirportContext.context().getBroker().retrieveObject(this, null);
            } catch (SQLException sqlExeption) {
                logger.error("loadAllCustomFieldValues()Problem while assetOrderCFCollection was retrived " + sqlExeption);
            }
        }
        CustomFieldValueCollection cfValueCol = null;
        cfValueCol = this.getCustomFieldValues();
        if (cfValueCol == null) {
            cfValueCol = new CustomFieldValueCollection(Bucket.ASSETORDER, getCollectionId());
        }
        AirportContext.context().getCustomFieldValueManager().loadCustomFieldsValues(cfValueCol, parameters, type);
    }

    @Override
    public void saveAllOwnCustomFieldValues() {
        CustomFieldValueCollection cfValueCol = null;
        cfValueCol = this.getCustomFieldValues();
        if (cfValueCol != null) {
            try {
                int exist = 1;
                if (this.getCustomFieldValues().getCollectionId() == -1) {
                    // A link row found for this order and asset sets this object's collection id,
                    // so the values are written under the existing collection.
                    exist = AirportContext.context().getBroker().retrieveObject(this, null);
                }
                if (exist == 1) {
                    AirportContext.context().getCustomFieldValueManager().updateCustomFieldsValues(cfValueCol);
                } else {
                    try {
                        this.setAndRetrieveNextCollectionId();
                        AirportContext.context().getCustomFieldValueManager().updateCustomFieldsValues(cfValueCol);
                    } catch (RuntimeException e) {
                        logger.error("saveAllCustomFieldValues()Problem while assetOrderCFCollection was saved " + e);
                    }
                }
                // Repeats the lookup after either branch, even when allocation failed.
                AirportContext.context().getBroker().retrieveObject(this, null);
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
                AirportContext.context().getCustomFieldValueManager().updateCustomFieldsValues(cfValueCol);
            } catch (SQLException sqlExeption) {
                logger.error("updateAllOwnCustomFieldValues()Problem while assetOrderCFCollection was updating. The Update function faild. " + sqlExeption);
            }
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
                logger.error("deleteAllOwnCustomFieldValues()Problem while assetOrderCFCollection was deleting. The delete function faild. " + sqlExeption);
            }
        }
    }

    @Override
    public StatementBundle delete() {
        StatementBundle result = new StatementBundle("DELETE FROM " + this.getBucket() + "CFCollection" +
                " WHERE " + "collectionId" + " = ? AND " + "assetId" +
                " = ? AND " + "orderId" + " = ?;");
        result.addValue(this.getCollectionId());
        result.addValue(this.getAssetId());
        result.addValue(this.getOrderId());
        logger.debug(" ---> delete() --> " + result);
        return result;
    }

    @Override
    public StatementBundle save() {
        StatementBundle result = new StatementBundle("INSERT INTO " + this.getBucket() + "CFCollection" + " ( " + "assetId" +
                ", " + "orderId" +
                " ) " + " VALUES (?,?);");
        result.addValue(this.getAssetId());
        result.addValue(this.getOrderId());
        logger.debug(" ---> save() --> " + result);
        return result;
    }

    @Override
    public StatementBundle retrieve() {
        StatementBundle result = new StatementBundle(
                "SELECT collectionId AS CF_COL_collectionId, orderId AS Ass_Ord_CF_COL_orderId, assetId AS Ass_Ord_CF_COL_assetId FROM " +
                this.getBucket() + "CFCollection" + " WHERE " + "orderId" +
                " = ? AND " + "assetId" + " = ?; ");
        result.addValue(this.getOrderId());
        result.addValue(this.getAssetId());
        return result;
    }

    @Override
    public StatementBundle update() {
        StatementBundle result = new StatementBundle("UPDATE " + this.getBucket().toString() + "CFCollection" + " SET " + "collectionId" +
                "=? " + " WHERE " + "assetId" + "=? AND " + "orderId" + "=?;");
        result.addValue(this.getCollectionId());
        result.addValue(this.getAssetId());
        result.addValue(this.getOrderId());
        logger.debug(" ---> update(param) --> " + result);
        return result;
    }

    @Override
    public void setRowSet(RowSet rowset) {
        if (rowset != null) {
            Object dbOrderId = null;
            Object dbCollectionId = null;
            Object dbAssetId = null;
            if (!rowset.isEmpty()) {
                while (rowset.hasNext()) {
                    dbCollectionId = rowset.getElement("CF_COL_collectionId");
                    dbOrderId = rowset.getElement("Ass_Ord_CF_COL_orderId");
                    dbAssetId = rowset.getElement("Ass_Ord_CF_COL_assetId");
                    if (dbCollectionId != null && !dbCollectionId.equals("")) {
                        this.setCollectionId(new Integer(dbCollectionId.toString()));
                    }
                    if (dbOrderId != null && dbAssetId != null) {
                        Object[] ids = new Object[2];
                        ids[0] = dbOrderId;
                        ids[1] = dbAssetId;
                        this.setIdentificator(ids);
                    }
                    rowset.next();
                }
            }
        }
    }

    /**
     * The Map variants ignore their argument and return null.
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
