/*
 * Holds the ordered free-text values of one custom field on one collection and turns them into SQL
 * for storage, lookup, search and sorting. The value list is filled through the setters and merge,
 * or row by row through setCurrentRow from the result of a retrieve query. save, update, delete
 * and retrieve return StatementBundle objects whose values are bound as parameters. equals,
 * notEquals and like return CustomFieldValueCriteria fragments that write the values into the SQL
 * as quoted N'...' literals. The getCriteriaOrderBy methods extend a caller's select, from and
 * where text into a query sorted by this field's value.
 */
package se.c2.business.customfieldvalue;

import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.c2.business.customfield.CFOperations;
import se.c2.business.customfield.CustomField;
import se.c2.business.entity.user.role.Role;
import se.c2.business.genericcfcollectionlink.Bucket;
import se.c2.business.search.CustomFieldValueCriteria;
import se.c2.data.access.RowSet;
import se.c2.data.access.StatementBundle;

public class FreeCustomFieldValue extends CustomFieldValue implements CFOperations{
	
//***********************************************************************************
//Static Variables
//***********************************************************************************
	
    private static Logger logger = LoggerFactory.getLogger(FreeCustomFieldValue.class);
	
	
//***********************************************************************************
//Instance Variables
//***********************************************************************************
	
	private final List<String> values = new ArrayList<String>();
	/**
	 * Wraps one value in an N'...' literal (the N marks a Unicode string in SQL) after doubling
	 * its quotes, for use in the IN list that equals() builds.
	 */
	private static final Function<String, String> ESCAPE_LITERAL = new Function<String, String>() {
        @Override
        public String apply(String f) {
            return "N'"+escapeQuotes(f)+"'";
        }
    };

	/** Doubles single quotes so a value can be placed inside an SQL string literal. */
	private static String escapeQuotes(String value) {
		// Example: It's becomes It''s, which SQL reads back as It's inside '...'.
		return value != null ? value.replace("'", "''") : value;
	}

	
//***********************************************************************************
//Constructors
//***********************************************************************************	
	
	public FreeCustomFieldValue (){
		super();
	}
	
	public FreeCustomFieldValue (Bucket bucket, int collectionId)
	{
		super(bucket, collectionId);
	}
	
	
//***********************************************************************************
//Implemented Methods from Particular Abstract Classes
//***********************************************************************************	
	@Override
	public void setValues(List<String> values) 
	{
		// Clears first so the list holds exactly the given values; addAll copies the elements, so
		// later changes to the caller's list don't reach this object.
		this.values.clear();
		this.values.addAll(values);
	}
	
	@Override
	public void setValue(String value) 
	{
		this.values.clear();
		this.values.add(value);
	}
	
	@Override
	public void addValue(String value)
	{
		// Appends without a duplicate check, unlike mergeValues; the position in the list becomes
		// the indexVector written by save and update.
		this.values.add(value);
	}
	
	@Override
	public int size()
	{
		// values is final and set at declaration, so this is the list's size; it is 0 when the
		// list is empty.
		return (values != null ? this.values.size() : 0);
	}
	
	@Override
	public void addValueAtEnd(String _addValue)
	{
		// Inserting at index size() is the same as appending.
		values.add(values.size(), _addValue);
	}
	

	
	@Override
	public List getElements()
	{
		// Returns the live internal list, not a copy, so changes made by callers show up here.
		return values;
	}
	
	
	@Override
	public void mergeValues(CustomFieldValue cField){	
		
		// Adds each element of cField that this list doesn't already hold, keeping cField's order.
		// Example: this holds [a, b] and cField holds [b, c, c]; the result is [a, b, c], because
		// the contains check also sees elements added earlier in the same loop.
		if (cField != null){
			if(cField.getElements() != null && cField.getElements().size() > 0){
				String elem = null;
				for(int i =0;i<cField.getElements().size();i++){
					// The cast assumes cField's elements are strings.
					elem = (String)cField.getElements().get(i);
					if(!getElements().contains(elem)){
						values.add(elem);	
					}					
				}
						
			}
		}
		
	}
	
	
	@Override
	public String getCustomFieldValue() 
	{
		// Returns null when there are no values; getValue returns "" in that case instead.
		String result = null;
		
		if (values != null && !values.isEmpty()) {
			result = values.get(0);
		}
		
		return result;
	}
	
