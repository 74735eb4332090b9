/*
 * Checks that uploads turn files into assets, folders, thumbnail tasks and mails, and that the
 * upload-directory helpers behave as expected. A queue broker and an admin session are set up once
 * for the class. The session sits in a static field shared by every test. Uploads go through
 * TestSupport.upload, whose trailing arguments are a convert command drawing a 64x48 solid image.
 * Names carry System.nanoTime() so each run makes files and assets that earlier runs did not.
 */
package se.c2.business.upload;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import com.icegreen.greenmail.util.GreenMailUtil;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import se.c2.AirportContext;
import se.c2.TestAssets;
import se.c2.TestSupport;
import se.c2.business.asynchronicservices.task.ThumbnailTask;
import se.c2.business.entity.asset.Asset;
import se.c2.business.entity.user.Session;
import se.c2.business.mail.MailFacade;
import se.c2.business.uploadmonitor.UploadFilesStatus;
import se.c2.business.util.BusinessConstants;
import se.c2.data.access.RowSet;
import se.c2.data.access.StatementBundle;
import se.c2.util.resources.RM;
import se.c2.web.uploadselection.FileInfo;

/**
 * Uploaded files become assets in folders, with the form's custom-field values, a thumbnail
 * task on the queue and the confirmation mails.
 */
class UploadFacadeTest {

	/**
	 * Set once in start() and reused by the tests that build an UploadFacade, so no test may end
	 * or replace it.
	 */
	private static Session session;

	@BeforeAll
	static void start() throws Exception {
		// Started before login and kept for the whole class; the uploads below return the
		// ThumbnailTask they queue.
		TestSupport.queueBroker();
		session = TestSupport.loginAdmin();
	}

	@Test
	void uploadedJpegBecomesAnAssetInTheFolderWithItsFieldsAndAThumbnailTask() throws Exception {
		// Taken before the upload so that the server collects the mails this upload sends.
		var mail = TestSupport.mailServer();
		String name = "upload-" + System.nanoTime() + ".jpg";
		ThumbnailTask task = TestSupport.upload(name, Map.of("3_904", new String[] {"upload title"}),
				"convert", "-size", "64x48", "xc:red");
		assertNotNull(task);
		Asset asset = AirportContext.context().getAssetManager().getAsset(task.getAssetId());
		assertEquals(name, asset.getCustomFieldValue(BusinessConstants.FILE_NAME));
		assertEquals("upload title", asset.getCustomFieldValue(TestAssets.TITLE));
		// The second argument prints the actual field value when the check fails.
		assertTrue(asset.getCustomFieldValue(160).contains("#title#"), asset.getCustomFieldValue(160));
		// One query checks both count and place: with exactly one link, MIN(nodeId) is that link's
		// node, so links = 1 and nodeId = 2 put the asset in node 2 only.
		RowSet folders = AirportContext.context().getBroker().executeRetrieveQuery(StatementBundle.query(
				"SELECT COUNT(*) AS links, MIN(nodeId) AS nodeId FROM AssetNode WHERE dataId = ?").withParameters(asset.getAssetId()));
		assertTrue(folders.first());
		assertEquals(1, ((Number) folders.getElement("links")).intValue());
		assertEquals(2, ((Number) folders.getElement("nodeId")).intValue());
		assertTrue(new File(asset.getPath(TestAssets.ORIGINAL)).isFile());
		// Waits up to 5000 ms for two messages, the confirmation mails of this upload.
		assertTrue(mail.waitForIncomingEmail(5000, 2));
	}

	@Test
	void keptSubFolderIsMadeUnderTheChosenFolder() throws Exception {
		// The "holiday/" part of the name, with keepFolders checked, is expected to become a
		// folder rather than being dropped.
		ThumbnailTask task = TestSupport.upload("holiday/kept-" + System.nanoTime() + ".jpg",
				Map.of("keepFolders", new String[] {"checked"}), "convert", "-size", "64x48", "xc:blue");
		// Excluding node 2 leaves the newly made folder's row, whose fatherId of 2 shows it sits
		// under the chosen folder.
		RowSet folder = AirportContext.context().getBroker().executeRetrieveQuery(StatementBundle.query(
				"SELECT N.name, N.fatherId FROM AssetNode A, NodeTable N WHERE A.nodeId = N.nodeId AND A.dataId = ? AND N.nodeId <> 2")
				.withParameters(task.getAssetId()));
		assertTrue(folder.first());
		assertEquals("holiday", folder.getElement("name"));
		assertEquals(2, ((Number) folder.getElement("fatherId")).intValue());
	}

