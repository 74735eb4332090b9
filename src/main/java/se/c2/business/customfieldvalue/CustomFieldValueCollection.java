package se.c2.business.customfieldvalue;

import com.google.common.base.Strings;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.c2.AirportContext;
import se.c2.business.customfield.CustomField;
import se.c2.business.customfield.CustomFieldCollection;
import se.c2.business.customfield.DomainCustomField;
import se.c2.business.customfield.DomainElement;
import se.c2.business.entity.asset.Asset;
import se.c2.business.genericcfcollectionlink.Bucket;
import se.c2.business.util.SWDate;
import se.c2.data.access.RowSet;

/**
 * Holds at most one CustomFieldValue per custom field id, all stamped with this collection's id; a
 * second value for the same field is merged into the first rather than added.
 */
public class CustomFieldValueCollection implements Serializable, Iterable<CustomFieldValue>
{
	/**
     * logger
     */
    private static final Logger logger = LoggerFactory.getLogger(CustomFieldValueCollection.class);

	private final Bucket bucket;

	private final List<CustomFieldValue> cfValueCollection;
		
	/**
	 * Starts at -1 until a caller supplies a real id through the constructor or setCollectionId.
	 */
	private int collectionId= -1;

	/**
	 * @param bucket
	 * @param collectionId
	 */
	public CustomFieldValueCollection(Bucket bucket, int collectionId)
	{
		this.bucket = bucket;
		this.collectionId = collectionId;
		this.cfValueCollection = new ArrayList<CustomFieldValue>();
	}
	/**
	 * @return the bucket
	 */
	public Bucket getBucket()
	{
		return this.bucket;
	}
	
	/**
	 * getCollectionId
	 * @return collectionId
	 */
	public int getCollectionId()
	{
		return this.collectionId;
	}
	
	/**
	 * setCollectionId
	 * @param collectionId
	 */
	public void setCollectionId(int collectionId)
	{
		// Every held value is restamped, so the collection id and the value ids stay equal after a
		// change.
		this.collectionId = collectionId;
		for (CustomFieldValue cfValue : this.cfValueCollection)
			cfValue.setCollectionId(collectionId);
	}
	
	/**
	 * adds the value, merging it into an existing value of the same custom field if there is one
	 * @param newCFValue
	 */
	public void addCustomFieldValue(CustomFieldValue newCFValue)
    {
		Integer cfId= null;
		boolean find= false;
		
		// The incoming value is restamped with this collection's id before the search, so it
		// carries this id whether it is merged or added.
		newCFValue.setCollectionId(this.getCollectionId());
		
		if(this.cfValueCollection != null)
		{
			CustomFieldValue cfValue;
			
			for (int i=0; (i < this.cfValueCollection.size()) && !find; i++)
			{
				cfValue = this.cfValueCollection.get(i);
				cfId = cfValue.getCustomFieldId();
				
				// A match is merged only when the new value has a value list; with a null list and
				// a matching id, find stays false and the value is appended as a second entry for
				// that field.
				if (cfId.equals(newCFValue.getCustomFieldId()) && newCFValue.getAllCustomFieldValues()!=null)
				{
					cfValue.mergeValues(newCFValue);
	                find = true;
				}
			}
		}
		
		if (!find)
			cfValueCollection.add(newCFValue);
    }
	
	/**
	 * @param customFieldId
	 * @param value
	 */
	public void addValue(int customFieldId, String value) {
		// This always uses the ASSET bucket, not this collection's own bucket.
		CustomFieldValue customFieldValue = CustomFieldValue.getInstance(Bucket.ASSET, customFieldId);
		customFieldValue.setValue(value);
		
		addCustomFieldValue(customFieldValue);
	}

	/**
	 * @param customFieldId
	 * @param value
	 */
	public void addCustomFieldValue(Integer customFieldId, String value) {
		CustomField cf= CustomField.getInstance(customFieldId);
		CustomFieldValue cfv= CustomFieldValue.getInstance(this.getBucket(), cf, value, this.getCollectionId());
		this.addCustomFieldValue(cfv);
	}
	
	/**
	 * merges the collectionValues into this object.
	 * @param collectionValues
	 */
	public void merge(CustomFieldValueCollection collectionValues)
	{
		if (collectionValues != null && collectionValues.cfValueCollection != null && !collectionValues.cfValueCollection.isEmpty())
		{
			// With an empty target the values are copied through join, which replaces by field id;
			// otherwise each value goes through addCustomFieldValue and is merged into an existing
			// value for the same field.
			if (cfValueCollection.isEmpty()){
				// join the two collections (this and data)
				join(collectionValues);
			}else{
				for (CustomFieldValue cfValue : collectionValues)
				{
					// merges one by one the custom fields values
					addCustomFieldValue(cfValue);
				}
			}
		}
	}

