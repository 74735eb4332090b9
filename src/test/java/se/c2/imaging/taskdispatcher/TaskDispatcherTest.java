/*
 * Starts the mail servers and the queue worker, saves an order of one new asset, and puts four
 * messages on the upload queue: a plain string, a bare `Task`, a `CCOrderTask` and an `OrderTask`
 * for that order. The test passes only when the order reaches `ZipReady`. So the string and the
 * empty task, sent first, must not stop the worker from reaching the order tasks.
 */
package se.c2.imaging.taskdispatcher;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.HashMap;
import java.util.Locale;

import org.junit.jupiter.api.Test;

import se.c2.AirportContext;
import se.c2.TestAssets;
import se.c2.TestSupport;
import se.c2.business.asynchronicservices.task.CCOrderTask;
import se.c2.business.asynchronicservices.task.OrderTask;
import se.c2.business.asynchronicservices.task.Task;
import se.c2.business.entity.user.Session;
import se.c2.business.messaging.QueueManager;
import se.c2.business.order.Order;
import se.c2.business.order.OrderManager;
import se.c2.business.selection.SelectionResultSet;
import se.c2.util.resources.RM;

/**
 * The worker takes each task from the queue and dispatches it; what it cannot handle is
 * logged and it goes on with the next message.
 */
class TaskDispatcherTest {

	@Test
	void workerSkipsBadMessagesAndBuildsTheNextOrder() throws Exception {
		Session session = TestSupport.loginAdmin();
		TestSupport.mailServer();
		TestSupport.sendMailServer();
		TestSupport.queueWorker();
		OrderManager orders = AirportContext.context().getOrderManager();
		Order order = orders.createOrder(null, "highResolution", "viaWeb", new HashMap<>(), null, session.getUser());
		SelectionResultSet assets = new SelectionResultSet();
		assets.addAsset(TestAssets.newAsset("worker", 2));
		order.setAssetSet(assets);
		// `saveOrder` is expected to return the string `"-1"` for this new order.
		assertEquals("-1", orders.saveOrder(order));

		String queue = RM.getString("QueueSettings", "messaging.UploadQueue.name");
		// The messages are sent in this order, so the worker meets the string and the empty `Task`
		// before either task that names the order.
		QueueManager.send(queue, "not a task");
		QueueManager.send(queue, new Task());
		QueueManager.send(queue, new CCOrderTask(order.getOrderId(), RM.getResourcesPath(), RM.getClientName(), Locale.ENGLISH));
		QueueManager.send(queue, new OrderTask(order.getOrderId(), RM.getResourcesPath(), RM.getClientName(), Locale.ENGLISH));

		assertEquals("ZipReady", TestSupport.waitForOrderStatus(order.getOrderId(), "ZipReady"));
	}
}
