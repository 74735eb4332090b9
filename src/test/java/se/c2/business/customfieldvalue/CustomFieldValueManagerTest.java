/*
 * Writes free and number values for a new asset through its collection link, reads them back by
 * field id, then removes them in two steps. The first removal targets a single field through the
 * manager, the second removes everything the link owns. The load helper asks the link for exactly
 * the listed field ids. A separate test reads domain values for the admin role in operation 1.
 */
package se.c2.business.customfieldvalue;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import se.c2.AirportContext;
import se.c2.TestAssets;
import se.c2.TestSupport;
import se.c2.business.entity.asset.Asset;
import se.c2.business.genericcfcollectionlink.AssetCFCollectionLink;
import se.c2.business.genericcfcollectionlink.Bucket;
import se.c2.business.util.BusinessConstants;

class CustomFieldValueManagerTest {

	@BeforeAll
	static void start() {
		TestSupport.loginAdmin();
	}

	/**
	 * Builds a fresh link for the asset and loads only the listed field ids, passed under the key
	 * CustomFieldsIds. Fields with no stored value read as null.
	 */
	private static AssetCFCollectionLink load(int assetId, Integer... ids) {
		AssetCFCollectionLink link = new AssetCFCollectionLink(assetId);
		Map<String, Object> params = new HashMap<>();
		params.put("CustomFieldsIds", List.of(ids));
		link.loadOwnCustomFieldValuesParams(params, null);
		return link;
	}

	/** Free and number values written through the asset's collection link, read back, some and then all deleted. */
	@Test
	void writeReadAndDeleteValues() throws Exception {
		Asset asset = TestAssets.newAsset("values " + System.nanoTime(), 2);

		AssetCFCollectionLink link = new AssetCFCollectionLink(asset.getAssetId());
		// Fields 905 and 906 take free text. The apostrophe in the second value checks that such
		// text is stored and read back intact.
		link.getCustomFieldValues().setCustomFieldValue(905, "a quiet harbour");
		link.getCustomFieldValues().setCustomFieldValue(906, "the captain's harbour");
		// The size is written as the text "12". It is compared as a double below because the
		// stored number's formatting is not fixed.
		link.getCustomFieldValues().setCustomFieldValue(BusinessConstants.SIZE, "12");
		link.saveAllOwnCustomFieldValues();

		AssetCFCollectionLink read = load(asset.getAssetId(), 905, 906, BusinessConstants.SIZE, TestAssets.TITLE);
		// Reading back by asset id must find the same collection the values were written to.
		assertEquals(link.getCollectionId(), read.getCollectionId());
		assertEquals("a quiet harbour", read.getCustomFieldValues().getCustomFieldValue(905));
		assertEquals("the captain's harbour", read.getCustomFieldValues().getCustomFieldValue(906));
		assertEquals(12.0, Double.parseDouble(read.getCustomFieldValues().getCustomFieldValue(BusinessConstants.SIZE)));
		// The title was never set through this link. It comes from the asset creation and is read
		// through the same path.
		assertEquals(asset.getCustomFieldValue(TestAssets.TITLE), read.getCustomFieldValues().getCustomFieldValue(TestAssets.TITLE));

		CustomFieldValueManager manager = se.c2.AirportContext.context().getCustomFieldValueManager();
		// Only field 905 is deleted, so the size value loaded right after must survive.
		manager.deleteCustomFieldsValues(read.getCustomFieldValues(), List.of(905));
		read = load(asset.getAssetId(), 905, BusinessConstants.SIZE);
		assertNull(read.getCustomFieldValues().getCustomFieldValue(905));
		assertEquals(12.0, Double.parseDouble(read.getCustomFieldValues().getCustomFieldValue(BusinessConstants.SIZE)));

		// Deletes every value the link owns, including the title written when the asset was
		// created.
		read.deleteAllOwnCustomFieldValues();
		read = load(asset.getAssetId(), BusinessConstants.SIZE, TestAssets.TITLE);
		assertNull(read.getCustomFieldValues().getCustomFieldValue(BusinessConstants.SIZE));
		assertNull(read.getCustomFieldValues().getCustomFieldValue(TestAssets.TITLE));
	}

	/** Domain values read for the fields a role sees in an operation. */
	@Test
	void domainValuesAreReadForARoleAndOperation() throws Exception {
		Asset asset = TestAssets.newAsset("domain " + System.nanoTime(), 2);
		// A Domain value instance over the asset bucket for the asset's collection id.
		CustomFieldValue domain = CustomFieldValue.getInstance(Bucket.ASSET, "Domain", asset.getCollectionId());
		// Copied into a mutable HashMap from the immutable Map.of. Supplies the role and operation
		// whose fields are read.
		Map<String, Object> params = new HashMap<>(Map.of("role", TestSupport.loginAdmin().getUser().getRole(), "operationId", 1));
		// At least one domain row is expected for a freshly created asset.
		assertTrue(AirportContext.context().getBroker().retrieveCFCollection(domain, params).rowsCount() > 0);
	}
}
