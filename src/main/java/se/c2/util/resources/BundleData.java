/*
 * Holds per-client state: a client name, a locale, a session id and a map of named resources. Each
 * locale setter rebuilds the Locale and keeps the two parts it doesn't change.
 */
package se.c2.util.resources;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

class BundleData {
    
    private String clientName;
    private Locale  locale;
    /**
     * Stays "-1" until setSessionId is called.
     */
    private String  sessionId = "-1";
    /**
     * put replaces an earlier resource of the same name, and get returns null for an unknown name.
     */
    private final Map <String, Object> resources;
    
    BundleData (String clientName, Locale locale) {
        this.clientName = clientName;
        this.locale = locale;
        
        resources = new HashMap<String, Object> ();
    }
    
    String getClientName () {
        return clientName;
    }
    
    void setClientName ( String name ) {
        clientName = name;
    }
    
    Locale getLocale () {
        return locale;
    }
    
    void setLanguage ( String lang ) {
        // Locale is immutable, so changing one part builds a new instance; for example, language
        // sv applied to locale en_GB gives sv_GB.
        locale = new Locale (lang, locale.getCountry(), locale.getVariant());
    }
    
    void setCountry ( String country ) {
        locale = new Locale (locale.getLanguage(), country, locale.getVariant());
    }
    
    void setVariant ( String variant ) {
        locale = new Locale (locale.getLanguage(), locale.getCountry(), variant);
    }
    
    void setSessionId ( String id ) {
        sessionId = id;
    }
    
    String getSessionId () {
        return sessionId;
    }
    
    void put ( String name, Object resource ) {
        resources.put ( name, resource );
    }
    
    Object get ( String name ) {
        return resources.get ( name );
    }
    
    Object remove ( String name ) {
        return resources.remove ( name );
    }
    
}
