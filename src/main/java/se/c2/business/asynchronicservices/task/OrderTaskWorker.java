/*
 * Runs one order task. dispatch builds a manager from the task's classType, fetches the entity by
 * order id and, by its delivery type, zips it for the web, hands it to post or express handling,
 * or builds a custom order. It then notifies and sets the status, ZipStarted then ZipReady.
 * Failure paths end in processOrderError, which logs the order, mails the user and administrator,
 * and sets ZipFailed. The constructor registers the application's resources and installs its data
 * source on ConnectionManager before any dispatch.
 */
package se.c2.business.asynchronicservices.task;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.sql.SQLException;
import java.util.Map;

import javax.mail.MessagingException;
import javax.sql.DataSource;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.context.Context;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.c2.business.entity.asset.Asset;
import se.c2.business.mail.TemplateMail;
import se.c2.business.order.CompressManager;
import se.c2.business.order.CompressibleEntity;
import se.c2.business.util.BusinessConstants;
import se.c2.data.access.DatabaseContext;
import se.c2.data.implementation.ConnectionManager;
import se.c2.data.implementation.FileSystem;
import se.c2.data.implementation.ServiceConnectionManager;
import se.c2.imaging.ImageServerManager;
import se.c2.util.resources.RM;
import se.c2.web.notifications.Notifications;

/**
 * Processes Orders and takes care of any other stuff that needs to be done
 * after it has been processed to complete the operation (notifications,
 * status updates, error mails)
 */
public class OrderTaskWorker extends TaskWorker {
	private static Logger logger = LoggerFactory.getLogger(OrderTaskWorker.class);	
	protected OrderTask task;	
	/**
	 * Set by dispatch and read by the delivery and error methods. entity stays null if the lookup
	 * finds nothing or an earlier step throws.
	 */
	protected CompressManager entityManager = null;
	protected CompressibleEntity entity = null;
    
	/**
	 * Builds a processor
	 */
	public OrderTaskWorker()
	{
		super();
	}
	
	/**
	 * Builds a processor
	 */
	public OrderTaskWorker(Task aTask)
	{
		super();
		// Any other task type leaves task null, yet its application name is needed right below to
		// register resources and pick the connection pool.
		if (aTask instanceof OrderTask){
			task = (OrderTask)aTask;
		}
		
        RM.register(task.getApplicationName());
        try {
            ConnectionManager.setDataSource(getDataSource());
        } catch (SQLException ex) {
        	// Wrapping the SQLException makes construction fail, so no worker is built without a
        	// data source.
        	throw new RuntimeException(ex);
        }
	}
	
	private DataSource getDataSource() throws SQLException {
		return ServiceConnectionManager.getConnectionPool(task.getApplicationName(), DatabaseContext.getApplicationDatabaseContext());		
	}
	
