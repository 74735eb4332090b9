/*
 * Handles uploaded files for the user held in the session: it reads file selections from request
 * parameter maps keyed by index (fileName_i, file_i, format_i, size_i and so on), moves files from
 * the configured "UploadDirectory" into a user's incoming folder, deletes selected or corrupt
 * files along with their upload log records, and inserts files as assets, then indexes them,
 * queues thumbnail work and sends confirmation mails. Every path built from a request value is
 * checked with isWithinDirectory before a file is moved or deleted. The instance methods read the
 * login or user from the session field, so it must be set by the constructor or setSession before
 * they are called.
 */
package se.c2.business.upload;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.swing.tree.TreePath;

import org.apache.commons.io.FilenameUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.c2.AirportContext;
import se.c2.business.customfield.CustomField;
import se.c2.business.customfield.CustomFieldCollection;
import se.c2.business.customfield.CustomFieldManager;
import se.c2.business.customfield.DescriptorPanelBuilder;
import se.c2.business.customfield.DescriptorPanelBuilderFactory;
import se.c2.business.customfieldvalue.CustomFieldValue;
import se.c2.business.customfieldvalue.CustomFieldValueCollection;
import se.c2.business.entity.asset.Asset;
import se.c2.business.entity.user.Session;
import se.c2.business.entity.user.User;
import se.c2.business.entity.user.role.Role;
import se.c2.business.entity.user.role.RoleManager;
import se.c2.business.genericcfcollectionlink.Bucket;
import se.c2.business.mail.MailFacade;
import se.c2.business.messaging.MessagingFacade;
import se.c2.business.results.AssetSet;
import se.c2.business.uploadmonitor.UploadFilesStatus;
import se.c2.business.uploadmonitor.UploadLog;
import se.c2.business.util.BusinessConstants;
import se.c2.data.implementation.FileSystem;
import se.c2.exceptions.user.RoleException;
import se.c2.util.resources.RM;
import se.c2.web.folder.ParamParser;
import se.c2.web.uploadselection.FileInfo;

public class UploadFacade {

  /**
   * Read by every instance method that needs the login or the current user; it stays null after
   * the no-argument constructor until setSession is called.
   */
  private Session session;
  private static Logger logger = LoggerFactory.getLogger(UploadFacade.class);

  public UploadFacade() {}

  /**
   * Upload Facade Constructor
   *
   * @param aSession the session
   */
  public UploadFacade(Session aSession) {
    session = aSession;
  }

  /**
   * Sets the session.
   *
   * @param aSession the Session to set
   */
  public void setSession(Session aSession) {
    session = aSession;
  }

  /**
   * Method that return the session
   *
   * @return the session object
   */
  public Session getSession() {
    return session;
  }

  /**
   * Builds a new string one character at a time, turning two specific character codes into '?' and
   * copying every other character unchanged. For example, 'a' followed by char 353 and then 'b'
   * becomes "a?b". Null gives null and an empty string gives an empty string.
   */
  private static String characterMapping(String fileName) {
    if (fileName == null) return null;
    String result = "";
    for (int k = 0; k < fileName.length(); k++) {
      char aux = fileName.charAt(k);
      if (aux == 353) {
        result = result + '?';
      } else if (aux == 8218) {
        result = result + '?';
      } else {
        result = result + aux;
      }
    }
    return result;
  }

  /**
   * Reads the upload records stored for the session login. An id is kept only when its mapped form
   * (see characterMapping) is a parameter key whose value equals "ok". The returned list holds the
   * unmapped id, not the mapped key.
   */
  public List getFilesToInsert(Map parameters) throws Exception {
    FileUploadControl fileUploadControl = new FileUploadControl();
    FileInformation fileInformation[] = fileUploadControl.recoveryUploadInformation(session.getLogin());
    String result = null;
    List<String> filesToInsert = new ArrayList<String>();
    for (int i = 0; i < fileInformation.length; i++) {
      result = characterMapping(fileInformation[i].getId());
      if (parameters.get(result) != null && parameters.get(result).equals("ok")) {
        filesToInsert.add(fileInformation[i].getId());
      }
    }
    return filesToInsert;
  }

