package se.c2.business.customfieldvalue;

import se.c2.business.genericcfcollectionlink.Bucket;

/**
 *  The interface is implemented by all Collections that holds Custom Fields.
 */
public interface CustomFieldContainerCollection {
    /**
     * The ids of the held collections; each should resolve through getHoldingObject.
     */
    public abstract int[] getCFCollectionIds();
    public CustomFieldContainer getHoldingObject(int collectionId);
    public Bucket getBucket();
}
