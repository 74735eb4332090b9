/*
 * Maps a self-identified user's profile to the [SelfIdentifiedUser] table by building
 * parameterised SQL as StatementBundle objects, without running it. save produces the INSERT,
 * retrieve(Map) picks one lookup from the keys it is given, and setRowSet copies a fetched row
 * back into the fields. The INSERT leaves out id, so after save the id is only learned by a later
 * retrieve whose row goes through setRowSet. Only save and retrieve(Map) build statements; the
 * other PersistentObject methods return null.
 */
package se.c2.business.entity.user.selfidentifieduser;

import java.io.Serializable;
import java.util.Map;

import se.c2.business.util.CMDate;
import se.c2.data.access.PersistentObject;
import se.c2.data.access.RowSet;
import se.c2.data.access.StatementBundle;

public class SelfIdentifiedUser implements PersistentObject , Serializable {
    /**
     * Same text as the first key retrieve(Map) checks; this class does not read the constant
     * itself.
     */
    public static final String SELF_IDENTIFIED_USER_ID = "id";
    private String id;
    private String login;
    private String name;
    private String company;
    private String phone;
    private String email;
    /**
     * Creation time, left null by the constructor; save needs it set because it calls
     * getJavaSqlDate on it.
     */
    private CMDate date;

    /**
     * String fields start as "" rather than null, so the getters of a fresh object return "".
     */
    public SelfIdentifiedUser() {
        id = "";
	    login = "";
	    name = "";
	    company = "";
	    phone = "";
	    email = "";
	}
	public String getId() {
	    return id;
	}
	public void setId(String id) {
	    this.id = id;
	}
	public String getLogin() {
	    return login;
	}
	public void setLogin(String login) {
	    this.login = login;
	}
	public String getName() {
	    return name;
	}
	public void setName(String name) {
	    this.name = name;
	}
	public String getCompany() {
	    return company;
	}
	public void setCompany(String company) {
	    this.company = company;
	}
	public String getPhone() {
	    return phone;
	}
	public void setPhone(String phone) {
	    this.phone = phone;
	}
	public String getEmail() {
	    return email;
	}
	public void setEmail(String email) {
	    this.email = email;
	}
	public CMDate getDate() {
	    return date;
	}
	public void setDate(CMDate date) {
	    this.date = date;
	}
	@Override
	public StatementBundle retrieve(Map parameters) {
        // Keys are tried in the order id, login, email, createDate, and only the first present one
        // is used. For example, a map holding login and email queries by login alone. A map with
        // none of these keys returns null, and a null map throws NullPointerException.
        StatementBundle result=null;
		Object id = parameters.get("id");
	    Object login = parameters.get("login");
	    Object email = parameters.get("email");
	    Object date = parameters.get("createDate") ;
	    if (id != null){
	    	result = new StatementBundle( " SELECT * FROM [SelfIdentifiedUser] " +
	    			" WHERE id=?");
	    	result.addValue(id);
	    }else if (login != null){
	    	result = new StatementBundle( " SELECT * FROM [SelfIdentifiedUser] "+
	    			" WHERE login=?");
	    	result.addValue(login);
	    }else if (email != null){
	    	result = new StatementBundle( " SELECT * FROM [SelfIdentifiedUser] "+
	    			" WHERE email=?");
	    	result.addValue(email);
	    }else if (date != null){
	    	result = new StatementBundle( " SELECT * FROM [SelfIdentifiedUser] "+
	    			" WHERE createDate=? AND login=? AND email=?");
	    	// The value under "createDate" must be a CMDate, or the cast throws
	    	// ClassCastException. This user's own values narrow it, so another user created at
	    	// the same time is not found.
	    	result.addValue(((CMDate)date).getJavaSqlDate());
	    	result.addValue(getLogin());
	    	result.addValue(getEmail());
	    }
		return result;
	}
	@Override
	public StatementBundle save() {
	      // The column order here must match the addValue order below; id is not written, so the
	      // table supplies it.
	      StatementBundle result = new StatementBundle( " INSERT INTO [SelfIdentifiedUser] "+
	    		  " (login,name,company,phone,email,createDate) " +
	    		  		" VALUES(?,?,?,?,?,?); " );
	      result.addValue(login);
	      result.addValue(name);
	      result.addValue(company);
	      result.addValue(phone);
	      result.addValue(email);
	      // Throws NullPointerException if setDate was never called.
	      result.addValue(date.getJavaSqlDate());
	    return result;
	}
	@Override
	public void setRowSet(RowSet rowset) {
		// A null or empty row leaves every field as it was.
		if (rowset == null || rowset.isEmpty()){
			return ;
		}	
		Object id = rowset.getElement("id");
		Object login = rowset.getElement("login");
		Object name = rowset.getElement("name");
		Object company = rowset.getElement("company");
		Object phone = rowset.getElement("phone");
		Object email = rowset.getElement("email");
		Object date = rowset.getElement("createDate");
    
		// A missing string column becomes "" and a present one is trimmed.
		if(id != null){
		    this.id = ((String)id).trim();
		}else{ 
		    this.id = "";
		}
		    
		if(login != null){
		    this.login = ((String)login).trim();
		}else{ 
		    this.login = "";
		}
		    
		if(name != null ){
		    this.name = ((String)name).trim();
		}else{ 
		    this.name = "";
		}
		    
		if(company != null ){
		    this.company = ((String)company).trim();
		}else{ 
		    this.company = "";
		}
		    
		if(phone != null ){
		    this.phone = ((String)phone).trim();
		}else{ 
		    this.phone = "";
		}
		    
		if(email != null ){
		    this.email = ((String)email).trim();
		}else{ 
		    this.email = "";
		}		    
		
		// createDate is expected as a Long of milliseconds, and any other type throws
		// ClassCastException; a missing value clears date to null.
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
	public StatementBundle retrieve() {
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