  /**
   * Walks indices upward from 0 and stops at the first index with no fileName_i, so a gap ends the
   * scan: with only fileName_0 and fileName_2 present, one FileInfo is returned. Each index that
   * is present needs format_i, formatLabel_i, sizeAndUnit_i and a numeric size_i.
   */
  public static List<FileInfo> getConfirmedAssetsAndFormats(Map<String, String[]> parameters)
      throws NumberFormatException {
    List<FileInfo> vec = new ArrayList<FileInfo>();
    int i = 0;
    String value = null;

    Object aux = parameters.get("fileName_" + i);
    if (aux != null) value = ((String[]) aux)[0];

    for (; value != null; ) {
      String format = parameters.get("format_" + i)[0];
      String formatLabel = parameters.get("formatLabel_" + i)[0];
      String sizeAndUnit = parameters.get("sizeAndUnit_" + i)[0];
      long size = Long.parseLong(parameters.get("size_" + i)[0]);
      FileInfo fi = new FileInfo(value, format, formatLabel, sizeAndUnit, size);
      vec.add(fi);
      i += 1;
      aux = parameters.get("fileName_" + i);
      if (aux != null) value = ((String[]) aux)[0];
      else value = null;
    }
    return vec;
  }

  public static boolean existFileIn(String dir) {
    File directory = new File(dir);
    // isDirectory is tested first, so list() is only called on a directory, and the result is true
    // only when that directory holds at least one entry.
    return directory.isDirectory() && directory.list().length > 0;
  }

  private static String getRealFilePath(String path) {
    // Drops everything up to and including the first separator. With '/' as the separator,
    // "user1/sub/a.jpg" becomes "sub/a.jpg"; a path with no separator gives indexOf -1 and is
    // returned whole.
    return path.substring(path.indexOf(File.separatorChar) + 1);
  }

  /**
   * Compares canonical paths so that ".." segments and symbolic links are resolved first. The
   * trailing separator on the prefix stops "/up/data2" from counting as inside "/up/data", while
   * the base directory itself does count. If a path cannot be resolved, the method returns false
   * and callers skip that file.
   */
  private static boolean isWithinDirectory(String dir, File file) {
    try {
      String base = new File(dir + File.separatorChar).getCanonicalPath();
      String target = file.getCanonicalPath();
      String prefix = base.endsWith(File.separator) ? base : base + File.separator;
      return target.equals(base) || target.startsWith(prefix);
    } catch (IOException e) {
      return false;
    }
  }

  /**
   * filePath is relative to initDir, and its first element is stripped by getRealFilePath. Each
   * remaining folder element is created under dir in order, which is why the single-level mkdir is
   * enough. The last element triggers the move into dirDest plus the stripped path. For example,
   * with initDir "/up", dir "/up/in" and filePath "u/a/b.jpg", the method creates /up/in/a and
   * moves /up/u/a/b.jpg to /up/in/a/b.jpg. It returns the new absolute path, or null when the
   * source lies outside initDir.
   */
  public String moveFile(
      String incFolder,
      String initDir,
      String dir,
      String filePath) {

    StringTokenizer st = new StringTokenizer(getRealFilePath(filePath), "" + File.separatorChar);
    File f = new File(dir);
    File d = null;
    // Keeps the original destination root, because dir is extended inside the loop.
    String dirDest = dir;
    if (!f.isDirectory()) {
      f.mkdir();
    }

    while (st.hasMoreTokens()) {
      String token = st.nextToken();
      if (st.hasMoreTokens()) {
        // Intermediate path element: make sure the directory exists in the destination
        dir = dir + File.separatorChar + token;
        f = new File(dir);
        if (!f.isDirectory()) {
          f.mkdir();
        }
      } else {

        String add = "_";

        // The source is resolved against initDir, not dirDest; if it escapes initDir, nothing is
        // moved and the caller gets null.
        f = new File(initDir + File.separatorChar + filePath);
        if (!isWithinDirectory(initDir, f)) {
          return null;
        }
        d = new File(dirDest + File.separatorChar + getRealFilePath(filePath));

        // An existing target is never overwritten; a numbered name is chosen instead.
        if (d.exists()) {
          d = getPaddedFilename(d, add);
        }
        FileSystem.moveFile(f.getAbsolutePath(), d.getAbsolutePath());
        // Once the file is gone, the source folders it leaves empty are removed, deepest first.
        cleanFolder(initDir + filePath, incFolder, filePath);
      }
    }
    return d.getAbsolutePath();
  }

