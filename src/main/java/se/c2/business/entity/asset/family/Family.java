package se.c2.business.entity.asset.family;

import com.google.common.base.Strings;

import java.io.IOException;
import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.c2.AirportContext;
import se.c2.business.customfield.CustomFieldCollection;
import se.c2.business.entity.asset.CFCollections;
import se.c2.business.entity.fileformats.FileFormatType;
import se.c2.business.util.IdentifierRegistry;
import se.c2.data.access.Criteria;
import se.c2.data.access.PersistentObject;
import se.c2.data.access.RowSet;
import se.c2.data.access.SQLCriteria;
import se.c2.data.access.StatementBundle;
import se.c2.util.cache.Cache;
import se.c2.util.cache.CacheFactory;
import se.c2.util.cache.Cacheable;
import se.c2.util.resources.RM;

public class Family implements PersistentObject, Serializable, Cacheable {

  private static Logger logger = LoggerFactory.getLogger(Family.class);

  public static final String FORMAT_OF_EACH_FAMILY_PROPERTIES = "FormatsOfEachFamily";


  public static final String ALGORITHMS_FAMILY = "DefaultOrdersAlgorithm";
  public static final String FAMILY_TABLE = "Family";
  public static final String FAMILY_ID = "familyId";
  public static final String FAMILY_NAME = "name";
  public static final String ALL_CUSTOMFIELDS = "ALL_CUSTOMFIELDS";

  private static final String SEARCH_BY_COLLECTIONS = "SearchByCollections";
  public static final String FAMILY_RESOURCE_NAME = "Family";
  public static final String FORMATS_FAMILY_RESOURCE_NAME = "Formats";

  /**
   * List of Family elements
   */
  private transient List<Family> collection;

  private static Cache<String, Family> getFamiliesCache() {
    return CacheFactory.getCache(FAMILY_RESOURCE_NAME);
  }

  private static Cache<String, CacheableArrayList<Format>> getFormatsFamilyCache() {
    return CacheFactory.getCache(FORMATS_FAMILY_RESOURCE_NAME);
  }

  @Override
  public Cacheable copyInstance() {
      // The cache shares this instance instead of copying it.
      return this;
  }


  private boolean loaded = false;
  private String name = null;
  private int id;

  public Family() {
  }

  public Family(int id){
    this.id = id;
  }

/**
 * Gets the Family object by supplying the familyId of the Family. The familyId is the PK in the FAmily table. 
 * @param id : familyId of the Family needed.
 * @return Family object having familyId as same as the supplied argument.  
 */
public static Family getFamily(int id){
    String key = String.valueOf(id);
    Cache<String, Family> familyCache = getFamiliesCache();
    // A hit returns the shared cached instance; callers that change it change the cache entry.
    if(familyCache.containsKey(key)) {
      return familyCache.get(key);
    }
    Family family = new Family(id);
    try {
        // The broker fills family.collection through setRowSet only when a row matches; with
        // none there is nothing to cache, and the family is returned with its id and no name.
        AirportContext.context().getBroker().retrieveObject(family, null);
    } catch (SQLException sqlexception) {
        sqlexception.printStackTrace();
        return null;
    }
    if (family.collection == null) {
      return family;
    }
    // The cached object is the loaded row, not the probe created above, so it carries the name and
    // the loaded flag.
    familyCache.put(key, family.collection.get(0));
    return family.collection.get(0);
  }

  /**
   * Returns a Family object from the family cache,or create a family Object,
   * insert it to the cache and return the newly created Family object.
   * @param name : name of the Family object to be retrieved or created. 
   * @return Family object, either from the the family cache,
   *         or the newly created object.
   */
  public static Family createInstance(String name) {
    Cache< String, Family> cache = getFamiliesCache();
    Family family = new Family();
    // Each call takes a fresh identifier, so the same name never maps to an existing family; the
    // cache check only guards against a reused id.
    Integer id = IdentifierRegistry.getNextIdentificator("familyIdRoot");
    family.id = id.intValue();
    family.name = name;
    String key = String.valueOf(id.intValue());
    Family cachedFamily = cache.get(key);
    if(cachedFamily == null){
      cache.put(key, family);
    }
    // The new family is returned even when another instance was already cached under the same key.
    return family;
  }

