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

	/** Makes a file in the upload folder of the administrator with the given command. */
	static File upload(String name, String... command) throws Exception {
		File dir = new File(RM.getString("Settings", "UploadDirectory"), TestSupport.ADMIN);
		dir.mkdirs();
		File file = new File(dir, name);
		String[] cmd = new String[command.length + 1];
		System.arraycopy(command, 0, cmd, 0, command.length);
		cmd[command.length] = file.getPath();
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes());
		assertEquals(0, p.waitFor(), out);
		return file;
	}

	@Test
	void uploadedJpegBecomesAnAssetInTheFolderWithItsFieldsAndAThumbnailTask() throws Exception {
		var mail = TestSupport.mailServer();
		String name = "upload-" + System.nanoTime() + ".jpg";
		File file = upload(name, "convert", "-size", "64x48", "xc:red");
		Map<String, String[]> params = new HashMap<>();
		params.put("ActionName", new String[] {"insert"});
		params.put("addTo", new String[] {"1.2"});
		params.put("3_904", new String[] {"upload title"});
		new UploadFacade(session).insertFilesWithFolders(List.of(new FileInfo(TestSupport.ADMIN + "/" + name,
				MimeTypeMapper.toMimeType(name), "JPEG", "1 KB", file.length())), params);

		ThumbnailTask task = (ThumbnailTask) QueueManager.receive(
				RM.getString("QueueSettings", "messaging.UploadQueue.name"), 5000);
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
