package se.c2.imaging;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.icegreen.greenmail.util.GreenMail;

import java.io.File;
import java.util.Arrays;
import java.util.Map;

import org.junit.jupiter.api.Test;

import se.c2.AirportContext;
import se.c2.TestSupport;
import se.c2.business.asynchronicservices.task.TaskWorker;
import se.c2.business.asynchronicservices.task.ThumbnailTask;

/**
 * An image operation goes to the graphics back end that GraphicServer names for its file type
 * (the ImageMagick route is the default every picture test takes).
 */
class ImageServerManagerTest {

	@Test
	void thumbnailsRoutedToPhotoshopFailWithoutPhotoshopAndTellTheAdministrator() throws Exception {
		String name = "photoshop-" + System.nanoTime() + ".png";
		ThumbnailTask task;
		GreenMail mail;
		// Png thumbnails go to Photoshop only inside this block; closing the resource restores the
		// setting.
		try (AutoCloseable r = TestSupport.setting("GraphicServer", "Thumbnail.image/png", "Photoshop")) {
			task = TestSupport.upload(name, Map.of(), "convert", "-size", "64x64", "xc:red");
			// The mail server is started before the worker runs, so the administrator's message is
			// received.
			mail = TestSupport.mailServer();
			TaskWorker worker = task.getWorker(task);
			worker.initialize();
			worker.dispatch();
		}
		TestSupport.loginAdmin();
		// the plain Photoshop stand-in can't be started, so the picture is never opened
		String production = AirportContext.context().getAssetManager().getAsset(task.getAssetId()).getPath("13");
		// Format 13 is the production image. It must not exist, because the picture was never
		// opened.
		assertFalse(new File(production).isFile(), production);
		assertTrue(Arrays.stream(mail.getReceivedMessages()).anyMatch(m -> {
			try {
				// getSubject declares a checked exception, so the lambda catches it. A message
				// whose subject cannot be read counts as no match.
				return m.getSubject().contains("Problem during the thumbnail generation process");
			} catch (Exception e) {
				return false;
			}
		}));
	}
}
