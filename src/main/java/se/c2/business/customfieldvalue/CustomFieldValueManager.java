package se.c2.business.customfieldvalue;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.c2.AirportContext;
import se.c2.business.customfield.CustomFieldManager;
import se.c2.data.access.RowSet;

public class CustomFieldValueManager
{
	/**
     * logger
     */
    private static final Logger logger = LoggerFactory.getLogger(CustomFieldValueManager.class);

	/**
	 * updates the values of custom fields linked to objects to the db
	 */
	public void updateCustomFieldsValues(
			CustomFieldValueCollection customFieldValueCollection)
	{
		
		CustomFieldValue fieldValue;
		
			if (customFieldValueCollection.getCfValueCollection() != null)
			{ 
			   for (CustomFieldValue cfv : customFieldValueCollection.getCfValueCollection()) {
				   fieldValue = cfv;
				   // Each value is restamped with the collection's id before saving, so a stale id
				   // on a value never reaches the database.
				   fieldValue.setCollectionId(customFieldValueCollection.getCollectionId());
				   
				   // One update per value; a SQLException is logged for that value and the values
				   // after it are still saved.
				   try
				   {
					   AirportContext.context().getBroker().updateObject(fieldValue, null);
				   }
				   catch (SQLException sqlexception)
				   {
					   logger.error("updateCustomFieldsValues()Some or all custom field values could not be saved successfully in the database", sqlexception);
				   }
			   }
			}
	}


	/**
	 * deletes the values of custom fields linked in the generic table
	 */
	public void deleteCustomFieldsValues(CustomFieldValueCollection customFieldValueCollection){
	    
		CustomFieldValue fieldValue;
		
		//the type used depends of the implementation of this custom field value
		List<String> types = CustomFieldManager.getDiferentsCustomFieldTypes();
		
	
		Map<String, Object> param= new HashMap<String, Object>();
		// Deletes everything in this collection for each custom field type, since values of each
		// type live in their own storage.
		param.put("collectionId", customFieldValueCollection.getCollectionId());
		
		try
		{
			if (types != null)
			{
			   for (String cfType : types)
			   {
				   // The instance only selects the type-specific mapping for the broker; the
				   // collectionId parameter decides which rows go.
				   fieldValue= CustomFieldValue.getInstance(customFieldValueCollection.getBucket(), cfType, customFieldValueCollection.getCollectionId());
				   AirportContext.context().getBroker().deleteObject(fieldValue, param);
				   
			   }
			}
		}
		
		catch (SQLException sqlexception)
		{
			logger.error("deleteCustomFieldsValues()Some or all custom field values could not be deleted successfully from the database.", sqlexception);
			
		}
		
	}
	
	/**
	 * deletes the values of the given custom fields linked in the generic table
	 */
	public void deleteCustomFieldsValues(CustomFieldValueCollection customFieldValueCollection,
            																	List<Integer> cfIds){
	    
		CustomFieldValue fieldValue;
	    	
		//the type used depends of the implementation of this custom field value
		List<String> types = CustomFieldManager.getDiferentsCustomFieldTypes();
		
	    Map<String,Object> param= new HashMap<String, Object>();
		param.put( "collectionId", customFieldValueCollection.getCollectionId());
	    param.put("CustomFieldsIds", cfIds);
		try
		{
			if (types != null)
			{
			   for (String cfType : types)
			   {
				   fieldValue= CustomFieldValue.getInstance(customFieldValueCollection.getBucket(), cfType,
						   customFieldValueCollection.getCollectionId());
				   // The type key is overwritten on each pass, so the shared map always matches
				   // the current fieldValue.
				   param.put("type", cfType);
				   //delete the values
				   AirportContext.context().getBroker().deleteObject(fieldValue, param);
			   }
			}
		}
		
		catch (SQLException sqlexception)
		{
			logger.error("deleteCustomFieldsValues()Some or all custom field values could not be deleted successfully from the database.", sqlexception);
			
		}
		
	}

	/**
	 * loads the custom field values of one type or all of them if the type is not defined
	 * @param customFieldValueCollection
	 * @param parameters
	 * @param type
	 */
	public void loadCustomFieldsValues(CustomFieldValueCollection customFieldValueCollection, Map<String, Object> parameters, String type)
	{
		//the type used depends of the implementation of this custom field value
		List<String> types=  type == null ? CustomFieldManager.getDiferentsCustomFieldTypes(): new ArrayList<>(Arrays.asList(type));

		CustomFieldValue cfValue;
		RowSet rowset;
		
		if(parameters == null){
			parameters= new HashMap<String, Object>();
		}
		
		// Marker key for the broker; the caller's map is modified, including this key and the type
		// key.
		parameters.put("Collection", "Collection");
		
		/**
		 * when custom field ids are given, load them grouped by their type
		 */
		if(parameters.containsKey("CustomFieldsIds")){
			// Removed up front so the grouped per-type lists replace the full list for each query.
			List<Integer> v= (List<Integer>)parameters.remove("CustomFieldsIds");
			Map<String, List<Integer>> clasifiedByType=  CustomFieldContainerHandler.groupCustomFieldsByType(v);
			for ( String aType : clasifiedByType.keySet()) {
				List<Integer> cfs= clasifiedByType.get(aType);
				// Types with no requested ids are skipped, so no query runs without an id filter.
				if(!cfs.isEmpty()){
					parameters.put("CustomFieldsIds", cfs);
					parameters.put( "type", aType);
					try
					{
					   cfValue= CustomFieldValue.getInstance(customFieldValueCollection.getBucket(), aType,
					    customFieldValueCollection.getCollectionId());
					   //retrieve the custom field values
				       rowset= AirportContext.context().getBroker().retrieveCFCollection(cfValue, parameters);
				       // Each type's rows are merged into the same collection through setRowSet.
				       if(rowset != null && rowset.rowsCount() > 0)
						    customFieldValueCollection.setRowSet(rowset);
					}
					catch (SQLException sqlException)
					{
						logger.error("loadCustomFieldsValues(Map,String) Problems trying to retrieve custom field values", sqlException);
					}
					// Cleared after each type so the next group does not reuse these ids; the type
					// key is left in the caller's map afterwards.
					parameters.remove("CustomFieldsIds");
				}	
			}
		}else{
			for (String cfType : types)
				{ 
					try
					{
						// Without requested ids, every type is queried for the whole collection,
						// or only the given type when one is passed.
						parameters.put("type", cfType);
						cfValue= CustomFieldValue.getInstance(customFieldValueCollection.getBucket(), cfType,
										customFieldValueCollection.getCollectionId());
					
						//retrieve the custom field values
						rowset= AirportContext.context().getBroker().retrieveCFCollection(cfValue, parameters);
        
						if(rowset != null && rowset.rowsCount() > 0)
							customFieldValueCollection.setRowSet(rowset);
					}
					catch (SQLException sqlException)
					{
						logger.error("loadCustomFieldsValues(Map,String) Problems trying to retrieve custom field values", sqlException);
					}	
				}	
		}
	}
}
