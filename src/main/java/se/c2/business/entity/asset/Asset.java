/*
 * Represents one stored asset, identified only by an integer id, together with its file-family
 * data and a link to its custom-field values. Most display getters read custom fields through
 * getCustomFields, which asks the asset manager each time and loads a missing field id before
 * reading it. Folder membership is kept as leaf nodes in tree models made by TreeModelFactory,
 * using the family name as the node type. The PersistentObject methods build parameterised SQL
 * bundles, and setRowSet reads back the column aliases that the retrieve methods produce. Methods
 * that use the family name need the family data set first, through setFamily or setRowSet.
 */
package se.c2.business.entity.asset;

import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.tree.TreePath;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang.WordUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.c2.AirportContext;
import se.c2.business.customfieldvalue.CustomFieldContainer;
import se.c2.business.customfieldvalue.CustomFieldValueCollection;
import se.c2.business.delete.DeleteFacade;
import se.c2.business.entity.asset.family.Family;
import se.c2.business.entity.asset.family.Format;
import se.c2.business.entity.asset.filereference.AssetFamilyData;
import se.c2.business.entity.asset.filereference.FileReference;
import se.c2.business.entity.tree.BusinessTreeModel;
import se.c2.business.entity.tree.Leaf;
import se.c2.business.entity.tree.TreeModelFactory;
import se.c2.business.entity.tree.XMTreeNode;
import se.c2.business.entity.tree.XMTreePath;
import se.c2.business.entity.tree.dbimp.XMDBTreeNode;
import se.c2.business.entity.tree.dbimp.XMDBTreeNodeLeaf;
import se.c2.business.entity.user.Session;
import se.c2.business.entity.user.role.Role;
import se.c2.business.entity.user.role.RoleCollection;
import se.c2.business.genericcfcollectionlink.AssetCFCollectionLink;
import se.c2.business.genericcfcollectionlink.GenericCFCollectionLink;
import se.c2.business.hierarchy.FileLibraryAdmin;
import se.c2.business.hierarchy.HierarchyException;
import se.c2.business.util.BusinessConstants;
import se.c2.business.util.SWDate;
import se.c2.data.access.PersistentObject;
import se.c2.data.access.RowSet;
import se.c2.data.access.StatementBundle;
import se.c2.data.access.util.DBTable;
import se.c2.extensions.ExtensionTypes;
import se.c2.util.FolderPaths;
import se.c2.util.file.MimeTypeMapper;
import se.c2.util.resources.RM;
import se.c2.web.util.Utilities;
import se.c2.web.util.WebRightsMap;

/**
 * Identity is the asset id alone: equals and hashCode ignore family and custom-field state, so two
 * instances loaded separately for the same id are interchangeable in sets and maps.
 */
public class Asset implements Leaf, PersistentObject, CustomFieldContainer, Serializable {

    public static final String ASSET_RECIPE = "Recipe";
    public static final String ASSET_IMAGE = "Asset";
    public static final String ASSET_TEXT = "AssetText";

    /**
     * Stays 0 after the no-arg constructor until setAssetId or setRowSet assigns it.
     */
    private int assetId;
    /**
     * Null until setFamily or a row with a family column arrives; several getters check for null,
     * but getType, the folder methods, delete and update dereference it directly.
     */
    private AssetFamilyData assetFamily = null;
    /**
     * Held for getCustomFieldsValues and filled by the constructors, setCustomFields and
     * addAllCustomFields; the value-reading methods here do not read this field and go through
     * getCustomFields instead.
     */
    private AssetCFCollectionLink customFieldsValues = null;
    private static final Logger logger = LoggerFactory.getLogger(Asset.class);

    public Asset() {
    }

    public Asset(int assetId) {
        this();
        this.assetId = assetId;
    }

    /**
     * The delegated constructor runs first, so the link is built with the id already stored in
     * assetId.
     */
    public Asset(int assetId, int collectionId) {
        this(assetId);
        customFieldsValues = new AssetCFCollectionLink(this.assetId, collectionId);
    }

    public int getAssetId() {
        return assetId;
    }

    /**
     * The tree leaf id equals the asset id, so folder nodes and the asset table share one key.
     */
    @Override
    public int getLeafId() {
        return getAssetId();
    }

    public String getAssetIdStr() {
        return String.valueOf(assetId);
    }

    public void setAssetId(int id) {
        assetId = id;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Asset) {
            Asset asset = (Asset) o;
            // instanceof also admits subclasses, which compare equal when their ids match.
            return asset.getAssetId() == this.getAssetId();
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Consistent with equals because it depends only on assetId; for id 10 the hash is 79 * 3
        // + 10 = 247.
        int hash = 3;
        hash = 79 * hash + this.assetId;
        return hash;
    }