	/**
	 * sets every value of the given collection into this one
	 * @param collectionValues
	 */
	public void join(CustomFieldValueCollection collectionValues)
	{
		for (CustomFieldValue cfValue : collectionValues)
		{
			// Replaces any existing entry for the same field id instead of merging with it.
			this.setCustomFieldValue(cfValue);
		}
	}
	
	/**
	 * returns the custom fieldvalue of the given customFieldId. <br>
	 * if customfield is a list of elements, a "," separated string with values will be returned 
	 * @param customFieldId
	 * @return field value.
	 */
	public String getCustomFieldValue(Integer customFieldId){
		
		if(this.cfValueCollection != null)
		{
			for(CustomFieldValue cfValue : this)
			{
				if(cfValue.getCustomFieldId().equals(customFieldId))
				{
					// Returns the first match only; a field that appears twice, which
					// addCustomFieldValue allows, shows only its first entry here.
					return cfValue.getCustomFieldValue();
				}
			}
		}

		return null;
	}
	
	/**
	 * returns the custom fieldvalue of the given customFieldId. <br>
	 * if customfield is a list of elements, a "," separated string with values will be returned 
	 * @param customFieldId
	 * @return field value.
	 */
	@Deprecated
	public String getCustomFieldValueForList(Integer customFieldId){
		
		if(this.cfValueCollection != null)
		{
			for(CustomFieldValue cfValue : this)
			{
				if(cfValue.getCustomFieldId().equals(customFieldId))
				{
					return cfValue.getCustomFieldValueForList();
				}
			}
		}

		return null;
	}
	
	/**
	 * return a list of values for a customfield Id
	 * @param customFieldId
	 * @return
	 */
	public List<String> getValues(Integer customFieldId) {
		if(this.cfValueCollection != null){
			for(CustomFieldValue cfValue : this){
				if(cfValue.getCustomFieldId().equals(customFieldId)){
					return cfValue.getAllCustomFieldValues();
				}
			}
		}
		// Null, not an empty list, when the field is absent, so callers must check for null.
		return null;
	}
	
	/**
	 * return a list of codes for a customfield Id
	 * @param customFieldId
	 * @return
	 */
	public List<String> getCodes(Integer customFieldId) {
		if(this.cfValueCollection != null){
			for(CustomFieldValue cfValue : this){
				if(cfValue.getCustomFieldId().equals(customFieldId)){
					return cfValue.getCustomFieldCodes();
				}
			}
		}
		return null;
	}
	
	@Deprecated
	public String getCustomFieldCode(Integer customFieldId){
		
		if(this.cfValueCollection != null)
		{
			for(CustomFieldValue cfValue : this)
			{
				if(cfValue.getCustomFieldId().equals(customFieldId))
				{
					// A null code becomes "" once the field is present; only an absent field falls
					// through to the database load.
					return Strings.nullToEmpty(cfValue.getCustomFieldCode());
				}
			}
		}
		// When the field is absent, the value is loaded from the database and added to this
		// collection as a side effect.
		return loadCustomFieldValueCode(customFieldId);
		
	}
	
	private String loadCustomFieldValueCode(Integer customFieldId) {
		String result= null;
		try
		{
			CustomFieldValue cfValue= CustomFieldValue.getInstance(this.getBucket(),
                    customFieldId, this.getCollectionId());
			
			cfValue.loadCustomFieldValue();
            result = cfValue.getCustomFieldCode();
			// The loaded value is kept so that the next call for the same field finds it in
			// memory.
			this.addCustomFieldValue(cfValue);
		}
		catch (Exception e)
		{
			// Any failure returns null, so this method yields "" for a present field with no code
			// and null for a failed load.
			logger.error("getCustomFieldCode(customfieldId) Problems in the retrieve of the custom field code by language,customFieldId,collectionId" , e);
		}
		return result;
	}

	/**
	 * loads the values of the given custom fields that are not yet in this collection
	 * @param asset
	 * @param cfIds
	 */
	public void loadCustomFields(Asset asset, Collection<Integer> cfIds){

		CustomFieldCollection cfIdCol= new CustomFieldCollection();
		for(Integer customFieldId: cfIds){
			// Fields already held are skipped, so values in memory are not reloaded or
			// overwritten.
			if(!this.containsCustomField(customFieldId)){
				cfIdCol.addCustomField(CustomField.getInstance(customFieldId));
			}
		}

		// The asset manager is not called when every requested field is already present.
		if(cfIdCol.size()>0){
			// retrieves the customfield values
			AirportContext.context().getAssetManager().getCustomFields(asset, cfIdCol);
		}
	}
	
