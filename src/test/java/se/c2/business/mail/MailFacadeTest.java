/*
 * Drives MailFacade's notification methods against the GreenMail SMTP server from
 * TestSupport.mailServer and inspects what arrives: recipient, subject and body text. Before each
 * measured send the tests call TestSupport.mailServer again and rely on it to start from an empty
 * inbox, so every count covers that send alone. The admin session and user are loaded once in
 * start and shared by every test.
 */
package se.c2.business.mail;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.mail.internet.MimeMessage;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;

import se.c2.AirportContext;
import se.c2.TestSupport;
import se.c2.business.entity.user.Session;
import se.c2.business.entity.user.User;
import se.c2.web.uploadselection.FileInfo;

/**
 * The notification mails rendered from the templates and received over SMTP.
 */
class MailFacadeTest {

	private static Session session;
	private static User admin;

	/**
	 * Runs once before any test, so session and admin are set whenever a test reads them.
	 */
	@BeforeAll
	static void start() {
		session = TestSupport.loginAdmin();
		admin = AirportContext.context().getUserManager().getUser(TestSupport.ADMIN);
	}

	/**
	 * Fails the test on zero or on several messages, then returns the single one received.
	 */
	private static MimeMessage only(GreenMail mail) {
		MimeMessage[] received = mail.getReceivedMessages();
		assertEquals(1, received.length);
		return received[0];
	}

	@Test
	void userNotificationMailsAreRenderedAndSent() throws Exception {
		GreenMail mail = TestSupport.mailServer();
		MailFacade facade = new MailFacade(session);
		// With true and 'new' the new-account mail is expected, with login and password; below,
		// false with 'edit' gives the changed-account mail, which must lack the password line.
		facade.userAdminNotificationMail(admin, true, "new");
		MimeMessage message = only(mail);
		assertEquals("admin@localhost", message.getAllRecipients()[0].toString());
		assertEquals("Your new account", message.getSubject());
		String body = GreenMailUtil.getBody(message);
		assertTrue(body.contains("Login: admin"), body);
		assertTrue(body.contains("Password: admin"), body);

		// A new inbox before the second send keeps the first message out of the count that only
		// checks.
		mail = TestSupport.mailServer();
		facade.userAdminNotificationMail(admin, false, "edit");
		message = only(mail);
		assertEquals("Your account has been changed", message.getSubject());
		assertTrue(!GreenMailUtil.getBody(message).contains("Password:"));
	}

	@Test
	void passwordMailsListTheAccounts() throws Exception {
		GreenMail mail = TestSupport.mailServer();
		MailFacade facade = new MailFacade(session);
		// The address is passed in, so the recipient is this string, not the listed user's own
		// email.
		facade.forgotPwdMail("someone@localhost", List.of(admin));
		MimeMessage message = only(mail);
		assertEquals("someone@localhost", message.getAllRecipients()[0].toString());
		assertEquals("Your login details", message.getSubject());
		assertTrue(GreenMailUtil.getBody(message).contains("Login: admin"));

		mail = TestSupport.mailServer();
		// No address is given here, so the mail is expected at the listed user's email,
		// admin@localhost.
		facade.requestForPwdMail(List.of(admin));
		message = only(mail);
		assertEquals("admin@localhost", message.getAllRecipients()[0].toString());
		assertEquals("Password request", message.getSubject());
		assertTrue(GreenMailUtil.getBody(message).contains("admin"));
	}

	@Test
	void lockedUserIsToldAndTheAdministratorToo() throws Exception {
		GreenMail mail = TestSupport.mailServer();
		// The locked user is admin, and admin is also the administrator here, so both messages go
		// to admin@localhost with the same subject.
		MailFacade.noticeLockedUser(admin);
		MailFacade.noticeLockedUserToAdmin(admin);
		MimeMessage[] received = mail.getReceivedMessages();
		assertEquals(2, received.length);
		for (MimeMessage message : received) {
			assertEquals("admin@localhost", message.getAllRecipients()[0].toString());
			assertEquals("Your account", message.getSubject());
			assertTrue(GreenMailUtil.getBody(message).contains("Administrator"));
		}
	}

	@Test
	void uploadMailsListTheGoodFilesAndTheFailedOnes() throws Exception {
		GreenMail mail = TestSupport.mailServer();
		MailFacade facade = new MailFacade(session);
		List<FileInfo> files = new ArrayList<>();
		files.add(new FileInfo("/tmp/upload/good.jpg", "image/jpeg", "JPEG", "KB", 1));
		files.add(new FileInfo("/tmp/upload/bad.jpg", "image/jpeg", "JPEG", "KB", 1));
		// bad.jpg appears in the file list and in the failed list; the body must name both the
		// good and the failed file.
		facade.sendUploadConfirmationEmail(TestSupport.ADMIN, files, new HashMap<>(), List.of("/tmp/upload/bad.jpg"));
		String body = GreenMailUtil.getBody(only(mail));
		assertTrue(body.contains("good.jpg") && body.contains("bad.jpg"), body);

		// the receiver is looked up by login and mailed at the same string
		User receiver = AirportContext.context().getUserManager().createUser("norights@localhost");
		receiver.setName("No Rights");
		receiver.setEmail("norights@localhost");
		// The user is stored before the inbox is reset, so it exists when noRightsForUploadEmail
		// looks up the receiver.
		AirportContext.context().getUserManager().storeUser(receiver);
		mail = TestSupport.mailServer();
		facade.noRightsForUploadEmail(false, List.of(new FileInfo("/tmp/upload/denied.jpg", "image/jpeg", "JPEG", "KB", 1)), "dam@localhost",
				"norights@localhost", "no rights");
		MimeMessage message = only(mail);
		assertEquals("norights@localhost", message.getAllRecipients()[0].toString());
		body = GreenMailUtil.getBody(message);
		assertTrue(body.contains("denied.jpg") && body.contains("no rights"), body);
	}

	@Test
	void kfmExportGoesToEveryReceiverAndTheCopy() throws Exception {
		GreenMail mail = TestSupport.mailServer();
		// Two real receivers, one empty string and a copy address: three messages are expected,
		// which matches one per non-empty receiver plus one for the copy.
		new MailFacade(session).exportKFMMail(List.of("a@localhost", "", "b@localhost"), "cc@localhost", "the export",
				"http://localhost/export.xls");
		MimeMessage[] received = mail.getReceivedMessages();
		assertEquals(3, received.length);
		assertEquals("Product export", received[0].getSubject());
		assertTrue(GreenMailUtil.getBody(received[0]).contains("http://localhost/export.xls"));
	}

	@Test
	void malformedAddressFailsTheMail() {
		// Resets the inbox; the final mailServer call reads it to show neither failing send
		// delivered anything.
		TestSupport.mailServer();
		MailFacade facade = new MailFacade(session);
		// A malformed address and an empty one must both surface as a RuntimeException, not a
		// silently dropped mail.
		assertThrows(RuntimeException.class, () -> facade.forgotPwdMail("not an address@", List.of(admin)));
		assertThrows(RuntimeException.class, () -> facade.forgotPwdMail("", List.of(admin)));
		assertEquals(0, TestSupport.mailServer().getReceivedMessages().length);
	}
}