    /**
     * Returns null when no family data is attached; the format string is turned into a Format
     * object through Format.getInstance before the lookup.
     */
    public FileReference getFileReferenceByFormat(String format) {
        FileReference result = null;
        if (assetFamily != null) {
            result = assetFamily.getFileReference(Format.getInstance(format));
        }
        return result;
    }

    public void write(OutputStream outs, String format) {
        if (assetFamily != null) {
            // The family passed on is derived from the corrected file name for format "5", not
            // from the requested format; without family data nothing is written and only an error
            // is logged.
            assetFamily.write(outs, Format.getInstance(format), MimeTypeMapper.toFamily(getCorrectName()));
        } else { // it should never happens.
            logger.error("assetFamily was null for asset " + assetId);
        }

    }

    public String getPath(String format) {
        if (assetFamily != null) {
            // The MIME type comes from the corrected file name, so a custom file name with the
            // wrong extension still maps through the reference's extension.
            return assetFamily.getPath(Format.getInstance(format), MimeTypeMapper.toMimeType(getCorrectName()));
        }
        return null;
    }

    public String getFileTypeLabel() {
        // The label is looked up from the extension of the corrected file name, so it follows the
        // stored file extension rather than the raw file-name field.
        String extension = MimeTypeMapper.toExtension(getCorrectName());
        return ExtensionTypes.getExtensionType(extension);
    }

    public String getRealPath(String format) {
        String result = null;
        // A null or empty format also yields null, as well as missing family data.
        if (!Strings.isNullOrEmpty(format) && assetFamily != null) {
            result = assetFamily.getRealPath(Format.getInstance(format));
        }
        return result;
    }

    public boolean haveFileFormatDoneIt(String format) {
        FileReference fr = getFileReferenceByFormat(format);
        if (fr == null) {
            return false;
        }
        // True only when a reference exists, the family supports the format, and the reference has
        // an extension; getFamily cannot be null here because a non-null reference implies family
        // data.
        return Family.haveFileFormat(this.getFamily().getName(), Format.getInstance(format)) && fr.getFileExtension() != null;
    }

    /**
     * Gets the custom fields for the asset from the asset manager.
     *
     * @return a collection of asset data
     */
    @Deprecated
    public AssetCFCollectionLink getCustomFields() {
        // Every call goes back to the asset manager; nothing in this method keeps the result in
        // customFieldsValues.
        return AirportContext.context().getAssetManager().getCustomFields(this);
    }

    /**
     * Sets the custom fields for the asset.
     *
     * @param fieldsValues the fields values
     */
    @Override
    public void setCustomFields(GenericCFCollectionLink fieldsValues) {
        // The argument must be an AssetCFCollectionLink or the cast throws ClassCastException;
        // null is stored as is.
        this.customFieldsValues = (AssetCFCollectionLink) fieldsValues;
    }

    /**
     *
     * @param type
     * @param cfId
     * @return the value of a customfield related to asset.
     */
    @Deprecated
    public String getCFValue(String type, Integer cfId) {
        // The type argument is ignored; only the field id selects the value.
        return getCustomFieldValue(cfId);
    }

    /**
     * inserts a customfield value in an asset.
     *
     * @param type
     * @param cfId
     * @param value
     */
    @Deprecated
    public void insertCFValue(String type, Integer cfId, String value) {
        // The type argument is ignored; the value is added and persisted at once through
        // addCustomFieldValue.
        addCustomFieldValue(cfId, value);
    }

    public void addCustomFieldValue(Integer cfId, String value) {
        // Changes the collection from getCustomFields and then hands the whole collection to the
        // custom field value manager, so each call writes immediately.
        CustomFieldValueCollection customFieldValues = getCustomFields().getCustomFieldValues();
        customFieldValues.addCustomFieldValue(cfId, value);
        AirportContext.context().getCustomFieldValueManager().updateCustomFieldsValues(customFieldValues);
    }

    @Deprecated
    public void setCFValue(String type, Integer cfId, String value) {
        setCustomFieldValue(cfId, value);
    }

    public void setCustomFieldValue(Integer cfId, String value) {
        // Same write path as addCustomFieldValue; whether the value replaces or appends is decided
        // inside CustomFieldValueCollection.
        CustomFieldValueCollection customFieldValues = getCustomFields().getCustomFieldValues();
        customFieldValues.setCustomFieldValue(cfId, value);
        AirportContext.context().getCustomFieldValueManager().updateCustomFieldsValues(customFieldValues);
    }

    public void addAllCustomFields(AssetCFCollectionLink customFieldsValues) {
        // A link is created only when none is held yet, built with the current asset id and no
        // collection id; the merge itself goes into the link returned by getCustomFields.
        if (this.customFieldsValues == null) {
            this.customFieldsValues = new AssetCFCollectionLink(this.getAssetId());
        }
        ((AssetCFCollectionLink) getCustomFields()).addCustomFieldsValues(customFieldsValues);
    }

