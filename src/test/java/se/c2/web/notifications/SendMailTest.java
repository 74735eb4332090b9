package se.c2.web.notifications;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import javax.mail.internet.MimeMessage;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;

import se.c2.TestSupport;
import se.c2.util.resources.RM;

/**
 * SendMail talks SMTP to port 25 of Settings MailServer (the port is fixed in the mail class it
 * uses). A relay on port 25 hands the talk on to the test's GreenMail, leaving out the extra
 * lines GreenMail gives to HELO (as to EHLO), which that older client does not read.
 */
class SendMailTest {

	private static ServerSocket relay;

	@BeforeAll
	static void start() throws IOException {
		TestSupport.start();
		relay = new ServerSocket(25);
		Thread accept = new Thread(() -> {
			while (!relay.isClosed()) {
				try (Socket client = relay.accept(); Socket server = new Socket("localhost", TestSupport.SMTP_PORT)) {
					Thread up = new Thread(() -> {
						try {
							client.getInputStream().transferTo(server.getOutputStream());
						} catch (IOException closed) {
						}
					});
					up.start();
					BufferedReader replies = new BufferedReader(new InputStreamReader(server.getInputStream(), StandardCharsets.US_ASCII));
					OutputStream out = client.getOutputStream();
					for (String line = replies.readLine(); line != null; line = replies.readLine()) {
						if (!line.startsWith("250-")) {
							out.write((line + "\r\n").getBytes(StandardCharsets.US_ASCII));
							out.flush();
						}
					}
					up.join();
				} catch (IOException | InterruptedException closed) {
				}
			}
		});
		accept.setDaemon(true);
		accept.start();
	}

	@AfterAll
	static void stop() throws IOException {
		relay.close();
	}

	@Test
	void mailGoesToTheSettingsMailServer() throws Exception {
		GreenMail mail = TestSupport.mailServer();
		SendMail sendMail = new SendMail(RM.getString("Settings", "MailServer"));
		assertTrue(sendMail.send("dam@localhost", "order@localhost", "Order 7", "the order"));
		MimeMessage[] received = mail.getReceivedMessages();
		assertEquals(1, received.length);
		assertEquals("order@localhost", received[0].getAllRecipients()[0].toString());
		assertEquals("Order 7", received[0].getSubject());
		assertTrue(GreenMailUtil.getBody(received[0]).contains("the order"));
	}
}
