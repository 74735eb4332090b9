/*
 * Makes one file per file family with ghostscript, ffmpeg, POI or javax.sound.midi, uploads it and
 * runs the thumbnail task. It then checks the hard facts stored on the asset: page size and count,
 * author, encodings, sample rate and length. The imaging service is started once before all tests.
 * uploadAndGenerate is the shared path from upload to processed asset. Files made in Java are
 * written straight into the admin's upload folder, and their command only checks that the file is
 * there. One test checks that the cached movie formats keep their size.
 */
package se.c2.business.entity.fileformats;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import se.c2.AirportContext;
import se.c2.TestAssets;
import se.c2.TestSupport;
import se.c2.business.asynchronicservices.task.TaskWorker;
import se.c2.business.asynchronicservices.task.ThumbnailTask;
import se.c2.business.entity.asset.Asset;
import se.c2.business.entity.asset.family.Family;
import se.c2.business.util.BusinessConstants;
import se.c2.util.cache.CacheFactory;
import se.c2.util.pdfTools.dynamicpdf.DynamicPdfManager;
import se.c2.util.resources.RM;

/**
 * Each family's format handlers, from an upload of a file the test makes to the stored formats
 * and hard facts.
 */
class FamilyFormatsTest {

	@BeforeAll
	static void start() throws Exception {
		// Starts the imaging service once, before any upload is processed.
		TestSupport.imagingService();
	}

	/**
	 * The name's extension picks the family. The command words make the file, and the task must
	 * exist before its worker is initialized and dispatched.
	 */
	static Asset uploadAndGenerate(String name, String... command) throws Exception {
		ThumbnailTask task = TestSupport.upload(name, Map.of(), command);
		assertNotNull(task, name);
		TaskWorker worker = task.getWorker(task);
		worker.initialize();
		worker.dispatch();
		TestSupport.loginAdmin();
		return AirportContext.context().getAssetManager().getAsset(task.getAssetId());
	}

	/**
	 * nanoTime makes each name unique, for example family-123456789.pdf.
	 */
	static String unique(String ext) {
		return "family-" + System.nanoTime() + "." + ext;
	}

	/**
	 * Three A4 landscape pages of 842 x 595 points: the first page's media box in centimetres
	 * (29.70 x 20.99, stored without the trailing zero), not the default paper's.
	 */
	@Test
	void pdfKeepsItsOriginalAndPageSize() throws Exception {
		// Under sh -c, $0 is the first word after the script string. ghostscript writes three
		// empty pages at a fixed 842 x 595 point media size.
		Asset asset = uploadAndGenerate(unique("pdf"), "sh", "-c",
				"gs -q -dNOPAUSE -dBATCH -sDEVICE=pdfwrite -dDEVICEWIDTHPOINTS=842 -dDEVICEHEIGHTPOINTS=595 -dFIXEDMEDIA -sOutputFile=\"$0\" -c 'showpage showpage showpage'");
		assertTrue(new File(asset.getPath(TestAssets.ORIGINAL)).isFile());
		// 842 / 72 × 2.54 = 29.70 and 595 / 72 × 2.54 = 20.99.
		assertEquals("29.7", asset.getCustomFieldValue(BusinessConstants.WIDTH));
		assertEquals("20.99", asset.getCustomFieldValue(BusinessConstants.HEIGHT));
		// The page count is stored as the text of a decimal number.
		assertEquals("3.0", asset.getCustomFieldValue(BusinessConstants.PAGE_COUNT));
		// gs writes no Author, Keywords, Subject or Title
		Properties info = DynamicPdfManager.getPdfInformation(asset.getPath(TestAssets.ORIGINAL));
		// info.get returns an Object, so the expected value must be a Float (842f). A Double or
		// Integer would not be equal.
		assertEquals(842f, info.get(DynamicPdfManager.PDF_WIDTH));
		assertEquals(595f, info.get(DynamicPdfManager.PDF_HEIGHT));
		assertEquals(3, info.get(DynamicPdfManager.PDF_PAGES));
	}

	@Test
	void officeFileGetsItsFacts() throws Exception {
		String name = unique("xls");
		// Writes into the admin's upload folder named by Settings UploadDirectory, where the
		// upload expects to find the file.
		File file = new File(new File(RM.getString("Settings", "UploadDirectory"), TestSupport.ADMIN), name);
		try (HSSFWorkbook wb = new HSSFWorkbook(); FileOutputStream out = new FileOutputStream(file)) {
			wb.createSheet("one").createRow(0).createCell(0).setCellValue("hello");
			// The information properties are created first, so the summary information exists
			// before the author is set on it.
			wb.createInformationProperties();
			wb.getSummaryInformation().setAuthor("Test Author");
			wb.write(out);
		}
		// The workbook already exists, so the command only checks for the file instead of making
		// it.
		Asset asset = uploadAndGenerate(name, "test", "-f");
		assertTrue(new File(asset.getPath(TestAssets.ORIGINAL)).isFile());
		assertEquals("Test Author", asset.getCustomFieldValue(BusinessConstants.AUTHOR));
	}

