package se.c2.web.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.c2.AirportContext;
import se.c2.business.entity.asset.Asset;
import se.c2.business.entity.tree.TreeModelFactory;
import se.c2.business.entity.tree.XMTreeNode;
import se.c2.business.entity.user.Session;
import se.c2.business.entity.user.User;
import se.c2.business.entity.user.role.Role;
import se.c2.business.results.AssetSet;
import se.c2.business.search.CustomFieldCriteriaCollection;
import se.c2.business.search.FoldersCriteria;
import se.c2.business.search.Search;
import se.c2.business.search.SearchFacade;
import se.c2.exceptions.search.SearchException;
import se.c2.exceptions.user.ExpiredSessionException;
import se.c2.exceptions.user.FatalSessionException;
import se.c2.util.resources.RM;

/**
 * This class is for the correspondance between accualised functionality and the
 * right entities needed to be able to carry out this
 * 
 */
public class WebRightsMap {

	private static final Logger logger = LoggerFactory.getLogger(WebRightsMap.class.getName());
    private static final String WEB_RIGHTS_MAP_PROPERTIES = "WebRightsMap.properties";

    private static final Properties properties = new Properties();
	
    
	static {
	    
        loadRightsMap();
	}
	private static void loadRightsMap() {
        
        try {
            // A missing resource gives a null stream, which Properties.load rejects with an
            // exception that is not an IOException, so class initialisation would fail.
            InputStream inputStream = JspPath.class.getResourceAsStream("/" + WEB_RIGHTS_MAP_PROPERTIES);
            properties.load(inputStream);
        }
        catch (IOException ex) {
            logger.error("Failed to load JspSettings paths.", ex);
        }
    }
	
	public static boolean hasRightTo(String actionName){
		
		try {
            User user = Session.getSession().getUser();
            return hasRightTo(actionName, user);
        } catch (FatalSessionException | ExpiredSessionException e) {
            e.printStackTrace();
        }

		// A fatal or expired session denies the right instead of propagating.
		return false;
	}

    /**
     * 
     * @param actionName
     * @param user
     * @return
     */
	private static boolean hasRightTo(String actionName, User user) {
		
		boolean userPermission = false;

		if (actionName != null && !actionName.trim().isEmpty()) {
			
			// Entries in the bundled properties file take precedence over the resource bundle.
			String bAction = properties.containsKey(actionName) ? 
			        properties.getProperty(actionName) : 
			            RM.getString("WebRightsMap", actionName);
			
			if (logger.isDebugEnabled()) {
			    
	            logger.debug("WebRightsMap.hasRightTo " +
	                    "[bAction]=" + bAction + 
	                    " [actionName]=" + actionName);
            }
			
			// When no mapping exists the action name itself is checked as the permission.
			userPermission = se.c2.business.entity.permissions.SecurityManager.hasPermission(bAction.isEmpty() ? actionName : bAction,  user);
		}
		
		return userPermission;
	}


	/**
	 * Check if asset is in a users publication, if it is the user has access to this asset.
	 * Guests do not get access to the entire databases.
	 * @param assets the assets that are visible to in this case the guest
	 * @param asset the asset to look for
	 */
	private static boolean checkGuestAssetAccess(AssetSet assets, Asset asset) {
		logger.debug("WebRightsMap [Checking guest access]");
		Collection<Asset> assetList = assets.getAssets();
		logger.debug("assets size : " + assets.size() );
		logger.debug("assets asset to compare : " + asset.getAssetId());
		boolean guestAccess = false;
		/**
		 *Compare and see if asset is in guest access list
		 */
		for (Asset tmpAsset : assetList) {
			logger.debug("Compearing  with : " + tmpAsset.getAssetId());
			// Ids are compared with ==, so a match requires equal primitive ids.
			if (asset.getAssetId() == tmpAsset.getAssetId() ){
				logger.debug("Asset was in users publication");
				guestAccess = true;
				break;
			}
		}
		return guestAccess;
	}
	


    /**
     * Checks if the rights to an asset is connected to a specific role.
     * This will show if the asset is in the trees access
     * to a specific role(user). The search parameters will
     * construct a proper search including the asset as id
     * and the authentication for the specific role.
     *
     * @param asset - the asset, to check rights connected to specific
     * @param sf - the searchfacade for searching
     * @param rootId - the root folder for actual tree
     * @param searchParams - custom field search and search preferences
     * @param role - the user role to check corresponding asset
     * @param assets - the assets visible to a guest
     */
	public static boolean checkAssetAccess(Asset asset, SearchFacade sf, int rootId, CustomFieldCriteriaCollection searchParams, Role role, AssetSet assets) {
		AssetSet assetSet;
		boolean hasAccess = false;
		
		try {
			logger.debug("WebRightsMap [Role] = " + role);
			
			if(role == null) {
				
				return hasAccess;
			}
			logger.debug("WebRightsMap [Role Name] = " + role.getName());
			
			// Guests are checked only against the given asset set, never by a search; the role
			// name must be exactly "GUEST".
			if(role.getName().equals("GUEST")){
				
				return checkGuestAssetAccess(assets, asset);
			}
			
			if(searchParams == null) {
				
				searchParams = new CustomFieldCriteriaCollection();
			}
			
			// -1 means the root folder is taken from the role, and a root of 0 falls back to
			// folder 1.
			if (rootId == -1){
				
				rootId = AirportContext.context().getRoleManager().getFolderRoot(role.getId());
			}
			logger.debug("WebRightsMap [RootId] = " + rootId);
			
			if(rootId == 0){
				
				rootId = 1;
			}
			
			XMTreeNode node = TreeModelFactory.getInstance(rootId, "Asset");
			logger.debug("WebRightsMap [Node] = " + node);
			FoldersCriteria folders = new FoldersCriteria();
			folders.addFolder(node.getPath());
			folders.setSubFolders(true);
			// The search is limited to the asset's own id inside the root tree and its subfolders,
			// so any hit means the asset is reachable.
			Search search = sf.createSearch(searchParams, folders, asset.getAssetIdStr(), "Asset");
			assetSet = search.getAssets();
			
			if(assetSet != null) {
				
				logger.debug("WebRighsMap [Hits] = " + assetSet.size());
			} else {
				
				logger.debug("WebRighsMap [AssetSet is null!]");
			}
			
			if (assetSet != null && assetSet.size() > 0) {
				hasAccess = true;
			}
		} catch (SearchException e) {
			e.printStackTrace();
			return false;
		}
		
		return hasAccess;
	}

    
    private final static String [] ADMIN_TYPES = new String [] { 

        ("ENGINE." + "ROLEDETAILS.SUPERADMIN"), 
        ("ENGINE." + "ROLEDETAILS.ADMIN"), 
        ("ENGINE." + "ROLEDETAILS.BAADMIN")
    };
    
    
    /**
     * Check if current logged user is an administrator
     * @return
     */
	public static boolean isAdministrator() {
	    
        final User user = Session.getSession().getUser();
        return isAdministrator(user);
	}
	
    /**
     * 
     * @param user
     * @return
     */
    public static boolean isAdministrator(final User user) {
        
        boolean result = false;
        
        // The loop does not stop at the first match, so every admin type is checked each time.
        for (final String type : ADMIN_TYPES) {
            
            if (WebRightsMap.hasRightTo(type, user)) {
                
                result = true;
            }
        }
        
        return result;
    }
}
