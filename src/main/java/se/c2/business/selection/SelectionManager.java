package se.c2.business.selection;

import com.google.common.collect.ImmutableMap;

import java.sql.SQLException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import se.c2.AirportContext;
import se.c2.business.entity.user.User;
import se.c2.business.entity.user.UserFacade;
import se.c2.business.util.IdentifierRegistry;
import se.c2.util.resources.RM;

/**
 * SelectionManager is responsible for maintaining logic related to
 * {@link Selection} and {@link SelectionData} entities.
 *
 */
public class SelectionManager {

    /**
     * Create a new {@link Selection} for a user and session.
     * @param sessionId the identifier of the session for which this selection is allocated
     * @param login the user to whom this selection is allocated
     * @return the generated {@link Selection} object
     */
    public Selection createSelection(Integer sessionId, String login) {
        // The selection id comes from the "selectionId" sequence in IdentifierRegistry, so each
        // call consumes one id even if storing fails.
        Selection selection = new PersistentSelection(sessionId,
                getNextSelectionId(), login);
        // A failed save is only printed; the same object is returned either way, so callers cannot
        // tell it was not persisted.
        return storeSelection(selection);
    }

    /**
     * Provide the selections allocated to a specific user.
     * @param user the user for which the selections are retrieved
     * @return the object with allocated selections
     */
    public SelectionCollection retrieveSelectionCollection(User user) {
        // Returns null, not an empty collection, when the broker reports anything but 1 or throws,
        // so callers must check for null.
        SelectionCollection selectionCollection = new SelectionCollection();
        int ok;
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("login", user.getLogin());

        try {
            ok = AirportContext.context().getBroker().retrieveObject(selectionCollection, parameters);

            if (ok == 1) {
                Enumeration<Selection> selectionEnum = selectionCollection.elements();
                while (selectionEnum.hasMoreElements()) {
                    Selection selection = selectionEnum.nextElement();
                    SelectionData selectionData = selection.getSelectionData();
                    // Each selection's data is loaded separately after the collection; a result
                    // other than 1 only clears the local variable, so the selection keeps its
                    // unloaded data object.
                    ok = AirportContext.context().getBroker().retrieveObject(selectionData, null);
                    if (ok != 1) selectionData = null;
                }
            } else {
                selectionCollection = null;
            }
        } catch (SQLException e) {
            selectionCollection = null;
            e.printStackTrace();
        }
        return selectionCollection;
    }

    /**
     * This one loads based on logged user and a session id.
     * Which the following front-end server is logged to.
     * @param user
     * @param sessionId
     * @return
     */
    public SelectionCollection retrieveSelectionCollection(User user, Integer sessionId) {
        // Narrows the lookup to one session as well as the login; null is returned on the same
        // conditions as the login-only overload.
        SelectionCollection selectionCollection = new SelectionCollection();
        int ok;
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("login", user.getLogin());
        parameters.put("sessionId", sessionId);
        try {
            ok = AirportContext.context().getBroker().retrieveObject(selectionCollection,
                    parameters);
            if (ok != 1) {
                selectionCollection = null;
            } else {
                for (Selection selection : selectionCollection.getSelections()) {
                    SelectionData assetsSelection = selection.getSelectionData();
                    // The per-selection load result is ignored here, so partly loaded data is
                    // returned without notice.
                    ok = AirportContext.context().getBroker().retrieveObject(assetsSelection, null);
                }
            }
        } catch (SQLException e) {
            selectionCollection = null;
            e.printStackTrace();
        }
        return selectionCollection;
    }

    /**
     * Create selections and use selectionData objects for information about each selection.
     * This method depends on the the SelectionData class.
     * @param login
     * @param sid
     * @return
     */
    public SelectionCollection createSelectionCollection(String login, Integer sid, boolean saveSelection) {
        SelectionCollection selCol = new SelectionCollection();
        // The setting is compared as text, so only "true" in any case switches on the
        // multi-selection branch; a missing setting defaults to "" and gives one selection.
        String isContentProvider = RM.getString("Settings",
                "ContentProvider", "", RM.getLanguage());
        if (isContentProvider.equalsIgnoreCase("true")) {
            // Content providers get three selections (i = 0, 1, 2), each with its own id.
            for (int i = 0; i <= 2; i++) {
                Integer selectionid = getNextSelectionId();
                Selection selection = saveSelection ? new PersistentSelection(sid, selectionid,
                        login) : new Selection(sid, selectionid, login);
                // The selection data is keyed by the same id as the selection.
                selection.setSelectionData(selectionid);
                if (saveSelection) {
                    storeSelection(selection);
                }
                selCol.addSelection(selection);
            }
        } else {
            Integer selectionid = getNextSelectionId();
            Selection selection = saveSelection ? new PersistentSelection(sid, selectionid,
                    login) : new Selection(sid, selectionid, login);
            selection.setSelectionData(selectionid);
            if (saveSelection) {
                storeSelection(selection);
            }
            selCol.addSelection(selection);
        }
        return selCol;
    }

