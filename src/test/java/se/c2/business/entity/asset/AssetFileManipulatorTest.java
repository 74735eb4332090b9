/*
 * Replaces the stored original of a new asset with a JPEG copied into the upload folder, then
 * checks the stored bytes, that the upload file is gone, and that a ThumbnailTask for the asset
 * reaches the upload queue. The broker is started once before any test so the queue can be
 * reached.
 */
package se.c2.business.entity.asset;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.io.File;
import java.nio.file.Files;

import javax.jms.Connection;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.ObjectMessage;
import javax.jms.Session;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import se.c2.AirportContext;
import se.c2.TestAssets;
import se.c2.TestSupport;
import se.c2.business.asynchronicservices.task.ThumbnailTask;
import se.c2.util.resources.RM;

class AssetFileManipulatorTest {

	@BeforeAll
	static void start() throws Exception {
		TestSupport.loginAdmin();
		TestSupport.queueBroker();
	}

	/** The file from the upload folder replaces the stored original and a thumbnail task is queued. */
	@Test
	void replaceFileQueuesThumbnailTask() throws Exception {
		Asset asset = TestAssets.newAsset("buoy " + System.nanoTime(), 2);
		// The asset id in the name keeps the upload file distinct for each asset.
		File upload = new File(RM.getString("Settings", "UploadDirectory"), "replacement-" + asset.getAssetId() + ".jpg");
		upload.getParentFile().mkdirs();
		// REPLACE_EXISTING lets the copy overwrite a file of the same name already in the upload
		// folder.
		Files.copy(TestAssets.jpeg("new").toPath(), upload.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		byte[] replacement = Files.readAllBytes(upload.toPath());

		new AssetFileManipulator().replaceFile(asset.getAssetId(), upload.getName(), TestSupport.ADMIN);

		String stored = AirportContext.context().getAssetManager().getAssetPath(asset, TestAssets.ORIGINAL);
		assertArrayEquals(replacement, Files.readAllBytes(new File(stored).toPath()));
		// replaceFile is expected to consume the uploaded file rather than leave it in the upload
		// folder.
		assertFalse(upload.exists());

		// A plain JMS consumer on the broker's connector reads the upload queue so each message
		// body can be inspected.
		Connection connection = new ActiveMQConnectionFactory("tcp://localhost:61616").createConnection();
		try {
			connection.start();
			Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
			MessageConsumer consumer = session.createConsumer(
					session.createQueue(RM.getString("QueueSettings", "messaging.UploadQueue.name")));
			ThumbnailTask task = null;
			// Takes messages until one is a ThumbnailTask for this asset, consuming and skipping
			// the others; it ends with null once five seconds pass with no message.
			for (Message m; task == null && (m = consumer.receive(5000)) != null;) {
				Object body = ((ObjectMessage) m).getObject();
				if (body instanceof ThumbnailTask t && t.getAssetId() == asset.getAssetId()) {
					task = t;
				}
			}
			assertNotNull(task);
			// The task names the stored file, not the upload name.
			assertEquals(new File(stored).getName(), task.getFileName());
		} finally {
			connection.close();
		}
	}
}
