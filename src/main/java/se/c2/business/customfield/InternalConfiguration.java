/*
 * Loads CFInternalConfiguration.properties from the classpath root once, during class
 * initialisation. It answers per-type lookups of the "<type>.ImplementedBy" and "<type>.StoredIn"
 * keys, returning null when a key is absent.
 */
package se.c2.business.customfield;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

final class InternalConfiguration {
	
	private static final String INTERNAL_CONFIGURATION_PROPERTIES = "CFInternalConfiguration.properties";
	
	private static final Properties properties = loadCustomFieldConfiguration(); 
	
	private InternalConfiguration() {
	}

	private static Properties loadCustomFieldConfiguration() {
		
		try {
			Properties properties = new Properties();
			
			InputStream inputStream = InternalConfiguration.class
					.getResourceAsStream("/" + INTERNAL_CONFIGURATION_PROPERTIES);
			
			properties.load(inputStream);
			return properties;
		} catch (IOException ex) {
			// Because this runs in a static initialiser, the failure surfaces as
			// ExceptionInInitializerError the first time the class is used.
			throw new RuntimeException("Failed to load CustomField configuration.", ex);
		}
	}

	static final String getImplementedBy(String type) {
		return properties.getProperty(type+".ImplementedBy");
	}

	static final String getStoredIn(String type) {
		return properties.getProperty(type+".StoredIn");
	}
}
