/*
 * Builds an ordered set of assets from database rows: setRowSet looks up each row's asset through
 * the context's asset manager, attaches a family when the row has one, and adds it to the set.
 */
package se.c2.business.selection;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

import se.c2.AirportContext;
import se.c2.business.entity.asset.Asset;
import se.c2.business.entity.asset.family.Family;
import se.c2.business.results.AssetSet;
import se.c2.data.access.RowSet;

public class SelectionResultSet extends AssetSet {

    public SelectionResultSet() {
        // The parent receives linked collections, which iterate in insertion order, so the rows'
        // order is kept.
        super(new LinkedHashSet<Asset>(), new LinkedHashMap<Integer, Asset>());
    }

    public void setRowSet(RowSet rowset) {
        if (rowset != null) {
            while (rowset.hasNext()) {
                Object dbassetId = rowset.getElement("ASS_assetId");
                Object dbFamilyId = rowset.getElement("ASS_family");
                // Stays 0 when the row has no asset id, and that 0 is still looked up.
                int assetid = 0;
                if (dbassetId != null) {
                    assetid = ((Number) dbassetId).intValue();
                }
                Asset asset = AirportContext.context().getAssetManager().getAsset(assetid);
                if (dbFamilyId != null) {
                    Family family = new Family(((Number) dbFamilyId).intValue());
                    asset.setFamily(family);
                }
                addAsset(asset);
                // Advancing only after the reads keeps them on the current row; without this call
                // the loop never ends.
                rowset.next();
            }
        }
    }

    @Override
    public Iterator<Asset> iterator() {
        return getAssets().iterator();
    }
}