	@Override
	public List<String> getAllCustomFieldValues() {
		// Same live list as getElements.
		return values;
	}
	

//***********************************************************************************
//Overridden Methods In Abstract Classes
//***********************************************************************************
	
	@Override
	public String getCustomFieldValueForList()
	{
		String result = getCustomFieldValue();
		
		if (result != null) {
			// Double quotes become &quot; so the first value can sit inside a quoted HTML
			// attribute.
			result = result.replaceAll("\"", "&quot;");
		}
		
		return result;
	}

	
	 /**
	   * Returns the list of values from getAllCustomFieldValues().
	   * No HTML quotation escaping is applied in this implementation.
	   */
	@Override
	public List<String> getAllCustomFieldValuesForList() {
		return getAllCustomFieldValues();
	}



	@Override
	public List<String> getSupportedOperations() {
		// Only these three operations have an implementation here; greater, smaller and between
		// return null.
		List<String> operations = new ArrayList<String>();
		operations.add("Equals");
		operations.add("NotEquals");
		operations.add("like");
		return operations;
	}

	@Override
	public CustomFieldValueCriteria equals(CustomFieldValue firstValue) {

		// FROM text is the bucket name plus the value table name, aliased CFV so the where
		// fragment can refer to CFV.value.
		String from= getBucket()+getCustomField().getStoredIn()+" CFV "; 
		List<String> allValues = firstValue.getAllCustomFieldValues();
		String whereFor=null;
		
		// An empty or null list leaves whereFor null, so the criteria carries no condition.
		// Example: [a, b] gives ( CFV.value IN (N'a',N'b')) .
		if( allValues!=null && !allValues.isEmpty()){
		    List<String> escapedValues = 
		            Lists.transform(allValues, ESCAPE_LITERAL);
		    // skipNulls drops null entries from the IN list; each remaining value is quoted and
		    // has its single quotes doubled, so O'Neil becomes N'O''Neil'.
		    whereFor =" ( CFV.value IN ("+Joiner.on(",").skipNulls().join(escapedValues)+")) ";
		}

		// The criteria pairs the FROM text with the WHERE text; the caller joins them into its
		// query.
		return new CustomFieldValueCriteria(from, whereFor);
	}

	@Override
	public CustomFieldValueCriteria notEquals(CustomFieldValue firstValue) {

		// whereFor starts as null and is only set to text inside the loop, so an empty list
		// returns a null condition.
		String whereFor=null;
		boolean first = true;	
		String from= getBucket()+getCustomField().getStoredIn()+" CFV "; 

		List<String> allValues = firstValue.getAllCustomFieldValues();

		// Each value adds its own condition joined by AND; an empty list leaves the condition null.
		for (String value : allValues) {
			if(!first){
				whereFor+=" AND ";
			}else{
				whereFor=" ";
				first=false;
			}

			// Example: [a, b] gives " CFV.value != N'a' AND CFV.value != N'b'", so a row matches
			// only if it differs from every value.
			whereFor += " CFV.value != N'"+escapeQuotes(value)+"'";
		}

		return new CustomFieldValueCriteria(from, whereFor);
	}

	@Override
	public CustomFieldValueCriteria like(CustomFieldValue firstValue) {
		
		String whereFor=null;
		boolean first = true;

		String from= getBucket()+getCustomField().getStoredIn()+" CFV "; 

		List<String> allValues = firstValue.getAllCustomFieldValues();

		// Conditions are joined by OR, so a row matches if any one pattern matches.
		for (String value : allValues) {
			if(!first){
				whereFor+=" OR ";
			}else{
				whereFor=" ";
				first=false;
			}

			// marked records whether the user put a * wildcard at either end; if neither end has
			// one, the value is matched as a substring.
			boolean marked = false;
			if(value != null && !value.isEmpty()){
				// A leading * becomes the SQL % wildcard. Example: *abc becomes %abc (ends with
				// abc).
				if(value.charAt(0)=='*'){
					value="%"+value.substring(1);
					marked=true;
				}

				// A trailing * becomes %. Example: abc* becomes abc% (starts with abc), and *abc*
				// becomes %abc%.
				if(value.endsWith("*")){
					value=value.substring(0, value.length()-1)+"%";
					marked=true;
				}
			}
			// With no * at either end, the value is wrapped in % on both sides. Example: abc
			// becomes %abc%, and an empty string becomes %%.
			if(!marked){
				value="%"+value+"%";
			}


			// Quotes are doubled after the * conversion, so only * is a wildcard marker; a % typed
			// by the user is passed to LIKE unchanged.
			whereFor += " CFV.value LIKE N'"+escapeQuotes(value)+"' ";
		}

		return new CustomFieldValueCriteria(from, whereFor);
	}

	


