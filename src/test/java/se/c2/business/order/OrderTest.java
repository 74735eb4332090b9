/*
 * Drives orders from creation through the queue worker to the files and mail it produces.
 * savedOrder and savedCustomOrder create an order as the administrator and persist it. The tests
 * then read the order back, or pass it to MessagingFacade.sendOrder and poll until the worker sets
 * its status to "ZipReady". After that they inspect the zip, the PC and MAC copies or the mail.
 * Tests that depend on the worker or on mail start them through TestSupport before the order is
 * queued. Every save is checked against the return value "-1".
 */
package se.c2.business.order;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.jupiter.api.Test;

import javax.mail.internet.MimeMessage;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;

import se.c2.AirportContext;
import se.c2.TestAssets;
import se.c2.TestSupport;
import se.c2.business.entity.asset.Asset;
import se.c2.business.entity.user.Session;
import se.c2.business.messaging.MessagingFacade;
import se.c2.business.selection.SelectionResultSet;
import se.c2.business.genericcfcollectionlink.AssetOrderCFCollectionLink;
import se.c2.business.util.CMDate;
import se.c2.business.util.WebConstants;

/**
 * Orders from their creation to the zip the worker builds.
 */
class OrderTest {

	/** An order of the given delivery for the logged-in administrator, saved as a caller saves it. */
	static Order savedOrder(String delivery, Asset asset) {
		// Logging in here makes the administrator the current user, so the order's login is
		// TestSupport.ADMIN, as createdOrderIsSavedWithItsAssets asserts.
		Session session = TestSupport.loginAdmin();
		OrderManager orders = AirportContext.context().getOrderManager();
		// The map goes from custom field id to its values; the values of 905 and 906 are read back
		// after the save to show they were stored with the order.
		Order order = orders.createOrder(null, "highResolution", delivery, Map.of(905, List.of("order note"), 906, List.of("order key")), null,
				session.getUser());
		SelectionResultSet assets = new SelectionResultSet();
		assets.addAsset(asset);
		// The asset set and the "InQueue" status are set before saveOrder, so the stored order
		// carries both.
		order.setAssetSet(assets);
		order.setStatus("InQueue");
		// saveOrder reports success as "-1"; any other string fails here rather than in a later,
		// less clear step.
		assertEquals("-1", orders.saveOrder(order));
		return order;
	}

	/** A custom order of the given delivery for one asset scaled to 32 x 24 pixels, saved as the order form saves it. */
	static Order savedCustomOrder(String delivery, Asset asset, int compressFile) {
		Session session = TestSupport.loginAdmin();
		OrderFacade facade = new OrderFacade(session, session.getUser().getRole());
		// Each form key ends in the row index, so this is a single row, 0. Wrapping Map.of in a
		// HashMap gives a mutable form map.
		Map<String, String> form = new HashMap<>(Map.of("assetId0", asset.getAssetIdStr(), "name0", "small", "fileFormat0", "jpg",
				"width0", "32", "height0", "24", "unitText0", "3", "media0", "WEB", "modified0", "true"));
		// With "confirm", each form row becomes one parameter map; for row 0 the width_pixels
		// entry comes out as "32".
		List<Map<String, String>> params = facade.setAssetListParameters("confirm", form);
		OrderManager orders = AirportContext.context().getOrderManager();
		// Unlike savedOrder, no asset set is attached: the asset reaches the order only through
		// params, which become its transform parameters.
		Order order = orders.createOrder(null, "highResolution", delivery, new HashMap<>(), params, session.getUser());
		// The tests pass 0 when they expect the output left unzipped (MAC/small.jpg) and 1 for the
		// mail and no-zip deliveries.
		order.setCompressFile(compressFile);
		assertEquals("-1", orders.saveOrder(order));
		return order;
	}

