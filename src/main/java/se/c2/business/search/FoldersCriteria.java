/*
 * Builds the folder part of an asset search. It holds a list of tree paths and a subfolder flag,
 * and turns them into an SQL condition that limits ASS.assetId to the assets associated with those
 * folders. getSQLQuery calls getWhere, which asks TreeModelFactory for a tree model per distinct
 * path and unions the SQL of each model's associated-data query. save, retrieve, delete and update
 * build parameterized statements on SearchFolders keyed by the criteria id, and setRowSet rebuilds
 * the path list from the retrieved rows.
 */
package se.c2.business.search;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.tree.TreePath;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.c2.business.entity.tree.BusinessTreeModel;
import se.c2.business.entity.tree.TreeModelFactory;
import se.c2.business.entity.tree.TreeUtils;
import se.c2.business.entity.tree.dbimp.DBAssociatedDataCollection;
import se.c2.data.access.RowSet;
import se.c2.data.access.StatementBundle;
import se.c2.util.cache.Cacheable;
import se.c2.util.resources.RM;

public class FoldersCriteria extends Criteria {

    /**
     * Column key read from each row in setRowSet.
     */
    private static final String SFOLDER_TREEPATH = "treePath";
    
    /**
     * Matches the subFolder column written by save, so setRowSet also uses this constant as the
     * key when it reads the flag back.
     */
    public final static String INCLUDE_SUBFOLDERS = "subFolder";
    public final static String CURRENT_FOLDER = "currentFolder";
    public final static String ALL_FOLDERS = "allFolders";

    /**
     * Fallback that getRootFolder returns when the resource lookup gives null or an empty string.
     */
    private final static String ROOT_FOLDER = "3";
    private static Logger logger = LoggerFactory.getLogger(FoldersCriteria.class);
    
    private List<TreePath> treePaths = null;
    private boolean subFolders = false;
    //folder look info for locking
    private String[] looknode = new String[0];
    /**
     * -1 means unset; getWhere passes it as ROOT_SUBFOLDERS only when it differs from -1 and
     * subfolders are included.
     */
    private int rootFolder = -1;

    
    public FoldersCriteria() {
    }

    /**
     * The list tp is stored as given, so later addFolder or addFolders calls append to the
     * caller's list.
     */
    public FoldersCriteria(List<TreePath> tp, int searchId,  boolean subFolders) {
        treePaths = tp;
        setCriteriaId(searchId);
        this.subFolders = subFolders;
    }

    public List<TreePath> getTreePaths() {
        return treePaths;
    }

    public void setSubFolders(boolean include) {
        subFolders = include;
    }

    /**
     * The list is created lazily on the first add.
     */
    public void addFolder(TreePath path) {
        if (treePaths == null) {
            treePaths = new ArrayList<TreePath>();
        }
        treePaths.add(path);
    }

    /**
     * Encodes the flag as 1 or 0 for the subFolder column bound in save.
     */
    private int subFolders() {
        return subFolders ? 1 : 0;
    }

    /**
     * A null value or any value other than 1 clears the flag.
     */
    private void subFolders(Integer in) {
        if (in != null) {
            subFolders = in == 1 ? true : false;
        } else {
            subFolders = false;
        }
    }

    /**
     * Appends every path that TreeUtils.toTreePaths returns for the string.
     */
    public void addFolders(String paths) {
        if (treePaths == null) {
            treePaths = new ArrayList<TreePath>();
        }
        treePaths.addAll(TreeUtils.toTreePaths(paths));
    }

    public int getSearchId() {
        return getCriteriaId();
    }

    @Deprecated
    public void setSearchId(int searchId) {
        setCriteriaId(searchId);
    }

    @SuppressWarnings({"unchecked","rawtypes"})
    private String getWhere(String searchDomain)  {
        BusinessTreeModel tm;
        DBAssociatedDataCollection po;

        String sql = "";
        // Reached only after getSQLQuery has found treePaths non-empty.
        List paths = TreeUtils.distinctPaths(treePaths);
        // One parameter map is shared by every path's query. The lock nodes and root folder are
        // added only under INCLUDE_SUBFOLDERS.
        Map<String,Object> param=new HashMap<>();
        if (subFolders) {
            param.put("INCLUDE_SUBFOLDERS", "INCLUDE_SUBFOLDERS");
            if (looknode.length > 0){
            	param.put("LOCK_SUBFOLDERS", looknode);
            }
            if(rootFolder != -1){
            	param.put("ROOT_SUBFOLDERS", rootFolder);
            }
        }
        
        for(int i = 0; i < paths.size(); i++) {
            
            tm = TreeModelFactory.getBusinessTreeModel((TreePath)paths.get(i),searchDomain);
            po = (DBAssociatedDataCollection)tm.getAllAssociatedData();
            
            // Each path adds one parenthesised subquery. With two paths the result is "(q1) UNION
            // (q2)", which is wrapped below as " ASS.assetId IN ((q1) UNION (q2) ) ".
            sql += "(" + po.retrieve(param).getSQL() + ")";
            if (i != paths.size() -1) {
                sql += " UNION ";
            }
            
        }
        
        // When there are no paths the empty string is returned, and getSQLQuery turns it into
        // null.
        if (!sql.isEmpty()) {
            sql = " ASS.assetId IN (" + sql + " ) ";
        }

        logger.debug("getWhere : " + sql);

        return sql;
    }