  /**
   * Tries suffixes _01 to _09, then _10, _11 and upward, inserted before the extension, until the
   * name is free. For example, if "/in/a.jpg" exists, "/in/a_01.jpg" is tried next, then
   * "/in/a_02.jpg". The base path is taken once from the first file, so suffixes never pile up as
   * "a_01_02".
   */
  private File getPaddedFilename(File file, String add) {
    String filePathWithoutExtension = getFilePathWithoutExtension(file);
    int i = 1;
    while (file.exists()) {
      if (i < 10) {
        add = "_0";
      } else {
        add = "_";
      }
      String filename = filePathWithoutExtension + add + i;
      String ext = getExtensionFile(file);
      // getExtension returns "" when there is no extension, and in that case no dot is added.
      if (!ext.isEmpty()) {
        ext = "." + ext;
      }
      file = new File(filename + ext);
      i++;
    }
    return file;
  }

  private String getFilePathWithoutExtension(File file) {
    // Cuts at the last '.' anywhere in the absolute path; a path without a dot is returned
    // unchanged.
    String res = file.getAbsolutePath();
    return (res.lastIndexOf('.') != -1) ? res.substring(0, res.lastIndexOf('.')) : res;
  }

  private String getExtensionFile(File file) {
    return FilenameUtils.getExtension(file.getAbsolutePath());
  }

  /**
   * Splits incFolder plus filePath into elements. Going from the last element down to the second,
   * it removes that element's length plus one separator character from the end of folder and tries
   * to delete the directory that remains. This makes at most size - 1 attempts. File.delete only
   * removes empty directories, so the climb stops at the first folder that still holds something
   * or cannot be deleted.
   */
  private static void cleanFolder(String folder, String incFolder, String filePath) {
    List<String> vec = new ArrayList<String>();
    StringTokenizer st =
        new StringTokenizer(incFolder + File.separatorChar + filePath, "" + File.separatorChar);
    while (st.hasMoreTokens()) vec.add(st.nextToken());
    int i = vec.size();
    boolean canDelete = true;
    // Remove the emptied parent folders, stopping at the first one that cannot be deleted
    while (i > 1 && canDelete) {
      String token = vec.get(i - 1);
      folder = folder.substring(0, folder.length() - (token.length() + 1));
      File f = new File(folder);
      canDelete = f.delete();
      i--;
    }
  }

  /**
   * @param parameters must contains fileName_i parameters, where i is an integer that starts at 0.
   */
  public void moveSelectedAssets(Map parameters, String user) throws Exception {
    // Scans fileName_0, fileName_1 and so on until an index is missing. Each path is moved from
    // the upload directory into the incoming folder of the named user, and the session user's
    // incoming folder is used when cleaning up the source. The value moveFile returns is ignored,
    // so a path that is refused (null) is passed over without notice.
    String dir = RM.getString("Settings", "UploadDirectory");
    User u = AirportContext.context().getUserManager().getUser(user);
    String putIn =
        RM.getString("Settings", "UploadDirectory") + File.separatorChar + u.getIncomingFolder();

    int i = 0;
    String filePath = null;
    Object aux = parameters.get("fileName_" + i);
    if (aux != null) filePath = ((String[]) aux)[0];

    for (; filePath != null; ) {
      moveFile(session.getUser().getIncomingFolder(), dir, putIn, filePath);
      i += 1;
      aux = parameters.get("fileName_" + i);
      if (aux != null) filePath = ((String[]) aux)[0];
      else filePath = null;
    }
  }

  public List<FileInfo> moveSelectedAssets(List<FileInfo> assets, String user) throws Exception {

    // Runs the same move for each FileInfo and overwrites its file name with the new absolute
    // path, which is null if the move was refused. The input objects are therefore changed, and
    // the returned list holds those same objects.
    List<FileInfo> res = new ArrayList<FileInfo>();
    String dir = RM.getString("Settings", "UploadDirectory");
    User u = AirportContext.context().getUserManager().getUser(user);
    String putIn =
        RM.getString("Settings", "UploadDirectory") + File.separatorChar + u.getIncomingFolder();

    for (FileInfo fi : assets) {
      String filePath = fi.getFileName();
      String newName = moveFile(session.getUser().getIncomingFolder(), dir, putIn, filePath);
      fi.setFileName(newName);

      // The upload log entry is keyed by the original path, trimmed, under the upload directory,
      // together with the target user's incoming folder. It is deleted even when the move returned
      // null.
      UploadLog ul = new UploadLog(dir + File.separatorChar + filePath.trim(), u.getIncomingFolder());
      ul.deleteInformation();
      res.add(fi);
    }
    return res;
  }

