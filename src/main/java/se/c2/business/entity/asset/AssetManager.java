/*
 * Loads, creates, updates and deletes Asset rows and their file references through the broker
 * returned by AirportContext.context(). It also builds custom field value collections for assets
 * from cached values, database loads and newly created empty values. Deletion runs from
 * deleteAssetCollectionConfirmation through the private deleteAsset for each id: it moves or
 * removes the files, then deletes the file-reference rows, the asset's own custom field values and
 * the asset row, and afterwards cleans publication, selection and order rows for the ids that were
 * deleted. Other methods report which assets are referenced elsewhere, choose the formats a client
 * and role may see, compute sketch sizes in pixels, and rewrite folder links and last-update
 * fields with direct SQL. Many database failures are printed or logged and turned into null, 0 or
 * false rather than thrown.
 */
package se.c2.business.entity.asset;

import com.google.common.base.Strings;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.tree.TreePath;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.c2.AirportContext;
import se.c2.business.customfield.CustomField;
import se.c2.business.customfield.CustomFieldCollection;
import se.c2.business.customfield.CustomFieldManager;
import se.c2.business.customfieldvalue.CustomFieldValue;
import se.c2.business.entity.asset.family.Family;
import se.c2.business.entity.asset.filereference.FileReference;
import se.c2.business.entity.asset.filereference.FileReferenceCollection;
import se.c2.business.entity.tree.TreeModelFactory;
import se.c2.business.entity.user.role.Role;
import se.c2.business.genericcfcollectionlink.AssetCFCollectionLink;
import se.c2.business.genericcfcollectionlink.Bucket;
import se.c2.business.order.OrderManager;
import se.c2.business.publication.PublicationManager;
import se.c2.business.publication.PublicationsAsset;
import se.c2.business.results.AssetSet;
import se.c2.business.selection.SelectionsAsset;
import se.c2.business.util.BusinessConstants;
import se.c2.business.util.IdentifierRegistry;
import se.c2.data.access.RowSet;
import se.c2.data.access.StatementBundle;
import se.c2.data.implementation.FileSystem;
import se.c2.util.resources.RM;

/**
 * Manager handling single Assets. Also has helper methods for AssetCollections (Lists of Assets)
 */
public class AssetManager {

    private static final Logger logger = LoggerFactory.getLogger(AssetManager.class);
    /**
     * Custom field id whose code isOnlyOriginalAvailable compares with "0".
     */
    private static final Integer ONLY_ORIGINAL_CF = 950;

    /**
     * Static and synchronized, so concurrent callers in this JVM take identifiers from the
     * "assetIdRoot" registry one at a time.
     */
    private static synchronized int getNextAssetId() {
        return IdentifierRegistry.getNextIdentificator("assetIdRoot");
    }

    /**
     * Creates a new empty Asset
     * @return The Asset
     */
    public Asset createAsset(String domain, Family family) {
        // The id comes from the registry before anything is saved, and a null domain makes the
        // save parameter "familyId" fall back to "Asset". On SQLException the trace is printed and
        // the Asset is still returned, so a returned Asset does not prove the save succeeded.
        Asset asset = new Asset(getNextAssetId());
        asset.setFamily(family);
        try {
            Map<String, Object> param = new HashMap<String, Object>();
            if (domain != null)
                param.put("familyId", domain);
            else
                param.put("familyId", "Asset");
            AirportContext.context().getBroker().saveObject(asset, param);
            // creates default CFCollection / CFValues Link
            asset.getCustomFieldCollectionLink();
        }
        catch (SQLException sqlexec) {
            sqlexec.printStackTrace();
        }
        return asset;
    }

    /**
     * Loads a single Asset
     * @param assetId The Asset's Id
     * @return The Asset
     */
    public Asset getAsset(int assetId) {
        // Only an SQLException yields null; the row count that retrieveObject returns, which
        // loadFileReference checks, is not looked at here.
        try {
            Asset asset = new Asset(assetId);
            AirportContext.context().getBroker().retrieveObject(asset, null);
            return asset;
        } catch (SQLException sqlexec) {
            logger.error("Error retrieving asset with assetId: " + assetId, sqlexec);
            return null;
        }
    }

