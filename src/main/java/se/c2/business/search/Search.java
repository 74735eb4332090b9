package se.c2.business.search;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.c2.business.entity.permissions.RoleAccess;
import se.c2.business.entity.user.Session;
import se.c2.business.navigationcontrol.NavigableEntity;
import se.c2.business.navigationcontrol.NavigationUtil;
import se.c2.business.results.AssetSet;
import se.c2.data.access.PersistentObject;
import se.c2.data.access.RowSet;
import se.c2.data.access.StatementBundle;
import se.c2.data.access.util.DBTable;
import se.c2.exceptions.search.SearchException;
import se.c2.exceptions.user.SessionException;

/**
 * A wrapper class for the search functionality.
 * This class can be used directly from UI components to do operations 
 * with the search functionality.
 */
public class Search extends NavigableEntity implements PersistentObject {

    static final String SEARCH = "Search";

    private static Logger logger = LoggerFactory.getLogger(Search.class);

    private String  searchIdentif;
    private Integer sessionId;

    private String  searchDomain = "Asset";
    /**
     * -2 marks a size that has not been computed yet; getSize returns it unchanged until Archive
     * sets it.
     */
    private int size = -2;

    private Statement  statement;
    private ResultSet  resultSet;

    //The root criteria
    private Criteria criteria;
    private String noAccessList;

    // An extra sql where clause. To filter the results
    private ExtraFilterCriteria ef = null;

    private String extraSql;
    private String extraFrom;

    private boolean serviceCall = false;

    public void setIsServiceCall(boolean serviceCall){
        this.serviceCall = serviceCall;  
    }

    public boolean isServiceCall(){
        return serviceCall;    
    }

    public String getExtraFrom() {
        return extraFrom;
    }

    public void setExtraFrom(String extraFrom) {
        this.extraFrom = extraFrom;
    }

    public String getExtraSql() {
        return extraSql;
    }

    public void setExtraSql(String extraSql) {
        this.extraSql = extraSql;
    }

    public void setSize(int theSize) {
        this.size = theSize;
    }

    public void setExtraFilterCriteria(ExtraFilterCriteria input){
        ef = input;
    }

    public void setResultSet(ResultSet aResultSet) {
        this.resultSet = aResultSet;
    }

    public ResultSet getResultSet() {
        return resultSet;
    }

    public void setStatement(Statement aStatement) {
        this.statement = aStatement;
    }

    public Statement getStatement() {
        return statement;
    }

    /**
     * Gets a new Search for the current session.
     * If a Search already exists for the current session (asset domain) 
     * it will be copied.
     */
    public Search() throws Exception{
        // Copies the current session search, so this is a new object that shares the same criteria
        // instance.
        this(getCurrentSearch(null));
    }

    /**
     * Constructor used for copying a Search.
     */
    private Search(Search search){
        searchIdentif = search.searchIdentif;
        sessionId     = search.sessionId;
        criteria      = search.criteria;
        searchDomain  = search.searchDomain;
        size          = search.size;
        sortCriteria  = search.sortCriteria;
    }
    
    private Search(Integer sessionId) {
        this.sessionId = sessionId; 
    }
    
    Search(Integer sessionId, String searchId){
        this.sessionId = sessionId;
        this.searchIdentif = searchId;
    }


    /**
     * Gets the Search for the current session.
     * If a Search already exists for the current session (asset domain) 
     * it will be returned.
     * Otherwise a new Search will be created and returned.
     */
    public static final Search getCurrentSearch(String searchType)  {

        Session sess = null;  
        Search search = null;
        if (searchType == null) {
            searchType = "Asset";
        }
        // Without a session, a detached search with sessionId -1 is returned and nothing is stored
        // in the session.
        try {
            sess = Session.getSession();
        } catch (SessionException ex) {
            search = new Search(Integer.valueOf(-1));
            search.setSearchDomain(searchType);
            return search;
        }
        // Searches are cached per domain under keys such as "SearchAsset".
        String key = SEARCH +  searchType;
        search = (Search) sess.getResource(key);
        if (search == null) {
            search = new Search(Integer.valueOf(-1));
            search.setSearchDomain(searchType);
        } else {
            // A cached search is reused, so its previous JDBC state is cleared before handing it
            // out.
            search.setResultSet(null);
            search.statement = null;
        }

        return search;
    }

    final String getSearchDomain()  {
        return this.searchDomain;
    }

    private String getTable()  {
        return searchDomain == null ? DBTable.getTable("Asset") : DBTable.getTable(searchDomain);
    }

    /**
     * Sets the family, e.g. "Asset", "SoftwarePart".  
     * @param family
     */
    public void setSearchDomain(String family)  {

        if (family != null) {
            searchDomain = family;
        } else {
            searchDomain = "Asset";
        }
    }

