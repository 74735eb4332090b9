/*
 * Exercises the download side of orders with the GreenMail server from TestSupport.
 * DirectDownloadFacade streams several originals as one zip and records a DownloadStatistics row
 * per asset. DownloadStatistics then builds two mails from those rows: one when a downloaded asset
 * is deleted, one a month before usage rights expire. expiring builds assets whose field 113 holds
 * the expiry date.
 */
package se.c2.business.order;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.mail.internet.MimeMessage;

import org.junit.jupiter.api.Test;

import com.icegreen.greenmail.util.GreenMail;

import se.c2.TestAssets;
import se.c2.TestSupport;
import se.c2.business.entity.asset.Asset;
import se.c2.business.entity.user.Session;
import se.c2.business.util.BusinessConstants;
import se.c2.business.util.SWDate;
import se.c2.data.access.RowSet;

/**
 * Direct download of several assets as one zip, its statistics, and the mails built on them.
 */
class DownloadTest {

	@Test
	void severalAssetsComeAsOneZipAndEachDownloadIsRecorded() throws Exception {
		Session session = TestSupport.loginAdmin();
		Asset first = TestAssets.newAsset("first", 2);
		Asset second = TestAssets.newAsset("second", 2);
		Map<Integer, String> assets = new LinkedHashMap<>();
		assets.put(first.getAssetId(), TestAssets.ORIGINAL);
		assets.put(second.getAssetId(), TestAssets.ORIGINAL);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DirectDownloadFacade.setBufferSize(4096); // as the web layer sets it before any download

		new DirectDownloadFacade(session).sendFiles(assets, "WIN", "message", out);

		// A TreeSet makes the comparison ignore the entry order in the zip.
		Set<String> names = new TreeSet<>();
		try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(out.toByteArray()))) {
			for (ZipEntry e = in.getNextEntry(); e != null; e = in.getNextEntry()) {
				names.add(e.getName());
			}
		}
		assertEquals(new TreeSet<>(List.of(first.getCorrectName(), second.getCorrectName())), names);
		RowSet rows = new DownloadStatistics().getAssetsDownloadStatistic(List.of(first.getAssetId(), second.getAssetId()));
		// One statistics row per downloaded asset: two assets give two rows.
		assertEquals(2, rows.rowsCount());
	}

	@Test
	void whoDownloadedADeletedAssetIsToldOfIt() throws Exception {
		Session session = TestSupport.loginAdmin();
		GreenMail mail = TestSupport.mailServer();
		Asset asset = TestAssets.newAsset("deleted", 2);
		// Records a download by admin, so the deletion mail has a downloader to notify.
		new DownloadStatistics(asset.getAssetId(), TestAssets.ORIGINAL, "", TestSupport.ADMIN, session.getUserSessionID()).store();

		DownloadStatistics download = new DownloadStatistics();
		// The rows for this asset are loaded into the object first; the send that follows is then
		// expected to mail admin, its only downloader.
		download.setRowSet(download.getAssetsDownloadStatistic(List.of(asset.getAssetId())));
		assertTrue(download.sendDeleteAssetNotificationMail("worn out", "Deleter", "deleter@localhost"));

		MimeMessage[] received = mail.getReceivedMessages();
		assertEquals(1, received.length);
		assertEquals("admin@localhost", received[0].getAllRecipients()[0].toString());
		assertTrue(com.icegreen.greenmail.util.GreenMailUtil.getBody(received[0]).contains("worn out"));
	}

	/** An asset whose usage rights (113) expire on the given day. */
	static Asset expiring(String title, LocalDate expiry) throws Exception {
		Asset asset = TestAssets.newAsset(title, 2);
		// The date comes from the year, month and day, with -1 for the three remaining parts; its
		// string form is what field 113 stores.
		asset.setCustomFieldValue(113, new SWDate(expiry.getYear(), expiry.getMonthValue(), expiry.getDayOfMonth(), -1, -1, -1).toString());
		return asset;
	}

	@Test
	void whoDownloadedAnAssetIsRemindedAMonthBeforeItsUsageRightsExpire() throws Exception {
		Session session = TestSupport.loginAdmin();
		GreenMail mail = TestSupport.mailServer();
		// The reminder is expected for assets expiring one month from today, so the date is built
		// with plusMonths(1).
		LocalDate expiry = LocalDate.now().plusMonths(1);
		// earlier downloads of other assets expiring the same day, by a user and by a login since deleted
		String earlier = "downloader" + System.nanoTime();
		TestSupport.createUser(earlier, "password1", "EXTERNAL");
		new DownloadStatistics(expiring("earlier", expiry).getAssetId(), TestAssets.ORIGINAL, "", earlier, "").store();
		// 'gonedownloader' is never created as a user, so no mail may go to it; the key set below
		// has only two entries.
		new DownloadStatistics(expiring("deleted user", expiry).getAssetId(), TestAssets.ORIGINAL, "", "gonedownloader", "").store();
		Asset asset = expiring("expiring", expiry);
		asset.setCustomFieldValue(BusinessConstants.OWNER, "Picture desk EN");
		new DownloadStatistics(asset.getAssetId(), TestAssets.ORIGINAL, "", TestSupport.ADMIN, session.getUserSessionID()).store();

		new DownloadStatistics().sendEmailWhenDataImageHasExpired();

		Map<String, String> received = new HashMap<>();
		for (MimeMessage m : mail.getReceivedMessages()) {
			received.put(m.getAllRecipients()[0].toString(), com.icegreen.greenmail.util.GreenMailUtil.getBody(m));
		}
		// Exactly admin and the earlier user are mailed; the earlier user's address is expected as
		// its login followed by '@example.org'.
		assertEquals(Set.of("admin@localhost", earlier + "@example.org"), received.keySet());
		String body = received.get("admin@localhost");
		String month = expiry.getMonth().getDisplayName(TextStyle.FULL, Locale.ENGLISH);
		// The date is written as the English month name, the day without a leading zero, a comma
		// and the year.
		assertTrue(body.contains("expire on " + month + " " + expiry.getDayOfMonth() + ", " + expiry.getYear()), body);
		assertTrue(body.contains("support@localhost"), body);
	}
}