	public void setTask(Task t) {
		this.task = (OrderTask)t;
	}
	
	
	/**
	 * Processes an order
	 */
	@Override
	public void dispatch() {
		try {
			
			String className = task.getClassType();
			logger.debug("entityManager object creation, type: " + className);
			
			// With the default classType this loads se.c2.business.order.OrderManager. newInstance
			// needs a public no-argument constructor, and asSubclass throws ClassCastException for
			// a class that is not a CompressManager; the catch below turns either failure into an
			// order error.
			Class<? extends CompressManager> entityManagerClass = Class.forName(className + "Manager").asSubclass(CompressManager.class);			
			entityManager = entityManagerClass.newInstance();
					
			Notifications notif = entityManager.getNotifications();
	
			entity = entityManager.retrieveEntity(task.getOrderId());	
					
			if (entity != null) {						
			 	entityManager.createRecipient(entity);
			 	
			 	logger.debug("OrderTaskWorker [Delivery Type] = " + entity.getDelivery());
				logger.debug("OrderTaskWorker [Zip file?] = " + entity.getCompressFile());
				
				// Delivery values are matched exactly, except the CustomOrder family, which is
				// matched by prefix. A value matching none skips delivery but is still marked
				// ZipReady below.
				if(entity.getDelivery().equals("viaWeb")){
					deliveryWeb(notif);
				}
				else if(entity.getDelivery().equals("post") || entity.getDelivery().equals("express")){
					deliveryPostExpress(notif);	
				}
				else if(entity.getDelivery().startsWith("CustomOrder")){
					deliveryCustomOrder(notif);
				}
			 
			 	// Runs after every branch except the custom order one, which sets its own status.
			 	if (!entity.getDelivery().startsWith("CustomOrder")) {
			 		entityManager.updateEntityStatus("ZipReady", entity);
			 	}
			 
			 	 
			} else {
				logger.error("The order/publication has not be found in DataBase");
				processOrderError(entity);
			}
		} catch(Exception e) {
			// entity may still be null here if the failure came before or during retrieveEntity.
			logger.error("Failed to process order: " + (task != null ? task.getOrderId() : "null"), e);
			processOrderError(entity);
		}
	}
	
	
	/**
	 * 
	 * @param notif
	 * @throws Exception
	 */
	private void deliveryCustomOrder(Notifications notif) throws Exception{

		// Exceptions from this update or from createCustomOrder reach dispatch's catch, while
		// those raised while finishing are handled by the inner catch, so processOrderError runs
		// once either way.
		entityManager.updateEntityStatus("ZipStarted", entity);
		
		entity.setTransformParams(task.getParametersCollection());							
						
		boolean ok = CompressManager.createCustomOrder(entity);
							
		if (ok) {
			
		try {				
			// compressFile 1 zips and notifies the user, and 0 copies the first order file to the
			// MAC folder. CustomOrder with another flag, or an unlisted CustomOrder variant, gets
			// no finishing step but is still marked ZipReady.
			if (entity.getDelivery().equals("CustomOrder") && entity.getCompressFile() == 1) {	
				logger.debug("Finishing custom order, zipping file");
				CompressManager.zipCustomOrder(entity);
				notif.notifyZipFinishedToUser2(entity);
				
			} else if (entity.getDelivery().equals("CustomOrder") && entity.getCompressFile() == 0) {
				
				prepareCustomOrder(entity);
				
			} else if (entity.getDelivery().equals("CustomOrderNoZip")) {
				logger.debug("Finishing custom order, no file compression");
				CompressManager.finishCustomOrderNoZip(entity, task.getTemplate());
				notif.notifyZipFinishedToInternalUser(entity, task.getTemplate());
				
			} else if(entity.getDelivery().equals("CustomOrderEmailDelivery")) {
					
				logger.debug("Finished Order Creation, starting zip for custom order, email delivery");
				CompressManager.zipCustomOrder(entity);

				notif.notifyZipReadyForDownload(entity, task.getFileFormat());
			}
			entityManager.updateEntityStatus("ZipReady", entity);					

		} catch (Exception e) {
					
			processOrderError(entity);
			
		}			
		} else {
				
			processOrderError(entity);
		}		
	}
	
	/**
	 * 
	 * @param notif
	 * @throws ReflectiveOperationException
	 * @throws IOException
	 */
	private void deliveryPostExpress(Notifications notif) throws ReflectiveOperationException, IOException{
		
		entityManager.addFileToRecipient(entity);
		notif.notifyManualProcessFinished(entity);
		
	}
	
	/**
	 * 
	 * @param notif
	 * @throws UnsupportedEncodingException
	 * @throws Exception
	 */
	private void deliveryWeb(Notifications notif) throws UnsupportedEncodingException, Exception{
		// Read before the status is set to ZipStarted, so the choice between the update notice and
		// the first-time notice uses the status the order arrived with.
		String actualStatus = entity.getStatus();
		
		entityManager.updateEntityStatus("ZipStarted", entity);							
//		ZIP order

		entityManager.zipOrderDirectly(entity);

		if (actualStatus.equals("InQueue_Update")) {
			notif.notifyZipUpdateFinishedToUser(entity);
		}else{
			notif.notifyZipFinishedToUser(entity);
		}	
		// dispatch sets ZipReady again after this method returns.
		entityManager.updateEntityStatus("ZipReady", entity);
	}
	
