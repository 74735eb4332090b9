/*
 * Describes a custom field of type "Date" whose domain hooks do nothing. It builds its own INSERT
 * and SELECT statements against the Index table, loads itself through the broker, and lists the
 * comparison operations configured for dates by pairing the operations CustomFieldValue supports
 * with labels from the FormOperations resources.
 */
package se.c2.business.customfield;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import se.c2.AirportContext;
import se.c2.business.customfieldvalue.CustomFieldValue;
import se.c2.business.util.BusinessConstants;
import se.c2.data.access.StatementBundle;
import se.c2.util.cache.Cacheable;
import se.c2.util.resources.RM;

public class DateCustomField extends CustomField {

    public DateCustomField() {
        super();

        setType("Date");
    }

    @Override
    public final Cacheable copyInstance() {
        // Copies only id, name, language and mandatory flag; the type comes from the constructor.
        DateCustomField cu = new DateCustomField();
        cu.setId(getId());
        cu.setName(getName());
        cu.setLanguage(getLanguage());
        cu.setMandatory(isMandatory());

        return cu;
    }

    @Override
    public void loadAllDomainValues() {
    }

    @Override
    public void setDomainName(String name) {
    }

    @Override
    public void loadCustomField(String language) {
        try {
            // With no language, no parameter map is passed to the broker. Errors are printed to
            // standard error and not rethrown.
            if (language == null) {
                AirportContext.context().getBroker().retrieveObject(this, null);
            }
            else {
                Map<String, Object> param = new HashMap<String, Object>();
                param.put("language", language);
                AirportContext.context().getBroker().retrieveObject(this, param);
            }

        } catch (SQLException sqlexception) {
            sqlexception.printStackTrace();
        }

	}

	public List<Operation> getSupportedOperations(String type) {
    	List<Operation> res = new ArrayList<Operation>();

    	String defaultValue = RM.getString("CustomField", "defaultOperationDate");
    	String userOperations = RM.getString("FormOperations", "supportedOperations");

    	List<String> operations = CustomFieldValue.getSupportedOperations(type);

    	// The FormOperations setting is read as pairs separated by "-", each holding a value and a
    	// label separated by "&", e.g. "gt&After-lt&Before" gives value gt with label After and
    	// value lt with label Before. A pair without "&" makes nextToken throw
    	// NoSuchElementException.
    	StringTokenizer couple = new StringTokenizer(userOperations, "-");

    	while (couple.hasMoreTokens()) {
    		String strCouple = couple.nextToken().trim();
    		StringTokenizer element = new StringTokenizer(strCouple, "&");

    		String clientValue = element.nextToken().trim();
    		String clientLabel = element.nextToken().trim();

    		// A pair is kept only if its value is among the operations supported for the type. The
    		// result follows the order of the configured pairs, and the entry equal to the default
    		// operation is flagged.
    		for (String oper : operations) {
				if (oper.equals(clientValue)) {
					res.add(new Operation(oper, clientLabel, oper.equals(defaultValue)));
				}
			}
    	}
    	return res;
    }

    @Override
    public StatementBundle save() {
        StatementBundle stmt = new StatementBundle();
        // The mandatory flag is stored as the string form of one of the two BusinessConstants
        // values.
        String mandatory = isMandatory() ? BusinessConstants.MANDATORY.toString() : BusinessConstants.NOT_MANDATORY.toString();
        stmt.appendSql("INSERT INTO [Index] (indexId,label,language,type,mandatory) VALUES ( ?,?,?,?,?);");
        stmt.addValue(getId());
        stmt.addValue(getName());
        stmt.addValue(getLanguage());
        // The type is stored as the literal "Date", not read from getType.
        stmt.addValue("Date");
        stmt.addValue(mandatory);
        return stmt;
    }

    @Override
    public StatementBundle retrieve(Map parameters) {
        StatementBundle stmt = null;
        // parameters must not be null, since get is called on it directly.
        String language = (String) parameters.get("language");
        String type = (String) parameters.get("type");

        // When the type key holds the literal "type", the statement comes from retrieveCFType.
        // Otherwise both the id and the language are needed, and null is returned when either is
        // missing.
        if (type != null && type.equals("type")) {
			stmt = retrieveCFType();
		} else {
			if (getId() != null && language != null) {
				stmt = new StatementBundle();
				stmt.appendSql("SELECT indexId,label,language,type,mandatory FROM [Index] WHERE indexId = ? AND language = ?");
				stmt.addValue(getId());
				stmt.addValue(language);
			}
		}
		return stmt;
    }

    @Override
    public StatementBundle save(Map parameters) {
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