	@Override
	public CustomFieldValueCriteria greater(CustomFieldValue firstValue) {
		return null;
	}

	@Override
	public CustomFieldValueCriteria greaterOrEqual(CustomFieldValue firstValue) {
		return null;
	}

	@Override
	public CustomFieldValueCriteria smaller(CustomFieldValue firstValue) {
		return null;
	}

	@Override
	public CustomFieldValueCriteria smallerOrEqual(CustomFieldValue firstValue) {
		return null;
	}

	@Override
	public CustomFieldValueCriteria between(CustomFieldValue firstValue, CustomFieldValue secondValue) {
		return null;
	}

	@Override
	public boolean accepts(String value)
	{
		// Any string is accepted, since a free field has no format to check.
		return true;
	}

	/**
	 * Returns a select ... order by query based on instance attributes.
	 * Also join is done with CFCollection table for involved collectionId
	 * This is for sorting results page based on order
	 */
	@Override
	public String getCriteriaOrderBy(String select, String from, String where, String desc){

		/** Its Applicable for assets only. Since in other cases we don't have collection in from clause */
		if(from.indexOf("CFCollection") <=0)
		{
			// Adds the asset collection table as ACol and links it to ASS.assetId, so the join
			// below can reach each asset's collectionId. The caller's from is expected to alias
			// the asset table as ASS.
			from += ", "+Bucket.ASSET.toString()+"CFCollection"+" ACol ";
			// Starts the WHERE clause if the caller had none, otherwise extends the existing one
			// with AND.
			if(where.isEmpty())
			{
				where =" WHERE ACol.assetId = ASS.assetId ";
			}else{
				where += " AND ACol.assetId = ASS.assetId ";
			}
		}

		// result stays null only until one of the two branches below builds the query.
		String result=null;
		
		// get table and column name based on bucket and customfield type
		String table = getBucket().toString()+CustomField.getStoredIn("Free");
		
		// A field that is neither a hardfact nor mandatory may have no value row, so a LEFT OUTER
		// JOIN keeps those assets with a null sort key instead of dropping them.
		if(!CustomField.isHardfact(this.getCustomField().getId()) && !this.getCustomField().isMandatory()){
			result=select+" , "+"value"+" AS "+"FREE_CF_V_value"+from+" LEFT OUTER JOIN "+
			table+" CFV ON Acol."+"collectionId"+" = CFV."+"collectionId"+" AND CFV."+"customFieldId"+" = "+
			this.getCustomFieldId()+" "+where+" ORDER BY  "+"FREE_CF_V_value"+" "+desc;
		}else{
			// For hardfact or mandatory fields the value table is joined with a plain comma join,
			// and the link conditions are added with AND, so where must already hold a WHERE
			// clause here. Assets without a value row drop out of the result.
			result=select+" , "+"value"+" AS "+"FREE_CF_V_value"+from+" , "+
			table+" CFV "+where+" AND  Acol."+"collectionId"+" = CFV."+"collectionId"+" AND CFV."+"customFieldId"+" = "+
			this.getCustomFieldId()+" ORDER BY  "+"FREE_CF_V_value"+" "+desc;
		}
		
		
		return result;
	}
	
	@Override
	public String getValue() { 
		
		// Returns "" instead of null when empty, so callers can use the result as text directly.
		if ((values != null) && (!values.isEmpty())){		
			return values.get(0);
		}
		else
			return "";
	}	
	
