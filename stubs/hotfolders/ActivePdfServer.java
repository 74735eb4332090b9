// Stand-in for the activePDF DocConverter hot-folder server, which can't be had here: see below.
package hotfolders;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

/**
 * Stand-in for the activePDF DocConverter hot folders (a Windows document-to-PDF server that
 * can't be had here) that ActivePDFFormat drives through the Settings DocConverter_ScanDirectory,
 * DocConverter_ConvertedDirectory and DocConverter_ErrorDirectory. A file dropped in the scan
 * folder is converted to converted/&lt;name&gt;.pdf: plain text through GhostScript's gslp.ps
 * text printer, PDF and PostScript through GhostScript (pdfwrite), pictures through ImageMagick;
 * anything else, or a file these can't read, goes to the error folder. Office files are not
 * converted (no office suite here).
 * Start by hand: java hotfolders.ActivePdfServer &lt;scan&gt; &lt;converted&gt; &lt;error&gt;
 */
public class ActivePdfServer extends HotFolderServer {

	public ActivePdfServer(File scan, File converted, File error) {
		super("activePDF hot folder", scan, converted, error);
	}

	@Override
	protected boolean convert(File file) throws IOException, InterruptedException {
		File target = new File(out, baseName(file) + ".pdf");
		String name = file.getName().toLowerCase(Locale.ROOT);
		if (name.matches(".*\\.(txt|text|csv|log)$")) {
			return runInto(target, "gs", "-q", "-dNOSAFER", "-dBATCH", "-dNOPAUSE", "-sDEVICE=pdfwrite",
					"-sOutputFile={out}", "--", "gslp.ps", file.getPath());
		}
		if (name.matches(".*\\.(pdf|ps|eps|ai)$")) {
			return runInto(target, "gs", "-q", "-dSAFER", "-dBATCH", "-dNOPAUSE", "-sDEVICE=pdfwrite",
					"-sOutputFile={out}", file.getPath());
		}
		if (name.matches(".*\\.(jpe?g|png|gif|tiff?|bmp)$")) {
			return runInto(target, "convert", file.getPath(), "pdf:{out}");
		}
		return false;
	}

	public static void main(String[] args) throws InterruptedException {
		ActivePdfServer server = new ActivePdfServer(new File(args[0]), new File(args[1]), new File(args[2]));
		server.start();
		server.join();
	}
}