    public void loadCustomFields(Collection<Integer> cfIds) {
        // Loads the listed ids into the collection with this asset as owner, so later reads find
        // them without another lookup.
        CustomFieldValueCollection cfColValues = getCustomFields().getCustomFieldValues();
        cfColValues.loadCustomFields(this, cfIds);
    }

    public void saveAllCustomFields() {
        getCustomFields().saveAllOwnCustomFieldValues();
    }

    public void storeCustomField(Integer cfId) {
        getCustomFields().updateCustomFieldValue(cfId);
    }

    /**
     * gets the assets width
     *
     * @return
     */
    public String getAssetWidth() {
        // A missing or unparsable width gives "0.0"; a stored "12.5" comes back as "12.5".
        return "" + getCustomFieldDoubleValue(BusinessConstants.WIDTH, 0.0);
    }

    /**
     * gets the assets height
     *
     * @return
     */
    public String getAssetHeight() {
        return "" + getCustomFieldDoubleValue(BusinessConstants.HEIGHT, 0.0);
    }

    /**
     * gets the assets height
     *
     * @return
     */
    public String getAssetHeightByFormat(String format) {
        String res;
        // Format "5" is measured from the stored centimetre size and resolution; for example, a
        // height of 10 cm converts to pixels through Utilities.convertCmToPixels and is rounded to
        // a whole number.
        if (format.equals("5")) {
            double valueCm = getCustomFieldDoubleValue(BusinessConstants.HEIGHT, 0.0);
            double resolution = getCustomFieldDoubleValue(BusinessConstants.RESOLUTION, 0.0);
            // A zero height or resolution, including a missing or unparsable one, shows "--"
            // instead of a pixel count.
            if (valueCm == 0.0 || resolution == 0.0) {
                res = "--";
            } else {
                res = "" + Math.round(Utilities.convertCmToPixels(valueCm, resolution));
            }
        } else {
            String[] assetLRInfo = Utilities.getAssetDisplayInfo(format, this);
            // Index 2 of the display info array holds the height, while the width getter reads
            // index 1.
            res = assetLRInfo[2];
            if (res.isEmpty()) {
                res = "--";
            }
        }
        return res;
    }

    public double getOriginalResolution() {
        return getCustomFieldDoubleValue(BusinessConstants.RESOLUTION, 0.0);
    }

    /**
     * gets the assets width
     *
     * @return
     */
    public String getAssetWidthByFormat(String format) {
        String res;
        // Same conversion as the height getter, but reads the width field and index 1 of the
        // display info array.
        if (format.equals("5")) {
            double valueCm = getCustomFieldDoubleValue(BusinessConstants.WIDTH, 0.0);
            double resolution = getCustomFieldDoubleValue(BusinessConstants.RESOLUTION, 0.0);
            if (valueCm == 0.0 || resolution == 0.0) {
                res = "--";
            } else {
                res = "" + Math.round(Utilities.convertCmToPixels(valueCm, resolution));
            }
        } else {
            String[] assetLRInfo = Utilities.getAssetDisplayInfo(format, this);
            if (assetLRInfo[1].isEmpty()) {
                res = "--";
            } else {
                res = assetLRInfo[1];
            }
        }
        return res;
    }

    public String getFileSizeByFormat(String format) {
        File file = new File(this.getRealPath(format));
        // The size is in kilobytes as integer division plus one: 1500 bytes gives 2 and 2048 bytes
        // gives 3; a file that does not exist shows "--".
        return file.exists() ? String.valueOf(file.length() / 1024 + 1) : "--";
    }

    /**
     * gets the assets resolution
     *
     * @return
     */
    public String getAssetResolution() {
        return getCustomFieldValue(BusinessConstants.RESOLUTION);
    }

    /**
     * gets the assets file size
     *
     * @return
     */
    public String getAssetFileSize() {
        return getCustomFieldValue(BusinessConstants.SIZE);
    }

    public String getAssetFileFormat() {
        return getFileTypeLabel();
    }

    public String getAssetInsertionDate() {
        // The stored insertion-date string is parsed by SWDate and shown without its time part.
        return SWDate.parseString(getCustomFieldValue(BusinessConstants.INSERTION_DATE)).displayDateWithoutTime();
    }

    /**
     * if is superuser and status is restricted or not retrievable and the user
     * doesn't a previous request approved can't see de image
     */
    public boolean isRestricted() {
        // A missing state becomes an empty string so the comparisons below cannot throw; codes
        // other than "1", "2" and "3" are unrestricted.
        String restrictionState = Strings.nullToEmpty(getCustomFieldValue(BusinessConstants.RESTRICTION_STATE));

        // Administrators are blocked for states "2" and "3"; other users are blocked for states
        // "1" and "3".
        if (WebRightsMap.isAdministrator()) {
            if (restrictionState.equals("2") || //not retrievable
                    restrictionState.equals("3")) {   //restricted
                return true;
            }
        } else if (restrictionState.equals("1") || //only selected users
                restrictionState.equals("3")) {   //restricted
            return true;
        }

        // Reached with state "1" only on the administrator path; such a user is then restricted
        // unless the process restrictions manager grants access for the session login to this
        // asset.
        return restrictionState.equals("1") && !AirportContext.context().getProcessRestrictionsManager().hasAccess(getAssetId(), Session.getSession().getLogin());
    }