    /**
     * Gets the search identifier, the key to this Search.
     * @return the identifier.
     */
    public String getSearchId(){
        // The key combines domain and identifier, e.g. "Asset|abc".
        return getSearchDomain()+"|"+searchIdentif;
    }

    /**
     * Sets the search id, the key to this search.
     * The searchId parameter is a key in the database, 
     * loading an existing search can be achieved by the
     * use of this parameter.
     * @param searchId
     */
    public void setSearchId(String searchId){
        this.searchIdentif = searchId;
    }

    /**
     * Successive calls nest the criteria left to right, e.g. A then B then C gives ((A op B) op
     * C).
     */
    public void addCriteria(CriteriaOperation operation, Criteria criteria) {

        if (this.criteria == null) {
            this.criteria = criteria;
        } else {
            CriteriaExpression c = new CriteriaExpression(getCriteria(), operation, criteria);
            this.criteria = c;
        }
    }

    /**
     * Makes a query by using the current criteria given to this Search.
     * Returns an SQL code, in string form, that can be used in
     * a standard JDBC statement.
     * @return The given criteria in SQL form (as a String).
     */
    public String makeQuery(){
        return makeQuery(true);
    }

    /**
     * Makes a query by using the current criteria given to this Search.
     * Returns an SQL code, in string form, that can be used in
     * a standard JDBC statement.
     * @param distinct true if only distinct assets should be searched for
     * @return The given criteria in SQL form (as a String).
     */
    public String makeQuery(boolean distinct)  {
        String select;
        if ( distinct ) { // distinct
            select = "SELECT DISTINCT ASS.assetId AS FR_assetId, " +
                         "ASS.familyId AS ASS_family, " +
                         "ASS.machineType AS ASS_machineType, "+
                         " ACol.collectionId AS CF_COL_collectionId ";

        }else { //not distinct

            select = "SELECT ASS.assetId AS FR_assetId, " +
                         "ASS.familyId AS ASS_family, " +
                         "ASS.machineType AS ASS_machineType, "+
                         " ACol.collectionId AS CF_COL_collectionId ";
        }

        String table = getTable();
        String from  = " FROM " + table + " ASS, " +
                         " AssetCFCollection ACol ";

        if(extraFrom != null){
            from += extraFrom;
        }

        String where = " WHERE ACol.assetId = ASS.assetId ";

        String subQuery = null;

        // The permission related criterias if any
        Criteria permissionCriteria = null;
        // If this is not a service call then prepare the folder permissions.
        if(!isServiceCall()){
            permissionCriteria = RoleAccess.getCriterias();
        }
        if (permissionCriteria != null){

            // Combine all those with the old ones and create the sql query
            Criteria allCriterias = new CriteriaExpression(
                    permissionCriteria, CriteriaOperation.AND, getCriteria());

            subQuery = allCriterias.getSQLQuery(getSearchDomain());

        }else {
            Criteria allCriterias = getCriteria();
            if (allCriterias != null) {
                subQuery = allCriterias.getSQLQuery(getSearchDomain());
            }
        }

        Integer cfOrderBy = getSortCriteria();

        if (subQuery != null) {
            where = where + " AND (" + subQuery + ")";

        }

        if(ef != null){
            // The filter and extraSql are appended directly, so each must start with its own
            // conjunction such as " AND ".
            String filter = ef.getSQLQuery();
            where += filter;
        }

        if( extraSql !=null){

           where +=extraSql;
        }

        // sorting results
        String sqlCriteria;
        if (cfOrderBy == null) {
            String order = " ORDER BY ASS.assetId" + NavigationUtil.getSearchOption();
            sqlCriteria = select + from + where + order ;
        } else {
            //extract ascending or descending string
            String cfOrderByTemp = cfOrderBy.toString();
            Integer tmpInt = cfOrderBy;
            // A sort id containing 999987 encodes descending order; the last six digits are
            // stripped, so 12999987 becomes 12 and the search is switched to descending.
            if( cfOrderByTemp.contains("999987")){
                tmpInt = new Integer(cfOrderByTemp.substring(0, cfOrderByTemp.length()-6));
                setDesc(true);
            }

            String direction = "";
            if( sortDescending() )
                direction = "DESC";
            else
                direction = "ASC";
            sqlCriteria = NavigationUtil.getCriteriaOrderBy(tmpInt, select, from, where, direction);
        }
        
        logger.debug(sqlCriteria);

        return sqlCriteria;
    }