	@Test
	void mp3GetsItsSoundFacts() throws Exception {
		Asset asset = uploadAndGenerate(unique("mp3"), "ffmpeg", "-loglevel", "error", "-f", "lavfi", "-i",
				"sine=frequency=440:duration=2", "-ar", "44100", "-c:a", "libmp3lame");
		assertTrue(new File(asset.getPath(TestAssets.ORIGINAL)).isFile());
		// mp3 sample rate is stored as "44100", without the ".0" the wave test expects.
		assertEquals("Mpeg Layer III", asset.getCustomFieldValue(BusinessConstants.AUDIO_ENCODING));
		assertEquals("44100", asset.getCustomFieldValue(BusinessConstants.SAMPLE_RATE));
	}

	/** JMF reads the track; it needs an X display (the README's test command gives one). */
	@Test
	void waveGetsItsSoundFactsAndDuration() throws Exception {
		Asset asset = uploadAndGenerate(unique("wav"), "ffmpeg", "-loglevel", "error", "-f", "lavfi", "-i",
				"sine=frequency=440:duration=65", "-ar", "8000");
		// For the wave file the sample rate comes back as the decimal text 8000.0.
		assertEquals("8000.0", asset.getCustomFieldValue(BusinessConstants.SAMPLE_RATE));
		// 65 seconds is stored as minutes:seconds without zero padding: 1 minute, 5 seconds, so
		// "1:5".
		assertEquals("1:5", asset.getCustomFieldValue(BusinessConstants.LENGTH));
	}

	@Test
	void shortVideoGetsItsMovieFactsAndThumbnail() throws Exception {
		Asset asset = uploadAndGenerate(unique("mp4"), "ffmpeg", "-loglevel", "error", "-f", "lavfi", "-i",
				"testsrc=duration=2:size=320x240:rate=10", "-pix_fmt", "yuv420p");
		assertTrue(new File(asset.getPath(TestAssets.ORIGINAL)).isFile());
		assertTrue(new File(asset.getPath(BusinessConstants.SKETCH)).isFile());
		assertEquals("h264", asset.getCustomFieldValue(BusinessConstants.VIDEO_ENCODING));
		// asking again for a movie format leaves the family's cached formats as loaded
		List<?> formats = (List<?>) CacheFactory.getCache(Family.FORMATS_FAMILY_RESOURCE_NAME).get("MOVIE");
		int loaded = formats.size();
		assertTrue(asset.haveFileFormatDoneIt(BusinessConstants.SKETCH));
		assertEquals(loaded, formats.size());
	}

	@Test
	void aFamilyIdWithNoRowHasNoName() {
		// Integer.MAX_VALUE is used as a family id with no row, so the family has a null name.
		assertNull(Family.getFamily(Integer.MAX_VALUE).getName());
	}

	/** The audio stream after the video stream leaves the video's width. */
	@Test
	void videoWithSoundKeepsTheVideoWidth() throws Exception {
		Asset asset = uploadAndGenerate(unique("mp4"), "ffmpeg", "-loglevel", "error", "-f", "lavfi", "-i",
				"testsrc=duration=1:size=320x240:rate=10", "-f", "lavfi", "-i", "sine=frequency=440:duration=1",
				"-shortest", "-pix_fmt", "yuv420p");
		// Reads the width straight from the movie metadata as "320". The asset field stores it as
		// "320.0".
		assertEquals("320", new MovieMetaData().getVideoMetadata(asset.getPath(TestAssets.ORIGINAL)).get("Width"));
		assertEquals("320.0", asset.getCustomFieldValue(BusinessConstants.WIDTH));
	}

	@Test
	void midiGetsItsDuration() throws Exception {
		String name = unique("mid");
		File file = new File(new File(RM.getString("Settings", "UploadDirectory"), TestSupport.ADMIN), name);
		// 480 ticks per quarter note.
		Sequence sequence = new Sequence(Sequence.PPQ, 480);
		Track track = sequence.createTrack();
		track.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_ON, 0, 60, 90), 0));
		// 120 beats a minute (the default tempo): 480 ticks a beat, 130 beats = 65 s
		track.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_OFF, 0, 60, 0), 480 * 130));
		// Written as a type 0 MIDI file into the admin's upload folder.
		MidiSystem.write(sequence, 0, file);
		Asset asset = uploadAndGenerate(name, "test", "-f");
		// Same "1:5" format as the wave length: 65 seconds.
		assertEquals("1:5", asset.getCustomFieldValue(BusinessConstants.LENGTH));
	}
}
