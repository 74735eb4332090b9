/*
 * Loads stored custom field values for every object held by a CustomFieldContainerCollection.
 * Callers either pass custom field ids, or pass none so that every type from CustomFieldManager is
 * queried. With ids, each holding object first gets an empty value per field, and the ids are
 * split by type. For each type the broker returns rows keyed by collection id. processRowSet turns
 * each row into a typed value and adds it to the matching holding object's collection link. One
 * criteria map is shared across all the per-type queries and carries the collection ids array, the
 * type and any field ids.
 */
package se.c2.business.customfieldvalue;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.c2.AirportContext;
import se.c2.business.customfield.CustomField;
import se.c2.business.customfield.CustomFieldManager;
import se.c2.business.genericcfcollectionlink.Bucket;
import se.c2.data.access.RowSet;
import se.c2.util.resources.RM;

public final class CustomFieldContainerHandler {
    /**
     * Criteria key under which load puts the int array from getCFCollectionIds, so the broker
     * query can be limited to those collections.
     */
    public static String COLLECTION_IDS_ARRAY = "_IdsOfCollections";
    private static final Logger logger = LoggerFactory.getLogger(CustomFieldContainerHandler.class);

    /**
     * Walks the rowset from its current position to the end, building one value object per row and
     * attaching it to the holding object with that row's collection id. A failure on one row is
     * logged and the loop moves on, because next is called after the try. This includes a
     * collection id with no holding object, which throws when getCustomFieldCollectionLink is
     * called on null.
     */
    private static void processRowSet(CustomFieldContainerCollection objectsWithCFs,
            RowSet rowset, String customFieldType) {
        int colId = -1;
        CustomFieldValue customFieldValue = null;
        while (rowset.hasNext()) {
            colId = ((Number) rowset.getElement("CF_VAL_collectionId")).intValue();
            // Collection ids of zero or below are reported and skipped, and no value is created
            // for them.
            if (colId <= 0) {
                System.out.println("ERROR: Collection number " + colId + " <= 0 !");
            } else {
                try {
                    customFieldValue = CustomFieldValue.getInstance(objectsWithCFs.getBucket(),
                            customFieldType, colId);
                    customFieldValue.setCurrentRow(rowset);
                    objectsWithCFs.getHoldingObject(colId).getCustomFieldCollectionLink().getCustomFieldValues().addCustomFieldValue(customFieldValue);
                } catch (Exception e) {
                    logger.error("processRowSet(objectsWithCFs, rowset,customFieldType)", e);
                }
            }
            rowset.next();
        }
    }

        /**
         * Adds an empty value for each given field to every holding object before the query runs,
         * then loads stored values restricted to those field ids.
         */
        public static void loadValues(List<Integer> customFieldId, CustomFieldContainerCollection objectsWithCFs) throws SQLException {
        Map<String, Object> param = new HashMap<>();
        param.put("CustomFieldsIds", customFieldId);
        intializeCollectionValues(customFieldId, objectsWithCFs);

        // Retrieving Values
        load(param, objectsWithCFs);
    }
        
    /**
     * For each field id and each collection id, creates a value with no data and adds it to that
     * holding object's link; collection ids with no holding object are skipped. With 2 field ids
     * and 3 collections this adds up to 6 values.
     */
    public static void intializeCollectionValues(List<Integer> customFieldIds, CustomFieldContainerCollection customFieldContainerCollection) {
        int[] collectionIds = customFieldContainerCollection.getCFCollectionIds();
        int customFieldId;
        Bucket bucket;
        for (Integer integer : customFieldIds) {
            customFieldId = integer;
            bucket = customFieldContainerCollection.getBucket();
            for (int i = 0; i < collectionIds.length; i++) {
                CustomFieldContainer o;
                o = customFieldContainerCollection.getHoldingObject(collectionIds[i]);
                if (o != null) {
                    CustomFieldValue customFieldValue = CustomFieldValue.getInstance(bucket, Integer.valueOf(customFieldId), collectionIds[i]);
                    o.getCustomFieldCollectionLink().getCustomFieldValues().addCustomFieldValue(customFieldValue);
                }
            }
        }
    }

