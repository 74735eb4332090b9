package se.c2.business.results;

import se.c2.AirportContext;
import se.c2.business.entity.asset.Asset;
import se.c2.business.entity.asset.family.Family;
import se.c2.business.util.DBFieldPeer;
import se.c2.data.access.RowSet;

/**
 * The assets that a search matched, in the order of its rows.
 */
public class SearchResultSet extends AssetSet {

    private static final long serialVersionUID = 1L;

    private String searchDomain;

    public void setSearchDomain(String searchDomain) {
        this.searchDomain = searchDomain;
    }

    /**
     * Loads the assets of the search rows, starting at row offset and reading rows up to
     * offset + length, the way the search reader counts a page.
     */
    public void setRowSetParams(RowSet rowset, int offset, int length) {
        // A null row set, or an offset goToRow cannot reach, loads nothing.
        if (rowset == null || !rowset.goToRow(offset)) {
            return;
        }
        int read = 0;
        // read is tested before it is incremented, so up to length + 1 rows are read: length 10
        // reads 11.
        while (rowset.hasNext() && read++ <= length) {
            Number assetId = rowset.getElement(DBFieldPeer.FR_ASSET_ID);
            Object familyId = rowset.getElement(DBFieldPeer.ASS_FAMILY);
            // Rows without an asset id or with an unknown asset are skipped but still count toward
            // length.
            if (assetId != null) {
                Asset asset = AirportContext.context().getAssetManager().getAsset(assetId.intValue());
                if (asset != null) {
                    if (familyId instanceof Number) {
                        asset.setFamily(new Family(((Number) familyId).intValue()));
                    }
                    addAsset(asset);
                }
            }
            rowset.next();
        }
    }
}
