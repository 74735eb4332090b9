/*
 * Makes a one-second 200x100 test movie with ffmpeg, converts its first frame to a JPEG with
 * SwfConverter, and checks the width of that JPEG. ffmpeg must be on the path.
 */
package se.c2.web.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

import se.c2.TestSupport;

/**
 * The first frame of an SWF movie, made by the converter that SwfConvert:exePath names.
 */
class SwfConverterTest {

	@Test
	void firstFrameBecomesAJpeg() throws Exception {
		TestSupport.start();
		File dir = Files.createTempDirectory("swf").toFile();
		File swf = new File(dir, "movie.swf");
		// flv1 video is written into the .swf file, and waitFor makes sure the file is complete
		// before the conversion starts.
		new ProcessBuilder("ffmpeg", "-loglevel", "error", "-f", "lavfi", "-i", "testsrc=duration=1:size=200x100:rate=5",
				"-c:v", "flv1", swf.getPath()).inheritIO().start().waitFor();
		// The test reads the JPEG at the path this returns, not at the base name it passes in.
		String jpeg = new SwfConverter().ExtractFirstFrameToJpeg(swf.getPath(), new File(dir, "first").getPath());
		// A width of 200 matches the testsrc size, so the frame kept the movie's dimensions.
		assertEquals(200, ImageIO.read(new File(jpeg)).getWidth());
	}
}