  /**
   * Gets all of the Family objects in the Family table whose name matches the supplied value.
   * @param name : name of the Family needed.
   * @return List of Family objects having the supplied name.  
   */
  public static List<Family> getFamily(String name){

    Family family = new Family();
    Map<String, Object> params = new HashMap<String, Object>();
    params.put(FAMILY_NAME,name);
    try{
        // Returns null on a database error, but an empty list when no family has that name.
        AirportContext.context().getBroker().retrieveObject(family, params);
    }catch(SQLException sqlexception) {
        sqlexception.printStackTrace();
        return null;
    }
    return family.collection;
  }

  /**
 * Gets the file format types configured for the supplied family.
 * @param family : name of the family.
 * @return List of file format types
 */
public static List<FileFormatType> getFileFormatInstances(String family) {
    List<FileFormatType> result = new ArrayList<FileFormatType>();
    // Each entry maps a format key to the class name used to build its FileFormatType.
    Map<String,String> formatFamilies = FamilyUtil.getFamilyFormatClasses(family);
    for (Map.Entry<String, String> entry : formatFamilies.entrySet()) {
        String formatID = RM.getString(FORMAT_OF_EACH_FAMILY_PROPERTIES, entry.getKey());
        String formatTypeClass = entry.getValue();
        try {
            FileFormatType fileFormatType =
                    FileFormatType.getInstance(formatTypeClass);
            fileFormatType.setFormat(formatID);
            result.add(fileFormatType);
        } catch (RuntimeException e) {
            logger.error("Unable to load FileFormatType for family: " + family, e);
        }
    }
    return result;
}

public static FileFormatType getFileFormatInstance(String family, String algorithmClass,
        Map<String,String> parameters, String format)
                throws ReflectiveOperationException, IOException {
    if (Strings.isNullOrEmpty(algorithmClass)) {
        algorithmClass = FamilyUtil.getAlgorithm(format, family);
        // The fallback runs only if getAlgorithm returns an empty string; as written it always
        // builds a non-empty class name.
        if (algorithmClass.isEmpty()) {
            algorithmClass = "OrderUnalteredFormat";
        }
    }

    FileFormatType fileFormatType = FileFormatType.getInstance(algorithmClass);
    fileFormatType.setParameters(parameters);
    return fileFormatType;
}

  /**
   * Groups format keys shaped "prefix.family.format" by family; keys without a second dot are
   * ignored here. For "FAMILY.MOVIE.MPEG" the family is "MOVIE" and the format name is "MPEG".
   */
  private static void loadFormatsFamily() {
    Cache<String, CacheableArrayList<Format>> cache = getFormatsFamilyCache();

    List<String> keys =RM.getKeys(FORMAT_OF_EACH_FAMILY_PROPERTIES);
    if (keys != null) {
      // This list is only a holder for the existing cached list, which is extended in place.
      CacheableArrayList<Format> allFormats = new CacheableArrayList<Format>();
      for (String key : keys) {
        if (key.indexOf('.') != -1) {
          String resto = key.substring(key.indexOf('.') + 1);
          // Existe un segundo punto
          if (resto.indexOf('.') != -1) {
            String familyName = resto.substring(0, resto.indexOf('.'));
            String formatName = resto.substring(resto.indexOf('.') + 1);
            // Null when no format carries this name, and the null is still added to the list.
            Format formatItem = Format.getFormatByName(formatName);
            if (cache.containsKey(familyName)) {
              allFormats = cache.get(familyName);
              allFormats.add(formatItem);
            }else {
              CacheableArrayList<Format> formatsNew = new CacheableArrayList<Format>();
              formatsNew.add(formatItem);
              cache.put(familyName, formatsNew);
            }
          }
        }
      }
    }
  }