	public int size(){
		return cfValueCollection.size();
	}
	/**
	 * retrieves the elements of this.
	 */
	public Enumeration<CustomFieldValue> elements()
	{
		return Collections.enumeration(cfValueCollection);
	}
	
	/**
     * sets a new value to the custom field value corresponding to the given
     * custom field
     * 
     * @param customFieldId
     *            the custom field id
     * @param value
     *            the new value
     */
	public void setCustomFieldValue(Integer customFieldId, String value)
	{
		CustomFieldValue cFieldValue;
        boolean find = false;
        List<CustomFieldValue> actualValues = this.cfValueCollection;

        // delete the actual custom field value
        for (int i = 0; i <= (actualValues.size() - 1) && !find; i++)
        {
            cFieldValue = actualValues.get(i);
            if ((cFieldValue.getCustomFieldId()).equals(customFieldId))
            {
                find = true;
                // Removes only the first match; the loop stops once find is set, so a later
                // duplicate stays.
                actualValues.remove(i);
            }
        }
        CustomField customField= CustomField.getInstance(customFieldId);
        try
        {
           // The new value is built after the removal, so if it fails the field is left absent and
           // the error is only logged.
           CustomFieldValue cfValue= CustomFieldValue.getInstance(this.getBucket(), customField, value, this.getCollectionId());
           this.addCustomFieldValue(cfValue);
        }
        catch (Exception exception)
        {
        	logger.error("setCustomFieldValue(CustomField,String,String) The new value could not be set" + exception);
        }
	}

	/**
	 * setCustomFieldValue
	 * @param cfValue
	 */
	public void setCustomFieldValue(CustomFieldValue cfValue)
	{
		CustomFieldValue cFieldValue;
        boolean find = false;
        Integer customFieldId = cfValue.getCustomFieldId();
        List<CustomFieldValue> actualValues = this.cfValueCollection;

        // delete the actual custom field value
        for (int i = 0; i <= (actualValues.size() - 1) && !find; i++)
        {
            cFieldValue = actualValues.get(i);
            if ((cFieldValue.getCustomFieldId()).equals(customFieldId))
            {
                find = true;
                actualValues.remove(i);
            }
        }
        try
        {
           this.addCustomFieldValue(cfValue);
        }
        catch (Exception exception)
        {
        	logger.error("setCustomFieldValue(CustomField,String,String) The new value could not be set" + exception);
        }
	}

	/**
     * returns whether this custom field value vector contains the given custom
     * field or not.
     * 
     * @param customFieldId
     *            the custom field id
     * @return whether this custom field value vector contains the given custom
     *         field.
     */
    public boolean containsCustomField(Integer customFieldId)
    {
        for (CustomFieldValue field : this)
        {
            if (field.getCustomFieldId().equals(customFieldId))
            {
            	return true;
            }
        }
        return false;
    }

    public CustomFieldValue getCustomField(Integer customFieldId)
    {
        for (CustomFieldValue field : this)
        {
            if (field.getCustomFieldId().equals(customFieldId))
            {
            	return field;
            }
        }
        return null;
    }
    
