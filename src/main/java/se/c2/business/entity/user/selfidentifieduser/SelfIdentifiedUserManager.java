/*
 * Saves and looks up self-identified users through the context's Broker, printing and swallowing
 * SQLException so callers see "" or null instead.
 */
package se.c2.business.entity.user.selfidentifieduser;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import se.c2.AirportContext;
import se.c2.business.util.CMDate;
import se.c2.data.access.Broker;

public class SelfIdentifiedUserManager {

	protected Broker broker = null;
		
	public SelfIdentifiedUserManager() {
		
	}
	
	/**
	 * Returns the generated id, or "" when the save fails. The row is read back through the
	 * createDate branch of SelfIdentifiedUser.retrieve(Map), so the user's date, login and email
	 * must match what was stored.
	 */
	public String createSelfIdentifiedUser(SelfIdentifiedUser user){

		boolean result = false;
		String userId ="";	
		try {
			result = AirportContext.context().getBroker().saveObject(user,null);
		} catch (SQLException e) {
			e.printStackTrace();			
		}
		
		if(result) {
			// The new row is found again by its createDate and the user's own values.
			Map<String, CMDate> params = new HashMap<String, CMDate>();
			params.put("createDate",user.getDate());
			userId = retrieveUserID(user,params);
			return userId;			
		}
		return "";
	}

	
	private String retrieveUserID(SelfIdentifiedUser user, Map<String, CMDate> params) {

		int result = 0;
		try {
			result = AirportContext.context().getBroker().retrieveObject(user,params);
		} catch (SQLException e) {
			e.printStackTrace();			
		}	
		
		// A zero count, including the one left after a caught SQLException, means no row was
		// found.
		if(result != 0) {	
			return user.getId();			
		}
		return "";		
	}
	/**
	 * Fills and returns the same user object when a row matches, else returns null.
	 */
	public SelfIdentifiedUser retrieveUser(SelfIdentifiedUser user,Map<String, String> params) {

		int result = 0;
		
		try {

			result = AirportContext.context().getBroker().retrieveObject(user,params);
		} catch (SQLException e) {
			e.printStackTrace();			
		}	
		
		if(result != 0) {	
			return user;			
		}
		return null;		
	}
}