	/**
	 * Returns a select ... order by query based on instance attributes.
	 * Also left outer join is done with CFCollection table for involved collectionId
	 * This is for sorting results page based on order
	 */
	@Override
	public String getCriteriaOrderBy2(String select, String from, String where, boolean excludeMissingRows){

		// get table and column name based on bucket and customfield type
		String table = null;
		// Same CFCollection handling as getCriteriaOrderBy, but this method always uses an outer
		// join and takes a flag instead of a sort direction.
		String result=null;

		/** Its Applicable for assets only. Since in other cases we don't have collection in from clause */
		if(from.indexOf("CFCollection") <=0)
		{
			from += ", "+Bucket.ASSET.toString()+"CFCollection"+" ACol ";
			if(where.isEmpty())
			{
				where =" WHERE ACol.assetId = ASS.assetId ";
			}else{
				where += " AND ACol.assetId = ASS.assetId ";
			}
		}

		table = getBucket().toString()+CustomField.getStoredIn("Free");
		
		// Removes assets whose outer-joined value is missing; it is added with AND, so where must
		// already hold a WHERE clause by this point.
		if (excludeMissingRows){
			where = where + " AND CFV.value IS NOT NULL";
		}

		// CFV.[value] brackets the column name; there is no direction argument, so the order is
		// ascending by default.
		result=select+" , CFV.["+"value"+"] AS "+"FREE_CF_V_value"+from+" LEFT OUTER JOIN "+
		table+" CFV ON Acol."+"collectionId"+" = CFV."+"collectionId"+" AND CFV."+"customFieldId"+" = "+
		this.getCustomFieldId()+" "+where+" ORDER BY  "+"FREE_CF_V_value";

		return result;
	}
	
	
	
	
	@Override
	public StatementBundle save() 
	{
		StatementBundle stmt = null;
		
		// A null field id, a collectionId of -1 or a missing bucket yields a null bundle. So does
		// a list holding only nulls, because the bundle is created only on the first non-null
		// value.
		if(getCustomFieldId() != null &&  getCollectionId()!=-1 && getBucket()!=null){
			// indexVector is the list position i, counting skipped nulls. Example: [a, null, b]
			// inserts a with index 0 and b with index 2.
			for(int i=0; i<values.size(); i++){
				String value = values.get(i);
				
				if(value != null){
					// The value is bound as a parameter, as in update(), so both write paths store
					// the same text for the same input.
					
					if(stmt == null){
						stmt = new StatementBundle();
					}
					// One INSERT statement per value, all appended to the same bundle; the four ?
					// placeholders are bound in column order by the addValue calls below.
					stmt.appendSql("INSERT INTO " + getBucket() + getCustomField().getStoredIn() + " ( "+
							"customFieldId" +"," +
							"collectionId" +"," +
							"value" + ","+
							"indexVector"+
					" ) VALUES (?,?, ?,?);");
					
					stmt.addValue(getCustomFieldId());
					stmt.addValue(getCollectionId());
					stmt.addValue(value);
					stmt.addValue(i);
				}
			}						
		}
		// Logs the generated SQL, or notes that no statement was built.
		if(stmt!=null){
			logger.debug("FreeCustomFieldValue:Update() [Save] "+ stmt.getSQL());
		}else{
			logger.debug("FreeCustomFieldValue:Update() [Save] null query returned");	
		}
		return stmt;
	}
	

