package se.c2.business.order;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.c2.AirportContext;
import se.c2.business.customfield.CustomField;
import se.c2.business.customfieldvalue.CustomFieldValue;
import se.c2.business.customfieldvalue.CustomFieldValueCollection;
import se.c2.business.entity.user.User;
import se.c2.business.genericcfcollectionlink.Bucket;
import se.c2.business.genericcfcollectionlink.OrderCFCollectionLink;
import se.c2.business.results.AssetSet;
import se.c2.business.util.CMDate;
import se.c2.business.util.IdentifierRegistry;
import se.c2.exceptions.cache.CacheException;
import se.c2.util.resources.RM;
import se.c2.web.notifications.Notifications;

/**
 * Lookups here return null when the broker count is not 1 or on SQLException, after printing the
 * stack trace.
 */
public class OrderManager extends CompressManager
{

	private static final Logger logger = LoggerFactory.getLogger(OrderManager.class.getName());

	/**
	 * Synchronized on the class, so calls through this method run one at a time within this JVM.
	 */
	private static synchronized Integer getNextOrderId()
	{
		return IdentifierRegistry.getNextIdentificator("orderIdRoot");
	}

	@Override
	public void updateEntityStatus(String status, CompressibleEntity entity) throws Exception
	{
		// The entity must be an Order; a null entity is ignored. Update failures are not reported
		// to the caller.
		if (entity != null)
		{
			entity.setStatus(status);
			this.updateOrder((Order) entity);
		}
	}

	@Override
	public Notifications getNotifications()
	{

		return new Notifications();
	}

	private String updateOrder(Order order)
	{
		// Returns "-1" on success and "errorOM3" when the broker throws SQLException.
		String result = "-1";

		try
		{
			if (order != null)
			{

				AirportContext.context().getBroker().updateObject(order, null);

			}
		} catch (SQLException sqle)
		{

			sqle.printStackTrace();
			result = "errorOM3";

		}

		return result;
	}

	/**
	 * Save an Order entity.
	 * 
	 * @param order
	 *            to save
	 */
	public String saveOrder(Order order)
	{
		// Return codes: "-1" saved; "8" when the folder setting is missing or not a number, the
		// order row fails, or SQL fails; "7" when the asset links fail, in which case the order
		// row is deleted again. Custom fields are saved only after both rows succeed.
		String result;
		boolean ok;

		try
		{

			CMDate CMdate = new CMDate(System.currentTimeMillis());

			order.setOrderDate(CMdate);
			// If delivery is by web or CustomOrder, a different related directory will be chosen.
			String key = (order.getDelivery().equals("viaWeb")
					|| order.getDelivery().equals("CustomOrder")
					|| order.getDelivery().equals("CustomOrderNoZip")) ? "OrderWebDirectory"
					: "OrderPostDirectory";

			// viaWeb, CustomOrder and CustomOrderNoZip use OrderWebDirectory; any other delivery
			// uses OrderPostDirectory.
			String folderId = RM.getString("Settings", key);

			if (folderId == null)
			{

				return "8";
			}

			order.setBaseFolder(new Integer(folderId));
			order.setFolder(this.randomString());

			ok = AirportContext.context().getBroker().saveObject(order, null);

			if (!ok)
			{

				return "8";
			}

			// Saved after the order row; if this fails the order row is deleted below so it is not
			// kept without its assets.
			ok = AirportContext.context().getBroker().saveObject(order.getAssetOrder(), null);

			if (ok)
			{

				order.saveAllCustomFields();
				result = "-1";

			} else
			{

				AirportContext.context().getBroker().deleteObject(order, null);
				result = "7";

			}
		} catch (NumberFormatException | SQLException exception)
		{

			exception.printStackTrace();
			result = "8";
		}

		return result;
	}

	/**
	 * Adds the OrderTimeOut setting in days and keeps only the date. Calendar handles month and
	 * year rollover: 30 January plus 3 days gives 2 February.
	 */
	public CMDate orderFinishDay(CMDate begin)
	{
		CMDate end = null;

		String timeOut = RM.getString("Settings", "OrderTimeOut");
		Integer auxTimeOut = new Integer(timeOut);

		long orderStartTime = begin.getTime();

		Date javaDate = new Date(orderStartTime);

		// Convert Date to Calendar

		Calendar cal = Calendar.getInstance();
		cal.setTime(javaDate);

		// Perform the addition

		cal.add(Calendar.DATE, auxTimeOut);
		javaDate = cal.getTime();

		// Date.getYear counts from 1900 and getMonth from 0, hence the +1900 and +1.
		end = new CMDate(javaDate.getYear() + 1900, javaDate.getMonth() + 1, javaDate.getDate());

		return end;

	}

