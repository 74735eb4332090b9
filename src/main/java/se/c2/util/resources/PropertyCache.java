/*
 * Keeps one string map per client and language inside a shared synchronized map, keyed by the
 * client name followed by the language. getTable creates a table on first request. reset either
 * drops one key or swaps a whole table for an empty one. The preload path fills the current
 * client's table with the database rows for one language.
 */
package se.c2.util.resources;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import se.c2.AirportContext;
import se.c2.data.access.RowSet;
import se.c2.data.access.StatementBundle;

/**
 * Application-wide property cache. This cache remains strong
 * until the application is shut down (or the property removed
 * manually). This class can load global properties from the
 * database into a cache table.
 * 
 */
public class PropertyCache {
    private static final int PROPERTY_INITIAL_SIZE = 16411;
    /**
     * HashMap rounds the capacity 16411 up to 32768, so with load factor 0.25 each map holds 8192
     * entries before it resizes.
     */
    private static final float PROPERTY_LOAD_FACTOR = 0.25f;
    
    private static final Map <String, Map <String, String>> properties = Collections.synchronizedMap ( new HashMap<String, Map <String, String>>( PROPERTY_INITIAL_SIZE, PROPERTY_LOAD_FACTOR ) );
    private static final String PRELOAD_DB_CACHE_QUERY = "SELECT propKey, propValue FROM Properties WHERE [language]=?;";
    
    private static void addTable ( String key, Map <String, String> ht ) {
        properties.put ( key, ht );
    }
    
    public static Map <String, String> getTable ( String clientName, String lang ) {
        // Locking the synchronized map itself makes the check and the insert one step, so two
        // callers can't create separate tables for the same key.
        synchronized ( properties ) {
            // The key is a plain concatenation; for example, client north with language sv gives
            // northsv.
            if ( !properties.containsKey ( clientName + lang ) )
                addTable ( clientName + lang, Collections.synchronizedMap ( new HashMap<String, String> ( PROPERTY_INITIAL_SIZE, PROPERTY_LOAD_FACTOR ) ) );
            
            return properties.get ( clientName + lang );
        }
    }
    
    private static Map <String, String> getProperties ( String lang ) {
        Map <String, String> propTable = new HashMap<String, String> ( PROPERTY_INITIAL_SIZE, PROPERTY_LOAD_FACTOR );
        RowSet rs = AirportContext.context ().getBroker ().executeRetrieveQuery ( 
                        StatementBundle.query ( PRELOAD_DB_CACHE_QUERY ).withParameters ( lang ) );
        
        // Stops at once on an empty row set; otherwise it reads the current row and then advances.
        while ( !rs.isEmpty () && rs.hasNext () ) {
            String propKey  = (String) rs.getElement ( "propKey" );
            String propValue = (String) rs.getElement ( "propValue" );
            
            propTable.put ( propKey, propValue );
            
            rs.next ();
        }
        
        System.out.println(RM.getClientName()+lang+" = "+propTable.keySet());
        return propTable;
    }
    
    private static void preloadProperties ( String lang ) {
        getTable ( RM.getClientName (), lang ).putAll ( getProperties ( lang ) );
    }
    
    public static void reset ( String clientName, String language, String key ) {
        getTable ( clientName, language ).remove ( key );
    }
    
    public static void reset ( String tableName ) {
            // Takes the full table key (client name plus language); the table is replaced by a new
            // empty one rather than left absent.
            properties.remove ( tableName );
            addTable ( tableName, Collections.synchronizedMap ( new HashMap<String, String> ( PROPERTY_INITIAL_SIZE, PROPERTY_LOAD_FACTOR ) ) );
    }
    
    public static Map<String, Map <String, String>> getAll () {
        return properties;
    }
    
    // Simple dummy method to get an instance of this class
    public static PropertyCache getInstance () {
        return new PropertyCache ();
    }
}
