/*
 * Records requests as the web layer does and checks the statistics read back from them.
 * `@BeforeAll` records three downloads of `ACTION` today, two by `statsOne` and one by `statsTwo`,
 * and the counting tests rely on them. `StatisticsData` is queried by day, month, week and top
 * users, and for search counts. `Report` turns it into a chart and PDF, and `StorageStatistics`
 * sums asset sizes per top-level folder. Each `record` call creates a monitor, sets the web
 * fields, times the request, saves both events and destroys the monitor, so `Monitor`'s static
 * state is empty between calls.
 */
package se.c2.monitoring;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

import se.c2.AirportContext;
import se.c2.TestAssets;
import se.c2.TestSupport;
import se.c2.business.entity.tree.TreeModelFactory;
import se.c2.business.entity.tree.XMTreeNode;
import se.c2.business.entity.user.Session;
import se.c2.business.monitoring.WebMonitor;
import se.c2.business.util.BusinessConstants;
import se.c2.business.util.SWDate;
import se.c2.data.access.Broker;
import se.c2.data.access.RowSet;
import se.c2.data.access.StatementBundle;
import se.c2.util.resources.RM;

/**
 * Requests recorded by the monitors, then counted by day, week, month and user, and reported.
 */
class MonitorTest {

	/**
	 * The download action the counting tests query; it also appears in the list `getFunctions`
	 * returns.
	 */
	private static final String ACTION = "realDirectDownload.do";

	private static Broker broker;

	@BeforeAll
	static void start() throws Throwable {
		// The shared rows are written only once, so the expected counts (3 today, 2 for
		// `statsOne`) hold only while nothing else records `ACTION`.
		broker = TestSupport.start().getBroker();
		// two downloads by one user, one by another, today
		record("statsOne", ACTION, 4711);
		record("statsOne", ACTION, 4712);
		record("statsTwo", ACTION, 4711);
	}

	private static int record(String login, String action, int assetId) throws Throwable {
		// A download request whose whole body is the business monitor noting the asset id.
		return record(login, action, () -> Monitor.getBusinessMonitor().addAsset(assetId));
	}

	/**
	 * One request as the web layer records it: the monitor of the request, around what the request
	 * does, saved at its end.
	 */
	private static int record(String login, String action, Executable request) throws Throwable {
		// `createMonitor` must come first; the web and business monitors read after it belong to
		// this event until `destroyMonitor`.
		MonitorEvent event = Monitor.createMonitor(TestSupport.CLIENT);
		Monitor.setMode(Monitor.WEB_MODE);
		WebMonitor web = Monitor.getWebMonitor();
		web.setClientName(TestSupport.CLIENT);
		web.setUserName(login);
		// The session id is derived from the login length, e.g. `statsOne` (8 letters) gives
		// `108`.
		web.setSessionId(String.valueOf(100 + login.length()));
		web.setActionName(action);
		web.setJspName("download.jsp");
		// Times are set relative to the action start: the JSP starts 5 later and the request ends
		// 12 later. The insert test reads these back as `actionTime` 5 and `jspTime` 7 (12 − 5).
		web.setJspStartTime(web.getActionStartTime() + 5);
		web.setEndTime(web.getActionStartTime() + 12);
		// The `action` timer wraps the request, so exactly one `action` entry is recorded, as the
		// assertion below checks.
		Monitor.startTimer("action");
		request.execute();
		Monitor.stopTimer("action");
		assertEquals(1, web.getPerformanceData().get("action").size());
		// Both events are saved through the broker; the key returned below is the one the insert
		// test uses to join `[Statistics]` with `StatisticsAssets`.
		broker.saveObject(event.getWebMonitorEvent(), null);
		broker.saveObject(event.getBusinessMonitorEvent(), null);
		// `destroyMonitor` hands back the event it ends, and no business monitor remains after it,
		// so the next `record` starts from nothing.
		assertEquals(event, Monitor.destroyMonitor());
		assertNull(Monitor.getBusinessMonitor());
		return web.getKey();
	}