    /**
     * gets the file title wrapped for the grid, at most three rows
     *
     * @return
     */
    public String getGridFormattedFileName() {
        String imageTitle = getUnformattedFileTitle();
        // Wraps at 15 characters with <br/> breaks, and the true flag also splits words longer
        // than that.
        String title = WordUtils.wrap(imageTitle, 15, "<br/>", true);
        String[] rows = title.split("<br/>");
        // Only the first three rows are kept; a 50-character unbroken title wraps to rows of 15,
        // 15, 15 and 5, and the last 5 characters are dropped.
        if (rows.length > 3) {
            title = rows[0] + "<br/>" + rows[1] + "<br/>" + rows[2];
        }
        return title;
    }

    public String getUnformattedFileTitle() throws NumberFormatException {
        // The title field id comes from the PageGuiSettings resource with "904" as default; a
        // non-numeric setting throws the declared NumberFormatException.
        Integer format = new Integer(RM.getString("PageGuiSettings", "Results.gridItemTitleCf", "904"));
        String imageTitle = getCustomFieldValue(format);

        // If failed lookup fall back on filename.
        if (Strings.isNullOrEmpty(imageTitle)) {
            // Falls back to the file-name field, with null turned into an empty string so callers
            // never get null.
            return Strings.nullToEmpty(getCustomFieldValue(BusinessConstants.FILE_NAME));
        } else {
            return imageTitle;
        }
    }

    public String getAssetColorSpace() {
        return getCustomFieldValue(BusinessConstants.COLOR);
    }

    public String getCustomFieldValue(Integer customFieldId) {
        CustomFieldValueCollection customFieldValues = getCustomFields().getCustomFieldValues();

        // A field id is loaded only when the collection does not hold it yet; once present it is
        // served from the collection without another load.
        if (!customFieldValues.containsCustomField(customFieldId)) {
            customFieldValues.loadCustomFields(this, ImmutableList.of(customFieldId));
        }

        return customFieldValues.getCustomFieldValue(customFieldId);
    }

    public String getCustomFieldValue(Integer customFieldId, String defaultValue) {
        String value = getCustomFieldValue(customFieldId);
        // Null and empty values both give the default.
        if (Strings.isNullOrEmpty(value)) {
            return defaultValue;
        } else {
            return value;
        }
    }

    public double getCustomFieldDoubleValue(Integer customFieldId, double defaultValue) {
        double value;
        try {
            // Double.parseDouble throws NullPointerException for a missing value and
            // NumberFormatException for text such as "abc"; both cases log a warning and return
            // the default.
            value = Double.parseDouble(getCustomFieldValue(customFieldId));
        } catch (NumberFormatException | NullPointerException nfe) {
            logger.warn("Unable to parse double, customFieldId: " + customFieldId + ", defaultValue: " + defaultValue);
            value = defaultValue;
        }
        return value;
    }

    public String getCustomFieldValueForList(Integer customFieldId) {
        CustomFieldValueCollection cfColValues = getCustomFields().getCustomFieldValues();

        // Returns at once when the field is already held; otherwise it is loaded and read again
        // below.
        if (null != cfColValues && cfColValues.containsCustomField(customFieldId)) {
            return cfColValues.getCustomFieldValueForList(customFieldId);
        }

        // Load the custom field values first and search again for the custom field.
        loadCustomFields(new ArrayList<Integer>(Arrays.asList(customFieldId)));
        // After loading, the value is read from the collection obtained at the start of the
        // method.
        return cfColValues.getCustomFieldValueForList(customFieldId);
    }

    public List<String> getCustomFieldValues(Integer customFieldId) {
        CustomFieldValueCollection cfColValues = getCustomFields().getCustomFieldValues();
        // When the field is present the values are read directly; otherwise only that one id is
        // loaded before reading.
        if (null != cfColValues && cfColValues.containsCustomField(customFieldId)) {
            cfColValues.getCfValueCollection();
        } else {
            List<Integer> cfIdCol = new ArrayList<Integer>();
            cfIdCol.add(customFieldId);
            this.loadCustomFields(cfIdCol);
        }
        // Returns every value of the field as a list, for fields that can hold more than one
        // value.
        return cfColValues.getValues(customFieldId);
    }

