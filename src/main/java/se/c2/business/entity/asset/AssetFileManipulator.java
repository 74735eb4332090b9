package se.c2.business.entity.asset;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.c2.AirportContext;
import se.c2.business.asynchronicservices.task.ThumbnailTask;
import se.c2.business.messaging.MessagingFacade;
import se.c2.business.util.BusinessConstants;
import se.c2.util.resources.RM;

public class AssetFileManipulator
{
  private static final Logger logger = LoggerFactory.getLogger(AssetFileManipulator.class);

  public AssetFileManipulator()
  {
    super();
  }

  /**
   * Replaces the stored file of an asset with a file from the upload directory.
   *
   * @param assetId
   * @param newFilePath path to file from upload directory
   * @param username
   *
   */
  public void replaceFile(int assetId, String newFilePath, String username)
  {
    //Get path of incoming new file
    String uploadDirectory = RM.getString("Settings", "UploadDirectory");
    String sourceFilePath = uploadDirectory + File.separator + newFilePath;
    logger.debug("AssetFileManipulator.replaceFile() :: Absolute source file path is \"" + sourceFilePath + "\"");
    //Check if file exists
    File sourceFile = new File(sourceFilePath);

    // Canonical paths resolve ".." and links, so a relative path cannot reach files outside the
    // upload directory.
    if (!isInsideDirectory(sourceFile, new File(uploadDirectory + File.separator)))
    {
      logger.debug("AssetFileManipulator.replaceFile() :: Error: New file is outside the upload directory! Exiting method.");

      return;
    }

    if (!sourceFile.exists())
    {
      logger.debug("AssetFileManipulator.replaceFile() :: Error: New file did not exist! Exiting method.");

      return;
    }
    Asset asset = AirportContext.context().getAssetManager().getAsset(assetId);
    //Get the path of the original path
    String targetFilePath = asset.getPath("5");
    logger.debug("AssetFileManipulator.replaceFile() :: Absolute path is \"" + targetFilePath + "\"");

    File tempFile = null;
    try
    {

      File targetFile = new File(targetFilePath);
      tempFile = File.createTempFile("replace", ".tmp", targetFile.getParentFile());
      //Copy the new file next to the original path

      try(FileOutputStream fos = new FileOutputStream(tempFile);
          FileInputStream fis = new FileInputStream(sourceFile))
      {
        IOUtils.copy(fis, fos);
      }

      //Replace original file with the copied file.
      Files.move(tempFile.toPath(), targetFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
      logger.debug("AssetFileManipulator.replaceFile() :: Original file replaced.");

      logger.debug("AssetFileManipulator.replaceFile() :: New file copied to storage.");
      //Delete the temporary file sent to upload folder.
      sourceFile.delete();

      logger.debug("AssetFileManipulator.replaceFile() :: Original incoming file deleted.");
    }
    catch (IOException e)
    {
      logger.error("AssetFileManipulator.replaceFile() :: Error during move!!! Exception: " + e, e);
      if (tempFile != null)
      {
        tempFile.delete();
      }

      // On failure the upload file is kept and no thumbnail task is sent.
      return;
    }

    logger.debug("AssetFileManipulator.replaceFile() :: File moved.");

    //Update Asset's last updated date
    AirportContext.context().getAssetManager().setLastUpdateAndUpdateBy(username, asset);

    //Regenerate the thumbnails for the new file
    regenerateThumbnails(assetId);

    logger.debug("AssetFileManipulator.replaceFile() :: Task sent.");

    logger.debug("AssetFileManipulator.replaceFile() :: Exit.");
  }

  private static boolean isInsideDirectory(File file, File directory)
  {
    try
    {
      // Path.startsWith compares whole name elements, so "/up2" does not count as inside "/up";
      // any IOException counts as outside.
      return file.getCanonicalFile().toPath().startsWith(directory.getCanonicalFile().toPath());
    }
    catch (IOException e)
    {
      return false;
    }
  }

  /**
   * Sends a thumbnail task for the stored file of the asset.
   *
   * @param assetId which asset to manage thumbnails for
   */
  private void regenerateThumbnails(int assetId)
  {
    Asset asset = AirportContext.context().getAssetManager().getAsset(assetId);
    String originalFileFormatId = "5";
    String originalFilePath = asset.getPath(originalFileFormatId);

    logger.debug("AssetFileManipulator.updateAsset() :: Original file path is \"" + originalFilePath + "\"");

    ThumbnailTask tt2 = new ThumbnailTask(new File(originalFilePath).getName());

    tt2.setApplicationPath(RM.getSystemPath());
    tt2.setLocale(RM.getLocale());
    tt2.setInsertedBy(asset.getCustomFieldCode(BusinessConstants.INSERTION_BY));
    tt2.setAssetId(asset.getAssetId());
    // Null formats are passed as they stand to the thumbnail task.
    tt2.setFormats(null);

    logger.debug("AssetFileManipulator.updateAsset() :: Task object created. Sending...");

    try
    {
      MessagingFacade.sendTask(tt2, RM.getString("QueueSettings", "messaging.UploadQueue.name"), 0);
      logger.debug("AssetFileManipulator.updateAsset() :: Task sent!");
    }
    catch (Exception e)
    {
      // A send failure is only logged; the file replacement already done is kept.
      logger.debug("AssetFileManipulator.updateAsset() :: Could not send task!!! Exception: " + e);
    }

    logger.debug("AssetFileManipulator.updateAsset() :: Exit.");
  }

}
