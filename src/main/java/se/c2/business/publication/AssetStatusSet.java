/*
 * Tracks a status code per asset id, where 0 marks an active asset and 1 a removed one.
 */
package se.c2.business.publication;

import java.util.HashMap;
import java.util.Map;

public class AssetStatusSet {

    private final Map<Integer, Integer> assetsStatus = new HashMap<Integer, Integer>();

    public void putAsset(Integer assetId, Integer status) {
        assetsStatus.put(assetId, status);
    }

    public void removeAsset(Integer assetId) {
        // Removal keeps the entry and marks it 1, so isDeleted still reports it.
        assetsStatus.put(assetId, 1);
    }

    public void activeAsset(Integer assetId) {
        assetsStatus.put(assetId, 0);
    }

    public Integer getStatus(Integer assetId) {
        // Ids never stored count as 0, so isActive is true for unknown assets.
        return (assetsStatus.containsKey(assetId)) ? assetsStatus.get(assetId).intValue() : 0;
    }

    public boolean isActive(Integer assetId) {
        return getStatus(assetId) == 0;
    }

    public boolean isDeleted(Integer assetId) {
        return getStatus(assetId) == 1;
    }
}