    /**
     * Adds the collection ids to the criteria, then runs one broker query per type. With field
     * ids, the list is taken out of the criteria and grouped by type. Each type's sublist is put
     * back for its query and removed afterwards so the next type does not see it; types with no
     * ids are not queried. Without field ids every known type is queried. SQL and reflection
     * failures are logged and not rethrown, and since the try wraps the whole loop, the remaining
     * types are then skipped.
     */
    private static void load(Map<String, Object> criteria, CustomFieldContainerCollection customFieldContainerCollection) throws SQLException{
        List<String> types;
        List<Integer> cfs;
        int[] collectionIds = customFieldContainerCollection.getCFCollectionIds();
        criteria.put(CustomFieldContainerHandler.COLLECTION_IDS_ARRAY, collectionIds);

        types = CustomFieldManager.getDiferentsCustomFieldTypes();
        try {
            if (criteria.containsKey("CustomFieldsIds")) {
                List<Integer> v = (List) criteria.remove("CustomFieldsIds");

                Map<String, List<Integer> > clasifiedByType = groupCustomFieldsByType(v);
                for (String type : clasifiedByType.keySet()) {
                    cfs = clasifiedByType.get(type);
                    if (!cfs.isEmpty()) {
                        criteria.put("CustomFieldsIds", cfs);
                        criteria.put("type", type);
                        retrieveValues(criteria, customFieldContainerCollection, type);
                        criteria.remove("CustomFieldsIds");
                    }

                }
            } else {
                for (String type : types) {
                    criteria.put("type", type);
                    retrieveValues(criteria, customFieldContainerCollection, type);
                }
            }
        } catch (SQLException  | ReflectiveOperationException ex) {
            logger.error("load(criteria, objectsWithCFs)",ex);
        }

    }
    /**
     * Looks up each id as a CustomField in the current locale's language and sorts its id into one
     * of five lists by type. All five keys are always present, even when empty: ids [4, 7] for a
     * Number and a Date field give Number [4], Date [7] and three empty lists. Any other type
     * throws IllegalStateException, which load does not catch.
     */
    public static Map<String,List<Integer>> groupCustomFieldsByType(List<Integer> customFieldIds){
        List<Integer> frees = new ArrayList<Integer>();
        List<Integer> domains = new ArrayList<Integer>();
        List<Integer> numbers = new ArrayList<Integer>();
        List<Integer> dates = new ArrayList<Integer>();
        List<Integer> texts = new ArrayList<Integer>();
        Map<String,List<Integer>> groupBytype = new HashMap<String,List<Integer>>(6);
        
        for(Integer customFieldId : customFieldIds){
            CustomField cf = CustomField.getInstance(customFieldId,RM.getLocale().getLanguage());
            if(cf.getType().equals("Free")){
                frees.add(cf.getId());
            }else if(cf.getType().equals("Domain")){
                domains.add(cf.getId());
            }else if(cf.getType().equals("Number")){
                numbers.add(cf.getId());
            }else if(cf.getType().equals("Date")){
                dates.add(cf.getId());
            }else if(cf.getType().equals("Text")){
                texts.add(cf.getId());
            }else{
                throw new IllegalStateException("There can't be types diferent from FREE, DOMAIN, NUMBER, DATE or TEXT)");
            }
        }
        groupBytype.put("Free", frees);
        groupBytype.put("Domain", domains);
        groupBytype.put("Number", numbers);
        groupBytype.put("Date", dates);
        groupBytype.put("Text", texts);
        return groupBytype;
    }
    
    /**
     * Loads values of every type for all holding objects, with no field id filter.
     */
    public static void load(CustomFieldContainerCollection objectsWithCFs) throws SQLException{
        load(new HashMap(0), objectsWithCFs);
    }

    /**
     * Builds a throwaway value of the given type as the prototype the broker uses to run the
     * query. Its collection id is passed as -1, so none is set. A null or empty rowset leaves the
     * holding objects unchanged.
     */
    private static void retrieveValues(Map criteria, CustomFieldContainerCollection objectsWithCFs, String type) throws InstantiationException, IllegalAccessException, ClassNotFoundException, SQLException {
        CustomFieldValue cfValueAux = CustomFieldValue.getInstance(objectsWithCFs.getBucket(), type, -1);
        RowSet rowset = null;
        rowset = AirportContext.context().getBroker().retrieveCFCollection(cfValueAux, criteria);
        if (rowset != null && rowset.rowsCount() > 0) {
            processRowSet(objectsWithCFs, rowset, type);
        }
    }
}
