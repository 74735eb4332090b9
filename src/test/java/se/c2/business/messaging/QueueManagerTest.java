package se.c2.business.messaging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import javax.jms.Message;
import javax.jms.ObjectMessage;

import org.junit.jupiter.api.Test;

import se.c2.TestSupport;

/**
 * A message sent to a queue of QueueSettings is seen by browsing (and stays), then taken off
 * by receive.
 */
class QueueManagerTest {

	@Test
	void sendBrowseAndReceive() throws Exception {
		TestSupport.start();
		TestSupport.queueBroker();
		String queue = "UploadQueue";
		// settings are looked up by the key name (messaging.UploadQueue.*), the physical name is the same
		String text = "browse me " + System.nanoTime();
		QueueManager.send(queue, text, 9);

		// The same message is found by two browses in a row, which shows browsing leaves it in the
		// queue.
		List<Message> browsed = QueueManager.browseQueueMessages(queue);
		assertTrue(browsed.stream().anyMatch(m -> text.equals(body(m))), String.valueOf(browsed));
		assertTrue(QueueManager.browseQueueMessages(queue).stream().anyMatch(m -> text.equals(body(m))));

		Object received;
		// Older messages ahead of ours are taken off until ours comes. A 2000 ms wait with nothing
		// returns null and ends the loop, and the assert then fails.
		do {
			received = QueueManager.receive(queue, 2000);
		} while (received != null && !text.equals(received));
		assertEquals(text, received);
		assertTrue(QueueManager.browseQueueMessages(queue).stream().noneMatch(m -> text.equals(body(m))));
		// An unknown queue yields null after the wait instead of an error.
		assertNull(QueueManager.receive("NoSuchQueue" + System.nanoTime(), 200));
	}

	/**
	 * Gives null for messages that aren't ObjectMessage or can't be read, so the matchers skip
	 * them.
	 */
	private static Object body(Message m) {
		try {
			return ((ObjectMessage) m).getObject();
		} catch (Exception e) {
			return null;
		}
	}
}
