package se.c2.business.entity.distributionlists;

import java.util.Map;

import se.c2.data.access.PersistentObject;
import se.c2.data.access.RowSet;
import se.c2.data.access.StatementBundle;

/**
 * The DistributionList class represents parameters for one distribution list.
 * <br>
 * It uses the PersistentObject interface to send SQL queries to the database.
 */


public class DistributionList implements PersistentObject
{
	/**
	 * listId stays null after the no-argument constructor until setRowSet or a setter fills it.
	 */
	private Integer listId;
	private String listName;
	private String role;
	
	public DistributionList()
	{		
	}


	DistributionList(Integer listId, String listName, String role)
	{
		this.listId = listId;
		this.listName = listName;
		this.role = role;
		
	}
	
	public DistributionList(Integer tid)
	{
		listId = tid;
	}
		
	public int getDistributionListId()
	{
		// Unboxes listId, so this throws a NullPointerException while no id has been set.
		return listId.intValue();
	}
	
	public String getDistributionListName()
	{
		return listName;		
	}	
	
	public String getDistributionListRole()
	{
		return role;
	}
							
	/**
	 *  sets distributionlist id
	 */
	public void setDistributionListId(Integer tid)
	{
		listId = tid;
	}
	
	public void setDistributionListRole(String role)
	{
		this.role = role;
	}	
		
	/**
	 *  sets distributionlist name
	 */
	public void setDistributionListName(String tText)
	{
		listName = tText;
	}		
			
	/**
	 * Method required by the PersistentObject interface.
    *
	 * Saves a new distribution list in the database.
	 * @return a StatementBundle consisting of a Query and a collection of parameters
	 */		
	public StatementBundle save()
	{
		//Prepare the query and values		
		StatementBundle stmt = new StatementBundle();
		// Column list and VALUES list are built side by side; each "?" must be added in the same
		// order as its addValue call so placeholders bind to the right columns.
		String result = "INSERT INTO [DistributionLists] (";
		String values = ") VALUES (";
		
		result += "listId,";
		values += "?,";
		// The id must be set before saving; the manager takes it from IdentifierRegistry, not from
		// the database.
		stmt.addValue(listId);
		
		result += "listName";
		values += "?";
		stmt.addValue(listName);					
		
		// With both lists joined the statement reads INSERT INTO [DistributionLists]
		// (listId,listName) VALUES (?,?).
		result += values + ")";
				
		stmt.appendSql(result);
		System.out.println("DistributionList save query: " + stmt.getSQL());
		return stmt;
	}
	
	/**
	 * Method required by the PersistentObject interface.
    *
	 * Saves a new distribution list in the database.
	 * @return a StatementBundle consisting of a Query and a collection of parameters
	 */
	
	public StatementBundle save(Map parameters)
	{
		//Prepare the query and values
		StatementBundle stmt = new StatementBundle();
		String result = "INSERT INTO [DistributionLists] (";
		String values = ") VALUES (";
		
		result += "listId,";
		values += "?,";
		stmt.addValue(listId);
		
		// The ROLE value in the map is used here, not the role field of this object.
		String role = (String)parameters.get("ROLE");
		// A null or empty ROLE leaves the role column out of the INSERT, so it gets whatever the
		// table gives by default.
		if (role != null && !role.isEmpty())
		{
			result += "listName,";
			values += "?,";		
			stmt.addValue(listName);
			result += "role";
			values += "?";		
			stmt.addValue(role);			
		}
		else
		{
			result += "listName";
			values += "?";		
			stmt.addValue(listName);
		}
											
		result += values + ")";
		
		stmt.appendSql(result);
		System.out.println("DistributionList save query: " + stmt.getSQL());
		return stmt;		
	}
	

	/**
	 * Method required by the PersistentObject interface.
    *
	 * Retrieves a distribution list from the database based on its ID.
	 * @return a StatementBundle consisting of a Query and a collection of parameters
	 */
		
	public StatementBundle retrieve()
	{
		StatementBundle stmt = new StatementBundle();
	
		// The role column is selected too, so setRowSet can read role from the row.
		stmt.appendSql("SELECT listId,listName,role");		
		stmt.appendSql(" FROM DistributionLists P ");
		stmt.appendSql(" WHERE P.listId=?");
		stmt.addValue(listId);				
				
		return stmt;
		//stmt is submitted to the database and the result put in a RowSet which can be accessed through setRowSet(RowSet rowset) below.
	}	
	
	/**
	 * Method required by the PersistentObject interface.
    *
	 * Retrieves a distribution list from the database based on its ID.
	 * @param parameters >Map< may contain "ID"
	 * @return a StatementBundle consisting of a Query and a collection of parameters
	 */		
	public StatementBundle retrieve(Map parameters)
	{
		StatementBundle stmt = new StatementBundle();
		// A null map falls back to the lookup by this object's own listId.
		if(parameters != null)
		{
			stmt.appendSql("SELECT listId, listName, role");		
			stmt.appendSql(" FROM DistributionLists P ");					
			String ID = (String)parameters.get("ID");
			// Without an ID the query has no WHERE clause and returns every list.
			if(ID!=null)
			{				
				stmt.appendSql(" WHERE P.listId=?");
				// The ID is bound as a String, while retrieve() binds the Integer field.
				stmt.addValue(ID);
			}
		}
		else
		{
			stmt = retrieve();
		}
		System.out.println("DistributionList retrieve: " + stmt.getSQL());				
						
		return stmt;
		//stmt is submitted to the database and the result put in a RowSet which can be accessed through setRowSet(RowSet rowset) below.
	}
	
	/**
	 * Method required by the PersistentObject interface.
    *
	 * Updates a distribution list in the database based on its ID.
	 * @return a StatementBundle consisting of a Query and a collection of parameters
	 */
	
	public StatementBundle update()
	{
		StatementBundle stmt = new StatementBundle();
		stmt.appendSql("UPDATE DistributionLists SET ");
		stmt.appendSql("listName=?");
		stmt.addValue(listName);					
		stmt.appendSql(" WHERE ");
		stmt.appendSql("listId=? ");
		stmt.addValue(listId);
		return stmt;
	}


	/**
	 * Method required by the PersistentObject interface.
    *
	 * Not used in this class
	 * @return
	 */
		
	public StatementBundle delete()
	{
		// Returns null, so a broker call to delete() gets no statement to run.
		return null;
	}
	
	/**
    * Deletes the distributionList from the database 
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
		// With no ID the bundle holds no SQL at all; no row is deleted.
		if(ID!=null)
		{
			stmt.appendSql("DELETE FROM DistributionLists WHERE listId=?");
			stmt.addValue(ID);
			
		}
		System.out.println("distributionList delete:" + stmt.getSQL());
		return stmt;
	}

	
	/**
	 * Method required by the PersistentObject interface.
    *
	 * Not used in this class
	 * @return
	 */	
	
	public StatementBundle update(Map parameters)
	{
		return null;
	}
	
	/**
	 * Method required by the PersistentObject interface.
    *
	 * Sets all the values in this object based on the Row
	 * @param rowset The database row to be parsed
	 */	

	public void setRowSet(RowSet rowset)
   {
   	// A null rowset leaves every field as it was.
   	if(rowset != null)
   	{
   		listId = rowset.getTypedElement(java.lang.Integer.class, "listId");
   		listName = rowset.getTypedElement(java.lang.String.class, "listName");   			
   		// Both retrieve queries select role.
   		role = rowset.getTypedElement(java.lang.String.class, "role");
		}
   }

}
