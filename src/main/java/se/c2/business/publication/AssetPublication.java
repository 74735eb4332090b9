/*
 * Holds the assets linked to one publication id and turns them into SQL bundles for the
 * AssetPublication table. Callers fill the in-memory SearchResultSet through the constructor,
 * setAssetSet or setRowSet. They then ask save, update, delete or retrieve for a StatementBundle,
 * in which values are added in the same order as the ? markers they go with; the class itself
 * never runs the SQL. setRowSet reads the PP_publicationId, PP_assetId and ASS_family aliases that
 * retrieve defines. setAssetSet keeps duplicates out through exists, which compares asset ids
 * only.
 */
package se.c2.business.publication;

import java.util.Enumeration;
import java.util.Map;

import se.c2.business.entity.asset.Asset;
import se.c2.business.entity.asset.family.Family;
import se.c2.business.navigationcontrol.NavigationUtil;
import se.c2.business.results.AssetSet;
import se.c2.business.results.SearchResultSet;
import se.c2.data.access.PersistentObject;
import se.c2.data.access.RowSet;
import se.c2.data.access.StatementBundle;

/**
 * Class representing the one to many relation between Publication and Asset
 */
public class AssetPublication implements PersistentObject {
	/**
	 * Never null after construction; removeAsset swaps in a new instance rather than editing this
	 * one in place.
	 */
	private SearchResultSet assets;
	private Integer publicationId;

	/**
	 * Constructor for creating new objects
	 */
	public AssetPublication(Integer id, AssetSet assets) {
		this.publicationId = id;
		this.assets = new SearchResultSet();
		// Goes through setAssetSet so that assets whose id is already present are skipped; its
		// return code is dropped here.
		setAssetSet(assets);
	}

	/**
	 * Constructor
	 */
	public AssetPublication(Integer id) {
		this.publicationId = id;
		assets = new SearchResultSet();
	}

	/**
	 * Method getAssetSet. return the asset set
	 * 
	 * @return Return assets
	 */
	public AssetSet getAssetSet() {
		// Returns the held set itself, so an earlier reference no longer matches once removeAsset
		// has replaced the field.
		return assets;
	}

	/**
	 * Method setAssetSet.
	 * 
	 * @param assets
	 */
	public int setAssetSet(AssetSet assets) {
		// Stays -1 when every asset was new or the input was null, and becomes 4 once any id was
		// already present; the new ones are still added. Example: held ids {1,2} and input {2,3}
		// adds 3 and returns 4.
		int result = -1;

		if (assets != null) {
			Enumeration<Asset> enumeration = assets.assets();

			while (enumeration.hasMoreElements()) {
				Asset asset = enumeration.nextElement();

				if (!exists(asset)) {
					this.assets.addAsset(asset);
				} else {
					result = 4; // Asset is alread in list.
				}
			}

		}

		return result;
	}

	public void removeAsset(int assetId) {
		// Copies every asset whose id differs from assetId, keeping their order, then replaces the
		// field; all entries with that id are dropped, and an unknown id leaves the contents as
		// they were.
		SearchResultSet newAssets = new SearchResultSet();
		Enumeration<Asset> enumeration = assets.assets();
		while (enumeration.hasMoreElements()) {
			Asset asset = enumeration.nextElement();
			if (asset.getAssetId() != assetId) {
				newAssets.addAsset(asset);
			}
		}
		assets = newAssets;
	}

	/**
	 * Sets the publicationId.
	 * 
	 * @param id
	 *            The publicationId to set
	 */
	public void setPublicationId(Integer id) {
		publicationId = id;
	}

	public boolean exists(Asset asset) {
		boolean result = false;

		Asset assetIn = null;

		if (assets != null) {
			Enumeration<Asset> enumeration = assets.assets();

			// Stops at the first asset with the same id; object identity is never compared.
			while (!result && enumeration.hasMoreElements()) {
				assetIn = enumeration.nextElement();
				result = assetIn.getAssetId() == asset.getAssetId();
			}
		}

		return result;
	}

