/*
 * Creates two assets once and empties the upload queue, then runs UpdateAssets in several ways and
 * reads back every ThumbnailTask it queued, checking asset ids, formats and the log and error
 * text. The queue is drained before each check so only the tasks of that run are counted; the
 * tests share the queue, the broker and the two ids.
 */
package se.c2.business.asynchronicservices.task;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import se.c2.TestAssets;
import se.c2.TestSupport;
import se.c2.business.messaging.QueueManager;

/**
 * UpdateAssets puts one ThumbnailTask an asset on the upload queue, for listed ids and
 * ranges, for every asset through a search, and for each client of a list; UpdateAssetsTest.main
 * does it for the assets and client it is pointed at.
 */
class UpdateAssetsJobTest {

	/**
	 * The queue name given directly to QueueManager.receive and printTaskInQueue.
	 */
	private static final String QUEUE = "UploadQueue";
	private static int first;
	private static int second;

	@BeforeAll
	static void twoAssets() throws Exception {
		TestSupport.loginAdmin();
		TestSupport.queueBroker();
		first = TestAssets.newAsset("update one " + System.nanoTime(), 2).getAssetId();
		second = TestAssets.newAsset("update two " + System.nanoTime(), 2).getAssetId();
		// Removes tasks that creating the assets may have queued, so each test sees only its own.
		drain();
	}

	@Test
	void aRangeQueuesOneTaskAnAssetAndMissingIdsAreLogged() throws Exception {
		UpdateAssets.cleanLogs();
		// An id a million above the second asset, expected not to exist, so the update reports it
		// instead of queueing it.
		int absent = second + 1000000;
		// The ids "first-second,absent" mix a range and a single id; the formats "9,5,3" come back
		// on each task as 9, 3, 5, the order the log line also shows.
		UpdateAssets update = new UpdateAssets(first + "-" + second + "," + absent, TestSupport.CLIENT, "en", "9,5,3", "", "7");
		update.update();

		List<ThumbnailTask> tasks = drain();
		assertEquals(List.of(first, second), assetIds(tasks));
		assertEquals(List.of("9", "3", "5"), tasks.get(0).getFormats());
		assertTrue(update.getLogMessages().contains("assetId: <b>" + second + "</b>, formats: [9, 3, 5]"), update.getLogMessages());
		assertTrue(update.getErrorMessages().contains("Ignoring assetId: " + absent), update.getErrorMessages());
		UpdateAssets.cleanLogs();
		// cleanLogs is static, and it empties the log text this instance reports, which is why
		// each test that reads the logs calls it first.
		assertEquals("", update.getLogMessages());
	}

	@Test
	void withoutIdsEveryAssetOfEachClientIsQueued() throws Exception {
		UpdateAssets.cleanLogs();
		// An empty id list with two clients and two languages pairs them by position: demo with
		// en, other with sv.
		UpdateAssets update = new UpdateAssets("", TestSupport.CLIENT + ",other", "en,sv", "", "");
		update.update();

		List<Integer> ids = assetIds(drain());
		assertTrue(ids.contains(first) && ids.contains(second), ids.toString());
		assertTrue(update.getLogMessages().contains("client: <b>" + TestSupport.CLIENT + "</b>, with language: en"), update.getLogMessages());
		assertTrue(update.getLogMessages().contains("client: <b>other</b>, with language: sv"), update.getLogMessages());
	}

	@Test
	void mainOfUpdateAssetsTestQueuesTheGivenAssetAndPrintTaskInQueueShowsIt() throws Exception {
		// The property is set only around main and cleared in finally, so later tests run without
		// it.
		System.setProperty("client", TestSupport.CLIENT);
		try {
			UpdateAssetsTest.main(new String[] { String.valueOf(first) });
		} finally {
			System.clearProperty("client");
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream console = System.out;
		// Standard output is swapped for a buffer so the printed queue content can be checked, and
		// restored in finally even if printing fails.
		System.setOut(new PrintStream(out, true));
		try {
			new UpdateAssets(null, "", null, null, null).printTaskInQueue(QUEUE);
		} finally {
			System.setOut(console);
		}
		// Printing does not take the task off the queue: the drain below still finds exactly one,
		// for the first asset, with format 5.
		assertTrue(out.toString().contains("ActiveMQObjectMessage"), out.toString());
		List<ThumbnailTask> tasks = drain();
		assertEquals(List.of(first), assetIds(tasks));
		assertEquals(List.of("5"), tasks.get(0).getFormats());
	}

	/**
	 * Receives with a one-second timeout until nothing arrives, so it returns an empty list on an
	 * empty queue and always waits at least one second.
	 */
	private static List<ThumbnailTask> drain() throws Exception {
		List<ThumbnailTask> tasks = new ArrayList<>();
		Object task;
		while ((task = QueueManager.receive(QUEUE, 1000)) != null) {
			tasks.add((ThumbnailTask) task);
		}
		return tasks;
	}

	private static List<Integer> assetIds(List<ThumbnailTask> tasks) {
		List<Integer> ids = new ArrayList<>();
		tasks.forEach(t -> ids.add(t.getAssetId()));
		return ids;
	}
}
