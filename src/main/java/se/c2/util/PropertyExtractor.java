/*
 * Command-line tool that exports the Properties table to .properties files. main registers an
 * environment, then for each of sv, en and system it reads that language's rows into Property
 * objects. It appends them to one file per function in the target folder. Property strips the
 * function prefix from each key before the line is written.
 */
package se.c2.util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;

import se.c2.AirportContext;
import se.c2.data.access.RowSet;
import se.c2.data.access.StatementBundle;

public class PropertyExtractor {

    /**
     * Returns all properties stored in metabase.
     *
     * @param language the language of the properties
     * @return a list of the properties
     */
    List<Property> getAllKeyValuePairs(String language) {
        List<Property> properties = new ArrayList<>();

        StatementBundle statement = new StatementBundle("SELECT * FROM Properties WHERE [language]=?");
        statement.addValue(language);
        RowSet rs = AirportContext.context().getBroker().executeRetrieveQuery(statement);
        // The cursor is moved to the first row before the loop, which reads a row and then
        // advances with next.
        rs.first();
        while (rs.hasNext()) {
            properties.add(new Property((String) rs.getElement("propKey"),
                    (String) rs.getElement("propFunction"),
                    (String) rs.getElement("propValue")));
            rs.next();
        }
        return properties;
    }

    /**
     * Takes a list of properties and stores them in property files. One file per function
     * and language will be created.
     *
     * @param properties the properties to be stored
     * @param folderPath the folder where the property files will be saved
     * @param language   the property language.
     * @throws java.io.IOException
     */
    void writePropertyListToFiles(List<Property> properties, String folderPath, String language) throws IOException {
        for (Property prop : properties) {
            // Prints the target file name and the line being written, as a trace on the console.
            System.out.println(prop.getPropertyFunction() + "_" + language + ".properties");
            String propertyString = prop.getPropertyKey() + " = " + prop.getPropertyValue() + "\n";
            System.out.print("\t" + propertyString);
            // The system language writes Settings.properties, while any other writes
            // Settings_sv.properties and so on. The folder path is joined directly, so it must end
            // with a separator.
            if (language.equals("system")) {
                // The final true makes each write append, so running the tool twice into the same
                // folder writes every line twice.
                FileUtils.writeStringToFile(new File(folderPath + prop.getPropertyFunction() + ".properties"), propertyString, Charset.forName("UTF-8"), true);
            } else {
                FileUtils.writeStringToFile(new File(folderPath + prop.getPropertyFunction() + "_" + language + ".properties"), propertyString, Charset.forName("UTF-8"), true);
            }
        }
    }

    public static void main(String[] args) {
        try {
            String[] PROPERTY_LANGUAGES = {"sv", "en", "system"};

            PropertyExtractor prop = new PropertyExtractor();
            Environments.BongDemo.register();

            for (String language : PROPERTY_LANGUAGES) {
                List<Property> properties = prop.getAllKeyValuePairs(language);
                prop.writePropertyListToFiles(properties, System.getProperty("propsFolder", "C:\\props\\"), language);
            }
        } catch (Exception ex) {
            // The loop sits inside the try, so any failure prints the exception and skips the
            // remaining languages.
            System.out.println(ex);
        }
    }

    static class Property {

        private final String propertyKey;
        private final String propertyFunction;
        private final String propertyValue;

        Property(String propertyKey, String propertyFunction, String propertyValue) {
            this.propertyKey = getPropertyKeyWithoutFunction(propertyKey, propertyFunction);
            this.propertyFunction = propertyFunction;
            this.propertyValue = propertyValue;
        }

        public String getPropertyKey() {
            return propertyKey;
        }

        public String getPropertyFunction() {
            return propertyFunction;
        }

        public String getPropertyValue() {
            return propertyValue;
        }

        private String getPropertyKeyWithoutFunction(String propertyKey, String propertyFunction) {
            // Finds the function name followed by a dot anywhere in the key and keeps only what
            // follows. The key Settings.FromEMail with function Settings gives FromEMail; a key
            // without that prefix is kept whole.
            int filenameEnd = propertyKey.indexOf(propertyFunction + ".");
            if (filenameEnd >= 0) {
                return propertyKey.substring(filenameEnd + propertyFunction.length() + 1);
            }
            return propertyKey;
        }

        @Override
        public int hashCode() {
            // Combines the same three fields that equals compares, so equal properties share a
            // hash.
            int hash = 31 * propertyFunction.hashCode() + propertyKey.hashCode() + propertyValue.hashCode();
            return hash;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            final Property other = (Property) obj;
            if ((this.propertyKey == null) ? (other.propertyKey != null) : !this.propertyKey.equals(other.propertyKey)) {
                return false;
            }
            if ((this.propertyFunction == null) ? (other.propertyFunction != null) : !this.propertyFunction.equals(other.propertyFunction)) {
                return false;
            }
            if ((this.propertyValue == null) ? (other.propertyValue != null) : !this.propertyValue.equals(other.propertyValue)) {
                return false;
            }
            return true;
        }
    }
}
