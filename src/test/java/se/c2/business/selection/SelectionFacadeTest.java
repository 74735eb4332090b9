/*
 * Exercises SelectionFacade on a logged-in admin session. It adds single ids and whole result
 * sets, removes by id and by set, clears, and switches the active selection by position. It
 * reloads from the database after a new login to show each change was stored. A last test checks
 * how the ContentProvider setting changes the selections a user gets. stored reads the selections
 * through the SelectionManager, so in-memory and stored lists can be compared.
 */
package se.c2.business.selection;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import org.junit.jupiter.api.Test;

import se.c2.TestAssets;
import se.c2.TestSupport;
import se.c2.business.entity.asset.Asset;
import se.c2.business.entity.user.Session;
import se.c2.business.results.AssetSet;
import se.c2.business.results.SearchResultSet;
import se.c2.util.resources.RM;

/**
 * The session's selections as a caller works them through SelectionFacade, kept across logins.
 */
class SelectionFacadeTest {

	private final SelectionFacade facade = new SelectionFacade();

	@Test
	void addRemoveClearAndKeepTheActiveSelectionAcrossLogins() throws Exception {
		Session session = TestSupport.loginAdmin();
		String title = "sel " + UUID.randomUUID();
		Asset a = TestAssets.newAsset(title + " a", 2);
		Asset b = TestAssets.newAsset(title + " b", 2);
		Asset c = TestAssets.newAsset(title + " c", 2);

		Selection selection = SelectionFacade.getActiveSelection(session);
		// Cleared first, since the active selection may still hold ids from earlier tests in the
		// same session.
		facade.clearSelection(selection);
		facade.addToSelection(selection, a.getAssetId());
		SearchResultSet more = new SearchResultSet();
		more.addAsset(b);
		more.addAsset(c);
		facade.addAssets(selection, more);
		// After adding a, b and c and removing c, the ids are expected in the order they were
		// added: a, then b.
		facade.removeFromSelection(selection, c.getAssetId());
		assertEquals(java.util.List.of(a.getAssetId(), b.getAssetId()), selection.getAssetIds());
		// getAssetIds renders the ids as a quoted, comma-separated array string, for example
		// ['12','13'].
		assertEquals("['" + a.getAssetId() + "','" + b.getAssetId() + "']", SelectionFacade.getAssetIds(selection));
		// assertSame: the session's active asset set is the very object the selection holds.
		assertSame(selection.getAssets(), SelectionFacade.getActiveAssetSet(session));

		// the administrator may save selections: a new login finds them in the database
		Session next = Session.begin(TestSupport.ADMIN, TestSupport.ADMIN);
		RM.setSession(next);
		Selection kept = SelectionFacade.getActiveSelection(next);
		// Reloading from the database shows the earlier adds and removes were saved, not only kept
		// in memory.
		facade.reloadSelection(kept);
		assertEquals(java.util.List.of(a.getAssetId(), b.getAssetId()), kept.getAssetIds());

		AssetSet removed = new SearchResultSet();
		removed.addAsset(a);
		// Removal by a set of assets, then a reload, shows that this kind of removal is saved too.
		facade.removeFromSelection(kept, removed);
		facade.reloadSelection(kept);
		assertEquals(java.util.List.of(b.getAssetId()), kept.getAssetIds());

		facade.clearSelection(kept);
		facade.reloadSelection(kept);
		assertTrue(kept.getAssetIds().isEmpty());
	}

	@Test
	void switchingPicksTheSelectionByItsPlaceCountedFromOne() {
		Session session = TestSupport.loginAdmin();
		Selection active = SelectionFacade.getActiveSelection(session);
		// Positions count from 1, so 1 is the first selection, here the active one.
		assertSame(active, facade.switchSelection(session, 1));
		// past the last selection there is none, yet the index is stored
		int past = session.getSelections().getSelections().size() + 1;
		assertNull(facade.switchSelection(session, past));
		assertEquals(past, session.getActiveSelectionIndex());
		assertSame(active, facade.switchSelection(session, 1));
		assertEquals(1, session.getActiveSelectionIndex());
	}

	@Test
	void aUserTurnedContentProviderSwitchesToItsSecondSelectionOnTheFirstLogin() throws Exception {
		String login = "provider" + System.nanoTime();
		TestSupport.createUser(login, "password1", "ADMIN");
		// A first login without the setting, so the user already has its standard selections
		// before it becomes a content provider.
		Session.begin(login, "password1");
		// Closing the setting at the end of the try turns it off again before the last login.
		try (AutoCloseable on = TestSupport.setting("Settings", "ContentProvider", "true")) {
			Session provider = Session.begin(login, "password1");
			assertEquals(selectionIds(provider), stored(provider));
			// Position 2 maps to the second stored selection, which the provider's first login is
			// expected to have created.
			assertEquals(stored(provider).get(1), facade.switchSelection(provider, 2).getSelectionId());
		}
		Session standard = Session.begin(login, "password1");
		// Logged in again without the setting, the user is expected to have a single selection,
		// the same in the session and in the database.
		assertEquals(1, selectionIds(standard).size());
		assertEquals(selectionIds(standard), stored(standard));
	}

	private static java.util.List<Integer> selectionIds(Session session) {
		return session.getSelections().getSelections().stream().map(Selection::getSelectionId).toList();
	}

	private static java.util.List<Integer> stored(Session session) {
		SelectionCollection stored = se.c2.AirportContext.context().getSelectionManager().retrieveSelectionCollection(session.getUser());
		return stored.getSelections().stream().map(Selection::getSelectionId).toList();
	}
}
