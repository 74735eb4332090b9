package se.c2.business.util;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.c2.AirportContext;
import se.c2.business.customfield.CustomField;
import se.c2.business.customfield.CustomFieldCollection;
import se.c2.business.customfieldvalue.CustomFieldValue;
import se.c2.business.entity.asset.Asset;
import se.c2.business.entity.user.Session;
import se.c2.business.entity.user.User;
import se.c2.business.entity.user.role.Role;
import se.c2.business.genericcfcollectionlink.AssetCFCollectionLink;
import se.c2.business.permissions.PermissionsFacade;
import se.c2.business.results.AssetSet;
import se.c2.business.selection.Selection;
import se.c2.business.selection.SelectionResultSet;
import se.c2.util.resources.RM;
import se.c2.web.util.Utilities;

/**
 * Holds per-instance caches of custom field data. The first asset, operation and role used fill
 * the caches, and later calls with other arguments get the cached result until resetCFColl is
 * called.
 */
public class ServletFacade {
    private Session session;
    private static Logger logger = LoggerFactory.getLogger(ServletFacade.class);
    
    private AssetCFCollectionLink assetCFColl = null;
    private List<CustomFieldValue> vAllCustomFields = null;
    private CustomFieldCollection cFieldsCollection = null;
    
    public ServletFacade() {
        this(null);
    }

	public ServletFacade(Session session) {
		this.session = session;
	}

	public void setSession(Session session) {
		this.session = session;
	}
	
	public Session getSession() {
		return session;
	}

	public AssetSet getActiveSelectionAssetSet() {
		AssetSet assetSet = null;
		Selection selection = getActiveSelection();
		if (selection!=null) {
			assetSet = selection.getAssets();
		}
		return assetSet;
	}
	
	public SelectionResultSet getAssetSet() {
		SelectionResultSet assetSet = null;
		Selection selection = getActiveSelection();
		if (selection!=null) {
			// Throws ClassCastException if the selection returns any other AssetSet type.
			assetSet = (SelectionResultSet) selection.getAssets();
		}
		return assetSet;
	}

	@Deprecated
	public Selection getActiveSelection() {
		Selection selection = null;
		if(session!=null) {
			selection = session.getActiveSelection();
		}
		return selection;
	}

	public AssetSet createAssetSet(int assetId) {
		SelectionResultSet selectionResultSet = new SelectionResultSet();
        Asset asset = AirportContext.context().getAssetManager().getAsset(assetId);
		selectionResultSet.addAsset(asset);
		return selectionResultSet;
	}
    
    public static int parseAssetIdStringToInt(@Nullable String assetIdStr) throws NumberFormatException {
        int assetId = 0;
        if (assetIdStr != null && !assetIdStr.trim().isEmpty()) {
            // Blank or null input gives 0. Input with surrounding spaces still fails, because the
            // untrimmed string is parsed.
            assetId = Integer.parseInt(assetIdStr);
        }
        return assetId;
    }
    
    /** 
     * Registers the RM resources for the client and the session's language.
     * @param session
     * @param realPath
     * @throws SQLException
     */
    public static void registerRM(Session session, String realPath) throws SQLException {
        RM.register(Utilities.getClientName(realPath),
                session.getLanguage().getLanguage());
        RM.setSessionId(session.getSessionId());
    }
    
    public Role getRole() throws Exception {
        Role role = null;
        if (session != null) {
        	User usr = session.getUser();
            // Throws NullPointerException if the session has no user.
            role = usr.getDefaultRole();
        }
        return role;
    }

    /** Query for languages to populate select boxes.
     */
    public static List<String> getLanguages() {
    	List<String> langs = new ArrayList<String>();
		// Read the numbered language settings until an empty one is found
		int i = 0;
		String lang = null;
		do {
			i++;
			// Keys are read in order from language1 up; any gap ends the list early.
			lang = RM.getString("Settings","language"+i);
	        logger.debug("[ServletFacade] getLanguages() lang: " + lang);
	        // Throws NullPointerException if RM returns null; the loop relies on an empty string
	        // marking the end.
	        if (!lang.isEmpty()) {
	        	langs.add(lang);
	        }
		} while (!lang.isEmpty()); 
		return langs;
    }
    
    public boolean canExecute(String operationName) {
		// Throws NullPointerException when no session is set.
		return se.c2.business.entity.permissions.SecurityManager.hasPermission(operationName, session.getUser());
    }
    
    
    
