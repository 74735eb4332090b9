/*
 * Builds the SQL that stores, loads and deletes the assets of one order in the AssetOrder table,
 * and turns loaded rows back into an asset set plus a list of per-copy parameter maps. Each method
 * returns a StatementBundle of SQL and bound values, or null when there is nothing to run, and
 * leaves running it to the caller. save writes the parameter maps when they are present and
 * otherwise one bare row per asset. retrieve reads rows back ordered so that setRowSet can regroup
 * them by copyId. update chains delete and save, so it depends on orderId being set.
 */
package se.c2.business.order;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.c2.business.entity.asset.Asset;
import se.c2.business.entity.asset.family.Family;
import se.c2.business.results.AssetSet;
import se.c2.business.selection.SelectionResultSet;
import se.c2.data.access.PersistentObject;
import se.c2.data.access.RowSet;
import se.c2.data.access.StatementBundle;

public class AssetOrder implements PersistentObject{

    /**
     * Key bound into the order-scoped statements; it stays null after the no-argument constructor,
     * and then delete() and update() return null.
     */
    private Integer orderId;
    /**
     * Held as SelectionResultSet because setAssets casts to it, and setRowSet replaces it with a
     * new, empty one before reading rows.
     */
    private SelectionResultSet assets;
    /**
     * One map per stored copy, holding label-to-value pairs plus an "assetId" entry; when
     * non-null, save writes these instead of the plain asset list.
     */
    private List<java.util.Map<String,String>> parameters;
    private static Logger logger = LoggerFactory.getLogger(AssetOrder.class);

    public AssetOrder() {
    }

    /**
     * Sets only the key; the asset set and parameters start null, so save() yields null until one
     * of them is set.
     */
    public AssetOrder(Integer OrderId) {
    	orderId = OrderId;
    	assets = null;
    	parameters = null;
    }
    
    public AssetSet getAssetSet(){
    	return assets;
    }
    
    /**
     * Returns null, not an empty enumeration, when no asset set has been set or loaded.
     */
    public Enumeration<Asset> getAssets(){
    		Enumeration<Asset> assetEnumeration = null;
    	if(assets!= null){
    		assetEnumeration = assets.assets();
    	}
        return assetEnumeration;
    }
    
    /**
     * Any AssetSet passed here must be a SelectionResultSet, or the cast throws
     * ClassCastException.
     */
    public void setAssets(AssetSet assets){
    	this.assets = (SelectionResultSet)assets;
    }

 
 
    /**
     * 
     * @return parameters table
     */
    public List<java.util.Map<String,String>> getParameters() {
        return parameters;
    }

    
    /**
     * 
     * @param param table that will be set
     */
    public void setParameters(List<java.util.Map<String,String>> param) {
        this.parameters = param;
    }

    /* (non-Javadoc)
     * @see se.c2.data.access.PersistentObject#save()
     */
    public StatementBundle save() {
        // Each map in parameters becomes one INSERT per entry, the assetId entry included, all
        // sharing copyId "assetId_i", where i is the map's index in parameters.
        StatementBundle stmt = new StatementBundle();
        // copyIds use the map's index, so every map gets its own; with ids 7,7,8 the copyIds are
        // 7_0, 7_1, 8_2.
        int j = 0;
        if(parameters != null){		
       
	        int i = 0;
	        // Each map is expected to hold an "assetId" entry: its value fills the assetId column
	        // and prefixes the copyId of every row written for that map.
	        for(java.util.Map<String,String> hash : parameters){
	        	String id = hash.get("assetId");
	        	//check if a certain assetId is being repeated
	        	if(i<parameters.size()-1){
	        		java.util.Map<String,String> nextHash = parameters.get(i+1);
	        		if(!id.equals(nextHash.get("assetId"))){
	        			j=-1;
	        		}
	        	}
	        	//Finish checking out if this assetId is being repeated or not
	        	for (java.util.Map.Entry<String,String> entry : hash.entrySet()){
	        		// Because the "assetId" entry is written as a label row too, setRowSet reads
	        		// it back as the same key and value.
	        		stmt.appendSql(" INSERT INTO AssetOrder (orderId,assetId,copyId,label,value) VALUES (?,?,?,?,?);");
	        		stmt.addValue(orderId);
	        		stmt.addValue(id);
	        		stmt.addValue(id+"_"+i);
	        		stmt.addValue(entry.getKey());
	        		stmt.addValue(entry.getValue());

	        	}
	        	i++;
	        }
        }else{
        	if(assets!=null){
        		// Without parameters, each asset gets a row with only orderId and assetId; copyId,
        		// label and value are left out of the INSERT.
        		for(Asset asset : assets.getAssets()){
        			stmt.appendSql(" INSERT INTO AssetOrder(orderId,assetId) VALUES (?,?);");
	        		stmt.addValue(orderId);
	        		stmt.addValue(asset.getAssetId());
        		}
        	}
        }
        // Nothing is appended when parameters and assets are both null or produce no rows; callers
        // then get null instead of an empty bundle.
        if(stmt.getSQL().isEmpty()){
        	stmt = null;
        }
        logger.debug("--save()\n");
        if(stmt == null)
        	logger.debug("Returned query is null");
        else
    	   logger.debug(stmt.getSQL());
        logger.debug("-- end save()\n");
        return stmt;
    }

