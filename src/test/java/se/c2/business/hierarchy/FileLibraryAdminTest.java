/*
 * Builds folders under folder 2 and copies them with their assets into folder 5. It moves them
 * under folder 4, then deletes them first into the trash (folder 3) and then for good. After each
 * structural change it checks the nested-set bounds of every node against its father in NodeTable.
 * Tree paths are dot-separated node ids from the root (1), such as 1.2.<top>.<sub>. Other tests
 * check that an asset removed from its last folder lands in the trash, and the ordering of a
 * folder's assets by an index field.
 */
package se.c2.business.hierarchy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import se.c2.AirportContext;
import se.c2.TestAssets;
import se.c2.TestSupport;
import se.c2.business.entity.asset.Asset;
import se.c2.business.entity.tree.TreeModelFactory;
import se.c2.business.entity.tree.XMTreeNode;
import se.c2.business.entity.user.Session;
import se.c2.data.access.StatementBundle;

class FileLibraryAdminTest {

	private static Session session;

	@BeforeAll
	static void start() {
		session = TestSupport.loginAdmin();
	}

	/**
	 * Loads the Asset tree node with the given id.
	 */
	private static XMTreeNode folder(int id) {
		return TreeModelFactory.getInstance(id, "Asset");
	}

	/** The nested sets stay sound: every node lies strictly inside its father's bounds. */
	private static void assertNestedSetsSound() {
		// Counts child rows whose bounds are not strictly inside the father's. For example, a
		// father at 2..9 holds a child at 3..4, but a child at 3..10 is counted as broken.
		int broken = AirportContext.context().getBroker().executeRetrieveQuery(StatementBundle.query(
				"SELECT c.nodeId FROM NodeTable c JOIN NodeTable f ON f.nodeId = c.fatherId"
						+ " WHERE NOT (f.leftSet < c.leftSet AND c.rigthSet < f.rigthSet AND c.leftSet < c.rigthSet)"))
				.rowsCount();
		assertEquals(0, broken);
	}

	/** Folders created, copied with their assets, moved, then deleted into the trash and for good. */
	@Test
	void folderAdministration() throws Exception {
		FileLibraryAdmin fla = new FileLibraryAdmin(session.getUser().getDefaultRole());
		// The tree root is node 1 and the trash is node 3.
		assertEquals(1, ((XMTreeNode) fla.getTreeModel().getRoot()).getId());
		assertEquals("1", fla.getRoleRoot().getLastPathComponent().toString());
		assertEquals(3, FileLibraryAdmin.getTrash().getId());

		String name = "library " + System.nanoTime();
		XMTreeNode top = TestSupport.newFolder(folder(2), name);
		XMTreeNode sub = TestSupport.newFolder(top, "sub");
		Asset asset = TestAssets.newAsset("chart", sub.getId());
		assertNestedSetsSound();
		assertNotNull(fla.getTreePath("1.2." + top.getId() + "." + sub.getId()));

		// Copies top and its sub-folder into folder 5. The true flag brings the assets along, as
		// the check of copySub's assets shows.
		fla.copyFolderStructure(String.valueOf(top.getId()), "5", true);
		XMTreeNode copy = (XMTreeNode) folder(5).getChild(name);
		XMTreeNode copySub = (XMTreeNode) copy.getChild("sub");
		assertEquals(List.of(asset.getAssetId()), fla.getAssetsIdByNodeType(copySub.getId()));
		assertNestedSetsSound();

		// Moves top from under 2 to under 4. The string arguments are the destination path first,
		// then the node's path.
		fla.moveNode("1.4", "1.2." + top.getId());
		assertNotNull(TreeModelFactory.getTreePath("1.4." + top.getId()));
		assertNestedSetsSound();
		// Moving a folder and one of its own sub-folders into each other is refused.
		assertThrows(OperationHierarchyException.class, () -> fla.moveNode(folder(sub.getId()), folder(top.getId())));

		// With no asset ids, the delete moves top into the trash, where its path becomes
		// 1.3.<top>.
		fla.deleteNode(folder(top.getId()), List.of(), TestSupport.ADMIN);
		assertNotNull(TreeModelFactory.getTreePath("1.3." + top.getId()));
		// Deleting from the trash with the folder's asset ids removes the folder for good.
		fla.deleteNode(folder(top.getId()), List.of(asset.getAssetId()), TestSupport.ADMIN);
		assertNull(TreeModelFactory.getTreePath("1.3." + top.getId()));
		assertNestedSetsSound();
		// The trash itself cannot be deleted.
		assertThrows(OperationHierarchyException.class, () -> fla.deleteNode(FileLibraryAdmin.getTrash(), List.of(), TestSupport.ADMIN));
		assertThrows(PathHierarchyException.class, () -> fla.getTreePath("1.3." + top.getId()));
	}

	/** Removing the last folder of an asset puts it in the trash. */
	@Test
	void lastFolderRemovedGoesToTrash() throws Exception {
		Asset asset = TestAssets.newAsset("alone " + System.nanoTime(), 2);
		FileLibraryAdmin fla = new FileLibraryAdmin(session.getUser().getDefaultRole());
		// The new folder list is empty and the current paths are passed as the old ones, so every
		// folder of the asset is removed.
		fla.updateAsset(asset, new java.util.ArrayList<>(), fla.getTreePaths(asset));
		assertEquals("Trash", AirportContext.context().getAssetManager().getAsset(asset.getAssetId()).getFoldersPath());
		// At most the trash path is left.
		assertTrue(fla.getTreePaths(asset).size() <= 1);
	}

	/** A folder listed by an index field: indexes in numeric order with gaps, then the assets without a whole-number index. */
	@Test
	void folderAssetsComeInTheOrderOfTheirIndex() throws Exception {
		XMTreeNode top = TestSupport.newFolder(folder(2), "indexed " + System.nanoTime());
		// Titles 50, none and 20 are given in that order. The result orders them 20, 50 and then
		// none, because none has no whole-number index.
		Asset fifty = TestAssets.newAsset("50", top.getId());
		Asset none = TestAssets.newAsset("none", top.getId());
		Asset twenty = TestAssets.newAsset("20", top.getId());
		assertEquals(List.of(twenty.getAssetId(), fifty.getAssetId(), none.getAssetId()),
				TreeModelFactory.getOrderedAssetsFromNode(top.getId(), TestAssets.TITLE).stream().map(Asset::getAssetId).toList());
	}
}
