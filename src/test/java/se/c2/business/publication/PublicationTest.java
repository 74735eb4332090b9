package se.c2.business.publication;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import se.c2.AirportContext;
import se.c2.TestAssets;
import se.c2.TestSupport;
import se.c2.business.entity.asset.Asset;
import se.c2.business.entity.user.Session;
import se.c2.exceptions.login.IncorrectLoginException;

/**
 * Publications from their creation to the recipients' mail and the zip the worker builds (I1, I2, I3).
 */
class PublicationTest {

	/** A publication of the asset for a new guest, stored as the publication pages store it. */
	static Publication storedPublication(String guest, Asset asset) throws Exception {
		Session session = TestSupport.loginAdmin();
		PublicationManager publications = AirportContext.context().getPublicationManager();
		Publication publication = publications.getPublication(null, Integer.valueOf(session.getSessionId()));
		publication.setUserName(guest);
		publication.setPassword("pw" + guest);
		publication.setName("Guest " + guest);
		publication.setEmail(guest + "@example.org");
		publication.setEditorUser(session.getUser());
		publication.setEditorUserName(session.getUser().getLogin());
		publication.setNotifyUser(true);
		publication.addAsset(asset.getAssetId());
		publications.storePublication(publication);
		return publication;
	}

	@Test
	void publicationIsStoredEditedAndDeletedAndItsGuestRefusedOnceItExpires() throws Exception {
		Asset first = TestAssets.newAsset("i1 first", 2);
		Asset second = TestAssets.newAsset("i1 second", 2);
		String guest = "i1guest" + System.nanoTime();
		Publication publication = storedPublication(guest, first);
		PublicationManager publications = AirportContext.context().getPublicationManager();

		Publication saved = publications.retrievePublication(publication.getPublicationId());
		assertEquals(List.of(first.getAssetId()), saved.getAssetIds());
		assertEquals(TestSupport.ADMIN, saved.getEditorUser().getLogin());
		assertEquals(publication.getOrderPathToFolder(), saved.getOrderPathToFolder());
		Session.begin(guest, "pw" + guest);

		saved.setProjectName("i1 project");
		saved.addAsset(second.getAssetId());
		saved.removeAsset(first.getAssetId());
		saved.setEndDate(new se.c2.business.util.CMDate(System.currentTimeMillis() - 86400000L));
		assertEquals(-1, publications.updatePublication(saved));
		Publication edited = publications.retrievePublication(publication.getPublicationId());
		assertEquals("i1 project", edited.getProjectName());
		assertEquals(List.of(second.getAssetId()), edited.getAssetIds());
		IncorrectLoginException refused = assertThrows(IncorrectLoginException.class, () -> Session.begin(guest, "pw" + guest));
		assertEquals("login.incorrectLogin.publicationExpired", refused.getCode());

		publications.deletePublicationId(publication.getPublicationId());
		Publication deleted = publications.retrievePublication(publication.getPublicationId());
		assertEquals("", deleted.getEditorName());
		assertTrue(deleted.getAssetIds().isEmpty());
	}
}
