/*
 * Reads, writes and deletes Property rows by handing Property or PropertyCollection objects to the
 * broker from AirportContext, which runs the statements they build. Before each save, update or
 * delete it resets the PropertyCache entry keyed by client name, language and key. The
 * higher-level helpers combine these calls. saveOrUpdateProperty checks existence before choosing
 * insert or update. deletePropertyId and getAndDeletePropertyByPropKey look rows up before
 * deleting them, and deleteAndUpdateCSVRole edits a comma-separated value in place.
 */
package se.c2.business.entity.property;

import com.google.common.collect.ImmutableMap;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.c2.AirportContext;
import se.c2.data.access.RowSet;
import se.c2.data.access.StatementBundle;
import se.c2.util.resources.PropertyCache;
import se.c2.util.resources.RM;

/**
 * <p>Title: PropertyManager</p>
 * <p>Description: This class handles property requests to and from the database. Conventionally a
 * manager class handles the creation of the persistent object and the broker methods required to
 * perform the creation, update, and deletion from the database.</p>
 */
public class PropertyManager {

    private static Logger logger = LoggerFactory.getLogger(PropertyManager.class);

    public Property getProperty(String key, String lang) {
        Property property = new Property(key);
        Map<String, String> parameters;
        try {
            // lang must not be null. A non-empty lang yields the "language" and "key" entries that
            // Property.retrieve(Map) reads, while an empty lang passes null parameters instead.
            parameters = !lang.isEmpty() ? ImmutableMap.of("language", lang, "key", key) : null;

            int result = AirportContext.context().getBroker().retrieveObject(
                    property,
                    parameters);
            // Any count other than one, whether zero rows or several matches, is treated as not
            // found.
            if (result != 1) {
                return null;
            }

        } catch (SQLException sqlexec) {
            logger.error("getProperty failed", sqlexec);
            return null;
        }
        return property;
    }

    /**
     * This method retrieves the property collection through the broker and returns its properties.
     *
     * @param lang The language used on the database.
     * @param func the function
     * @return A hash map of the property collection
     */
    public Map<String, String> getProperties(String lang, String func) {
        PropertyCollection pc = new PropertyCollection();
        try {
            // ImmutableMap.of rejects null values, so both lang and func must be non-null; the
            // upper-case keys match those PropertyCollection.retrieve(Map) reads.
            AirportContext.context().getBroker().retrieveObject(pc, ImmutableMap.of("LANGUAGE", lang, "FUNCTION", func));
        } catch (SQLException sqlException) {
            logger.error("PropertyManager:getProperties", sqlException);
        }
        // After a failed query, whatever the collection holds is returned, possibly an empty map.
        return pc.getProperties();
    }

    public Property getProperty() {
        Property property = new Property();
        try {
            Map<String, Object> parameters = new HashMap<>();
            // The property has no key, and the empty map gives Property.retrieve(Map) no language
            // or key to filter on.
            int result = AirportContext.context().getBroker().retrieveObject(property, parameters);
            if (result != 1) {
                return null;
            }
		} catch (SQLException sqlexec) {
            sqlexec.printStackTrace();
            return null;
        }
        return property;
    }

    public int saveProperty(Property property) {
        // The cache entry is reset before the write and stays reset even if the save fails; the
        // result is 1 when saved and 0 when the broker threw.
        PropertyCache.reset(RM.getClientName(), property.getPropLanguage(), property.getPropKey());
        int result = 1;
		try {
			AirportContext.context().getBroker().saveObject(property, null);
		} catch (SQLException exception) {
			logger.error("error saving property",exception);
			result = 0;
		}
		return result;
    }

    public int updateProperty(Property property) {
        PropertyCache.reset(RM.getClientName(), property.getPropLanguage(), property.getPropKey());
        int result = 1;
		try {
			AirportContext.context().getBroker().updateObject(property, null);
		} catch (SQLException exception) {
			logger.error("error updating property",exception);
			result = 0;
		}
		return result;
    }


    public Property createProperty(String key) {
        return new Property(key);
    }


    public Property createProperty() {
        return new Property();
    }

    /**
     * This method stores the property.
     *
     * @param property the property
     */
    void storeProperty(Property property) {
        try {
            AirportContext.context().getBroker().saveObject(property, null);
        } catch (SQLException e) {
            logger.error("PropertyManagerstoreProperty", e);
        }
    }