  public void deleteCorruptAssets(Map parameters) throws SQLException {
    String dir = RM.getString("Settings", "UploadDirectory");
    // "corrupts" must be present and numeric; otherwise an exception is thrown before anything is
    // deleted.
    int corrupts = new Integer(((String[]) parameters.get("corrupts"))[0]).intValue();

    for (int i = 0; i < corrupts; i++) {
      // Indices below the count that have no Cfile_i are skipped. A path outside the upload
      // directory is skipped as well, and its log entry is kept.
      if (parameters.get("Cfile_" + i) != null) {
        String filePath = ((String[]) parameters.get("Cfile_" + i))[0];
        File f = new File(dir + File.separatorChar + filePath);
        if (!isWithinDirectory(dir, f)) {
          continue;
        }
        f.delete();

        // Delete information in UPLOAD Log
        UploadLog ul = new UploadLog(dir + File.separatorChar + filePath, session.getLogin());
        ul.deleteInformation();
      }
    }

    // Delete all entry corrupt files from the upload monitor
    logger.debug("Trying to delete all user (" + session.getLogin() + ") corrupt files...");
    // Whatever was listed, all corrupt-file entries for the login are then removed from the upload
    // monitor.
    UploadFilesStatus ufs = new UploadFilesStatus(dir, session.getLogin());
    ufs.deleteCorruptFiles();
  }

  /**
   * Each file_i or dir_i value may carry a prefix up to the first '$'; only the text after it is
   * used as the path. For example, "3$u/a.jpg" gives "u/a.jpg", and a value with no '$' is used
   * whole because indexOf returns -1. Files are deleted first, so the directories holding them can
   * then be empty.
   */
  public void deleteSelectedAssets(Map parameters) throws SQLException {
    String dir = RM.getString("Settings", "UploadDirectory");
    int totalFiles =
        new Integer(((String[]) parameters.get("totalFiles"))[0]).intValue();
    int totalDirs =
        new Integer(((String[]) parameters.get("totalDirs"))[0]).intValue();

    for (int i = 0; i < totalFiles; i++) {
      if (parameters.get("file_" + i) != null) {
        String value = ((String[]) parameters.get("file_" + i))[0];
        int idx = value.indexOf('$');
        String filePath = value.substring(idx + 1);
        File f = new File(dir + File.separatorChar + filePath);
        if (!isWithinDirectory(dir, f)) {
          continue;
        }
        f.delete();
        UploadLog ul = new UploadLog(dir + File.separatorChar + filePath, session.getLogin());
        ul.deleteInformation();
      }
    }
    // Directories are visited from the highest index down. A directory listed after its parent is
    // therefore tried before that parent, which matters because File.delete only removes empty
    // directories.
    for (int i = totalDirs; i > 0; i--) {
      if (parameters.get("dir_" + (i - 1)) != null) {
        String value = ((String[]) parameters.get("dir_" + (i - 1)))[0];
        int idx = value.indexOf('$');
        String filePath = value.substring(idx + 1);
        File f = new File(dir + File.separatorChar + filePath);
        if (isWithinDirectory(dir, f)) {
          f.delete();
        }
      }
    }
    File f = new File(dir);
    // Also tries to delete the upload directory itself; this succeeds only if it is empty.
    f.delete();
  }

  /**
   * This and the three checks below each ask the permissions SecurityManager for one named upload
   * permission. They use no session.
   */
  public static boolean canInsert(User user) {
    return se.c2.business.entity.permissions.SecurityManager.hasPermission("ENGINE.UPLOAD.INSERT", user);
  }

  public static boolean showIndexFields(User user) {
    return se.c2.business.entity.permissions.SecurityManager.hasPermission("ENGINE.UPLOAD.INSERT.WITH_INFO", user);
  }

  public static boolean canDeleteAssetFromIncomming(User user){
    return se.c2.business.entity.permissions.SecurityManager.hasPermission("ENGINE.UPLOAD.DELETE_SELECTED", user);
  }
  
  public static boolean canDeleteCorruptedAssetFromIncomming(User user){
    return se.c2.business.entity.permissions.SecurityManager.hasPermission("ENGINE.UPLOAD.DELETE_CORRUPTED", user);
  }
  