	@Test
	void createdOrderIsSavedWithItsAssets() throws Exception {
		Asset asset = TestAssets.newAsset("order", 2);
		Order order = savedOrder("viaWeb", asset);
		OrderManager orders = AirportContext.context().getOrderManager();

		// The order is reloaded by id, so these assertions read stored values and not the object
		// that was saved.
		Order saved = orders.getOrder(order.getOrderId());
		assertEquals("viaWeb", saved.getDelivery());
		assertEquals(TestSupport.ADMIN, saved.getLogin());
		assertEquals(asset.getAssetId(), saved.getAssetSet().getAssets().iterator().next().getAssetId());
		assertTrue(orders.orderContainsAsset(asset.getAssetId(), order.getOrderId()));
		// The custom field values are loaded explicitly before getCustomField is asked for them;
		// both arguments are null here.
		saved.getCustomFields().loadOwnCustomFieldValuesParams(null, null);
		assertEquals("order note", saved.getCustomFields().getCustomFieldValues().getCustomField(905).getValue());
		assertEquals("order key", saved.getCustomFields().getCustomFieldValues().getCustomField(906).getValue());
		CMDate day = new CMDate(2024, 1, 1);
		// Times are compared through getTime, so the check does not depend on how CMDate compares;
		// the expected finish day is in the same month as the given day.
		assertEquals(new CMDate(2024, 1, 31).getTime(), orders.orderFinishDay(day).getTime());
	}

	@Test
	void webOrderSentToTheQueueComesBackAsAZip() throws Exception {
		// The worker and the mail server both run before the order is queued, and every message
		// sent lands in mails as a string.
		TestSupport.queueWorker();
		List<String> mails = TestSupport.sendMailServer();
		Asset asset = TestAssets.newAsset("web order", 2);
		Order order = savedOrder("viaWeb", asset);

		// A plain order has no transform parameters, so an empty list is sent along with the order
		// id and delivery.
		new MessagingFacade().sendOrder(new ArrayList<>(), order.getOrderId(), order.getDelivery());

		OrderManager orders = AirportContext.context().getOrderManager();
		// waitForOrderStatus polls until the wanted status appears; if it times out, the last
		// status it saw becomes the failure message.
		assertEquals("ZipReady", TestSupport.waitForOrderStatus(order.getOrderId(), "ZipReady"));
		Order ready = orders.getOrder(order.getOrderId());
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		// sendFile copies the file at getOrderPath(null) into the stream. Here a facade with no
		// session and no role is enough for it.
		new OrderFacade(null, null).sendFile(ready.getOrderPath(null), zip);
		List<String> names = new ArrayList<>();
		// The streamed bytes are read back as a zip; the order must hold exactly one entry, named
		// after the asset's correct name.
		try (ZipInputStream in = new ZipInputStream(new java.io.ByteArrayInputStream(zip.toByteArray()))) {
			for (ZipEntry e = in.getNextEntry(); e != null; e = in.getNextEntry()) {
				names.add(e.getName());
			}
		}
		assertEquals(List.of(asset.getCorrectName()), names);
		// The full list of mails is the failure message, so a miss shows what was actually sent.
		assertTrue(mails.stream().anyMatch(m -> m.contains("#" + order.getOrderId())), mails.toString());
	}

	@Test
	void postOrderIsCopiedAndTheOperatorToldOfIt() throws Exception {
		TestSupport.queueWorker();
		List<String> mails = TestSupport.sendMailServer();
		Asset asset = TestAssets.newAsset("post order", 2);
		Order order = savedOrder("post", asset);

		new MessagingFacade().sendOrder(new ArrayList<>(), order.getOrderId(), order.getDelivery());

		assertEquals("ZipReady", TestSupport.waitForOrderStatus(order.getOrderId(), "ZipReady"));
		Order ready = AirportContext.context().getOrderManager().getOrder(order.getOrderId());
		// With post delivery, the asset file ends up in the PC subfolder of the order's UNC
		// folder.
		assertTrue(new File(ready.getUNCFolder() + "/PC/" + asset.getCorrectName()).isFile());
		// The mail to orders@localhost has to name the UNC folder, so the operator can find the
		// copy.
		assertTrue(mails.stream().anyMatch(m -> m.contains("orders@localhost") && m.contains(ready.getUNCFolder())), mails.toString());
	}

