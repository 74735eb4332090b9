/*
 * Reports used storage per top-level folder from NodeTable, which stores the folder tree as
 * nested-set leftSet/rigthSet bounds. Each child of the configured root folder is read with its
 * bounds. getUsedSpace then sums a numeric custom-field value of the assets in nodes whose leftSet
 * falls within those bounds. The configured maximum storage size is also formatted into a message.
 */
package se.c2.monitoring;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import se.c2.AirportContext;
import se.c2.data.access.RowSet;
import se.c2.data.access.StatementBundle;
import se.c2.util.resources.RM;

/**
 * Class to perform the storage statistics queries
 */
public class StorageStatistics {

  /**
   * Get only top level folders (DB folders must use a very specific structure)
   * @return Map of folder names and its used space
   */
  public Map<String, Double> getTopLevelFolders() {
    // Keyed by folder name, so two folders with the same name leave only the later one's total.
    Map<String, Double> result = new HashMap<>();
    // The root folder id comes from resources and falls back to "2".
    String topLevelFolderId = RM.getString("StatisticsFunctions", "storageStatisticsTopLevelFolder", "2");
    StatementBundle queryTopLevelFolders = new StatementBundle("SELECT NodeTable.name,NodeTable.leftSet,NodeTable.rigthSet FROM NodeTable WHERE fatherid=?");
    queryTopLevelFolders.addValue(topLevelFolderId);
    RowSet rows = AirportContext.context().getBroker().executeRetrieveQuery(queryTopLevelFolders);
    // An empty result skips the loop.
    while (!rows.isEmpty() && rows.hasNext()) {
      String index = (String) rows.getElement("name");

      // Get top folder left and right set to retrieve all sub folders content
      int leftSet = (Integer) rows.getElement("leftSet");
      int rigthSet = (Integer) rows.getElement("rigthSet");

      // Get used space from top folder content
      Double usedSpace = getUsedSpace(leftSet, rigthSet);

      result.put(index, usedSpace);
      rows.next();
    }
    return result;
  }

  /**
   * NT1 is limited to children of the root that lie within the given bounds, and NT2 covers every
   * node under NT1. The query returns a single sum row.
   */
  private Double getUsedSpace(int leftSet, int rigthSet){
    Double usedSpace = (double) 0;

    String topLevelFolderId = RM.getString("StatisticsFunctions", "storageStatisticsTopLevelFolder", "2");
    StatementBundle queryUsedSpaceTopFolder = new StatementBundle(
        "SELECT SUM(AssetNumberCFValue.value) AS usedStorage FROM NodeTable AS NT1,NodeTable AS NT2 "
            + "INNER JOIN AssetNode ON AssetNode.nodeId = NT2.nodeId INNER JOIN Asset ON Asset.assetId = AssetNode.dataId "
            + "INNER JOIN AssetCFCollection ON AssetCFCollection.assetId = Asset.assetId "
            + "INNER JOIN AssetNumberCFValue ON AssetNumberCFValue.collectionId = AssetCFCollection.collectionId "
            + "WHERE AssetNumberCFValue.customFieldId=91 and NT1.fatherid=? AND (NT2.leftSet BETWEEN NT1.leftSet AND NT1.rigthSet) "
            + "AND NT1.leftSet >= ? and NT1.rigthSet <= ?");
    queryUsedSpaceTopFolder.addValue(topLevelFolderId);
    queryUsedSpaceTopFolder.addValue(leftSet);
    queryUsedSpaceTopFolder.addValue(rigthSet);
    RowSet rows = AirportContext.context().getBroker().executeRetrieveQuery(queryUsedSpaceTopFolder);
    rows.first();
    if (rows.hasNext()) {
      String userSpaceStr = (String) rows.getElement("usedStorage");
      // A null or empty sum, as when the folder has no matching assets, counts as 0.
      usedSpace = Double.valueOf((userSpaceStr == null || userSpaceStr.isEmpty()) ? "0" : userSpaceStr);
    }
    return usedSpace;
  }

  /**
   * Parses the configured size as a long and divides it by 1024 twice, so 1572864 becomes "1.5".
   * It then replaces every "%1" in the message. If parsing fails, the stack trace is printed and
   * the message is returned unchanged.
   */
  public static String getFormattedMaxStorageSize() {
    String size = RM.getString("Settings", "client.maxStorageSize");
    String msg = RM.getString("StatisticsData", "storageMsg");
    try {
      double value = Long.parseLong(size);
      value = value / 1024.0 / 1024.0;

      DecimalFormat twoDForm = new DecimalFormat("#.##");
      size = twoDForm.format(value);

      msg = msg.replaceAll("%1", size);
    } catch (ArithmeticException | NumberFormatException e) {
      e.printStackTrace();
    }
    return msg;
  }

}