    /**
     * Runs a one-row query only to let Archive fill in the size, loading stored criteria first
     * when none are set.
     */
    @Override
    public int getSize() {
    	if(resultSet == null){
    		Archive archive=new Archive();
            if (getCriteria() == null) {
                try {
                    archive.loadInformation(this);
                } catch (SearchException e) {logger.error(" Error loading information " +e.toString());}
            }
            archive.getMatchingItems(this,1,1);
    	}
        return this.size;
    }

    @Override
    public int getSize(String filter) {
        return -1;
    }

    @Override
    public AssetSet getAssets(String filter, int first, int last) {
        return null;
    }

    @Override
    public AssetSet getAssetSet(String filter) {
        return null;
    }

    @Override
    public AssetSet getAssets() throws SearchException {
        return getAssets(1, Integer.MAX_VALUE);
    }

    @Override
    public AssetSet getAssets(int first, int last) throws SearchException {
        AssetSet result = null;
        Archive archive = new Archive();
        result = archive.getMatchingItems(this, first, last);
        return result;
    }

    @Override
    public String getIdentification() {
        return getSearchId();
    }
    
    @Override
    public void setIdentification(String id) throws SearchException{
       setSearchId(id);
    }
    
    /* (non-Javadoc)
     * @see se.c2.data.access.PersistentObject#save()
     * Insert search to the table
     */
    @Override
    public StatementBundle save(){
    	
    	StatementBundle stmt = new StatementBundle();
    	
        // -1 is stored as the criteria id when the search has no criteria.
        int crit = criteria == null ? -1 : getCriteria().getCriteriaId();

        String result = "INSERT INTO [Search] (criteriaId,searchId,sessionId,searchSource) VALUES("; 
        result += "?";
    	stmt.addValue(crit);
        result += ",?"; 
    	stmt.addValue(searchIdentif);
        result += ",?"; 
    	stmt.addValue(sessionId);
        result += ",?)"; 
    	stmt.addValue(getTable());
    	
        stmt.appendSql(result);
        return stmt;
    }
    
    /* (non-Javadoc)
     * @see se.c2.data.access.PersistentObject#retrieve()
     * retrieves searchId ,sessionId ,criteriaId,searchSource
     */
    @Override
    public StatementBundle retrieve(){
    	
    	StatementBundle stmt = new StatementBundle();
        String result = "SELECT searchId ,sessionId ,criteriaId,searchSource FROM [Search] WHERE sessionId=?";
    	stmt.addValue(sessionId);
    	stmt.appendSql(result);
        return stmt;
    }
    
    /* (non-Javadoc)
     * @see se.c2.data.access.PersistentObject#retrieve(java.util.HashMap)
     * Retrieves the SearchId,CriteriaId,SessionId , on the basis of Searchid(if exists) or , Session id and searchsource(if exists).
     */
    @Override
    @SuppressWarnings({"unchecked","rawtypes"})
    public StatementBundle retrieve(Map parameters){
    	
    	StatementBundle stmt = new StatementBundle();
        String result = null;
        Object s = parameters.get("searchId");
        //search id exist then retrieve only that 
        if (s != null){
            result = "SELECT searchId ,sessionId ,criteriaId,searchSource FROM [Search] WHERE searchId=?";
        	stmt.addValue(s);
        	stmt.appendSql(result);
            return stmt;
        }
        
        s = parameters.get("sessionId");
        //search id not exist then retrieve based on sessionId  and searchSource type
        
        if (s != null){
        	result = "SELECT searchId ,sessionId ,criteriaId,searchSource FROM [Search] WHERE sessionId=?";
        	stmt.addValue(s);
            s = parameters.get("searchSource");
            if (s != null ){
                 result += " AND searchSource = ?"; 
                 stmt.addValue(s);
             }
        }

    	stmt.appendSql(result);
        return stmt;
    }

    /* (non-Javadoc)
     * @see se.c2.data.access.PersistentObject#delete
     */
    @Override
    @SuppressWarnings({"unchecked","rawtypes"})
    public StatementBundle delete(Map parameters){
    	
    	StatementBundle stmt = new StatementBundle();
        String result = null;
    	if(parameters != null){
    		Object sid = parameters.get("SessionId");
    		if(sid != null){
    			Integer sessionid = (Integer)sid;
    			result = " DELETE FROM Search WHERE sessionId=?";
    			stmt.addValue(sessionid);
    		}
            Object searchDomain = parameters.get("searchSource");
            // searchSource is only meaningful together with SessionId; without it the SQL begins
            // with "null".
            if (searchDomain != null){
                result += " AND searchSource = ? ";
                stmt.addValue(searchDomain);
            }
    	}
    	stmt.appendSql(result);
    	return stmt;
    }


