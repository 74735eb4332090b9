package se.c2.business.upload;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.tree.TreePath;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.c2.AirportContext;
import se.c2.business.customfield.CustomField;
import se.c2.business.customfield.DescriptorPanelBuilder;
import se.c2.business.customfield.DescriptorPanelBuilderFactory;
import se.c2.business.customfieldvalue.CustomFieldValue;
import se.c2.business.entity.asset.Asset;
import se.c2.business.entity.tree.TreeModelFactory;
import se.c2.business.entity.tree.TreeUtils;
import se.c2.business.entity.tree.XMTreeNode;
import se.c2.business.entity.tree.XMTreePath;
import se.c2.business.entity.user.Session;
import se.c2.business.entity.user.User;
import se.c2.business.entity.user.role.Role;
import se.c2.business.genericcfcollectionlink.AssetCFCollectionLink;
import se.c2.business.genericcfcollectionlink.Bucket;
import se.c2.business.results.AssetSet;
import se.c2.business.util.BusinessConstants;
import se.c2.business.util.ServletFacade;
import se.c2.business.util.WebConstants;
import se.c2.exceptions.user.SessionException;
import se.c2.web.util.WebRightsMap;

/**
 * This class assigns all designed CustomFields, TreePaths, etc.
 * to all inserted Asset with the designed values. 
 * 
 *
 */
public class IndexInsertedFiles {

	private static final Logger logger = LoggerFactory.getLogger(IndexInsertedFiles.class);
	
	/**
	 * 
	 * @param assets
	 * @param parameters
	 * @param role
	 * @throws Exception
	 */
	public static void index(AssetSet assets, Map<String,String[]> parameters, Role role) throws Exception {
		ServletFacade servletFacade = new ServletFacade();
		for(Asset asset : assets.getAssets()){
        	AssetCFCollectionLink assetCFColl = getAssetCFCollectionLink(asset, servletFacade, role, parameters); 
        	asset.setCustomFields(assetCFColl);
			asset.saveAllCustomFields();
		}
	}

    /**
	 * @param asset
	 * @param servletFacade
	 * @param role
	 * @param parameters
	 * @return
	 * @throws ReflectiveOperationException
	 */
	private static AssetCFCollectionLink getAssetCFCollectionLink(Asset asset, ServletFacade servletFacade, Role role, Map<String,String[]> parameters) throws ReflectiveOperationException{
    	AssetCFCollectionLink assetCFColl = new AssetCFCollectionLink(asset.getAssetId());
        // The number 3 selects the same field collection that is passed to getValues below.
        List<CustomField> customfields = servletFacade.getCFCollectionFields(WebConstants.INDEX_OPERATION,role);
		for(CustomField custom : customfields){
        	DescriptorPanelBuilder htmlCustomField = DescriptorPanelBuilderFactory.getInstance(custom.getImplementedBy());
			htmlCustomField.setCustomField(custom);
			List<String> values = htmlCustomField.getValues(Integer.valueOf(WebConstants.INDEX_OPERATION), parameters);
        	CustomFieldValue cfValue = CustomFieldValue.getInstance(Bucket.ASSET,
        															custom,
        															assetCFColl.getCollectionId(),values);
        	assetCFColl.getCustomFieldValues().addCustomFieldValue(cfValue);
        }
		return assetCFColl;
	}

	/**
	 * Index the assets with User CustomFields in the assets set
	 * Trees in the treePaths collection in the assets set and in the 
	 * new Paths if the Assets came from the Upload facility and the
	 * assign destination has been chosen by the user
	 * 
	 * @param assets
	 * 
	 */

	public static void index(AssetSet assets, List<CustomFieldValue> cfVColl, List<TreePath> treePaths, Map<Integer,String> newPaths)
	{
		Enumeration as = assets.assets();
		// This value is not reset for each asset, so if newPaths is null every asset uses "", and
		// a missing key gives null.
		String assetNewPath = "";
		
		/*Get the name of the user and if this user name is administrator
		  The owner will be the administrator.
		 Else the owner will  be a client administrator or
		summit administrator  and not normal users */
		User userLogged = null;
		try {
		    // If there is no session, userLogged stays null; setOwner accepts that, but indexTrees
		    // then throws when it calls getLogin.
		    userLogged = Session.getSession().getUser();
		} catch (SessionException ex) {
		    logger.error("Could not set the creator of the new folder", ex);
		}
		
		logger.debug("IndexInserted.index [TreePaths]=" + treePaths);
		logger.debug("IndexInserted.index [NewPaths]=" + newPaths);

		// One instance is shared for all assets so the cache in indexTrees makes each new path
		// only once per call.
		IndexInsertedFiles index = new IndexInsertedFiles();
		while ( as.hasMoreElements() )
		{
			Asset asset = (Asset)as.nextElement();
			setOwner(asset, userLogged);
			XMTreeNode treeNodeAsset = TreeModelFactory.createInstance("AssetLeaf","asset");
			treeNodeAsset.setLeaf(asset);
			AssetCFCollectionLink assetCFColl = new AssetCFCollectionLink(asset.getAssetId());
			for(CustomFieldValue cfValue : cfVColl){
				assetCFColl.getCustomFieldValues().addCustomFieldValue(cfValue);
			}
			
			if(newPaths != null){
				assetNewPath = newPaths.get(asset.getAssetId());
			}
			XMTreeNode[] nodes = index.indexTrees(treePaths, assetNewPath, userLogged);
			List<Integer> folderIds = new ArrayList<Integer>();
			for (XMTreePath folder : asset.getFolders()) folderIds.add(((XMTreeNode) folder.getLastPathComponent()).getId());
			// The null check allows indexTrees to give back no nodes; a folder that already holds the
			// asset (the addTo folder the worker linked it to) is not linked again.
			for(int i = 0 ; nodes != null && i < nodes.length ; i++){
				if (!folderIds.contains(nodes[i].getId())) nodes[i].addChild(treeNodeAsset);
			}
			// The internal fields are updated before the values are stored on the asset and saved.
			AirportContext.context().getInternalFieldManager().updateInternalField(assetCFColl);
			asset.setCustomFields(assetCFColl) ;
			asset.saveAllCustomFields();	
		}
	}

