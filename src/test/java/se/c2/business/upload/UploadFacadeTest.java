package se.c2.business.upload;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import se.c2.AirportContext;
import se.c2.TestSupport;
import se.c2.business.asynchronicservices.task.ThumbnailTask;
import se.c2.business.entity.asset.Asset;
import se.c2.business.entity.user.Session;
import se.c2.business.messaging.QueueManager;
import se.c2.data.access.RowSet;
import se.c2.data.access.StatementBundle;
import se.c2.util.file.MimeTypeMapper;
import se.c2.util.resources.RM;
import se.c2.web.uploadselection.FileInfo;

/**
 * Uploaded files become assets in folders, with the form's custom-field values, a thumbnail
 * task on the queue and the confirmation mails.
 */
class UploadFacadeTest {

	private static Session session;

	@BeforeAll
	static void start() throws Exception {
		TestSupport.queueBroker();
		session = TestSupport.loginAdmin();
	}

	@Test
	void uploadedJpegBecomesAnAssetInTheFolderWithItsFieldsAndAThumbnailTask() throws Exception {
		var mail = TestSupport.mailServer();
		String name = "upload-" + System.nanoTime() + ".jpg";
		ThumbnailTask task = TestSupport.upload(name, Map.of("3_904", new String[] {"upload title"}),
				"convert", "-size", "64x48", "xc:red");
		assertNotNull(task);
		Asset asset = AirportContext.context().getAssetManager().getAsset(task.getAssetId());
		assertEquals(name, asset.getCustomFieldValue(98));
		assertEquals("upload title", asset.getCustomFieldValue(904));
		assertTrue(asset.getCustomFieldValue(160).contains("#title#"), asset.getCustomFieldValue(160));
		RowSet folders = AirportContext.context().getBroker().executeRetrieveQuery(
				StatementBundle.query("SELECT nodeId FROM AssetNode WHERE dataId = ?").withParameters(asset.getAssetId()));
		assertTrue(folders.first());
		assertEquals(2, ((Number) folders.getElement("nodeId")).intValue());
		assertTrue(new File(asset.getPath("5")).isFile());
		assertTrue(mail.waitForIncomingEmail(5000, 2));
	}
}
