// Stand-in for the movie-extraction service, which can't be had here: see below.
package hotfolders;

import java.io.File;
import java.io.IOException;

/**
 * Stand-in for the movie-extraction service (an outside server that can't be had here) whose hot
 * folder MovieFormat copies a movie into (Setting MovieExtractionDirectory; file name
 * &lt;client&gt;_&lt;assetId&gt;_&lt;extension&gt;). Nothing in the code reads its results back;
 * this stand-in takes each movie from the folder and leaves its first frame as a JPEG,
 * out/&lt;file name&gt;.jpg, made by ffmpeg; a file ffmpeg can't read goes to the error folder.
 * Start by hand: java hotfolders.MovieExtractionServer &lt;folder&gt; &lt;out&gt; &lt;error&gt;
 */
public class MovieExtractionServer extends HotFolderServer {

	public MovieExtractionServer(File folder, File out, File error) {
		super("movie-extraction hot folder", folder, out, error);
	}

	@Override
	protected boolean convert(File file) throws IOException, InterruptedException {
		return runInto(new File(out, file.getName() + ".jpg"), "ffmpeg", "-loglevel", "error", "-y", "-i",
				file.getPath(), "-frames:v", "1", "-f", "mjpeg", "{out}");
	}

	public static void main(String[] args) throws InterruptedException {
		MovieExtractionServer server = new MovieExtractionServer(new File(args[0]), new File(args[1]), new File(args[2]));
		server.start();
		server.join();
	}
}