    /**
     * Loads a single Asset by searchString
     * @param domainSearch
     * @param assetId
     * @return The Asset
     */
    public Asset getAsset(String domainSearch, int assetId) {
        // Works like getAsset(int) but passes domainSearch to the broker under the parameter key
        // "name".
        try {
            Asset asset = new Asset(assetId);
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("name", domainSearch);
            AirportContext.context().getBroker().retrieveObject(asset, params);
            return asset;
        } catch (SQLException sqlexec) {
            logger.error("se.c2.business.entity.asset.AssetManager: SQLException ", sqlexec);
            return null;
        }
    }

    /**
     * Deletes the Asset with the current AssetId
     * @return true when the asset row was deleted
     */
    private boolean deleteAsset(int assetId) {
        try {
            Asset assetToDelete = getAsset(assetId);
            FileReferenceCollection dataAsset = getDataAsset(assetId);
            for (FileReference fileReference : dataAsset.getFileReferencesList()) {
                File file = new File(fileReference.getUNCLocation());
                if (fileReference.getFormat().equals("5")){
                    File deleteOriginal = new File(getDeletionArchiveFolder(),
                            assetToDelete.getCustomFieldValue(BusinessConstants.FILE_NAME) +
                            "_" + file.getName());
                    FileSystem.moveFile(file.getAbsolutePath(),deleteOriginal.getAbsolutePath());
                    continue;
                }
                if(file.exists()) {
                    file.delete();
                    continue;
                }
                logger.debug("File not found: " + file.getAbsolutePath());
            }
            AirportContext.context().getBroker().deleteObject(dataAsset, null);
            AssetCFCollectionLink assetCFColl = new AssetCFCollectionLink(assetId, assetToDelete.getCollectionId());
            assetCFColl.deleteAllOwnCustomFieldValues();
            return AirportContext.context().getBroker().deleteObject(assetToDelete, null);
        } catch (SQLException sqlexception) {
            sqlexception.printStackTrace();
        }
        return false;
    }

    /**
     * Fetches every FileReference of the asset by passing its id under the key "ASS_assetId".
     */
    private FileReferenceCollection getDataAsset(int assetId) throws SQLException {
        FileReferenceCollection dataAsset = new FileReferenceCollection();
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("ASS_assetId", assetId);
        AirportContext.context().getBroker().retrieveObject(dataAsset, parameters);
        return dataAsset;
    }

    /**
     * The folder path comes from the Settings key "OriginalFilesDeleted"; mkdir creates only the
     * last path level, so it does not create missing parent folders.
     */
    private File getDeletionArchiveFolder() {
        String deleteFolder = RM.getString("Settings","OriginalFilesDeleted");
        File deleted = new File(deleteFolder);
        if(!deleted.isDirectory())
            deleted.mkdir();
        return deleted;
    }

    /**
     * Deletes the Asset with the current AssetId and the specified FamilyId
     * @param familyName
     */
    public void deleteAsset(int assetId, String familyName) throws SQLException {
        // Unlike the private deleteAsset, this overload loads the asset by a family search name,
        // touches no files or FileReference rows, and lets SQLException propagate; the custom
        // field values are removed before the asset row.
        Asset assetToDelete = getAsset(familyName, assetId);
        AssetCFCollectionLink assetCFColl = new AssetCFCollectionLink(assetId, assetToDelete.getCollectionId());
        assetCFColl.deleteAllOwnCustomFieldValues();
        AirportContext.context().getBroker().deleteObject(assetToDelete,null);
    }


    /**
     * Executes the delete of all AssetsId's in assetsCol
     * @param permision
     * @param assetsCol
     * @param login
     * @return A Collection of Asset which cold not be deleted
     */
    public AssetErrors deleteAssetCollectionConfirmation(boolean permision, List<Integer> assetsCol, String login) {
        // Without permission, the publication and selection lookups are built once for the whole
        // id list, and each asset is loaded only so it can be named in its error entries. An id
        // found in both lookups gets both error "3" and error "1" and is not deleted. With
        // permission no lookups are made and asset stays null. The index advances inside get, so
        // each id is visited once, in list order.
        Asset asset = null;
        AssetErrors assetErrorCollection = new AssetErrors();
        List<Integer> deleted = new ArrayList<Integer>();

        PublicationsAsset publications = null;
        SelectionsAsset selections = null;

        if(!permision) {
            publications = new PublicationsAsset(assetsCol);
            selections = new SelectionsAsset(assetsCol, login);
        }

        for (int index = 0; index < assetsCol.size();) {

            boolean readyToDelete = true;
            int assetId = assetsCol.get(index++).intValue();

            if(!permision) {
                asset = getAsset(assetId);
                if(publications != null) {
                    if (publications.getPublications() != null && publications.getPublications().containsKey(assetId)) {
                        readyToDelete = false;
                        assetErrorCollection.putAssetAndError(asset, "3");
                    }
                }
                if(selections != null) {
                    if(selections.getSelections().containsKey(assetId)) {
                        readyToDelete = false;
                        assetErrorCollection.putAssetAndError(asset,"1");
                    }
                }
            }

            // With permission, every id is deleted. Without it, only ids that passed both checks
            // are deleted. Only ids whose delete succeeded are collected for cleanup below.
            if(permision){
                if (deleteAsset(assetId)) {
                    deleted.add(assetId);
                }
            }
            else{
                if (readyToDelete && deleteAsset(assetId)) {
                    deleted.add(assetId);
                }
            }

        }

        // Publication, selection and order rows are removed only after the per-asset deletes,
        // and only for the ids that were actually deleted. The cleanup calls are skipped when
        // nothing was deleted, so they never receive an empty list.
        if(!deleted.isEmpty()) {
            PublicationManager.deleteAssets(deleted);
            SelectionsAsset.deleteAssets(deleted);
            OrderManager.deleteAssets(deleted);
        }

        return assetErrorCollection;
    }