	@Test
	void ownerBrowsesOrders() throws Exception {
		Order order = savedOrder("viaWeb", TestAssets.newAsset("browse", 2));
		// savedOrder already logged in the administrator, so the current session belongs to the
		// order's owner.
		Session session = Session.getSession();
		OrderFacade facade = new OrderFacade(session, session.getUser().getRole());

		assertTrue(facade.getOrderCollectionByLogin().getOrders().stream().anyMatch(o -> o.getOrderId().equals(order.getOrderId())));
		// The zip file name is "order_" plus the order id, with no extension.
		assertEquals("order_" + order.getOrderId(), facade.getOrderZipFileName(order));
		assertEquals(TestSupport.ADMIN, OrderFacade.getOrderOwner(order).getLogin());
		assertTrue(AirportContext.context().getOrderManager().getAllOrders().getOrders().stream()
				.anyMatch(o -> o.getOrderId().equals(order.getOrderId()) && "viaWeb".equals(o.getDelivery())));
	}

	@Test
	void customOrderIsNotifiedTransformedAndZipped() throws Exception {
		TestSupport.queueWorker();
		List<String> mails = TestSupport.sendMailServer();
		GreenMail mail = TestSupport.mailServer();
		Session session = TestSupport.loginAdmin();
		Asset asset = TestAssets.newAsset("custom order", 2);
		OrderFacade facade = new OrderFacade(session, session.getUser().getRole());
		Map<String, String> form = new HashMap<>(Map.of("assetId0", asset.getAssetIdStr(), "name0", "small", "fileFormat0", "jpg",
				"width0", "32", "height0", "24", "unitText0", "3", "media0", "WEB", "modified0", "true"));
		List<Map<String, String>> params = facade.setAssetListParameters("confirm", form);
		// The pixel width is worked out from width0 "32" and unitText0 "3" as "32".
		assertEquals("32", params.get(0).get("width_pixels"));
		OrderManager orders = AirportContext.context().getOrderManager();
		Order order = orders.createOrder(null, "highResolution", "CustomOrder", new HashMap<>(), params, session.getUser());
		assertEquals("-1", orders.saveOrder(order));

		// The notification is sent and checked before the order is queued, so this mail comes from
		// sendNotification alone.
		facade.sendNotification(order);
		assertTrue(mails.stream().anyMatch(m -> m.contains("orders@localhost") && m.contains("#" + order.getOrderId())), mails.toString());

		// The params go along with the order, so the worker scales the asset to the box of row 0.
		new MessagingFacade().sendOrder(params, order.getOrderId(), order.getDelivery());
		assertEquals("ZipReady", TestSupport.waitForOrderStatus(order.getOrderId(), "ZipReady"));
		// The PC zip is named after the order's folder; its first entry is decoded as an image.
		try (java.util.zip.ZipFile zip = new java.util.zip.ZipFile(order.getUNCFolder() + "/PC/" + order.getFolder() + ".zip")) {
			java.awt.image.BufferedImage small = javax.imageio.ImageIO.read(zip.getInputStream(zip.entries().nextElement()));
			assertEquals(32, small.getWidth());
			// Only the width is fixed at 32; the height just has to stay within 24, so it may come
			// out smaller.
			assertTrue(small.getHeight() <= 24, "" + small.getHeight());
		}
		assertTrue(new File(order.getUNCFolder() + "/MAC/" + order.getFolder() + ".zip").isFile());
		// This waits up to 10 seconds for at least one message on the GreenMail server.
		assertTrue(mail.waitForIncomingEmail(10000, 1));
	}

