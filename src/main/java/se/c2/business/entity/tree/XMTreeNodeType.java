/*
 * Registry that maps type names to XMTreeNodeType instances, held in a static map filled when the
 * class loads. The static initializer registers the built-in folder and leaf types for the asset,
 * trash, user and recipe trees. initializeMe(Properties[]) can add entries, or replace them by
 * name, by instantiating classes through reflection. getTreeNodeType looks up an entry by name.
 * Each instance carries a name and an integer idType, which DBAssociatedDataCollection passes to
 * TreeTableDescriptor to pick tables.
 */
package se.c2.business.entity.tree;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import se.c2.business.entity.tree.dbimp.TreeAssetType;
import se.c2.business.entity.tree.dbimp.TreeNodeType;

public abstract class XMTreeNodeType {
    public final static String ASSET_LEAF = "AssetLeaf";
    public static final String ASSET_NODE_FOLDER = "Asset";
    public final static String NAME = "TYPE";
    public final static String NODE_NAME = "NODE_NAME";
    public final static String CLASS_TYPE = "CLASS_TYPE";
    /**
     * Group ids; every built-in type is created with one of these three.
     */
    public final static Integer TYPE_ASSET = 0;
    public final static Integer TYPE_USER = 1;
    public final static Integer TYPE_RECIPE = 2;
    /**
     * Keyed by type name; a later put under the same key replaces the earlier instance.
     */
    private final static HashMap<String, XMTreeNodeType> hm = new HashMap<String, XMTreeNodeType>();
    public String name = "";
    public Integer idType;

    static {
        initializeMe();
    }

    /**
     * Each entry needs TYPE and CLASS_TYPE, and the named class must extend XMTreeNodeType and
     * have an accessible no-argument constructor. idType is set to the array index, so the second
     * entry gets 1, the same value as TYPE_USER.
     */
    public static void initializeMe(Properties[] props) {
        String name, classType;
        for (int i = 0; i < props.length; i++) {
            name = props[i].getProperty(NAME);
            classType = props[i].getProperty(CLASS_TYPE);
            try {
                XMTreeNodeType tnt = Class.forName(classType).asSubclass(XMTreeNodeType.class).newInstance();
                tnt.name = name;
                tnt.idType = i;
                hm.put(name, tnt);
            } catch (ReflectiveOperationException ex) {
                ex.printStackTrace();
            }
        }
    }
    
    private static void initializeMe() {
        
        // The trash types share the asset group id with the regular asset types.
        TreeAssetType tat = new TreeAssetType(ASSET_LEAF, TYPE_ASSET);
        TreeNodeType tnt = new TreeNodeType(ASSET_NODE_FOLDER, TYPE_ASSET);
        TreeAssetType tat2 = new TreeAssetType("AssetTrashLeaf", TYPE_ASSET);
        TreeNodeType tnt2 = new TreeNodeType("AssetTrash", TYPE_ASSET);

        // getTypeMap also maps every resource-type name to the same two asset instances.
        hm.putAll(getTypeMap(tnt, tat, tnt2, tat2));

        TreeAssetType ul = new TreeAssetType("UserLeaf", TYPE_USER);
        TreeNodeType ug = new TreeNodeType("UserGroup", TYPE_USER);

        hm.put("UserLeaf", ul);
        hm.put("UserGroup", ug);

        TreeAssetType ra = new TreeAssetType("RecipeLeaf", TYPE_RECIPE);
        TreeNodeType rn = new TreeNodeType("Recipe", TYPE_RECIPE);

        hm.put("RecipeLeaf", ra);
        hm.put("Recipe", rn);
    }

    /**
     * Every folder key maps to the single treeNodeType instance and every "Leaf" key to the single
     * treeAssetType instance, so "PDF" and "Asset" return the same object. The trash types get
     * only their own two keys.
     */
    private static Map<String, XMTreeNodeType> getTypeMap(TreeNodeType treeNodeType, TreeAssetType treeAssetType,
            TreeNodeType treeNodeTrashType, TreeAssetType treeNodeTrashAssetType) {
        Map<String, XMTreeNodeType> typeMap = new HashMap<>();

        typeMap.put(ASSET_NODE_FOLDER, treeNodeType);
        typeMap.put(ASSET_LEAF, treeAssetType);
        typeMap.put("AssetTrash", treeNodeTrashType);
        typeMap.put("AssetTrashLeaf", treeNodeTrashAssetType);

        // folder types per resource type
        typeMap.put("PICTURE", treeNodeType);
        typeMap.put("UNKNOWN", treeNodeType);
        typeMap.put("OTHER", treeNodeType);
        typeMap.put("MOVIE", treeNodeType);
        typeMap.put("FDF", treeNodeType);
        typeMap.put("PDF", treeNodeType);
        typeMap.put("GENERAL", treeNodeType);
        typeMap.put("SOUND", treeNodeType);
        typeMap.put("DOCUMENT", treeNodeType);
        typeMap.put("ARCHIVE", treeNodeType);

        // leaf types per resource type
        typeMap.put("PICTURELeaf", treeAssetType);
        typeMap.put("UNKNOWNLeaf", treeAssetType);
        typeMap.put("OTHERLeaf", treeAssetType);
        typeMap.put("MOVIELeaf", treeAssetType);
        typeMap.put("FDFLeaf", treeAssetType);
        typeMap.put("PDFLeaf", treeAssetType);
        typeMap.put("GENERALLeaf", treeAssetType);
        typeMap.put("SOUNDLeaf", treeAssetType);
        typeMap.put("DOCUMENTLeaf", treeAssetType);
        typeMap.put("ARCHIVELeaf", treeAssetType);

        return typeMap;
    }

    /**
     * Returns null for any unregistered name. Keys are case-sensitive, so "pdf" does not match
     * "PDF".
     */
    public static XMTreeNodeType getTreeNodeType(String id) {
        return hm.get(id);
    }

    public String getName() {
        return name;
    }

    public abstract void runAction(String action);

    public abstract Enumeration getActions();

    public abstract Object getAssociatedData(int index);

    public Integer getId() {

        return idType;
    }

    public abstract XMTreeNode createInstance(String name);
}