    /**
     * This method retrieves the property.
     *
     * @param key the key
     * @return the property
     */
    private Property retrieveProperty(String key) {
        Property property = new Property(key);
        try {
            // With null parameters, a result other than exactly 1 row, such as several rows for
            // the key, returns null.
            int result = AirportContext.context().getBroker().retrieveObject(property, null);
            if (result != 1) {
                return null;
            }
        } catch (SQLException sqlException) {
            logger.error("PropertyManagerretrieveProperty", sqlException);
            return null;
        }
        return property;
    }

    /**
     * This method deletes the property through the broker.
     *
     * @param property the property
     */
    public void deleteProperty(Property property) {
        PropertyCache.reset(RM.getClientName(), property.getPropLanguage(), property.getPropKey());
        try {
            AirportContext.context().getBroker().deleteObject(property, null);
        } catch (SQLException sqlException) {
            logger.error("PropertyManagerdeleteProperty" + sqlException);
        }
    }

    /**
     * This method deletes the property with the given key.
     *
     * @param key the key
     */
    public void deletePropertyId(String key) {
        // If the key is not found or matches more than one row, nothing is deleted.
        Property property = retrieveProperty(key);
        if (property != null) {
            deleteProperty(property);
        }
    }

    public void getAndDeletePropertyByPropKey(String key) {
        try {
            // One Property object is reused: each row sets its language on it, so one delete is
            // issued per language stored for the key.
            Property property = new Property(key);
            StatementBundle statement = new StatementBundle("SELECT * FROM Properties WHERE propKey = ?");
            statement.addValue(key);
            RowSet rowSet = AirportContext.context().getBroker().executeRetrieveQuery(statement);
            if (rowSet != null && !rowSet.isEmpty()) {
                while (rowSet.hasNext()) {
                    String language = (String) rowSet.getElement("language");
                    property.setPropKey(key);
                    property.setPropLanguage(language);
                    PropertyCache.reset(RM.getClientName(), property.getPropLanguage(), property.getPropKey());
                    deleteProperty(property);
                    rowSet.next();
                }
            }
        } catch (Exception sqlException) {
            logger.error("PropertyManagerdeleteProperty", sqlException);
        }
    }

    /**
     * This method checks if the property exists by calling the get property method.
     *
     * @param key the key
     * @return true if the property exists or the check failed, and false otherwise.
     */
    public boolean PropertyExist(String key) {
        try {
            // An empty language makes getProperty pass null parameters to the broker.
            return getProperty(key, "") != null;
        } catch (Exception e) {
            logger.error("PropertyExist: " + key + " error!!!", e);
        }
        return true;
    }

    public void saveOrUpdateProperty(String propValue, String propKey, String function, String language) {
        Property property = new Property();
        property.setPropKey(propKey);
        property.setPropValue(propValue);
        property.setPropFunction(function);
        // A null value is stored as an empty string; e.g. saveOrUpdateProperty(null, "k", f, "en")
        // writes "" as the value.
        property.setPropValue(propValue != null ? propValue : "");
        property.setPropLanguage(language);
        // Existence is checked by key and language, so the same key in another language is
        // inserted as a new row; with an empty language, getProperty passes null parameters.
        if (getProperty(propKey,language) != null) {
            this.updateProperty(property);
        } else {
            this.saveProperty(property);
        }
    }

    public void deleteAndUpdateCSVRole(String csvToDelete, String propKey, String language) {
        Property property = this.getProperty(propKey, language);
        if (property != null && !property.getPropValue().isEmpty()) {
            // Java's split drops trailing empty strings, so "a,b," gives [a, b].
            String[] seperatedValues = property.getPropValue().split(",");
            List<String> csvToUpdate = new ArrayList<>();
            for (String value : seperatedValues) {
                // Every occurrence equal to csvToDelete is dropped, using exact, case-sensitive
                // matching; e.g. "a,b,a,c" with "a" removed becomes "b,c".
                if (!csvToDelete.equals(value)) {
                    csvToUpdate.add(value);
                }
            }

            // If nothing is left, the value becomes an empty string and the property is not
            // deleted. The row is updated either way, even when csvToDelete was not present.
            if (!csvToUpdate.isEmpty()) {
                property.setPropValue(csvToUpdate.size() == 1 ? csvToUpdate.get(0) :
                        StringUtils.join(csvToUpdate.toArray(), ","));
            } else {
                property.setPropValue("");
            }
            this.updateProperty(property);
        }
    }
}
