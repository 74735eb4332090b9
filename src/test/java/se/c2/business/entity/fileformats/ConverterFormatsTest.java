/*
 * Starts the imaging service, the application and two hot-folder servers once for the class, and
 * shuts the servers down after all tests. Each server watches scan, converted and error
 * directories named in Settings. Each test uploads a generated file through the FamilyFormatsTest
 * helpers. While the file is uploaded, route points one format of a family at a chosen handler.
 * The test then checks the stored file or the custom fields written for the asset.
 */
package se.c2.business.entity.fileformats;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hotfolders.ActivePdfServer;
import hotfolders.HotFolderServer;
import hotfolders.PitStopServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import se.c2.AirportContext;
import se.c2.TestAssets;
import se.c2.TestSupport;
import se.c2.business.entity.asset.Asset;
import se.c2.business.entity.asset.filereference.FileReference;
import se.c2.business.util.BusinessConstants;
import se.c2.util.resources.RM;

/**
 * The format handlers a family reaches only when FormatsOfEachFamily routes it to them (the PDF
 * converters behind hot folders and the default format) and the general original with its SWF
 * preview; each from an upload to the stored file and facts.
 */
class ConverterFormatsTest {

	private static HotFolderServer pitStop;
	private static HotFolderServer activePdf;

	@BeforeAll
	static void start() throws Exception {
		TestSupport.imagingService();
		TestSupport.start();
		pitStop = new PitStopServer(dir("PdfConverter_ScanDirectory"), dir("PdfConverter_ConvertedDirectory"),
				dir("PdfConverter_ErrorDirectory"));
		activePdf = new ActivePdfServer(dir("DocConverter_ScanDirectory"), dir("DocConverter_ConvertedDirectory"),
				dir("DocConverter_ErrorDirectory"));
		pitStop.start();
		activePdf.start();
	}

	@AfterAll
	static void stop() {
		pitStop.shutdown();
		activePdf.shutdown();
	}

	/**
	 * The Settings value is used as a path; a relative one resolves against the working directory.
	 */
	static File dir(String setting) {
		return new File(RM.getString("Settings", setting));
	}

	/**
	 * Adds the format name to the family's formats, made by the handler; a name the family already
	 * builds gets the handler instead.
	 */
	static AutoCloseable route(String family, String name, String handler) {
		String formats = RM.getString("FormatsOfEachFamily", "FAMILY." + family);
		// Wrapping the list in commas on both sides matches whole entries only. With
		// "ORIGINAL,PREVIEW" the name "PDF" is not found in ",ORIGINAL,PREVIEW,", so it is
		// appended to give "ORIGINAL,PREVIEW,PDF". A name already present leaves the list
		// unchanged.
		AutoCloseable list = TestSupport.setting("FormatsOfEachFamily", "FAMILY." + family,
				("," + formats + ",").contains("," + name + ",") ? formats : formats + "," + name);
		AutoCloseable type = TestSupport.setting("FormatsOfEachFamily", "FAMILY." + family + "." + name, handler);
		// Closing restores the list setting first and then the per-name handler setting. Used in
		// try-with-resources, the route holds only while the upload and generation run.
		return () -> {
			list.close();
			type.close();
		};
	}

	static File stored(Asset asset, String format) {
		// A null reference fails the test with the format name as message, before any path is
		// built.
		FileReference fr = AirportContext.context().getAssetManager().loadFileReference(asset.getAssetId(), format);
		assertNotNull(fr, format);
		return new File(fr.getUNCLocation());
	}

	static boolean isPdf(File file) throws Exception {
		// isFile short-circuits for missing files. Otherwise the whole file is read and its first
		// five bytes are compared with the PDF header, and a file shorter than five bytes throws
		// rather than returning false.
		return file.isFile() && new String(Files.readAllBytes(file.toPath()), 0, 5).equals("%PDF-");
	}

	@Test
	void pdfGoesThroughThePitStopHotFolder() throws Exception {
		Asset asset;
		// The route is closed before the check, so the check reads only what generation has
		// already stored.
		try (AutoCloseable r = route("PDF", "PDF_VERSION", "PitStopFormat")) {
			asset = FamilyFormatsTest.uploadAndGenerate(FamilyFormatsTest.unique("pdf"), "sh", "-c",
					"gs -q -dNOPAUSE -dBATCH -sDEVICE=pdfwrite -sOutputFile=\"$0\" -c 'newpath 100 100 moveto 300 300 lineto stroke showpage'");
		}
		assertTrue(isPdf(stored(asset, BusinessConstants.PDF)));
	}

	@Test
	void textGoesThroughTheActivePdfHotFolder() throws Exception {
		Asset asset;
		try (AutoCloseable r = route("DOCUMENT", "PDF_VERSION", "ActivePDFFormat")) {
			asset = FamilyFormatsTest.uploadAndGenerate(FamilyFormatsTest.unique("txt"), "sh", "-c",
					"echo 'a line of text' > \"$0\"");
		}
		assertTrue(isPdf(stored(asset, BusinessConstants.PDF)));
	}

	/**
	 * No route is set here. The width follows from 160 / 72 * 2.54 = 5.644, written with two
	 * decimals as 5.64.
	 */
	@Test
	void swfGetsTheSizeOfItsFirstFrame() throws Exception {
		// the shipped route of the general family
		Asset asset = FamilyFormatsTest.uploadAndGenerate(FamilyFormatsTest.unique("swf"), "ffmpeg", "-loglevel", "error",
				"-f", "lavfi", "-i", "testsrc=duration=1:size=160x120:rate=5", "-c:v", "flv1");
		// 160 pixels at 72 dpi, in centimetres
		assertEquals("5.64", asset.getCustomFieldValue(BusinessConstants.WIDTH));
	}

	@Test
	void fileOfAnUnknownKindIsKeptAsItIs() throws Exception {
		String name = FamilyFormatsTest.unique("bin");
		Asset asset;
		try (AutoCloseable r = route("GENERAL", "ORIGINAL", "DefaultFormat")) {
			asset = FamilyFormatsTest.uploadAndGenerate(name, "sh", "-c", "head -c 3000 /dev/urandom > \"$0\"");
		}
		// The stored original has exactly the 3000 uploaded bytes, so the default handler keeps
		// the file at its size.
		assertEquals(3000, stored(asset, TestAssets.ORIGINAL).length());
		assertEquals(name, asset.getCustomFieldValue(BusinessConstants.FILE_NAME));
	}
}
