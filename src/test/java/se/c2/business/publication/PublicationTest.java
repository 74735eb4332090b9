/*
 * Drives publications through PublicationManager, from storing to notification, the queue worker
 * and expiry. storedPublication fills a publication with a guest login, an editor and one asset,
 * then stores it. The tests edit and delete it, queue it with MessagingFacade and poll
 * retrievePublication for the status the worker or the monitor sets, and check the mail. Whether a
 * guest may log in is tested through Session.begin with the credentials stored on the publication.
 */
package se.c2.business.publication;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

import javax.mail.internet.MimeMessage;

import org.junit.jupiter.api.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;

import se.c2.AirportContext;
import se.c2.TestAssets;
import se.c2.TestSupport;
import se.c2.business.entity.asset.Asset;
import se.c2.business.entity.user.Session;
import se.c2.business.entity.user.User;
import se.c2.business.messaging.MessagingFacade;
import se.c2.web.notifications.PublicationNotifications;
import se.c2.exceptions.login.IncorrectLoginException;

/**
 * Publications from their creation to the recipients' mail and the zip the worker builds.
 */
class PublicationTest {

	/** A publication of the asset for a new guest, stored as the publication pages store it. */
	static Publication storedPublication(String guest, Asset asset) throws Exception {
		Session session = TestSupport.loginAdmin();
		PublicationManager publications = AirportContext.context().getPublicationManager();
		// The current session id is passed as an Integer, with a null first argument, to get the
		// publication object to fill in.
		Publication publication = publications.getPublication(null, Integer.valueOf(session.getSessionId()));
		publication.setUserName(guest);
		// The password is derived from the guest name, so tests can log in as the guest and find
		// it in the guest's mail.
		publication.setPassword("pw" + guest);
		publication.setName("Guest " + guest);
		publication.setEmail(guest + "@example.org");
		publication.setEditorUser(session.getUser());
		publication.setEditorUserName(session.getUser().getLogin());
		// notifyUser is set so storing and queuing mail the guest, as the zip test expects.
		publication.setNotifyUser(true);
		publication.addAsset(asset.getAssetId());
		publications.storePublication(publication);
		return publication;
	}

	@Test
	void publicationIsStoredEditedAndDeletedAndItsGuestRefusedOnceItExpires() throws Exception {
		Asset first = TestAssets.newAsset("first", 2);
		Asset second = TestAssets.newAsset("second", 2);
		// nanoTime makes the guest login unique on every run.
		String guest = "editguest" + System.nanoTime();
		Publication publication = storedPublication(guest, first);
		PublicationManager publications = AirportContext.context().getPublicationManager();

		Publication saved = publications.retrievePublication(publication.getPublicationId());
		assertEquals(List.of(first.getAssetId()), saved.getAssetIds());
		// getMethods lists only public methods, so this checks that the three methods are public.
		assertTrue(java.util.Arrays.stream(PublicationManager.class.getMethods()).map(m -> m.getName()).toList()
				.containsAll(List.of("storePublication", "updatePublication", "deletePublicationId")), "public, for the web pages");
		assertEquals(TestSupport.ADMIN, saved.getEditorUser().getLogin());
		assertEquals(publication.getOrderPathToFolder(), saved.getOrderPathToFolder());
		// While the publication is still valid, the guest logs in without an exception.
		Session.begin(guest, "pw" + guest);

		saved.setProjectName("project");
		saved.addAsset(second.getAssetId());
		saved.removeAsset(first.getAssetId());
		// 86400000 ms is one day, so the end date already lies a day in the past.
		saved.setEndDate(new se.c2.business.util.CMDate(System.currentTimeMillis() - 86400000L));
		// updatePublication reports success as -1.
		assertEquals(-1, publications.updatePublication(saved));
		Publication edited = publications.retrievePublication(publication.getPublicationId());
		assertEquals("project", edited.getProjectName());
		assertEquals(List.of(second.getAssetId()), edited.getAssetIds());
		IncorrectLoginException refused = assertThrows(IncorrectLoginException.class, () -> Session.begin(guest, "pw" + guest));
		// An expired publication refuses its guest with the code
		// "login.incorrectLogin.publicationExpired".
		assertEquals("login.incorrectLogin.publicationExpired", refused.getCode());

		publications.deletePublicationId(publication.getPublicationId());
		// After deletion, retrievePublication still returns an object, but with an empty editor
		// name and no assets.
		Publication deleted = publications.retrievePublication(publication.getPublicationId());
		assertEquals("", deleted.getEditorName());
		assertTrue(deleted.getAssetIds().isEmpty());
	}