    public String getCustomFieldCode(Integer customFieldId) {
        String result = null;
        CustomFieldValueCollection cfValues = getCustomFields().getCustomFieldValues();

        // Codes are read from the collection without loading a missing field; the asset manager is
        // asked only when there is no collection.
        if (null != cfValues) {
            result = cfValues.getCustomFieldCode(customFieldId);
        } else {
            result = AirportContext.context().getAssetManager().getCustomFieldAssetCode(this, customFieldId);
        }
        return result;
    }

    public String getCustomFieldCode(Integer customFieldId, String defaultValue) {
        String value = getCustomFieldCode(customFieldId);
        // Null and empty codes both give the default.
        if (Strings.isNullOrEmpty(value)) {
            return defaultValue;
        } else {
            return value;
        }
    }

    public List<String> getCustomFieldCodes(Integer customFieldId) {
        CustomFieldValueCollection cfColValues = getCustomFields().getCustomFieldValues();
        // Loads only the requested id when it is missing, then returns all of its codes.
        if (null != cfColValues && cfColValues.containsCustomField(customFieldId)) {
            cfColValues.getCfValueCollection();
        } else {
            this.loadCustomFields(new ArrayList<Integer>(Arrays.asList(customFieldId)));
        }
        return cfColValues.getCodes(customFieldId);
    }

    public boolean existsThumbnail(String format) {
        // A format that the family does not support counts as present, so no thumbnail is
        // expected; this differs from haveFileFormatDoneIt, which returns false in that case.
        if (!Family.haveFileFormat(this.getFamily().getName(), Format.getInstance(format))) {
            return true;
        }
        FileReference fr = getFileReferenceByFormat(format);
        return fr != null && fr.getFileExtension() != null;
    }

    /**
     * Removes the asset from the folders the role has access to and places it
     * in the given tree paths.
     *
     * @param treePaths
     * @param role
     * @throws HierarchyException
     */
    public void setFolders(List<TreePath> treePaths, Role role) throws HierarchyException {
        // The current paths come from FileLibraryAdmin for the role; only those whose folder roles
        // include that role are removed, so folders of other roles keep the asset.
        FileLibraryAdmin fla = new FileLibraryAdmin(role);
        List<TreePath> tpaths = fla.getTreePaths(this);
        List<TreePath> newPaths = getNewPaths(tpaths, role);
        // Deleting before adding means a path that is both old and requested ends up re-added
        // rather than removed.
        deleteFolders(newPaths);
        for (TreePath tp : treePaths) {
            this.setFolder(tp);
        }
    }

    /**
     * From the given paths only the ones that pertain to the current Role are
     * returned, there wont be discrimination of other roles paths
     *
     * @param tpaths
     * @param role
     * @return
     */
    private List<TreePath> getNewPaths(List<TreePath> tpaths, Role role) {
        List<TreePath> newPaths = new ArrayList<TreePath>();
        for (TreePath tp : tpaths) {
            XMTreeNode node = (XMTreeNode) tp.getLastPathComponent();
            // The last component of each path is the folder node whose role list decides
            // membership.
            if (hasAccessToFolder(node, role)) {
                newPaths.add(tp);
            }
        }
        return newPaths;
    }

    private boolean hasAccessToFolder(XMTreeNode node, Role role) {
        // Role matching relies on Role.equals; a folder with no roles never matches.
        List<Role> rolesNames = RoleCollection.getRolesForCurrentFolder(node);
        for (Role roleName : rolesNames) {
            if (roleName.equals(role)) {
                return true;
            }
        }
        return false;
    }

    /**
     * WARNING This function is intended to be used internally when creating an
     * asset only. Using it in another places may cause diferent results, since
     * no rights are verified. Change the function name to something more
     * descriptive to prevent missuse
     *
     * @param treePaths
     */
    public void addFolders(List<TreePath> treePaths) {
        // No existing placement is removed and no rights are checked, so every given path receives
        // a new leaf node.
        for (TreePath tp : treePaths) {
            this.setFolder(tp);
        }
    }

    public void deleteFolders(List<TreePath> treePaths) {
        // The parameter map tells the leaf node which paths to remove (COLLECTION) and for which
        // asset (DATA_ID).
        Map<String, Object> ht = new HashMap<String, Object>();
        ht.put(XMDBTreeNodeLeaf.COLLECTION, treePaths);
        ht.put(XMDBTreeNodeLeaf.DATA_ID, assetId);
        // The node type is the family name plus "Leaf", so family data must be set before calling.
        TreeModelFactory.deleteNode((XMDBTreeNode) TreeModelFactory.createInstance(this.assetFamily.getFamily().getName() + "Leaf", this.assetFamily.getFamily().getName()), ht);
    }

