/*
 * Logs the admin in once and drives IndexFacade with that session. A field value is added to a
 * link collection, and updateAsset saves it together with a folder list. The asset is read back
 * through the asset manager to check both. IndexModel writes the client-side script that checks
 * mandatory fields.
 */
package se.c2.business.index;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringWriter;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import se.c2.AirportContext;
import se.c2.TestAssets;
import se.c2.TestSupport;
import se.c2.business.customfield.CustomField;
import se.c2.business.entity.asset.Asset;
import se.c2.business.entity.user.Session;
import se.c2.business.genericcfcollectionlink.AssetCFCollectionLink;
import se.c2.business.util.BusinessConstants;

class IndexFacadeTest {

	private static Session session;

	@BeforeAll
	static void start() {
		session = TestSupport.loginAdmin();
	}

	/** The index page moves the asset to other folders and saves its field values. */
	@Test
	void updateMetadataAndFolders() throws Exception {
		Asset asset = TestAssets.newAsset("index " + System.nanoTime(), 2);
		IndexFacade facade = new IndexFacade(session);
		AssetCFCollectionLink link = new AssetCFCollectionLink(asset.getAssetId());
		// The value is only collected on the link here; updateAsset stores it.
		facade.addToAssetCustomFieldCollection(CustomField.getInstance(905, "en"), List.of("pier"), link);

		// The folder argument replaces the asset's folders: afterwards the asset is in Expired
		// images and User files, and no longer in Archive.
		facade.updateAsset(asset.getAssetId(), null, null, "1.4#1.5", link, "yes");

		Asset loaded = AirportContext.context().getAssetManager().getAsset(asset.getAssetId());
		assertEquals("pier", loaded.getCustomFieldValue(905));
		assertFalse(loaded.getFoldersPath().contains("Archive"), loaded.getFoldersPath());
		assertTrue(loaded.getFoldersPath().contains("Expired images"), loaded.getFoldersPath());
		assertTrue(loaded.getFoldersPath().contains("User files"), loaded.getFoldersPath());
	}

	/** The mandatory fields give the page's check script; a Date field also goes to the dates array. */
	@Test
	void mandatoryControlScript() throws Exception {
		CustomField title = CustomField.getInstance(TestAssets.TITLE, "en");
		CustomField date = CustomField.getInstance(BusinessConstants.INSERTION_DATE, "en");
		StringWriter out = new StringWriter();
		// The method takes an Enumeration of fields and writes the script into the writer.
		IndexModel.mandatoryControl(Collections.enumeration(List.of(title, date)), out);
		assertTrue(out.toString().startsWith("<SCRIPT"), out.toString());
		// The Date field appears in the script's dates entry as well as in the mandatory check.
		assertTrue(out.toString().contains("date_92"), out.toString());
	}
}