	/**
	 * 
	 * @param order
	 */
	public void prepareCustomOrder(CompressibleEntity order){

		File selectedFile;			
		String name;

		String folderName = order.getUNCFolder() + BusinessConstants.ORDER_DIRECTORY;
		// File.list has no guaranteed order, so with several entries the one picked is not fixed.
		// A folder that is missing, not a directory or empty makes this line throw.
		String selectedName = new File(folderName).list()[0];

		logger.debug("OrderTaskWorker.PrepareCustomerOrder [PCFile] = " + selectedName);
		if(selectedName != null)
		{

			selectedFile = new File(folderName + File.separatorChar + selectedName);

			// A subdirectory entry is not copied, and no other entry is tried.
			if(!selectedFile.isDirectory()) {
				name = order.getUNCFolder() + File.separator + "MAC" + File.separatorChar + selectedFile.getName();

				logger.debug("OrderTaskWorker.PrepareCustomerOrder [MacFile] = " + name);

				FileSystem.copy_File(selectedFile.getAbsolutePath(), name);
			}
		}	
	}

	/**
	 * When an error happens during processing the order
	 */
	public void processOrderError(CompressibleEntity entity) {
		
		// The steps share one try. With a null entity, debugInfo throws at once, so no mail is
		// sent and the status is left unchanged. A failure while mailing likewise skips the
		// ZipFailed update.
		try {
			logger.error("There was some error processing the order/publication");
			debugInfo(entity);
			sendErrorMail(entity);
			entityManager.updateEntityStatus("ZipFailed", entity);
		} catch (Exception ex) {
			logger.error("Failure updating order status to : ZipFailed", ex);
		}
	}
	
	/**
	 * Logs information of the order to make it easier to recreate the order
	 */
	public void debugInfo(CompressibleEntity order) {
		logger.error("Template: " + task.getTemplate());
				
		logger.error("orderId: " + task.getOrderId());		
		logger.error(order.toString());
		
		logger.error("Assets included in the order");
		for(Asset asset : order.getAssetSet().getAssets()){			
			logger.error("Asset Id: "+asset.getAssetId());
		}	
		
		if(order.getTransformParams() != null){
			// Besides the listed keys, the whole parameter list is logged again for each map.
			for(Map<String, String> params : order.getTransformParams()){
				logger.error("AssetId: "+ params.get("assetId"));
				logger.error("File Name: "+params.get("name"));
				logger.error("File format: "+params.get("fileFormat"));
				logger.error("Height: "+params.get("height_pixels"));
				logger.error("Width: "+params.get("width_pixels"));
				logger.error("Media: "+params.get("media"));
				logger.error("IccProfile: "+params.get("iccProfile"));
				logger.error("Resolution: "+params.get("resolution"));	
				logger.error("Transformation Parameters: "+order.getTransformParams().toString());
			}
		}
	}
	
	/**
	 * Sends email to user and administrator if something happen during zipping file
	 */
	public void sendErrorMail(CompressibleEntity entity) {		
		
		Context globalContext = getGlobalContext(entity);
							
		// One child context over the shared global values serves both mails.
		VelocityContext individualContext = new VelocityContext(globalContext);
			
		sendErrorMail("ErrorMailToUser", individualContext, entity.getEmail());
							
		sendErrorMail("ErrorMailToAdmin", individualContext, RM.getString("Settings", "AdministratorEmail"));
	}

	
	/**
	 * Only MessagingException is caught here. Any other exception reaches processOrderError and
	 * skips the ZipFailed update there.
	 */
	private void sendErrorMail(String templateName, VelocityContext individualContext, String to) {
		try {
			TemplateMail email = new TemplateMail(RM.getString("Order", templateName));
			
			email.setContext(individualContext);						
			email.setFrom(RM.getString("Settings", "FromEMail"));
			email.addTo(to);
			email.setSubject("");
			
			email.send();							
		} catch(MessagingException e) {
			logger.error("Failed to send error mail to user " + to, e);
		}
	}	
	
	/**
	 * Values the error-mail templates can use: the entity as order, the administrator address, the
	 * client and application names, the application path and the requested formats.
	 */
	private Context getGlobalContext(CompressibleEntity entity) {
		
		Context globalContext = new VelocityContext();

		globalContext.put("order", entity);
		
		globalContext.put("adminEmail", RM.getString("Settings", "AdministratorEmail"));
							
		globalContext.put("applicationName", RM.getString("GUI_generic", "clientName"));

		globalContext.put("application", RM.getApplicationPath());
		
		globalContext.put("client", RM.getClientName());
		
		globalContext.put("RequestedFormats", task.getFileFormat());
		
		return globalContext;
	}
	
	
	
	@Override
	public void freeResources() {
		// Releases image server resources after the order work is done.
		ImageServerManager.freeResources();	
	}
}
