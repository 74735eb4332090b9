/*
 * Creates and finds UserSession rows through the context's Broker. A session is saved first and
 * then read back by loginTime to learn its generated id. SQLException is printed and swallowed, so
 * failures surface as "" or null.
 */
package se.c2.business.entity.user.usersession;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import se.c2.AirportContext;
import se.c2.business.entity.user.Session;
import se.c2.business.util.CMDate;
import se.c2.data.access.Broker;
import se.c2.util.resources.RM;

public class UserSessionManager {
	protected Broker broker = null;

	/**
	 * Returns the generated id, or "" on failure; the row is found again by loginTime and the
	 * session's users.
	 */
	public String createUserSession(UserSession session){

		boolean result = false;
		String sessionID ="";	
		try {
			result = AirportContext.context().getBroker().saveObject(session,null);
		} catch (SQLException e) {
			e.printStackTrace();			
		}
		
		if(result) {
			Map<String, CMDate> params = new HashMap<String, CMDate>();
			params.put("loginTime",session.getDate());
			sessionID = retrieveUserSessionID(session,params);
			return sessionID;			
		}
		return "";
	}
	/**
	 * Returns the passed session filled from the matching row, or null when no row matched or the
	 * query failed.
	 */
	public UserSession retrieveUserSession(UserSession session,Map<String, String> params) {

		int result = 0;
		
		try {

			result = AirportContext.context().getBroker().retrieveObject(session,params);
		} catch (SQLException e) {
			e.printStackTrace();			
		}	
		
		if(result != 0) {	
			return session;			
		}
		return null;		
	}
	/**
	 * Runs the loginTime branch of UserSession.retrieve(Map), so the session's users must equal
	 * those that were saved.
	 */
	private String retrieveUserSessionID(UserSession session, Map<String, CMDate> params) {

		int result = 0;
		try {
			result = AirportContext.context().getBroker().retrieveObject(session,params);
		} catch (SQLException e) {
			e.printStackTrace();			
		}	
		
		if(result != 0) {	
			return session.getId();			
		}
		return "";		
	}

	/**
	 * Creates a user session for the given user and stores its id in the current session.
	 *
	 * @param userName String
	 */
	public static void createUserSession(String userName) {

		UserSession userSession = new UserSession();
		userSession.setRegularUser(userName);
		userSession.setSelfIdentifiedUser("");
		userSession.setDate(new CMDate(System.currentTimeMillis()));
		// Goes through the context's manager rather than this instance. An id of "" from a failed
		// save is still stored on the current Session.
		String id = AirportContext.context().getUserSessionManager().createUserSession(userSession);
		((Session)RM.get("session")).setUserSessionID(id);
	}
}
