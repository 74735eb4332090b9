/*
 * Runs the broker from `TestSupport.start()` against a live database through several checks. A
 * `Property` is saved, read, updated and deleted. A `Search` is read one page at a time with
 * `processCriteria`. Registry ids are drawn, nested-set bounds are checked while a folder is added
 * and removed, and a bad statement is turned into an `SQLException`. Every test uses the one
 * static broker and the same tables, and the rows the paging test inserts are not removed.
 */
package se.c2.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import se.c2.AirportContext;
import se.c2.TestSupport;
import se.c2.business.entity.property.Property;
import se.c2.business.entity.tree.TreeModelFactory;
import se.c2.business.entity.tree.XMTreeNode;
import se.c2.business.entity.tree.dbimp.XMDBTreeNode;
import se.c2.business.search.Search;
import se.c2.data.access.Broker;
import se.c2.data.access.RowSet;
import se.c2.data.access.StatementBundle;

/**
 * The broker as the injector builds it, against the SQL Server stand-in.
 */
class PersistenceBrokerTest {

	private static Broker broker;

	@BeforeAll
	static void start() {
		// Started once for the class; the tests go through this field, while `bounds` fetches its
		// broker from `AirportContext.context()`.
		broker = TestSupport.start().getBroker();
	}

	@Test
	void persistentObjectIsSavedRetrievedUpdatedAndDeleted() throws SQLException {
		Property property = new Property("Test.crud", "first");
		property.setPropFunction("Test");
		property.setPropLanguage("system");
		broker.saveObject(property, null);

		Property read = new Property("Test.crud");
		// `retrieveObject` fills the passed object found by its key and returns the number of rows
		// found: 1 here, 0 after the delete below.
		assertEquals(1, broker.retrieveObject(read, null));
		assertEquals("first", read.getPropValue());

		property.setPropValue("second");
		broker.updateObject(property, null);
		// The same `read` object is filled again, so the updated value shows without building a
		// new `Property`.
		broker.retrieveObject(read, null);
		assertEquals("second", read.getPropValue());

		broker.deleteObject(property, null);
		assertEquals(0, broker.retrieveObject(new Property("Test.crud"), null));
	}

	@Test
	void searchReadsOnePageAndCountsEveryRow() throws Exception {
		// Inserts five rows, `Page.key1` to `Page.key5`, all under function `Page`; the query
		// below selects them sorted by key.
		for (int i = 1; i <= 5; i++) {
			StatementBundle insert = new StatementBundle("INSERT INTO Properties (propKey, propValue, propFunction, language) VALUES (?,?,?,?)");
			insert.withParameters("Page.key" + i, "v" + i, "Page", "system");
			broker.update(insert);
		}
		Search search = new Search() {
			@Override
			public String makeQuery() {
				return "SELECT propKey FROM Properties WHERE propFunction = 'Page' ORDER BY propKey";
			}
		};
		// With the five keys sorted, the arguments 2 and 3 yield rows two and three (`Page.key2`,
		// `Page.key3`), while `search.getSize()` reports the full count of 5.
		RowSet page = broker.processCriteria(search, 2, 3);
		assertEquals(5, search.getSize());
		List<String> keys = new ArrayList<>();
		// The `RowSet` is walked with `hasNext`, `getElement` and `next`; without the `next()`
		// call after each row the loop would never end.
		while (page.hasNext()) {
			keys.add(page.getElement("propKey"));
			page.next();
		}
		assertEquals(List.of("Page.key2", "Page.key3"), keys);
	}

	@Test
	void registryHandsOutTheNextIdEachTime() {
		// Ids come back as strings, and two calls in a row for one root must give consecutive
		// numbers, e.g. 41 then 42.
		int first = Integer.parseInt(broker.getIdFromRegistry("statisticsIdRoot"));
		int second = Integer.parseInt(broker.getIdFromRegistry("statisticsIdRoot"));
		assertEquals(first + 1, second);
	}

	@Test
	void folderCreatedAndDeletedKeepsTheNestedSetNumbers() {
		XMTreeNode root = TreeModelFactory.getRoot("Asset");
		// `bounds` returns `{leftSet, rigthSet}`; node 1 is the root and node 2 is the folder the
		// new child goes under.
		int rootRight = bounds(1)[1];
		XMDBTreeNode archive = XMDBTreeNode.getInstance(2, "Asset");
		int[] archiveBefore = bounds(2);

		XMDBTreeNode child = new XMDBTreeNode();
		child.setName("PersistenceBrokerTest");
		child.setXMTreeNodeType(root.getType());
		// `addChild` returns 1 here, and the new leaf takes the parent's old right bound as its
		// left and left+1 as its right, e.g. parent 2..9 gives child 9..10 and the parent becomes
		// 2..11.
		assertEquals(1, archive.addChild(child));
		int[] childBounds = bounds(child.getId());
		assertEquals(archiveBefore[1], childBounds[0]);
		assertEquals(childBounds[0] + 1, childBounds[1]);
		assertEquals(archiveBefore[1] + 2, bounds(2)[1]);
		// The right bound of each ancestor grows by 2; it is checked here on the root as well as
		// on the parent.
		assertEquals(rootRight + 2, bounds(1)[1]);

		// The child is loaded fresh before `deleteMe`; afterwards `getInstance` gives null and
		// both right bounds fall back by 2 to their first values.
		XMDBTreeNode.getInstance(child.getId(), "Asset").deleteMe();
		assertNull(XMDBTreeNode.getInstance(child.getId(), "Asset"));
		assertEquals(archiveBefore[1], bounds(2)[1]);
		assertEquals(rootRight, bounds(1)[1]);
	}

	@Test
	void statementOnAMissingTableIsReportedAsAnSQLException() {
		// `update` on a table that does not exist must surface as a checked `SQLException`.
		assertThrows(SQLException.class, () -> broker.update(new StatementBundle("DELETE FROM NoSuchTable WHERE id = 1")));
	}

	private static int[] bounds(int nodeId) {
		// Reads one node's `leftSet` and `rigthSet` by `nodeId`; the `assertNotNull` makes a
		// missing node fail here rather than while unboxing.
		RowSet row = AirportContext.context().getBroker()
				.executeRetrieveQuery(new StatementBundle("SELECT leftSet, rigthSet FROM NodeTable WHERE nodeId = ?").withParameters(nodeId));
		assertNotNull(row);
		return new int[] {row.<Integer>getElement("leftSet"), row.<Integer>getElement("rigthSet")};
	}
}
