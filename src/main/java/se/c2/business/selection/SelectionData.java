package se.c2.business.selection;

import com.google.common.base.Joiner;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.builder.ToStringBuilder;

import se.c2.AirportContext;
import se.c2.business.entity.asset.Asset;
import se.c2.business.results.AssetSet;
import se.c2.data.access.PersistentObject;
import se.c2.data.access.RowSet;
import se.c2.data.access.StatementBundle;

/**
 * Asset ids of one selection, kept as an id list and a matching asset set, plus the SQL for the
 * SelectionData table.
 */
public class SelectionData implements PersistentObject {

    private Integer selectionId;
    private final List<Integer> assetIds;
    private final SelectionResultSet currentAssets;

    SelectionData(Integer selectionId) {
        this(selectionId, new ArrayList());
    }

    SelectionData(Integer selectionId, List<Integer> assetIds) {
        this.selectionId = selectionId;
        this.assetIds = assetIds;
        this.currentAssets = new SelectionResultSet();
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).
                append(selectionId).
                append(assetIds).
                toString();
    }

    /**
     * Adds one asset to the current selection
     * @param asset The asset that is to be added.
     */
    public synchronized void addAsset(Asset asset) {
        // The id list rejects duplicates, so both collections hold each asset once.
        if (!contains(asset.getAssetId())) {
            assetIds.add(asset.getAssetId());
            currentAssets.addAsset(asset);
        }
    }

    /**
     * Adds one asset to the current selection using the assetId instead.
     * @param assetid The assetid, an integer, for the asset to be added to the current selection.
     */
    public synchronized void addAsset(Integer assetid) {
        // An id the asset manager cannot resolve is skipped without notice.
        Asset asset = AirportContext.context().getAssetManager().getAsset(assetid.intValue());
        if (asset != null) {
            addAsset(asset);
        }
    }

    /**
     * Adds a set of assets to the currentAssets
     * @param newAssets The assets to be added.
     */
    public synchronized void addAssets(AssetSet newAssets) {
        for (Asset asset : newAssets.getAssets()) {
            if (asset != null) {
                addAsset(asset);
            }
        }
    }

    /**
     * Removes a set of assets from the selection
     * @param assets The assets to be removed.
     */
    public synchronized void removeAssets(AssetSet assets) {
        if (assets != null) {
            for (Asset asset : assets) {
                removeAsset(asset.getAssetId());
            }
        }
    }

    /**
     * Removes an asset from current selection given
     * the assetid. If the assetid is not available in the list
     * nothing will happen
     * @param assetid The integer assetid for the asset.
     */
    public synchronized void removeAsset(Integer assetid) {
        // remove(Integer) removes by value, not by index.
        assetIds.remove(assetid);
        currentAssets.remove(assetid);
    }

    /**
     * Clears all assets in the current selection.
     *
     */
    public synchronized void clearAssets() {
        assetIds.clear();
        currentAssets.clear();
    }

    /**
     *
     * @return
     * A list with the ids of all assets in the current selection.
     */
    public synchronized List<Integer> getAssetIds() {

        // Returns the live list, and the caller is not synchronized.
        return assetIds;
    }

    /**
     * This returns a set of all assets in the selection instead of 
     * just the list of ids. Use this method if you need several properties
     * for the assets.
     * @return The selected assets.
     */
    public synchronized AssetSet getAssets() {

        return currentAssets;
    }

    synchronized int getTotalAssets() {
        int result = 0;
        if (currentAssets != null) {
            result = currentAssets.size();
        }

        return result;
    }

    public boolean contains(int assetId) {
        return assetIds.contains(assetId);
    }

    @Override
    public StatementBundle save() {
        StatementBundle stmt = new StatementBundle();

        if (assetIds != null) {
            for (Integer assetId : assetIds) {
                // One INSERT per id; with no ids the method returns null instead of an empty
                // bundle.
                stmt.appendSql("INSERT INTO [SelectionData] (selectionId,assetId) VALUES (?,?);");
                stmt.addValue(selectionId);
                stmt.addValue(assetId);
            }
        }
        if (stmt.isEmpty()) {
            stmt = null;
        }
        return stmt;
    }

    @Override
    public StatementBundle retrieve() {
        StatementBundle stmt = new StatementBundle();
        String result = "SELECT S.assetId AS SELDATA_assetId FROM [SelectionData] S WHERE selectionId=?;";
        stmt.addValue(selectionId);
        stmt.appendSql(result);
        return stmt;
    }

    @Override
    public StatementBundle delete() {
        StatementBundle stmt = new StatementBundle();
        if (assetIds != null) {
            for (Integer assetId : assetIds) {
                stmt.appendSql("DELETE FROM [SelectionData] WHERE selectionId = ? AND assetId = ?;");
                stmt.addValue(selectionId);
                stmt.addValue(assetId);
            }
        }
        if (stmt.isEmpty()) {
            stmt = null;
        }

        return stmt;
    }

    @Override
    public StatementBundle save(Map parameters) {
        StatementBundle stmt = new StatementBundle();

        Integer assetid = (Integer) parameters.get("assetId");
        String result = "INSERT INTO [SelectionData] (assetId,selectionId) VALUES (?,?);";
        stmt.addValue(assetid);
        stmt.addValue(selectionId);
        stmt.appendSql(result);

        return stmt;
    }

    @Override
    public StatementBundle delete(Map parameters) {
        StatementBundle stmt = new StatementBundle();
        // CLEAR wins over every other key and deletes all rows of this selection.
        Object clear = parameters.get("CLEAR");
        if (clear != null) {
            String sql = " DELETE FROM [SelectionData] WHERE selectionId=?;";
            stmt.addValue(this.selectionId);
            stmt.appendSql(sql);
            return stmt;
        }
        String result = "DELETE FROM [SelectionData] ";
        String where = null;
        // This local hides the field; the map's SELECTION_ID is used, not this object's id.
        Integer selectionId = (Integer) parameters.get("SELECTION_ID");
        Integer assetid = (Integer) parameters.get("assetId");
        if (selectionId != null && assetid != null) {
            where = " WHERE (assetId=?) AND (selectionId=?);";
            stmt.addValue(assetid);
            stmt.addValue(selectionId);
            result += where;
            stmt.appendSql(result);
            return stmt;
        } else if (selectionId != null) {
            where = " WHERE (selectionId=?);";
            stmt.addValue(selectionId);
        }
        Object assetIdsObj = parameters.get("ALL_ASSETS");
        if (assetIdsObj != null) {
            List<Integer> assetIds = (List<Integer>) assetIdsObj;
            if (!assetIds.isEmpty()) {
                where = (selectionId != null ? " WHERE (selectionId=?) AND" : " WHERE") + " assetId IN (";
                where += Joiner.on(",").join(assetIds);
                where += ");";
            }
        }

        if (where != null) {
            result += where;
            stmt.appendSql(result);
        } else {
            // With no usable key, null is returned, not a delete without a WHERE clause.
            result = null;
            stmt = null;
        }

        return stmt;
    }

    @Override
    public synchronized void setRowSet(RowSet rowset) {
        // sanity check
        if (rowset == null || rowset.isEmpty()) {
            return;
        }

        while (rowset.hasNext()) {
            Integer dbassetId = (Integer) rowset.getElement("SELDATA_assetId");

            if (dbassetId != null) {
                // Each id is resolved through the asset manager; unknown ids are dropped.
                addAsset(dbassetId);
            }
            rowset.next();
        }
    }

    SelectionResultSet getCurrentAssets() {
        return currentAssets;
    }

    @Override
    public StatementBundle retrieve(Map parameters) {
        return null;
    }

    @Override
    public StatementBundle update() {
        return null;
    }

    @Override
    public StatementBundle update(Map parameters) {
        return null;
    }

    /**
     * Each chunk shares selectionId and is a view of tempAssetIds, so its save/delete covers only
     * that chunk.
     */
    public List<SelectionData> partition(List<Integer> tempAssetIds, int size) {

        List<SelectionData> partitions = new ArrayList();

        for (List<Integer> partition : Lists.partition(tempAssetIds, size)) {

            partitions.add(new SelectionData(selectionId, partition));
        }

        return partitions;
    }

    public List<SelectionData> partition(int size) {
        return partition(assetIds, size);
    }

}
