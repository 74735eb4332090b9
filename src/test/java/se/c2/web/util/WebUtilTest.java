/*
 * Checks the static page helpers for paths, rights, list settings, dates and messages after an
 * admin login. The expected values come from the test configuration: language "en", client "demo",
 * and the searchResult list built on custom fields 92 and 98. Each test stands alone and depends
 * only on the login made once in start().
 */
package se.c2.web.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import se.c2.TestAssets;
import se.c2.TestSupport;
import se.c2.business.entity.asset.Asset;
import se.c2.business.util.CMDate;
import se.c2.business.util.SWDate;
import se.c2.util.cache.CacheFactory;
import se.c2.util.resources.RM;
import se.c2.web.results.util.SearchResultsUtil;

/**
 * The helpers the pages call for paths, rights, lists, dates and messages.
 */
class WebUtilTest {

	@BeforeAll
	static void start() {
		TestSupport.loginAdmin();
	}

	@Test
	void resourcePathsFollowTheLanguage() {
		// Without an argument the icons path takes the session language "en", while the JavaScript
		// path uses the language passed in.
		assertEquals("/Icons/en/", WebPaths.getIconsPath());
		assertEquals("/JavaScript/sv/", WebPaths.getJavaScriptPath("sv"));
		assertEquals("/jsp", JspPath.getBasePath());
		// An unknown page yields an empty string, not null.
		assertEquals("", JspPath.getJspPath("noSuchPage"));
	}

	@Test
	void administratorHasTheRightsOfTheActions() {
		assertTrue(WebRightsMap.hasRightTo("search.do"));
		// Even the administrator is refused an empty or unknown action name.
		assertFalse(WebRightsMap.hasRightTo(""));
		assertFalse(WebRightsMap.hasRightTo("ENGINE.NO_SUCH_ACTION"));
		assertTrue(WebRightsMap.isAdministrator());
	}

	@Test
	void searchResultColumnsAreSortOptions() {
		Map<Integer, String> options = SearchResultsUtil.INSTANCE.getSortOptions();
		// Keys are sorted because the map's order is not relied on.
		assertEquals(List.of(92, 98), options.keySet().stream().sorted().toList());
	}

	@Test
	void listSettingsAreRead() throws Exception {
		ListUtilities list = new ListUtilities("searchResult", "Lists");
		assertTrue(list.showAssetId());
		// Unlike the sorted label keys, the id list keeps the configured order, 98 before 92.
		assertEquals(List.of(98, 92), list.getCusomFieldsIds());
		assertEquals(List.of(92, 98), list.getInfoLabels().keySet().stream().sorted().toList());
		assertArrayEquals(new String[] { "#ffffff", "#eeeeee" }, list.getRowColors());
		// The static helper reads the same settings and gives the same two alternating colours.
		assertArrayEquals(new String[] { "#ffffff", "#eeeeee" }, Utilities.getRowColors("Lists", "searchResult"));
	}

	@Test
	void clientNameAndMessagesAreMade() {
		// The client name is the last path segment; the trailing slash is ignored.
		assertEquals("demo", Utilities.getClientName("/srv/webapps/demo/"));
		// Rounds half up to two decimals: 1.2351 becomes 1.24.
		assertEquals(1.24, Utilities.round(1.2351, 2));
		// The list fills the message placeholders in order; the second value, "Ann", is the
		// greeted name.
		assertTrue(Utilities.getMessage("FormOperations", "changeLoginMessage", List.of("Admin", "Ann", "secret", "ann"))
				.startsWith("Hello Ann,"));
	}

	/** The fit of a picture in its format's box is checked through DownloadManagerTest. */
	@Test
	void assetWithoutTheFormatShowsTheIconAndThePreviewFields() throws Exception {
		// The angle brackets check that the title is HTML-escaped in the formatted info.
		String title = "preview <" + System.nanoTime() + ">";
		Asset asset = TestAssets.newAsset(title, 2, "12", "10", "5", "150");
		assertArrayEquals(new String[] { "", "80", "77", "150", "150" }, Utilities.getAssetDisplayInfo("9", asset));
		assertEquals("<br><div><b>Title</b>: " + title.replace("<", "&lt;").replace(">", "&gt;")
				+ "<br /><b>Size (KB)</b>: 12.0<br /></div>", Utilities.getFormattedAssetInfo(asset));
	}

	@Test
	void datesAreParsedAndFormatted() {
		// The date parts stay strings with their leading zeros, and "yy" still yields the
		// four-digit year.
		assertArrayEquals(new String[] { "2024", "03", "07" }, DateUtils.parseDateToDateParts("2024-03-07", "yy-mm-dd"));
		SWDate date = DateUtils.parseDate("2024-03-07", "yy-mm-dd");
		assertEquals(2024, date.getYear());
		assertEquals(3, date.getMonth());
		assertEquals(7, date.getDay());
		// A single part is too few for YMD and is refused.
		assertThrows(IllegalArgumentException.class, () -> DateUtils.parseDate(new String[] { "2024" }, DateFormat.YMD));
		// Month and day are not zero-padded, so January 15 gives "2024-1-15".
		assertEquals("2024-1-15", DateUtils.formatDate(new CMDate(2024, 1, 15), DateFormat.YMD));
	}

	@Test
	void customFieldCacheIsCleared() {
		// Clearing must leave the "CustomField" cache still obtainable from CacheFactory.
		CustomFieldCacheTool.clearAll();
		assertTrue(CacheFactory.getCache("CustomField") != null);
		assertEquals("demo", RM.getClientName());
	}
}
