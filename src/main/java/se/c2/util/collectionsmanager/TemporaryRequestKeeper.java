package se.c2.util.collectionsmanager;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import se.c2.util.resources.RM;

/**
 * Keep request parameters on temporary storage
 * <br>
 * Keep requests with the session_id as key-name on server.
 *
 * id:
 * <code>resources_path/session_id</code>
 */
public class TemporaryRequestKeeper {

    /**
     * key=resources_path/session_id <br>
     * value= parameterMap <br>
     * <br>
     */
    private static final Map<String, Map<String, String[]>> requests = Collections.synchronizedMap(new HashMap<>());



    /**
     * Get request parameter from temporary storage
     *
     * @param session_id - user session id
     *
     * @return Request parameter
     */
    public static Map<String, String[]> get(final String session_id) {
        // No separator is added between the resources path and the session id, so the path must
        // already end in one.
        final String key = RM.getResourcesPath() + session_id;
        return requests.get(key);
    }

    /**
     * Remove request parameter from temporary storage
     *
     * @param session_id - user session id
     */
    public static void remove(final String session_id) {
        final String key = RM.getResourcesPath() + session_id;
        requests.remove(key);
    }

    /**
     * Keep parameterMap on temporary storage
     *
     * @param session_id - user session id
     * @param parameters
     */
    public static void keep(final String session_id, final Map<String, String[]> parameters) {
        final String key = RM.getResourcesPath() + session_id;
        // The shared static map is synchronized, and entries stay until they are explicitly
        // removed.
        requests.put(key, parameters);
    }

    private TemporaryRequestKeeper() {
        //NOP
    }

}
