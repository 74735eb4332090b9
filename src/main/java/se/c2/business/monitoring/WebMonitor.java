package se.c2.business.monitoring;

import java.sql.Date;
import java.util.Map;

import se.c2.business.util.IdentifierRegistry;
import se.c2.data.access.PersistentObject;
import se.c2.data.access.StatementBundle;
import se.c2.monitoring.BasicMonitor;

/**
 * This class represent information that can be related with a web page requests.
 * 
 */
public class WebMonitor extends BasicMonitor implements PersistentObject
{
	private static final String STATISTICS = "[Statistics]";
	private static final String DATE = "[date]";
	private static final String CLIENT = "client";
	private static final String LOGIN = "login";
	private static final String SESSION_ID = "sessionId";
	private static final String USER_IP = "userIP";
	private static final String USER_AGENT = "userAgent";
	private static final String ACTION_NAME = "actionName";
	private static final String ACTION_TIME = "actionTime";
	private static final String JSP_NAME = "jspName";
	private static final String JSP_TIME = "jspTime";
	/**
	 * The column order here must match the order of the addValue calls in save(): eleven columns
	 * for eleven placeholders.
	 */
	private static final String ALL_FIELDS = "[key]," + DATE + "," + CLIENT + "," + LOGIN + "," + 
	 SESSION_ID + "," + USER_IP + "," + USER_AGENT + "," + ACTION_NAME  + "," + ACTION_TIME + "," + 
													JSP_NAME + "," + JSP_TIME;
	private String clientName;
	private String userName;
	private String actionName;
	private String jspName;
	private String userIP;
	private String userAgent;
	private long   actionStart;
	private long   jspStart;	
	private long   end;
	private Date          date;
	private String sessionId;
	
	
	
	/**
	 * 
	 * WebMonitor constructor
	 * 
	 */
	public WebMonitor()
	{
		//We set Zero because they would have been updated later.
		this.actionStart = 0;
		this.jspStart = 0;		
		this.end = 0;
		this.sessionId = "";
		// The date is taken from actionStart, so the start time is set before it.
		this.setActionStartTime(System.currentTimeMillis());
		this.date = new Date(actionStart);
		//Set a new key;
		this.key = this.getUniqueKey();
	}	

	/**
	 * 
	 * WebMonitor constructor with the clients default
	 * 
	 * @param client Client's name
	 */
	public WebMonitor( String client )
	{
		//We set Zero because they would have been updated later.
		this.actionStart = 0;
		this.jspStart = 0;		
		this.end = 0;
		this.sessionId = "";
		this.setActionStartTime(System.currentTimeMillis());
		// The client argument is used only to pick the key overload. It does not set clientName.
		this.date = new Date(actionStart);
		//Set a new key;
		this.key = this.getUniqueKey(client);
	}
	
	

	/**
	 * 
	 * WebMonitor constructor with the clients default
	 * 
	 * @param actionStartTime Start time for the action
	 * 
	 */
	public WebMonitor( long actionStartTime )
	{
		//We set Zero because they would have been updated later.
		this.actionStart = 0;
		this.jspStart = 0;		
		this.end = 0;
		this.sessionId = "";
		this.setActionStartTime(actionStartTime);
		// Both date and actionStart come from the same argument, so they always agree.
		this.date = new Date(actionStartTime);
		//Set a new key;
		this.key = this.getUniqueKey();
	}	
	


	/**
	 * 
	 * WebMonitor constructor with the clients default
	 * 
	 * @param actionStartTime Start time for the action
	 * @param client Client's name
	 * 
	 */
	public WebMonitor( long actionStartTime, String client )
	{
		//We set Zero because they would have been updated later.
		this.actionStart = actionStartTime;
		this.jspStart = 0;		
		this.end = 0;
		this.sessionId = "";
		this.date = new Date(actionStartTime);
		//Set a new key;
		this.key = this.getUniqueKey(client);
	}	
	
	
	
	/**
	 * 
	 * @param name WebMonitor Client Name
	 */
	public void setClientName( String name )
	{
		this.clientName = name;
	}
	
	
	
	/**
	 * 
	 * @return WebMonitor Client Name
	 */
	public String getClientName()
	{
		return this.clientName;
	}
	
	
	
	/**
	 * 
	 * @param name WebMonitor User Name
	 */
	public void setUserName( String name )
	{
		this.userName = name;
	}
	
	
	
	/**
	 * 
	 * @return WebMonitor User Name
	 */
	public String getUserName()
	{
		return this.userName;
	}	
	
	
	
	/**
	 * 
	 * @param name WebMonitor Action Name
	 */
	public void setActionName( String name )
	{
		this.actionName = name;
	}
	
	
	
	/**
	 * 
	 * @return WebMonitor Action Name
	 */
	public String getActionName()
	{
		return this.actionName;
	}
	
	
	
