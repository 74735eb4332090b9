package se.c2.util.resources;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Helper class to perform operations on the backing properties
 * file somewhere on the disk. This file name is specified upon
 * creation of the object; the file is created if it doesn't exist.
 * <p>
 * 
 * The default path is as follows:
 * <br/>
 * [system_path]\[client_name]\[resources]\[prefix_lang].properties
 * <br/><br/>
 * where
 * <ul>
 * 	<li>[system_path] is found within the RM class</li>
 * 	<li>[client_name] is the client name, omitted if NONE</li>
 * 	<li>[resources] is found within the RM class</li>
 * 	<li>[prefix] is the base name for this resource bundle</li>
 *  <li>[lang] is the language code, omitted if NONE</li>
 *  <li>.properties is the file extension</li>
 * </ul>
 * 
 */
class Properties {
    private static final Logger logger = LoggerFactory.getLogger(Properties.class.getName());
    private static final String LINE_SEPARATOR = System.getProperty("line.separator");
       
    static final String NONE = "NONE";
    
    private final String file;
    
    /**
     * Constructs and initializes an instance of this class, using the specified
     * file name.
     * @param to the file prefix
     * @param client the client name (used to locate the properties, may be NONE)
     * @param lang Language (may be NONE)
     */
    Properties (String to, String client, String lang ) {
        // The file is built from RM.SYSTEM_PATH; a client of NONE and a language of NONE give
        // [system_path][resources]/[prefix].properties.
        file = RM.SYSTEM_PATH + 
               (client.equals (NONE) ? "" : RM.SEPARATOR + client) +
               RM.RESOURCES_FOLDER +
               RM.SEPARATOR + to +
               (lang.equals (NONE) ? "" : "_" + lang) + ".properties";
        
        logger.debug ("Properties file: " + file);
        
        // Check if this file exists, if not, create one
        if ( !new File ( file ).exists () ) {
            try {
                // Creates an empty file so that later reads in setProperty find it.
                new FileOutputStream ( file ).close ();
            } catch ( FileNotFoundException e ) {
                logger.error ( "Can't create properties file", e );
            } catch ( IOException e ) {
                logger.warn ( "Can't close properties file", e );
            }
        }
    }
    
    void setProperty ( String key, String value ) {
        try ( FileReader props = new FileReader ( file ) ) {
            // The buffer is sized in bytes, which is at least the number of characters; reads
            // repeat until the end of the file and only the characters read are kept.
            int bufferSize = (int) new File (file).length (); // File length -> size of buffer
            char[] buffer = new char [ bufferSize ];
            
            int read, total = 0;
            while ( total < bufferSize && (read = props.read ( buffer, total, bufferSize - total )) > 0 )
                total += read;
            bufferSize = total;
            String contents = new String (buffer, 0, total);
            
            // Attempt to get the index where the property begins
            int beginIndex = contents.indexOf ( LINE_SEPARATOR + key + " =" );
            beginIndex = (beginIndex < 0) ? contents.indexOf ( LINE_SEPARATOR + key + "=" ) : beginIndex;
            
            if ( beginIndex < 0 ) {
                beginIndex = contents.indexOf ( key + " =" );
                beginIndex = (beginIndex < 0) ? contents.indexOf ( key + "=" ) : beginIndex;
                
                // Only a match at the very start of the file counts, otherwise the key wasn't found
                beginIndex = (beginIndex > 0) ? -1 : beginIndex;
            }
            
            if ( beginIndex > 0 ) // Skip the line separator that precedes the key
                beginIndex += LINE_SEPARATOR.length ();
            
            int endIndex = -1; // The end is at the end of the file, if no line separator can be found
            
            if ( beginIndex >= 0 ) {
                endIndex = contents.indexOf ( LINE_SEPARATOR, beginIndex );
                // With no line separator after the key, the match runs to the end of the buffer,
                // covering the last line.
                endIndex = (endIndex < 0) ? bufferSize : endIndex;
            }
            
            StringBuffer bufferedContent = new StringBuffer ( contents );
            value = filterEnters ( value );
            String keyValue = key + " = " + value;
            
            // A new key is put at the top of the file, so the existing order stays below it.
            if ( beginIndex < 0 ) { // Key-value pair wasn't found, so we simply add it to the top of the buffer
                bufferedContent.insert ( 0, keyValue + LINE_SEPARATOR );
            } else { // Key-value pair was found, so we replace it with the new one on the range [beginIndex, endIndex]
                bufferedContent.replace ( beginIndex, endIndex, keyValue );
            }
            
            logger.debug ( "New content: " + bufferedContent );
            
            try (FileWriter out = new FileWriter( file )) {
                out.write ( bufferedContent.toString () );
            }
        } catch ( FileNotFoundException e ) {
            logger.error ( "Can't set property because can't find properties file", e );
        } catch ( IOException e ) {
            logger.error ( "Can't set property because can't read or close properties file", e );
        }
    }
        
    private String filterEnters ( String value ) {
        StringBuilder out = new StringBuilder ( value.length () );
        
        for ( int i = 0; i < value.length (); i++ )
            if ( value.charAt ( i ) >= 30 )
                out.append ( value.charAt ( i ) );
            else
                out.append ( ' ' );
        
        return out.toString ();
    }
}