  /**
   * Return the roles that are allowed to insert uploaded files
   *
   * @return List of roles, or null if they could not be read
   */
  public static List<Role> getRolesThatCanInsert() {
    List<Role> roleNames = null;
    try {
      roleNames = RoleManager.getRoles("ENGINE.UPLOAD.INSERT");
    } catch (RoleException ex) {
      ex.printStackTrace();
    }
    return roleNames;
  }

  /**
   * Reads the recipient user ("usersUploadList"), the message ("usersUploadMessage") and the
   * selected files from the request parameters.
   *
   * @param parameters request parameters
   * @return map with the "user", "message" and "assets" entries
   */
  public static Map<String, Object> getCommonInformation(Map<String, String> parameters)
      throws Exception {
    // The "user" and "message" entries are null when their parameters are absent; "assets" is
    // never null.
    Map<String, Object> res = new HashMap<String, Object>();
    List<FileInfo> assets = getSelectedAssetsAndFormats(parameters);
    String user = parameters.get("usersUploadList");
    String message = parameters.get("usersUploadMessage");

    res.put("user", user);
    res.put("message", message);
    res.put("assets", assets);
    return res;
  }

  public static List<FileInfo> getSelectedAssetsAndFormats(Map<String, String> parameters)
      throws NumberFormatException {
    List<FileInfo> selectedFiles = new ArrayList<FileInfo>();

    // A null map, or one without "totalFiles", gives an empty list instead of an exception.
    if (parameters == null) return selectedFiles;
    if (!parameters.containsKey("totalFiles")) return selectedFiles;

    int totalFiles = new Integer(parameters.get("totalFiles"));
    // Every index below totalFiles is visited and a missing file_i is skipped, unlike the
    // fileName_i scans, which stop at the first gap. For each file_i that is present, size_i must
    // parse as a long.
    for (int i = 0; i < totalFiles; i++) {
      String value = parameters.get("file_" + i);
      if (value != null) {
        String filePath = value.substring(value.indexOf('$') + 1);

    
          String format = parameters.get("format_" + i);
          String formatLabel = parameters.get("formatLabel_" + i);
          String sizeAndUnit = parameters.get("sizeAndUnit_" + i);
          long size =
                  Long.parseLong(parameters.get("size_" + i));
          selectedFiles.add(new FileInfo(filePath, format, formatLabel, sizeAndUnit, size));

      }
    }
    return selectedFiles;
  }

  /**
   * Reads the selected files from the request parameters and returns them as a List of fileinfo
   *
   * @return List of fileInfo objects, with absolutely no other asset data available.
   */
  public static List<FileInfo> getSelectedAssets(Map<String, String> parameters) throws RuntimeException {
    List<FileInfo> selectedAssets = new ArrayList<FileInfo>();
    String format = null;
    String formatLabel = null;
    // There is no guard here: a missing "totalFiles" makes new Integer(null) throw
    // NumberFormatException, and a null map throws NullPointerException.
    int totalFiles = new Integer(parameters.get("totalFiles"));

    for (int i = 0; i < totalFiles; i++) {
      // Get only the file
      String value = parameters.get("file_" + i) != null ? parameters.get("file_" + i) : null;

      if (value != null) {
        // The text after the first '$' becomes the path, as in getSelectedAssetsAndFormats.
        String filePath = value.substring(value.indexOf('$') + 1);

    
          format = parameters.get("format_" + i);
          formatLabel = parameters.get("formatLabel_" + i);
          String sizeAndUnit = parameters.get("sizeAndUnit_" + i);
          long size =
                  Long.parseLong(parameters.get("size_" + i));
          selectedAssets.add(new FileInfo(filePath, format, formatLabel, sizeAndUnit, size));

      }
    }
    return selectedAssets;
  }

  /**
   * Each named file is looked up in the upload log by its trimmed path under the upload directory
   * and the session login, and its status is set to 5. Entries with a null name are skipped.
   */
  public void markAllFilesToInsert(List<FileInfo> filesToInsert) {
    String login = session.getUser().getLogin();
    String dir = RM.getString("Settings", "UploadDirectory") + File.separatorChar;
    for (FileInfo fi : filesToInsert) {
      if (fi.getFileName() != null) {
        UploadLog ul = new UploadLog((dir + fi.getFileName() ).trim(), login);
        ul.setStatus(5);
      }
    }
  }