    /**
     * setRowSet
     * @param rowset
     */
    public void setRowSet(RowSet rowset){
    	if (rowset != null && !rowset.isEmpty())
		{
    		Object dbCustomFieldId, dbCollectionId, dbYear, dbMonth, dbDay, dbHours, dbMin, dbSec, dbValue, dbCode, dbNumberValue;
    		
    		CustomFieldValue cfValue;
    		
    		while(rowset.hasNext()){
    		
    			dbCustomFieldId = rowset.getElement("CF_VAL_customFieldId");
    			dbCollectionId = rowset.getElement("CF_VAL_collectionId");
    			
    			/**
                 * used for multivalued custom fields. first case starts from 1
                 */
                Integer dbIndexVector = (Integer) rowset.getElement("CF_VAL_indexVector");
                
                /**
                 * category instance value porperties of the fields
                 */
    			dbNumberValue=rowset.getElement("NUMBER_CF_V_value");
            	dbYear= rowset.getElement("DATE_CF_V_year");
            	dbMonth= rowset.getElement("DATE_CF_V_month"); 
            	dbDay= rowset.getElement("DATE_CF_V_day");
            	dbHours= rowset.getElement("DATE_CF_V_hours");
            	dbMin= rowset.getElement("DATE_CF_V_minutes");
            	dbSec= rowset.getElement("DATE_CF_V_seconds"); 
            	dbValue= rowset.getElement("FREE_CF_V_value");
            	dbCode= rowset.getElement("DOMAIN_value");

    			// Rows for the same field id accumulate on one CustomFieldValue, one row per index
    			// of a multivalued field.
    			cfValue= this.getCustomField((Integer)dbCustomFieldId);
    			boolean cfNew= false;
    			
    			/**
     	        * if the custom field value does not exist yet, create it
     	        */
    			if (cfValue == null)
    			{
    				cfNew= true;
    			 	cfValue= createCustomFieldValueCollection(dbCollectionId, cfValue, dbCustomFieldId);
    			}
    			
    			/**
         	     * Defines if all properties are null
         	     */
    			boolean valueNull= true;
    			
    			String value= null;

    			/**
         	     * if this is a free text custom field
         	     */
    			if(dbValue != null && !dbValue.equals(""))
    			{
    				value= (String)dbValue;
    				cfValue.addValue(dbValue.toString(), dbIndexVector.intValue());
    				valueNull=false;
    			}
    			
    			if(dbCode != null && !dbCode.equals(""))
    			{
    				cfValue.addValue(dbCode.toString(), dbIndexVector.intValue());
            		valueNull=false;
    			}
    			
    			if(dbNumberValue != null && !dbNumberValue.equals(""))	{
    				// The number is re-rendered as a Float, so 3 becomes "3.0" and large values
    				// may lose precision.
    				Float valueFloat= new Float(dbNumberValue.toString());
    				cfValue.addValue(valueFloat.toString(), dbIndexVector.intValue());
    				valueNull=false;
    			}
    			
    			// A date needs year, month and day; the time parts start as -1 and are set only
    			// when all three are present.
    			if(dbYear != null && dbMonth != null && dbDay != null
    					&& !dbYear.equals("") && !dbMonth.equals("") && !dbDay.equals(""))
    			{
    				// A non-numeric date part throws NumberFormatException here, which is not
    				// caught in this method.
    				SWDate date= new SWDate(Integer.parseInt(dbYear.toString()),
    						Integer.parseInt(dbMonth.toString()), Integer.parseInt(dbDay.toString()), -1,-1,-1);
    				/**
        	         * set the hours, minutes and seconds if it's necessary 
        	         */
    				if(dbHours != null && dbMin!= null && dbSec != null){
        				int hours= Integer.parseInt(dbHours.toString());
        				date.setHours(hours);
        				
        				int min= Integer.parseInt(dbMin.toString());
        				date.setMinutes(min);
        				
        				int sec= Integer.parseInt(dbSec.toString());
        				date.setSeconds(sec);
    				}
    				cfValue.addValue(date.toString(), dbIndexVector.intValue());
	 				valueNull=false;
    			}
    			
    			CustomField.isHardfact(cfValue.getCustomField().getId());
    			
    			/**
    	         * only new values or values that were loaded with data are kept
    	         */
    			if((!valueNull) || cfNew)
    				this.addCustomFieldValue(cfValue);

    			// The cursor advances only at the end of each loop pass, so any exception above
    			// stops the whole load.
    			rowset.next();
    		}
		}
    }
    
	
	/**
	 * create a custom field value collection
	 * @param dbCollectionId
	 * @param cfValue
	 * @param dbCustomFieldId
	 * @return
	 */
	private CustomFieldValue createCustomFieldValueCollection(Object dbCollectionId, CustomFieldValue cfValue, Object dbCustomFieldId){

		try {
			
			int colId= -1;
			
			// A null row collection id falls back to this collection's id.
			if (dbCollectionId==null){
				colId= getCollectionId();
			} else{
				colId= Integer.parseInt(dbCollectionId.toString());
			}
	
			cfValue = CustomFieldValue.getInstance(getBucket(), (Integer)dbCustomFieldId, colId);
			
		} catch (NumberFormatException e) {
			logger.error("setRowSet(Rowset) Problems creating a custom field value, it could not retrieved successfully"  + e);
			e.printStackTrace();
		}
		// On a bad collection id the error is logged and the cfValue passed in is returned, which
		// from setRowSet is null.
		return cfValue;
		
	}
	
	/**
	 * getCfValueCollection
	 * @return cfValueCollection
	 */
	public List<CustomFieldValue> getCfValueCollection() {
		// Returns the internal list, not a copy; changes through it skip the merge and stamping
		// rules.
		return this.cfValueCollection;
	}
	
	/**
	 * iterator.
	 */
	@Override
	public Iterator<CustomFieldValue> iterator()
	{
		return cfValueCollection.iterator();
	}

	/**
	 * get the domain values by custom field id
	 * @param customFieldId
	 * @return
	 */
	public List<? extends DomainElement> getDomainElements(int customFieldId){
		// Throws ClassCastException when the field is not a DomainCustomField.
		return ((DomainCustomField)CustomField.getInstance(customFieldId)).getDomainValuesByPriority().getElements();
	}

}