	@Override
	public StatementBundle save(Map parameters) {
		return null;// does not have a use yet
	}

	
	@Override
	public StatementBundle retrieve() 
	{
		
		StatementBundle stmt=null;
		   
	    // Builds nothing unless the field id, collection id and bucket are all set; callers get
	    // null otherwise.
	    if(getCustomFieldId() != null &&  getCollectionId()!=-1 && getBucket()!=null)
	    {
			  stmt = new StatementBundle();
			  // The column aliases are the keys setCurrentRow reads back, so the two must be
			  // changed together.
			  stmt.appendSql(" SELECT A." + "collectionId" + " AS " + "CF_VAL_collectionId" + "," +
		    		  			"A." + "customFieldId" + " AS " + "CF_VAL_customFieldId" + "," +
			  		              "A." + "value" + " AS " + "FREE_CF_V_value" + "," +
			  		              "A." + "indexVector" + " AS " + "CF_VAL_indexVector" + " FROM "+
				              	   getBucket() + getCustomField().getStoredIn()+" A "+						  
								   " WHERE A."+"customFieldId" +	"=?"+
								   " AND A."+"collectionId" +"=?" );

			  // Bound in the order of the two ? placeholders: field id first, then collection id.
			  stmt.addValue(getCustomFieldId());
			  stmt.addValue(getCollectionId());
	    }
		
		if(stmt!=null){
			logger.debug("FreeCustomFieldValue:Retrieve() [Query] "+ stmt.getSQL());
		}else{
			logger.debug("FreeCustomFieldValue:Retrieve() [Query] null query returned");	
		}
		
		return stmt;
	}
	
		
	@Override
	public StatementBundle retrieve(Map parameters) 
	{
		StatementBundle stmt= null;
		// Every key of the map is optional; a missing key reads as null and selects a different
		// branch below.
		final Object language=parameters.get("language");
		final Object indexid=parameters.get("customFieldId");
		final Object role=parameters.get("role");
		final Object opId=parameters.get("operationId");
		final Object visibility=parameters.get("visibility");
		final Object cfIds=parameters.get("CustomFieldsIds");
		
		// get table name and column name based on value type String,Real,Date
		String table=null;
		// A "type" entry picks another value table by type name; without it the Free table is
		// used.
		final Object type =parameters.get("type");
		if(type!=null){
			table=CustomField.getStoredIn(type.toString());
		}else{
			table=CustomField.getStoredIn("Free");
		}
		
		// multi-instance: condition may cover several collection ids
		final int [] collectionsIds = (int [])parameters.get(CustomFieldContainerHandler.COLLECTION_IDS_ARRAY);
    	// The collection condition is written into the SQL as integers. Example: ids [4, 7, 9]
    	// give " IN (4,7,9) "; without an array, collection 12 gives " = 12 ".
    	StringBuffer collIdsConditionQuery = new StringBuffer(20);
    	if(collectionsIds != null && collectionsIds.length > 0)
    	{
    		collIdsConditionQuery.append(" IN (");
    		collIdsConditionQuery.append(collectionsIds[0]);
    		for(int i = 1; i < collectionsIds.length; i++){
    			collIdsConditionQuery.append(",").append(collectionsIds[i]);    			
    		}
    		collIdsConditionQuery.append(") ");
    	} else {
    		collIdsConditionQuery.append(" = ").append(getCollectionId()).append(" ");
    	}
		
		String roleString=null, opString=null, visibilityString=null,langString=null;
		List cfIdsList = new ArrayList();
		
		// The first branch needs both a field id and a language. It reads that field's values for
		// the collections and binds the field id as a string; the language is not written into
		// this query.
		if(indexid!=null && language!=null && getCollectionId() != -1){		
			
			stmt = new StatementBundle();
			stmt.appendSql("SELECT A." + "value" + " AS " + "FREE_CF_V_value" + "," +
		    		  	"A." + "customFieldId" + " AS " + "CF_VAL_customFieldId" + "," +
		    		  	"A." + "collectionId" + " AS " + "CF_VAL_collectionId" + "," +
		    		  	"A." + "indexVector" + " AS " + "CF_VAL_indexVector" +			  				
						" FROM "+getBucket()+table+" A"+
						" WHERE "+
						"A."+"collectionId" +collIdsConditionQuery+
						" AND A."+"customFieldId" +" = ?"
					   );
						
			stmt.addValue(indexid.toString());		  
			
		}else if(getCollectionId() != -1){
		  
			// Without a field id or language, the query reads all fields of the collections,
			// optionally narrowed by role, operation and field ids.
			stmt = new StatementBundle();
			  
			//if role and operation id are not null then check for its visibility and selected language in IndexComponent table
			if(role!=null && opId!=null){
				// The role's value and the operation id are bound as strings for the
				// IndexOperation filter.
				roleString= ((Role)role).getValue().toString();
				opString = opId.toString();
				stmt.appendSql("SELECT A." + "value" + " AS " + "FREE_CF_V_value" + "," +
			    		  		"IC." + "customFieldId" + " AS " + "CF_VAL_customFieldId" + "," +
			    		  		"A." +  "collectionId" + " AS " + "CF_VAL_collectionId" + "," +
			    		  		"A." + "indexVector" + " AS " + "CF_VAL_indexVector");
				// The RIGHT OUTER JOIN to CustomFieldCollection keeps every field configured for
				// the operation, even one without a value row; then A's columns are null and the
				// field id comes from IC.
				stmt.appendSql(" FROM IndexOperation IOP, "+getBucket()+table+" A"+" RIGHT OUTER JOIN "+"CustomFieldCollection"+" IC ON IC."+"customFieldId"+" = A."+"customFieldId"+" AND A."+"collectionId"+
					collIdsConditionQuery);
				stmt.appendSql(" WHERE  IOP."+"collectionId" +" = IC."+"collectionId"+" AND " +
								"IOP."+"role"+" = ? "+
								" AND IOP."+"operationId"+" = ? ");
				
				stmt.addValue(roleString);
				stmt.addValue(opString);
				
				// Visibility and language narrow the configured fields only when they are given.
				if(visibility!=null){
					visibilityString = visibility.toString();
					stmt.appendSql(" AND IC."+"visibility" +" = ? ");
					stmt.addValue(visibilityString);
				}
	
				if(language!=null){
					langString =(String) language;
					stmt.appendSql(" AND IC."+"language" +" = ? ");								
					stmt.addValue(langString);
				}
				
			}else{
				stmt.appendSql("SELECT A." + "value" + " AS " + "FREE_CF_V_value" + "," +
			    		  		"A." +"customFieldId" + " AS " + "CF_VAL_customFieldId" + "," +
			    		  		"A." +"collectionId" + " AS " + "CF_VAL_collectionId" + "," +
			    		  		"A." +"indexVector" + " AS " + "CF_VAL_indexVector");		
				stmt.appendSql(" FROM "+getBucket()+table+" A");
				stmt.appendSql(" WHERE  A." + "collectionId" + collIdsConditionQuery);
			}
		  
			// This filter refers to alias A; in the role branch, fields without a value row have a
			// null A.customFieldId and so drop out here.
			if(cfIds!=null){
				cfIdsList = (List)cfIds;
				if(!cfIdsList.isEmpty()){
					stmt.appendSql(" AND A."+"customFieldId"+" IN ( ");
					// Writes one "? ," for every id but the last, then closes with " ? )".
					// Example: [3, 5] gives IN ( ? , ? ) bound to "3" and "5".
					for(int i=0; i<cfIdsList.size()-1; i++){
						stmt.appendSql("? ,");
						stmt.addValue(String.valueOf(cfIdsList.get(i)));
					}
					stmt.appendSql(" ? )");
					stmt.addValue(String.valueOf(cfIdsList.get(cfIdsList.size()-1)));
				}
			}
	
		  
			if(language!=null){
				langString =(String) language;
			}
			
			
		}
		
		if(stmt!=null){
			logger.debug("FreeCustomFieldValue:Retrieve(params) [Query] "+ stmt.getSQL());
		}else{
			logger.debug("FreeCustomFieldValue:Retrieve(params) [Query] null query returned");	
		}
		
		return stmt;
	}
	
		
	@Override
	public StatementBundle update() 
	{	
		StatementBundle stmt = null;
		
		// Replaces the stored values: the bundle first deletes every row for this collection and
		// field, then inserts the current list, so an empty list just clears them.
		if(getCustomFieldId() != null &&  getCollectionId()!=-1){
			
			stmt = new StatementBundle();
			// The DELETE must come first in the bundle, or the new rows would be deleted together
			// with the old ones.
			stmt.appendSql("DELETE " + getBucket() + getCustomField().getStoredIn() + " "+
							"WHERE " + "collectionId" + " = ? "+
							" AND " + "customFieldId" + " = ?;");
			stmt.addValue(getCollectionId());
			stmt.addValue(getCustomFieldId());
			
			
			if(values != null){
				// As in save, nulls are skipped but still count toward indexVector.
				for(int i=0; i<values.size(); i++){
					String value = values.get(i);
					if(value != null){
						// The value is bound as a parameter, so "O'Neil" is stored as given.
						stmt.appendSql(" INSERT INTO " + getBucket() +getCustomField().getStoredIn() + " ( "+
										"collectionId" + "," +
										"customFieldId" + "," +
										"value" + "," +
										"indexVector" +
										") VALUES (?,?, ?,?);");
						// Column order here is collectionId then customFieldId, the reverse of
						// save; the bindings follow the column order of each statement.
						stmt.addValue(getCollectionId());
						stmt.addValue(getCustomFieldId());
						stmt.addValue(value);
						stmt.addValue(i);
					}
				}
			}					
		}
		if(stmt!=null){
			logger.debug("FreeCustomFieldValue:Update() [Query] "+ stmt.getSQL());
		}else{
			logger.debug("FreeCustomFieldValue:Update() [Query] null query returned");	
		}
		return stmt;
	}
	
