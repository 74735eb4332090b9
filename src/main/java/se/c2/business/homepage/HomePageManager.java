/*
 * Builds a HomePage from the "HomePage" resource properties and writes edited values back to the
 * Properties table. The image width is worked out from the chosen asset on both read and write,
 * and is never above 579.
 */
package se.c2.business.homepage;

import java.io.IOException;

import se.c2.AirportContext;
import se.c2.business.entity.asset.Asset;
import se.c2.data.access.StatementBundle;
import se.c2.util.resources.RM;

/**
 * Reads and updates the header, image asset and info text
 * shown on the home page.
 */
public class HomePageManager {

/**
 * Upper bound for the displayed image width, also used when the asset or its width cannot be read.
 */
private final int MAX_DISPLAY_IMAGE_WIDTH = 579;
	
	public HomePage getHomePage() {
		HomePage homePage = new HomePage();
		String header = RM.getString("HomePage", "HeaderValue", "");
		// The stored value "blank" stands for an empty header, and so does the info text below.
		if ("blank".equals(header)) {
			header = "";
		}
		String assetID = RM.getString("HomePage", "AssetIDValue", "-1");
		String infoText = RM.getString("HomePage", "InfoTextValue", "");
		if ("blank".equals(infoText)) {
			infoText = "";
		}
		int id = -1;
		try {
			// A non-numeric stored id leaves id at -1 instead of failing the page.
			id = Integer.parseInt(assetID);
		} catch (NumberFormatException ignored) {	}
		
		homePage.setHeader(header);
		homePage.setAssetId(id);
		homePage.setInfoText(infoText);
		homePage.setMaxDisplayImageWidth(this.getMaxDisplayImageWidth(id));
		
		return homePage;
	}
	
	/**
	 * Starts from 579, uses the asset's width for format "5" when it parses, then caps at 579. A
	 * width of "800" gives 579, "300" gives 300, and an unparsable width or no asset gives 579.
	 */
	private int getMaxDisplayImageWidth(int assetId) {
		int assetDisplayWidth = MAX_DISPLAY_IMAGE_WIDTH;
		Asset asset = null;
		try {
			// A NullPointerException anywhere in this lookup chain returns the default width at
			// once.
			asset = AirportContext.context().getAssetManager().getAsset(assetId);
		} catch (NullPointerException npe) {
			return assetDisplayWidth;
		}
		if (asset != null) {
			try {
				assetDisplayWidth = Integer.parseInt(asset.getAssetWidthByFormat("5"));
			} catch (NumberFormatException e) {
				assetDisplayWidth = MAX_DISPLAY_IMAGE_WIDTH;
			}
		}
		if (assetDisplayWidth > MAX_DISPLAY_IMAGE_WIDTH) {
			assetDisplayWidth = MAX_DISPLAY_IMAGE_WIDTH;
		}
		return assetDisplayWidth;
	}
	
	public void updateHomePage(HomePage homePage) throws IOException {
		StatementBundle query = new StatementBundle();
		// The three placeholders are bound in statement order, so the addValue calls below must
		// stay in the same order as these lines.
		query.appendSql("UPDATE Properties SET propValue = ? WHERE propkey = 'HomePage.HeaderValue'; ");
		query.appendSql("UPDATE Properties SET propValue = ? WHERE propkey = 'HomePage.AssetIDValue'; ");
		query.appendSql("UPDATE Properties SET propValue = ? WHERE propkey = 'HomePage.InfoTextValue'; ");
		query.addValue(homePage.getHeader());
		query.addValue(String.valueOf(homePage.getAssetId()));
		query.addValue(homePage.getInfoText());
		// Refreshes the width on the caller's object so it matches the newly chosen asset.
		homePage.setMaxDisplayImageWidth(this.getMaxDisplayImageWidth(homePage.getAssetId()));
		AirportContext.context().getBroker().executeQuery(query);
		// The values are read through RM's cache, so the cached ones go for the new ones to show.
		RM.resetCache(RM.getLanguage());
	}
	
}
