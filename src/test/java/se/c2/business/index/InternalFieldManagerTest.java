/*
 * Calls InternalFieldManager.update on one asset and reads the internal field back. The field must
 * start with '#' and hold each expected word as a '#'-delimited token: the title, a custom field
 * value, a folder name and the asset id.
 */
package se.c2.business.index;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import se.c2.AirportContext;
import se.c2.TestAssets;
import se.c2.TestSupport;
import se.c2.business.entity.asset.Asset;

class InternalFieldManagerTest {

	@BeforeAll
	static void start() {
		TestSupport.loginAdmin();
	}

	/** The internal field is rebuilt from the indexed values, the folders and the asset id. */
	@Test
	void rebuildInternalField() throws Exception {
		Asset asset = TestAssets.newAsset("lighthouse", 2);
		int internal = AirportContext.context().getInternalFieldManager().getInternalCfId();
		// The value is stored as 'Foghorn' but the check below looks for 'foghorn', so the rebuild
		// is expected to lower-case values.
		asset.setCustomFieldValue(905, "Foghorn");

		InternalFieldManager.update(asset.getAssetId());

		String value = AirportContext.context().getAssetManager().getAsset(asset.getAssetId()).getCustomFieldValue(internal);
		assertTrue(value.startsWith("#"), value);
		for (String word : new String[] { "lighthouse", "foghorn", "archive", String.valueOf(asset.getAssetId()) }) {
			// A token either sits between two '#' or closes the value, so both forms pass; for
			// example '#foghorn#...' or '...#archive'.
			assertTrue(value.contains("#" + word + "#") || value.endsWith("#" + word), word + " in " + value);
		}
		assertEquals(160, internal);
	}
}