    /**
     * Sets a new tree node into the XMLTree for the asset
     *
     * @param tp
     */
    public void setFolder(TreePath tp) {
        // The tree model is built for the given path and its root serves as the parent folder of
        // the new leaf.
        BusinessTreeModel tm = TreeModelFactory.getBusinessTreeModel(tp, this.assetFamily.getFamily().getName());
        XMTreeNode tn = (XMTreeNode) tm.getRoot();
        XMTreeNode treeNodeAsset = TreeModelFactory.createInstance(this.assetFamily.getFamily().getName() + "Leaf", this.assetFamily.getFamily().getName());
        // Binds this asset to the new node before adding it, so the child carries the asset id as
        // its data.
        treeNodeAsset.setLeaf(this);
        tn.addChild(treeNodeAsset);
    }

    public List<XMTreePath> getFolders() {
        List<XMTreePath> folders = TreeModelFactory.getAncestorsByDataId(assetId, this.assetFamily.getFamily().getName());
        // Sorted by the natural order of XMTreePath so callers see folders in a stable order.
        Collections.sort(folders);
        return folders;
    }

    public XMTreeNode getNodeInstance() {
        // Looks the node up by asset id within this asset's family tree.
        return TreeModelFactory.getInstance2(assetId, this.assetFamily.getFamily().getName());
    }

    @Override
    public String getType() {
        // Needs family data; the tree methods use the same family name as their node type.
        return this.assetFamily.getFamily().getName();
    }

    public String getCorrectName() {
        // Format "5" is the default whose file reference supplies the extension.
        return getCorrectName("5");
    }

    public String getCorrectName(String format) {
        String fileName = getCustomFieldValue(BusinessConstants.FILE_NAME);
        // A file reference must exist for the format, because its extension is read without a null
        // check.
        String extension = getFileReferenceByFormat(format).getFileExtension();
        // With no extension the raw file-name field is returned unchanged, possibly null.
        if (null != extension && !(extension.length() == 0)) {
            return parseExtensionName(fileName, extension);
        }
        return fileName;
    }

    private String parseExtensionName(String originalName, String extension) {
        String result = null;
        if (hasCorrectExtension(originalName, extension)) {
            result = originalName;
        } else {
            // removeExtension strips the old suffix and the stored extension is appended as is,
            // with no separator added here.
            result = FilenameUtils.removeExtension(originalName) + extension;
        }
        return result;
    }

    private boolean hasCorrectExtension(String originalName, String extension) {
        // A null name or extension counts as correct, so the name is then returned unchanged; the
        // comparison ignores case.
        if (originalName != null && extension != null) {
            return FilenameUtils.isExtension(originalName.toLowerCase(), extension.toLowerCase());
        }
        return true;
    }

    @Override
    public int getCollectionId() {
        // The collection id comes from the loaded custom-field values; -1 means no link or no
        // values were available.
        if (getCustomFields() != null && getCustomFields().getCustomFieldValues() != null) {
            return ((AssetCFCollectionLink) getCustomFields()).getCustomFieldValues().getCollectionId();
        }
        return -1;
    }

    @Override
    public GenericCFCollectionLink getCustomFieldCollectionLink() {
        return getCustomFields();
    }

    @Override
    public StatementBundle save() {
        StatementBundle stmt = new StatementBundle();
        // The table name comes from the class name, so this insert goes to the base Asset table,
        // while save(Map) uses a family table.
        String result = "INSERT INTO [" + Asset.class.getSimpleName() + "] (";
        String values = ") VALUES (";
        result += "assetId";
        values += "?";

        // familyId is added as a column only when family data is set; for example, with a family
        // the SQL becomes INSERT INTO [Asset] (assetId,familyId) VALUES (?,?).
        if (this.getFamily() != null) {
            result += ",familyId";
            values += ",?";
        }
        result += values + ")";
        stmt.appendSql(result);

        // Values are bound in the same order as the placeholders: the asset id first, then the
        // family id.
        stmt.addValue(assetId);

        if (this.getFamily() != null) {
            stmt.addValue(this.getFamily().getId());
        }
        return stmt;
    }

    @Override
    public StatementBundle retrieve() {

        // The aliases ASS_assetId and ASS_family are the names setRowSet reads back.
        String select = "SELECT P.assetId AS ASS_assetId, "
                + "P.familyId AS ASS_family";

        String from = " FROM Asset P ";
        String where = " WHERE P.assetId=?;";
        String result = select + from + where;

        StatementBundle stmt = new StatementBundle();
        stmt.appendSql(result);
        stmt.addValue(assetId);
        return stmt;
    }

    @Override
    public StatementBundle delete() {
        String result = "";
        // Two statements in one bundle: the row in the family table and the assetNode rows whose
        // dataId is this asset; family data is required to choose the table.
        result = "DELETE " + DBTable.getTable(this.getFamily().getName())
                + " WHERE assetId =?;";

        result += " DELETE assetNode"
                + " WHERE dataId=?;";

        StatementBundle stmt = new StatementBundle();
        stmt.appendSql(result);
        // The id is bound twice, once for each placeholder.
        stmt.addValue(assetId);
        stmt.addValue(assetId);
        return stmt;
    }

