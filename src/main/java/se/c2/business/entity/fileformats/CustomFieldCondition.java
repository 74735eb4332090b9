package se.c2.business.entity.fileformats;

import java.util.StringTokenizer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A customFieldCondition object represents a clause of a customFieldCriteria
 * with the format (<CFIELD>.<OPERATOR>.<VALUE>).
 */
class CustomFieldCondition {

    private static final Logger logger = LoggerFactory.getLogger(CustomFieldCondition.class);
    //The custom field ID for which the customFieldCondition must be validated
    Integer customFieldId = null;
    //Holds the logical operator of the customFieldCondition
    private int logicalOperator = -1;
    private String compValue = null;
    String conditionString = null;

    /**
     * Throws if conditionName is not a parenthesized "field.operator.value" clause.
     */
    CustomFieldCondition(String conditionName) throws Exception {

        conditionString = conditionName;

        if (!this.checkFormat(conditionName)) {
            throw new Exception("Invalid condition: " + conditionName);
        }
    }

    /**
     * Parse a condition string into this object.
     *
     * @param conditionName
     */
    public void setCondition(String conditionName) {
        // Result is ignored, so a bad string leaves earlier parsed fields partly or fully in
        // place.
        this.checkFormat(conditionName);
    }

    /**
     * Return the customFieldId that the customFieldCondition aims to evaluate
     */
    public Integer getCustomFieldId() {
        return customFieldId;
    }

    /**
     * Check if a tag value from RM corresponds to a format accepted by this
     * class.
     *
     * @param conditionName
     */
    private boolean checkFormat(String conditionName) {
        //First check the start/end format
        if (conditionName.startsWith("(")
                && conditionName.endsWith(")")) {
            //Trim and split by the dot
            conditionName = conditionName.substring(1, conditionName.length() - 1);
            // Splitting on dots; the comparison value is everything after the operator, so it may
            // itself contain dots.
            StringTokenizer st = new StringTokenizer(conditionName, ".");
            if (st.countTokens() < 3) {
                return false;
            }

            //Set the customFieldID
            try {
                this.customFieldId = new Integer(st.nextToken());
            } catch (NumberFormatException e) {
                logger.error("Error setting customfieldId!", e);
                return false;
            }
            //Set the operator
            String logOperator = st.nextToken();
            // An unknown operator returns null from the map and throws NullPointerException here.
            this.logicalOperator = CustomFieldCriteria.operators.get(logOperator).intValue();
            //Set the comp value
            this.compValue = st.nextToken("").substring(1);

            return true;
        } else {
            return false;
        }
    }

    /**
     * Evaluate the customFieldCondition Object against a specific string value.
     *
     * @param value
     */
    boolean evaluateCondition(String value) {
        //If the value is empty, don't bother to evaluate
        if (value.isEmpty()) {
            return false;
        }
        switch (this.logicalOperator) {
            case CustomFieldCriteria.NOT_OPERATOR: {
                //First the case in which we trap the Not Equal Operation
                int index = value.toUpperCase().indexOf(this.compValue.toUpperCase());

                //If the index was not found within the number the match is true, because '!=' condition                               
                return (index < 0);
            }
            case CustomFieldCriteria.EQUAL_OPERATOR: {
                //Case in which we trap the Equal Operation
                int hasString = value.toUpperCase().indexOf(this.compValue.toUpperCase());

                return (hasString >= 0);
            }
            case CustomFieldCriteria.LESS_OPERATOR:
                Double doubleValueOriginal;
                //Case in which we are going with the Less Than Operation
                try {
                    doubleValueOriginal = new Double(value);
                    // Numeric comparison; a non-numeric value or compValue makes the condition
                    // false.
                    return doubleValueOriginal.compareTo(new Double(this.compValue)) == -1;//We return true if and only if it is less
                    
                } catch (NumberFormatException ex) {
                    ex.printStackTrace();
                    return false;
                }
            case CustomFieldCriteria.LESS_OR_EQUAL_OPERATOR:
                //Case in which we are going with the Less Or Equal Operation
                try {
                    doubleValueOriginal = new Double(value);
                    return doubleValueOriginal.compareTo(new Double(this.compValue)) == 0 || doubleValueOriginal.compareTo(new Double(this.compValue)) == -1;

                } catch (NumberFormatException ex) {
                    ex.printStackTrace();
                    return false;
                }
            case CustomFieldCriteria.MORE_OPERATOR:
                //Case in which we are going with the More Than Operation
                try {
                    doubleValueOriginal = new Double(value);
                    return doubleValueOriginal.compareTo(new Double(this.compValue)) == 1;

                } catch (NumberFormatException ex) {
                    ex.printStackTrace();
                    return false;
                }
            case CustomFieldCriteria.MORE_OR_EQUAL_OPERATOR:
                //Case in which we are going with the More Or Equal Operation
                try {
                    doubleValueOriginal = new Double(value);
                    return doubleValueOriginal.compareTo(new Double(this.compValue)) == 0 || doubleValueOriginal.compareTo(new Double(this.compValue)) == 1;

                } catch (NumberFormatException ex) {
                    ex.printStackTrace();
                    return false;
                }
            // Comparison ignores case for both prefix operators.
            case CustomFieldCriteria.STARTS_WITH:
                //Case in which we are going with the Starts With Operation, ignoring case
                return (value.toUpperCase().startsWith(this.compValue.toUpperCase()));            
            case CustomFieldCriteria.NOT_STARTS_WITH:
                //Case in which we are going with the Not Starts With Operation, ignoring case
                return (!value.toUpperCase().startsWith(this.compValue.toUpperCase()));
            default:
                logger.error("Error!: Unsupported command, the following operator code was received: " + this.logicalOperator);
                logger.error("Error evaluating clause: " + this.conditionString);
                break;
        }

        return false;
    }
}
