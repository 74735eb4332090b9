/*
 * Moves a new asset to the expired folder through AssetManager after an administrator login and
 * checks the folder path read back.
 */
package se.c2.business.entity.asset;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import se.c2.AirportContext;
import se.c2.TestAssets;
import se.c2.TestSupport;
import se.c2.business.entity.tree.TreeUtils;

class ExpiredFolderTest {

	@BeforeAll
	static void start() {
		TestSupport.loginAdmin();
	}

	/** The asset leaves all its folders for the one ExpiredImages.FolderId names. */
	@Test
	void moveToExpiredFolder() throws Exception {
		Asset asset = TestAssets.newAsset("faded " + System.nanoTime(), 2);
		// Sets folder 5 on the asset object in memory before the move.
		asset.setFolder(TreeUtils.toTreePath("5"));
		AssetManager am = AirportContext.context().getAssetManager();

		am.moveToExpiredFolder(asset.getAssetId());
		assertEquals("Expired images", am.getAsset(asset.getAssetId()).getFoldersPath());

		// Id 0 names no asset; the call is expected to return without throwing.
		am.moveToExpiredFolder(0);
	}
}
