// Stand-in base of the hot-folder servers (PitStop, activePDF, movie extraction): see below.
package hotfolders;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in base of the hot-folder servers the code drops files into (PitStop, activePDF
 * DocConverter, the movie-extraction service), outside programs that can't be had here. A daemon
 * thread polls the in-folder; a file whose size has stopped changing is handed to
 * {@link #convert}, which runs a command line on this machine (gs, ffmpeg) and leaves the output
 * file; the input is then removed, or moved to the error folder when the command fails.
 */
public abstract class HotFolderServer extends Thread {

	protected final File in;
	protected final File out;
	protected final File error;
	private volatile boolean running = true;

	protected HotFolderServer(String name, File in, File out, File error) {
		super(name);
		this.in = in;
		this.out = out;
		this.error = error;
		for (File dir : new File[] {in, out, error}) {
			if (dir != null) {
				dir.mkdirs();
			}
		}
		setDaemon(true);
	}

	/** Makes the output of one input file; false when the file can't be converted. */
	protected abstract boolean convert(File file) throws IOException, InterruptedException;

	@Override
	public void run() {
		while (running) {
			File[] files = in.listFiles(File::isFile);
			if (files != null) {
				for (File file : files) {
					handle(file);
				}
			}
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	private void handle(File file) {
		try {
			long size = file.length();
			Thread.sleep(200);
			if (!file.isFile() || file.length() != size) {
				return; // still being written
			}
			if (convert(file)) {
				Files.deleteIfExists(file.toPath());
			} else if (error != null) {
				Files.move(file.toPath(), new File(error, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
			} else {
				Files.deleteIfExists(file.toPath());
			}
		} catch (IOException e) {
			System.err.println(getName() + ": " + file + ": " + e);
		} catch (InterruptedException e) {
			running = false;
		}
	}

	/** Stops the polling. */
	public void shutdown() {
		running = false;
		interrupt();
	}

	/** Runs a command; true when it ends with 0 within two minutes. */
	protected static boolean run(String... command) throws IOException, InterruptedException {
		Process p = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		if (!p.waitFor(2, TimeUnit.MINUTES)) {
			p.destroyForcibly();
			return false;
		}
		return p.exitValue() == 0;
	}

	/** The file name without its last extension. */
	protected static String baseName(File file) {
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		return dot > 0 ? name.substring(0, dot) : name;
	}

	/** Writes the output atomically: the command writes a temporary file that is then renamed. */
	protected static boolean runInto(File target, String... commandTemplate) throws IOException, InterruptedException {
		File tmp = new File(target.getParentFile(), "." + target.getName() + ".part");
		String[] cmd = commandTemplate.clone();
		for (int i = 0; i < cmd.length; i++) {
			cmd[i] = cmd[i].replace("{out}", tmp.getPath());
		}
		boolean ok = run(cmd) && tmp.length() > 0;
		if (ok) {
			Files.move(tmp.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
		} else {
			Files.deleteIfExists(tmp.toPath());
		}
		return ok;
	}
}
