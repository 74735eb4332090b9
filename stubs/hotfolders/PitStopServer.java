// Stand-in for the PitStop Server hot folder, which can't be had here: see below.
package hotfolders;

import java.io.File;
import java.io.IOException;

/**
 * Stand-in for the PitStop Server hot folder (a preflight and PDF-fixing server that can't be had
 * here) that PitStopFormat drives through HotFolderProcess and the Settings
 * PdfConverter_ScanDirectory, PdfConverter_ConvertedDirectory and PdfConverter_ErrorDirectory.
 * A PDF or PostScript file dropped in the scan folder is written again as PDF by GhostScript
 * (pdfwrite) to converted/&lt;name&gt;.pdf; a file GhostScript can't read goes to the error folder.
 * Start by hand: java hotfolders.PitStopServer &lt;scan&gt; &lt;converted&gt; &lt;error&gt;
 */
public class PitStopServer extends HotFolderServer {

	public PitStopServer(File scan, File converted, File error) {
		super("PitStop hot folder", scan, converted, error);
	}

	@Override
	protected boolean convert(File file) throws IOException, InterruptedException {
		return runInto(new File(out, baseName(file) + ".pdf"), "gs", "-q", "-dSAFER", "-dBATCH", "-dNOPAUSE",
				"-sDEVICE=pdfwrite", "-sOutputFile={out}", file.getPath());
	}

	public static void main(String[] args) throws InterruptedException {
		PitStopServer server = new PitStopServer(new File(args[0]), new File(args[1]), new File(args[2]));
		server.start();
		server.join();
	}
}
