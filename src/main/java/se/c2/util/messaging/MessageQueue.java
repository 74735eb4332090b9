package se.c2.util.messaging;

import java.io.Serializable;
import java.util.Properties;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.QueueBrowser;
import javax.naming.NamingException;

/**
 * Wrapper interface to a provider implementing the JMS specification.
 * The objects sent through instances of this interface must always be Serializable.
 */
public interface MessageQueue extends AutoCloseable {
    
    /**
     * Send an object to queue.
     * @param obj Object
     * @throws JMSException Any exception thrown during sending
     */
    public void send(Serializable obj) throws JMSException;
    
    /**
     * Send an object to queue using priority.
     * Available priorities: 0-9 (ascending priority)
     * @param obj Object
     * @param priority Priority
     * @throws JMSException Any exception thrown during sending
     */
    public void send(Serializable obj, int priority) throws JMSException;
    
    /**
     * Retrieve a message from the specified queue.
     * @return A message, or null if no message was found
     * @throws JMSException Any exception thrown during receipt
     */
    public Message receive() throws JMSException;
    
    /**
     * Retrieve a message from the specified queue within a certain timeout.
     * @param timeout The timeout. May be 0
     * @return A message, or null if no message was found within the timeout specified
     * @throws JMSException Any exception thrown during receipt
     */
    public Message receive(int timeout) throws JMSException;
    
    /**
     * Set various parameters
     * @param queue Queue
     * @param params Parameters
     * @throws JMSException Any exception thrown while connecting
     * @throws NamingException Naming lookup failed
     * @throws ClassCastException Properties supplied are not of the correct type for this queue
     */
    public void setParameters(String queue, Properties params) throws JMSException, NamingException, ClassCastException;
    
    /** 
     * Create an instance of a QueueBrowser for this Queue.
     * @return An instance of QueueBrowser for this Queue
     * @throws JMSException Any exception thrown while creating the browser
     */
    public QueueBrowser queueBrowser() throws JMSException;
}
