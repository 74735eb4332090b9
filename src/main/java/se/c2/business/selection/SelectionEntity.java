/*
 * The asset operations a selection offers; SelectionFacade's add, remove and clear methods call
 * them through this type.
 */
package se.c2.business.selection;

import java.util.List;

import se.c2.business.results.AssetSet;

public interface SelectionEntity {
	 public void addAssets(AssetSet assets);
     public void addAsset(Integer assetId);
     public void clearAssets();
     public void removeAssets(AssetSet assets);
     public void removeAsset(Integer assetId);
     public AssetSet getAssets();
     public List<Integer> getAssetIds();
	 public boolean contains(int assetId);

}