    /* (non-Javadoc)
     * @see se.c2.data.access.PersistentObject#save(java.util.Map)
     */
    public StatementBundle save(Map map) {
        return null;
    }

    /* (non-Javadoc)
     * @see se.c2.data.access.PersistentObject#retrieve()
     */
    public StatementBundle retrieve() {
        StatementBundle stmt = new StatementBundle();
        // Rows come ordered by assetId and copyId; setRowSet groups consecutive rows by copyId and relies on
        // rows with the same copyId lying next to each other.
        stmt.appendSql("SELECT "
                + "AO.assetId AS ASS_assetId , "
                + "AO.orderId AS ASS_orderId , "
                + "AO.copyId AS ASS_copyId , "
                + "AO.value AS ASS_value , "
                + "AO.label AS ASS_label , "
                + "A.familyId AS ASS_family , "
                + "A.machineType AS ASS_machineType "
                + "FROM [AssetOrder] AO , Asset A " +
                "WHERE AO.orderId=? " +
                "AND A.assetId=AO.assetId " +
                "ORDER BY AO.assetId, AO.copyId");
        stmt.addValue(orderId);
        logger.debug("--retrieve()\n");
        logger.debug(stmt.getSQL());
        logger.debug("-- end retrieve()\n");

        return stmt;
    }

    /* (non-Javadoc)
     * @see se.c2.data.access.PersistentObject#delete()
     */
    public StatementBundle delete() {
    	// Without an orderId no bundle is built, and update() relies on this null to skip saving
    	// as well.
    	StatementBundle stmt = null;
    	if(orderId!=null){
	        stmt = new StatementBundle();
	        // Removes every stored row of the order, both parameter rows and bare asset rows.
	        stmt.appendSql(" DELETE FROM [AssetOrder] WHERE orderId=?");
	        stmt.addValue(orderId);
		}
        return stmt;
    }

    /* (non-Javadoc)
     * @see se.c2.data.access.PersistentObject#delete(java.util.Map)
     */
    public StatementBundle delete(Map map) {
        // assetId takes priority: when both keys are present, ALL_ASSETS is ignored, and with
        // neither key the result is null.
        Object assetId = map.get("assetId");
        if(assetId!=null){
            return deleteByAssetOrderId(assetId);
        }
        Object assetIdsObj = map.get("ALL_ASSETS");
        if(assetIdsObj!=null){
            return deleteAssets(assetIdsObj);
        }
        return null;
    }

    /**
     * Expects ALL_ASSETS to be a List of ids. The loop binds every id but the last with "?," and
     * the tail binds the last, so ids [4, 9] give IN (?,?) with values 4 and 9. There is no
     * orderId filter, so matching rows of every order go.
     */
    private StatementBundle deleteAssets(Object assetIdsObj) {
    	StatementBundle stmt = new StatementBundle();
		List assetIds = (List)assetIdsObj;
		stmt.appendSql("DELETE FROM AssetOrder WHERE assetId IN (");
		int i;
		for(i=0;i<assetIds.size()-1;i++){
			stmt.appendSql("?,");
			stmt.addValue(assetIds.get(i));
		}
		stmt.appendSql("?)");
		stmt.addValue(assetIds.get(i));
		return stmt;
	}

    /**
     * Deletes the asset's rows from every order, since the WHERE clause has no orderId.
     */
    private StatementBundle deleteByAssetOrderId(Object assetId){
        StatementBundle stmt = new StatementBundle();
        stmt.appendSql(" DELETE FROM [AssetOrder] "
                            +   "WHERE assetId=? ; ");
        stmt.addValue(assetId);
        return stmt;
    }

    /**
     * Replaces the order's stored rows: the DELETE comes first in the merged bundle and the
     * INSERTs from save() follow, so running it in order leaves only the current parameters or
     * assets. When save() returns null, the bundle only deletes.
     */
    public StatementBundle update() {
    	StatementBundle stmt = null;
        StatementBundle stmtDelete = delete();
        if(stmtDelete!=null){
	        stmt = stmtDelete;

	
	        StatementBundle save = save();
	        if(save!=null){
				stmt.merge(save);
			}
		}
		
        return stmt;
    }

    public StatementBundle retrieve(Map parameters) {
        StatementBundle stmt = null;
        // TOPTEN wins over assetId; with neither key the result is null.
        if(parameters.get("TOPTEN")!=null){
            stmt = retrieveTopTen();
        }else{
            Object assetId = parameters.get("assetId");
            if(assetId!=null){
                stmt = retrieveByAssetOrderId(assetId);
            }
        }
        return stmt;
    }

