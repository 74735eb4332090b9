package se.c2.util.resources;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import se.c2.business.entity.user.Session;

public class SessionKeeper
{

	/**
	 * A synchronized HashMap keyed by session id. Adding a session with the same id replaces the earlier
	 * one.
	 */
	private static final Map<String, Session> sessions = Collections.synchronizedMap( new HashMap<>() );

	public static void addSession( Session s )
	{
		sessions.put( s.getSessionId(), s );
	}

	public static void removeSession( String sessionId )
	{
		// Threads bound to the session are detached before the session is dropped from this map.
		RM.removeSession( sessionId );
		sessions.remove( sessionId );
	}

	public static Session getSession( String sessionId )
	{
		return sessions.get( sessionId );
	}

	public static int getNumberOfSessions()
	{
		return sessions.size();
	}

	// Private constructor suppresses default public constructor
	private SessionKeeper()
	{
	}
}
