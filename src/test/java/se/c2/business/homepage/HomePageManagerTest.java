/*
 * Reads and writes the home page through the home page manager. The tests cover the seeded values,
 * an update round trip, and the word "blank" that stores empty text. They also check the display
 * width taken from the attached picture. Each test puts back the seeded header, text and asset at
 * the end so other tests see the defaults.
 */
package se.c2.business.homepage;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import se.c2.AirportContext;
import se.c2.TestAssets;
import se.c2.TestSupport;

/**
 * The home page's header, image and text kept in the Properties table.
 */
class HomePageManagerTest {

	@Test
	void homePageIsReadAndUpdated() throws Exception {
		AirportContext context = TestSupport.start();
		HomePageManager manager = context.getHomePageManager();
		HomePage seeded = manager.getHomePage();
		assertEquals("Welcome", seeded.getHeader());
		assertEquals("", seeded.getInfoText());
		assertEquals(-1, seeded.getAssetId());
		// With no picture the width is the maximum, 579.
		assertEquals(579, seeded.getMaxDisplayImageWidth());

		HomePage page = new HomePage();
		page.setHeader("New header");
		page.setAssetId(-1);
		page.setInfoText("Some text");
		manager.updateHomePage(page);
		HomePage read = manager.getHomePage();
		assertEquals("New header", read.getHeader());
		assertEquals("Some text", read.getInfoText());

		page.setHeader("blank");
		manager.updateHomePage(page);
		// Saving the word "blank" reads back as an empty header, which is how a field is cleared.
		assertEquals("", manager.getHomePage().getHeader());
		page.setHeader("Welcome");
		page.setInfoText("blank");
		// Restores the seeded values: the header "Welcome" and, through "blank", an empty text.
		manager.updateHomePage(page);
	}

	/** The image is as wide as the picture in pixels, at most 579. */
	@Test
	void imageWidthFollowsThePicture() throws Exception {
		HomePageManager manager = TestSupport.start().getHomePageManager();
		HomePage page = manager.getHomePage();
		// 5.08 cm at 72 dpi is 144 pixels
		page.setAssetId(TestAssets.newAsset("home small " + System.nanoTime(), 2, "12", "5.08", "2.54", "72").getAssetId());
		manager.updateHomePage(page);
		// 144 is under the cap, so the picture's own width is used.
		assertEquals(144, manager.getHomePage().getMaxDisplayImageWidth());

		page.setAssetId(TestAssets.newAsset("home wide " + System.nanoTime(), 2, "12", "30", "20", "72").getAssetId());
		manager.updateHomePage(page);
		// 30 cm at 72 dpi is 30 / 2.54 * 72 ≈ 850 pixels, above the cap, so the width stays 579.
		assertEquals(579, manager.getHomePage().getMaxDisplayImageWidth());
		page.setAssetId(-1);
		manager.updateHomePage(page);
	}
}