  /**
   * Files are inserted first, and the problem files reported by that insertion are passed on to
   * both mails. Unless ActionName is "okInsert", the new assets are indexed: with folders when the
   * setting "enableFolderTree" is "yes", without them otherwise. For "okInsert" no indexing
   * happens. The thumbnail task and the user and admin mails are sent in every case.
   */
  public void insertFiles(List<FileInfo> filesToInsert, Map<String, String[]> currentParameters)
      throws Exception {
    Role role = session.getUser().getDefaultRole();
    String login = session.getUser().getLogin();

    String action = currentParameters.get("ActionName")[0];
    logger.debug("UploadFacade:InsertFiles [Action] : " + action);

    SyncFileUploadControl sfuc = new SyncFileUploadControl();
    String enableFolderTree = RM.getString("Settings", "enableFolderTree");
    List<String> filesWithProblems = sfuc.filesInsertion(login, filesToInsert, currentParameters);

    AssetSet assetSet = sfuc.getAssetSet();

    Map<Integer, String> newFoldersHash = sfuc.getNewFolders();
    if (!action.equals("okInsert")) {
      logger.debug("UploadFacade:InsertFiles [Enabled Folder Tree] : " + enableFolderTree.equals("yes"));
      if (!enableFolderTree.equals("yes")) {
        IndexInsertedFiles.index(assetSet, currentParameters, role);
      } else {
        indexWithFolder(assetSet, newFoldersHash, currentParameters, role);
      }
    } else {
      String client = RM.getClientName();
      // The client name is compared without regard to case. Only for these two names does each
      // inserted asset get its status and access fields set to "1" and saved.
      if(client.equalsIgnoreCase("2wglobal") || client.equalsIgnoreCase("imagebank")) {
        Enumeration as = assetSet.assets();
        while(as.hasMoreElements()){
          Asset asset = (Asset)as.nextElement();
          CustomFieldValueCollection customFields = asset.getCustomFields().getCustomFieldValues();
          customFields.setCustomFieldValue(BusinessConstants.STATUS_CF, "1");
          customFields.setCustomFieldValue(BusinessConstants.ACCESS, "1");
          asset.saveAllCustomFields();
        }
      }
    }

    // Reindize thumb - Send message to queue
    MessagingFacade.sendThumbnailTask(sfuc,session,currentParameters);

    MailFacade mailFacade = new MailFacade(session);

    mailFacade.sendUploadConfirmationEmail(
        login, filesToInsert, currentParameters, filesWithProblems);
    mailFacade.sendUploadConfirmationEmailAdmin(
        login, filesToInsert, currentParameters, filesWithProblems);
  }

  /**
   * Always indexes with folders, then records the login as the last updater of each asset. Mails
   * go out before the thumbnail task here. Any exception is printed and then rethrown unchanged.
   */
  public void insertFilesWithFolders(
      List<FileInfo> filesToInsert, Map<String, String[]> currentParameters) throws Exception {
    try {
      Role role = session.getUser().getDefaultRole();
      String login = session.getUser().getLogin();

      SyncFileUploadControl sfuc = new SyncFileUploadControl();
      List<String> filesWithProblems =
          sfuc.filesInsertion(login, filesToInsert, currentParameters);

      AssetSet assetSet = sfuc.getAssetSet();

      Map<Integer, String> newFoldersHash = sfuc.getNewFolders();
      indexWithFolder(assetSet, newFoldersHash, currentParameters, role);

      for (Asset asset : assetSet.getAssets()) {
        AirportContext.context().getAssetManager().setLastUpdateAndUpdateBy(login, asset);
      }
      sendNotificationEMails(filesToInsert, currentParameters, login, filesWithProblems);
      MessagingFacade.sendThumbnailTask(sfuc,session,currentParameters);
    } catch (Exception e) {
      e.printStackTrace();
      throw e;
    }
  }

  private void sendNotificationEMails(
      List<FileInfo> filesToInsert,
      Map<String, String[]> currentParameters,
      String login,
      List<String> filesWithProblems) {
    // The user confirmation is sent before the admin confirmation, and both receive the same
    // arguments.
    MailFacade mailFacade = new MailFacade(session);
    mailFacade.sendUploadConfirmationEmail(
        login, filesToInsert, currentParameters, filesWithProblems);
    mailFacade.sendUploadConfirmationEmailAdmin(
        login, filesToInsert, currentParameters, filesWithProblems);
  }

