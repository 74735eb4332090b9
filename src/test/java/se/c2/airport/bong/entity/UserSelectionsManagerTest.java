/*
 * Stores selections through UserSelectionsManager after an administrator login and reads them back
 * by login and name, checking their fields and the asset list the session sees. It then checks
 * which selections the expiry clean-up removes. Each test uses a fresh random login, so rows left
 * by earlier runs never match.
 */
package se.c2.airport.bong.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import se.c2.AirportContext;
import se.c2.TestAssets;
import se.c2.TestSupport;
import se.c2.business.entity.asset.Asset;
import se.c2.business.util.SWDate;

/**
 * Named selections saved with an expiry date, read back with only the assets the session finds.
 */
class UserSelectionsManagerTest {

	/**
	 * Milliseconds in one day, 86,400,000, used to place expiry dates a day before or after now.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;

	/**
	 * Fills a selection for login with the administrator as creator and inserts it; the object
	 * returned is the one inserted, not one read back.
	 */
	private static UserSelections saved(String login, String name, long expires, List<Integer> assets) throws Exception {
		UserSelections selection = new UserSelections();
		selection.setLogin(login);
		selection.setName(name);
		selection.setCreatedBy(TestSupport.ADMIN);
		selection.setExpireDate(new SWDate(expires));
		selection.setAssets(assets);
		AirportContext.context().getUserSelectionsManager().insert(selection);
		return selection;
	}

	@Test
	void savedSelectionIsReadBackWithTheAssetsTheSessionFindsAndDeleted() throws Exception {
		TestSupport.loginAdmin();
		UserSelectionsManager manager = AirportContext.context().getUserSelectionsManager();
		String login = "us" + UUID.randomUUID();
		Asset archived = TestAssets.newAsset("saved " + login, 2);
		// outside the search root (Folders.AdvanceSearchRootFolder = 2): not found, so dropped
		Asset elsewhere = TestAssets.newAsset("saved elsewhere " + login, 5);
		long tomorrow = System.currentTimeMillis() + DAY;
		saved(login, "mine", tomorrow, List.of(archived.getAssetId(), elsewhere.getAssetId()));

		// A selection is looked up by its login and name joined with no separator, e.g. "us…" +
		// "mine".
		UserSelections read = manager.getUserSelection(login + "mine");
		assertNotNull(read);
		assertEquals(login, read.getLogin());
		assertEquals("mine", read.getName());
		assertEquals(TestSupport.ADMIN, read.getCreatedBy());
		// Compared as java.sql.Date strings (yyyy-mm-dd), so only the day of the expiry must
		// survive storage, not the time.
		assertEquals(new SWDate(tomorrow).getJavaSqlDate().toString(), read.getExpireDate().getJavaSqlDate().toString());
		// The asset outside the search root was saved too but is absent here, so the single id is
		// the whole string.
		assertEquals("" + archived.getAssetId(), read.getAssetsAsString());
		assertEquals(1, manager.getUserSelections(login).size());

		manager.delete(login + "mine");
		assertNull(manager.getUserSelection(login + "mine"));
	}

	@Test
	void onlySelectionsExpiredBeforeTodayAreDeleted() throws Exception {
		TestSupport.loginAdmin();
		UserSelectionsManager manager = AirportContext.context().getUserSelectionsManager();
		String login = "us" + UUID.randomUUID();
		long now = System.currentTimeMillis();
		// Three expiry dates a day apart around now; the clean-up is expected to keep the one
		// dated today even though its time may already have passed.
		saved(login, "yesterday", now - DAY, List.of());
		saved(login, "today", now, List.of());
		saved(login, "tomorrow", now + DAY, List.of());

		manager.deleteExpiredUserSelections(login);
		assertNull(manager.getUserSelection(login + "yesterday"));
		assertNotNull(manager.getUserSelection(login + "today"));
		assertNotNull(manager.getUserSelection(login + "tomorrow"));
	}
}