  /**
   * Tells if a format is available in the system for a given Family.
   * 
   * @param format
   *            format being checked
   * @param family
   *            family for which it is being checked
   * @return <code>true<code> if <code>format</code> is available for
   *         <code>family</code>. <code>false<code> otherwise.
   */
  public static boolean haveFileFormat(String family, Format format) {
    Cache<String, CacheableArrayList<Format>> cache = getFormatsFamilyCache();

    boolean find = false;
    // The lock keeps concurrent callers from loading the same entries twice; the lookup that
    // follows runs unlocked.
    synchronized (cache) {
      if (cache.isEmpty()) {
        loadFormatsFamily();
      }
    }
    List<Format> allFormats = cache.get(family);
    if (allFormats == null) {
      // An unknown family forces a full reload, so each miss costs a cache rebuild and may still
      // leave the result null.
      CacheFactory.clearCache(FORMATS_FAMILY_RESOURCE_NAME);
      cache = getFormatsFamilyCache();
      loadFormatsFamily();
      allFormats = cache.get(family);
    }

    //For movies we have a special case, we have to get the formats from properties file
    if (family.equals("MOVIE")) {
      String movieFamilyFormats =
          RM.getString(FORMAT_OF_EACH_FAMILY_PROPERTIES, "FAMILY.MOVIE.FORMATS");
      if (!Strings.isNullOrEmpty(movieFamilyFormats)) {
        String[] formats = movieFamilyFormats.split(",");
        // The movie formats are added to a copy, so the cached list stays as it was loaded.
        allFormats = allFormats == null ? new ArrayList<Format>() : new ArrayList<Format>(allFormats);
        for (String movieFormat : formats) {
          allFormats.add(Format.getInstance(movieFormat));
        }
      }
    }

    if (allFormats != null) {
      // Null entries are skipped; the search stops at the first format whose code matches.
      for (int i = 0; i < allFormats.size() && !find; i++) {
        Format formatLoad = allFormats.get(i);
        if (formatLoad != null) {
          find = formatLoad.equals(format);
        }
      }
    }
    return find;
  }

  /**
   * Returns the default icon for a given family.
   * 
   * @param family
   *            family we want to get the default icon for
   * @return the icon identifier for the <code>family</code>.
   */
  public static String getDefaultIcon(String family) {
    return RM.getString("FileFormatsIcons", family);
  }