	@Test
	void customOrderKeepsEachCopyOfTheSameAsset() throws Exception {
		Session session = TestSupport.loginAdmin();
		Asset asset = TestAssets.newAsset("three copies", 2);
		Map<String, String> form = new HashMap<>();
		List<String> formats = List.of("jpg", "png", "tif");
		// Three rows all point at the same asset, each with its own name and file format.
		for (int i = 0; i < 3; i++) {
			form.putAll(Map.of("assetId" + i, asset.getAssetIdStr(), "name" + i, "copy" + i, "fileFormat" + i, formats.get(i),
					"width" + i, "32", "height" + i, "24", "unitText" + i, "3", "media" + i, "WEB", "modified" + i, "true"));
		}
		List<Map<String, String>> params = new OrderFacade(session, session.getUser().getRole()).setAssetListParameters("confirm", form);
		// Each row keeps its own parameter map, and its name gets the chosen format as extension,
		// so copies of one asset are not merged.
		assertEquals(List.of("copy0.jpg", "copy1.png", "copy2.tif"), params.stream().map(p -> p.get("name")).toList());
		OrderManager orders = AirportContext.context().getOrderManager();
		Order order = orders.createOrder(null, "highResolution", "CustomOrder", new HashMap<>(), params, session.getUser());
		assertEquals("-1", orders.saveOrder(order));

		List<Map<String, String>> saved = orders.getOrder(order.getOrderId()).getTransformParams();
		// The stored transform parameters keep all three rows in row order.
		assertEquals(formats, saved.stream().map(p -> p.get("fileFormat")).toList());
	}

	@Test
	void advancedOrderScriptIsWrittenForEachLanguageThatHasOne() throws Exception {
		Session session = TestSupport.loginAdmin();
		// A nanoTime suffix gives each run its own language folder.
		String lang = "lang" + System.nanoTime();
		File script = new File(se.c2.util.resources.RM.getApplicationPath() + "/js/" + lang + "/customTransformation.js");
		script.getParentFile().mkdirs();
		// The script file exists but is empty; createCustomTransformationJsFile fills only
		// languages that already have the file, and "no-such-lang" gets no folder.
		script.createNewFile();
		try {
			new OrderFacade(session, null).createCustomTransformationJsFile(List.of(lang, "no-such-lang"), "");
			String js = java.nio.file.Files.readString(script.toPath());
			// Only fragments of the written script are checked; the script itself is the failure
			// message.
			assertTrue(js.contains("cm") && js.contains("WEB") && js.contains("0.3937"), js);
			assertTrue(!new File(script.getParentFile().getParentFile(), "no-such-lang").exists());
		} finally {
			// The finally block removes the language folder even when an assertion fails.
			org.apache.commons.io.FileUtils.deleteDirectory(script.getParentFile());
		}
	}

	@Test
	void customOrderLeftUnzippedGetsItsMacCopy() throws Exception {
		TestSupport.queueWorker();
		// compressFile 0 leaves the worker's output unzipped.
		Order order = savedCustomOrder("CustomOrder", TestAssets.newAsset("unzipped", 2), 0);

		new MessagingFacade().sendOrder(order.getTransformParams(), order.getOrderId(), order.getDelivery());

		assertEquals("ZipReady", TestSupport.waitForOrderStatus(order.getOrderId(), "ZipReady"));
		// The unzipped MAC copy is named from row 0's name and format, "small.jpg".
		assertTrue(new File(order.getUNCFolder() + "/MAC/small.jpg").isFile());
	}

