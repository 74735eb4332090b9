/*
 * Checks, against the seeded folders, how the folder tree is built for the admin's default role,
 * how a '#'-separated list of dotted folder paths is parsed and shown as folder names, and how a
 * folder node is loaded from its NodeTable row. Each test logs in as admin or starts TestSupport
 * before it touches the helpers.
 */
package se.c2.web.folder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.List;
import java.util.stream.Collectors;

import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;

import se.c2.TestSupport;
import se.c2.airport.bong.entity.Tree;
import se.c2.business.entity.tree.XMTreeNode;
import se.c2.business.hierarchy.FileLibraryAdmin;
import se.c2.data.access.RowSet;
import se.c2.data.access.StatementBundle;
import se.c2.web.permissionFolder.NodeFolder;
import se.c2.web.permissionFolder.util.FolderUtil;

/**
 * The folder tree and folder paths as the pages show them, on the seeded folders.
 */
class FolderHelpersTest {

	@Test
	void treeListsTheTopFoldersAndTheTrash() throws Exception {
		TestSupport.loginAdmin();
		// The tree is built from folder 1, whose children 2 and 3 come back in the dotted paths
		// 1.2 and 1.3 of the next test.
		Tree tree = new FolderTree().createTree("1", TestSupport.loginAdmin().getUser().getDefaultRole());
		List<String> names = tree.getNodes().stream().map(XMTreeNode::getName).collect(Collectors.toList());
		// The names are sorted before the comparison, so the order in which the tree returns its
		// nodes does not matter.
		assertEquals(List.of("Archive", "Expired images", "Trash", "User files"), names.stream().sorted().toList());
		// The trash is folder 3, the same folder that path 1.3 shows as Trash below.
		assertEquals(3, tree.getTrashId());
		assertFalse(FolderUtil.enablePermissionFolderTree());
	}

	@Test
	void pathsAreParsedAndShownByName() throws Exception {
		TestSupport.loginAdmin();
		// '#' separates paths and '.' separates the folder ids within a path, so "1.2#1.3" gives
		// two paths, and the first one ends in folder 2.
		List<TreePath> paths = ParamParser.getTreePaths("1.2#1.3");
		assertEquals(2, paths.size());
		assertEquals("2", FolderPaths.getLastFolderId(FolderPaths.getPath(paths.get(0))));
		// The display name leaves out the root, so both path 1.2 and the name path Root/Archive
		// show as Archive.
		assertEquals("Archive", FolderPaths.getPathNameToDisplay("1.2"));
		assertEquals("Archive", FolderPaths.getFolderNameToDisplay("Root/Archive"));
		assertEquals(List.of("Archive", "Trash"), FolderPaths.getAllPathToDisplay(List.of(new FileLibraryAdmin().getTreePath("1.2"), new FileLibraryAdmin().getTreePath("1.3"))));
	}

	@Test
	void folderNodeIsReadFromItsRow() {
		// Parameter 2 selects the Archive folder, whose father id 1 is the root.
		RowSet row = TestSupport.start().getBroker().executeRetrieveQuery(
				new StatementBundle("SELECT nodeid, name, fatherid FROM NodeTable WHERE nodeId = ?").withParameters(2));
		NodeFolder archive = new NodeFolder();
		archive.setRowSet(row);
		assertEquals("Archive", archive.getName());
		assertEquals(Integer.valueOf(1), archive.getFatherid());
		// fixNodeID strips NODE_PREFIX, so the prefix followed by 12 gives back 12.
		assertEquals("12", FolderUtil.fixNodeID(FolderUtil.NODE_PREFIX + "12"));
	}
}
