/*
 * Builds the zoomify format for an asset by running an external executable on the input image and
 * writing into the format's folder. The constructor fixes formatId 13, folder "zoomify" and
 * extension "pff", and requires the executable to exist.
 */
package se.c2.imaging;

import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ZoomifyFormat extends AbstractImageFormat {
	private static final Logger log = LoggerFactory.getLogger(ZoomifyFormat.class);
	private final String zoomifyExePath;

	public ZoomifyFormat(File repository, File zoomifyExe) {
		super(repository, "zoomify", 13, "pff");
		if(!zoomifyExe.exists())
			throw new IllegalArgumentException("The specified zoomifyExe doesn't exist");
		zoomifyExePath = zoomifyExe.getAbsolutePath();
		log.info("Using zoom.exe at " + zoomifyExePath);
	}

	@Override
	protected void generateImpl(File imageIn, int assetId) throws Exception {
		// Each argument is passed on its own, so paths containing spaces stay whole.
		String[] cmd = {zoomifyExePath, "-ZOOM_OUTPUT_TYPE", "1", // PFF
		"-b", imageIn.getAbsolutePath(),
		"-o", getFormatDir().getAbsolutePath() + "\\"};
		
		log.debug("Executing " + String.join(" ", cmd));
		// Stdout is discarded and stderr is collected before waiting, so neither pipe fills.
		Process proc = new ProcessBuilder(cmd).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		StringBuilder sb = new StringBuilder();
		Reader in = new InputStreamReader(proc.getErrorStream());
		char[] buf = new char[1024];
		int read;
		// Reads until the end of the stream, where read returns -1. A non-empty buffer never gets
		// a 0 result.
		while((read = in.read(buf)) > 0)
			sb.append(buf, 0, read);
		proc.waitFor();
		// A non-zero exit raises an exception carrying the captured stderr text, so generate skips
		// its timing log.
		if(proc.exitValue() != 0) {
			throw new Exception(zoomifyExePath + " failed: " + sb.toString());
		}

		// Reached only after a zero exit code.
		proc.destroy();
	}
}
