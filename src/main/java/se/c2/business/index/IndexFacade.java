package se.c2.business.index;

import java.util.List;

import javax.swing.tree.TreePath;

import se.c2.AirportContext;
import se.c2.business.customfield.CustomField;
import se.c2.business.customfieldvalue.CustomFieldValue;
import se.c2.business.entity.asset.Asset;
import se.c2.business.entity.user.Session;
import se.c2.business.genericcfcollectionlink.AssetCFCollectionLink;
import se.c2.business.genericcfcollectionlink.Bucket;
import se.c2.business.hierarchy.HierarchyException;
import se.c2.web.folder.ParamParser;

/**
 * Saves an asset's folders and custom field values from the index (update asset) page. The session
 * is only needed in folder mode; with the no-argument constructor, folder mode fails on the null
 * session.
 */
public class IndexFacade {
	
	private final Session session;
	
	public IndexFacade(final Session sess) {
		session = sess;
	}
	
	public IndexFacade() {
		this(null);
	}
	
	public void updateAsset(final AssetCFCollectionLink assetCFColl) {
		
		assetCFColl.saveAllOwnCustomFieldValues();
		
	}
	
	/**
	 * Used for adding categories/folders and custom 
	 * field values to an index.
	 * @param assetId The id of the asset to add to the index.
	 * @param titles The selected categories for the asset.
	 * @param subtitles The display values of the selected categories.
	 * @param pathParams The selected folder paths, used in folder mode.
	 * @param assetCFColl The custom field values for the asset.
	 * @param treeMode "yes" for folder mode, anything else for category mode.
	 * @throws HierarchyException 
	 */
	public int updateAsset(final int assetId, final String[] titles,
			final String[] subtitles, final String pathParams,
			final AssetCFCollectionLink assetCFColl,
			final String treeMode) throws HierarchyException {
		// treeMode must not be null, because it is compared with equals before any other check.
		int res = -1;
		if (!treeMode.equals("yes")) {
			res = updateAssetWithCategories(assetId, titles, subtitles,
					assetCFColl);
		} else {
			// Folder mode
			res = updateAssetWithFolders(assetId, pathParams, assetCFColl);	
		}
		return res;
		
	}
	
	/**
	 * Always returns -1. When the asset does not exist, nothing is saved and no error is raised.
	 */
	public int updateAssetWithFolders(final int assetId, final String pathParams,
			final AssetCFCollectionLink assetCFColl) throws HierarchyException {
		
		int res = -1;
		// Save the folders
		final Asset asset = AirportContext.context().getAssetManager().getAsset(assetId);
		if (asset != null) {
			final List<TreePath> paths = ParamParser.getTreePaths(pathParams);
			// Folders are set under the session user's default role, so this needs a non-null
			// session.
			asset.setFolders(paths, session.getUser().getDefaultRole());
			// TODO: handle permissions
			// TODO: handle partial success
			
			// Save the custom fields
			updateAssetCustomFields(asset, assetCFColl);
		}
		
		return res;
		
	}
	
	/**
	 * Only custom fields are saved here; titles and subtitles are ignored, and the result is
	 * always -1.
	 */
	public int updateAssetWithCategories(final int assetId, final String[] titles,
			final String[] subtitles, 
			final AssetCFCollectionLink assetCFColl) {
		
		int res = -1;
		// TODO: Add the categories here
		
		// Save the custom fields
		final Asset asset = AirportContext.context().getAssetManager().getAsset(assetId);
		if (asset != null) {
			updateAssetCustomFields(asset, assetCFColl);
		}
		
		return -1;
		
	}
	
	private void updateAssetCustomFields(final Asset asset, final AssetCFCollectionLink assetCFColl) {
		
		// A null collection leaves the asset's custom fields untouched.
		if (assetCFColl != null) {
			asset.setCustomFields(assetCFColl);
			asset.saveAllCustomFields();
		}
		
	}
	
	/**
	 * Adds an asset-bucket value bound to the collection's id, so the link must already have a
	 * collection id.
	 */
	public void addToAssetCustomFieldCollection(final CustomField customField,
			final List<String> values, final AssetCFCollectionLink assetCFColl) {
		
		final CustomFieldValue cfValue = CustomFieldValue.getInstance(
				Bucket.ASSET, customField, assetCFColl.getCollectionId(),
				values);
		assetCFColl.getCustomFieldValues().addCustomFieldValue(cfValue);
		
	}
	
}
