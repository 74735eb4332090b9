package se.c2.business.messaging;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.c2.util.resources.RM;

/**
 * Messages which are part of a collection use this class to get their priority calculated.
 * The priority is the sum of the configured client weight factor and a quantity factor,
 * scaled to the range 0-9 (default 4 when the sum is out of range).
 * 
 * QUANTITY: The quantity index and total are used to weight the message by its position in
 * the collection it was delivered in; earlier items and smaller collections weigh more.
 */
public class MessagePriorityManager {

    private static Logger logger =  LoggerFactory.getLogger(MessagePriorityManager.class);

    private long quantityIndex = 0;
    private long quantityTotal = 0;
    private double quantityWeightFactor = 0.0;
    private double clientWeightFactor = 0.0;

    /**
     * The top priority.
     */
    static public final int topPriority = 9;

    /**
     * The bottom priority.
     */
    static public final int bottomPriority = 0;

    /**
     * Default priority, used when the calculated priority is out of range.
     */
    static public final int defaultPriority = 4;

    public MessagePriorityManager(){
        // Throws at construction if either setting is missing or not a number.
        quantityWeightFactor = Double.valueOf(RM.getString("MessagePriorities","quantityWeightFactor"));
        clientWeightFactor = Double.valueOf(RM.getString("MessagePriorities","clientWeightFactor"));
    }

    /**
     * Setting the quantity index in the collection. Use while is inserting the message in the queue
     * to get its priority calculated.
     * @param quantityIndex
     */
    public void setQuantityIndex(long quantityIndex) {
        this.quantityIndex = quantityIndex;
    }

    /**
     * Setting the quantity total in the collection. Use while is inserting the message in the queue
     * to get its priority calculated.
     * @param quantityTotal
     */
    public void setQuantityTotal(long quantityTotal) {
        this.quantityTotal = quantityTotal;
    }

    /**
     * Get the priority from the set of rules. 9 is top and 0 is bottom.
     * @return an int priority
     */
    private int getPriority() {
        double doublePriority = calculatePriority();
        return normalizePriority(doublePriority);
    }

    /**
     * size is ignored. Setting the index and total changes the shared fields, so calls on the same
     * instance from several threads can mix each other's values.
     */
    public int getPriority(int quantityIndex, int quantityTotal, double size) {
        //Method to be used to get the priority setting up what is necessary.
        setQuantityIndex(quantityIndex);
        setQuantityTotal(quantityTotal);
        return getPriority();
    }

    /*
     * Rule to apply priorities to queued orders according to client weight and quantity of images in the order
     */
    private double calculatePriority(){
        return clientWeightFactor + calculateQuantityFactor();
    }

    private double calculateQuantityFactor() {
        // This is (total - index + 1) / total times the weight. For example, index 1 of 4 gives
        // 4/4 and index 4 gives 1/4. A total of 0 gives infinity or NaN, not an exception.
        return (((double) (quantityTotal - quantityIndex + 1)/ quantityTotal) * quantityWeightFactor);
    }

    private static int normalizePriority(double priority) {
        try {
            // Sums above 1.0 fall back to 4, so the two configured factors should add up to no
            // more than 1. NaN fails both tests and is cast to 0.
            if ((priority > 1.0) ||
                    (priority < 0)) {
                logger.error("There was some error processing priority, priority calculated exceeds maximum. Using medium priority instead.");
                return defaultPriority;
            }
            priority *= topPriority;  // 9 is max priority
            logger.debug("Message priority (double) calculated = " + priority);
            // The result is truncated, for example 0.95 * 9 = 8.55 becomes 8. Only a sum of
            // exactly 1.0 reaches 9.
            return (int) priority;
        }
        catch (Exception e) {
            logger.error("There was some error processing priority, priority calculated exceeds maximum. Using medium priority instead.");
            return defaultPriority;
        }
    }
}