	@Test
	void publicationSentToTheQueueComesBackAsAZipAndItsGuestIsTold() throws Exception {
		TestSupport.queueWorker();
		GreenMail mail = TestSupport.mailServer();
		Asset asset = TestAssets.newAsset("zip", 2);
		String guest = "zipguest" + System.nanoTime();
		Publication publication = storedPublication(guest, asset);
		PublicationManager publications = AirportContext.context().getPublicationManager();

		new MessagingFacade().sendPublication(publication.getPublicationId());

		String status = null;
		// This polls every 100 ms, up to 300 times, so the worker gets about 30 seconds to reach
		// "ZipReady".
		for (int i = 0; i < 300 && !"ZipReady".equals(status); i++) {
			Thread.sleep(100);
			status = publications.retrievePublication(publication.getPublicationId()).getStatus();
		}
		assertEquals("ZipReady", status);
		try (ZipFile zip = new ZipFile(new File(publication.getOrderPath(null)))) {
			assertEquals(List.of(asset.getCorrectName()), zip.stream().map(e -> e.getName()).toList());
		}
		assertTrue(mail.waitForIncomingEmail(10000, 2));
		List<String> to = new ArrayList<>();
		for (MimeMessage m : mail.getReceivedMessages()) {
			// Each message becomes its first recipient followed by its body, so one string can be
			// tested for both.
			to.add(m.getAllRecipients()[0] + ": " + GreenMailUtil.getBody(m));
		}
		// The guest's mail has to carry the guest's password.
		assertTrue(to.stream().anyMatch(m -> m.startsWith(guest + "@example.org") && m.contains("Password: pw" + guest)), to.toString());
		assertTrue(to.stream().anyMatch(m -> m.startsWith("admin@localhost")), to.toString());
		// The publication folder is deleted so that later runs do not find it.
		org.apache.commons.io.FileUtils.deleteDirectory(new File(publication.getOrderPathToFolder()));
	}

	@Test
	void eachRecipientOfAPublicationGetsItsOwnLogin() throws Exception {
		GreenMail mail = TestSupport.mailServer();
		Session session = TestSupport.loginAdmin();
		Asset asset = TestAssets.newAsset("recipients", 2);
		// No session id is passed; this publication goes to recipients rather than to a single
		// guest.
		Publication publication = AirportContext.context().getPublicationManager().getPublication(null, null);
		publication.setEditorUser(session.getUser());
		publication.setNotifyUser(true);
		publication.addAsset(asset.getAssetId());
		List<User> recipients = new ArrayList<>();
		for (String name : List.of("recipienta", "recipientb")) {
			// Each recipient gets its own login, a password derived from it and an address built
			// from it.
			User user = AirportContext.context().getUserManager().createUser();
			user.setLogin(name + System.nanoTime());
			user.setPasswd("pw" + user.getLogin());
			user.setEmail(user.getLogin() + "@example.org");
			recipients.add(user);
		}
		publication.setRecipients(recipients);
		AirportContext.context().getPublicationManager().storePublication(publication);

		new PublicationNotifications().notifyCreation(publication, "ended");

		// The test waits for three messages, then checks that each recipient got exactly one.
		assertTrue(mail.waitForIncomingEmail(10000, 3));
		for (User user : recipients) {
			MimeMessage[] got = mail.getReceivedMessagesForDomain(user.getEmail());
			assertEquals(1, got.length, user.getEmail());
			String body = GreenMailUtil.getBody(got[0]);
			// Each recipient's mail has to carry that recipient's own login and password, plus the
			// asset id in parentheses.
			assertTrue(body.contains("Login: " + user.getLogin()) && body.contains("Password: pw" + user.getLogin()) && body.contains("(" + asset.getAssetId() + ")"), body);
		}

		// once changed, the editor is told of the change, not of a new publication
		int toEditor = mail.getReceivedMessagesForDomain(publication.getEditorEmail()).length;
		new PublicationNotifications().notifyModification(publication, "ended");
		MimeMessage[] editor = mail.getReceivedMessagesForDomain(publication.getEditorEmail());
		// Only one more message goes to the editor; indexing at toEditor picks it, assuming
		// messages are stored in the order they arrive.
		assertEquals(toEditor + 1, editor.length);
		assertTrue(GreenMailUtil.getBody(editor[toEditor]).contains("has been changed"), GreenMailUtil.getBody(editor[toEditor]));
	}

	@Test
	void monitorACallerStartsDeletesTheZipOfAPublicationOnceItExpires() throws Exception {
		Publication publication = storedPublication("expiryguest" + System.nanoTime(), TestAssets.newAsset("expiry", 2));
		PublicationManager publications = AirportContext.context().getPublicationManager();
		File zip = new File(publication.getOrderPath(null));
		// An empty file stands at the publication's zip path, so there is something for the
		// monitor to delete.
		assertTrue(zip.getParentFile().mkdirs() && zip.createNewFile());
		publication.setEndDate(new se.c2.business.util.CMDate(System.currentTimeMillis() - 1000));
		// The end date is a second in the past, so the publication has expired when the monitor
		// looks at it.
		publications.updatePublication(publication);

		// The monitor is only constructed; the test then expects the status to change with no
		// further call.
		new PublicationMonitor(TestSupport.CLIENT, 200);

		String status = null;
		// This polls every 100 ms for up to about 10 seconds, waiting for "ZipDeleted".
		for (int i = 0; i < 100 && !"ZipDeleted".equals(status); i++) {
			Thread.sleep(100);
			status = publications.retrievePublication(publication.getPublicationId()).getStatus();
		}
		assertEquals("ZipDeleted", status);
		// The whole publication folder is removed, not just the zip file.
		assertTrue(!new File(publication.getOrderPathToFolder()).exists());
	}
}
