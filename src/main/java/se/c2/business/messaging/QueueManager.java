package se.c2.business.messaging;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.ObjectMessage;
import javax.jms.TextMessage;
import javax.naming.NamingException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.c2.util.messaging.MessageQueue;
import se.c2.util.messaging.activemq.ActiveMQ;
import se.c2.util.resources.RM;

public class QueueManager
{
	/**
	 * Name of the resource bundle that holds the queue configuration parameters.
	 */
	public static final String QUEUE_SETTINGS = "QueueSettings";

	/**
	 * Refers to the upload queue.
	 */
	public static final String UPLOAD_QUEUE = "messaging.UploadQueue.name";	// Queue name

	/**
	 * Refers to the checksum queue.
	 */
	public static final String CHECKSUM_QUEUE = "messaging.ChecksumQueue.name";	// Queue name

	/**
	 * Refers to the order queue.
	 */
	public static final String ORDER_QUEUE = "messaging.OrderQueue.name";	// Queue name
	
	/**
	 * Queue properties information read from the resources file. The properties of a specific queue are stored in the map,
	 * the queue name is the key to get a queue properties.
	 */
	static Map<String, Properties> queuesInformation = new HashMap<String, Properties>();
	
	/** <b>String: <br></b> 
	 *	Basic key steams value:  "messaging." <br>
	 *	It is te first part of the Queue parameters entry at resource file.
	 */
	static String BASE_KEY = "messaging.";
	
	/** <b>String: <br></b> 
	 *	Key separator value: "." <br>
	 *	It is used to separate the different part of an entry to get the specifics parameters of a queue.
	 */	
	static String KEY_SEPARATOR = ".";

	/** <b>String: <br></b> 
	 *	"ClassName" <br>
	 *	It is used to store the name of the class that implement that queue.
	 */
	static String CLASSNAME = "ClassName";
	
	/** <b>String: <br></b> 
	 *	String type name
	 *	It is used to says that the text parameter is a String.
	 */
	static String STRING_TYPE = "String";
	
	/** <b>String: <br></b> 
	 *	int type name
	 *	It is used to says that the text parameter is an integer.
	 */
	static String INT_TYPE= "int";

	/** <b>String: <br></b> 
	 *	Integer type name
	 *	It is used to says that the text parameter is an integer.
	 */
	static String INTEGER_TYPE= "Integer";

	/** <b>String: <br></b> 
	 *	Float type name
	 *	It is used to says that the text parameter is an float.
	 */
	static String FLOAT_TYPE= "Float";

	/** <b>Integer: <br></b> 
	 *	Default message priority
	 */
	public static final int DEFAULT_PRIORITY = 4; 
	
	private static final Logger logger =LoggerFactory.getLogger(QueueManager.class);
    private QueueManager(){}
    