	@Test
	void insertRequestIsSavedWithItsTimingsAndTheUploadedAssets() throws Throwable {
		// Counts `processInsert.do` for today only; the count is read before and after, so rows
		// left by earlier runs don't change the outcome.
		StatisticsData inserts = new StatisticsData(null, null, "processInsert.do", StatisticsData.DAY);
		inserts.setFrom(inserts.getLatestDate());
		inserts.setTo(inserts.getLatestDate());
		List<String> before = rows(inserts.processQuery(), "value");
		List<Integer> uploaded = new ArrayList<>();
		Session session = TestSupport.loginAdmin();
		// Two uploads happen inside one recorded request, and each asset id is kept to compare
		// with the `StatisticsAssets` rows, which are ordered by `assetId`.
		int key = record("statsThree", "processInsert.do", () -> {
			for (String color : List.of("xc:red", "xc:blue")) {
				uploaded.add(TestSupport.upload(session, "insert-" + System.nanoTime() + ".jpg", Map.of(), "convert", "-size", "64x48", color).getAssetId());
			}
		});
		RowSet row = broker.executeRetrieveQuery(new StatementBundle(
				"SELECT S.login, S.actionTime, S.jspTime, A.assetId FROM [Statistics] S, StatisticsAssets A WHERE S.[key] = A.[key] AND S.[key] = ? ORDER BY A.assetId")
				.withParameters(key));
		assertEquals("statsThree", row.getElement("login"));
		assertEquals("5", String.valueOf(row.<Object>getElement("actionTime")));
		assertEquals("7", String.valueOf(row.<Object>getElement("jspTime")));
		assertEquals(uploaded.stream().map(id -> "assetId=" + id).toList(), rows(row, "assetId"));
		// The earlier row reads as `value=N`, and the day's count must now be N+2, e.g. `value=4`
		// before and `value=6` after.
		int count = Integer.parseInt(before.get(0).substring("value=".length()));
		assertEquals(List.of("value=" + (count + 2)), rows(inserts.processQuery(), "value"));
	}

	private static List<String> rows(RowSet rs, String... columns) {
		List<String> out = new ArrayList<>();
		// `rows` rewinds the set first, so a `RowSet` already read elsewhere is read again from
		// its start; each row becomes text such as `login=statsOne value=2`.
		rs.first();
		while (rs.hasNext()) {
			StringBuilder row = new StringBuilder();
			for (String column : columns) {
				row.append(column).append('=').append(rs.<Object>getElement(column)).append(' ');
			}
			out.add(row.toString().trim());
			rs.next();
		}
		return out;
	}

	@Test
	void downloadsAreCountedByDayWeekAndMonthWithEmptyDaysFilledIn() {
		StatisticsData stats = new StatisticsData(null, null, ACTION, StatisticsData.DAY);
		SWDate today = stats.getLatestDate();
		// `getReferenceDate(2)` starts the range two days back, giving three day rows. The oldest
		// has no downloads recorded by this class and is filled in with `value=0` rather than left
		// out, while today's row carries the 3.
		stats.setFrom(stats.getReferenceDate(2));
		stats.setTo(today);
		List<String> days = rows(stats.processQuery(), "day", "value");
		assertEquals(3, days.size(), days.toString());
		assertEquals("day=" + today.getDay() + " value=3", days.get(2));
		assertTrue(days.get(0).endsWith("value=0"), days.toString());

		stats.setInterval(StatisticsData.MONTH);
		List<String> months = rows(stats.processQuery(), "month", "value");
		// By month the range collapses to one row, today's month, holding the same 3.
		assertEquals(List.of("month=" + today.getMonth() + " value=3"), months);

		stats.setInterval(StatisticsData.WEEK);
		List<String> weeks = rows(stats.processQuery(), "value");
		// Only the presence of a row with value 3 is checked by week, not how many week rows come
		// back.
		assertTrue(weeks.contains("value=3"), weeks.toString());
	}

	@Test
	void topUsersComeFirst() {
		StatisticsData stats = new StatisticsData(null, null, ACTION, StatisticsData.DAY);
		stats.setFrom(stats.getReferenceDate(1));
		stats.setTo(stats.getLatestDate());
		// Top 1 keeps the user with the most `ACTION` downloads: `statsOne` with 2 ahead of
		// `statsTwo` with 1.
		stats.setTop(1);
		assertEquals(List.of("login=statsOne value=2"), rows(stats.processQuery(), "login", "value"));
		// `getFunctions` may repeat names, so the list is made distinct and sorted before
		// comparing.
		assertEquals(List.of("login.do", "processInsert.do", ACTION), stats.getFunctions(StatisticsData.BASIC).stream().distinct().sorted().toList());
	}

