/*
 * Catches outgoing mail with the GreenMail server from TestSupport and checks three flows. First,
 * the email lookup used for recovery changes the password, and the recovery mail carries the new
 * one. Second, three wrong passwords under the default policy reset and expire the password and
 * mail it to the user. Third, under a lockUser policy written to Properties, the same attempts
 * lock the account and mail both the user and the password administrator.
 */
package se.c2.business.entity.user;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;

import javax.mail.internet.MimeMessage;

import org.junit.jupiter.api.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;

import se.c2.AirportContext;
import se.c2.TestSupport;
import se.c2.business.mail.MailFacade;
import se.c2.exceptions.login.IncorrectLoginException;
import se.c2.util.resources.RM;

/** The password recovery mail and the wrong-password policy (reset or lock) with its mails. */
class PasswordMailJobsTest {

	/**
	 * Each message maps to its first recipient. The checked messaging exception is rethrown
	 * unchecked because a stream lambda cannot throw it.
	 */
	private static List<String> recipients(GreenMail mail) throws Exception {
		return Arrays.stream(mail.getReceivedMessages()).map(m -> {
			try {
				return m.getAllRecipients()[0].toString();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}).toList();
	}

	@Test
	void aForgottenPasswordIsResetAndMailedToTheUser() throws Exception {
		GreenMail mail = TestSupport.mailServer();
		TestSupport.createUser("forgotuser", "secret1", "EXTERNAL");
		// With the flag true this lookup changes the stored password, so the value read next is
		// the one the mail must contain.
		UserCollection users = UserFacade.getAsociatedUsers("forgotuser@example.org", true);
		assertEquals(1, users.size());
		String newPassword = UserFacade.getUser("forgotuser").getPassword();
		assertNotEquals("secret1", newPassword);

		new MailFacade().forgotPwdMail("forgotuser@example.org", users.getUsers());
		// Polls up to 5000 ms for one message; false means none arrived in time.
		assertTrue(mail.waitForIncomingEmail(5000, 1));
		MimeMessage message = mail.getReceivedMessages()[0];
		assertEquals("forgotuser@example.org", message.getAllRecipients()[0].toString());
		assertTrue(GreenMailUtil.getBody(message).contains(newPassword), GreenMailUtil.getBody(message));
	}

	@Test
	void theThirdWrongPasswordResetsThePasswordAndMailsIt() throws Exception {
		GreenMail mail = TestSupport.mailServer();
		TestSupport.createUser("resetuser", "secret1", "EXTERNAL");
		for (int i = 0; i < 3; i++) {
			assertThrows(IncorrectLoginException.class, () -> Session.begin("resetuser", "wrong1"));
		}
		User user = UserFacade.getUser("resetuser");
		assertNotEquals("secret1", user.getPassword());
		// The mailed password is marked expired, yet the final begin shows it still logs the user
		// in.
		assertTrue(user.isPasswordExpired());
		assertTrue(mail.waitForIncomingEmail(5000, 1));
		assertEquals(Arrays.asList("resetuser@example.org"), recipients(mail));
		assertTrue(GreenMailUtil.getBody(mail.getReceivedMessages()[0]).contains(user.getPassword()));
		Session.begin("resetuser", user.getPassword());
	}

	@Test
	void underTheLockPolicyTheThirdWrongPasswordLocksTheUserAndMailsBoth() throws Exception {
		GreenMail mail = TestSupport.mailServer();
		TestSupport.createUser("lockpolicyuser", "secret1", "EXTERNAL");
		// The policy is saved as a property and the "en" resource cache is reset so RM reads the
		// new value.
		AirportContext.context().getPropertyManager().saveOrUpdateProperty("lockUser", "Settings.wrongPasswordPolitic", "Settings", "en");
		RM.resetCache("en");
		try {
			assertThrows(IncorrectLoginException.class, () -> Session.begin("lockpolicyuser", "wrong1"));
			assertThrows(IncorrectLoginException.class, () -> Session.begin("lockpolicyuser", "wrong1"));
			// Only the third refusal carries the lockedUser code.
			IncorrectLoginException locked = assertThrows(IncorrectLoginException.class, () -> Session.begin("lockpolicyuser", "wrong1"));
			assertTrue(locked.getCode().endsWith("lockedUser"), locked.getCode());
		} finally {
			// Runs even when an assertion fails, so later tests get the default policy back.
			TestSupport.sql("DELETE FROM Properties WHERE propKey=?", "Settings.wrongPasswordPolitic");
			RM.resetCache("en");
		}
		// With the policy removed, the correct password is still refused, so the lock is kept on
		// the user rather than read from the setting.
		IncorrectLoginException refused = assertThrows(IncorrectLoginException.class, () -> Session.begin("lockpolicyuser", "secret1"));
		assertTrue(refused.getCode().endsWith("lockedUser"), refused.getCode());
		// Two messages are expected, one to the user and one to the administrator.
		assertTrue(mail.waitForIncomingEmail(5000, 2));
		List<String> to = recipients(mail);
		assertTrue(to.containsAll(Arrays.asList("lockpolicyuser@example.org", RM.getString("Settings", "passwordAdministratorEmail"))), to.toString());
	}
}