	/** Values of an order's asset saved through a second link go into the collection the first made. */
	@Test
	void assetValuesOfAnOrderStayInOneCollection() throws Exception {
		Asset asset = TestAssets.newAsset("order values", 2);
		Order order = savedOrder("viaWeb", asset);
		// Each pass uses a new link object that saves one value; both values must still end up in
		// one collection.
		for (int cf : new int[] { 905, 906 }) {
			AssetOrderCFCollectionLink link = new AssetOrderCFCollectionLink(order.getOrderId(), asset.getAssetId());
			link.getCustomFieldValues().setCustomFieldValue(cf, "note " + cf);
			link.saveAllOwnCustomFieldValues();
		}
		AssetOrderCFCollectionLink read = new AssetOrderCFCollectionLink(order.getOrderId(), asset.getAssetId());
		// The "CustomFieldsIds" entry lists the field ids to load.
		read.loadOwnCustomFieldValuesParams(new HashMap<>(Map.of("CustomFieldsIds", List.of(905, 906))), null);
		assertEquals("note 905", read.getCustomFieldValues().getCustomFieldValue(905));
		assertEquals("note 906", read.getCustomFieldValues().getCustomFieldValue(906));
	}

	@Test
	void customOrderForMailDeliveryMailsItsZipsAndLinks() throws Exception {
		TestSupport.queueWorker();
		GreenMail mail = TestSupport.mailServer();
		// compressFile 1 has the worker zip the output before mailing the links.
		Order order = savedCustomOrder(WebConstants.CUSTOM_ORDER_EMAIL, TestAssets.newAsset("mail delivery", 2), 1);

		new MessagingFacade().sendOrder(order.getTransformParams(), order.getOrderId(), order.getDelivery());

		assertEquals("ZipReady", TestSupport.waitForOrderStatus(order.getOrderId(), "ZipReady"));
		assertTrue(mail.waitForIncomingEmail(10000, 1));
		MimeMessage received = mail.getReceivedMessages()[0];
		assertEquals("Order #" + order.getOrderId(), received.getSubject());
		// The reply-to address is the administrator's own, so the recipient's answer goes to
		// whoever ordered.
		assertEquals("admin@localhost", received.getReplyTo()[0].toString());
		String body = GreenMailUtil.getBody(received);
		// The body links the PC and MAC zips through emailZipLink.do by order id, platform and zip
		// name, and also names order_<id>.zip as a filename.
		assertTrue(body.contains("emailZipLink.do?orderId=" + order.getOrderId() + "&pf=PC&name=order_" + order.getOrderId() + "_PC.zip"), body);
		assertTrue(body.contains("&pf=MAC&name=order_" + order.getOrderId() + "_MAC.zip"), body);
		assertTrue(body.contains("filename=order_" + order.getOrderId() + ".zip"), body);
	}

	@Test
	void customOrderWithoutZipIsMovedOutAndReported() throws Exception {
		TestSupport.queueWorker();
		GreenMail mail = TestSupport.mailServer();
		Asset asset = TestAssets.newAsset("no zip", 2);
		// Delivery CUSTOM_ORDER_NO_ZIP, together with compressFile 1, sends the scaled file out of
		// the order folder and reports it by mail.
		Order order = savedCustomOrder(WebConstants.CUSTOM_ORDER_NO_ZIP, asset, 1);

		new MessagingFacade().sendOrder(order.getTransformParams(), order.getOrderId(), order.getDelivery());

		assertEquals("ZipReady", TestSupport.waitForOrderStatus(order.getOrderId(), "ZipReady"));
		assertTrue(mail.waitForIncomingEmail(10000, 1));
		String body = GreenMailUtil.getBody(mail.getReceivedMessages()[0]);
		assertTrue(body.contains("Custom order " + order.getOrderId()), body);
		// The report lists each asset id after "- ".
		assertTrue(body.contains("- " + asset.getAssetId()), body);
		assertTrue(body.contains("http://localhost/EnginePrint/"), body);
		// The output is moved into the folder named by the EnginePrintRepositoryFolderImages
		// setting.
		File moved = new File(se.c2.util.resources.RM.getString("Settings", "EnginePrintRepositoryFolderImages"), "small.jpg");
		assertEquals(32, javax.imageio.ImageIO.read(moved).getWidth(), "fitted into the order's box");
		// delete returning true proves the file was there, and removes it so the next run starts
		// clean.
		assertTrue(moved.delete(), moved + " moved out of the order folder");
	}
}
