package se.c2.business.delete;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.c2.AirportContext;
import se.c2.business.entity.asset.Asset;
import se.c2.business.entity.asset.AssetErrors;
import se.c2.business.entity.property.Property;
import se.c2.business.entity.tree.NestedTreeNode;
import se.c2.business.entity.user.Session;
import se.c2.business.hierarchy.FileLibraryAdmin;
import se.c2.business.hierarchy.HierarchyException;
import se.c2.business.order.OrderManager;
import se.c2.business.publication.PublicationManager;
import se.c2.business.results.AssetSet;
import se.c2.business.selection.Selection;
import se.c2.business.selection.SelectionFacade;
import se.c2.business.selection.SelectionsAsset;
import se.c2.exceptions.publication.FatalPublicationException;
import se.c2.util.resources.RM;

/**
 *
 * This is a facade class to Delete the assets either in bulk or per Asset.
 * <br>
 * The trash node will be checked and if the asset only exists under the trash node it will be
 * deleted. If not the asset will be removed from its nodes and copied to the trash node.
 * <br>
 * The Zoomify property and directory of assets can also be deleted. The directory name comes from a property.
 *
 */
public class DeleteFacade
{
  private Session session;
  private static Logger logger = LoggerFactory.getLogger(DeleteFacade.class);




  public DeleteFacade()
  {

  }

  public DeleteFacade(Session theSession)
  {
    setSession(theSession);
  }




  public void setSession(Session session)
  {
    this.session = session;
  }

  public Session getSession()
  {
    return session;
  }


  /**
   * Returns ids of the assets in the set whose checkbox was ticked in the submitted form; an empty
   * list when the set or its enumeration is null.
   */
  public List<Integer> getAssetsListForDeletion(AssetSet assetCollection, Map<String, String> webParameters)
  {

    List<Integer> assetList = new ArrayList<Integer>();

    if(assetCollection != null)
    {
      Enumeration<Asset> e = assetCollection.assets();

      if(e != null)
      {
        int assetId;
        while(e.hasMoreElements())
        {
          Asset asset = e.nextElement();
          assetId = asset.getAssetId();

          // An asset is picked only when its checkbox parameter is present and its value is
          // exactly the asset id as text, e.g. "assetCheckbox42" = "42"; a missing or different
          // value skips it.
          if((webParameters.get("assetCheckbox"+assetId) != null) && (webParameters.get("assetCheckbox"+assetId).equals(""+assetId)))
            assetList.add(assetId);
        }
      }
    }

    return assetList;
  }


  /**
   * The result argument is not read; the collection is always deleted with the first flag set to
   * true.
   */
  public AssetErrors getDeleteAssetCol(AssetSet assetSet, Integer result, String usernameAsset)
  {
    return AirportContext.context().getAssetManager().deleteAssetCollection(true, assetSet, usernameAsset);
  }

  /**
   * Confirms deletion of the given ids, then refreshes the session's active selection when a
   * session is set.
   */
  public AssetErrors getDeleteConfirmation(List<Integer> assetIds, String usernameAsset)
  {
    AssetErrors assetAndError = AirportContext.context().getAssetManager().deleteAssetCollectionConfirmation(true, assetIds, usernameAsset);

    //If this method is being called, check the logged in user's session to see if they have a search selection in progress.
    //If they do, reload the selection so it no longer contains the assets that have just been deleted
    if (session!=null)
    {
      SelectionFacade sf = new SelectionFacade();
      Selection sel = SelectionFacade.getActiveSelection(session);
      sf.reloadSelection(sel);
    }

    return assetAndError;
  }

  // Deletes the zoomify property and directory of each asset
  public void deleteZoomify(List<Integer> assets)
  {
    String zoomifyCode;
    Property zoomifyProp;
    int assetId;
    String zoomifyDir;

    logger.debug("About to delete zoomify");

    for (Integer integer : assets)
    {
      assetId = integer;
      // Only assets with a non-empty ImagePump code are touched; others are skipped without any
      // property or file work.
      zoomifyCode = RM.getString("ImagePump", "Asset." + assetId);

      if (zoomifyCode != null && !zoomifyCode.isEmpty())
      {
        logger.debug("DeleteFacade.deleteZoomify() :: Found asset to delete.");
        logger.debug("DeleteFacade.deleteZoomify() :: Asset ID = " + Integer.toString(assetId));
        logger.debug("DeleteFacade.deleteZoomify() :: Zoomify Code = " + zoomifyCode);

        //delete zoomify code from Focus
        zoomifyProp = AirportContext.context().getPropertyManager()
        .getProperty("ImagePump.Asset." + assetId, RM.getLanguage());

        if (zoomifyProp != null)
          AirportContext.context().getPropertyManager().deleteProperty(zoomifyProp);

        // This is logged even when no property was found.
        logger.debug("DeleteFacade.deleteZoomify() :: Deleted Zoomify property.");

        zoomifyDir = RM.getString("ImagePump", "OutputDir") + zoomifyCode;

        logger.debug("DeleteFacade.deleteZoomify() :: Zoomify Directory for this asset = " + zoomifyDir);

        // The directory is the configured output directory with the code appended directly, so the
        // output directory setting must end with a separator.
        File f = new File(RM.getString("ImagePump", "OutputDir") + zoomifyCode);

        if (f.exists())
          DeleteFacade.deleteDir(f);

        logger.debug("DeleteFacade.deleteZoomify() :: Directory deleted.");
      }
    }
  }


