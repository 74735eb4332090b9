/*
 * Custom field of type "Number" with no domain values, so loadAllDomainValues and setDomainName do
 * nothing. It loads through the broker's retrieveObject, with a "language" parameter only when one
 * is given. save inserts one [Index] row with the type "Number". retrieve(Map) returns the type
 * lookup when asked for it, otherwise the row for this id and language. The Map-based save, delete
 * and update return null.
 */
package se.c2.business.customfield;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import se.c2.AirportContext;
import se.c2.business.util.BusinessConstants;
import se.c2.data.access.StatementBundle;
import se.c2.util.cache.Cacheable;

public class NumberCustomField extends CustomField {
    
    public NumberCustomField() {
        setType("Number");
    }
    
    /**
     * Creates a clone of this number CustomField, so that this object can be put in the cache
     */
    @Override
    public final Cacheable copyInstance() {
        // The type is not copied here. The constructor of the new instance already sets it to
        // "Number".
        NumberCustomField cu = new NumberCustomField();
        cu.setId(this.getId());
        cu.setName(this.getName());
        cu.setLanguage(this.getLanguage());
        cu.setMandatory(this.isMandatory());
        return cu;
    }
    
    
    @Override
    public void loadAllDomainValues() {
        //Nothing
    }
    
    @Override
    public void setDomainName(String name) {
        //Nothing
    }
    
    /**
     * Loads a customField from database. Each customfield uses their own implementation of this method
     */
    @Override
    public void loadCustomField(String language) {
        try {
            // ignore result when loading
            int result = 0;
            
            // Without a language, the broker receives a null parameter map.
            if(language == null) {
                result = AirportContext.context().getBroker().retrieveObject(this, null);
            }
            else {
                Map<String, Object> param = new HashMap<String, Object>();
                param.put("language",language);
                result = AirportContext.context().getBroker().retrieveObject(this, param);
            }
            
        }catch (SQLException exception) {
                // The error is printed and swallowed, so the field keeps whatever values it had
                // before the call.
                exception.printStackTrace();
        }
    }

    /**
    * insert a customfield in the database. Each customfield uses their own implementation of this method
    */
    @Override
    public StatementBundle save() {
        
        StatementBundle stmt = new StatementBundle();
        
        
        
        // The mandatory flag is written as the string form of the matching BusinessConstants
        // value.
        String mandatory = this.isMandatory() ? BusinessConstants.MANDATORY.toString() :
            BusinessConstants.NOT_MANDATORY.toString();
            
        stmt.appendSql("INSERT INTO [Index] ("
            +"indexId,"
            +"label,"
            +"language,"
            +"type,"
            +"mandatory) VALUES ( ?,?,?,?,?);");
        
        stmt.addValue(this.getId());
        stmt.addValue(this.getName());
        stmt.addValue(this.getLanguage());
        // The literal "Number" is stored as the type, not the value returned by getType().
        stmt.addValue("Number");
        stmt.addValue(mandatory);
        
        return stmt;
    }
    
    /**
     * Retrieve a number customfield in the database. Each customfield uses their own implementation of this method
     */
    @Override
    public StatementBundle retrieve(Map parameters) {
        StatementBundle stmt = null;
        
        String language = (String)parameters.get("language");
        String type = (String)parameters.get("type");
        
        // A "type" parameter whose value is the literal "type" switches to the shared type query.
        if(type != null && type.equals("type")){
            
            stmt = retrieveCFType();
        }else{
        
            // Needs both an id and a language. If either is missing, the method returns null.
            if ( getId() != null && language != null) {
                
                stmt = new StatementBundle();
                
                stmt.appendSql("SELECT I.indexId,"
                    +"I.label,"
                    +"I.language,"
                    +"I.type,"
                    +"I.mandatory"
                    +" FROM [Index] I "
                    +" WHERE I.indexId = ?"
                    +" AND language = ?");
                
                stmt.addValue(getId());
                stmt.addValue(language);
            }
        }
        
        return stmt;
    }
    
    @Override
    public StatementBundle save(Map parameters) {
        // These Map-based operations build no statement for a number field and return null.
        return null;
    }
    
    @Override
    public StatementBundle delete(Map parameters) {
        return null;
    }
    
    @Override
    public StatementBundle update(Map parameters) {
        return null;
    }
}
