/*
 * Holds an asset's numeric id, display name and optional path for notifications; the constructor
 * sets id and name, and path stays null until setPath is called.
 */
package se.c2.web.notifications;

public class AssetInfo {
	private int assetId;
	private String assetName;
	private String path;

	public AssetInfo(int assetId, String name) {
		this.assetId = assetId;
		this.assetName = name;
	}

	public void setAssetId(int assetId) {
		this.assetId = assetId;
	}

	public void setName(String name) {
		this.assetName = name;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getAssetId() {
		return assetId;
	}

	public String getAssetName() {
		return assetName;
	}

	public String getPath() {
		return path;
	}
}