    /** @see #getAssetCFByOperation(int, Integer, Role, String)
     * 
     * @param assetId
     * @param operationId
     * @param role
     * @return
     */
    public Enumeration<CustomFieldValue> getAssetCFByOperation(int assetId, Integer operationId, Role role) {
    	return getAssetCFByOperation(assetId, operationId, role, RM.getLocale().getLanguage());
    }
    
    
    /**
     * @param assetId
     * @param operationId is the operation for which the Asset must be configured
     * @param role enables security
     * @param language for localization of custom fields names
     * @return the asset's custom field values without hard facts
     */ 
    public Enumeration<CustomFieldValue> getAssetCFByOperation(int assetId, Integer operationId, Role role, String language) { 

        if (assetCFColl == null) { 
        	assetCFColl = getAssetCFCollection(assetId, operationId, role, language);
        } 
        // This cache is shared with the ordered variant, so whichever method runs first decides
        // whether the list is ordered or not.
        if (vAllCustomFields == null) { 
            vAllCustomFields = assetCFColl.getCustomFieldValuesWithoutHardFacts(); 
        } 
         
        return Collections.enumeration(vAllCustomFields);

    } 
    
    /**
     * @param assetId
     * @param operationId is the operation for which the Asset must be configured
     * @param role enables security
     * @return the asset's ordered custom field values without hard facts
     */ 
    public Enumeration<CustomFieldValue> getOrderedAssetCFByOperation(int assetId, Integer operationId, Role role) {
        return Collections.enumeration(getOrderedAssetCFByOperationList(assetId, operationId, role));
    } 
    
    /**
     * @param assetId
     * @param operationId is the operation for which the Asset must be configured
     * @param role enables security
     * @return the asset's ordered custom field values without hard facts
     */ 
    public List<CustomFieldValue> getOrderedAssetCFByOperationList(int assetId, Integer operationId, Role role) {

        if (assetCFColl == null) {
        	assetCFColl = getAssetCFCollection(assetId, operationId, role);
        }
        if (vAllCustomFields == null) {
            vAllCustomFields = assetCFColl.getOrderedCustomFieldValuesWithoutHardFacts();
        }
        return vAllCustomFields;
    }

    /** Get Hard Fact values
     * @param assetId
     * @param operationId is the operation for which the Asset must be configured
     * @param role enables security
     * @return
     */ 
    public Enumeration<CustomFieldValue> getAssetHFByOperation(int assetId, Integer operationId, Role role)  {

        if (assetCFColl == null) {
        	assetCFColl = getAssetCFCollection(assetId, operationId, role);
        }
        return Collections.enumeration(assetCFColl.getHardFactsValues());
    } 

    public List<CustomFieldValue> getAssetHFByOperationList(int assetId, Integer operationId, Role role)  {

        if (assetCFColl == null) {
        	assetCFColl = getAssetCFCollection(assetId, operationId, role);
        }
        return assetCFColl.getHardFactsValues();
    } 
    
    public AssetCFCollectionLink getAssetCFCollection(int assetId, Integer operationId, Role role){
    	return getAssetCFCollection(assetId, operationId, role, RM.getLocale().getLanguage());
    }
    
    /** with parameter operationId check if Assets is configured for this operation.
     * 
     * @param assetId
     * @param operationId
     * @param role
     * @param language
     * @return
     */
    public AssetCFCollectionLink getAssetCFCollection(int assetId, Integer operationId, Role role, String language) {
    	CustomFieldCollection cfc = AirportContext.context().getCustomFieldManager()
    			.getAllCustomFields(role, operationId, language);
        Asset asset = AirportContext.context().getAssetManager().getAsset(assetId);
        return AirportContext.context().getAssetManager().getCustomFields(asset, cfc);    	
    }
    
    /*
     * Get the Asset Custom Fields Collection, but without hard facts
     */
    public Enumeration<CustomField> getCFCollection(Integer operationId, Role role) {
        if (cFieldsCollection == null) {
            cFieldsCollection = AirportContext.context().getCustomFieldManager()
                    .getAllCustomFieldsWithoutHardFacts(role, operationId, RM.getLocale().getLanguage());
        }
        // cFieldsCollection ignores later operationId and role values, and resetCFColl does not
        // clear it.
        return cFieldsCollection.elements();
    }
 
    public List<CustomField> getCFCollectionFields(Integer operationId, Role role) {
        if (cFieldsCollection == null) {
            cFieldsCollection = AirportContext.context().getCustomFieldManager()
                    .getAllCustomFieldsWithoutHardFacts(role, operationId, RM.getLocale().getLanguage());
        }
        
        return cFieldsCollection.getCustomFields();
    }
    
    /*
     *  Returns the custom fields available under the asset permission, for building filters
     */ 
    public CustomFieldCollection getCustomFieldToMakeFilters() {
    	return PermissionsFacade.getAvailableCFs("ENGINE.ASSET.PERMISSION");
    }

    public void cleanSession() {
    	cleanSession(session);
    }
    
    public void cleanSession(Session ses) {
    	AirportContext.context().getSessionManager().cleanSession(ses);
    }
    
    /**
     * Clears the cached asset custom field values.
     */
    public void resetCFColl() {
        // Both fields must be cleared together, or a new collection would come back with the stale
        // value list.
        assetCFColl = null;
    	vAllCustomFields = null;
    }
    
}