	@Test
	void uploadIntoAFolderThatIsGoneIsRejectedWithNoFormats() {
		assertThrows(Exception.class, () -> TestSupport.upload("gone-" + System.nanoTime() + ".jpg",
				Map.of("addTo", new String[] {"1.2.999999"}), "convert", "-size", "64x48", "xc:red"));
		// Looks at the newest asset by MAX(assetId) and expects it to have no FileReference rows
		// after the rejected upload.
		RowSet formats = AirportContext.context().getBroker().executeRetrieveQuery(StatementBundle.query(
				"SELECT COUNT(*) AS refs FROM FileReference WHERE assetId = (SELECT MAX(assetId) FROM Asset)"));
		assertTrue(formats.first());
		assertEquals(0, ((Number) formats.getElement("refs")).intValue());
	}

	@Test
	void incomingFilesAreListedWithTheirStatusThenDeleted() throws Exception {
		String dir = RM.getString("Settings", "UploadDirectory");
		String name = "incoming-" + System.nanoTime() + ".jpg";
		// Written into the admin's own subfolder of the upload directory, which is where recovery,
		// listing and deletion look.
		File file = new File(new File(dir, TestSupport.ADMIN), name);
		Files.write(file.toPath(), new byte[] {1, 2, 3});
		assertTrue(new FileUploadControl().recoveryUploadInformation(TestSupport.ADMIN).length > 0);
		// A map of file name to "ok" comes back as the list of names to insert.
		assertEquals(List.of(name), new UploadFacade(session).getFilesToInsert(Map.of(name, "ok")));
		UploadFilesStatus status = new UploadFilesStatus(dir + File.separator + TestSupport.ADMIN, TestSupport.ADMIN);
		assertTrue(status.getSortedFiles().stream().anyMatch(f -> f.endsWith(name)), status.getSortedFiles().toString());

		// The form counts one file and no directories; file_0 ends with the same user folder and
		// file name written above, so the delete reaches that file.
		new UploadFacade(session).deleteSelectedAssets(Map.of("totalFiles", new String[] {"1"}, "totalDirs",
				new String[] {"0"}, "file_0", new String[] {"x$" + TestSupport.ADMIN + "/" + name}));
		assertFalse(file.exists());
	}

	@Test
	void uploadWithoutRightsIsMailedToTheReceiver() throws Exception {
		var mail = TestSupport.mailServer();
		List<FileInfo> files = List.of(new FileInfo("admin/none.jpg", "image/jpeg", "JPEG", "1 KB", 1024));
		new MailFacade(session).noRightsForUploadEmail(false, files, "dam@localhost", TestSupport.ADMIN, "please insert");
		assertTrue(mail.waitForIncomingEmail(5000, 1));
		assertTrue(GreenMailUtil.getBody(mail.getReceivedMessages()[0]).contains("please insert"));
	}

	@Test
	void fileThatCannotBeReadGoesToTheNotRecognizedFolder() throws Exception {
		String name = "empty-" + System.nanoTime() + ".jpg";
		File file = new File(new File(RM.getString("Settings", "UploadDirectory"), TestSupport.ADMIN), name);
		// Zero bytes cannot be read as a JPEG, so insertFiles throws. The file must still leave
		// the upload directory and reappear under the same user folder in NotRecognizedDirectory.
		Files.write(file.toPath(), new byte[0]);
		Map<String, String[]> params = Map.of("ActionName", new String[] {"insert"});
		assertThrows(Exception.class, () -> new UploadFacade(session).insertFiles(
				List.of(new FileInfo(TestSupport.ADMIN + "/" + name, "image/jpeg", "JPEG", "0 KB", 0)), params));
		assertFalse(file.exists());
		assertTrue(new File(new File(RM.getString("Settings", "NotRecognizedDirectory"), TestSupport.ADMIN), name).isFile());
	}
}
