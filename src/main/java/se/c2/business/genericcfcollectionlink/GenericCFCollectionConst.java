package se.c2.business.genericcfcollectionlink;

/**
 * Table, column and alias names shared by the links between an owner and its custom field
 * collection (the tables <Bucket>CFCollection).
 */
public interface GenericCFCollectionConst {

	/**
	 * Appended to a bucket name: Order gives the table OrderCFCollection.
	 */
	String COLLECTION_TABLE_SUFIX = "CFCollection";
	String COLLECTION_ID_COL = "collectionId";
	String CF_COL_COLLECTION_ID = "CF_COL_collectionId";
	String CF_ORDER_ID_COL = "orderId";
	String CF_ORDER_COL_ID = "Order_CF_COL_orderId";
}