	/**
	 * createOrder()
	 */

	public Order createOrder()
	{

		// Generate a new Order Identifier.

		Integer nextOrderIdAvailable = getNextOrderId();
		// Create an Order object with that Id.

		return new Order(nextOrderIdAvailable);

	}

	/**
	 * createOrder(String, String, String, Map, List, User): Order
	 *
	 * Retrieve or create an Order and set its custom fields and transformation parameters
	 */

	public Order createOrder(String orderId, String resolution, String delivery,
			Map<Integer, List<String>> customFieldValues, List<Map<String, String>> ht, User user)
	{
		// An existing order keeps its stored owner and delivery; a new order gets them from the
		// user only when the user has a name. Both paths replace custom fields and transform
		// parameters.
		Order order = null;

		if (orderId != null)
		{

			order = this.retrieveOrder(new Integer(orderId));

		} else
		{

			order = this.createOrder();

			if (user != null && user.getName() != null)
			{
				order.setCompanyName(user.getCompany());
				order.setResolution(resolution);
				order.setDelivery(delivery);
				order.setLogin(user.getLogin());
				order.setEmail(user.getEmail());
				order.setOwnerName(user.getLogin());
			}
		}

		order.setCustomFields(getOrderCustomFields(order, customFieldValues));

		order.setTransformParams(ht);

		return order;

	}

