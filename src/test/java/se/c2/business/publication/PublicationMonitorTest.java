/*
 * Runs PublicationMonitor.main for the test client over two publication rows written straight into
 * the Publication table. One ended two days ago and one ends in two days; each has a zip file
 * under a PC folder in file repository 22. Afterwards the expired folder must be gone with status
 * ZipDeleted. The running one must keep its folder and Published status, and the test deletes that
 * folder at the end.
 */
package se.c2.business.publication;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.sql.Timestamp;

import org.junit.jupiter.api.Test;

import se.c2.AirportContext;
import se.c2.TestSupport;
import se.c2.data.access.StatementBundle;

/**
 * PublicationMonitor.main <client> deletes the zip folder of an expired publication, marks it
 * ZipDeleted, and leaves a running publication alone.
 */
class PublicationMonitorTest {

	@Test
	void mainExpiresTheZipsOfExpiredPublicationsOnly() throws Exception {
		AirportContext ctx = TestSupport.start();
		File expired = publication(ctx, -2);
		File running = publication(ctx, 2);

		PublicationMonitor.main(new String[] { TestSupport.CLIENT });

		assertFalse(expired.exists(), expired.getPath());
		assertTrue(running.isDirectory(), running.getPath());
		assertEquals("ZipDeleted", status(ctx, expired));
		assertEquals("Published", status(ctx, running));
		org.apache.commons.io.FileUtils.deleteDirectory(running);
	}

	/** A publication ending days from now, with its zip in its folder of file repository 22. */
	private static File publication(AirportContext ctx, int days) throws Exception {
		// The id comes from the registry entry publicationIdRoot and is built into the folder
		// name, from which status parses it back.
		int id = Integer.parseInt(ctx.getBroker().getIdFromRegistry("publicationIdRoot"));
		String folder = "monitor" + id + "-" + System.nanoTime();
		StatementBundle insert = new StatementBundle("INSERT INTO Publication (publicationId, beginDate, endDate, lastModified, "
				+ "editorName, status, login, email, basefolder, folder) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
		long now = System.currentTimeMillis();
		insert.addValue(id);
		// Begin is ten days ago and the end lies days from now at 86400000 ms per day, so -2 puts
		// the end two days in the past.
		insert.addValue(new Timestamp(now - 10 * 86400000L));
		insert.addValue(new Timestamp(now + days * 86400000L));
		insert.addValue(new Timestamp(now));
		insert.addValue(TestSupport.ADMIN);
		insert.addValue("Published");
		insert.addValue(folder);
		insert.addValue("monitor@example.com");
		insert.addValue("22");
		insert.addValue(folder);
		ctx.getBroker().executeQuery(insert);
		// The folder name is appended directly to the repository's absolute UNC path, so that path
		// is expected to end with a separator.
		File dir = new File(ctx.getFileRepositoryManager().getFileRepository(22).getAbsoluteUNC() + folder);
		assertTrue(new File(dir, "PC").mkdirs());
		assertTrue(new File(dir, "PC/" + folder + ".zip").createNewFile());
		return dir;
	}

	private static String status(AirportContext ctx, File dir) {
		// Takes the text between 'monitor' and the first '-': a folder named monitor57-123 gives
		// id 57.
		int id = Integer.parseInt(dir.getName().substring("monitor".length(), dir.getName().indexOf('-')));
		return ctx.getPublicationManager().retrievePublication(id).getStatus();
	}
}
