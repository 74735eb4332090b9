package se.c2.business.entity.distributionlists;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.c2.data.access.PersistentCollection;
import se.c2.data.access.RowSet;
import se.c2.data.access.StatementBundle;

/**
 * Handles a collection of distribution lists
 */
public class DistributionListCollection implements PersistentCollection<DistributionList>
{
	/**
	 * This is the array-list containing all the distribution lists for use with PersistentCollections
	 */
	 
	private List<DistributionList> listCol = null;
	/**
	 * Only setRowSet errors go through this logger; queries are printed to standard output.
	 */
	private static final Logger logger = LoggerFactory.getLogger(DistributionListCollection.class);

	/**
	 * Constructor, creates a new ArrayList.
	 */
	 
	public DistributionListCollection()
	{
		listCol = new ArrayList<DistributionList>();
	}
	
 	
 	/**
	 * Returns the distribution lists as an Enumeration.
	 * @return Enumeration
	 */	
	 
	public Enumeration<DistributionList> elements()
   {
      // The enumeration is backed by the live list, so adding lists while it is in use is not
      // allowed.
      return Collections.enumeration(listCol);
   }
  
  	
	/**
	 * Adds a distribution list to the collection
	 */  
  
	private void addList(DistributionList list)
   {      
       listCol.add(list);       
      
   }
   
   
  	
	/**
	 * Checks if the collection is empty.
	 * @return a boolean
	 */  
   
   public boolean isEmpty()
   {
   	return listCol.isEmpty();   	
   }
   
	/**
	 * Method required by the PersistentCollection implementation.
    *
	 * Not used in this class.
	 */

   public StatementBundle save(){return null;}

	/**
	 * Method required by the PersistentCollection implementation.
    *
	 * Not used in this class.
	 */
	
	public StatementBundle save(Map parameters){return null;}
		
	/**
	 * Method required by the PersistentCollection implementation.
    *
	 * Returns a StatementBundle containing a SQL Query to be sent to
	 * the DB to retrieve all the distribution lists.
	 * @return a StatementBundle
	 */
	
	public StatementBundle retrieve()
   {
   	// The role column is selected too, so lists built from this query carry their role.
   	return StatementBundle.query("SELECT listId, listName, role FROM DistributionLists");
   }

   	/**
	 * Method required by the PersistentCollection implementation.
    *
	 * Returns a StatementBundle containing a SQL Query to be sent to
	 * the DB to retrieve distribution lists, filtered by ID or role.
	 * @param parameters a Map which can contain parameters which tell the query what to fetch
	 * @return a StatementBundle
	 */
   
   public StatementBundle retrieve(Map parameters)
   {
   	StatementBundle stmt = new StatementBundle();
   	String where = "";
   	if(parameters != null)
		{
			stmt.appendSql("SELECT listId, listName, role FROM DistributionLists P ");					
			String ID = (String)parameters.get("ID");	
			String role = (String)parameters.get("ROLE");		
			// ID and ROLE are each bound with addValue, and both conditions are joined with AND.
			if(ID!=null)
			{				
				where = " WHERE P.listId=?";
				stmt.addValue(ID);
			}
			else
			{
				where = "";
			}
			// When both are given, the role filter is added to the ID filter, so each bound value
			// has its own "?".
			if(role!=null)
			{
				where = (ID!=null) ? where + " AND P.role=?" : " WHERE P.role=?";
				stmt.addValue(role);
			}
			stmt.appendSql(where);					
		}
		else
		{
			stmt = retrieve();
		}
		
   	System.out.println("DistributionListCollection.Retrieve(Par):"+stmt.getSQL());
   	return stmt;
   }
	
	/**
	 * Method required by the PersistentCollection implementation.
    *
	 * Takes the rows from a database query and transforms each into a new DistributionList object
	 * @param rowset RowSet from the database result
	 */

   
   public void setRowSet(RowSet rowset)
   {
		try
		{	
			
		    // Reading starts at the rowset's current row and moves on only after that row has been
		    // copied.
		    if(rowset != null && !rowset.isEmpty())
		    {	
		   		while(rowset.hasNext())
				{						
   					Integer dbId = rowset.getTypedElement(Integer.class, "listId");
   					String dbName = rowset.getTypedElement(String.class, "listName");
   					String role = rowset.getTypedElement(java.lang.String.class, "role");		
   					addList(new DistributionList(dbId, dbName, role));			
						// next() must run in every pass, or hasNext() would loop forever on the
						// same row.
						rowset.next();	
		   		}
			}
		}
		catch (Exception e)
      {
      	logger.debug("distributionListCollection Rowset error: " +e);
      }
   }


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
   
   public List<DistributionList> getListResult() 
   {
		// Returns a copy, so callers cannot change the inner list.
		return new ArrayList<DistributionList>(listCol);
	}
	
	public Iterator<DistributionList> iterator() {
		return this.getListResult().iterator();
	}		
}