	/**
	 * A field whose value cannot be built is printed and skipped; the remaining fields are still
	 * set. Field names are looked up in the RM locale's language.
	 */
	private OrderCFCollectionLink getOrderCustomFields(Order order, Map<Integer, List<String>> customFieldValues)
			throws CacheException
	{
		OrderCFCollectionLink orderCF = new OrderCFCollectionLink(order.getOrderId());
		CustomFieldValueCollection ordCFValues = orderCF.getCustomFieldValues();
		for (Map.Entry<Integer, List<String>> entry : customFieldValues.entrySet())
		{
			CustomField cf = CustomField.getInstance(entry.getKey(), RM.getLocale().getLanguage());
			try
			{
				CustomFieldValue cfValue = CustomFieldValue.getInstance(Bucket.ORDER, cf, -1, entry.getValue());
				ordCFValues.setCustomFieldValue(cfValue);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		return orderCF;
	}

	/**
	 * getAllOrders():Collection
	 *
	 * get all the Orders
	 */

	public OrderCollection getAllOrders()
	{

		// Unlike the other lookups, the broker's count is not checked; only an SQLException yields
		// null.
		OrderCollection oc = new OrderCollection();

		try
		{
			// no parameters, indicating it is all the orders.
			AirportContext.context().getBroker().retrieveObject(oc, null);
		} catch (SQLException sqlexception)
		{

			oc = null;
			sqlexception.printStackTrace();
		}

		return oc;
	}

	/**
	 * 
	 * Get all Orders in wich is included anyone of the param list.
	 */
	OrderCollection getOrdersWithAssets(List<Integer> assetIds)
	{

		OrderCollection oc = new OrderCollection();

		try
		{

			Map<String, Object> param = new HashMap<String, Object>();

			param.put("assetId", assetIds);

			int ok = AirportContext.context().getBroker().retrieveObject(oc, param);

			if (ok != 1)
			{

				oc = null;

			}

		} catch (SQLException sqlexception)
		{

			oc = null;

			sqlexception.printStackTrace();

		}

		return oc;
	}

	/**
	 * 
	 * Remove the assets of the param list from all Orders.
	 */
	public static void deleteAssets(List<Integer> assets)
	{

		AirportContext.context().getOrderManager().deleteAssetsFromOrders(assets);
	}

	/**
	 * 
	 * Remove the assets of the param list from all Orders.
	 */
	void deleteAssetsFromOrders(List<Integer> assetIds)
	{

		AssetOrder oc = new AssetOrder();
		int ok = 1;

		try
		{

			Map<String, Object> param = new HashMap<String, Object>();

			param.put("ALL_ASSETS", assetIds);

			AirportContext.context().getBroker().deleteObject(oc, param);

			if (ok != 1)
			{

				oc = null;

			}

		} catch (SQLException sqlexception)
		{

			oc = null;

			sqlexception.printStackTrace();
		}

	}

	/**
	 * Retrieve all the orders of an user.
	 * 
	 * @param login
	 *            login of the user
	 * @return the OrderCollection for that user or null if none
	 */

	public OrderCollection getOrderCollection(String login)
	{
		OrderCollection result = new OrderCollection();

		try
		{
			Map<String, Object> parameters = new HashMap<String, Object>();

			parameters.put("login", login);

			int ok = AirportContext.context().getBroker().retrieveObject(result, parameters);

			if (ok != 1)
			{
				result = null;
			}

		} catch (SQLException sqlexception)
		{
			result = null;
			sqlexception.printStackTrace();
		}

		return result;
	}

	/**
	 * Retrieve the orders created by an user loged in the system.
	 * 
	 * @param login
	 *            login of the user
	 * @return the OrderCollection for that user or null if none
	 */
	OrderCollection getOrdersCreatedBy(String login)
	{

		OrderCollection result = new OrderCollection();
		try
		{

			Map<String, Object> parameters = new HashMap<String, Object>();
			parameters.put("ownerName", login);

			int ok = AirportContext.context().getBroker().retrieveObject(result, parameters);
			if (ok != 1)
			{
				result = null;
			}
		} catch (SQLException sqlexception)
		{
			result = null;
			sqlexception.printStackTrace();
		}

		return result;

	}

	/**
	 * Retrieve the Order
	 * 
	 * @param entityId
	 *            the order identifier
	 * @return the Order with that orderId, null if not found
	 */

	@Override
	public CompressibleEntity retrieveEntity(Integer entityId)
	{
		return retrieveOrder(entityId);
	}

	/**
	 * Returns null when the order row is not found or on SQLException. The asset links are loaded
	 * without a count check, so an order with none is still returned.
	 */
	Order retrieveOrder(Integer orderid)
	{
		Order order = new Order(orderid);

		try
		{

			int ok = AirportContext.context().getBroker().retrieveObject(order, null);

			if (ok != 1)
			{
				return null;
			}

			AssetOrder assetOrder = new AssetOrder(orderid);

			AirportContext.context().getBroker().retrieveObject(assetOrder, null);

			order.setAssetsOrder(assetOrder);

		} catch (SQLException sqlexception)
		{
			order = null;
			sqlexception.printStackTrace();
		}

		return order;
	}

	/**
	 * Retrieve Order
	 * 
	 * @param id
	 *            the order identifier
	 * @return the Order with that orderId, null if not found
	 */

	public Order getOrder(Integer id)
	{
		return retrieveOrder(id);

	}

	/**
	 * Retrieve the top ten Assets included in Orders
	 * 
	 * @return the Assets
	 */

	public AssetSet getAssetsTopTen()
	{
		// Passes the TOPTEN parameter with an AssetOrder that has no order id; returns null on
		// SQLException.
		AssetSet result = null;

		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("TOPTEN", "TOPTEN");

		AssetOrder assetOrder = new AssetOrder(null);

		try
		{

			AirportContext.context().getBroker().retrieveObject(assetOrder, parameters);

			result = assetOrder.getAssetSet();

		} catch (SQLException sqlexception)
		{

			result = null;
			sqlexception.printStackTrace();
		}

		return result;

	}

	/**
	 * True only when the broker reports exactly one match for this asset in this order.
	 */
	public boolean orderContainsAsset(int assetId, Integer orderId)
	{
		boolean result = false;
		AssetOrder assetOrder = new AssetOrder(orderId);

		try
		{

			Map<String, Object> parameters = new HashMap<String, Object>();
			parameters.put("assetId", assetId);
			int exists = AirportContext.context().getBroker().retrieveObject(assetOrder, parameters);

			result = exists == 1;

		} catch (SQLException sqlexception)
		{

			result = false;
			sqlexception.printStackTrace();
		}

		return result;
	}

}
