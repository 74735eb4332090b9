package se.c2.business.results;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import se.c2.business.entity.asset.Asset;

/**
 * An ordered set of assets with an index by asset id. Subclasses choose the backing
 * collections; the default keeps the order in which the assets were added.
 */
public class AssetSet implements Iterable<Asset>, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * assets and byId hold the same assets; addAsset, remove and clear change both, so keep them
     * in step.
     */
    private final Set<Asset> assets;
    private final Map<Integer, Asset> byId;
    private List<Integer> selected = new ArrayList<Integer>();

    public AssetSet() {
        // Linked collections keep assets and ids in the order they were added.
        this(new LinkedHashSet<Asset>(), new LinkedHashMap<Integer, Asset>());
    }

    public AssetSet(Set<Asset> assets, Map<Integer, Asset> byId) {
        this.assets = assets;
        this.byId = byId;
    }

    public void addAsset(Asset asset) {
        // A null asset is ignored.
        if (asset != null) {
            assets.add(asset);
            byId.put(asset.getAssetId(), asset);
        }
    }

    public void addAssets(Collection<? extends Asset> toAdd) {
        for (Asset asset : toAdd) {
            addAsset(asset);
        }
    }

    public Collection<Asset> getAssets() {
        return assets;
    }

    public Enumeration<Asset> assets() {
        return Collections.enumeration(assets);
    }

    public List<Integer> getAssetIds() {
        // A copy in byId key order; changing it does not change the set.
        return new ArrayList<Integer>(byId.keySet());
    }

    /**
     * The page of at most limit assets that starts at the 1-based position first.
     */
    public Collection<Asset> subSet(int first, int limit) {
        List<Asset> page = new ArrayList<Asset>();
        int position = 0;
        for (Asset asset : assets) {
            position++;
            // With first 11 and limit 10 the page holds positions 11 to 20; first 0 or 1 starts at
            // the top, limit 0 gives an empty page.
            if (position >= first && page.size() < limit) {
                page.add(asset);
            }
        }
        return page;
    }

    public void remove(Integer assetId) {
        // Looks up by id so the set can drop the very object that was indexed.
        Asset asset = byId.remove(assetId);
        if (asset != null) {
            assets.remove(asset);
        }
    }

    public void clear() {
        assets.clear();
        byId.clear();
    }

    public int size() {
        return assets.size();
    }

    /**
     * Marks the assets of the active selection.
     */
    public void setSelected(List<Integer> selectedAssetIds) {
        this.selected = selectedAssetIds;
    }

    @Override
    public Iterator<Asset> iterator() {
        return assets.iterator();
    }
}