	@Test
	void reportWritesTheChartAndThePdf() throws Exception {
		StatisticsData stats = new StatisticsData(null, null, ACTION, StatisticsData.DAY);
		stats.setFrom(stats.getReferenceDate(6));
		stats.setTo(stats.getLatestDate());
		Report report = new Report();
		report.setTitle("Downloads");
		// `generateReport` returns the PDF's path and also writes the period chart as
		// `chartPeriod.jpg` under the application path's `statistics` folder.
		File pdf = new File(report.generateReport(stats));
		assertTrue(pdf.length() > 0);
		assertTrue(new File(RM.getApplicationPath() + "/statistics/chartPeriod.jpg").length() > 0);

		// With a top set, a fresh `Report` writes the per-user report, named
		// `StatisticsUserReport.pdf`.
		stats.setTop(5);
		report.setChartType(Report.HORIZONTAL_BARS);
		assertTrue(new File(new Report().generateReport(stats)).getName().equals("StatisticsUserReport.pdf"));
	}

	@Test
	void searchesAreSavedAndCounted() {
		// Searches are saved per text under the `statsFamily` field, and the `login` column of the
		// result holds the text, so `bicycle` (2) comes before `car` (1).
		StatisticsData.saveSearchStatistics("bicycle", "admin", "statsFamily", 1);
		StatisticsData.saveSearchStatistics("bicycle", "admin", "statsFamily", 1);
		StatisticsData.saveSearchStatistics("car", "admin", "statsFamily", 1);
		StatisticsData stats = new StatisticsData(null, null, "search", StatisticsData.DAY);
		stats.setFrom(stats.getReferenceDate(1));
		stats.setTo(stats.getLatestDate());
		stats.setSearchField("statsFamily");
		stats.setTop(10);
		assertEquals(List.of("login=bicycle value=2", "login=car value=1"), rows(stats.processQuery(), "login", "value"));
	}

	@Test
	void storageIsSummedPerTopLevelFolder() throws Exception {
		// The node id under which top-level folders are counted comes from the
		// `StatisticsFunctions` resources; each folder's figure includes the assets of its sub
		// folders.
		int root = Integer.parseInt(RM.getString("StatisticsFunctions", "storageStatisticsTopLevelFolder"));
		String name = "storage " + System.nanoTime();
		XMTreeNode top = TestSupport.newFolder(TreeModelFactory.getInstance(root, "Asset"), name);
		XMTreeNode sub = TestSupport.newFolder(top, "sub");
		XMTreeNode other = TestSupport.newFolder(TreeModelFactory.getInstance(root, "Asset"), name + " other");
		TestAssets.newAsset(name + " a", top.getId(), "100", "1", "1", "72");
		TestAssets.newAsset(name + " b", sub.getId(), "250.5", "1", "1", "72");
		TestAssets.newAsset(name + " c", sub.getId(), "20", "1", "1", "72");
		double uploaded = 0;
		for (String color : List.of("xc:red", "xc:blue")) {
			// `addTo` places the upload in the `other` folder; the value is a path ending in that
			// folder's id.
			int id = TestSupport.upload("storage-" + System.nanoTime() + ".jpg", Map.of("addTo", new String[] {"1.2." + other.getId()}),
					"convert", "-size", "64x48", color).getAssetId();
			// Upload sizes are read back from the stored `SIZE` field, so the expected sum for
			// `other` follows whatever the conversion produced.
			uploaded += Double.parseDouble(AirportContext.context().getAssetManager().getAsset(id).getCustomFieldValue(BusinessConstants.SIZE));
		}
		TestSupport.newFolder(TreeModelFactory.getInstance(root, "Asset"), name + " empty");

		Map<String, Double> used = new StorageStatistics().getTopLevelFolders();
		// 100 in the top folder plus 250.5 and 20 in `sub` gives 370.5. `sub` has no entry of its
		// own, so it maps to null, and the empty folder maps to 0.0.
		assertEquals(370.5, used.get(name));
		assertEquals(uploaded, used.get(name + " other"));
		assertEquals(0.0, used.get(name + " empty"));
		assertEquals(null, used.get("sub"));
		assertEquals("Storage quota: 10240 MB", StorageStatistics.getFormattedMaxStorageSize());
	}
}