  /*
   * After the frontend gets the collection list of assets to delete this will be called
   * To validate which one should be hard deleted or which one should be move_copy to the trash node.
   */
  public List<Integer> validateAssetToDelete(List<Integer> assetCol)
  {


    List<Integer> assetList = new ArrayList<Integer>();
    List<Integer> deleteAssetFromSelList = new ArrayList<Integer>();
    NestedTreeNode node;

    try
    {
      FileLibraryAdmin fla = new FileLibraryAdmin();

      node = fla.getNodeByType("AssetTrash");

      if (node == null)
      {
        // Without a trash node nothing is deleted and an empty list is returned.
        return assetList;
      }

      int nodeId = node.getId();

      int leftSet = node.getLeftSet();
      int rightSet = node.getRightSet();
      int rowCount;
      for (Integer assetId : assetCol)
      {
        // A zero count for the trash node means the asset is left alone and is not reported or
        // removed from selections.
        rowCount = fla.assetSizeByFilterId(assetId, nodeId, 1, 0, 0);
        if (rowCount != 0)
        {
          // Equal counts mean every placement of the asset lies inside the trash subtree (between
          // its left and right set values), so it is hard deleted and returned.
          if (rowCount == fla.assetSizeByFilterId(assetId, nodeId, 0, leftSet, rightSet))
          {
            fla.deleteAssetsByAssetId(assetId);

            assetList.add(assetId);

            deleteAssetFromSelList.add(assetId);
          }
          else
          {
            // Otherwise the asset is removed from all nodes and a single copy is placed in the
            // trash node; it is not added to the returned list.
            fla.deleteAssetsByAssetId(assetId);
            fla.copySingleAsset(assetId, nodeId);
            deleteAssetFromSelList.add(assetId);
          }
        }

      }

      // Selections, publications and orders are cleaned for both hard-deleted and trashed assets,
      // and only when at least one was processed.
      if (!deleteAssetFromSelList.isEmpty())
      {
        SelectionsAsset.deleteAssets(deleteAssetFromSelList);

        PublicationManager.deleteAssets(deleteAssetFromSelList);

        OrderManager.deleteAssets(deleteAssetFromSelList);
      }

      //If this method is being called by the client, check the logged in user's session to see if they have a search selection in progress.
      //If they do, reload the selection so it no longer contains the assets that have just been deleted
      SelectionFacade sf = new SelectionFacade();
      // Unlike getDeleteConfirmation, this runs without a null check on the session.
      Selection sel = SelectionFacade.getActiveSelection(session);
      sf.reloadSelection(sel);
    }
    catch (HierarchyException e)
    {
      logger.error("validateAssetToDelete threw an exception.", e);
    }
    catch (FatalPublicationException fpe)
    {
      logger.error("", fpe);
    }



    return assetList;
  }
  
  /**
   * Deletes children depth first because File.delete only removes empty directories; stops and
   * returns false at the first failure.
   */
  private static boolean deleteDir(File dir)
  {
    if (dir.isDirectory())
    {
        String[] children = dir.list();
        for (String child : children)
        {
            boolean success = deleteDir(new File(dir, child));
            if (!success)
            {
                return false;
            }
        }
    }

    // The directory is now empty so delete it
    return dir.delete();
  }
  
  /**
   * Get the custom fields for delete asset table
   */
  public static List<Integer> getDeleteAssetCustomFieldIds()
  {
    List<Integer> customFields = new ArrayList<Integer>();
    // The column count defaults to 0, so no entries yields an empty list; each col_i for i below
    // the count must parse as an integer.
    int count = Integer.parseInt(RM.getString("Lists", "DeleteAsset.cant_columns", "0"));
    if (count > 0)
    {
      for (int i = 0; i < count; i++)
      {
        customFields.add(Integer.valueOf(RM.getString("Lists", "DeleteAsset.col_" + i)));
      }
    }
    return customFields;
  }
}
