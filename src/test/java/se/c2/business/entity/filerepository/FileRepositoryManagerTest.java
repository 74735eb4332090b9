/*
 * Starts the application once and checks how the file repository manager turns repository rows
 * into absolute paths. The UNC path joins the machine's UNC, a separator and the row's relative
 * path, and the URL begins with the machine name. Results stay cached until clearCache is called.
 */
package se.c2.business.entity.filerepository;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import se.c2.AirportContext;
import se.c2.TestSupport;
import se.c2.data.access.StatementBundle;

class FileRepositoryManagerTest {

	@BeforeAll
	static void start() {
		TestSupport.start();
	}

	/** A repository resolves to a folder under its machine; the cache holds it until cleared. */
	@Test
	void resolveRepositoriesAndMachines() {
		AirportContext ctx = AirportContext.context();
		FileRepositoryManager frm = ctx.getFileRepositoryManager();
		FileRepository five = frm.getFileRepository(5);
		Machine machine = ctx.getMachineManager().getMachine(1);
		assertEquals(machine.getUNC() + File.separator + "storage/5" + File.separator, five.getAbsoluteUNC());
		assertTrue(new File(machine.getUNC()).isAbsolute());
		assertTrue(five.getAbsoluteURL().startsWith("http://" + machine.getMachineName()), five.getAbsoluteURL());

		// nanoTime may be negative, so the id falls anywhere from 601 to 799.
		int id = 700 + (int) (System.nanoTime() % 100);
		ctx.getBroker().executeQuery(StatementBundle.query("INSERT INTO FileRepository (folderId, machineId, path_UNC, path_URL) VALUES (?, 1, ?, ?)")
				.withParameters(id, "storage/a", "/storage/a/"));
		// The stored "storage/a" comes back with a trailing slash added.
		assertTrue(frm.getFileRepository(id).getAbsoluteUNC().endsWith("storage/a/"));
		ctx.getBroker().executeQuery(StatementBundle.query("UPDATE FileRepository SET path_UNC = ? WHERE folderId = ?").withParameters("storage/b", id));
		// The row now says "storage/b", but the cached repository is still returned.
		assertTrue(frm.getFileRepository(id).getAbsoluteUNC().endsWith("storage/a/"));
		frm.clearCache();
		assertTrue(frm.getFileRepository(id).getAbsoluteUNC().endsWith("storage/b/"));

		// An unknown id still yields a repository object with a null UNC, so callers must check
		// the path rather than the object.
		assertNull(frm.getFileRepository(id + 1000).getAbsoluteUNC());
	}
}
