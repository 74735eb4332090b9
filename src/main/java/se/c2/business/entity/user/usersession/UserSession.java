/*
 * Represents one login session row in [UserSession], linking a regular user or a self-identified
 * user to a login time. Like SelfIdentifiedUser, it only builds StatementBundle SQL: save inserts
 * the row, the retrieve methods select it, and setRowSet loads the result. The INSERT leaves out
 * id, so a saved session learns it through retrieve(Map) with loginTime, which matches on this
 * object's own users. The delete, update and save(Map) methods return null.
 */
package se.c2.business.entity.user.usersession;

import java.io.Serializable;
import java.util.Map;

import se.c2.business.util.CMDate;
import se.c2.data.access.PersistentObject;
import se.c2.data.access.RowSet;
import se.c2.data.access.StatementBundle;

public class UserSession implements PersistentObject , Serializable {
    private String id;
    private String regularUser;
    private String selfIdentifiedUser;
    /**
     * Null until setDate is called; save requires it.
     */
    private CMDate date;

    /**
     * Both user fields start as "" rather than null, so the loginTime lookup binds "" for
     * whichever user is unset.
     */
    public UserSession() {
        id = "";
        regularUser = "";
        selfIdentifiedUser = "";
	}
	public String getId() {
	    return id;
	}
	public void setId(String id) {
	    this.id = id;
	}
	public String getRegularUser() {
	    return regularUser;
	}
	public void setRegularUser(String regularUser) {
	    this.regularUser = regularUser;
	}
	public String getSelfIdentifiedUser() {
	    return selfIdentifiedUser;
	}
	public void setSelfIdentifiedUser(String selfIdentifiedUser) {
	    this.selfIdentifiedUser = selfIdentifiedUser;
	}
	public CMDate getDate() {
	    return date;
	}
	public void setDate(CMDate date) {
	    this.date = date;
	}

	@Override
	public StatementBundle retrieve() {
        StatementBundle result = new StatementBundle( " SELECT * FROM [UserSession] " +
                " WHERE id = ? " );
        result.addValue(id);
		return result;
	}
	@Override
	public StatementBundle retrieve(Map parameters) {
        // Keys are tried in the order id, regularUser, selfIdentifiedUser, loginTime, and only the
        // first present one is used. With none present, the result is null.
        StatementBundle result=null;
		Object id =  parameters.get("id");
	    Object reg = parameters.get("regularUser");
	   Object self = parameters.get("selfIdentifiedUser");
	   Object date = parameters.get("loginTime");
	    if (id != null){
	    	result = new StatementBundle( " SELECT * FROM [UserSession] "+
	    			" WHERE id=?");
	    	result.addValue(id);
	    }else if (reg != null){
	    	result = new StatementBundle( " SELECT * FROM [UserSession] "+
	    			" WHERE regularUser=?");
	    	result.addValue(reg);
	    }else if (self != null){
	    	result = new StatementBundle( " SELECT * FROM [UserSession] "+
	    			" WHERE selfIdentifiedUser=?");
	    	result.addValue(self);
	    }else if (date != null){
	    	result = new StatementBundle( " SELECT * FROM [UserSession] "+
	    			" WHERE loginTime=? AND regularUser=? AND selfIdentifiedUser=?");
	    	// The lookup passes a timestamp while save stores getJavaSqlDate, so a lookup by
	    	// loginTime only matches if the column keeps the same precision. The users of this
	    	// session narrow it, so another user's session at the same time is not found.
	    	result.addValue(((CMDate)date).getTimestamp());
	    	result.addValue(getRegularUser());
	    	result.addValue(getSelfIdentifiedUser());
	    }
		return result;
	}
	@Override
	public StatementBundle save() {
	     // id is omitted so the table supplies it; the values follow the column order regularUser,
	     // selfIdentifiedUser, loginTime.
	     StatementBundle  result = new StatementBundle( " INSERT INTO [UserSession]"+
	    		 " (regularUser,selfIdentifiedUser,loginTime) " +
	    		 " VALUES (?,?,?); ");

	       result.addValue(regularUser);
	       result.addValue(selfIdentifiedUser);
	       // Throws NullPointerException when no date was set.
	       result.addValue(date.getJavaSqlDate());
	   
		return result;
	}
	@Override
	public void setRowSet(RowSet rowset) {
		if (rowset == null || rowset.isEmpty()){
			return ;
		}	
		Object id = rowset.getElement("id");
		Object reg = rowset.getElement("regularUser");
		Object self = rowset.getElement("selfIdentifiedUser");
		Object date = rowset.getElement("loginTime");
		// A Long in a "date" column sets date first, but the loginTime step below always
		// overwrites it. For example, a row with date 1000 and no loginTime ends with date null.
		if(rowset.getElement("date")!= null && rowset.getElement("date")!= "" ){
			Object oDate = rowset.getElement("date");
			Long lDate = (Long)oDate ;
		    this.setDate(new CMDate(lDate.longValue()));
		}
		// Missing id and user columns become "", and present ones are trimmed.
		if(id != null){
		    this.id = ((String)id).trim();
		}else{ 
		    this.id = "";
		}
		    
		if(reg != null){
		    this.regularUser = ((String)reg).trim();
		}else{ 
		    this.regularUser = "";
		}
		    
		if(self != null ){
		    this.selfIdentifiedUser = ((String)self).trim();
		}else{ 
		    this.selfIdentifiedUser = "";
		}
		
		// loginTime must arrive as a Long of milliseconds, or the cast throws ClassCastException.
		if(date != null ){
			Long lDate = (Long)date ;
		    this.setDate(new CMDate(lDate.longValue()));
		}else{ 
		    this.setDate(null);
		}
		}
	@Override
	public StatementBundle save(Map parameters) {
		return null;
	}
	
	@Override
	public StatementBundle delete() {
		return null;
	}
	@Override
	public StatementBundle delete(Map parameters) {
		return null;
	}
	@Override
	public StatementBundle update() {
		return null;
	}
	@Override
	public StatementBundle update(Map parameters) {
		return null;
	}
}
