/*
 * Creates an asset in folder 2 and checks how the asset manager reads, changes and stores it. It
 * covers the asset's type and title, its folder count, and its original file reference: the
 * location, the extension update, and the path the manager derives. It also covers the title
 * update and the last-updated-by field. A final test reads an asset id that has no row.
 */
package se.c2.business.entity.asset;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import se.c2.AirportContext;
import se.c2.TestAssets;
import se.c2.TestSupport;
import se.c2.business.entity.asset.filereference.FileReference;
import se.c2.business.util.BusinessConstants;

class AssetManagerTest {

	/**
	 * Context taken after the admin login and shared by both tests.
	 */
	private static AirportContext ctx;

	@BeforeAll
	static void start() {
		TestSupport.loginAdmin();
		ctx = AirportContext.context();
	}

	/** Create, load, update an asset and its file references. */
	@Test
	void createLoadAndUpdate() throws Exception {
		Asset created = TestAssets.newAsset("harbour " + System.nanoTime(), 2);
		AssetManager am = ctx.getAssetManager();

		Asset loaded = am.getAsset(created.getAssetId());
		assertEquals("PICTURE", loaded.getType());
		assertEquals(created.getCustomFieldValue(TestAssets.TITLE), loaded.getCustomFieldValue(TestAssets.TITLE));
		// The asset was created in one folder, so the count is 1.
		assertEquals(1, am.getFoldersCount(loaded));

		FileReference original = am.loadFileReference(created.getAssetId(), TestAssets.ORIGINAL);
		assertNotNull(original);
		assertTrue(new File(original.getUNCLocation()).isFile(), original.getUNCLocation());
		// The manager's path for the original format is the same UNC location as the file
		// reference.
		assertEquals(original.getUNCLocation(), am.getAssetPath(loaded, TestAssets.ORIGINAL));

		original.setFileExtension(".jpeg");
		// The update reports one row changed. The reload below shows the new extension was stored.
		assertEquals(1, am.updateFileReference(original));
		assertEquals(".jpeg", am.loadFileReference(created.getAssetId(), TestAssets.ORIGINAL).getFileExtension());

		loaded.setCustomFieldValue(TestAssets.TITLE, "renamed");
		assertEquals(1, am.updateAsset(loaded));
		// Sets the last-update user to admin. The reload then reads LAST_UPDATED_BY as "admin".
		am.setLastUpdateAndUpdateBy("admin", loaded);
		Asset again = am.getAsset(created.getAssetId());
		assertEquals("renamed", again.getCustomFieldValue(TestAssets.TITLE));
		assertEquals("admin", again.getCustomFieldValue(BusinessConstants.LAST_UPDATED_BY));
		assertNotNull(again.getCustomFieldValue(BusinessConstants.FILE_NAME));
	}

	@Test
	void anAssetWithNeitherTitleNorFileNameHasAnEmptyGridTitle() {
		// Integer.MAX_VALUE is used as an id with no asset row. The grid title then falls back to
		// the empty string rather than null.
		assertEquals("", ctx.getAssetManager().getAsset(Integer.MAX_VALUE).getGridImageTitle());
	}
}
