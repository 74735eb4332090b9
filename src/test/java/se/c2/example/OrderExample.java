package se.c2.example;

import java.util.ArrayList;
import java.util.HashMap;

import se.c2.AirportContext;
import se.c2.TestAssets;
import se.c2.business.entity.asset.Asset;
import se.c2.business.entity.user.Session;
import se.c2.business.messaging.MessagingFacade;
import se.c2.business.order.Order;
import se.c2.business.order.OrderManager;
import se.c2.business.selection.SelectionResultSet;
import se.c2.util.resources.RM;

/**
 * An order placed as a caller places it: a new asset, a web order of it, the order on the queue;
 * then waits (up to a minute) for the worker to report the zip ready and prints its path.
 */
public class OrderExample {

	public static void main(String[] args) throws Exception {
		RM.register("demo", "en");
		AirportContext context = AirportContext.context();
		Session session = Session.begin("admin", "admin");
		RM.setSession(session);

		Asset asset = TestAssets.newAsset("order example", 2);
		OrderManager orders = context.getOrderManager();
		// A highResolution order delivered viaWeb, owned by the logged-in user.
		Order order = orders.createOrder(null, "highResolution", "viaWeb", new HashMap<>(), null, session.getUser());
		SelectionResultSet assets = new SelectionResultSet();
		assets.addAsset(asset);
		order.setAssetSet(assets);
		// The order is saved already marked InQueue.
		order.setStatus("InQueue");
		System.out.println("Order " + order.getOrderId() + " saved: " + orders.saveOrder(order));
		// This message puts the order on the queue for the worker; an empty list is passed as the
		// first argument.
		new MessagingFacade().sendOrder(new ArrayList<>(), order.getOrderId(), order.getDelivery());

		String status = "";
		// At most 600 polls 100 ms apart, about one minute, stopping early at ZipReady. On timeout
		// the last status read is printed instead.
		for (int i = 0; i < 600 && !"ZipReady".equals(status); i++) {
			Thread.sleep(100);
			status = orders.getOrder(order.getOrderId()).getStatus();
		}
		System.out.println("Order " + order.getOrderId() + ": " + status + ", zip " + order.getOrderPath(null));
		System.exit(0);
	}
}
