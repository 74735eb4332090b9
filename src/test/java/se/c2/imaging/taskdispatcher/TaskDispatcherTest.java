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
 * K1: the worker takes each task from the queue and dispatches it; what it cannot handle is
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
		assets.addAsset(TestAssets.newAsset("k1 worker", 2));
		order.setAssetSet(assets);
		assertEquals("-1", orders.saveOrder(order));

		String queue = RM.getString("QueueSettings", "messaging.UploadQueue.name");
		QueueManager.send(queue, "not a task");
		QueueManager.send(queue, new Task());
		QueueManager.send(queue, new CCOrderTask(order.getOrderId(), RM.getResourcesPath(), RM.getClientName(), Locale.ENGLISH));
		QueueManager.send(queue, new OrderTask(order.getOrderId(), RM.getResourcesPath(), RM.getClientName(), Locale.ENGLISH));

		assertEquals("ZipReady", waitForStatus(orders, order.getOrderId(), "ZipReady"));
	}

	/** The status of the order once it is the one awaited, or after 30 seconds. */
	public static String waitForStatus(OrderManager orders, Integer orderId, String status) throws InterruptedException {
		String now = null;
		for (int i = 0; i < 300 && !status.equals(now); i++) {
			Thread.sleep(100);
			now = orders.getOrder(orderId).getStatus();
		}
		return now;
	}
}
