/*
 * Sends mail through a GreenMail server that TestSupport provides and checks what that server
 * receives. Receivers are separated by semicolons, and each of them gets a message. A malformed
 * receiver makes send throw MessagingException, while sendIgnoreErrors with no receiver neither
 * throws nor delivers anything. A template that cannot be rendered makes its send fail, and
 * nothing is delivered.
 */
package se.c2.business.mail;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;

import org.junit.jupiter.api.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;

import se.c2.TestSupport;

/**
 * A plain mail over the host of Settings MailServer.
 */
class MailTest {

	@Test
	void plainMailReachesEveryReceiver() throws Exception {
		TestSupport.start();
		// Each test takes its mail server from TestSupport and counts only what that server
		// received.
		GreenMail mail = TestSupport.mailServer();
		// Two receivers separated by a semicolon give two delivered messages.
		Mail.send("dam@localhost", "one@localhost;two@localhost", "Plain subject", "plain body");
		MimeMessage[] received = mail.getReceivedMessages();
		assertEquals(2, received.length);
		assertEquals("dam@localhost", received[0].getFrom()[0].toString());
		assertEquals("Plain subject", received[0].getSubject());
		assertTrue(GreenMailUtil.getBody(received[0]).contains("plain body"));
	}

	@Test
	void malformedReceiverFailsOrIsDroppedQuietly() {
		TestSupport.start();
		GreenMail mail = TestSupport.mailServer();
		// The address "no address@" cannot be parsed, so sending fails with MessagingException.
		assertThrows(MessagingException.class, () -> Mail.send("dam@localhost", "no address@", "s", "m"));
		// An empty receiver list is passed to the variant that swallows errors. It must neither
		// throw nor deliver anything.
		Mail.sendIgnoreErrors("dam@localhost", "", "s", "m");
		assertEquals(0, mail.getReceivedMessages().length);
	}

	@Test
	void templateThatCannotBeRenderedFailsTheSend() throws Exception {
		TestSupport.start();
		GreenMail mail = TestSupport.mailServer();
		java.nio.file.Path folder = java.nio.file.Files.createTempDirectory("mails");
		// The template text stops inside an unclosed #if( directive, so it cannot be rendered.
		java.nio.file.Files.writeString(folder.resolve("Broken.mail"), "Dear #if(");
		TemplateMail template = new TemplateMail("Broken.mail");
		// Points the template at the temporary folder that holds Broken.mail.
		template.setTemplateFolder(folder.toString());
		template.getContext();
		assertThrows(MessagingException.class, template::send);
		// The failed render must leave the server with no received message.
		assertEquals(0, mail.getReceivedMessages().length);
	}
}
