package se.c2.web.notifications;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import se.c2.TestSupport;
import se.c2.util.resources.RM;

/**
 * SendMail talks SMTP to port 25 of Settings MailServer (the port is fixed in the mail class it
 * uses), where the test's receiver keeps what arrives.
 */
class SendMailTest {

	@Test
	void mailGoesToTheSettingsMailServer() throws Exception {
		TestSupport.start();
		// The receiver runs before the send, so the one mail is caught.
		List<String> received = TestSupport.sendMailServer();
		SendMail sendMail = new SendMail(RM.getString("Settings", "MailServer"));
		assertTrue(sendMail.send("dam@localhost", "order@localhost", "Order 7", "the order"));
		assertEquals(1, received.size());
		// Either spacing after "RCPT TO:" passes; on failure the whole mail is shown.
		assertTrue(received.get(0).contains("RCPT TO: <order@localhost>") || received.get(0).contains("RCPT TO:<order@localhost>"), received.get(0));
		assertTrue(received.get(0).contains("Subject: Order 7"));
		assertTrue(received.get(0).contains("the order"));
	}
}