    /* (non-Javadoc)
     * @see se.c2.data.access.PersistentObject#setRowSet(se.c2.data.access.RowSet)
     */
    @Override
    public void setRowSet(RowSet rowset) {
        if (rowset != null && !rowset.isEmpty()) {

        	Object dbcriteriaid = rowset.getElement("criteriaId");
            Object dbsearchid   = rowset.getElement("searchId");
        	Object dbsessionid  = rowset.getElement("sessionId");
            rowset.getElement("type");
            Object dbsource     = rowset.getElement("searchSource");

            if (dbsearchid != null) {
                this.searchIdentif = (String)dbsearchid;
            }

            if (dbsessionid != null) {
                this.sessionId = (Integer) dbsessionid;
            }

            if (dbcriteriaid != null) {
               this.criteria = Criteria.getCriteria(((Number)dbcriteriaid).intValue());
            }

            if (dbsource != null) {
               setSearchDomain((String)dbsource);
            }
        }
    }

    /**
     * <code>setCriteria</code> method.
     *
     * @param <code>criteria</code> Criteria.
     */
    public void setCriteria(Criteria criteria) {
        this.criteria = criteria;
    }

    /**
     * <code>getCriteria</code> method.
     *
     * @return a <code>Criteria</code>.
     */
    public Criteria getCriteria(){
        return this.criteria;
    }
    
    /**
     * Builds a comma-terminated key list, e.g. {4,7} gives "4,7,".
     */
    public void setNoAccessList(Map<Integer, Integer> mapList){
    	StringBuilder builder = new StringBuilder();
		for (Integer integer : mapList.keySet()) 
			builder.append(String.valueOf(integer)).append(",");	
		this.noAccessList = builder.toString();
    }
    
    /**
     * Returns a non-empty clause once any list has been set, and an empty string otherwise.
     */
    public String getNoAccessList(){
    	if (noAccessList!=null) {
    		if (noAccessList.isEmpty())
    			return " 1=1 ";
    		return " AN.nodeId NOT IN (" + noAccessList.substring(0, noAccessList.length() - 1) + ") ";
    	}
    	return "";
    }
    
    @Override
    public int getSize2() {
    	if(resultSet == null){
    		Archive archive=new Archive();
            if (getCriteria() == null) {
                try {
                    archive.loadInformation(this);
                } catch (SearchException e) {logger.error(" Error loading information " +e.toString());}
            }
            archive.getMatchingItems2(this,1,1);
    	}
        return this.size;
    }
    
    /**
     * Variant of makeQuery that always selects distinct rows and leaves out permission criteria,
     * extra filters and extraSql.
     */
    public String makeQueryNoSub(){
        String select = "SELECT DISTINCT ASS.assetId AS FR_assetId, " +
                         " ASS.familyId AS ASS_family, " +
                         "ASS.machineType AS ASS_machineType, "+
                         "ACol.collectionId AS CF_COL_collectionId ";

        String table = getTable();
        String from  = " FROM " + table + " ASS, " +
                         " AssetCFCollection ACol ";
        String where = " WHERE ACol.assetId = ASS.assetId ";
        String subQuery = null;

        Criteria allCriterias = getCriteria();
        if (allCriterias != null) {
            subQuery = allCriterias.getSQLQuery(getSearchDomain());
        }

        Integer cfOrderBy = getSortCriteria();
        if (subQuery != null)
            where = where + " AND (" + subQuery + ")";
        
        // sorting results
        String sqlCriteria;
        String order ="";
        if (cfOrderBy == null) {
            order =  " ORDER BY ASS.assetId" + NavigationUtil.getSearchOption();
            sqlCriteria = select + from + where + order ;
        } else {
            // Passes the sort id unchanged; the 999987 descending suffix is not decoded here.
            sqlCriteria = NavigationUtil.getCriteriaOrderBy2(cfOrderBy, select, from, where, getExcludeAssetsMissingSortCriteria());
        }
        logger.debug("------->   Search query2: " );
        logger.debug(sqlCriteria);
        logger.debug("--------------------------");
        return sqlCriteria;
    }
    
    public AssetSet getAssets2() throws SearchException {
        return getAssets2(1, Integer.MAX_VALUE);
    }

    public AssetSet getAssets2(int first, int last) throws SearchException {
        AssetSet result = null;
        Archive archive = new Archive();
        result = archive.getMatchingItems2(this, first, last);
        return result;
    }

	@Override
	public StatementBundle save(Map parameters) {
		// Not implemented
		return null;
	}

	@Override
	public StatementBundle delete() {
		// Not implemented
		return null;
	}

	@Override
	public StatementBundle update() {
		// Not implemented
		return null;
	}

	@Override
	public StatementBundle update(Map parameters) {
		// Not implemented
		return null;
	}
}
