package se.c2.business.entity.distributionlists;

import java.util.Map;

import se.c2.AirportContext;
import se.c2.business.entity.user.User;
import se.c2.data.access.PersistentObject;
import se.c2.data.access.RowSet;
import se.c2.data.access.StatementBundle;

/**
 * Represents one member of a news distribution list within an airport
 */

public class DistributionListMember
	implements PersistentObject, Comparable
{
	/**
	 * memberType 1 means the member is a system user known by login; any other value means an
	 * outside recipient with a name and an email.
	 */
	private int listId;
	private int memberType;
	private String memberLogin;
	private String memberName;
	private String memberEmail;
	
	//getters
	public int getDistributionListId()
	{
		return listId;
	}
	
	public int getMemberType()
	{
		return memberType;
	}
	
	public String getMemberLogin()
	{
		return memberLogin;
	}
	
	public String getMemberName()
	{
		return memberName;
	}

	public String getMemberEmail()
	{
		return memberEmail;
	}
			
	//setters
	public void setDistributionListId(int tid)
	{
		listId = tid;
	}
	
	public void setMemberType(int type)
	{
		memberType = type;
	}
	public void setMemberLogin(String login)
	{
		memberLogin = login;
	}
	
	public void setMemberName(String name)
	{
		memberName = name;
	}
		
	public void setMemberEmail(String email)
	{
		memberEmail = email;
	}
	/**
    *  method to retrieve the user's full name
    *  most system members do not have a memberName, 
    *  so it is looked up through the user manager.
    */


	public String getUserFullName()
   {
		// Asks the user manager on every call; members who are not system users usually have an
		// empty login and get "" back.
		User user = AirportContext.context().getUserManager().getUser(memberLogin);
		return (user != null) ? user.getName():"";
   }


	/**
	 * Method required by the PersistentObject interface.
    *
	 * Saves a new distribution list member in the database.
	 * @return a StatementBundle consisting of a Query and a collection of parameters
	 */
		
	public StatementBundle save()
	{
		//Prepare the query and values		
		StatementBundle stmt = new StatementBundle();
		String result = "INSERT INTO [DistributionListIndex] (";
		String values = ") VALUES (";
		
		result += "listId,";
		values += "?,";
		// Same order rule as the list insert: each column text, its "?" and its addValue must move
		// together.
		stmt.addValue(listId);

		result += "systemUser,";
		values += "?,";
		stmt.addValue(memberType);
        		
		result += "Login,";
		values += "?,";
		stmt.addValue(memberLogin);
		
		result += "userName,";
		values += "?,";	
		stmt.addValue(memberName);
		
		result += "userEmail";
		values += "?"; 
		stmt.addValue(memberEmail);	
					
		result += values + ")";

		stmt.appendSql(result);		
        
		System.out.println("DistributionListMember save query: " + stmt.getSQL());
		return stmt;
	}
	
	/**
	 * Method required by the PersistentObject interface.
    *
	 * Saves a new distribution list member in the database.
	 * @return a StatementBundle consisting of a Query and a collection of parameters
	 */

	public StatementBundle save(Map parameters)
	{
		// Builds the same statement as save(); the parameters map is never read.
		StatementBundle stmt = new StatementBundle();
		String result = "INSERT INTO [DistributionListIndex] (";
		String values = ") VALUES (";
		
		result += "listId,";
		values += "?,";
		stmt.addValue(listId);
		
		result += "systemUser,";
		values += "?,";
		stmt.addValue(memberType);
        		
		result += "Login,";
		values += "?,";
		stmt.addValue(memberLogin);

		result += "userName,";
		values += "?,";	
		stmt.addValue(memberName);
		
		result += "userEmail";
		values += "?"; 
		stmt.addValue(memberEmail);	
					
		result += values + ")";

		stmt.appendSql(result);
		
		System.out.println("DistributionListMember save query: " + stmt.getSQL());
		return stmt;
	}		

	/**
	 * Method required by the PersistentObject interface.
    *
	 * Retrieves the members of this object's distribution list.
	 * @return a StatementBundle consisting of a Query and a collection of parameters
	 */
		
	public StatementBundle retrieve()
	{
		StatementBundle stmt = new StatementBundle();		
		stmt.appendSql("SELECT listId,systemUser,Login,userName,userEmail");
		stmt.appendSql(" FROM DistributionListIndex P ");
		stmt.appendSql(" WHERE P.listId=?");
		stmt.addValue(listId);				
				
		return stmt;
	}
	
	
	/**
	 * Method required by the PersistentObject interface.
    *
	 *  Retrieves DistributionListMembers from the database, filtered on topicPage when a "page" parameter is given.
	 * @return a StatementBundle consisting of a Query and a collection of parameters
	 */		
	
	public StatementBundle retrieve(Map parameters)
	{
		StatementBundle stmt = new StatementBundle();
		if(parameters != null)
		{			
			stmt.appendSql("SELECT listId,systemUser,Login,userName,userEmail");
			stmt.appendSql(" FROM DistributionListIndex P ");
			// The "page" key filters on topicPage, and neither is selected or kept by this class.
			String ID = (String)parameters.get("page");			
			if(ID!=null)
			{				
				stmt.appendSql(" WHERE P.topicPage=?");
				stmt.addValue(ID);
			}
		}
		else
		{
			stmt = retrieve();
		}					
				
		return stmt;
	}
	
	/**
	 * Method required by the PersistentObject interface.
    *
	 * Updates a DistributionListMember in the database based on its list ID.
	 * @return a StatementBundle consisting of a Query and a collection of parameters
	 */
	
	public StatementBundle update()
	{
		StatementBundle stmt = new StatementBundle();		
		stmt.appendSql("UPDATE DistributionListIndex SET ");
		stmt.appendSql("systemUser=?,");
		stmt.addValue(memberType);
		stmt.appendSql("Login=?,");
		stmt.addValue(memberLogin);
		stmt.appendSql("userName=?,");
		stmt.addValue(memberName);
		stmt.appendSql("userEmail=?");
		stmt.addValue(memberEmail);			
		stmt.appendSql(" WHERE ");		
		stmt.appendSql("listId=? ");
		// The WHERE clause matches on listId and the member's login (system users) or email
		// (outside recipients), so only this member is changed.
		stmt.addValue(listId);	
		if(memberType == 1)
		{
			stmt.appendSql("AND Login=? ");
			stmt.addValue(memberLogin);
		}
		else
		{
			stmt.appendSql("AND userEmail=? ");
			stmt.addValue(memberEmail);
		}
		return stmt;
	}
	
	/**
	 * Method required by the PersistentObject interface.
    *
	 * Not used in this class.
	 * @return
	 */

	public StatementBundle update(Map parameters)
	{
		return null;
	}

	/**
    * Deletes the distributionListMembers of a list from the database when the parameter is the ID
    * @param parameters >Map< [0] = ID
    * @return
    */

	public StatementBundle delete(Map parameters)
	{
		StatementBundle stmt = new StatementBundle();
		String ID = null;
		if(parameters != null)
		{
			ID = (String)parameters.get("ID");		
		}
		if(ID!=null)
		{
			stmt.appendSql("DELETE FROM DistributionListIndex WHERE listId=?");
			stmt.addValue(ID);
			
		}
		System.out.println("distributionListMember delete" + stmt.getSQL());
		return stmt;
	}
	
/**
	 * Method required by the PersistentObject interface.
    *
	 * Not used in this class.
	 * @return
	 */
	
 	public StatementBundle delete(){return null;}
	
	
	/**
	 * Method required by the PersistentObject interface.
    *
	 * Sets the values of this object from a row of a database query
	 * @param rowset RowSet from the database result
	 */

	public void setRowSet(RowSet rowset)
	{		
		if(rowset != null)
   	{
		   //the values are retrieved and set
			listId = rowset.getTypedElement(java.lang.Integer.class, "listId").intValue();
         // systemUser is read as text and parsed, so a non-numeric value throws a
         // NumberFormatException here.
         String mbType = rowset.getTypedElement(java.lang.String.class, "systemUser");            
			memberLogin = rowset.getTypedElement(java.lang.String.class, "Login");
			memberName = rowset.getTypedElement(java.lang.String.class, "userName");   
			memberEmail = rowset.getTypedElement(java.lang.String.class, "userEmail");
			if(mbType != null)
         {
         	setMemberType(Integer.parseInt(mbType));
			}
		}
	}
	
	/**
	 * Method implemented by the Comparable interface
    *
	 * Orders members by name, then by login.
	 * @param obj the other member
	 * @return a negative, zero or positive value
	 */
	
	public int compareTo(Object obj)
	{
			// A null name or login is ordered as an empty one; throws a ClassCastException for
			// any other type of object.
			String name = getMemberName() == null ? "" : getMemberName();
			String otherName = ((DistributionListMember)obj).getMemberName();
			int ret = name.compareTo(otherName == null ? "" : otherName);
			if(ret == 0)
			{
				String login = getMemberLogin() == null ? "" : getMemberLogin();
				String otherLogin = ((DistributionListMember)obj).getMemberLogin();
				ret = login.compareTo(otherLogin == null ? "" : otherLogin);
			}
			return ret;
	}
       
}
