/*
 * Reads and writes custom field collections linked to asset families. save(Map) and the static add
 * insert one family-to-collection link. retrieve(Map) builds a parameterised query over
 * CustomFieldCollection, optionally joined with the family link table, the Index table and an
 * extra criteria. setRowSet turns the rows of that query into CustomFieldCollection objects held
 * in one list, and the methods without parameters, plus delete and update, return null.
 */
package se.c2.business.entity.asset;

import com.google.common.collect.ImmutableMap;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import se.c2.AirportContext;
import se.c2.business.customfield.CustomField;
import se.c2.business.customfield.CustomFieldCollection;
import se.c2.business.util.BusinessConstants;
import se.c2.data.access.Criteria;
import se.c2.data.access.PersistentCollection;
import se.c2.data.access.RowSet;
import se.c2.data.access.SQLCriteria;
import se.c2.data.access.StatementBundle;
import se.c2.util.resources.RM;

/**
 * This class is to work with the FamilyCFCollection table. The method enables to store
 * for a specific familyId the Index Customfield Collections
 *
 *
 */
public class CFCollections implements PersistentCollection<CustomFieldCollection>
{
  public static final String FAMILY_CFCOLLECTION_TABLE = "FamilyCFCollection";

  //add here all the attributes that need to be in the map.
  public static final String WITHOUT_CF_LOADED = "WITHOUT_CF_LOADED";

  /**
   * A map key, not SQL: its value is appended verbatim after ORDER BY in retrieve and replaces the
   * default sort.
   */
  public static final String SORTED_CRITERIA = "ORDER BY";
  /**
   * Filled by setRowSet with one entry per run of equal collectionId; getCollections,
   * getListResult and iterator all expose this same list.
   */
  private final List<CustomFieldCollection> cfcCollection = new ArrayList<CustomFieldCollection>();

  /**
   * Returns false, after printing the stack trace, only when saveObject throws SQLException; the
   * map keys are the ones save(Map) reads.
   */
  public static boolean add(Integer familyId, Integer cfcollId)
  {

    try
    {

      CFCollections cf = new CFCollections();
      AirportContext.context().getBroker().saveObject(cf, ImmutableMap.of("familyId" , familyId,"collectionId",cfcollId));

    }
    catch (SQLException sqlexception)
    {
      sqlexception.printStackTrace();
      return false;
    }

    return true;
  }

  public List<CustomFieldCollection> getCollections()
  {
    return cfcCollection;
  }

  public StatementBundle save(Map parameters)
  {
    StatementBundle stmt = new StatementBundle();
    Integer familyId = (Integer) parameters.get("familyId");
    Integer collectionId = (Integer) parameters.get("collectionId");

    // No column list is given, so the values bind by the table's column order: familyId first,
    // then collectionId.
    stmt.appendSql("INSERT INTO " + FAMILY_CFCOLLECTION_TABLE + " VALUES "+"(?,?)" );

    stmt.addValue(familyId);
    stmt.addValue(collectionId);

    return stmt;
  }


  /**
   * Restrictions for the Map object parameter.
   * "collectionId" List of Integer
   * "type" String
   * "name" String
   * "familyId" Integer
   * "WITHOUT_CF_LOADED" any value, skips loading the custom fields
   * "ORDER BY" the ORDER BY clause
   * "NewCriteria" se.c2.data.access.Criteria
   */
  public StatementBundle retrieve(Map parameters)
  {


    String where = "";
    String from = "";
    String select = "";
    String tables = "";
    String criteria = "";
    StatementBundle stmt = new StatementBundle();

    //General Custom Field info to where
    stmt.appendSql("SELECT DISTINCT CFC.collectionId,CFC.name,CFC.customFieldId,CFC.priority,CFC.type AS CFCtype,CFC.language AS CFCLanguage");

    // Without WITHOUT_CF_LOADED, the Index table is joined, giving one row per custom field; with
    // it, only collection columns return and no second language value is bound.
    if (!parameters.containsKey(WITHOUT_CF_LOADED))
    {
      select += ", I.indexId, I.label, I.type, I.language, I.domainName, I.mandatory";

      from += ", [Index] I ";
    }

    stmt.appendSql(select);


    if (parameters.containsKey("familyId"))
    {
      tables = "FamilyCFCollection" + " FC" + ", ";
    }

    stmt.appendSql(new StringBuilder(" FROM ").append(tables).append("CustomFieldCollection").append(" CFC").toString());


    if (parameters.containsKey("NewCriteria"))
    {
      Criteria cr = (Criteria) parameters.get("NewCriteria");
      SQLCriteria sql = (SQLCriteria) cr.getSpecificLanguage("SQL");

      // The from string is appended after CustomFieldCollection CFC, so each added part must start
      // with a comma.
      from += "," + sql.from();
    }

    stmt.appendSql(from);


    // Values are added in the same order as their placeholders: CFC language, familyId, each
    // collectionId, type, name, then the Index language. For example, {familyId=3,
    // collectionId=[5,7]} binds lang, 3, 5, 7, lang.
    stmt.appendSql(" WHERE  "+"CFC.language = ?");
    stmt.addValue(RM.getLocale().getLanguage());

    if (parameters.containsKey("familyId"))
    {
      criteria = " AND " + "FC.familyId = ?" + " AND " + "FC.collectionId" + " = " + "CFC.collectionId";
      stmt.addValue(parameters.get("familyId"));
    }

    if (parameters.containsKey("collectionId"))
    {
      // The first id is read unconditionally, so the list must hold at least one; [5,7] yields AND
      // (CFC.collectionId = ? OR CFC.collectionId = ?).
      List<Integer> v = (List<Integer>) parameters.get("collectionId");
      Integer collectionId = v.get(0);
      criteria += " AND " + "(" + "CFC.collectionId" + " = ?";
      stmt.addValue(collectionId);

      for (int i = 1; i < v.size(); i++)
      {
        collectionId = v.get(i);
        criteria += " OR " + "CFC.collectionId" + " = ?";
        stmt.addValue(collectionId);
      }
      criteria += ")";
    }

    if (parameters.containsKey("type"))
    {
      criteria += " AND " + "CFC.type" + " = ?";
      stmt.addValue(parameters.get("type"));
    }

    if (parameters.containsKey("name"))
    {
      criteria += " AND "  + "CFC.name" + " = ?";
      stmt.addValue(parameters.get("name"));
    }


    stmt.appendSql(criteria);


    if (!parameters.containsKey(WITHOUT_CF_LOADED))
    {
      where += " AND "  + "CFC.customFieldId" + " =" + "I.indexId"+" AND "+"I.language = ? ";
      stmt.addValue(RM.getLocale().getLanguage());
    }


    if (parameters.containsKey("NewCriteria"))
    {
      // The criteria's where part is appended as it stands and binds no values in this method.
      Criteria cr = (Criteria) parameters.get("NewCriteria");
      SQLCriteria sql = (SQLCriteria) cr.getSpecificLanguage("SQL");

      where += " AND " + sql.where();
    }

    stmt.appendSql(where);


    Object orderBy = parameters.get(CFCollections.SORTED_CRITERIA);

    if (orderBy != null) //If there is a "special" request for ORDER BY (anything other than default)
    {


      stmt.appendSql(" ORDER BY " + orderBy);

    }
    else
    {

      // The default sort keeps rows of one collection adjacent and in priority order, which the
      // grouping in setRowSet depends on.
      stmt.appendSql("" +
                     " ORDER BY CFC.collectionId,CFC.priority");

    }


    return stmt;


  }

