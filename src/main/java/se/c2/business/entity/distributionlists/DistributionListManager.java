package se.c2.business.entity.distributionlists;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.c2.AirportContext;
import se.c2.business.util.IdentifierRegistry;
import se.c2.data.access.StatementBundle;

/**
 * The DistributionListManager retrieves, updates and removes distribution list(s).
 */

public class DistributionListManager
{

	/**
	 * Most failures here are logged and swallowed, so callers cannot tell an empty result from a
	 * failed one.
	 */
	private static final Logger logger = LoggerFactory.getLogger(DistributionListManager.class);

	/**
    * Returns the next distributionlist Id.
    * @return DistributionListId
    */

	private static synchronized Integer getNextListId()
	{   	
		// Synchronized so two threads in this JVM do not ask the registry for an id at the same
		// moment.
		return IdentifierRegistry.getNextIdentificator("distributionListIdRoot");
	}


	/**
    * Saves the distribution list in the database.
    * @param listName The name of the distribution list
    * @param recipients Map of recipients
    */



   public void createList(String listName, Map<String,String> recipients)
   {
   	int newId = getNextListId();
   	DistributionList dlist = new DistributionList(Integer.valueOf(newId));
   	dlist.setDistributionListName(listName);

   	// The list row is saved before its members, so each member points at a list id that already
   	// exists. A failed list save throws, and no members are written.
   	storeList(dlist);
   	createMembers(newId, recipients);


   }

   /**
    * role is passed through as the ROLE parameter; a null or empty role saves the list without a
    * role.
    */
   public void createList(String listName, Map<String,String> recipients, String role)
   {
   	int newId = getNextListId();
   	DistributionList dlist = new DistributionList(Integer.valueOf(newId));
   	dlist.setDistributionListName(listName);

   	storeList(dlist, role);
   	createMembers(newId, recipients);


   }


   /**
	 * Saves the distribution list members in the database.
	 */

   public void createMembers(int Id, Map<String,String> recipients)
   {
   	// Only the map's values are used; the keys are ignored. A null map throws a
   	// NullPointerException.
   	Enumeration<String> rec = Collections.enumeration(recipients.values());
   	while(rec.hasMoreElements())
   	{
   		String values = rec.nextElement();
   		DistributionListMember member = extractRecipientInfo(values);
   		member.setDistributionListId(Id);
   		storeMember(member);
   	}
   }

	/**
	 * Extracts recipient information from a String.
	 * @return DistributionListMember
    * @param values Values of the recipient
	 */


   private DistributionListMember extractRecipientInfo (String values)
   {
   	DistributionListMember member = new DistributionListMember();
   	logger.debug("ExtractRecInfoLog:"+values);
   	String[] recValues = values.split(",");
   	// A non-numeric first field throws a NumberFormatException, and fewer than three fields throw
   	// an ArrayIndexOutOfBoundsException; neither is caught.
   	int sysUser = Integer.parseInt(recValues[0]);
   	if(sysUser == 1 )
   	{
      	member.setMemberType(sysUser);
      	member.setMemberLogin(recValues[2]);
      	// Unused fields are set to empty strings, not null, so compareTo on names and logins does
      	// not meet null for these members.
      	member.setMemberName("");
      	member.setMemberEmail("");
   	}
   	else
   	{
      	member.setMemberType(sysUser);
      	member.setMemberLogin("");
      	member.setMemberName(recValues[1]);
      	member.setMemberEmail(recValues[2]);
   	}

		return member;
   }

	/**
	 * Saves a distributionlist in the database.
	 */

   private void storeList(DistributionList list)
   {
		try
		{
			AirportContext.context().getBroker().saveObject(list,null);

		}
		catch(SQLException e)
		{
			logger.error("distributionListManagerstoreMember"+e);

			e.printStackTrace();
			throw new IllegalStateException(e);
		}
   }

   private void storeList(DistributionList list, String role)
   {
   	Map<String,Object> params = new HashMap<String,Object>();
   	params.put("ROLE", role);
		try
		{
			AirportContext.context().getBroker().saveObject(list,params);
		}
		catch(SQLException e)
		{
			logger.error("distributionListManagerstoreMember"+e);
			e.printStackTrace();
			throw new IllegalStateException(e);
		}
   }


   /**
	 * Saves a distribution list member in the database.
	 */

 	private void storeMember(DistributionListMember member)
   {
		try
		{
			AirportContext.context().getBroker().saveObject(member,null);

		}
		catch(SQLException e)
		{
			logger.error("distributionListManagerstoreMember"+e);
			e.printStackTrace();
			throw new IllegalStateException(e);
		}
   }

   /**
    * Returns a distributionlist based on the specified id.
    * @param id ListId
    * @return DistributionList
    */


   public DistributionList getList(String id)
   {
   	DistributionList list = new DistributionList();
   	Map<String,Object> params = new HashMap<String,Object>();
   	params.put("ID", id);
		try{
   		AirportContext.context().getBroker().retrieveObject(list,params);
   	}
   	catch(SQLException sqlException)
   	{
   		System.out.println("getDistributionLists:"+sqlException);
      	logger.error("distriubutionListManagergetDistributionList"+sqlException);
		}
		// If the query fails, an empty list object with no name is returned, never null.
		return list;
   }


