/*
 * Deletes the stored original of a new asset and creates an extra file in the same folder for an
 * asset id 100000 higher. It then runs `StorageCleaner.main` with `System.out` captured. The
 * report must name the asset id as missing and the extra file as present. The console, the
 * `client` property and the extra file are restored or removed in `finally` even when `main`
 * throws.
 */
package se.c2.util;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

import se.c2.TestAssets;
import se.c2.TestSupport;
import se.c2.business.entity.asset.Asset;

/**
 * StorageCleaner.main, pointed at this machine's client (-Dclient), reports an asset whose stored
 * original is gone and a file in storage that no FileReference row names.
 */
class StorageCleanerTest {

	@Test
	void mainReportsMissingFilesAndOrphans() throws Exception {
		TestSupport.loginAdmin();
		Asset missing = TestAssets.newAsset("cleaner missing " + System.nanoTime(), 2);
		// `TestSupport.start()` gives the context whose asset manager resolves where the original
		// of `missing` is stored.
		File stored = new File(TestSupport.start().getAssetManager().getAssetPath(missing, TestAssets.ORIGINAL));
		assertTrue(stored.delete());
		// The id 100000 above the new asset's is taken to have no `FileReference` row, so this
		// file counts as unnamed storage.
		File orphan = new File(stored.getParentFile(), TestAssets.ORIGINAL + "_" + (missing.getAssetId() + 100000) + ".jpg");
		assertTrue(orphan.createNewFile());

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream console = System.out;
		// Autoflush is on, so each line printed reaches the buffer before it is read after `main`
		// returns.
		System.setOut(new PrintStream(out, true));
		System.setProperty("client", TestSupport.CLIENT);
		try {
			StorageCleaner.main(new String[0]);
		} finally {
			System.setOut(console);
			System.clearProperty("client");
			orphan.delete();
		}
		String report = out.toString();
		// A leading newline is required, so the id must start a line of the report.
		assertTrue(report.contains("\n" + missing.getAssetId() + " does not exist"), report);
		assertTrue(report.contains(orphan.getName() + " exists but has been removed."), report);
	}
}
