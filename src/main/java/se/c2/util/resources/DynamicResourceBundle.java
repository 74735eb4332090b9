package se.c2.util.resources;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Dynamic resource bundle class, used to provide
 * access to resources such as properties and resource
 * bundles from any place in the application. A resource
 * bundle consists of any file acting as a resource database.
 * 
 * <p>
 * The system property <code>systemPath</code> holds one or more
 * base folders, separated by commas or semicolons. A bundle is
 * loaded from the first folder containing any of:
 * 
 * <blockquote>
 * [systempath][file].properties<br/>
 * [systempath][file]_[lang].properties
 * </blockquote>
 * 
 * If both exist, they are read as one stream, the language file
 * following the base file.
 * 
 */
public class DynamicResourceBundle {
    private static final Logger logger                      = LoggerFactory.getLogger(DynamicResourceBundle.class);
    private static final String WEBAPPS_FOLDER_NAME         = "webapps";
    
    /*
     * Resource bundle cache, refreshes only when setNeedsReload() is called
     */
    private static final Map <String, ResourceBundleDecorator> props = new HashMap<String, ResourceBundleDecorator> ();
    
    /*
     * Property change registry
     */
    private static final PropertyChangeSupport listeners = new PropertyChangeSupport(new Object());

    private static final String DEFAULT_SYSTEM_PATH;
    
    static {
        // Computed in a static block so it is ready before AUX_PATH and SYSTEM_PATH, which are
        // declared later and depend on it.
        DEFAULT_SYSTEM_PATH = getDefaultSystemPath();
    }

    private static String getDefaultSystemPath() {
        String dynamicDefaultSystemPath;
        try {
            // The default base is "webapps" under the working folder, e.g. "/opt/app/webapps" when
            // run from "/opt/app".
            dynamicDefaultSystemPath = new File(".").getCanonicalPath() + 
                    File.separator + WEBAPPS_FOLDER_NAME;
        } catch (IOException ioe) {
            // The current working folder can't be resolved; fall back to the
            // "systemPath" key of the "ServiceSettings" bundle.
            try {
                dynamicDefaultSystemPath = ResourceBundle.getBundle("ServiceSettings").getString("systemPath");
            } catch (MissingResourceException e) {
                // An empty default makes bundle file names resolve relative to the working folder.
                dynamicDefaultSystemPath = "";
                logger.warn("Can't find the key systemPath in properties file ServiceSettings.\n" +
                        "This is ok in the webserver machine, but must be found in the services machine.");
            }
        }
        return dynamicDefaultSystemPath;
    }
    
    /**
     * The system property wins over the computed default; "a/;b/" splits into "a/" and "b/" and
     * both are searched in that order.
     */
    private static final String AUX_PATH = System.getProperty("systemPath", DEFAULT_SYSTEM_PATH);
    /**
     * Folders are joined directly to file names, so each entry must end with a separator.
     */
    private static final String [] SYSTEM_PATH = AUX_PATH.split(",|;");
    
    private DynamicResourceBundle () {
    }
    
    /**
     * 
     * @return the first system path.
     */
    static String getSystemPath () {
        // Always the first folder, even if a bundle was found in a later one.
        return SYSTEM_PATH[0];
    }
    
    /**
     * Returns a resource bundle using the given bundle name and locale.
     * @param file the bundle name
     * @param locale the locale
     * @return the resource bundle
     */
    public static synchronized ResourceBundleDecorator getBundle ( String file, Locale locale ) {
        ResourceBundleDecorator bundle;
        
        // The key joins name and language without a separator, e.g. "Labels" + "sv" gives
        // "Labelssv"; country and variant are ignored.
        String key = file + locale.getLanguage ();
        // This cache read and write is synchronized on the class, like setNeedsReload and getKeys.
        if ( (bundle = props.get ( key )) == null ) {
            bundle = loadResourceBundle ( file, locale );
                
            // Failed lookups are not cached, so a missing bundle is searched for again on every
            // call.
            if ( bundle != null ) {
                logger.debug ("Adding to cache: " + key);
                props.put ( key, bundle );
            }
        }
        
        return bundle;
    }
    
