/*
 * Checks ServletFacade and its helpers under an admin login. It covers registering the client from
 * a webapp path, languages, rights, and the custom fields shown for an operation. It also covers
 * request parameters kept by key, ORDER BY SQL from NavigationUtil run against the database, and
 * AssetDownloadInformation's counts for one asset.
 */
package se.c2.business.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Timestamp;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import se.c2.TestAssets;
import se.c2.TestSupport;
import se.c2.business.customfield.CustomField;
import se.c2.business.entity.user.Session;
import se.c2.business.navigationcontrol.NavigationUtil;
import se.c2.business.util.BusinessConstants;
import se.c2.data.access.StatementBundle;
import se.c2.util.collectionsmanager.TemporaryRequestKeeper;
import se.c2.util.resources.RM;

/**
 * What the pages ask of the session: the client registered, languages, rights, the fields of an
 * operation, kept request parameters, sort SQL and download information.
 */
class ServletFacadeTest {

	@Test
	void sessionIsRegisteredAndAskedForItsRightsAndFields() throws Exception {
		Session session = TestSupport.loginAdmin();
		// The client name is taken from the last segment of the path, 'demo' here.
		ServletFacade.registerRM(session, "/srv/webapps/demo");
		assertEquals("demo", RM.getClientName());
		ServletFacade facade = new ServletFacade(session);
		assertEquals(List.of("en", "sv"), ServletFacade.getLanguages());
		assertTrue(facade.canExecute("ENGINE.ASSET.SEARCH"));
		assertEquals("ADMIN", facade.getRole().getName());
		// For operation 3 and the admin role, the fields include the title but not the size field.
		List<Integer> fields = Collections.list(facade.getCFCollection(3, facade.getRole())).stream().map(CustomField::getId)
				.collect(Collectors.toList());
		assertTrue(fields.contains(TestAssets.TITLE), fields.toString());
		assertFalse(fields.contains(BusinessConstants.SIZE), fields.toString());
		// A blank id string parses to 0 rather than throwing.
		assertEquals(0, ServletFacade.parseAssetIdStringToInt(" "));
	}

	@Test
	void requestParametersAreKeptPerSession() {
		TestSupport.start();
		TemporaryRequestKeeper.keep("77", Map.of("ActionName", new String[] { "okInsert" }));
		assertEquals("okInsert", TemporaryRequestKeeper.get("77").get("ActionName")[0]);
		// After remove, get returns null for the key.
		TemporaryRequestKeeper.remove("77");
		assertEquals(null, TemporaryRequestKeeper.get("77"));
	}

	@Test
	void sortOnAFieldGivesSqlThatRuns() {
		TestSupport.loginAdmin();
		String sql = NavigationUtil.getCriteriaOrderBy(BusinessConstants.FILE_NAME, "SELECT ASS.assetId", " FROM Asset ASS", " WHERE 1 = 1", "DESC");
		assertTrue(sql != null && sql.contains("ORDER BY"), sql);
		// Running the SQL shows the built query is valid, not only that it contains ORDER BY.
		assertTrue(TestSupport.start().getBroker().executeRetrieveQuery(new StatementBundle(sql)) != null);
	}

	@Test
	void downloadsOfAnAssetAreCountedWithTheLastDownloader() {
		// Two download rows for asset 99001; the later one is by admin.
		TestSupport.start().getBroker().executeQuery(new StatementBundle(
				"INSERT INTO DownloadInformation (assetId, [date], [user]) VALUES (?, ?, ?), (?, ?, ?)").withParameters(
						99001, Timestamp.valueOf("2024-03-01 10:00:00"), "nobody", 99001, Timestamp.valueOf("2024-03-07 10:00:00"), "admin"));
		AssetDownloadInformation info = new AssetDownloadInformation();
		assertEquals(2, info.downloads(99001));
		// The later date is the last download, rendered in English inside bold tags with the
		// user's display name, Administrator.
		assertEquals("<b>March 7, 2024</b> By: <b>Administrator</b>", info.lastDownloadedBy(99001));
		// With 'sv' and true only the date is returned, in Swedish as two-digit day, month name
		// and year.
		assertEquals("07 mars 2024", info.lastDownloadedBy(99001, "sv", true));
	}
}