    @Override
    public StatementBundle update() {
        boolean flag = false;
        StatementBundle stmt = new StatementBundle();
        // The table is chosen from the family name, so the statement targets the family table, not
        // the base Asset table.
        stmt.appendSql("UPDATE [" + DBTable.getTable(this.getFamily().getName()) + "] SET ");

        if (this.getFamily() != null) {
            if (flag == true) {
                stmt.appendSql(",familyId=? ");
                stmt.addValue(this.getFamily().getId());
            } else {
                // With a family the full statement is UPDATE [table] SET familyId=? WHERE
                // assetId=?; the family id is bound before the asset id to match the placeholder
                // order.
                stmt.appendSql("familyId=? ");
                stmt.addValue(this.getFamily().getId());
                flag = true;
            }
        }

        stmt.appendSql(" WHERE assetId=?;");
        stmt.addValue(assetId);

        return stmt;
    }

    @Override
    public StatementBundle save(Map parameters) {
        String result = null;
        // The target family table is named by the familyId parameter; when it is absent an empty
        // bundle is returned.
        String domain = (String) parameters.get("familyId");

        StatementBundle stmt = new StatementBundle();

        if (domain != null) {
            result = "INSERT INTO [" + DBTable.getTable(domain) + "] (";
            String values = ") VALUES (";
            result += "assetId";
            values += "?";

            if (this.getFamily() != null) {
                result += ",familyId";
                values += ",?";
            }
            // Unlike save(), this insert ends with a semicolon.
            result += values + ");";
            stmt.appendSql(result);

            stmt.addValue(assetId);

            if (this.getFamily() != null) {
                stmt.addValue(this.getFamily().getId());
            }
        }
        return stmt;
    }

    @Override
    public StatementBundle retrieve(Map parameters) {

        // The table comes from the family name passed as "name", with the same aliases as
        // retrieve() so setRowSet can read the result.
        String familyName = (String) parameters.get("name");

        StatementBundle stmt = new StatementBundle();

        stmt.appendSql("SELECT P.assetId AS ASS_assetId, "
                + "P.familyId AS ASS_family");

        stmt.appendSql(" FROM " + DBTable.getTable(familyName) + " P ");

        stmt.appendSql(" WHERE P.assetId=?;");
        stmt.addValue(assetId);
        return stmt;
    }

    @Override
    public void setRowSet(RowSet rowset) {
        // Null or empty rows leave the asset unchanged; the id is set before the family, so an
        // AssetFamilyData created here is built with the id read from the row.
        if (rowset != null && !rowset.isEmpty()) {
            Object assetId = rowset.getElement("ASS_assetId");
            Object familyId = rowset.getElement("ASS_family");

            if (assetId != null) {
                // Casting to Number accepts any numeric column type the driver returns.
                setAssetId(((Number) assetId).intValue());
            }

            if (familyId != null) {
                // The family is built from its id only; if family data already exists, setFamily
                // replaces the family but keeps the asset id the data was first built with.
                Family family = new Family(((Number) familyId).intValue());
                setFamily(family);
            }
        }
    }

    /**
     * @return the family
     */
    public Family getFamily() {
        Family result = null;
        if (assetFamily != null) {
            result = assetFamily.getFamily();
        }
        return result;
    }

    /**
     * @param family the family to set
     */
    public void setFamily(Family family) {
        // The first call copies the current asset id into the new family data, so set the id
        // first, as setRowSet does.
        if (assetFamily == null) {
            assetFamily = new AssetFamilyData(this.getAssetId(), family);
        } else {
            assetFamily.setFamily(family);
        }
    }

    public String getFoldersNames() {
        String result = "";
        List<XMTreePath> folders = TreeModelFactory.getAncestorsByDataId(assetId, this.assetFamily.getFamily().getName());
        Collections.sort(folders);
        // Each display path is cut to its last segment after the final '/', so folders
        // "Root/Photos" and "Archive" give "Photos,Archive" in sorted order.
        for (XMTreePath folder : folders) {
            String foldersName = FolderPaths.getPathToDisplay(folder);
            if (foldersName.indexOf('/') != -1) {
                result += foldersName.substring(foldersName.lastIndexOf('/') + 1, foldersName.length()) + ",";
                continue;
            }
            result += foldersName + ",";
        }
        // Removes the trailing comma; with no folders the empty string is returned.
        if (result.indexOf(',') != -1) {
            return result.substring(0, result.lastIndexOf(','));
        } else {
            return result;
        }
    }