    private static ResourceBundleDecorator loadResourceBundle ( String file, Locale locale ) {
        ResourceBundleDecorator bundle = null;

        for (String systemPath : SYSTEM_PATH) {
            FileInputStream fisA = getPropertyInputStream(systemPath, file);
            // The language file name is [path][file]_[lang].properties, for example
            // "a/Labels_sv.properties".
            FileInputStream fisB = getPropertyInputStream(systemPath +file+"_", locale.getLanguage());

            try {
                // Both files present: base first, language file last, so the language file's
                // repeated keys override the base.
                if (fisA != null && fisB != null) {
                    bundle = loadMergedBundle(fisA, fisB);
                } else if (fisB != null) {
                    bundle = new ResourceBundleDecorator(fisB);
                } else if (fisA != null) {
                    bundle = new ResourceBundleDecorator(fisA);
                }

                if (bundle!=null) {
                    // Stops at the first folder holding either file; later folders are not merged
                    // in.
                    return bundle;
                }
            } catch (IOException e) {
                logger.warn("",e);
            }
        }
        
        return bundle;
    }
        
    private static ResourceBundleDecorator loadMergedBundle(FileInputStream fisA, FileInputStream fisB) throws IOException {
        // A line separator sits between the two files so the last line of the base file does not
        // run into the first line of the language file.
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(System.getProperty("line.separator").getBytes());
        // Closing the combined stream also closes both file streams.
        try (InputStream byteArraySequenceInputStream = new SequenceInputStream(fisA, byteArrayInputStream);
             InputStream sequenceInputStream = new SequenceInputStream(byteArraySequenceInputStream, fisB)) {
                return new ResourceBundleDecorator(sequenceInputStream);
            }
    }

    private static FileInputStream getPropertyInputStream(String systemPath, String file) {
        try {
            // A missing file is not an error: null tells the caller to try the next option.
            return new FileInputStream(systemPath+file+".properties");
        } catch ( FileNotFoundException e ) {
        }
        return null;
    }
    
    /**
     * Sets the need for a reload of the specified resource
     * bundle (e.g. if it was changed). This will notify any
     * property change listeners.
     * @param file the bundle name
     */
    public static synchronized void setNeedsReload ( String file ) {
        String[] keys = getKeys ();
        String aux = "";
            
        for ( String key : keys ) {
            // A prefix match also removes other bundles whose names start with this one, e.g.
            // "Label" removes "Labelssv".
            if ( key.startsWith ( file ) ) {
                props.remove ( key );
                logger.debug ("Removing from cache: " + key);
                aux = key;
            }
        }
        
        // Strip the two-letter language code from the cache key
        if ( !aux.isEmpty () )
            firePropertyChange ( aux.substring ( 0, aux.length () - 2 ) );
    }
    
        /**
     * Returns all the keys in the cache.
     * @return A list of keys.
     */
    public static synchronized String[] getKeys () {
        // Returns a copy so callers can iterate while the cache is being changed.
        return props.keySet ().toArray ( new String [props.keySet ().size ()] );
    }
    
    /**
     * Adds the specified property change listener to the manager, notifying
     * any changes to the given <code>file</code>.
     * @param file the bundle name associated with the listener
     * @param listener the listener
     */
    public static void addPropertyChangeListener ( String file, PropertyChangeListener listener ) {    
        // Removing first keeps a listener from being registered twice for the same file.
        listeners.removePropertyChangeListener ( file, listener );
        listeners.addPropertyChangeListener ( file, listener );
    }
    
    /**
     * Removes the specified property change listener from the manager, with
     * the given <code>file</code>.
     * @param file the bundle name associated with the listener
     * @param listener the listener
     */
    public static void removePropertyChangeListener ( String file, PropertyChangeListener listener ) {
        listeners.removePropertyChangeListener ( file, listener );
    }
    
    /**
     * Adds a property change listener that listens to changes of any bundle.
     * @param listener the property change listener
     */
    public static void addPropertyChangeListener ( PropertyChangeListener listener ) {
        listeners.removePropertyChangeListener ( listener );
        listeners.addPropertyChangeListener ( listener );
    }
    
    /**
     * Removes the specified property change listener that listens to all bundles.
     * @param listener the property change listener
     */
    public static void removePropertyChangeListener ( PropertyChangeListener listener ) {
        listeners.removePropertyChangeListener ( listener );
        logger.debug ("Listener removed: " + listener + " listening to all files");
    }
    
    /**
     * Notifies any property change listeners that a bundle has changed.
     * @param file the bundle name
     */
    private static void firePropertyChange ( String file ) {
        // PropertyChangeSupport skips events whose old and new values are equal and non-null; with
        // both null the event always fires.
        listeners.firePropertyChange ( file, null, null );
    }
}