	// Method that inserts all the assets to an publication
	public StatementBundle save() {
		StatementBundle stmt = new StatementBundle();
		String result = "";

		if (assets != null) {
			Enumeration<Asset> enumeration = assets.assets();

			while (enumeration.hasMoreElements()) {
				Asset asset = enumeration.nextElement();
				// Concatenates one INSERT per asset into a single SQL string, with two values per
				// asset in marker order; with no assets the bundle gets an empty string.
				result += " INSERT INTO AssetPublication (publicationId,assetId)"
						+ "VALUES (?,?) ;";

				stmt.addValue(publicationId);
				stmt.addValue(asset.getAssetId());
			}
		}

		stmt.appendSql(result);
		return stmt;
	}

	// Method that retrieves the assets of a publication
	public StatementBundle retrieve() {
		StatementBundle stmt = new StatementBundle();
		String result = "SELECT PP.publicationId AS PP_publicationId "
				+ ",PP.assetId AS PP_assetId "
				+ ",P.familyId AS ASS_family "
				+ "FROM AssetPublication PP "
				+ ",Asset P "
				+ " WHERE publicationId= ?"
				+ " AND PP.assetId = P.assetId "
				+ "ORDER BY PP_assetId" + NavigationUtil.getSearchOption();

		stmt.addValue(publicationId);
		stmt.appendSql(result);
		return stmt;
	}

	// Method that deletes all assets related to a publication
	public StatementBundle delete() {
		StatementBundle stmt = new StatementBundle();
		String result = null;

		if (publicationId != null) {
			result = "DELETE FROM AssetPublication WHERE publicationId = ?";
		}
		stmt.addValue(publicationId);

		stmt.appendSql(result);
		return stmt;
	}

	// Method that updates the assets of publication
	// Remove all assets from a publication and add all the current
	// assets to publication
	public StatementBundle update() {
		StatementBundle stmt = new StatementBundle();
		String result = null;

		if (publicationId != null) {
			// The DELETE comes first so that re-inserting every asset held in memory leaves the
			// table matching this object; the first value belongs to the DELETE.
			result = "DELETE FROM AssetPublication WHERE publicationId = ?;";
			stmt.addValue(publicationId);

			if (assets != null) {
				Enumeration<Asset> enumeration = assets.assets();

				while (enumeration.hasMoreElements()) {
					Asset asset = enumeration.nextElement();
					result += " INSERT INTO AssetPublication (publicationId,assetId)"
							+ "VALUES (?,?) ;";

					stmt.addValue(publicationId);
					stmt.addValue(asset.getAssetId());
				}
			}
		}

		stmt.appendSql(result);
		return stmt;
	}

	public void setRowSet(RowSet rowset) {
		// Rows are appended to the current set without clearing it and without calling exists.
		if (rowset != null && !rowset.isEmpty()) {
			while (rowset.hasNext()) {
				Object dbPublicationId = rowset.getElement("PP_publicationId");
				Object dbAsset = rowset.getElement("PP_assetId");
				Object dbAssetFamilyId = rowset.getElement("ASS_family");
				if (dbPublicationId != null) {
					setPublicationId((Integer) dbPublicationId);
				}

				if (dbAsset != null) {
					// The asset id is parsed from its string form, while the family id must arrive
					// as a Number.
					Asset asset = new Asset((new Integer(dbAsset.toString())).intValue());
					if (dbAssetFamilyId != null) {
						Family family = new Family(((Number) dbAssetFamilyId).intValue());
						asset.setFamily(family);
					}
					assets.addAsset(asset);
				}
				// Advances the cursor explicitly; the loop relies on this to reach the next row.
				rowset.next();
			}
		}
	}

	@Override
    public StatementBundle save(Map parameters) {
		// Each Map-based variant in this class returns null.
		return null;
	}

	@Override
    public StatementBundle retrieve(Map parameters) {
		return null;
	}

	@Override
    public StatementBundle delete(Map parameters) {
		return null;
	}

	@Override
    public StatementBundle update(Map parameters) {
		return null;
	}
}
