/*
 * Custom field of type "Free" that has no domain values, so both domain-related methods do
 * nothing. Loading goes through the broker's retrieveObject, which receives a parameter map only
 * when a language is given. save inserts one [Index] row. retrieve(Map) returns either the shared
 * type lookup or the row for this id and language. The Map-based save, delete and update return
 * null.
 */
package se.c2.business.customfield;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import se.c2.AirportContext;
import se.c2.business.util.BusinessConstants;
import se.c2.data.access.StatementBundle;
import se.c2.util.cache.Cacheable;

public class FreeCustomField extends CustomField  {

    private static final long serialVersionUID = 1L;

    public FreeCustomField() {
      setType("Free");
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
     * Creates a clone of this free CustomField, so that this object can be put in the cache
     */
    @Override
    public final Cacheable copyInstance() {
        // The copy carries the id, name, language, mandatory flag and type over to a separate
        // instance.
        FreeCustomField cu = new FreeCustomField();
        cu.setId(this.getId());
        cu.setName(this.getName());
        cu.setLanguage(this.getLanguage());
        cu.setMandatory(this.isMandatory());
        cu.setType(this.getType());
        return cu;
    }

    /**
     * Loads a customField from database. Each customfield uses their own implementation of this method
     * @param language, the user's language
     */
    @Override
    public void loadCustomField(String language) {
        try {
            // ignore result when loading
            int result = 0;

            // Without a language, the broker receives a null parameter map instead of one holding
            // a "language" entry.
            if(language == null) {
                result = AirportContext.context().getBroker().retrieveObject(this, null);
            }
            else {
                Map<String, Object> param = new HashMap<String, Object>();
                param.put("language",language);
                result = AirportContext.context().getBroker().retrieveObject(this, param);
            }

        }
        catch (SQLException exception) {
            // The SQLException is printed and not rethrown, so the caller is not told that loading
            // failed.
            exception.printStackTrace();
        }
    }


    /**
    * insert a customfield in the database. Each customfield uses their own implementation of this method
    */
    @Override
    public StatementBundle save() {
        StatementBundle stmt = new StatementBundle();
    
        // The mandatory flag is stored as the string form of the matching BusinessConstants value.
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
        stmt.addValue("Free");
        stmt.addValue(mandatory);
    
        return stmt;
    }

    @Override
    public StatementBundle retrieve(Map parameters) {
        StatementBundle stmt = null;

        String language = (String)parameters.get("language");
        String type = (String)parameters.get("type");

        // A "type" parameter equal to the literal "type" selects the type lookup, and the language
        // is ignored in that case.
        if(type != null && type.equals("type")){
            stmt = retrieveCFType();
        }
        else if ( getId() != null && language != null) {

            // Reached only when both the id and the language are set. Otherwise the method returns
            // null.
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

        return stmt;
    }

    @Override
    public StatementBundle save(Map parameters) {
        // None of the Map-based save, delete or update operations produce a statement for this
        // type.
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
