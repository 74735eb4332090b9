/*
 * Holds the values the home page shows: login, header, image asset id, info text and the widest
 * the image may be drawn. Defaults are empty strings, asset id -1 and width 579, so a new instance
 * is usable before any setter runs.
 */
package se.c2.business.homepage;

public class HomePage {

private String login = "";
private String header = "";
private int assetId = -1;
private String infoText = "";
private int maxDisplayImageWidth = 579;

	public HomePage() {
		super();
	}
	
	public String getLogin() {
		return login;
	}
	
	public void setLogin(String login) {
		this.login = login;
	}
	
	public String getHeader() {
		return header;
	}
	
	public void setHeader(String header) {
		this.header = header;
	}
	
	public int getAssetId() {
		return assetId;
	}
	
	public void setAssetId(int assetId) {
		this.assetId = assetId;
	}
	
	public String getInfoText() {
		return infoText;
	}
	
	public void setInfoText(String infoText) {
		this.infoText = infoText;
	}

	public int getMaxDisplayImageWidth() {
		return maxDisplayImageWidth;
	}

	public void setMaxDisplayImageWidth(int maxDisplayImageWidth) {
		this.maxDisplayImageWidth = maxDisplayImageWidth;
	}
	
}