    @Override
    public StatementBundle save(){

    	StatementBundle stmt = new StatementBundle();
    	
        String result = ""; 
        TreePath treePath = null;
        
        if (getTreePaths() != null) {
        	for(int i = 0 ; i < getTreePaths().size(); i++){
        		treePath = (TreePath)getTreePaths().get(i);
                // Only the last component's string is stored, so setRowSet rebuilds each path as a
                // one-component TreePath.
                String path = treePath.getLastPathComponent().toString();
            	// One INSERT per path. Its three placeholders are bound in the order searchId,
            	// treePath, subFolder.
            	result+=
                    " INSERT INTO [SearchFolders] (searchId,treePath,subFolder) VALUES (?,?,?); ";
            	stmt.addValue(getSearchId());
            	stmt.addValue(path);
            	stmt.addValue(subFolders());
        	}
        }

        // With no paths, null is appended instead of an empty statement.
        if(result.isEmpty()) result = null;
        
        stmt.appendSql(result);
        return stmt;
    }

    @Override
    public StatementBundle retrieve(){
    	
    	StatementBundle stmt = new StatementBundle();
        String result = null;
        result = "SELECT searchId, treePath, subFolder FROM SearchFolders WHERE searchId=?";
        stmt.addValue(getSearchId());
        stmt.appendSql(result);
        return stmt;
    }
    
    @Override
    public StatementBundle delete(){
    	
    	StatementBundle stmt = new StatementBundle();
        String result = null;
        result = "DELETE SearchFolders WHERE searchId=?";
        stmt.addValue(getSearchId());
        stmt.appendSql(result);
        return stmt;
    }

    @Override
    public StatementBundle update(){
    	
    	StatementBundle stmt = new StatementBundle();
        // Replaces the stored rows by first deleting every row for this search id and then
        // inserting the current paths. The space keeps the two statements apart.
        stmt.merge(delete());
        stmt.appendSql(" ");
        stmt.merge(save());
        return stmt;
    }

    @Override
    @SuppressWarnings({"unchecked","rawtypes"})
    public void setRowSet(RowSet rowset) {
    	
        // Existing paths are cleared so the row set replaces them rather than adding to them.
        if(treePaths == null) {
            treePaths = new ArrayList();
        } else {
            treePaths.clear();
        }

        if (rowset != null && !rowset.isEmpty()) {
                // The flag is read once, from the current row before the loop, because save writes
                // the same value on every row.
                Object include = rowset.getElement(INCLUDE_SUBFOLDERS);
                subFolders((Integer) include);
            while(rowset.hasNext()) {
                Object dbpath = rowset.getElement(SFOLDER_TREEPATH);
                // Null or empty paths are skipped; the others are trimmed before use.
                if (dbpath != null && !dbpath.equals("")) {
                    String path = ((String)dbpath).trim();
                    TreePath tp = new TreePath(path);
                    treePaths.add(tp);
                }
                rowset.next();
            }
        }
    }
    
    @Override
    String getSQLQuery() {
        return getSQLQuery("Asset");
    }

    @Override
    String getSQLQuery(String assetDomain) {
        // An empty path list adds no condition. A non-empty condition is wrapped in parentheses so
        // it can be combined with other criteria.
        if (treePaths.isEmpty()) {
            return null;
        }
        String where = getWhere(assetDomain);
        if (where != null && !where.isEmpty()) {
            return "(" + getWhere(assetDomain) + ")";
        } else {
            return null;
        }
    }

    @Override
    public Cacheable copyInstance() {
        return this;
    }

    public void setRootFolder(int rootFolder) {
    }

    /**
     * Reads the AdvanceSearchRootFolder entry of the Folders resources through RM.
     */
    public static String getRootFolder() {
        String root = RM.getString("Folders", "AdvanceSearchRootFolder");
        return (root == null || root.isEmpty() ? ROOT_FOLDER : root);
    }

        /**
         * Passed as LOCK_SUBFOLDERS only when the array is non-empty and subfolders are included.
         */
        public void setLookNode(String[] arg){
            looknode = arg;
        }

        public String[] getLookNode(){
            return looknode;
        }

    /**
     * Passed as ROOT_SUBFOLDERS by getWhere when it is not -1.
     */
    public void setCurrentRootFolder(int arg){
        rootFolder = arg;
    }

    public int getCurrentRootFolder(){
        return rootFolder;
    }

	@Override
	public StatementBundle save(Map parameters) {
		return null;
	}

	@Override
	public StatementBundle retrieve(Map parameters) {
		return null;
	}

	@Override
	public StatementBundle delete(Map parameters) {
		return null;
	}

	@Override
	public StatementBundle update(Map parameters) {
		return null;
	}

}