    /**
     * Binds this.orderId first and the given assetId second, matching the two placeholders; this
     * query selects no family or machine type column.
     */
    private StatementBundle retrieveByAssetOrderId(Object assetId){
        StatementBundle stmt = new StatementBundle();
        stmt.appendSql(
                "SELECT "
                + "AO.assetId AS ASS_assetId , "
                + "AO.orderId AS ASS_orderId , "
                + "AO.copyId AS ASS_copyId , "
                + "AO.value AS ASS_value , "
                + "AO.label AS ASS_label "	
                + "FROM [AssetOrder] AO  WHERE AO.orderId=? AND AO.assetId=?");
        stmt.addValue(this.orderId);
        stmt.addValue(assetId);
        return stmt;
    }

    /**
     * Counts rows, not orders: save writes one row per map entry, so a map with three entries adds
     * three to its asset's AMOUNT. It spans all orders and binds no values.
     */
    private StatementBundle retrieveTopTen(){
        StatementBundle stmt = new StatementBundle();
        stmt.appendSql(
                "SELECT TOP 10 "
                + "AO.assetId AS ASS_assetId, "
                +"count(*) AS AMOUNT "
                + "FROM [AssetOrder] AO  "
                + "GROUP BY assetId "
                + "ORDER BY AMOUNT DESC");
        return stmt;
    }

    /* (non-Javadoc)
     * @see se.c2.data.access.PersistentObject#setRowSet(se.c2.data.access.RowSet)
     */
    public void setRowSet(RowSet rowset) {
        String nextId = "";
    	java.util.Map<String,String> hash = null;
        List<Integer> ids = new ArrayList<Integer>();
    	assets = new SelectionResultSet();
    		
        // assets is already reset above, so a null or empty row set leaves an empty asset set
        // while parameters keeps its old value.
        if ((rowset == null) || rowset.isEmpty()) return;
        parameters = new ArrayList<java.util.Map<String,String>>();
        while (rowset.hasNext()) {
            logger.debug("RowSet");
            Object dbAssetId = rowset.getElement("ASS_assetId");
            Object dbOrderId = rowset.getElement("ASS_orderId");
            logger.debug("orderId=  "+ dbOrderId);
            Object dbAssetFamilyId = rowset.getElement("ASS_family");
            logger.debug("assetfamily=  "+ dbAssetFamilyId);
            rowset.getElement("ASS_machineType");
            Object dbValue = rowset.getElement("ASS_value");
            logger.debug("value=  "+ dbValue);
            Object dbLabel = rowset.getElement("ASS_label");
            logger.debug("label=  "+ dbLabel);
            Object dbCopyId = rowset.getElement("ASS_copyId");
            logger.debug("copyId=  "+ dbCopyId);
            // The retrieve query filters on one orderId, so every row carries that value and the
            // last one read stays.
            if(dbOrderId != null){
            	orderId = (Integer)dbOrderId;
            }
            if(dbAssetId != null){
            	Asset ass = new Asset(((Number)dbAssetId).intValue());
            	if(dbAssetFamilyId !=null){
            		Family family = new Family(((Number)dbAssetFamilyId).intValue());
            		ass.setFamily(family);
                }
            	// ids de-duplicates assets: rows for several copies of the same asset add it only
            	// once, in first-seen order.
            	if(!ids.contains(dbAssetId)){
            		ids.add((Integer) dbAssetId);
            		logger.debug("AssetId = "+ dbAssetId + " was inserted");
            		assets.addAsset(ass);
            	}
            }
            
            // Rows without a usable label and value add no map and are just stepped over; a row
            // that starts a map also consumes every following row with its copyId.
            if((dbLabel != null) && (!(dbLabel.toString().isEmpty())) && (dbValue != null)){
            	hash = new HashMap<String,String>();	
            	hash.put("assetId", dbAssetId.toString());
            	hash.put(dbLabel.toString(), dbValue.toString());
            	// gather the label/value pairs of all following rows with the same copyId into one map
            	String actualId = dbCopyId.toString();
            	rowset.next();
            		if(rowset.hasNext()){
	            		nextId = rowset.getElement("ASS_copyId").toString();
	            		// Rows 7_0/a, 7_0/b, 7_1/a give two maps: the first two rows merge into
	            		// one, and the loop stops with the 7_1 row current and unread, so the
	            		// outer loop starts the next map from it.
	            		while( (rowset.hasNext()) && (actualId.equals(nextId)) ){
	                        dbValue = rowset.getElement("ASS_value");
	                        dbLabel = rowset.getElement("ASS_label");
	                        if( (dbLabel != null) && (dbValue != null) ){
	                            hash.put(dbLabel.toString(), dbValue.toString());
	                        }
	            		actualId = nextId;
	                        rowset.next();
	            		if(rowset.hasNext())
	            			nextId = (String) rowset.getElement("ASS_copyId");
	            		}
            		}
                    // The map is added even when no further row shared its copyId.
                    parameters.add(hash);
                    
            		
            }else{
            	rowset.next();
            }
        }
    }

	/**
	 * Always null; only the no-argument update() builds statements.
	 */
	@Override
	public StatementBundle update(Map parameters) {
		return null;
	}    
    
	
}