    /**
     * Deletes Asset collection - collect the errrors into the new AssetErrors object which can be used later
     * @param permision - True if user has permision to delete
     * @param assets - the search result collection of assets that are to be deleted.
     */
    public AssetErrors deleteAssetCollection(boolean permision, AssetSet assets, String login) {
        // Nothing is deleted here. The ids are checked against the AssetPublication and
        // SelectionData tables; each match is loaded and recorded with error "6" or "7", and every
        // other asset of the set is recorded with "4". A failing query is printed and its check is
        // skipped. Whether a set member counts as already recorded depends on Asset equality,
        // because recorded entries are newly loaded by getAsset rather than taken from the set.
        AssetErrors assetErrors = new AssetErrors();


        List<Integer> assetsToDelete = assets.getAssetIds();

        try {
            RowSet rowset = getExistingAssetsByTable("AssetPublication", "assetId", assetsToDelete);
            assetErrors.merge(setAssetAndErrorCol(rowset, "6"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            RowSet rowset = getExistingAssetsByTable("SelectionData", "assetId", assetsToDelete);
            assetErrors.merge(setAssetAndErrorCol(rowset, "7"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        Collection<Asset> assetsCol = assets.getAssets();

        for (Asset asset : assetsCol) {
            if (!assetErrors.getAssetsCollection().contains(asset)) {
                assetErrors.putAssetAndError(asset, "4");
            }
        }
        return assetErrors;
    }


    /**
     * Returns the FilePath of the Asset in the specified Quality
     *
     * @param asset The asset for which you want to get the file path
     * @param format The format for which you want the file path
     * @return The full path
     */
    public String getAssetPath(Asset asset, String format) throws IOException {
        // A null family is taken as a sign that the asset is not loaded yet, so it is retrieved
        // first; a failed load is logged and getPath still runs on the partly filled asset.
        if(asset.getFamily() == null)
            {
            try {
                AirportContext.context().getBroker().retrieveObject(asset, null);
            } catch (SQLException sqlexec) {
                logger.error("getAssetPath", sqlexec);
            }
        }

        return asset.getPath(format);
    }

    /**
     * Loads a single FileReference of an Asset
     * @param assetId The Asset's Id
     * @param formatId The format of the FileReference
     * @return The FileReference or null if does not exist
     */
    public FileReference loadFileReference(int assetId, String formatId){
        // Returns null both when the broker reports zero rows and when an SQLException is printed.
        try {
            FileReference file = new FileReference(assetId, formatId);
            if(AirportContext.context().getBroker().retrieveObject(file, null) == 0)
                return null;
            else
                return file;
        } catch (SQLException exception) {
            exception.printStackTrace();
            return null;
        }
    }

    /**
     * Saves changes in the FileReference to DB (no move of physical file)
     * @param aFileReference The FileReference to save
     * @return 0 if saving failed; otherwise 1
     */
    public int saveFileReference(FileReference aFileReference) {
        // Returns 0 for a null reference, a false result from saveObject or an SQLException, and 1
        // otherwise.
        if (aFileReference == null)
            return 0;
        try {
            if (!AirportContext.context().getBroker().saveObject(aFileReference, null))
                return 0;

        } catch (SQLException exception) {
            exception.printStackTrace();
            return 0;
        }
        return 1;
    }


    /**
     * Returns 1 unless pic is null or updateObject throws; the broker's own result is not
     * consulted.
     */
    public int updateFileReference(FileReference pic){
        int result = 1;
        try {
            if(pic!= null)
                AirportContext.context().getBroker().updateObject(pic, null);
            else
                result = 0;
        } catch (SQLException exception) {
            result = 0;
            exception.printStackTrace();
        }
        return result;
    }

    /**
     * Same contract as updateFileReference: 1 unless the asset is null or an SQLException is
     * caught.
     */
    public int updateAsset(Asset asset){
        int result = 1;
        try {
            if(asset!= null)
                AirportContext.context().getBroker().updateObject(asset, null);
            else
                result = 0;
        } catch (SQLException exception) {
            result = 0;
            exception.printStackTrace();
        }
        return result;
    }

    /**
     * A null or empty format becomes "6". The name is the text after the last platform separator,
     * so "a/b/img.jpg" gives "img.jpg" on a system using '/'. Any exception, including a null
     * path, returns null.
     */
    public String getFormatName(Asset asset, String format){
        if(Strings.isNullOrEmpty(format))
            format = "6";
        try{
            String path = getAssetPath(asset, format);
            return path.substring(path.lastIndexOf(File.separatorChar)+1, path.length());
        }
        catch (Exception ignored) {
            return null;
        }
    }



// --------------------------- CustomFields Getters -------------------------------------------------------

    /**
     * Gets the custom field values of the Asset for the given custom field ids.
     * If CF is in the collection, then returns value of such CF, otherwise gets the value from DB
     * and if it is not present in DB, then creates a new, empty value
     * @param operationId
     * @param role
     * @param language
     * @param asset
     * @param customFieldIds
     */
    private AssetCFCollectionLink getCustomFieldsAssetList(Integer operationId, Role role, String language, Asset asset, List<Integer> customFieldIds){
        // Values already cached in the asset's link go straight into the result. The remaining ids
        // are loaded into that same cached link, filtered by the id list, by the language, and by
        // role and operationId only when both are given. The load runs even when nothing is
        // missing, and then without the "CustomFieldsIds" filter. Ids still absent afterwards get
        // a new empty ASSET value that is added to the result only, not to the cached link.
        AssetCFCollectionLink result = new AssetCFCollectionLink(asset.getAssetId(), asset.getCollectionId());
        List<Integer> cfIdsToLoad = new ArrayList<Integer>();

        AssetCFCollectionLink assetCFColl = asset.getCustomFields();
        for (Integer cfId : customFieldIds){
            CustomFieldValue cfValue = assetCFColl.getCustomFieldValues().getCustomField(cfId);
            if(cfValue!= null)
                result.getCustomFieldValues().addCustomFieldValue(cfValue);
            else
                cfIdsToLoad.add(cfId);
        }

        Map<String, Object> parameters = new HashMap<String, Object>();
        if(operationId != null && role != null)
        {
            parameters.put("role", role);
            parameters.put("operationId", operationId);
        }
        if(!cfIdsToLoad.isEmpty())
            parameters.put("CustomFieldsIds", cfIdsToLoad);
        if(language != null)
            parameters.put("language", language);

        assetCFColl.loadOwnCustomFieldValuesParams( parameters, null);

        for (Integer cfId : cfIdsToLoad){
            CustomFieldValue cfValue = assetCFColl.getCustomFieldValues().getCustomField(cfId);
            if(cfValue == null) {
                CustomField cfField = CustomField.getInstance(cfId);
                try {
                    cfValue = CustomFieldValue.getInstance(Bucket.ASSET, cfField, null, assetCFColl.getCollectionId());
                }catch (Exception e){e.printStackTrace();}
            }
            result.getCustomFieldValues().addCustomFieldValue(cfValue);
        }

        return result;
    }

    /**
     * Gets CFCollection of Assets consisting of values of custom fields that are either
     * 1. Assigned to corresponding CF with the same id.
     * 2. Taken from database corresponding to the CF id passed
     * 3. If CF is neither in assets collection nor in database, it is created, but not saved to DB.
     * @param asset
     * @param cfc
     */
    public AssetCFCollectionLink getCustomFields(Asset asset, CustomFieldCollection cfc){
        // Only ids missing from the asset's cached link are loaded, filtered by the current locale
        // language, and the load is skipped when none are missing. Each field of cfc then
        // contributes its value, in cfc order. A field still without a value gets a new empty
        // ASSET value, added to both the cached link and the result, unless
        // CustomFieldManager.isHardFact is true for it; such a field is left out of the result. A
        // null cfc gives an empty result.
        AssetCFCollectionLink result = new AssetCFCollectionLink(asset.getAssetId(), asset.getCollectionId());

        AssetCFCollectionLink assetCFColl = asset.getCustomFields();

        List<Integer> cfIdsToLoad = getCustomFieldsToLoad(cfc, assetCFColl);
        Map<String, Object> parameters = new HashMap<String, Object>();

        if( cfIdsToLoad != null && cfIdsToLoad.size() > 0) {
            parameters.put("CustomFieldsIds", cfIdsToLoad);
            parameters.put("language", RM.getLocale().getLanguage());
            assetCFColl.loadOwnCustomFieldValuesParams(parameters, null);
        }
        if(cfc!= null) {
            for (int i = 0; i < cfc.getCustomFields().size(); i++) {
                CustomField cfField = cfc.getCustomFields().get(i);
                Integer cfId = cfField.getId();
                CustomFieldValue cfValue = assetCFColl.getCustomFieldValues().getCustomField(cfId);
                if (cfValue == null) {
                    if (!CustomFieldManager.isHardFact(cfId)) {
                        try {
                            cfValue = CustomFieldValue.getInstance(Bucket.ASSET, cfField, null, assetCFColl.getCollectionId());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        assetCFColl.getCustomFieldValues().addCustomFieldValue(cfValue);
                        result.getCustomFieldValues().addCustomFieldValue(cfValue);
                    }
                } else {
                    result.getCustomFieldValues().addCustomFieldValue(cfValue);
                }
            }
        }
        return result;
    }

    /**
     * A null cfc or a null field list yields an empty list, which makes getCustomFields skip the
     * database load.
     */
    private List<Integer> getCustomFieldsToLoad(CustomFieldCollection cfc, AssetCFCollectionLink assetCFColl) {
        List<Integer> cfIdsToLoad = new ArrayList<Integer>();
        if (cfc != null && cfc.getCustomFields() != null ) {
            for (CustomField customField : cfc.getCustomFields()) {
                CustomFieldValue cfValue = assetCFColl.getCustomFieldValues().getCustomField(customField.getId());
                if (cfValue == null) {
                    cfIdsToLoad.add(customField.getId());
                }
            }
        }
        return cfIdsToLoad;
    }

    /**
     * Wraps the single id in a mutable list and reads its code through getCustomFieldsAssetList,
     * with no role or operation filter and the current locale language.
     */
    String getCustomFieldAssetCode(Asset asset, Integer customFieldId) {
        List<Integer> customFieldIds = new ArrayList<Integer>(Arrays.asList(customFieldId));
        AssetCFCollectionLink assetCFColl = getCustomFieldsAssetList(null, null, RM.getLocale().getLanguage(), asset, customFieldIds);
        return assetCFColl.getCustomFieldValues().getCustomFieldCode(customFieldId);
    }

    /*
    Move the Asset to the ExpiredImage folder specified in Settings
     */
    public void moveToExpiredFolder(int assetId) {

        // Needs the "FolderId" key of the "ExpiredImages" resource. When that key is blank, or the
        // id is not positive, a message goes to standard error and nothing changes. Otherwise the
        // asset's folder list is replaced by the single tree path of that folder.
        String folderId = RM.getString("ExpiredImages", "FolderId");
        if (folderId == null || folderId.trim().isEmpty()) {
            System.err.println("Error! Could not move expired image. Expired image property (ExpiredImage.FolderId) not set!");
            return;
        }

        if( assetId > 0) {
            TreePath movingToPath = TreeModelFactory.getTreePath(folderId);
            Asset asset = getAsset(assetId);
            asset.setFolders(Arrays.asList(movingToPath));
        } else {
            System.err.println("Error! Could not move expired Image. Invalid assetId!");
        }
    }

    /*
    Generic method to creates and executes Query to check for table based on a condition
     */
    private RowSet getExistingAssetsByTable(String tableName, String fieldName, List assetsToDelete)  throws Exception{


        // Builds one placeholder per id, so ids [4, 9, 12] with the publication table give "SELECT
        // assetId FROM AssetPublication WHERE assetId=? OR assetId=? OR assetId=?", with 4, 9 and
        // 12 bound in order. The list must hold at least one id, because the first one is read
        // unconditionally.
        StatementBundle statement = new StatementBundle("SELECT " + fieldName + " FROM " + tableName + " WHERE " + fieldName + "=?");
        statement.addValue(assetsToDelete.get(0));


        if (assetsToDelete.size() > 1) {
            for (int i = 1; i < assetsToDelete.size(); i++){
                statement.appendSql(" OR " + fieldName + "=?");
                statement.addValue(assetsToDelete.get(i));
            }
        }
        return AirportContext.context().getBroker().executeRetrieveQuery(statement);
    }


    /**
     * Turns each row of the query result into an entry for the loaded asset with the given error
     * code. A null row set yields an empty result, and a row with a null id is skipped while the
     * cursor still advances.
     */
    private AssetErrors setAssetAndErrorCol (RowSet rs, String error) {
        AssetErrors assetErrors = new AssetErrors();

        if (rs != null) {
            // The loop walks exactly rowsCount() rows and advances the cursor at the end of each
            // pass. It reads the column "assetId", the field name its callers select.
            for (int i = 0; i < rs.rowsCount(); i++ ) {
                Integer assetId = (Integer) rs.getElement("assetId");
                if (assetId != null) { assetErrors.putAssetAndError(getAsset(assetId.intValue()), error); }
                rs.next();
            }
        }
        return assetErrors;
    }

    /* insert AssetId and UserNames into AssetDeleteHistory table */
    private void insertIntoAssetDeleteHistory(List<Integer> assetList, String deletedBy) {
        // Each id is saved as its own AssetHistory object with the same deletedBy; a failed save
        // is logged and the remaining ids are still processed.
        AssetHistory assetHistory = null;

        for (int assetId : assetList){
            assetHistory = new AssetHistory();
            assetHistory.setAssetId(assetId);
            assetHistory.setDeletedBy(deletedBy);
            try {
                AirportContext.context().getBroker().saveObject(assetHistory, null);
            } catch (SQLException sqlexec) {
                logger.error("Error saving into delete history table. Message: " + sqlexec);
            }
        }
    }

    /* do delete history processing if table exists */
    public void processAssetDeleteHistory(List<Integer> assetList, String deletedBy) {
        // Inserts history only when checkDeleteHistoryIfExist finds the table; otherwise the list
        // is ignored.
        boolean tableExist = checkDeleteHistoryIfExist();
        if (tableExist == true) insertIntoAssetDeleteHistory(assetList, deletedBy);
    }

    /**
     * Looks up the name "DeleteHistory" in SysObjects and treats a non-null "name" in the result
     * as proof that the table exists.
     */
    private boolean checkDeleteHistoryIfExist() {
        StatementBundle statement = new StatementBundle("SELECT name FROM SysObjects WHERE [Name] = 'DeleteHistory'");
        RowSet rs = AirportContext.context().getBroker().executeRetrieveQuery(statement);
        return rs.getElement("name") != null;     /* Table exist */
    }

    /**
     * AccessControl support methods
     */

    StatementBundle createRepresentationsByAssetIdQuery(int assetId) {
        // Selects the format column of every FileReference row of the asset, with the id bound as
        // the only parameter.
        StringBuilder query = new StringBuilder();
        query.append("SELECT ").append("format");
        query.append(" FROM ").append("FileReference");
        query.append(" WHERE ").append("assetId");
        query.append("=?");

        StatementBundle statement = new StatementBundle(query.toString());
        statement.addValue(assetId);

        return statement;
    }

    /**
     * A null asset and a missing code both give false, since nullToEmpty turns null into "" and
     * only the exact code "0" gives true.
     */
    private boolean isOnlyOriginalAvailable(int assetId) {
        boolean isOnlyOriginalAvailable = false;

        Asset asset = getAsset(assetId);
        if (asset != null) {
            String customFieldValue = Strings.nullToEmpty(asset.getCustomFieldCode(ONLY_ORIGINAL_CF));
            isOnlyOriginalAvailable = customFieldValue.equals("0"); /* value '0' means only the original is available */
        }

        return isOnlyOriginalAvailable;
    }

    /**
     * @param assetId
     * @param client
     * @param roleName
     * @return available representations for both user group and the user role
     */
    public List<Integer> getAvailableRepresentations(int assetId, String client, String roleName) {
        // For the "PICTURE" family, the visible formats depend on substrings of client and on a
        // case-insensitive roleName. One client and role pair sees 16 and 17, another client sees
        // 5, 15 and 17, and all others see 5, 15, 16 and 17. Other families see only 5. When
        // isOnlyOriginalAvailable is true the answer is just [5], without a database query.
        // Otherwise each stored format is kept, in row order, if it is visible; for example, a
        // stored 16 is dropped for the client that sees 5, 15 and 17.
        List<Integer> result = new ArrayList<Integer>();
        List<Integer> visibleRepresentations = new ArrayList<Integer>();

        String familyName = getAsset(assetId).getFamily().getName();
        if (familyName.equals("PICTURE")) {
            if (client.contains("samhall") && roleName.equalsIgnoreCase("COMMON")) {
                visibleRepresentations.addAll(Arrays.asList(new Integer[]{16, 17}));
            } else {
                if (client.contains("assaabloy")) {
                    visibleRepresentations.addAll(Arrays.asList(new Integer[]{5, 15, 17}));
                } else {
                    visibleRepresentations.addAll(Arrays.asList(new Integer[]{5, 15, 16, 17}));
                }
            }
        } else {
            visibleRepresentations.add(5);
        }

        if (isOnlyOriginalAvailable(assetId)) {
            result.add(5);
        } else {
            StatementBundle query = createRepresentationsByAssetIdQuery(assetId);
            RowSet rowSet = AirportContext.context().getBroker().executeRetrieveQuery(query);
            while (rowSet!= null && rowSet.hasNext()) {
                String dbFormat = (String) rowSet.getElement("format");
                // A non-numeric stored format makes parseInt throw NumberFormatException, which is
                // not caught in this method.
                Integer format = Integer.parseInt(dbFormat);

                if (visibleRepresentations.contains(format)) {
                    result.add(format);
                }
                rowSet.next();
            }
        }

        return result;
    }

    /**
     * Splits on a backslash, not on the platform separator, so "x\y\pic.tif" gives "pic.tif". A
     * path with no backslash is returned whole, because lastIndexOf gives -1 and the start index
     * becomes 0.
     */
    String getAssetFormatName(Asset asset) {
        String path = asset.getPath(asset.getAssetFormat());
        return path.substring(path.lastIndexOf('\\')+1, path.length());
    }

    /**
     * Gets the actual sketch size based on quality and original size
     * @param asset - the asset
     * @return - the actual size
     */
    String[] getSketchSize(Asset asset) {
        // The result is {width, height} in pixels as strings. It stays two empty strings when the
        // format is empty, the file reference has no location, or WIDTH or HEIGHT is missing. The
        // target resolution comes from the "GraphicOptions" key "<format>.RESOLUTION", and an
        // empty value or "@SAME" keeps 72. Because origRes cancels out, each size is cm / 2.54 *
        // resolution. For example, 10 cm by 5 cm at 300 gives 1181.1 and 590.55, which rint turns
        // into "1181" and "591".
        String[] result = {"",""};

        double resolution = 72;
        boolean existsThumb = false;
        String format = asset.getAssetFormat();

        double origRes = asset.getCustomFieldDoubleValue(BusinessConstants.RESOLUTION, resolution);
        if (!format.isEmpty()) {
            existsThumb = asset.getFileReferenceByFormat(format).getUNCLocation() != null;
        }

        String resStr = RM.getString("GraphicOptions", format + ".RESOLUTION", "72");

        if (!resStr.isEmpty() && !resStr.equals("@SAME")) {
            resolution  = Double.parseDouble(resStr);
        }

        if( existsThumb ) {
            double width = asset.getCustomFieldDoubleValue(BusinessConstants.WIDTH, -1);
            double height = asset.getCustomFieldDoubleValue(BusinessConstants.HEIGHT, -1);
            // -1 is the default passed when WIDTH or HEIGHT is missing, so if either is missing
            // the result keeps its empty strings.
            if( width != -1 && height != -1 ) {
                double[] maxs = new double[]{
                        width * origRes / 2.54d * (resolution / origRes),    // cm to inches
                        height * origRes / 2.54d * (resolution / origRes) };   // cm to inches
                result[0] = String.valueOf((int)Math.rint(maxs[0]));
                result[1] = String.valueOf((int)Math.rint(maxs[1]));
            }
        }

        return result;
    }

    /**
     * Replaces rather than adds: every AssetNode row of the asset is deleted first, then one row
     * is inserted per tree path, using the string of the path's last component as nodeId. The
     * inserts are merged into a single bundle and sent in one executeQuery call.
     */
    public void setFoldersWithoutACL(List<TreePath> treePaths, Asset asset) throws SQLException {
        StatementBundle deleteStatement = new StatementBundle("DELETE FROM [AssetNode] WHERE dataId=?;");
        deleteStatement.addValue(asset.getAssetId());
        AirportContext.context().getBroker().executeQuery(deleteStatement);

        StatementBundle insertQuery = new StatementBundle();
        for (TreePath tp: treePaths) {
            StatementBundle statement = new StatementBundle("INSERT INTO [AssetNode] (dataId, nodeId) VALUES(?,?);");
            statement.addValue(asset.getAssetId());
            statement.addValue(tp.getLastPathComponent().toString());
            insertQuery.merge(statement);
        }

        AirportContext.context().getBroker().executeQuery(insertQuery);
    }

    /**
     * Because of GROUP BY, an asset with no folders returns no row rather than a zero count, and
     * the empty check maps that to 0.
     */
    public int getFoldersCount(Asset asset) throws SQLException {
        StatementBundle foldersCountQuery = new StatementBundle("SELECT count([nodeId]) as folders\n"
                + "FROM [AssetNode]\n"
                + "WHERE dataId=?\n"
                + "GROUP BY dataId;");
        foldersCountQuery.addValue(asset.getAssetId());

        RowSet result = AirportContext.context().getBroker().executeRetrieveQuery(foldersCountQuery);
        if (result == null || result.isEmpty())
            return 0;

        return result.getTypedElement(Integer.class, "folders");
    }

    /**
     * Both custom fields are rewritten by delete-then-insert, so each keeps a single row per
     * collection. The date is stored in separate parts; Calendar months run from 0, hence the +1,
     * so a moment in March stores month 3. Any exception is printed and the later steps are
     * skipped, so a failure between a delete and its insert leaves that field without a value.
     */
    public void setLastUpdateAndUpdateBy(String userName, Asset asset) {
    	int collectionID = asset.getCollectionId();
        try {
            Calendar calendar = new GregorianCalendar();
            calendar.setTimeInMillis(System.currentTimeMillis());
            StatementBundle stmtDelete = new StatementBundle();
            stmtDelete.appendSql("DELETE FROM AssetDateCFValue where collectionId="+collectionID+" and customFieldId =?");
            stmtDelete.addValue(BusinessConstants.LAST_UPDATED);
            AirportContext.context().getBroker().executeQuery(stmtDelete);

            StatementBundle stmtInsert = new StatementBundle();
            stmtInsert.appendSql("INSERT INTO AssetDateCFValue values(?,?,?,?,?,?,?,?,?)");
            stmtInsert.addValue(collectionID);
            stmtInsert.addValue(BusinessConstants.LAST_UPDATED);
            stmtInsert.addValue(calendar.get(Calendar.DAY_OF_MONTH));
            stmtInsert.addValue(calendar.get(Calendar.MONTH)+1);
            stmtInsert.addValue(calendar.get(Calendar.YEAR));
            stmtInsert.addValue(calendar.get(Calendar.HOUR_OF_DAY));
            stmtInsert.addValue(calendar.get(Calendar.MINUTE));
            stmtInsert.addValue(calendar.get(Calendar.SECOND));
            stmtInsert.addValue(0);
            AirportContext.context().getBroker().executeQuery(stmtInsert);

            StatementBundle stmtByDelete = new StatementBundle();
            stmtByDelete.appendSql("DELETE FROM AssetFreeCFValue where collectionId=? and customFieldId =?");
            stmtByDelete.addValue(collectionID);
            stmtByDelete.addValue(BusinessConstants.LAST_UPDATED_BY);
            AirportContext.context().getBroker().executeQuery(stmtByDelete);

            StatementBundle stmtByInsert = new StatementBundle();
            stmtByInsert.appendSql("INSERT INTO AssetFreeCFValue values(?,?,?,?)");
            stmtByInsert.addValue(collectionID);
            stmtByInsert.addValue(BusinessConstants.LAST_UPDATED_BY);
            stmtByInsert.addValue(userName);
            stmtByInsert.addValue(0);
            AirportContext.context().getBroker().executeQuery(stmtByInsert);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the link lazily from the asset id alone and stores it on the asset, so later calls
     * return that same object.
     */
    public AssetCFCollectionLink getCustomFields(Asset asset){
        if(  asset.getCustomFieldsValues() == null )
            asset.setCustomFieldsValues( new AssetCFCollectionLink(asset.getAssetId()) );
        return asset.getCustomFieldsValues();
    }

}
