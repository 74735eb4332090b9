/*
 * Command-line check of file repository 5 against the FileReference rows of format 5. run lists
 * the storage folder, then for each row removes the expected file name from that list and reports
 * rows whose file is missing. Names left in the list are files with no row. main passes false, so
 * the check only reports and deletes nothing.
 */
package se.c2.util;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import se.c2.AirportContext;
import se.c2.data.access.RowSet;
import se.c2.data.access.StatementBundle;

public class StorageCleaner {

    private int missingFiles = 0;

    public static void main(String args[]) {
        try {
            Environments.BongDemo.register();

            StorageCleaner storageCleaner = new StorageCleaner();

            // List all assets
            storageCleaner.run(AirportContext.context().getFileRepositoryManager().getFileRepository(5).getAbsoluteUNC(), false);
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    private void run(String storage, boolean deleteMissingAssets) throws SQLException {
        StatementBundle statement = new StatementBundle("select assetId, extensionName from FileReference where format=?;");
        statement.addValue(5);
        RowSet rowset = AirportContext.context().getBroker().executeRetrieveQuery(statement);

        System.out.println(rowset.rowsCount());
        // Copied into an ArrayList because the list from Arrays.asList does not support remove.
        List<String> storageFiles = new ArrayList<>(Arrays.asList(new File(storage).list()));

        while (rowset.hasNext()) {
            int assetId = (int) rowset.getElement("assetId");
            String extensionName = (String) rowset.getElement("extensionName");
            // The stored name is 5_ followed by the asset id and the extension name, with no
            // separator between them.
            String fileName = "5_" + assetId + extensionName;
            storageFiles.remove(fileName);

            if (!new File(storage, fileName).exists()) {
                missingFiles++;
                if (deleteMissingAssets) {
                    // Only when deleteMissingAssets is true is the asset deleted, on behalf of the
                    // system user.
                    AirportContext.context().getAssetManager().deleteAssetCollectionConfirmation(true, Arrays.asList(assetId), "system");
                }
                System.out.println(assetId + " does not exist");
            }
            rowset.next();
        }
        System.out.println("-----");
        System.out.println(storageFiles.size() + " have been removed from database but still exist.");
        for (String file : storageFiles) {
            System.out.println(file + " exists but has been removed.");
        }
        System.out.println("There are " + missingFiles + " missing files.");
    }
}
