/*
 * Keeps one error code per asset, added only from within this package, and merge copies in another
 * instance's entries, overwriting the code for any equal asset key.
 */
package se.c2.business.entity.asset;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class AssetErrors 
{
	
	private final Map<Asset, String> assetAndErrorCollection = new HashMap<Asset, String>();
    
    void putAssetAndError(Asset asset, String errorCode)
    {
    	assetAndErrorCollection.put(asset, errorCode);
    }
    
    public Set<Asset> getAssetsCollection()
    {
    	// Returns the map's live key set, so later puts or merges show up in it.
    	return assetAndErrorCollection.keySet();
    }
    
    public Map<Asset, String> getAssetErrors()
    {
    	return assetAndErrorCollection;
    }
    
    public void merge(AssetErrors assetErrors)     
    {
    	assetAndErrorCollection.putAll(assetErrors.getAssetErrors());
    }

}