	// Tree nodes already created per new path, so each path is added only once
	private final Map<String, XMTreeNode[]> newTreePaths = new HashMap<String, XMTreeNode[]>();
	
	/**
	 * Results are cached by newPath, so later assets with the same path reuse the nodes without
	 * touching the trees again.
	 */
	private XMTreeNode[] indexTrees(List<TreePath> treePaths, String newPath, User userLogged)
    {
		
		XMTreeNode[] tnCollection = null;
		logger.debug("IndexInsertedFiles [newPath]="+newPath);
		logger.debug("IndexInsertedFiles [userLogged]="+userLogged);
		if(newTreePaths.containsKey(newPath)){
			return newTreePaths.get(newPath);
		}
		// A null path would throw here or be stored under a null key, depending on
		// filePathToTreePath; a null user always throws.
		TreePath newTreePath = TreeUtils.filePathToTreePath(newPath, userLogged.getLogin());
		
		if(newTreePath != null){
			// With no target trees chosen, the new path is added below the root of the default
			// Asset tree.
			if(treePaths == null || treePaths.isEmpty()){
				logger.debug("IndexInsertedFiles TreePaths not null [TreePaths Size]="+(treePaths == null ? 0 : treePaths.size()));
				XMTreeNode root = (XMTreeNode)TreeModelFactory.getTreeModel("Asset").getRoot();
				XMTreeNode[] tnColl = new XMTreeNode[1];
				tnColl[0] = root.addTreePath(newTreePath);
				newTreePaths.put(newPath, tnColl);
				return tnColl;
			}
			logger.debug("IndexInsertedFiles [TreePaths Size]="+treePaths.size());
			tnCollection = new XMTreeNode[treePaths.size()];
			logger.debug("IndexInsertedFiles [TNCollection Size]="+tnCollection.length);
			for(int i = 0; i < tnCollection.length; i++){
				// The new path is added below the root of every chosen tree, so one asset can be
				// linked in several trees.
				XMTreeNode xmtn = (XMTreeNode)TreeModelFactory.getBusinessTreeModel(treePaths.get(i),"Asset").getRoot();
				tnCollection[i] = xmtn.addTreePath(newTreePath);
			}
			newTreePaths.put(newPath, tnCollection);
		}else{
			logger.debug("IndexInsertedFiles [NewTreePath is null]=");
			tnCollection = new XMTreeNode[1];
			// Without a new path, only the first chosen tree is used, and a null or empty list
			// throws here; this result is not cached.
			tnCollection[0] = (XMTreeNode)TreeModelFactory.getTreeModel(treePaths.get(0),"AssetLeaf").getRoot();
		}
		return tnCollection;
	}
	
	/**This method specifies who the owner is, the administrator is the clients administrator
	 * or the summit administrator.Taking into account that when a cliente administrator 
	 * login into a client, he/she can have roles as:
	 * client administrator
	 * normal user
	 * 
	 *  If the user that enter into the client is administrator, The owner
	 * will be the administrator.
	 *  If is not administrator
	 * The owner will be the roles parents
	 * 
	 * @param asset, user 
	 */
	  public static void setOwner(Asset asset, User user){
		
       // An asset whose user is neither an administrator nor has a parent user gets an empty
       // owner.
       String owner = "";

		if(user != null && WebRightsMap.isAdministrator(user))
			owner = user.getName();
		else{
			if(user != null)
			{
				//if the user has a parent user, set the parent user as the owner
				User parent = user.getParentUser();
				if (parent != null)
					owner = parent.getName();
			}
		}
		asset.setCustomFieldValue(BusinessConstants.OWNER,owner);
				
	}
}
