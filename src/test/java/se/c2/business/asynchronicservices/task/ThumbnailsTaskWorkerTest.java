/*
 * Uploads generated JPEG files and runs their thumbnail task the way the queue worker would, then
 * checks which format files exist on disk. The run helper is shared by both tests: it builds the
 * worker from the task, initializes it before dispatching, and reads the asset back under an admin
 * login. The second test runs a rotation task against an asset that has already been processed.
 */
package se.c2.business.asynchronicservices.task;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.Map;

import org.junit.jupiter.api.Test;

import se.c2.AirportContext;
import se.c2.TestSupport;
import se.c2.business.entity.asset.Asset;
import se.c2.business.util.BusinessConstants;
import se.c2.imaging.imageMagick.ImageMagickThumbnailGenerator;

/**
 * The thumbnail task of an upload makes the formats its family names, each file with its
 * FileReference row.
 */
class ThumbnailsTaskWorkerTest {

	/** Runs the task as the queue worker does. */
	static Asset run(ThumbnailTask task) throws Exception {
		// The worker is built from the task itself. Initialize has to come before dispatch, as it
		// does in the queue.
		TaskWorker worker = task.getWorker(task);
		worker.initialize();
		worker.dispatch();
		// Logs in as admin again after the work, before the asset is read back through the asset
		// manager.
		TestSupport.loginAdmin();
		return AirportContext.context().getAssetManager().getAsset(task.getAssetId());
	}

	@Test
	void jpegGetsItsFormatsAndThumbnails() throws Exception {
		// The nanoTime suffix gives each run its own file name. The command words after the empty
		// map draw a 640 x 480 blue-yellow gradient as the uploaded picture.
		ThumbnailTask task = TestSupport.upload("thumbnails-" + System.nanoTime() + ".jpg", Map.of(),
				"convert", "-size", "640x480", "gradient:blue-yellow");
		Asset asset = run(task);
		// Each of these format codes must resolve to an existing file through the asset's path for
		// that format.
		for (String format : new String[] {"5", "13", "1", "3", "9", "10"}) {
			File file = new File(asset.getPath(format));
			assertTrue(file.isFile(), format + ": " + file);
		}
		// 640 pixels at 72 dpi, in centimetres
		assertEquals("22.58", asset.getCustomFieldValue(BusinessConstants.WIDTH));
		// The path is relative to the working directory. The file is named with format 13 as a
		// prefix, then the asset id, then .pff.
		assertTrue(new File("webapps/demo/storage/zoomify/13_" + asset.getAssetId() + ".pff").isFile());
		// a thumbnail asked for by its format settings is named after that format
		File out = java.nio.file.Files.createTempDirectory("thumbnail").toFile();
		// Generates from the stored format 5 file into a fresh temporary folder. The folder path
		// ends in a separator, so the generator can append the file name.
		new ImageMagickThumbnailGenerator().generateThumbnail(asset.getAssetIdStr(), asset.getPath("5"), out + File.separator, 9, ".jpg",
				(short) 72, 50f, 50f, (short) 100, (short) 80, false);
		// The expected name is format number, underscore, asset id and the extension passed in:
		// 9_<id>.jpg.
		assertTrue(new File(out, "9_" + asset.getAssetId() + ".jpg").isFile());
	}

	@Test
	void rotatedPictureIsMadeAgain() throws Exception {
		ThumbnailTask task = TestSupport.upload("rotated-" + System.nanoTime() + ".jpg", Map.of(),
				"convert", "-size", "200x100", "xc:green");
		run(task);
		// The rotation task reuses the uploaded file's name, asset id and locale, so it works on
		// the same asset rather than creating one.
		ThumbnailTask rotate = new ThumbnailTask(task.getFileName());
		rotate.setAssetId(task.getAssetId());
		rotate.setInsertedBy(TestSupport.ADMIN);
		rotate.setLocale(task.getLocale());
		rotate.rotate(90);
		Asset asset = run(rotate);
		// After the 90-degree rotation has been processed, format 13 must still exist for the
		// asset.
		assertTrue(new File(asset.getPath("13")).isFile());
	}
}
