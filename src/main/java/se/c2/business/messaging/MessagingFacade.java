/*
 * Queues asynchronous work: order and publication tasks, plus one thumbnail task per asset of an
 * order or an upload. Every route uses the upload queue name from QueueSettings, whatever task
 * type is asked for. The priority comes from the shared MessagePriorityManager, and each call
 * passes 3 as the last argument to QueueManager.send. Thumbnail priorities follow each asset's
 * 1-based position in its set, so earlier assets get a larger quantity weight.
 */
package se.c2.business.messaging;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.c2.AirportContext;
import se.c2.business.asynchronicservices.task.OrderTask;
import se.c2.business.asynchronicservices.task.Task;
import se.c2.business.asynchronicservices.task.ThumbnailTask;
import se.c2.business.entity.asset.Asset;
import se.c2.business.entity.user.Session;
import se.c2.business.order.Order;
import se.c2.business.upload.SyncFileUploadControl;
import se.c2.util.resources.RM;

public class MessagingFacade {
  private static final Logger logger = LoggerFactory.getLogger(MessagingFacade.class);

  public void sendOrder(List<Map<String, String>> params, Integer orderId, String delivery) throws Exception {
      OrderTask orderTask = new OrderTask(orderId, RM.getResourcesPath(), RM.getClientName(), RM.getLocale());
      orderTask.setParametersCollection(params);
      // The order is queued as if it were a single item, so its priority comes from the configured
      // weights alone.
      sendTask(orderTask, getQueueName( delivery), getOrderPriority());
  }

  public void sendPublication(Integer pubId) throws Exception {
      OrderTask orderTask = new OrderTask(pubId, RM.getResourcesPath(), RM.getClientName(), RM.getLocale());
      // Publications travel as an OrderTask whose class type names the publication class.
      orderTask.setClassType("se.c2.business.publication.Publication");
      sendTask(orderTask, getQueueName("simpleOrder"), getOrderPriority());
  }

  /**
   * taskType is ignored, so every caller gets the same queue.
   */
  private String getQueueName(String taskType) {
    return RM.getString("QueueSettings", "messaging.UploadQueue.name");
  }

  private int getOrderPriority()  {
    MessagePriorityManager mpManager = AirportContext.context().getMessagePriorityManager();
    // Index 1 of 1 gives the full quantityWeightFactor. For example, weights 0.3 and 0.5 sum to
    // 0.8, and 0.8 × 9 = 7.2 is truncated to 7. A sum outside 0..1 yields the default 4. The size
    // argument is not used.
    return mpManager.getPriority(1, 1, 0);
  }

  public static void sendTask(Task task, String queueName, int priority) throws RuntimeException {
    // Any negative priority is replaced with the default 4.
    QueueManager.send(queueName, task, priority >= 0 ? priority : MessagePriorityManager.defaultPriority, 3);
  }

  public void sendThumbnailTask(Order theOrder) {

    // Every asset of the order gets its own task. With three assets, the quantity factor is 3/3,
    // then 2/3, then 1/3 of quantityWeightFactor.
    String queueName = getQueueName("advancedOrder");
    // Needs an active session; this lookup is outside the per-asset try, so a failure here stops
    // the whole method.
    String userName = Session.getSession().getUser().getLogin();
    int assetTotalQuantity = theOrder.getAssetSet().size();

    int assetIndex = 1;
    for (Asset as : theOrder.getAssetSet()) {
      MessagePriorityManager mpManager = AirportContext.context().getMessagePriorityManager();
      int priority = mpManager.getPriority(assetIndex++, assetTotalQuantity, 0);
      try {
        // The task is named after the file part of the asset's path for key "5". If one task fails
        // to build or send, it is logged and the loop moves on to the next asset.
        ThumbnailTask tt = new ThumbnailTask(new File(as.getPath("5")).getName());
        tt.setApplicationPath(RM.getResourcesPath());
        tt.setLocale(RM.getLocale());
        tt.setInsertedBy(userName);
        tt.setAssetId(as.getAssetId());
        sendTask(tt, queueName, priority);
      } catch (Exception e) {
        logger.error(" MessagingFacade::sendThumbnailTask(); exception trying to create task " + as.getAssetId() + "\n\r The system will not send a message.");
        e.printStackTrace();
      }
    }
  }
    
    /**
     * Upload variant: takes the login from the given session, and lets any exception stop the loop
     * and reach the caller, so later assets are not queued.
     */
    public static void sendThumbnailTask(SyncFileUploadControl sfuc, Session session, Map currentParameters) throws Exception {

        String queueName = RM.getString("QueueSettings", "messaging.UploadQueue.name");
        String userName = session.getLogin();
        int assetTotalQuantity = sfuc.getAssetSet().size();

        int assetIndex = 1;
        for (Asset as : sfuc.getAssetSet()) {
            MessagePriorityManager mpManager = AirportContext.context().getMessagePriorityManager();
            int priority = mpManager.getPriority(assetIndex++, assetTotalQuantity, 0);

            ThumbnailTask thumbnailTask = new ThumbnailTask(new File(as.getPath("5")).getName());
            thumbnailTask.setApplicationPath(RM.getResourcesPath());
            thumbnailTask.setLocale(RM.getLocale());
            thumbnailTask.setInsertedBy(userName);
            thumbnailTask.setAssetId(as.getAssetId());
            // ActionName must be present with at least one value; XMP extraction is requested only
            // for okInsert.
            String[] action = (String[]) currentParameters.get("ActionName");
            if (action[0].equals("okInsert")) {
                thumbnailTask.setExtractXMP(true);
            }
            // Only exactly -1 is replaced with the default here, while sendTask replaces any
            // negative value.
            QueueManager.send(queueName, thumbnailTask, (priority != -1) ? priority : MessagePriorityManager.defaultPriority, 3);
        }
    }
}