   /**
    * Returns all the distributionlists.
    * @return DistributionListCollection
    */


   public DistributionListCollection getDistributionLists()
   {
   	DistributionListCollection dc = new DistributionListCollection();

   	try{
   		AirportContext.context().getBroker().retrieveObject(dc,null);
   	}
   	catch(SQLException sqlException)
   	{
   		System.out.println("getDistributionLists:"+sqlException);
      	logger.error("distriubutionListManagergetDistributionList"+sqlException);
		}
		return dc;
   }

   public DistributionListCollection getDistributionListsByRole(String role)
   {
   	DistributionListCollection dc = new DistributionListCollection();
   	System.out.println("getDistributionListsByRole");
   	Map<String,Object> params = new HashMap<String,Object>();
   	params.put("ROLE", role);
   	try{
   		AirportContext.context().getBroker().retrieveObject(dc,params);
   	}
   	catch(SQLException sqlException)
   	{
   		System.out.println("getDistributionLists:"+sqlException);
      	logger.error("distriubutionListManagergetDistributionList"+sqlException);
		}
		return dc;
   }

   /**
    * Returns all the distributionlistmembers for a specific distributionlist
    * @param id ListId
    * @return DistributionListMemberCollection
    */

   public DistributionListMemberCollection getDistributionMembers(String id)
   {
   	DistributionListMemberCollection dmc = new DistributionListMemberCollection();
   	Map<String,Object> params = new HashMap<String,Object>();
   	params.put("ID", id);
   	logger.debug("getDistributionMembers");
		try{
   		AirportContext.context().getBroker().retrieveObject(dmc,params);
   	}
   	catch(SQLException sqlException)
   	{
   		System.out.println("getDistributionMember:"+sqlException);
      	logger.error("distriubutionListManagergetDistributionMember"+sqlException);
		}
		return dmc;
   }

   /**
	 * Updates a distribution list.
	 * @param list The object to be updated
	 * @return 1 on success, 0 otherwise
	 */

	public int updateNews(DistributionList list)
   {
   	// Starts at 1, so any path that does not fail reports success.
   	int result = 1;
      try
      {
         if(list != null)
         {
         	AirportContext.context().getBroker().updateObject(list,null);
         }
			else
			{
				result = 0;
			}
      }
      catch(SQLException exception)
      {
      	result = 0;
         exception.printStackTrace();
      }
   	return result;
   }

   /**
    * Removes the distribution lists, and their members, whose "checkBox" + listId parameter is "ok".
    * @param params request parameters
    */

   public void removeDistributionLists(Map<String,String> params)
   {
   	List<String> distList = new ArrayList<String>();
   	DistributionListCollection dc = getDistributionLists();
   	if(dc != null)
   	{
   		Enumeration<DistributionList> lists = dc.elements();
   		if(lists != null)
   		{
   			while(lists.hasMoreElements())
   			{
   				DistributionList list = lists.nextElement();
   				// The list id is turned into text to match the "checkBox<id>" request keys. For
   				// example, list 12 is checked with "checkBox12".
   				String listId = "" + list.getDistributionListId();
   				String pcheckBox = params.get("checkBox" + listId);
   				if("ok".equals(pcheckBox))
   				{
   					distList.add(listId);
   				}
   			}
   		}
   	}
   	// Ids are collected first and deleted afterwards, so no deletes run while the enumeration is
   	// being walked.
   	for(String listId : distList)
   	{
   		logger.debug("Deleting list with id:" + listId);
   		// Members are removed before their list, so no member rows are left pointing at a deleted
   		// list.
   		deleteDistributionMembers(listId);
   		deleteDistributionList(listId);
   	}
   }

   private void deleteDistributionList(String id)
   {
   	DistributionList list = new DistributionList();
   	Map<String,Object> parameters = new HashMap<String,Object>();
   	parameters.put("ID", id);
   	try{
   		AirportContext.context().getBroker().deleteObject(list,parameters);
   	}
   	catch(SQLException sqlException)
   	{
   		logger.error("distributionListManagerdeleteDistributionList"+sqlException);
   	}
   }

   /**
    * Deletes all the members of the specified distribution list.
    * @param id ListId
    */

   public void deleteDistributionMembers(String id)
   {
   	DistributionListMember member = new DistributionListMember();
   	Map<String,Object> parameters = new HashMap<String,Object>();
   	parameters.put("ID", id);
   	try{
   		AirportContext.context().getBroker().deleteObject(member,parameters);
   	}
   	catch(SQLException sqlException)
   	{
   		logger.error("distributionListManagerdeleteDistributionList"+sqlException);
   	}
   }

   /**
    * Removes the member with the given login from all distribution lists.
    * @param login the member's login
    */

   public void deleteMember(String login)
   {
   	StatementBundle stmt = new StatementBundle();
   	// Unlike the other methods this runs its SQL straight through executeQuery, and any exception
   	// from it is not caught here.
   	stmt.appendSql(" DELETE FROM DistributionListIndex WHERE login = ?;");
   	stmt.addValue(login);
   	AirportContext.context().getBroker().executeQuery(stmt);
   }

}
