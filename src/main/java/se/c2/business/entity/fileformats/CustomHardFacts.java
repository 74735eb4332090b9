package se.c2.business.entity.fileformats;

import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.c2.business.customfieldvalue.CustomFieldValueCollection;
import se.c2.util.resources.RM;

/**
 * Maps custom field ids to comma-separated criteria read from the FamilyAutoIndex resource for one
 * family; the first criterion that evaluates true sets the field.
 */
class CustomHardFacts {

    //Holds key/value pairs of properties in FamilyAutoIndex. Key=cfId, value=conditions to be fulfilled
    private Map<String, String> activeCriterias = null;
    private String family = null;
	private final static Logger logger = LoggerFactory.getLogger(CustomHardFacts.class);
	
    CustomHardFacts(String family) {
        this.family = family;
        activeCriterias = new HashMap<String, String>();

        //Parse the properties file when instantiated
        parsePropertiesFile();
    }

    private void parsePropertiesFile() {
        List<String> keys = RM.getKeys("FamilyAutoIndex");
        for (String key : keys) {
            //Pick out all active criterias and make a key/value pair of them
            if (key.startsWith(family.toUpperCase() + ".ActiveCriterias_")) {
                // The id is the text after the last underscore, so a key like
                // FAMILY.ActiveCriterias_12 yields "12"; a non-numeric suffix fails later in
                // setCustomHardFacts.
                String cfId = key.substring(key.lastIndexOf('_') + 1);
                String value = RM.getString("FamilyAutoIndex", key);
                activeCriterias.put(cfId, value);
            }
        }
    }

    void setCustomHardFacts(CustomFieldValueCollection hFactsCollection) throws Exception {
        //Test all existing criterias
        Enumeration<String> cfIds = Collections.enumeration(activeCriterias.keySet());
        while (cfIds.hasMoreElements()) {
            //Set ID and tokenize on ',' with criterias
            Integer cfId = new Integer(cfIds.nextElement());
            logger.debug("Now calculating cfId: " + cfId);
            StringTokenizer st = new StringTokenizer(activeCriterias.get(cfId.toString()), ",");

            //Evaluate all critierias for this ID and stop when one critera is true
            while (st.hasMoreTokens()) {
                String next = st.nextToken();
                logger.debug("Testing: " + next);
                CustomFieldCriteria cfCriteria = new CustomFieldCriteria(next, hFactsCollection);

                if (cfCriteria.evaluate()) {
                    logger.debug("...tested true");
                    hFactsCollection.setCustomFieldValue(cfId, cfCriteria.getResult());
                    logger.debug("Setting customField: " + cfId + ", with value: " + cfCriteria.getResult());
                    break;
                } else {
                    logger.debug("...tested false");
                }
            }
        }
    }

}