  /**
   * This method insert the assets of an insertion operation is done through upload feature but
   * using as a source the IncomingFolder of a specific user.
   *
   * @param assets assets set that are inserted.
   * @param newFolders folders created during the insertion, used when "keepFolders" is checked.
   * @param parameters file format, the cfs ...
   * @param role the role of the inserting user, role used to save the assets.
   */
  private static void indexWithFolder(
      AssetSet assets,
      Map<Integer, String> newFolders,
      Map<String, String[]> parameters,
      Role role) {

    // Original folders are kept only when the first keepFolders value is exactly "checked";
    // otherwise null is passed as the folder map.
    String[] keepFolders = null;
    Object aux = parameters.get("keepFolders");
    if (aux != null) keepFolders = (String[]) aux;

    String[] path = parameters.get("addTo");
    // "addTo" is parsed into the tree paths the assets are linked to.
    List<TreePath> treePaths = ParamParser.getTreePaths(path);
    Map<Integer, String> folders = null;

    if (keepFolders != null) {
      if (keepFolders[0].equals("checked")) {
        folders = newFolders;
      }
    }

    List<CustomFieldValue> cfCol = getCustomFieldCollection(parameters, role);
    IndexInsertedFiles.index(assets, cfCol, treePaths, folders);
  }

  /**
   * Method that fill a custom field value collection with custom fields
   *
   * @param parameters request parameters holding the field values
   * @param role role used to read the custom fields
   * @return List of custom field values
   */
  public static List<CustomFieldValue> getCustomFieldCollection(
      Map<String, String[]> parameters, Role role) {

    // Loads all custom fields for the role, with 3 and the current locale language as arguments.
    // The FILE_NAME field is skipped unless it is mandatory, and hard-fact fields are left out.
    // Every other field gets a builder chosen by its implementing class, which reads that field's
    // values from the parameters. If no fields come back, the result is empty.
    List<CustomFieldValue> cfCol = new ArrayList<CustomFieldValue>();

    CustomFieldCollection fields =
        AirportContext.context()
            .getCustomFieldManager()
            .getAllCustomFields(
                role, Integer.valueOf(3),
                RM.getLocale().getLanguage());
    if (fields != null) {
      for (CustomField field : fields) {
        if (field.getId().equals(BusinessConstants.FILE_NAME)) {
          if (!field.isMandatory()) {
            continue;
          }
        }
        try {
          DescriptorPanelBuilder htmlCustomField =
              DescriptorPanelBuilderFactory.getInstance(field.getImplementedBy());
          htmlCustomField.setCustomField(field);
          List<String> values =
              htmlCustomField.getValues(Integer.valueOf(3), parameters);
          UploadFacade.logger.debug("UploadFacade.getCFCollection [CfId]=" + field.getId());
          UploadFacade.logger.debug("UploadFacade.getCFCollection [Values]=" + values.toString());
          if (!CustomFieldManager.isHardFact(field.getId())) {
            CustomFieldValue cfValue =
                
                  CustomFieldValue.getInstance(
                      Bucket.ASSET,
                      field,
                      -1,
                      values);
            cfCol.add(cfValue);
          }
        } catch (ReflectiveOperationException e) {
          e.printStackTrace();
        }
      }
    }
    return cfCol;
  }

  /**
   * Like getConfirmedAssetsAndFormats, but it uses file_i keys with single String values. The scan
   * stops at the first missing index, and values are not split at '$'.
   */
  public static List<FileInfo> getFilesInfoToInsert(Map<String, String> parameters) {
    int i = 0;
    List<FileInfo> res = new ArrayList<FileInfo>();
    String file = parameters.get("file_" + i);
    while (file != null) {
      String format = parameters.get("format_" + i);
      String formatLabel = parameters.get("formatLabel_" + i);
      String sizeAndUnit = parameters.get("sizeAndUnit_" + i);
      long size =
          Long.parseLong(parameters.get("size_" + i));
      res.add(new FileInfo(file, format, formatLabel, sizeAndUnit, size));
      i += 1;
      file = parameters.get("file_" + i);
    }
    return res;
  }

  public String getFileNameWithoutExtension(String name) {
    // FilenameUtils removes only the last extension of the name part: "a.tar.gz" becomes "a.tar",
    // and a name with no extension is returned unchanged.
    return FilenameUtils.removeExtension(name);
  }

}
