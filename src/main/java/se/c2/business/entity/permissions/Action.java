package se.c2.business.entity.permissions;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.c2.AirportContext;
import se.c2.data.access.PersistentObject;
import se.c2.data.access.RowSet;
import se.c2.data.access.StatementBundle;
import se.c2.util.cache.Cache;
import se.c2.util.cache.CacheFactory;
import se.c2.util.cache.Cacheable;

/**
 * <p>
 * The Action class models a single action like SEE_BASE.
 *
 * <P>
 * An action can contain other actions: its sub-actions are named with the
 * action's name followed by a dot.
 *
 * <BR />
 * A example of this:<BR />
 * ENGINE.UPLOAD contains the actions: ENGINE.UPLOAD.DELETE_SELECTED ENGINE
 * .UPLOAD.INSERT ENGINE .UPLOAD.INSERT.WITH_INFO
 */
public class Action implements PersistentObject, Cacheable {

    /**
     * BASIC actions
     */
    public static final String SEE_BASE = "SEE_BASE";
    public static final String SEE_EXTENDED = "SEE_EXTENDED";
    public static final String REQUEST_APPROVAL = "REQUEST_APPROVAL";
    public static final String APPROVE_PRODUCT = "APPROVE_PRODUCT";
    public static final String REQUEST_SUPPLIER_INFO = "REQUEST_SUPPLIER_INFO";
    public static final String SAVE_PRODUCT = "SAVE_PRODUCT";
    public static final String SEARCH_PRODUCT = "SEARCH_PRODUCT";
    public static final String SELECT_TEMPLATE = "SELECT_TEMPLATE";
    public static final String UPDATE_PRODUCT = "UPDATE_PRODUCT";
    public static final String EDIT_EXTENDED = "EDIT_EXTENDED";
    public static final String EDIT_PROPERTIES = "EDIT_PROPERTIES";
    public static final String ASSET = "ASSET";
            
    public static final String ASSET_COMMENT = "ENGINE.ASSET.COMMENT";
    public static final String SELECTION = "ENGINE.SELECTION";
    public static final String SELECTION_SAVE = "ENGINE.SELECTION.SAVE";
    public static final String ENGINE_UPLOAD_INSERT = "ENGINE.UPLOAD.INSERT";
    public static final String ENGINE_UPLOAD_INSERT_WITH_INFO =
            "ENGINE.UPLOAD.INSERT.WITH_INFO";
    public static final String ENGINE_UPLOAD_DELETE_SELECTED =
            "ENGINE.UPLOAD.DELETE_SELECTED";
    public static final String ENGINE_UPLOAD_DELETE_CORRUPTED =
            "ENGINE.UPLOAD.DELETE_CORRUPTED";
    
    private static final String ACTION_TABLE = "Action";
    public static final String ACTIONS_CACHE_NAME = "Action";
    
    private static Cache<String, Action> allActions() {
        return CacheFactory.getCache("Action");
    }
    
    private final static String ACTION_NAME = "actionName";
    private final static String ACTION_ID = "actionId";
    
    /**
     * Base name of the operations properties file.
     */
    public static final String OPERATIONS_PROPERTIES_FILE = "operations";
    public static final String ALL_ACTIONS = "ALL_ACTIONS";
    private static Logger logger = LoggerFactory.getLogger(Action.class);
    private int actionId;
    private String actionName;

    Action(int actionId, String actionName) {
        this.actionId = actionId;
        this.actionName = actionName;
    }

    // Used to retrieve the actions into the cache.
    private Action() {
    }

    /**
     * Loads every action once, only while the cache is empty; synchronized so concurrent callers
     * do not each run the query. A failed query is logged and swallowed, leaving the cache empty
     * so the next call tries again.
     */
    private static synchronized void refillCache() {
        if (allActions().isEmpty()) {
            
            // A bare instance serves only as the query carrier: the broker calls retrieve(params)
            // for the SQL and then setRowSet, which fills the shared cache rather than this
            // object.
            PersistentObject forRetrieve = new Action();
            
            try {
                Map<String, Object> params = new HashMap<String, Object>();
                // The ALL_ACTIONS key is what makes retrieve(Map) emit the SELECT; without it the
                // bundle stays empty.
                params.put(ALL_ACTIONS, ALL_ACTIONS);
                AirportContext.context().getBroker().
                        retrieveObject(forRetrieve, params);
            } catch (SQLException ex) {
                
                logger.error("error refilling Action cache " + ex);
                ex.printStackTrace();
            }
        }
    }