	@Override
	public StatementBundle update(Map parameters) {
		return null;
	}
	
	@Override
	public StatementBundle delete() {
		
		StatementBundle stmt = null;
		
		
		// Removes all values of this field on this collection; returns null when either id is
		// unset.
		if(getCollectionId()!=-1 && getCustomFieldId()!=null){
	  	  	stmt = new StatementBundle();
			stmt.appendSql("DELETE " + getBucket() + getCustomField().getStoredIn() + " "+
							"WHERE " + "collectionId" + " = ?"+	
							" AND " + "customFieldId" + " = ?;");
			stmt.addValue(getCollectionId());
			stmt.addValue(getCustomFieldId());
	  	  	
		}
		if(stmt!=null){
			logger.debug("FreeCustomFieldValue:Delete() [Query] "+ stmt.getSQL());
		}else{
			logger.debug("FreeCustomFieldValue:Delete() [Query] null query returned");	
		}
		return stmt;
	}
	
	
	@Override
	public StatementBundle delete(Map parameters) {
		final String result=null;
		final String where=null;
		StatementBundle stmt=null;
		
		// Unlike delete(), this removes the rows of every field on the collection unless a
		// "CustomFieldsIds" list narrows it.
		final Object cfIds = parameters.get("CustomFieldsIds");
		
		// get table and column name based on customFieldType
		final Object type =parameters.get("type");
		String table;
		if(type!=null){
			table=CustomField.getStoredIn(type.toString());
		}else{
			table=CustomField.getStoredIn("Free");
		}
		
		List cfIdsList = new ArrayList();
		
		// Only a set collection id produces a statement; the bucket name is not checked here.
		if(getCollectionId() != -1){
			stmt = new StatementBundle();
			stmt.appendSql(" DELETE "+getBucket()+table);
			stmt.appendSql(" WHERE "+"collectionId"+" = ? ");
			
			stmt.addValue(getCollectionId());
						
			// Same placeholder pattern as in retrieve(Map): ? for each id, bound as strings, with
			// the last one closing the list.
			if(cfIds!=null){
				cfIdsList = (List)cfIds;
				if(!cfIdsList.isEmpty()){
					stmt.appendSql(" AND "+"customFieldId"+" IN ( ");
					for(int i=0; i<cfIdsList.size()-1; i++){
						stmt.appendSql(" ? ,");
						stmt.addValue(String.valueOf(cfIdsList.get(i)));
					}
					stmt.appendSql(" ? )");
					stmt.addValue(String.valueOf(cfIdsList.get(cfIdsList.size()-1)));
				}
			}
		}
		if(stmt!=null){
			logger.debug("FreeCustomFieldValue:Update() [Query] "+ stmt.getSQL());
		}else{
			logger.debug("FreeCustomFieldValue:Update() [Query] null query returned");	
		}
		return stmt;
		
	}
	
	@Override
	public void setCurrentRow(RowSet rowset)
	{
		
		// Reads one row produced by retrieve, using the column aliases that retrieve defines.
		Object dbValue = null;
		Object dbCustomFieldId = null;
		Integer dbIndexVector=null;
		
		dbCustomFieldId = rowset.getElement("CF_VAL_customFieldId");
		dbValue=rowset.getElement("FREE_CF_V_value");
		dbIndexVector=(Integer)rowset.getElement("CF_VAL_indexVector");
		    	  	
    	// The field id is set on every call, so after several rows it holds the id from the last
    	// row.
    	setCustomFieldId((Integer)dbCustomFieldId);
    	if(dbValue!=null){
    		// A null value adds nothing; otherwise the row's indexVector is passed with the value
    		// to the two-argument addValue.
    		addValue(dbValue.toString(),dbIndexVector.intValue());
    	}
		
	}
}
