/*
 * Maps an order id to one custom-field collection row in the table named by the bucket plus the
 * collection table suffix, and drives loading, saving and deleting that order's custom field
 * values. The order id is the only identificator, and the collection id inherited from the base
 * class is -1 until a link row has been read or allocated. The broker is handed this object;
 * retrieve(), save(), update() and delete() supply the SQL, and setRowSet() reads a retrieve
 * result back. Load and save first ask the broker for the link row while the collection id is
 * still -1.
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

public class OrderCFCollectionLink extends GenericCFCollectionLink {
	private final static Logger logger = LoggerFactory.getLogger(OrderCFCollectionLink.class);

	private Integer orderId;

	@Override
	public Object[] getIdentificator() {
		return new Object[] { orderId };
	}

	@Override
	public void setIdentificator(Object[] identificators) {
		// Only the first element is read, so an empty array throws ArrayIndexOutOfBoundsException
		// and a non-Integer element throws ClassCastException.
		orderId = (Integer) identificators[0];
	}

	private Integer getOrderId() {
		// Reads through getIdentificator, so the order id put into the SQL is always the one held
		// in the identificator array.
		return (Integer) getIdentificator()[0];
	}

	private void setOrderId(Integer orderId) {
		Object[] ids = new Object[1];
		ids[0] = orderId;
		setIdentificator(ids);
	}

	public OrderCFCollectionLink(Integer orderId) {
		super(Bucket.ORDER);
		this.orderId = orderId;
	}

	@Override
	public void loadOwnCustomFieldValuesParams(Map<String, Object> parameters, String type) {
		// A collection id of -1 means the link row has not been read yet; a failed read is only
		// logged, and loading goes on with -1.
		if (this.getCollectionId() == -1) { try { AirportContext.context().getBroker().retrieveObject(this, null); }
		catch(SQLException sqlExeption) { logger.error("loadAllCustomFieldValues()Problem while OrderCFCollection was retrived " + sqlExeption); } }
		CustomFieldValueCollection cfValueCol = null;
		cfValueCol = this.getCustomFieldValues();
		// When no collection is attached, an empty one is made for the current collection id so
		// the manager still has something to load into.
		if (cfValueCol == null) { cfValueCol = new CustomFieldValueCollection(Bucket.ASSETORDER, this.getCollectionId()); }
		AirportContext.context().getCustomFieldValueManager().loadCustomFieldsValues(cfValueCol, parameters, type);
	}

	@Override
	public void saveAllOwnCustomFieldValues() {
		CustomFieldValueCollection cfValueCol = null;
		cfValueCol = this.getCustomFieldValues();
		if (cfValueCol != null) {
			try {
				// exist stays 1 when the attached collection already has an id, which skips both
				// the lookup and the allocation below.
				int exist = 1;
				if (this.getCustomFieldValues().getCollectionId() == -1) {
					exist = 0;
					// The check reads the attached collection's id, not this link's own; the
					// broker's result then decides whether a link row exists.
					exist = AirportContext.context().getBroker().retrieveObject(this, null);
				}
				// A new collection id is allocated only when no link row was found; if that fails
				// it is logged and the values are not written.
				if (exist == 0) { try { this.setAndRetrieveNextCollectionId(); } catch (Exception e) { logger.error("saveAllCustomFieldValues()Problem while OrderCFCollection was saved " + e, e); return; } }
				AirportContext.context().getCustomFieldValueManager().updateCustomFieldsValues(cfValueCol);
			} catch(SQLException sqlExeption) { logger.error("Exception while AssetCFCollection was saved!", sqlExeption); }
		}
	}

	@Override
	public void updateAllOwnCustomFieldValues() { deleteAllOwnCustomFieldValues(); saveAllOwnCustomFieldValues(); }

	@Override
	public void deleteAllOwnCustomFieldValues() {
		CustomFieldValueCollection cfValueCol = null;
		cfValueCol = this.getCustomFieldValues();
		if (cfValueCol != null) {
			try {
				// The link row is removed before the values; if that call throws, the values are
				// left in place.
				AirportContext.context().getBroker().deleteObject(this, null);
				AirportContext.context().getCustomFieldValueManager().deleteCustomFieldsValues(cfValueCol);
			} catch(SQLException sqlExeption) { logger.error("deleteAllOwnCustomFieldValues()Problem while OrderCFCollection was deleting. The delete function faild. ", sqlExeption); }
		}
	}

	@Override
	public StatementBundle delete() {
		// Both the collection id and the order id must match, so a link holding a different
		// collection id deletes nothing.
		StatementBundle result = new StatementBundle("DELETE FROM "+getBucket()+GenericCFCollectionConst.COLLECTION_TABLE_SUFIX+" WHERE "+GenericCFCollectionConst.COLLECTION_ID_COL+" = ? AND "+GenericCFCollectionConst.CF_ORDER_ID_COL+"=?; ");
		result.addValue(this.getCollectionId());
		result.addValue(this.getOrderId());
		return result;
	}

	@Override
	public StatementBundle save() {
		// Only the order id is inserted; this statement supplies no collection id.
		StatementBundle result = new StatementBundle("INSERT INTO "+getBucket()+GenericCFCollectionConst.COLLECTION_TABLE_SUFIX+" ( "+GenericCFCollectionConst.CF_ORDER_ID_COL+" ) "+" VALUES (?);");
		result.addValue(this.getOrderId());
		logger.debug(" ---> save() --> "+result);
		return result;
	}

	@Override
	public StatementBundle retrieve() {
		// The columns are aliased to the names setRowSet looks up, so the two methods must change
		// together.
		StatementBundle result = new StatementBundle("SELECT "+GenericCFCollectionConst.COLLECTION_ID_COL+" AS "+GenericCFCollectionConst.CF_COL_COLLECTION_ID+", "+GenericCFCollectionConst.CF_ORDER_ID_COL+" AS "+GenericCFCollectionConst.CF_ORDER_COL_ID+" FROM "+getBucket()+GenericCFCollectionConst.COLLECTION_TABLE_SUFIX+" WHERE "+GenericCFCollectionConst.CF_ORDER_ID_COL+"=?");
		result.addValue(this.getOrderId());
		return result;
	}

	@Override
	public StatementBundle update() {
		StatementBundle result = new StatementBundle("UPDATE "+getBucket().toString()+GenericCFCollectionConst.COLLECTION_TABLE_SUFIX+" SET "+GenericCFCollectionConst.COLLECTION_ID_COL+"=? "+" WHERE "+GenericCFCollectionConst.CF_ORDER_ID_COL+"=?;");
		result.addValue(this.getCollectionId());
		result.addValue(this.getOrderId());
		return result;
	}

	@Override
	public void setRowSet(RowSet rowset) {
		if (rowset != null) {
			Object dbOrderId = null;
			Object dbCollectionId = null;
			if (!rowset.isEmpty()) {
				while (rowset.hasNext()) {
					dbCollectionId = rowset.getElement(GenericCFCollectionConst.CF_COL_COLLECTION_ID);
					dbOrderId = rowset.getElement(GenericCFCollectionConst.CF_ORDER_COL_ID);
					// The id goes through toString, so both numeric and string columns parse; an
					// empty string is skipped, and a non-numeric one throws NumberFormatException.
					// With several rows, the last one wins.
					if ( (dbCollectionId != null) && (!dbCollectionId.equals("")) ) { this.setCollectionId((new Integer(dbCollectionId.toString()))); }
					// The order id must come back as an Integer, or the cast fails.
					if (dbOrderId != null) { this.setOrderId((Integer)dbOrderId); }
					rowset.next();
				}
			}
		}
	}

	/**
	 * The parameter-map variants are not used by this link and return null.
	 */
	@Override
	public StatementBundle save(Map parameters) { return null; }
	@Override
	public StatementBundle retrieve(Map parameters) { return null; }
	@Override
	public StatementBundle delete(Map parameters) { return null; }
	@Override
	public StatementBundle update(Map parameters) { return null; }
}