  public void setRowSet(RowSet rowset)
  {
    // Clearing first makes each call replace earlier results instead of appending to them.
    cfcCollection.clear();

    CustomFieldCollection cfc = null;

    // Holds the previous row's collectionId, so rows with ids 5, 5, 7 give two collections, the
    // first receiving two custom fields.
    int flag = -1;
    while(rowset.hasNext())
    {
      Integer collId = (Integer)rowset.getElement("collectionId");
      // The Integer is unboxed, so ids compare by value; equal ids separated by other ids become
      // separate collection objects.
      if (collId != flag)
      {

        cfc = createCustomFieldCollection(collId, rowset);

        flag = collId;
      }

      Integer dbIndexId = (Integer) rowset.getElement("indexId");
      String dbName = (String) rowset.getElement("label");
      String dbIndexType = (String) rowset.getElement("type");
      String dbLanguage = (String) rowset.getElement("language");
      String dbDomainName = (String) rowset.getElement("domainName");
      Integer dbMandatory = (Integer) rowset.getElement("mandatory");
      Integer priority = (Integer) rowset.getElement("priority");

      // Rows for which the rowset lacks indexId, label or type add no field, so their collection
      // stays empty.
      if (rowset.hasElement("indexId") && rowset.hasElement("label") && rowset.hasElement("type"))
      {
        CustomField customField = CustomField.getInstance(dbIndexId);
        customField.setName(dbName);
        customField.setType(dbIndexType);
        customField.setLanguage(dbLanguage);
        customField.setDomainName(dbDomainName);


        if (rowset.hasElement("priority"))
          customField.setPriority(priority);

        if (rowset.hasElement("mandatory"))
        {
          customField.setMandatory(dbMandatory.equals(BusinessConstants.MANDATORY));
        }
        if (cfc!=null)
        {
          cfc.addCustomField(customField);
        }
      }
      // Advances to the next row only after the current row has been fully read.
      rowset.next();
    }

  }

  private CustomFieldCollection createCustomFieldCollection(Integer collId, RowSet rowset)
  {
    // Reads the aliases CFCtype and CFCLanguage, which keep these columns apart from the Index
    // table's type and language.
    String CFCType = (String) rowset.getElement("CFCtype");
    String name = (String) rowset.getElement("name");
    String cfcLanguage = (String) rowset.getElement("CFCLanguage");


    CustomFieldCollection cfc = new CustomFieldCollection();
    cfc.setCollectionId(collId);
    cfc.setName(name);
    cfc.setType(CFCType);
    cfc.setLanguage(cfcLanguage);

    // Adding the collection here is what puts it in the result list; the caller keeps the returned
    // object to attach fields.
    cfcCollection.add(cfc);

    return cfc;
  }

  public StatementBundle save()
  {
    return null;
  }

  public StatementBundle retrieve()
  {
    return null;
  }

  public StatementBundle delete()
  {
    return null;
  }

  public StatementBundle delete(Map parameters)
  {
    return null;
  }

  public StatementBundle update()
  {
    return null;
  }

  public StatementBundle update(Map parameters)
  {
    return null;
  }

  /**
   * Returns the same list as getCollections, not a copy.
   */
  public List<CustomFieldCollection> getListResult()
  {
    return cfcCollection;
  }

  public Iterator<CustomFieldCollection> iterator()
  {
    return getListResult().iterator();
  }

}
