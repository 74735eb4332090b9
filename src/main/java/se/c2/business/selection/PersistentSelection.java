/*
 * Keeps a selection's assets in memory and mirrors each change to the SelectionData table through
 * the context broker. Each mutator first lets Selection change the in-memory SelectionData, then
 * issues a save or delete for it. An SQLException is logged as a warning and not rethrown, so the
 * in-memory change stays even when the database write fails.
 */
package se.c2.business.selection;

import com.google.common.collect.ImmutableMap;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.c2.AirportContext;
import se.c2.business.entity.asset.Asset;
import se.c2.business.results.AssetSet;

public class PersistentSelection extends Selection {

    private static final Logger logger = LoggerFactory.getLogger(PersistentSelection.class);

    public PersistentSelection() {
        super();
    }

    public PersistentSelection(String user) {
        super(user);
    }

    public PersistentSelection(Integer sid) {
        super(sid);
    }

    public PersistentSelection(Integer sid, Integer selectionId) {
        super(sid, selectionId);
    }

    public PersistentSelection(Integer sid, Integer selectionId, String user) {
        super(sid, selectionId, user);
    }

    public PersistentSelection(String user, Integer selectionId) {
        super(user, selectionId);
    }

    @Override
    public void clearAssets() {
        super.clearAssets();
        try {
            // The CLEAR key is the one SelectionData.delete(Map) checks to build a single delete
            // of every row for this selectionId.
            AirportContext.context().getBroker().deleteObject(getSelectionData(), ImmutableMap.of("CLEAR", "CLEAR"));
        } catch (SQLException ex) {
            logger.warn("Exception clearing PersistentSelection.", ex);
        }
    }

    @Override
    public void removeAsset(Integer assetId) {
        super.removeAsset(assetId);
        try {
            // These two keys match the SelectionData.delete(Map) branch that deletes the one row
            // for this asset in this selection.
            Map params = ImmutableMap.of("assetId", assetId, "SELECTION_ID", getSelectionId());
            AirportContext.context().getBroker().deleteObject(getSelectionData(), params);
        } catch (SQLException sqlexception) {
            logger.warn("Exception removing asset from PersistentSelection.", sqlexception);
        }
    }

    @Override
    public void removeAssets(AssetSet assets) {
        // delete in batches
        SelectionData sd = getSelectionData();
        // Ids are gathered before super.removeAssets runs, because afterwards the SelectionData no
        // longer contains them and the filter would keep nothing.
        List<Integer> assetsToRemove = new ArrayList();
        for (Asset asset : assets) {
            if (sd.contains(asset.getAssetId())) {
                assetsToRemove.add(asset.getAssetId());
            }
        }
        super.removeAssets(assets);
        try {
            if (SelectionManager.isPersistentSelection(this)) {
                // Guava's Lists.partition makes chunks of at most 100, e.g. 250 ids give batches
                // of 100, 100 and 50, each wrapped in a SelectionData with the same selectionId.
                for (SelectionData partition : sd.partition(assetsToRemove, 100)) {
                    AirportContext.context().getBroker().deleteObject(partition, null);
                }
            }
        } catch (SQLException sqlexception) {
            logger.warn("Exception removing asset from PersistentSelection.", sqlexception);
        }
    }

    @Override
    public void addAssets(AssetSet assets) {
        super.addAssets(assets);
        // save in batches
        try {
            SelectionData selectionData = getSelectionData();
            // Partitions are built from every id now in the selection, not only the ones just
            // added.
            for (SelectionData partition : selectionData.partition(selectionData.getAssetIds(), 100)) {
                AirportContext.context().getBroker().saveObject(partition, null);
            }
        } catch (SQLException sqlexception) {
            logger.warn("Exception adding asset to PersistentSelection.", sqlexception);
        }
    }

    @Override
    public void addAsset(Integer assetId) {
        super.addAsset(assetId);
        try {
            // Only the new id is passed, under the assetId key that SelectionData.save(Map) binds
            // into one insert.
            AirportContext.context().getBroker().saveObject(getSelectionData(), ImmutableMap.of("assetId", assetId));
        } catch (SQLException sqlexception) {
            logger.warn("Exception adding asset to PersistentSelection.", sqlexception);
        }
    }
}