	/**
	 * 
	 *Get all the queue messages.<br> 
	 *
	 * @param	queueName
	 * 			The name of the queue.
	 * @return
	 * 			The list of messages in the queue, or null if they could not be read.
	 * @exception	NumberFormatException
	 * 				It is produced because the value of the properties has a not valid format for the declared type.
	 * 				This is produced at the loadParameters function.
	 * @exception	ReflectiveOperationException
	 * 				It is produced because the class stored in the property has problems when is loaded.
	 * @exception	JMSException
	 * 				It is produced when we try to get the messages and the queue does not exist.
	 * @exception	NamingException
	 * 				It is produced when we try to add the queue name to the message producer.
	 */
	public static List<Message> browseQueueMessages (String queueName) throws NumberFormatException, ReflectiveOperationException, JMSException, NamingException {
		//We retrieve the properties.				
		Properties prop = QueueManager.loadParameters(queueName);
		// The queue is closed by try-with-resources when this block ends, so each call opens and
		// releases its own connection. Any failure while browsing is printed and the method falls
		// through to return null.
		try(MessageQueue messageQueue = getMessageQueue(prop);)
		{
			if ( messageQueue != null)
			{
				messageQueue.setParameters(queueName, prop);
				// The browser enumeration is copied into a list while the queue is still open,
				// because it is closed once the block exits.
				return Collections.list(messageQueue.queueBrowser().getEnumeration());
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		// Null means the messages could not be read; an empty queue gives an empty list instead.
		return null;
	}
	
	/**
	 * 
	 *Send a message to the specified queue.<br> 
	 *
	 * @param	queueName
	 * 			The name of the queue.
	 * @param	object
	 * 			The message to send to the queue.
	 * @return
	 * 			void
	 * @exception	NumberFormatException
	 * 				It is produced because the value of the properties has a not valid format for the declared type.
	 * 				This is produced at the loadParameters function.
	 * @exception	ReflectiveOperationException
	 * 				It is produced because the class stored in the property has problems when is loaded.
	 * @exception	JMSException
	 * 				It is produced when we try to add the queue name to the message producer.
	 */
	public static void send (String queueName, Serializable object) throws NumberFormatException, ReflectiveOperationException, JMSException, NamingException {
		//We retrieve the properties.				
		Properties prop = QueueManager.loadParameters(queueName);
		// Failures inside this block are rethrown, so callers get an exception for a failed send,
		// as they do for errors from loadParameters, such as a NumberFormatException.
		try(MessageQueue messageQueue = getMessageQueue(prop);)
		{
			if ( messageQueue != null)
			{
				// Parameters must be set before sending, because they tell the queue which
				// destination and settings to use.
				messageQueue.setParameters(queueName, prop);
				messageQueue.send(object);
				logger.debug(QueueManager.class.getName() + "::send(); message was sent to queue: " + queueName);
			}
		}
		catch(Exception e)
		{
			throw e instanceof RuntimeException ? (RuntimeException) e : new RuntimeException(e);
		}
	}
	
	/**
	 * 
	 *Send a message to the specified queue with the given priority.<br>
	 *
	 * @param	queueName
	 * 			The name of the queue.
	 * @param	object
	 * 			The message to send to the queue.
	 * @param	priority
	 * 			The priority of the message.
	 * @return
	 * 			void
	 * @exception	NumberFormatException
	 * 				It is produced because the value of the properties has a not valid format for the declared type.
	 * 				This is produced at the loadParameters function.
	 * @exception	NamingException 
	 * @exception	ReflectiveOperationException
	 * 				It is produced because the class stored in the property has problems when is loaded.
	 * @exception	JMSException
	 * 				It is produced when we try to add the queue name to the message producer.
	 */
	public static void send (String queueName, Serializable object, int priority) throws NumberFormatException, ReflectiveOperationException, JMSException, NamingException {
		//We retrieve the properties.				
		Properties prop = QueueManager.loadParameters(queueName);
		// This behaves like the two-argument send, but passes the priority through. Errors inside
		// the block are rethrown.
		try(MessageQueue messageQueue = getMessageQueue(prop);)
		{
			if ( messageQueue != null)
			{
				messageQueue.setParameters(queueName, prop);
				messageQueue.send(object, priority);
				logger.debug(QueueManager.class.getName() + "::send(); message was sent to queue: " + queueName);
			}
		}
		catch(Exception e)
		{
			throw e instanceof RuntimeException ? (RuntimeException) e : new RuntimeException(e);
		}
	}

	
	/**
	 * 
	 *Send a message to the specified queue with the given priority.<br>
	 *If the send fail, this calls the send again.<br>
	 *The repetition number is explicited as parameter.<br>
	 *
	 * @param	queueName
	 * 			The name of the queue.
	 * @param	object
	 * 			The message to send to the queue.
	 * @param	priority
	 * 			The priority of the message.
	 * @param	times
	 * 			The number of time that we are going to try to send the message, we are going to call the send.
	 * @return
	 * 			void
	 * @exception	RuntimeException
	 * 				It is produced if all the calls producing exceptions.
	 */
	public static void send (String queueName, Serializable object, int priority, int times) throws RuntimeException{
		//See if there is any send to do.
		if ( times > 0)
		{
			// The loop stops at the first call that returns without throwing. If times is zero or
			// negative, nothing is sent and nothing is thrown.
			boolean save = false;
			 String exceptionString = null;
			//We loop to send the message, this will be repeated until the save be true or any times.
			for ( int i = 0; i < times && !save; i++)
			{
				// The three-argument send throws when loading the parameters or sending fails, so
				// this catch sees every failed attempt.
				try
				{
					//try to send the message.
					QueueManager.send(queueName, object, priority);
					//If nothing was wrong we set the save success.
					save = true;
				}
				//If there was a problem sending the message.
				catch(Exception e)
				{
					// The attempt counter starts at 0, so with times = 3 the log shows tries 0, 1
					// and 2.
					logger.error("Exception trying to send message, try "+i+" out of" +times);
					e.printStackTrace();
					// Only the message of the last failure is kept and rethrown. If that message
					// is null, the final check below throws nothing.
					exceptionString = e.getMessage();
				}
			}
			//If all was bad and there is any exception. 
			if ( !save && exceptionString != null)					
				throw new RuntimeException(exceptionString);				
		}
	}
	
	/**
	 * 
	 *Get a message from the specified queue.<br> 
	 *
	 * @param	queueName
	 * 			The name of the queue.
	 * @return
	 * 			The object read from the queue.
	 * @exception	NumberFormatException
	 * 				It is produced because the value of the properties has a not valid format for the declared type.
	 * 				This is produced at the loadParameters function.
	 * @exception	ReflectiveOperationException
	 * 				It is produced because the class stored in the property has problems when is loaded.
	 * @exception	JMSException
	 * 				It is produced when we try to add the queue name to the message producer.
	 */
	public static Object receive (String  queueName) throws NumberFormatException, ReflectiveOperationException, JMSException, NamingException {
		logger.debug(QueueManager.class.getName() + "::receive(); Queue Name: " + queueName);
		Object queueObject = null;
		//We retrieve the properties.				
		Properties prop = QueueManager.loadParameters(queueName);
		// The queue blocks here until a message arrives. A null return covers three cases: no
		// message, a message that is neither an ObjectMessage nor a TextMessage, or any exception,
		// which is printed and swallowed.
		try(MessageQueue messageQueue = getMessageQueue(prop);)
		{
			if ( messageQueue != null)
			{
				messageQueue.setParameters(queueName,prop);
				//We check if we have the message.
				Message message = messageQueue.receive();
				if ( message != null)
				{
					logger.debug(QueueManager.class.getName() + "::receive(): Received message with priority: " + message.getJMSPriority());
					// A TextMessage raises a RuntimeException that the catch below swallows, so
					// the caller still gets null.
					if ( message instanceof ObjectMessage)
						queueObject = ((ObjectMessage)message).getObject();
					else
						if ( message instanceof TextMessage)
							throw new RuntimeException("Message instance =  TextMessage");
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		// The object is taken out before the queue is closed, because the message body may not be
		// readable after close.
		return queueObject;
	}
	
	/**
	 *Get a message from the specified queue.<br>
	 *This fail if the timeout in milliseconds is reached.<br> 
	 *
	 * @param	queueName
	 * 			The name of the queue.
	 * @param	timeout
	 * 			The time in milliseconds to wait for a message that is sent to a queue.
	 * @return
	 * 			The object read from the queue.
	 * @exception	NumberFormatException
	 * 				It is produced because the value of the properties has a not valid format for the declared type.
	 * 				This is produced at the loadParameters function.
	 * @exception	ReflectiveOperationException
	 * 				It is produced because the class stored in the property has problems when is loaded.
	 * @exception	JMSException
	 * 				It is produced when we try to add the queue name to the message producer.
	 */
	public static Object receive (String  queueName, int timeout) throws NumberFormatException, ReflectiveOperationException, JMSException, NamingException {
		logger.debug(QueueManager.class.getName() + "::receive(); Queue Name: " + queueName);
		Object queueObject = null;
		//We retrieve the properties.				
		Properties prop = QueueManager.loadParameters(queueName);
		// This is the same flow as receive(String), but it waits at most timeout milliseconds. If
		// the wait ends with no message, the method returns null.
		try(MessageQueue messageQueue = getMessageQueue(prop);)
		{
			if ( messageQueue != null)
			{
				messageQueue.setParameters(queueName, prop);
				//We check if we have the message.
				Message message = messageQueue.receive(timeout);
				if ( message != null)
				{
					logger.debug(QueueManager.class.getName() + "::receive(): Received message with priority: " + message.getJMSPriority());
					if ( message instanceof ObjectMessage)
						queueObject = ((ObjectMessage)message).getObject();
					else
						if ( message instanceof TextMessage)
							throw new RuntimeException("Message instance =  TextMessage");
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}		
		return queueObject;
	}

	/**
	 * 
	 *This function loads from resource file the properties of a queue and caches them.<br>
	 *It is useful to avoid multiple resources file accesses at run time that can be very slow.<br>
	 *This function is private because is only used by the QueueManager Class.<br>
	 * 
	 * @param	queueName
	 * 			Name of the queue at the resources file.
	 * @return
	 * 			The queue properties of an specific queue.
	 * @exception	NumberFormatException
	 * 				It is produced because the value of the properties has a not valid format for the declared type.
	 * 				This is produced at the loadParameters function.
	 */
	private static Properties loadParameters(String queueName) throws NumberFormatException {
		// Loaded properties are cached per queue name for the life of the class. Edits to the
		// resource file made after the first load are not seen.
		Properties prop = null;
		//We get the information from it.
		Object info = queuesInformation.get(queueName);

		//If the property is not already loaded.
		if ( info == null)
		{
			// A queue with no matching keys still gets an empty Properties object, which is cached
			// and returned, not null.
			prop = new Properties();
			
			//And we register the resource manager.
			RM.register();
			// The resource manager is registered before any keys are read, and only when the cache
			// misses.
			logger.debug(QueueManager.class.getName() + "::loadParameters(); System Path: " + RM.getSystemPath());
			logger.debug(QueueManager.class.getName() + "::loadParameters(); Application Path: " + RM.getApplicationPath());
			
			//We are going to search all key in the properties file.
			for(String key : RM.getKeys(QUEUE_SETTINGS))
			{
				//We get the last position of the key steam
				int index = key.lastIndexOf(KEY_SEPARATOR);
				// Keys must look like messaging.{queue}.{type}.{parameter}. For example,
				// "messaging.Upload.int.timeout" gives type "int", basicKey "messaging.Upload" and
				// parameter "timeout". A key with fewer than two dots makes substring throw
				// StringIndexOutOfBoundsException and aborts the whole load.
				logger.debug(QueueManager.class.getName() + "::loadParameters(); key: " + key);

				//Here is the basic key
				String basicKey = key.substring(0,index);
				
				//Here we have the type of the property.
				String type = basicKey.substring(basicKey.lastIndexOf(KEY_SEPARATOR) + 1, basicKey.length());
				logger.debug(QueueManager.class.getName() + "::loadParameters(); type: " + type);

				//Here we get the basic key without the type part.
				basicKey = basicKey.substring(0, basicKey.lastIndexOf(KEY_SEPARATOR));
				// The match compares the full prefix, so a queue named "Upload" does not pick up
				// keys of "UploadQueue".
				logger.debug(QueueManager.class.getName() + "::loadParameters(); QueueManager.BASE_KEY + queue: " + BASE_KEY + queueName);
				
				//If the basic key matches with the searched. In the form  messaging.{queueName}
				if ( basicKey.equals(BASE_KEY + queueName))
				{
					String parameter = key.substring(index + 1, key.length());
					String value = RM.getString(QUEUE_SETTINGS, key);
					logger.debug(QueueManager.class.getName() + "::loadParameters(); parameter: " + parameter);
					logger.debug(QueueManager.class.getName() + "::loadParameters(); value: " + value);

					//We convert the parameter to its own type.
					Object v = QueueManager.valueConvertion(type, value);
					// If two keys differ only in type but share a parameter name, the one read
					// later overwrites the earlier value.
					prop.put(parameter, v);
				}
			}
		    
		    //We add the properties data to the hashtable.
		    queuesInformation.put(queueName, prop);
		}
		//If the property is already loaded.
		else
			prop = (Properties) info;
		// The cached instance itself is returned, so any change a caller makes to it affects every
		// later call for that queue.
		logger.debug(QueueManager.class.getName() + "::loadParameters(); Queue Properties (prop): " + prop);

		return prop;
	}

	/**
	 * 
	 *This function get a instance of the message queue service of jms classes.<br> 
	 *It always creates an ActiveMQ instance.<br> 
	 *
	 * @param	prop
	 * 			The queue properties.
	 * @return
	 * 			The message queue service.
	 * @exception	ReflectiveOperationException 
	 * 				It is produced because the class stored in the property has problems when is loaded.
	 */	
	private static MessageQueue getMessageQueue(Properties prop) throws ReflectiveOperationException
	{
		// The properties are not used to choose the implementation. Every call returns a new
		// ActiveMQ instance, and the caller closes it.
		return new ActiveMQ();
	}
	
	/**
	 * 
	 *This function convert a string into another value with his own type.<br>
	 *This works with String, Integer, int and Float types.<br> 
	 * 
	 * @param	type
	 * 			The name of the type of the parameter.
	 * 			Used to check the value of the type from the resources file.
	 * @param	value
	 * 			The string value that is going to be converted.
	 * @return
	 * 			The string convert to another type. 
	 * @exception	NumberFormatException
	 * 				It is produced because the value of the properties has a not valid format for the declared type.
	 * 				This is produced at the loadParameters function.
	 */
	private static Object valueConvertion(String type, String value) throws NumberFormatException{
		// Unknown type names, such as "Long", leave the value as its original String.
		Object v = value;
		
		//If the type is not a String.
		if ( !type.equals(STRING_TYPE))
		{
			// "int" and "Integer" both give an Integer, so "30" becomes 30. "Float" turns "1.5"
			// into 1.5f. A value that cannot be parsed throws NumberFormatException, which ends
			// loadParameters before anything is cached.
			if ( type.equals(INT_TYPE) || type.equals(INTEGER_TYPE))
				//We create an Integer object to convert the string to its correspond value.
				v = new Integer(value);
			else
				//If the type of the value is a float number.
				if ( type.equals(FLOAT_TYPE)) 
					v = new Float(value);
		}
		
		return v;
	}

}
