/*
 * Serializable description of an order for the asynchronous workers: the order id, plus the
 * application name and path that select resources and the database. It also holds a locale, a mail
 * template, parameter maps and the requested file format. classType names the entity class, and
 * OrderTaskWorker loads the class named classType plus "Manager" to process it.
 */
package se.c2.business.asynchronicservices.task;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Complete description of an order, with all the information needed to process it
 */
public class OrderTask extends Task implements Serializable {
	private static final long serialVersionUID = 3000256606369319702L;
	//BEWARE : fileFormat could have the following values
	public static final String PC_FORMAT = "PCFormat";
	public static final String MAC_FORMAT = "MACFormat";
	public static final String PC_MAC_FORMAT = "PCMACFormat";
	private static Logger logger = LoggerFactory.getLogger(OrderTask.class);
	
	protected Integer orderId;
	protected String applicationName;
	protected String applicationPath;
	protected Locale locale;
	/**
	 * Stays null until setParametersCollection is called, so getParametersCollection can return
	 * null.
	 */
	protected List<Map<String, String>> aParametersCollection = null;
	protected String template;
	//BEWARE : fileFormat could have the following values
	//PC_FORMAT || MAC_FORMAT || PC_MAC_FORMAT
	protected String fileFormat = "PCMACFormat";
	/**
	 * With this default, OrderTaskWorker.dispatch loads se.c2.business.order.OrderManager, which
	 * must subclass CompressManager and have a public no-argument constructor.
	 */
	protected String classType = "se.c2.business.order.Order";
	
	/*******************************************************
	 *  CONSTRUCTORS
	 *******************************************************/	
	public OrderTask() {
		super();
	}
	
	public OrderTask(Integer Id) {
		super();
		this.orderId = Id;
	}
	
	public OrderTask(Integer Id, String appPath, String AppName, Locale locale) {
		super();
		this.orderId = Id;
		this.applicationPath = appPath;
		this.applicationName = AppName;
		this.locale = locale;
	}
	
	/*******************************************************
	 * ATTRIBUTES
	 *******************************************************/
	public void setClassType(String type){
		this.classType = type;
	}
	
	public String getClassType(){
		return this.classType;
		
	}
	
	public void setOrderId(Integer id) {
		this.orderId = id;
	}
	
	public Integer getOrderId() {
		return orderId;
	}
	
	public String getApplicationPath() {
		return applicationPath;
	}
	
	public String getApplicationName() {
		return applicationName;
	}
	
	public void setApplicationName(String applicationName) {
		this.applicationName = applicationName;
	}
	
	public String getTemplate(){
		return template;	
	}
	
	public List<Map<String, String>> getParametersCollection() {
		return this.aParametersCollection;
	}
	
	public void setParametersCollection(List<Map<String, String>> v) {
		// Copies the entries into a new list sized to v, so later changes to the caller's list do
		// not reach the task. The maps themselves are shared, and v must not be null.
		aParametersCollection = new ArrayList<Map<String, String>> (v.size());
		aParametersCollection.addAll(v);
	}
	
	public void setApplicationPath(String c) {
		applicationPath = c;
	}
	
	public Locale getLocale() {
		return locale;
	}
	
	public void setLocale(Locale c) {
		locale = c;
	}
	
	public void setTemplate(String c) {
		template = c;
	}
	
	public void setFileFormat(String format) {
		this.fileFormat = format;
	}
	
	public String getFileFormat() {
		return this.fileFormat;
	}
	
	/*******************************************************
	 *  Implementation
	 *******************************************************/
	@Override
	public TaskWorker getWorker(Task t) {
		return new OrderTaskWorker(t);
	}
	
	/**
	 * Flattens a map into key><value>< pairs in the map's iteration order; for example, {a=1}
	 * becomes "a><1><". Keys or values containing "><" cannot be read back by stringToHashtable.
	 */
	protected static String hashtableToString(Map<String, String> hs) {
		
		String st = "";
		
		for(String key : hs.keySet()) {           
        	st += key;
        	st += "><";
        	st += hs.get(key);
        	st += "><";
        	
		}		
		
		return st;
	}
	
	/**
	 * Reverses hashtableToString. Tracing "a><1><b><2><": key "a" ends at index 1 and from jumps
	 * to 3, value "1" ends at 4 and from moves to 6, and the second pair leaves from at 12, the
	 * length, giving {a=1, b=2}. An empty string gives an empty map.
	 */
	protected static Map<String, String> stringToHashtable(String st){
		
		int from = 0;
		int to;

		   Map<String, String> ht = new HashMap<String, String>();
		   
		   while(from < st.length())
		      {
		         // Every key and value must be followed by the separator; otherwise indexOf
		         // returns -1 and substring throws.
		         to = st.indexOf("><", from);
		         String key = st.substring(from, to);
		         from = to + 2;
		         to = st.indexOf("><", from);
		         ht.put(key, st.substring(from, to));
		         from = to + 2;
		      }
		   
		   logger.debug("stringToHashtabl returns :" + ht.toString());
		   
		   return ht;
	}
}
