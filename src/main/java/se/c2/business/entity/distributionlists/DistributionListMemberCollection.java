package se.c2.business.entity.distributionlists;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import se.c2.data.access.PersistentCollection;
import se.c2.data.access.RowSet;
import se.c2.data.access.StatementBundle;

/**
 * Handles the members of a distribution list
 */

public class DistributionListMemberCollection implements PersistentCollection<DistributionListMember>
{
	private List<DistributionListMember> distributionListMembers = null;
	
	/**
	 * Constructor, creates a new ArrayList.
	 */
	 
	public DistributionListMemberCollection()
	{
		distributionListMembers = new ArrayList<DistributionListMember>();
	}
	
 	/**
	 * Returns the sorted distributionListMembers as an Enumeration.
	 * @return Enumeration
	 */	 

	public Enumeration<DistributionListMember> elements()
   {
		// Sorts the stored list in place by name, then login, so later callers see the sorted
		// order too.
		Collections.sort(distributionListMembers);
      return Collections.enumeration(distributionListMembers);
   }
   
   
  	/**
	 * Adds a DistributionListMember to the distributionListMembers ArrayList
	 */
	 
  	private void addMember(DistributionListMember member)
	{	
		distributionListMembers.add(member);		
	}	
	
	/**
	 * Checks if the distributionListMembers is empty.
	 * @return a boolean
	 */
	   
   public boolean isEmpty()
   {
   	return distributionListMembers.isEmpty();   	
   }

	/**
	 * Method required by the PersistentCollection implementation.
    *
	 * Returns a StatementBundle containing a SQL Query to be sent to
	 * the DB to retrieve all the members of a specific distribution list.
	 * @return a StatementBundle
	 */ 
   
   	public StatementBundle retrieve(Map parameters)
   {
   	StatementBundle stmt = new StatementBundle();
   	if(parameters != null)
		{
			stmt.appendSql("SELECT listId, systemUser,Login,userName,userEmail");		
			stmt.appendSql(" FROM DistributionListIndex P ");			
			String ID = (String)parameters.get("ID");
					
			if(ID!=null)
			{				
				stmt.appendSql(" WHERE P.listId=?");
				stmt.addValue(ID);
			}
		}
		else
		{
			// Falls back to retrieve(), which returns null, so a null map yields a null bundle and
			// the print below throws.
			stmt = retrieve();
		}
   	System.out.println("distributionListMemberCollection retrieve:" + stmt.getSQL());
   	return stmt;
   }   

	/**
	 * Method required by the PersistentCollection implementation.
    *
	 * Takes the rows from a database query and transforms each into a new DistributionListMember object
	 * @param rowset RowSet from the database result
	 */

	public void setRowSet(RowSet rowset)
   {
   	DistributionListMember member = null;
   	try
   	{
		    if(rowset != null && !rowset.isEmpty())
			{                      
		    	//sets the DistributionListMember attributes (like name, type...)
				while(rowset.hasNext())
				{
					Object dbId = rowset.getElement("listId");
					String dbMemberType = rowset.getTypedElement(java.lang.String.class, "systemUser");
                	String dbMemberLogin = rowset.getTypedElement(java.lang.String.class, "Login");
               		String dbMemberName = rowset.getTypedElement(java.lang.String.class, "userName");
               		String dbMemberEmail = rowset.getTypedElement(java.lang.String.class, "userEmail");
               		member = new DistributionListMember();
               		if(dbId != null)
               		{
               			// The id is read untyped and taken as a Number, so any numeric column type
               			// works.
               			member.setDistributionListId(((Number) dbId).intValue());               			
               		}
               		// Null columns are skipped, leaving the member's default of 0 or null.
               		if(dbMemberType != null)
               		{
               			member.setMemberType(Integer.parseInt(dbMemberType));               			
               		}
               		if(dbMemberLogin != null)
               		{
               			member.setMemberLogin(dbMemberLogin);               			
               		}
               		if(dbMemberName != null)
               		{
               			member.setMemberName(dbMemberName);               			
               		}               		
               		if(dbMemberEmail != null)
               		{
               			member.setMemberEmail(dbMemberEmail);               			
               		}
                	addMember(member);
						rowset.next();
				}
			}
      }
      catch(NumberFormatException e)
      {
      	System.out.println("distributionListMemberCollection Rowset error: " + e);
      }
   }
   
   /**
	 * Method required by the PersistentCollection implementation.
    *
	 * Not used in this class.
	 * @return
	 */

   public StatementBundle save(){return null;}
   
  /**
	 * Method required by the PersistentCollection implementation.
    *
	 * Not used in this class.
	 * @return
	 */

   public StatementBundle save(Map parameters){return null;}
   
   
   /**
	 * Method required by the PersistentCollection implementation.
    *
	 * Not used in this class.
	 * @return
	 */

   public StatementBundle retrieve(){return null;}

   /**
	 * Method required by the PersistentCollection implementation.
    *
	 * Not used in this class.
	 * @return
	 */


   public StatementBundle delete(){return null;}
   
   
   /**
	 * Method required by the PersistentCollection implementation.
    *
	 * Not used in this class.
	 * @return
	 */	
	 
   public StatementBundle delete(Map parameters){return null;}
   
	
   /**
	 * Method required by the PersistentCollection implementation.
    *
	 * Not used in this class.
	 * @return
	 */	
	
   public StatementBundle update(){return null;}

   /**
	 * Method required by the PersistentCollection implementation.
    *
	 * Not used in this class.
	 * @return
	 */

   public StatementBundle update(Map parameters){return null;}
   
	public List<DistributionListMember> getListResult() 
   {
		// Returns a copy that keeps whatever order the last elements() call left behind.
		return new ArrayList<DistributionListMember>(distributionListMembers);
	}
	
	public Iterator<DistributionListMember> iterator() {
		return this.getListResult().iterator();
	}
}
