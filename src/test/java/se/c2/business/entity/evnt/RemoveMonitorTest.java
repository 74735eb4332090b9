package se.c2.business.entity.evnt;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;

import se.c2.TestSupport;

/**
 * RemoveMonitor, started for a client whose PdfGeneration GenerateOutput names a folder, removes
 * the output folders (eight-letter names) older than a day, and those of its order folder older
 * than 60 days, and leaves the rest.
 */
class RemoveMonitorTest {

	@Test
	void startedMonitorRemovesOldOutputFoldersOnly() throws Exception {
		File output = new File("target/pdf-output-" + System.nanoTime()).getAbsoluteFile();
		TestSupport.sql("INSERT INTO Properties (propKey, propValue, propFunction, language) VALUES (?, ?, ?, ?)",
				"PdfGeneration.GenerateOutput", output.getPath(), "PdfGeneration", "system");
		// One day in milliseconds.
		long day = 86400000L;
		File old = folder(output, "a1b2c3d4", 2 * day);
		File fresh = folder(output, "e5f6g7h8", 0);
		// This folder is old enough but its name is not eight letters long, so it stays.
		File longName = folder(output, "not-eight-letters", 2 * day);
		// Order folders use a 60-day limit: 61 days is removed, 2 days is kept.
		File oldOrder = folder(output, "order/o1o2o3o4", 61 * day);
		File recentOrder = folder(output, "order/r1r2r3r4", 2 * day);

		new RemoveMonitor(TestSupport.CLIENT);

		// The monitor works in the background, so the test polls for up to 100 × 100 ms = 10 s.
		for (int i = 0; i < 100 && (old.exists() || oldOrder.exists()); i++) {
			Thread.sleep(100);
		}
		assertFalse(old.exists());
		assertFalse(oldOrder.exists());
		assertTrue(fresh.isDirectory() && longName.isDirectory() && recentOrder.isDirectory());
		org.apache.commons.io.FileUtils.deleteDirectory(output);
	}

	private static File folder(File output, String name, long age) {
		File dir = new File(output, name);
		assertTrue(dir.mkdirs());
		// mkdirs fails if the folder already exists; the nanoTime in the output folder name
		// prevents that.
		assertTrue(dir.setLastModified(System.currentTimeMillis() - age));
		return dir;
	}
}
