/*
 * Checks the command-line entry point end to end. A stale value is written straight into the
 * asset's internal custom field. InternalFieldManager.main then runs with the absolute webapps
 * directory and the test client. The field is read back and must now start with '#' and hold the
 * asset's title word.
 */
package se.c2.business.index;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;

import se.c2.TestAssets;
import se.c2.TestSupport;
import se.c2.business.entity.asset.Asset;
import se.c2.business.genericcfcollectionlink.AssetCFCollectionLink;

/**
 * InternalFieldManager.main <systemPath> <client> rebuilds an internal search field that does not
 * start with '#' from the asset's indexed fields, folders and id.
 */
class InternalFieldManagerMainTest {

	@Test
	void mainRebuildsAStaleInternalField() throws Exception {
		TestSupport.loginAdmin();
		// nanoTime makes the word unique, so the contains check below cannot be satisfied by text
		// from another asset.
		String word = "rebuilt" + System.nanoTime();
		Asset asset = TestAssets.newAsset(word, 2);
		int field = TestSupport.start().getInternalFieldManager().getInternalCfId();
		AssetCFCollectionLink stale = new AssetCFCollectionLink(asset.getAssetId());
		stale.getCustomFieldValues().setCustomFieldValue(field, "stale");
		stale.saveAllOwnCustomFieldValues();
		// Confirms the stale value really landed, so the later '#' check shows that main rewrote
		// the field.
		assertEquals("stale", internalField(asset, field));

		String systemPath = System.getProperty("systemPath");
		try {
			InternalFieldManager.main(new String[] { new File("webapps").getAbsolutePath(), TestSupport.CLIENT });
		} finally {
			// main may change systemPath; a null original needs clearProperty, because
			// System.setProperty rejects a null value.
			if (systemPath == null) System.clearProperty("systemPath"); else System.setProperty("systemPath", systemPath);
		}

		String rebuilt = internalField(asset, field);
		assertTrue(rebuilt.startsWith("#"), rebuilt);
		assertTrue(rebuilt.contains(word), rebuilt);
	}

	private static String internalField(Asset asset, int field) {
		return String.valueOf(TestSupport.start().getAssetManager().getAsset(asset.getAssetId()).getCustomFieldValue(field));
	}
}