    /**
     * Load assets in the selection, based on selectionid
     * @param selection
     */
    void loadAssets(Selection selection) {
        try {
            SelectionData seldata = selection.getSelectionData();
            // Assets are cleared before reloading so rows removed from the database do not linger
            // in memory.
            seldata.clearAssets();
            AirportContext.context().getBroker().retrieveObject(seldata, null);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Remove a selection from DB based in session.
     *
     * @param sessionId
     */
    public void removeSelectionBySession(Integer sessionId) {
        try {
            // Deletion is driven by the sessionId parameter, so every selection of that session is
            // removed.
            Selection sel = new Selection(sessionId);
            Map<String, Object> param = new HashMap<String, Object>();
            param.put("sessionId", sessionId);
            AirportContext.context().getBroker().deleteObject(sel, param);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    public void removeSelection(Selection selection) {
        try {
            // A null selection is silently ignored.
            if (selection != null) {
                SelectionData sd = selection.getSelectionData();
                sd.clearAssets();
                // The data rows are deleted before the selection row they belong to.
                AirportContext.context().getBroker().deleteObject(sd, null);
                AirportContext.context().getBroker().deleteObject(selection, null);
            }
        } catch (SQLException sql) {
            sql.printStackTrace();
        }
    }

    public void removeSelectionbyLogin(String login) {
        try {
            if (login != null) {
                Map<String, String> params = ImmutableMap.of("login", login);
                Selection sel = new Selection(login);
                sel.setLogin(login);
                // The selection is first loaded by login so its data object can be deleted; the
                // retrieve result is not checked.
                AirportContext.context().getBroker().retrieveObject(sel, params);
                SelectionData selectionData = sel.getSelectionData();
                AirportContext.context().getBroker().deleteObject(selectionData, null);
                AirportContext.context().getBroker().deleteObject(sel, params);
            }
        } catch (SQLException sql) {
            sql.printStackTrace();
        }
    }

    /**
     * Update the content of a selection.
     *
     * @param selection
     */
    public void updateSelection(Selection selection) {
        try {
            AirportContext.context().getBroker().updateObject(selection, null);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores an selection and its content to databse.
     *
     * @param selection
     */
    private Selection storeSelection(Selection selection) {
        try {
            AirportContext.context().getBroker().saveObject(selection, null);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return selection;
    }

    void removeAsset(SelectionEntity selection, int assetid) {
        selection.removeAsset(assetid);
    }

    private Integer getNextSelectionId() {
        // Ids are shared across all selections through the registry key "selectionId".
        return IdentifierRegistry.getNextIdentificator("selectionId");
    }

    /**
     * This method is used to get the apearances of this assets in a users selection.
     * @param assetIds
     * @param login
     * @return
     */
    SelectionCollection getSelectionsWithAssets(List<Integer> assetIds, String login) {
        SelectionCollection sc = new SelectionCollection();
        try {
            Map<String, Object> param = new HashMap<String, Object>();
            param.put("login", login);
            param.put("assetId", assetIds);
            // Both the login and the whole list of asset ids are passed, so one query covers all
            // assets.
            int ok = AirportContext.context().getBroker().retrieveObject(sc, param);
            if (ok == 1) {
                Enumeration<Selection> selectionEnum = sc.elements();
                while (selectionEnum.hasMoreElements()) {
                    Selection select = selectionEnum.nextElement();
                    SelectionData assetsSelection = select.getSelectionData();
                    ok = AirportContext.context().getBroker().retrieveObject(assetsSelection, null);
                }
            }
        } catch (SQLException e) {
            // Null is returned only on an SQL error; a result other than 1 returns the empty
            // collection.
            sc = null;
            e.printStackTrace();
        }
        return sc;
    }

    /**
     * This method deletes assets completely from selectiondata table.
     *
     * @param assetIds
     */
    void deleteAssetsFromSelection(List<Integer> assetIds) {
        // The SelectionData is only a carrier for the delete; the ALL_ASSETS parameter removes
        // those assets from every selection.
        SelectionData sc = new SelectionData(null);
        try {
            Map<String, Object> param = new HashMap<String, Object>();
            param.put("ALL_ASSETS", assetIds);
            AirportContext.context().getBroker().deleteObject(sc, param);
        } catch (SQLException e) {
            sc = null;
            e.printStackTrace();
        }
    }

    public static boolean hasPersistentSelection(User user) {
        // Persistence of selections follows the ENGINE.SELECTION.SAVE permission, not a stored
        // flag.
        return se.c2.business.entity.permissions.SecurityManager.hasPermission("ENGINE.SELECTION.SAVE", user);
    }

    public static boolean isPersistentSelection(Selection selection) {
        // Looks the user up by the selection's login on every call.
        User user = UserFacade.getUser(selection.getLogin());
        return hasPersistentSelection(user);
    }
}