  public String getName() {
    // The first call may load the name through getFamily, which hits the cache or the database.
    fetch();
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  /**
   * Gets the CustomFielCollections having the same family as this Family, supplied as a
   * parameter.
   * @param type type of collection wanted
   * @param withCF if T, directly load CustomField for each CustomFieldCollection
   * @return List of CustomFieldCollection objects related with this family.
   */
  
  public List<CustomFieldCollection> getCustomFieldCollections(String type, boolean withCF){
    CFCollections fcfc = new CFCollections();
    try {
      Map<String, Object> ht = new HashMap<String, Object>();
      if(!withCF){
        // The marker value asks the broker to fetch collections without their custom fields.
        ht.put("WITHOUT_CF_LOADED", "WITHOUT_CF_LOADED");
      }
      if(type != null){
        ht.put("type", type);
      }
      ht.put("familyId", id);
      AirportContext.context().getBroker().retrieveObject(fcfc, ht);
      
    } catch (SQLException sqlexception) {
      sqlexception.printStackTrace();
    }
    return fcfc.getCollections();
  }

  public CustomFieldCollection getCustomFieldCollection(String type, boolean withCF) {
    List<CustomFieldCollection> result = getCustomFieldCollections(type, withCF);
    if (!result.isEmpty()) {
      return result.get(0);
    } else {
      return null;
    }
  }

 /** {@inheritDoc}
  */
  public StatementBundle save() {
    StatementBundle stmt = new StatementBundle();
    // The name column is included only when set, so the placeholders stay in step with the values
    // added below.
    String result = "INSERT INTO [" + FAMILY_TABLE + "] (";
    result += FAMILY_ID;
    String values = ") VALUES (?";
    if (name != null) {
      result += "," + FAMILY_NAME;
      values += ",?";
    }
    result += values + ")";
    stmt.appendSql(result);
    stmt.addValue(id);
    if (name != null) {
      stmt.addValue(name);
    }
    return stmt;
  }

 /** {@inheritDoc}
  */
  public StatementBundle retrieve(){
    StatementBundle stmt = new StatementBundle();
    stmt.appendSql("SELECT P."+FAMILY_ID+", P." + FAMILY_NAME);
    stmt.appendSql(" FROM " + FAMILY_TABLE + " P ");
    stmt.appendSql(" WHERE P."+FAMILY_ID+"=?");
    stmt.addValue(id);
    return stmt;
  }

 /** {@inheritDoc}
  */
  public StatementBundle delete(){
    StatementBundle stmt = new StatementBundle();
    stmt.appendSql("DELETE "+FAMILY_TABLE+" WHERE "+FAMILY_ID+" = ?;");
    stmt.addValue(id);
    return stmt;
  }

 /** {@inheritDoc}
  */
  public StatementBundle update() {
    // Only the name can be updated; with a null name the SQL holds "SET" and no assignments.
    boolean flag = false;
    StatementBundle stmt = new StatementBundle();
    stmt.appendSql("UPDATE [" + FAMILY_TABLE + "] SET ");
    if (name != null) {
      if (flag) {
        stmt.appendSql("," + FAMILY_NAME + "=? ");
        stmt.addValue(name);
      } else {
        stmt.appendSql(FAMILY_NAME + "=? ");
        stmt.addValue(name);
        flag = true;
      }
    }
    stmt.appendSql(" WHERE " + FAMILY_ID + "= ?");
    stmt.addValue(id);
    return stmt;
  }

 /** {@inheritDoc}
  */
  @SuppressWarnings("rawtypes")
  public StatementBundle retrieve(Map parameters) {
    String result = "";
    String select = "";
    String from = "";
    String where = "";
    StatementBundle stmt = new StatementBundle();

    // A name search takes precedence over the id branch when both keys are present.
    if (parameters.containsKey(FAMILY_NAME)) {
      String name = (String) parameters.get(FAMILY_NAME);
      select = "SELECT " + FAMILY_ID + ", " + FAMILY_NAME;
      from = " FROM " + FAMILY_TABLE;
      where = " WHERE " + FAMILY_NAME + " = ?";
      stmt.addValue(name);
    } else if(parameters.containsKey(FAMILY_ID)){
      Object param = parameters.get(FAMILY_ID);
      // The id branch runs only when the value is the literal string "familyId"; it leaves the
      // WHERE open for the criteria clause below.
      if (param instanceof String && param.equals(FAMILY_ID)) {
        select = "SELECT DISTINCT " + FAMILY_TABLE + "." + FAMILY_ID;
        from = " FROM " + FAMILY_TABLE;
        where = where + " WHERE ";
      }
    }

    if (parameters.containsKey("NewCriteria")) {
      Criteria criteria = (Criteria) parameters.get("NewCriteria");
      SQLCriteria sql = (SQLCriteria) criteria.getSpecificLanguage("SQL");
      // The criteria tables are joined to whatever FROM was built above, which is empty if neither
      // branch matched.
      from = from + "," + sql.from();
      where = where + sql.where();
    }

    stmt.appendSql(select + from + where);
    
    // This search discards everything built above and starts a new statement with new values.
    if (parameters.containsKey(SEARCH_BY_COLLECTIONS)) {
      stmt = new StatementBundle();
      List ids = (List) parameters.get(SEARCH_BY_COLLECTIONS);
      stmt.appendSql("select familyId");
      stmt.appendSql(" FROM FamilyCFCollection F");
      String groupby = " group by familyId";
      StringBuffer sb = new StringBuffer();
      sb.append(" exists (select familyId from familycfCollection fc1 where "
        + "fc1.familyId = f.familyID and fc1.collectionId =?)");
      // The list must hold at least one id, otherwise get(0) throws.
      stmt.addValue(ids.get(0));
      for (int i = 1; i < ids.size(); i++) {
        sb.append(" AND exists (select familyId from familycfCollection fc1 where "
          + "fc1.familyId = f.familyID and fc1.collectionId =?)");
        stmt.addValue(ids.get(i));
      }
      // The last value is the number of ids; values follow the order of the placeholders: one per
      // exists clause, then the count.
      String having = " having count(familyId)=?";
      stmt.addValue(ids.size());
      where = " WHERE " + sb.toString() + groupby + having;
      stmt.appendSql(where);
    }

    return stmt;
  }

 /** {@inheritDoc}
  */
  public StatementBundle save(Map parameters){
    return null;
  }

 /** {@inheritDoc}
  */
  public StatementBundle delete(Map parameters){
    return null;
  }

 /** {@inheritDoc}
  */
  public StatementBundle update(Map parameters){
    return null;
  }

  /** {@inheritDoc}
   */
  public void setRowSet(RowSet rowset) {
    if(rowset != null) {
    collection = new ArrayList<Family>();
    Family family;
    while(rowset.hasNext()) {
        family = new Family();
        // The id column may arrive as any numeric type, so it is read as Number.
        family.id = ((Number)rowset.getElement(FAMILY_ID)).intValue();
        family.name = (String)rowset.getElement(FAMILY_NAME);
        if(family.name != null){
          // Rows read without a name stay unloaded, so getName will fetch them later.
          family.loaded=true;
        }
        collection.add(family);
        rowset.next();
    }
    }
  }

  /**
   * Gets FamilyName, loading it if it isn't loaded
   */
  private void fetch() {
    // The loaded flag stops repeated lookups, even when the loaded name is null.
    if(!loaded) {
      Family family = Family.getFamily(this.id);
      this.name = family.name;
      this.loaded = true;
    }
  }

  public List<Family> getCollection(){
    return collection;
  }

}
