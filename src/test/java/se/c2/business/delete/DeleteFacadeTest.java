/*
 * Drives DeleteFacade in one administrator session opened for the class, on new assets in folder 2
 * and on rows inserted directly into the reference tables. Results are checked through count and
 * the asset manager: the two-step delete with its trash, archived file and history, the codes the
 * delete list gives, and an asset in no folder.
 */
package se.c2.business.delete;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import se.c2.AirportContext;
import se.c2.TestAssets;
import se.c2.TestSupport;
import se.c2.business.entity.asset.Asset;
import se.c2.business.entity.asset.AssetManager;
import se.c2.business.entity.user.Session;
import se.c2.business.results.AssetSet;
import se.c2.business.util.BusinessConstants;
import se.c2.data.access.Broker;
import se.c2.data.access.StatementBundle;
import se.c2.util.resources.RM;

class DeleteFacadeTest {

	private static Session session;

	@BeforeAll
	static void start() {
		session = TestSupport.loginAdmin();
	}

	/**
	 * Counts the rows of table for the asset; the table name is joined into the SQL text while the
	 * id is bound, so only fixed table names from the tests go here.
	 */
	private static int count(String table, int assetId) {
		return AirportContext.context().getBroker()
				.executeRetrieveQuery(StatementBundle.query("SELECT assetId FROM " + table + " WHERE assetId = ?").withParameters(assetId))
				.rowsCount();
	}

	/** A first delete puts the asset in the trash, a second deletes it for good, with its history. */
	@Test
	void deleteIntoTrashThenForGood() throws Exception {
		Asset asset = TestAssets.newAsset("wreck " + System.nanoTime(), 2);
		int id = asset.getAssetId();
		AssetManager am = AirportContext.context().getAssetManager();
		File original = new File(am.loadFileReference(id, TestAssets.ORIGINAL).getUNCLocation());
		Broker broker = AirportContext.context().getBroker();
		// Links the asset to a publication, a selection and an order, so the first delete can be
		// seen to remove those links.
		broker.executeQuery(StatementBundle.query("INSERT INTO AssetPublication (publicationId, assetId, status) VALUES (?, ?, 0)").withParameters(1, id));
		broker.executeQuery(StatementBundle.query("INSERT INTO SelectionData (selectionId, assetId) VALUES (?, ?)").withParameters(1, id));
		broker.executeQuery(StatementBundle.query("INSERT INTO AssetOrder (orderId, assetId) VALUES (?, ?)").withParameters(1, id));

		DeleteFacade facade = new DeleteFacade(session);
		// The first call returns no ids for a final delete; instead it moves the asset to the
		// Trash folder.
		assertEquals(List.of(), facade.validateAssetToDelete(List.of(id)));
		assertEquals("Trash", am.getAsset(id).getFoldersPath());
		assertEquals(0, count("AssetPublication", id) + count("SelectionData", id) + count("AssetOrder", id));

		// The second call on the trashed asset returns its id as ready for a final delete, which
		// then needs the confirmation and history steps below.
		List<Integer> forGood = facade.validateAssetToDelete(List.of(id));
		assertEquals(List.of(id), forGood);
		facade.getDeleteConfirmation(forGood, TestSupport.ADMIN);
		am.processAssetDeleteHistory(forGood, TestSupport.ADMIN);

		assertEquals(0, count("Asset", id));
		assertNull(am.loadFileReference(id, TestAssets.ORIGINAL));
		assertFalse(original.exists());
		// The original is expected to be moved, not only removed: under OriginalFilesDeleted,
		// named by the file-name field, an underscore and the old file name, e.g. "boat" and
		// "12.jpg" give "boat_12.jpg".
		File archived = new File(RM.getString("Settings", "OriginalFilesDeleted"),
				asset.getCustomFieldValue(BusinessConstants.FILE_NAME) + "_" + original.getName());
		assertTrue(archived.isFile(), archived.getPath());
		// The history step leaves one DeleteHistory row for the id even though the Asset row is
		// gone.
		assertEquals(1, count("DeleteHistory", id));
	}

	/** The delete list marks an asset in a publication (6), one in a selection (7) and any other (4). */
	@Test
	void deleteListMarksReferencedAssets() throws Exception {
		Asset published = TestAssets.newAsset("published " + System.nanoTime(), 2);
		Asset selected = TestAssets.newAsset("selected " + System.nanoTime(), 2);
		Asset free = TestAssets.newAsset("free " + System.nanoTime(), 2);
		Broker broker = AirportContext.context().getBroker();
		broker.executeQuery(StatementBundle.query("INSERT INTO AssetPublication (publicationId, assetId, status) VALUES (?, ?, 0)").withParameters(2, published.getAssetId()));
		broker.executeQuery(StatementBundle.query("INSERT INTO SelectionData (selectionId, assetId) VALUES (?, ?)").withParameters(2, selected.getAssetId()));
		AssetSet set = new AssetSet();
		set.addAssets(List.of(published, selected, free));

		// The errors map is keyed by the Asset objects added to the set, so the same instances are
		// used to look the codes up.
		Map<Asset, String> errors = new DeleteFacade(session).getDeleteAssetCol(set, 0, TestSupport.ADMIN).getAssetErrors();
		assertEquals("6", errors.get(published));
		assertEquals("7", errors.get(selected));
		assertEquals("4", errors.get(free));
	}

	/** An asset in no folder is left alone. */
	@Test
	void assetInNoFolderIsLeftAlone() throws Exception {
		Asset asset = TestAssets.newAsset("loose " + System.nanoTime(), 2);
		// Takes the asset out of its folders but leaves the Asset row, so the delete neither
		// trashes nor lists it and the row is still there.
		new se.c2.business.hierarchy.FileLibraryAdmin(session.getUser().getDefaultRole()).deleteAssetsByAssetId(asset.getAssetId());
		assertEquals(List.of(), new DeleteFacade(session).validateAssetToDelete(List.of(asset.getAssetId())));
		assertEquals(1, count("Asset", asset.getAssetId()));
	}
}
