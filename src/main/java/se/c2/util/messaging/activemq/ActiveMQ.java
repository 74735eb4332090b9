package se.c2.util.messaging.activemq;

import java.io.Serializable;
import java.util.Properties;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.ObjectMessage;
import javax.jms.Queue;
import javax.jms.QueueBrowser;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueReceiver;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.naming.NamingException;

import se.c2.util.messaging.MessageQueue;
import se.c2.util.messaging.MessageQueueUtil;

/**
 * Implementation of {@link MessageQueue} for the ActiveMQ
 * open source messaging service.
 */
public class ActiveMQ implements MessageQueue {
    private static final String ACTIVEMQ_QUEUE_CONNECTION_FACTORY = "ConnectionFactory";
    private static final String ACTIVEMQ_FACTORY = "org.apache.activemq.jndi.ActiveMQInitialContextFactory";
    /**
     * Passed as the time-to-live in the prioritized send; in JMS, zero means the message never
     * expires.
     */
    private static final int INFINITE_TIME_TO_LIVE = 0;
    
    private QueueConnectionFactory queueConnectionFactory;
    private QueueConnection queueConnection;
    private javax.jms.Queue queue;
    
    private final String PORT = "port";
    private final String TIMEOUT = "timeout";
    private final String HOST = "host";

    @Override
    public void setParameters(String queuename, Properties prop)
            throws JMSException, NamingException, ClassCastException {
        // Values are cast to String, so a property stored as another type raises
        // ClassCastException, and a missing key gives null.
        String host = (String) prop.get(HOST);
        String port = (String) prop.get(PORT);
        String timeout = (String) prop.get(TIMEOUT);
        // The dynamicQueues/ prefix makes the ActiveMQ JNDI context create the queue by name on
        // lookup, so it need not be configured in advance.
        String dynamicQueueName = "dynamicQueues/" + queuename;
        
        queueConnectionFactory 
            = (QueueConnectionFactory) MessageQueueUtil.jndiLookup(ACTIVEMQ_FACTORY, MessageQueueUtil.getActiveMQProviderURL(host, port), 
                ACTIVEMQ_QUEUE_CONNECTION_FACTORY);

        // The connection is created but not started here; the receive methods and the browser
        // start it, sending works without it.
        queueConnection = queueConnectionFactory.createQueueConnection();
        queue = (javax.jms.Queue) MessageQueueUtil.jndiLookup (ACTIVEMQ_FACTORY, MessageQueueUtil.getActiveMQProviderURL(host, port), 
                dynamicQueueName);
    }

    @Override
    public QueueBrowser queueBrowser() throws JMSException {
        QueueSession queueSession 
            = queueConnection.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
        QueueBrowser queueBrowser 
            = queueSession.createBrowser(queue);
        // The browser is created before the connection is started, and calling start on an already
        // started connection has no effect in JMS.
        queueConnection.start();
        return queueBrowser;
    }

    @Override
    public void send(Serializable object) throws JMSException {
        QueueSession queueSession 
        = queueConnection.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
        
        QueueSender queueSender
        = queueSession.createSender(queue);
    
        ObjectMessage message 
            = queueSession.createObjectMessage();
        message.setObject(object);
        
        // Uses the sender's default delivery mode, priority and time-to-live.
        queueSender.send(message);
    }
    
    @Override
    public void send(Serializable object, int priority) throws JMSException {
        int timeToLive = INFINITE_TIME_TO_LIVE; 
        QueueSession queueSession 
            = queueConnection.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);

        QueueSender queueSender
            = queueSession.createSender(queue);
    
        ObjectMessage message 
            = queueSession.createObjectMessage ();
        message.setObject (object);
        
        // For example, priority 9 with time-to-live 0 is sent with the default delivery mode and
        // never expires; JMS priorities run from 0 to 9.
        queueSender.send(message, Message.DEFAULT_DELIVERY_MODE, priority, timeToLive);
    }

    @Override
    public Message receive() throws JMSException {
        QueueSession queueSession 
            = queueConnection.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
        
        QueueReceiver queueReceiver
            = queueSession.createReceiver(queue);
        
        queueConnection.start();
        
        // Blocks until a message arrives or the connection is closed.
        return queueReceiver.receive();
    }

    @Override
    public Message receive(int timeout) throws JMSException {
        QueueSession queueSession 
            = queueConnection.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
        
        QueueReceiver queueReceiver
            = queueSession.createReceiver(queue);
        
        queueConnection.start();
        
        // The timeout is in milliseconds, and in JMS 0 means wait without limit, so receive(0)
        // behaves like receive().
        return queueReceiver.receive(timeout);
    }

    @Override
    public void close() throws JMSException {
        // The connection is null when setParameters has not run or failed before the connection
        // was created.
        if (queueConnection != null) {
            queueConnection.close();
        }
    }

}