    /**
     * Checks to see if the action id that is passed in is a valid action and
     * throws an error if is not found.
     *
     * @param id An Action ID
     *
     * @return The Action that the id maps to.
     */
    static Action getAction(int id) {
        refillCache();
        // Lookup by id is a linear scan, because the cache is keyed by action name.
        Action action = findActionInCache(id);
        
        if (action != null) {
            return action;
        } else {
            throw new IllegalArgumentException(
                    id + " is not a available action in the system.");
        }
    }

    /**
     * Checks to see if the action name that is passed in is a valid action and
     * throws an error if is not found.
     *
     * @param actionName An Action name
     *
     * @return The Action that the name maps to.
     */
    public static Action getAction(String actionName) {
        refillCache();
        // Names are matched exactly and case-sensitively; an unknown name, including null, ends in
        // IllegalArgumentException rather than a null return.
        if (allActions().containsKey(actionName)) {
            return allActions().get(actionName);
        }
        
        throw new IllegalArgumentException(
                actionName + " is not a available action in the system.");
    }

    /**
     * Returns a list of all actions whose name starts with the given name
     * followed by a dot.
     */
    public static List<Action> getSubActions(String actionName) {
        // Reads the cache without refilling it, so an empty cache gives an empty list. The
        // trailing dot keeps "ENGINE.UPLOADX" out of the sub-actions of "ENGINE.UPLOAD", and the
        // action itself is never included.
        List<Action> ac = new ArrayList<Action>();
        
        Collection<Action> actions = allActions().values();
        String aName = actionName + ".";
        for (Action action : actions) {
            if (action.getActionName().startsWith(aName)) {
                ac.add(action);
            }
        }
        
        return ac;
    }

    /**
     * Get all action names
     *
     * @return collection of strings
     */
    public static Collection<String> getAllActionsName() {
        // Like getSubActions, this does not refill the cache and returns an empty list when
        // nothing is loaded yet.
        List<String> allNames = new ArrayList<String>();
        for (Action item : allActions().values()) {
            allNames.add(item.getActionName());
        }
        
        return allNames;
    }

    /**
     * Returns an action from the caches on the specified id, returns null if
     * not found.
     *
     * @param id search key
     *
     * @return the found Action
     */
    private static Action findActionInCache(int id) {
        Collection<Action> actions = allActions().values();
        for (Action item : actions) {
            if (item.actionId == id) {
                return item;
            }
        }
        
        return null;
    }

    /**
     * Gets the ActionId of the current Action.
     *
     * @return the actionId
     */
    public int getActionId() {
        return actionId;
    }

    /**
     * Get the action name
     *
     * @return The actionName
     */
    public String getActionName() {
        return actionName;
    }

    @Override
    public StatementBundle retrieve(Map parameters) {
        StatementBundle result = new StatementBundle();
        
        // Any other parameter map yields an empty statement bundle.
        if (parameters.containsKey(ALL_ACTIONS)) {
            result.appendSql("SELECT * FROM " + ACTION_TABLE);
        }
        
        return result;
    }
    
    /*
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return actionName;
    }

    @Override
    public void setRowSet(RowSet rowset) {
        
        // Each row becomes one cache entry keyed by name; a later row with the same name replaces
        // the earlier one. The lock and unlock bracket each single put.
        while (rowset.hasNext()) {
            Integer actionId = (Integer) rowset.getElement(ACTION_ID);
            String actionName = (String) rowset.getElement(ACTION_NAME);
            Action action = new Action(actionId.intValue(), actionName);
            allActions().lock(actionName);
            allActions().put(actionName, action);
            allActions().unlock(actionName);
            rowset.next();
        }
    }

    @Override
    public Cacheable copyInstance() {
        // Hands out this same instance rather than a copy, so cached actions are shared between
        // callers.
        return this;
    }

    @Override
    public StatementBundle save(Map parameters) {
        return null;
    }

    @Override
    public StatementBundle save() {
        return null;
    }

    @Override
    public StatementBundle retrieve() {
        return null;
    }

    @Override
    public StatementBundle delete(Map parameters) {
        return null;
    }

    @Override
    public StatementBundle delete() {
        return null;
    }

    @Override
    public StatementBundle update(Map parameters) {
        return null;
    }

    @Override
    public StatementBundle update() {
        return null;
    }
}
