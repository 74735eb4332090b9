/*
 * Each test starts the application and works through the news item manager. Items are inserted
 * with an access list of role names and a publish date. They are then listed for one role, with a
 * flag that also admits items dated later than now. The tests cover editing header and roles,
 * deletion, paging order, and the web preparation that sizes and links an attached image.
 */
package se.c2.business.entity.news;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

import se.c2.TestAssets;
import se.c2.TestSupport;
import se.c2.business.entity.asset.Asset;
import se.c2.util.resources.RM;

/**
 * News items stored with the roles that may read them.
 */
class NewsItemManagerTest {

	/**
	 * Returns the first item with exactly this header, or null; an item with a null header would
	 * throw.
	 */
	private static NewsItem find(List<NewsItem> items, String header) {
		return items.stream().filter(n -> n.getHeader().equals(header)).findFirst().orElse(null);
	}

	@Test
	void newsItemIsInsertedListedForItsRoleUpdatedAndDeleted() {
		NewsItemManager manager = TestSupport.start().getNewsItemManager();
		NewsItem news = new NewsItem(-1, new Date());
		news.setHeader("News one");
		news.setBody("body");
		news.setSummary("summary");
		news.setAuthor("admin");
		// Keys of the access list are role names; the values are left empty.
		news.getAccessList().put("ADMIN", "");
		manager.insertNewsItem(news, new Date());

		NewsItem listed = find(manager.getNewsItems(50, 1, false, "ADMIN"), "News one");
		assertEquals("body", listed.getBody());
		assertEquals(List.of("ADMIN"), List.copyOf(listed.getAccessList().keySet()));
		// Even with later-dated items admitted, GUEST is refused because GUEST is not in the
		// access list.
		assertNull(find(manager.getNewsItems(50, 1, true, "GUEST"), "News one"));

		listed.setHeader("News one changed");
		listed.getAccessList().put("GUEST", "");
		// The update stores both the new header and the added role, so the GUEST listing below
		// finds the item.
		manager.updateNewsItem(listed);
		NewsItem read = manager.getNewsItem(listed.getArticleId());
		assertEquals("News one changed", read.getHeader());
		assertTrue(read.getAccessList().containsKey("GUEST"));
		assertEquals("News one changed", find(manager.getNewsItems(50, 1, false, "GUEST"), "News one changed").getHeader());

		manager.deleteNewsItem(listed.getArticleId());
		assertNull(manager.getNewsItem(listed.getArticleId()));
	}

	@Test
	void itemDatedLaterIsListedOnlyWithTheUnpublished() {
		NewsItemManager manager = TestSupport.start().getNewsItemManager();
		NewsItem news = new NewsItem(-1, new Date());
		news.setHeader("Future news");
		news.getAccessList().put("ADMIN", "");
		// Dated ten days ahead, so the item appears only when the third argument is true.
		manager.insertNewsItem(news, new Date(System.currentTimeMillis() + 10L * 24 * 3600 * 1000));
		assertNull(find(manager.getNewsItems(50, 1, false, "ADMIN"), "Future news"));
		assertEquals("Future news", find(manager.getNewsItems(50, 1, true, "ADMIN"), "Future news").getHeader());
	}

	@Test
	void laterPageHoldsTheNextItems() {
		NewsItemManager manager = TestSupport.start().getNewsItemManager();
		// A fresh role per run keeps items from other tests and earlier runs out of the paging
		// assertions.
		String role = "PAGED" + System.nanoTime();
		for (int day = 3; day >= 1; day--) {
			NewsItem news = new NewsItem(-1, new Date());
			news.setHeader("news " + day);
			news.getAccessList().put(role, "");
			manager.insertNewsItem(news, new Date(System.currentTimeMillis() - day * 24L * 3600 * 1000));
		}
		// Newest first: the item dated one day ago leads, which here is also the reverse of
		// insertion order.
		assertEquals(List.of("news 1", "news 2"), manager.getNewsItems(2, 0, false, role).stream().map(NewsItem::getHeader).toList());
		// A second argument of 2 starts after the first two items, so it counts items rather than
		// pages.
		assertEquals(List.of("news 3"), manager.getNewsItems(2, 2, false, role).stream().map(NewsItem::getHeader).toList());
	}

	@Test
	void newsImageIsScaledAndLinkedForThePage() throws Exception {
		NewsItemManager manager = TestSupport.start().getNewsItemManager();
		Asset asset = TestAssets.newAsset("news picture " + System.nanoTime(), 2, "12", "10", "5", "150");
		NewsItem pictured = new NewsItem(-1, new Date());
		pictured.setHeader("News with picture " + asset.getAssetId());
		pictured.setAssetId(asset.getAssetId());
		pictured.getAccessList().put("ADMIN", "");
		manager.insertNewsItem(pictured, new Date());
		NewsItem plain = new NewsItem(-1, new Date());
		// An asset id of -1 means no image, so this item gets no link.
		plain.setAssetId(-1);

		// The assertions index the result, so it must keep the input order. The image format comes
		// from the UpdatedNews settings.
		List<NewsItem> items = manager.prepareNewsItemsForWeb(List.of(
				find(manager.getNewsItems(50, 1, false, "ADMIN"), pictured.getHeader()), plain),
				RM.getString("UpdatedNews", "ImageFormat"));
		// Width and height come back as ready HTML attribute strings.
		assertEquals("width=\"400\"", items.get(0).getWidth());
		assertEquals("height=\"200\"", items.get(0).getHeight());
		assertEquals("DocumentInspectorControl/" + asset.getAssetId() + "/thumb_f6", items.get(0).getImageLink());
		assertNull(items.get(1).getImageLink());
	}
}