	/**
	 * 
	 * @param name  WebMoniotor JSP Name
	 */
	public void setJspName( String name )
	{
		this.jspName = name;
	}
	
	
	
	/**
	 * 
	 * @return WebMoniotor JSP Name
	 */
	public String getJspName()
	{
		return this.jspName;
	}	
	
	
	/**
	 * 
	 * @param time Start time in milliseconds
	 */
	public void setActionStartTime( long time )
	{
		this.actionStart = time;
	}	
	
	
	
	/**
	 * 
	 * @return Start time in milliseconds
	 */
	public long getActionStartTime()
	{
		return this.actionStart;
	}	
	
	
	
	/**
	 * 
	 * @param time JSP Start time in milliseconds
	 */
	public void setJspStartTime( long time )
	{
		this.jspStart = time;
	}	
	
	
	
	/**
	 * 
	 * @return JSP Start time in milliseconds
	 */
	public long getJspStartTime()
	{
		return this.jspStart;
	}	
	

	
	/**
	 * 
	 * @param time End time in milliseconds
	 */
	public void setEndTime( long time )
	{
		this.end = time;
	}	
	
	
	
	/**
	 * 
	 * @return End time in milliseconds
	 */
	public long getEndTime()
	{
		return this.end;
	}
	

	
	/**
	 * 
	 * @param date Date
	 */
	public void setDate( Date date )
	{
		this.date = date;
	}	
	
	
	
	/**
	 * 
	 * @return Date
	 */
	public Date getDate()
	{
		return this.date;
	}	
	

	
	/**
	 * 
	 * @param id Session id
	 */
	public void setSessionId( String id )
	{
		this.sessionId = id;
	}	
	
	
	
	/**
	 * 
	 * @return Session id
	 */
	public String getSessionId()
	{
		return this.sessionId;
	}
	

	
	/**
	 * 
	 * @param ip User IP
	 */
	public void setUserIP( String ip )
	{
		this.userIP = ip;
	}	
	
	
	
	/**
	 * 
	 * @return User IP 
	 */
	public String getUserIP()
	{
		return this.userIP;
	}
	
	
	
	/**
	 * 
	 * @param userAgent User Agent
	 */
	public void setUserAgent( String userAgent )
	{
		this.userAgent = userAgent;
	}
	
	
	
	/**
	 * 
	 * @return User Agent 
	 */
	public String getUserAgent()
	{
		return this.userAgent;
	}
	
	
	
	/**
	 * 
	 * @return Unique identifier
	 */
	private int getUniqueKey(  )
	{
		// The key is drawn from the "statisticsIdRoot" sequence, so each new monitor gets the next
		// number in it.
		return IdentifierRegistry.getNextIdentificator( "statisticsIdRoot" );
	}
	
	
	
	/**
	 * 
	 * @param client Client's name
	 * @return Unique identifier
	 */
	private int getUniqueKey( String client )
	{
		// The client value is not passed on, so this draws from the same sequence as the overload
		// with no arguments.
		return IdentifierRegistry.getNextIdentificator( "statisticsIdRoot" );
	}	


	@Override
	public StatementBundle save()
	{
		StatementBundle query = new StatementBundle( "INSERT INTO "+STATISTICS+" ( "+ ALL_FIELDS + " ) VALUES (?,?,?,?,?,?,?,?,?,?,?)" );
		query.addValue( key );
		query.addValue( date );
		query.addValue( clientName );
		query.addValue( userName );
		query.addValue( sessionId );
		query.addValue( userIP );
		query.addValue( userAgent );
		query.addValue( actionName );
		// The action time is jspStart - actionStart. With a start of 1000, a JSP start of 1250 and
		// an end of 1400, this stores 250. If setJspStartTime was never called, jspStart is 0 and
		// the stored value is negative.
		query.addValue( this.getJspStartTime() - this.getActionStartTime() );
		query.addValue( jspName );
		// The JSP time is end - jspStart. Using the numbers above, that is 1400 - 1250 = 150. If
		// the end time is left at 0, the result is negative.
		query.addValue( this.getEndTime() - this.getJspStartTime() );
		return query;
	}	
	
	
	
	@Override
	public StatementBundle save(Map parameters)
	{
		// Only save() builds SQL. Every other persistence operation returns null.
		return null;
	}

	
	
	@Override
	public StatementBundle retrieve()
	{
		return null;
	}
	

	
	@Override
	public StatementBundle retrieve(Map parameters)
	{
		return null;
	}
	

	
	@Override
	public StatementBundle delete()
	{
		return null;
	}
	

	
	@Override
	public StatementBundle delete(Map parameters)
	{
		return null;
	}
	

	
	@Override
	public StatementBundle update()
	{
		return null;
	}
	

	
	@Override
	public StatementBundle update(Map parameters)
	{
		return null;
	}
}
