package se.c2.business.entity.fileformats;

import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.c2.business.customfieldvalue.CustomFieldValueCollection;
import se.c2.util.resources.RM;

/**
 * A criterion read from the FamilyAutoIndex settings, made of conditions that
 * are evaluated against a collection of custom field values.
 */
class CustomFieldCriteria {

    /**
     * Each instance holds its own conditions, values and facts collection.
     */
    private static final Logger logger = LoggerFactory.getLogger(CustomFieldCriteria.class);
    //Internal object holding the customFieldConditions of this criterion
    private List<CustomFieldCondition> conditions = new ArrayList<CustomFieldCondition>();
    //The value obtained from the satisfied condition clause
    private String value = null;
    //The default value should all of the conditions fail to be met
    private String defaultValue = null;
    //The set of hard facts collection elements to be evaluated against the conditions list
    private CustomFieldValueCollection hardFactsCollection = null;
    //Constants to store logical operators
    final static int EQUAL_OPERATOR = 2;
    final static int LESS_OPERATOR = 3;
    final static int MORE_OPERATOR = 4;
    final static int NOT_OPERATOR = 5;
    final static int MORE_OR_EQUAL_OPERATOR = 6;
    final static int LESS_OR_EQUAL_OPERATOR = 7;
    final static int STARTS_WITH = 8;
    final static int NOT_STARTS_WITH = 9;
    //Constants for property file naming
    final static String FAMILY_AUTO_INDEX_PROPERTIES_FILE = "FamilyAutoIndex";
    public final static Map<String, Integer> operators;

    static {
        // Both ">=" and "=>" map to the same operator.
        operators = new HashMap<String, Integer>() {
            {
                put("=", EQUAL_OPERATOR);
                put("!=", NOT_OPERATOR);
                put("<", LESS_OPERATOR);
                put(">", MORE_OPERATOR);
                put(">=", MORE_OR_EQUAL_OPERATOR);
                put("=>", MORE_OR_EQUAL_OPERATOR);
                put("<=", LESS_OR_EQUAL_OPERATOR);
                put("STARTS_WITH", STARTS_WITH);
                put("NOT_STARTS_WITH", NOT_STARTS_WITH);
            }
        };
    }

    CustomFieldCriteria(String criteriaKeyName, CustomFieldValueCollection hFactsCollection) throws Exception {
        //Set the facts collection
        this.hardFactsCollection = hFactsCollection;

        String conditionsStr = RM.getString(FAMILY_AUTO_INDEX_PROPERTIES_FILE, criteriaKeyName + ".condition");
        // Comma-separated clauses; an empty setting leaves the conditions list empty.
        StringTokenizer st = new StringTokenizer(conditionsStr, ",");
        //Init the customFieldConditions List
        if (st.countTokens() > 0) {
            conditions = new ArrayList(st.countTokens());

            while (st.hasMoreTokens()) {
                //Add the clauses that compose this customFieldCriteria
                conditions.add(new CustomFieldCondition(st.nextToken()));
            }
        }
        //Assign the value corresponding to the criterion
        value = RM.getString(FAMILY_AUTO_INDEX_PROPERTIES_FILE, criteriaKeyName + ".value");
        //Assign the defaultValue to assume in case the criterion fails
        defaultValue = RM.getString(FAMILY_AUTO_INDEX_PROPERTIES_FILE, criteriaKeyName + ".defaultvalue");
    }

    /**
     * Evaluate the Criteria against the passed facts collection
     */
    boolean evaluate() {
        boolean result = true;
        // A non-empty default value skips all conditions and returns true.
        if (defaultValue.isEmpty()) {
            //if evaluate returns true, then the complete criteria was satisfied
            for (CustomFieldCondition cfCondition : conditions) {
                //Test if the field is contained in the hardFacts collection
                if (hardFactsCollection.containsCustomField(cfCondition.getCustomFieldId())) {
                    //Evaluate only if the collection contains the target field
                    String cfValue = Strings.nullToEmpty(hardFactsCollection.getCustomField(cfCondition.getCustomFieldId()).getCustomFieldCode());
                    logger.debug("Evaluating condition: " + cfCondition.conditionString + " with customFieldId("+ cfCondition.customFieldId  + ")= " + cfValue);
                    // All conditions are ANDed; a missing field also forces false, and the loop
                    // keeps logging the rest.
                    result = result && cfCondition.evaluateCondition(cfValue);
                    logger.debug("Tested: " + cfCondition.evaluateCondition(cfValue) + ", result so far: " + result);
                } else {
                    logger.error("Unable to evaluate condition: " + cfCondition.conditionString + " because customfieldId " + ": " + cfCondition.getCustomFieldId() + " was not found in hardFactsCollection");
                    result = false;
                }
            }
        }
        //Otherwise, we fall back the default value and can finally assume a valid result
        //regardless of the conditions fact collection
        return result;
    }

    public String getResult() {

        // With a default value set, evaluate is always true and the default is returned.
        if (defaultValue.isEmpty()) {
            //If the default value is empty, revert to the common value
            return value;
        } else {
            //Return the default result
            return defaultValue;
        }
    }
}