    public String getFoldersPath() {
        XMTreePath[] folderPaths = TreeModelFactory.getAncestorsByDataId(assetId, this.assetFamily.getFamily().getName()).toArray(new XMTreePath[0]);
        Arrays.sort(folderPaths);
        StringBuilder sb = new StringBuilder();
        // Full display paths are joined with commas and no trailing separator; with no folders the
        // result is empty.
        if (folderPaths.length > 0) {
            sb.append(FolderPaths.getPathToDisplay(folderPaths[0]));
            for (int i = 1; i < folderPaths.length; i++) {
                sb.append(',');
                sb.append(FolderPaths.getPathToDisplay(folderPaths[i]));
            }
        }
        return sb.toString();
    }

    public String getFoldersPathExt() {
        XMTreePath[] folderPaths = TreeModelFactory.getAncestorsByDataId(assetId, this.assetFamily.getFamily().getName()).toArray(new XMTreePath[0]);
        Arrays.sort(folderPaths);
        // Needs at least one folder; with none, folderPaths[0] throws
        // ArrayIndexOutOfBoundsException.
        return FolderPaths.getPathToDisplay(folderPaths[0]);
    }

    /**
     * Removes the asset from all its folders and places it in the given tree
     * paths.
     *
     * @param treePaths
     */
    public void setFolders(List<TreePath> treePaths) {
        Map<String, Object> ht = new HashMap<String, Object>();
        // The ALL key removes every leaf node of this asset, whatever the role, before the new
        // paths are added; an empty list leaves the asset in no folder.
        ht.put(XMDBTreeNodeLeaf.ALL, XMDBTreeNodeLeaf.ALL);
        ht.put(XMDBTreeNodeLeaf.DATA_ID, assetId);
        TreeModelFactory.deleteNode((XMDBTreeNode) TreeModelFactory.createInstance(this.assetFamily.getFamily().getName() + "Leaf", this.assetFamily.getFamily().getName()), ht);
        for (TreePath treePath : treePaths) {
            setFolder(treePath);
        }
    }

    public String getAssetFormat() {
        String fileFormat = getAssetFileFormat() + "_format";
        // The key is the file type label plus "_format" in the FamilyFormats resource, with "6" as
        // default.
        return RM.getString("FamilyFormats", fileFormat, "6");
    }

    /**
     * @Deprecated use instead AssetManager::getAssetFormatName(Asset asset)
     */
    @Deprecated
    public String getAssetFormatName() throws ReflectiveOperationException, IOException {
        // Creates a new AssetManager on each call and delegates to it.
        return new AssetManager().getAssetFormatName(this);
    }

    /**
     * @Deprecated use instead AssetManager::getSketchSize(Asset asset)
     */
    @Deprecated
    public String[] getSketchSize() {
        // Creates a new AssetManager on each call and delegates to it.
        return new AssetManager().getSketchSize(this);
    }

    public String getGridImageTitle() {
        // Same title source as getUnformattedFileTitle, but parsed inline with the same "904"
        // default.
        String imageTitle = getCustomFieldValue(new Integer(RM.getString("PageGuiSettings", "Results.gridItemTitleCf", "904")));
        imageTitle = (imageTitle != null && !imageTitle.isEmpty()) ? imageTitle : getCustomFieldValue(BusinessConstants.FILE_NAME);
        // A null file name becomes empty before wrapping; rows beyond three are then dropped as in
        // getGridFormattedFileName.
        String title = WordUtils.wrap(Strings.nullToEmpty(imageTitle), 15, "<br/>", true);
        String[] rows = title.split("<br/>");
        if (rows.length > 3) {
            title = rows[0] + "<br/>" + rows[1] + "<br/>" + rows[2];
        }
        return title;
    }

    public String[] getGridAssetDisplayInfo() throws IOException {
        // Format "9" selects the grid variant of the display info array.
        return Utilities.getAssetDisplayInfo("9", this);
    }

    public List<String> getDeletAssetCustomFieldValues() {
        List<String> customFieldValues = new ArrayList<String>();
        List<Integer> customFields = DeleteFacade.getDeleteAssetCustomFieldIds();
        // All ids are loaded in one call before the loop, so each read below finds its field
        // already present.
        this.loadCustomFields(customFields);
        for (Integer customFieldId : customFields) {
            // Values follow the order of the ids and may be null for fields without a value.
            customFieldValues.add(getCustomFieldValue(customFieldId));
        }
        return customFieldValues;
    }

    @Override
    public String toString() {
        return "Asset{" + "assetId=" + assetId + '}';
    }

    @Override
    public StatementBundle delete(Map parameters) {
        return null;
    }

    @Override
    public StatementBundle update(Map parameters) {
        return null;
    }

    /**
     * Package-private access to the held link, without the asset manager lookup used by
     * getCustomFields.
     */
    AssetCFCollectionLink getCustomFieldsValues() {
        return customFieldsValues;
    }

    /**
     * Replaces the held link directly, with no cast or null check.
     */
    void setCustomFieldsValues(AssetCFCollectionLink customFieldsValues) {
        this.customFieldsValues = customFieldsValues;
    }
}
