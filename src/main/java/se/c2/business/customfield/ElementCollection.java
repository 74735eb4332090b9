/*
 * Holds the domain elements (code, label, language, priority) of one custom field, builds the SQL
 * for the IndexDomain table, and keeps one shared cache entry per field and language. Elements
 * enter through setRowSet when query rows are handed in, or through setValue, setValues and
 * addValue. They leave through the save and update bundles, which saveObject and updateObject run
 * with a PersistenceBroker. The cache key is "<fieldId>_<language>", using the current locale's
 * language, and the writing methods lock that key around their database work. addValue keeps
 * element codes unique within the list by replacing any earlier element with the same code.
 */
package se.c2.business.customfield;

import com.google.common.base.Strings;
import com.google.common.collect.Lists;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import se.c2.AirportContext;
import se.c2.data.access.PersistentCollection;
import se.c2.data.access.RowSet;
import se.c2.data.access.StatementBundle;
import se.c2.data.implementation.PersistenceBroker;
import se.c2.exceptions.cache.CacheException;
import se.c2.util.cache.Cache;
import se.c2.util.cache.CacheFactory;
import se.c2.util.cache.Cacheable;
import se.c2.util.resources.RM;

/**
 * Domain Elements are used by Customfields. Each element represents 
 * a value.
 */

public class ElementCollection implements PersistentCollection<DomainElement>, DomainValues, Cacheable, Iterable<DomainElement>{

    /**
     * Id of the owning custom field. It is bound as indexId in every statement and forms the first
     * part of the cache key.
     */
    private Integer customFieldId;
    /**
     * Live element list. getValues, getElements and iterator hand out this same list, and
     * loadValues may swap it for the list of a freshly loaded collection.
     */
    private List<DomainElement> values = new ArrayList<DomainElement>();

    /**
     * Name of the cache that CacheFactory is asked for. Entries in it map "<fieldId>_<language>"
     * to whole collections.
     */
    private static String ELEMENT_CACHE = "ElementCollection";
    /**
     * Key in the retrieve(Map) parameters whose value is itself a map of filter options.
     */
    public static String RETRIEVE_CRITERIA = "Criteria";
    /**
     * Key inside the criteria map whose value is used as the ORDER BY list, if isOrderByList
     * accepts it.
     */
    public static String ORDER_BY = "Order";
    /**
     * Column name used for the element's sort position, both in SQL text and when reading rowset
     * columns.
     */
    public static String PRIORITY_FIELD = "Priority";

    /**
     * Constructor. Creates an empty DomainElements using the constructor
     */
    public ElementCollection() {
    }

    public ElementCollection(Integer id){
        customFieldId = id;
    }

    /** 
     * Loads the elements of the given custom field and puts them in the cache.
     **/
    private static ElementCollection getInstance(Integer customFieldId, String language) {
        // Passing null codes loads every element of the field. The result is cached under the
        // current locale's language (via getKey()), not under the language argument.
        ElementCollection ec = AirportContext.context().getCustomFieldManager().loadElementsByCode(customFieldId,null, language);

        try {
            ec.updateCache();
            return ec;
        }
        catch (CacheException ex) {            
            ex.printStackTrace();
            throw ex;
        }
    }

    /** 
     * Loads the elements of the given custom field with the given codes.
     **/
    private static ElementCollection getInstance(Integer customFieldId, List<String> codes, String language) {
        // Loads a subset of elements by code. This lookup is neither read from nor written to the
        // cache.
        return AirportContext.context().getCustomFieldManager().loadElementsByCode(customFieldId,codes, language);
    }

    /**
     * Puts this element in the cache. The Cache is synchronized.
     *
     */
    private void updateCache() {
        try {
            // Locking the key keeps this put from interleaving with saveObject, updateObject or
            // deleteObjectByCode on the same field and language.
            getElementCache().lock(getKey());
            getElementCache().put(getKey(),this);
            getElementCache().unlock(getKey());
        }
        catch (CacheException ex) {          
            ex.printStackTrace();
            throw ex;
        }
    }

    private static Cache<String, ElementCollection> getElementCache() {
        return CacheFactory.getCache(ELEMENT_CACHE);
    }

    private String getKey() {
        // Example: field 7 with locale language "sv" gives the key "7_sv". customFieldId must be
        // set, because it is unboxed to int.
        return getKey(getCustomFieldId(),RM.getLocale().getLanguage());
    }

    private static String getKey(int customfieldid, String language) {
        return customfieldid + "_" + language;
    }


    /*
     *  Implements Cacheable interface
     *  A clone-method. We don't clone so the method
     *  just returns this object
     */
    @Override
    public Cacheable copyInstance() {
        // Because the cache stores this very instance, later changes to its list are visible to
        // everyone who reads the cached entry.
        return this;
    }

    @Override
    public Integer getCustomFieldId() {
        return customFieldId;
    }

    @Override
    public void setCustomFieldId(Integer cfId) {
        this.customFieldId = cfId;
    }

    /** 
     * Returns the element of type Element with the given code from
     * the element's collection 
     */
    public DomainElement getElement (String code) {
        // Returns the first element in list order whose code equals the argument, or null if none
        // matches. An element with a null code would fail here, unlike getElementByCode.
        if(values != null) {
            for (int i = 0; i < values.size(); i++) {
                DomainElement elem = values.get(i);

                if (elem.getCode().equals(code)) {
                    return elem;
                }        
            }
        }

        return null;
    }

    /**
     * Initializes this collection of elements from the database, using the
     * language of the current locale. The given language and filter criteria
     * are ignored.
     * @param lang , the user's language
     * @param filterCriteria , a criteria map  
     */
    @Override
    public void loadValues(String lang, Map filterCriteria) {
        // Both arguments are overwritten, so the locale language is always used and execution
        // always takes the else branch below.
        lang = RM.getLocale().getLanguage();
        filterCriteria = null;
        if(filterCriteria != null && !filterCriteria.isEmpty()) {
            AirportContext.context().getCustomFieldManager().loadElementsByCriteria(this,lang,filterCriteria);

            if(filterCriteria.containsKey(ORDER_BY)) {
                try {
                    updateCache();
                }
                catch (CacheException ex) {                    
                    ex.printStackTrace();
                    throw ex;
                }
            }
        }
        else {
            // Reloads all elements for the field, which also refreshes the cache, and then adopts
            // the loaded list object itself rather than a copy.
            ElementCollection ec = ElementCollection.getInstance(getCustomFieldId(), lang);
            values = ec.values;
        }
    }


    /**
     * Initializes this collection of elements from the database 
     * @param lang , the user's language
     */
    @Override
    public void loadValues(String lang) {
        loadValues(lang,null);
    }

    /**
     * Sets one value
     * @param code , the code that represents this value 
     */    
    @Override
    public void setValue(String code) {        
        // Replaces the whole list with one element that has the given code, a null label and the
        // current locale's language.
        String lang = RM.getLocale().getLanguage();
        Element elem = new Element(null,code, lang); 
        values = new ArrayList<DomainElement>();
        addValue(elem);       
    }

    @Override
    public void addValue(String code, String label, String lang) {  
        Element elem = new Element(label, code, lang); 
        if(values == null) {
            values = new ArrayList<DomainElement>();
        }
        addValue(elem); 
    }

    @Override
    public void setValues(List<String> arg) {
        // The list is rebuilt from scratch. Duplicate codes collapse through addValue, so
        // ["a","b","a"] ends as [b, a].
        values = new ArrayList<DomainElement>();
        String lang = RM.getLocale().getLanguage();

        for(String code : arg) {
            Element elem = new Element(null,code, lang); 
            addValue(elem);
        }
    }


    @Override
    public DomainElement getElementFromCode(String code,String lang) {
        // Delegates to the multi-code lookup with a one-item list. It returns the first match, or
        // null when nothing is found.
        List<String> codes = new ArrayList<String>();
        codes.add(code);
        List<DomainElement> elems = getElementsFromCodes(codes,lang);

        if (elems != null && elems.size() > 0) {
            return elems.get(0);
        }

        return null;
    }

    @Override
    public List<DomainElement> getElementsFromCodes(List<String> codes, String lang) {
        // Queries through the custom field manager and ignores both this object's list and the
        // cache.
        return ElementCollection.getInstance(getCustomFieldId(), codes, lang).getValues();
    }

    @Override
    public DomainValues getInstance(int customFieldid,List<String> codes, String language) {
        return ElementCollection.getInstance(new Integer(customFieldid), codes, language);
    }

    @Override
    public void saveObject() {
        try {
            // The lock is held for the whole batch, and the finally block releases it even when a
            // CacheException is printed and swallowed.
            getElementCache().lock(getKey());
            PersistenceBroker broker = new PersistenceBroker();
            // Each element becomes its own insert bundle, and each bundle is run separately.
            List<StatementBundle> insertStatements = partionedSave();
            for (StatementBundle statementBundle : insertStatements) {
                broker.executeQuery(statementBundle);
            }
            // After a successful save, this instance becomes the cached entry for its key.
            getElementCache().put(getKey(),this);
        }
        catch (CacheException exception) {            
            exception.printStackTrace();
        }
        finally {
            getElementCache().unlock(getKey());
        }
    }

    @Override
    public void updateObject() {
        try {
            PersistenceBroker broker = new PersistenceBroker();
            getElementCache().lock(getKey());

            // Every bundle deletes the element's current row and inserts it again, so an update
            // rewrites each row.
            List<StatementBundle> updateStatements = partionedUpdate();
            for (StatementBundle statementBundle : updateStatements) {
                broker.executeQuery(statementBundle);
            }

            // The cache entry is evicted rather than replaced, so the next getInstance call
            // reloads it from the database.
            getElementCache().remove(getKey());
        }
        catch (CacheException exception) {
            exception.printStackTrace();
        }
        finally {
            getElementCache().unlock(getKey());
        }
    }

    @Override
    public void deleteObjectByCode(String code) {
        try {
            PersistenceBroker broker = new PersistenceBroker();
            getElementCache().lock(getKey());

            // The code is passed under the "code" key, which is the key that delete(Map) reads.
            Map<String, Object> param = new HashMap<String, Object>(2);
            param.put("code", code);

            // The cache entry for this key is dropped below, but the in-memory list keeps the
            // element.
            broker.deleteObject(this,param);
            getElementCache().remove(getKey());
        }        
        catch (SQLException | CacheException exception ) {
            exception.printStackTrace();
        }       
        finally {
            getElementCache().unlock(getKey());
        }
    }

    @Override
    public void deleteDomains() {
        try {
            PersistenceBroker broker = new PersistenceBroker();
            // A null parameter map is passed. The no-argument delete() builds a statement that
            // removes every row of this field in all languages.
            broker.deleteObject(this,null);
            values.clear();
        }
        catch (SQLException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Adds an element while keeping codes unique. An existing element with the same code is
     * removed first, so the new one goes to the end of the list.
     */
    public void addValue(Element element) {

        if(values != null) {
            DomainElement domainElement = getElementByCode(element.getCode());
            if(domainElement != null) {
                values.remove(domainElement);
            }
        }
        else{
            values = new ArrayList<DomainElement>();
        }
        values.add(element);                 
    }


    private DomainElement getElementByCode(String code) {

        for (DomainElement domainElement : values) {
            // Stored null codes compare as "", so an element whose own code is null never matches
            // and is always appended.
            if(Strings.nullToEmpty(domainElement.getCode()).equals(code)){
                return domainElement;
            }
        }
        return null;
    }


    @Override
    public int size() {
        return values.size();
    }

    @Override
    public Enumeration<DomainElement> elements() {
        return Collections.enumeration(values);
    }

    @Override
    public List<DomainElement> getElements() {
        return values;
    }

    public List<StatementBundle> partionedSave(){
        List<StatementBundle> statements = new ArrayList<StatementBundle>();
        int i = 0;
        // The list is split into chunks of 10, yet every element still gets its own bundle. The
        // counter i runs across all chunks, so 23 elements give priorities 0 to 22.
        List<List<DomainElement>> partition = Lists.partition(values, 10);
        for (List<DomainElement> partitionedValues : partition) {
            for (DomainElement domainElement : partitionedValues) {
                StatementBundle stmt = new StatementBundle();
                createInsertStatement(stmt, domainElement, i++);
                if(!stmt.getSQL().isEmpty()){                   
                    statements.add(stmt);
                }
            }
        }
        return statements;
    }

    @Override
    public StatementBundle save() {

        // All insert statements are concatenated into one bundle, and each element's priority is
        // its list index.
        StatementBundle stmt = new StatementBundle();

        for (int i = 0; i < values.size(); i++) {

            DomainElement delement = values.get(i);
            createInsertStatement(stmt, delement, i);

        }

        // Returns null instead of an empty bundle when nothing was appended, as happens for an
        // empty list.
        if(stmt.getSQL().isEmpty()) {
            stmt = null;
        }

        return stmt;
    }

    private void createInsertStatement(StatementBundle stmt, DomainElement delement, int i) {
        // Binds five parameters in column order: code, element label, indexId, priority, language.
        stmt.appendSql("INSERT INTO IndexDomain ( code,element,indexId,"+
                PRIORITY_FIELD+","+
                "language) VALUES (?,?,?,?,?) ; ");

        stmt.addValue(delement.getCode());
        stmt.addValue(delement.getElement());
        stmt.addValue(customFieldId);
        stmt.addValue(i);
        stmt.addValue(delement.getLanguage());
    }

    @Override
    public StatementBundle retrieve() {
        StatementBundle stmt = new StatementBundle();
        String lang = null;

        // Rows are filtered by the current locale's language and sorted by label only.
        // retrieve(Map) sorts by priority first.
        lang = RM.getLocale().getLanguage();	

        stmt.appendSql("SELECT code,element,indexId,"+
                "language,"+ 
                PRIORITY_FIELD+
                " FROM [IndexDomain]"+
                " WHERE "+
                "indexId=?");
        stmt.addValue(customFieldId);

        if (lang != null) {
            stmt.appendSql(" AND language=?");
            stmt.addValue(lang);
        }

        stmt.appendSql(" ORDER BY element");

        return stmt;
    }

    @Override
    public StatementBundle delete() {
        StatementBundle stmt = new StatementBundle();

        // Removes every row of this field, whatever the language.
        stmt.appendSql(" DELETE IndexDomain WHERE indexId = ?;");
        stmt.addValue(customFieldId);     

        return stmt;
    }

    public List<StatementBundle> partionedUpdate(){
        List<StatementBundle> statements = new ArrayList<StatementBundle>();
        int i = 0;
        // Same chunking as partionedSave, producing one bundle per element with priorities
        // numbered 0 to n-1 in list order.
        List<List<DomainElement>> partition = Lists.partition(values, 10);
        for (List<DomainElement> partitionedValues : partition) {
            for (DomainElement domainElement : partitionedValues) {
                StatementBundle stmt = new StatementBundle();
                createUpdateStatement(stmt, domainElement, i++);
                if(!stmt.getSQL().isEmpty()){                   
                    statements.add(stmt);
                }
            }
        }
        return statements;
    }

    @Override
    public StatementBundle update() {
        StatementBundle stmt = new StatementBundle();

        for (int i = 0; i < values.size(); i++) {

            DomainElement delement = values.get(i);
            createUpdateStatement(stmt, delement, i);
        }

        if(stmt.getSQL().isEmpty()){
            stmt = null;
        }

        return stmt;
    }

    private void createUpdateStatement(StatementBundle stmt, DomainElement delement, int i) {
        // The old row is matched by code, field and language, then re-inserted with the current
        // label and the priority taken from its list position.
        stmt.appendSql("DELETE IndexDomain WHERE code = ? AND indexId = ? AND language = ?; ");
        stmt.addValue(delement.getCode());
        stmt.addValue(customFieldId);
        stmt.addValue(delement.getLanguage());
        createInsertStatement(stmt, delement, i);
    }

    @Override
    public StatementBundle retrieve(Map parameters) {
        StatementBundle stmt = null;

        Object language = parameters.get("language");
        Object codesObject = parameters.get("code");

        Object filterCriteria = parameters.get(RETRIEVE_CRITERIA);

        // Builds a query only when both a language and a field id are set. Otherwise it returns
        // null and no ORDER BY is added.
        if (language  != null && getCustomFieldId() != null) {

            stmt = new StatementBundle();
            stmt.appendSql("SELECT code,element,indexId,language,"+PRIORITY_FIELD+
                    " FROM [IndexDomain]"+
                    " WHERE indexId=?"+
                    " AND language=? ");

            stmt.addValue(customFieldId);
            stmt.addValue(language.toString());
            
            if(codesObject != null) {
                // The code list must be non-empty, because the last code is read at index size-1.
                // Three codes give "AND ( code=? OR code=? OR code=? )".
                List codes = (List) codesObject;
                stmt.appendSql(" AND ( ");
                for (int i = 0; i < codes.size()-1; i++) {
                    stmt.appendSql("code=? OR ");
                    stmt.addValue(codes.get(i));
                }
                stmt.appendSql("code=? )");
                stmt.addValue(codes.get(codes.size()-1));
            }  
        }

        if(stmt != null) {
            // The default order is priority, then label. A caller-supplied order replaces it only
            // when isOrderByList accepts it, because that text is concatenated into the SQL.
            String orderByQuery = " ORDER BY priority, element";

            if(filterCriteria != null) {
                Map criteria = (Map)filterCriteria;
                Object orderBy = criteria.get(ORDER_BY);
                if(orderBy != null && isOrderByList(orderBy.toString())) {
                    orderByQuery = " ORDER BY "+orderBy;
                }
            }

            stmt.appendSql(orderByQuery);
        }

        return stmt;
    }

    /**
     * Accepts comma-separated terms, each a known column name in any case, optionally followed by
     * ASC or DESC. "element ASC, code" passes. "label" fails because it is not a column, and
     * "code," fails because the empty trailing term is kept by split(",", -1).
     */
    private static boolean isOrderByList(String orderBy) {
        List<String> columns = Arrays.asList("code", "element", "indexid", "language",
                PRIORITY_FIELD.toLowerCase(Locale.ROOT));
        for (String term : orderBy.split(",", -1)) {
            String[] parts = term.trim().split("\\s+");
            if (parts.length > 2 || !columns.contains(parts[0].toLowerCase(Locale.ROOT))) {
                return false;
            }
            if (parts.length == 2 && !parts[1].equalsIgnoreCase("ASC") && !parts[1].equalsIgnoreCase("DESC")) {
                return false;
            }
        }
        return true;
    }


    @Override
    public StatementBundle delete(Map parameters) {
        StatementBundle stmt = null;

        Object code = parameters.get("code");

        if(code != null){
            stmt = new StatementBundle();

            // Deletes the code in all languages of this field, since there is no language
            // condition.
            stmt.appendSql("DELETE IndexDomain WHERE code = ? AND indexId = ?;");

            stmt.addValue(code);
            stmt.addValue(customFieldId);
        }

        return stmt;
    }


    @Override
    public void setRowSet(RowSet rowset) 
    {

        // Rows are appended to whatever the list already holds. The list is not cleared first.
        if(values == null ){
            values = new ArrayList<DomainElement>(); 
        }

        if (rowset != null && !rowset.isEmpty()) 
        {
            while(rowset.hasNext()) {

                String dbCode = (String)rowset.getElement("code");
                String dbElement = (String)rowset.getElement("element");
                String dbLanguage = (String)rowset.getElement("language");
                Integer dbPriority = (Integer)rowset.getElement(ElementCollection.PRIORITY_FIELD);
                // Rows that lack a code, label or language are skipped. Priority may be null and
                // is passed on as it is.
                if(dbCode != null && dbElement != null && dbLanguage != null) {
                    Element elem = new Element(dbElement,dbCode,dbLanguage);
                    elem.setPriority(dbPriority);
                    values.add(elem);
                }
                // The cursor is advanced for every row, skipped or not, so the loop cannot stall
                // on a bad row.
                rowset.next();
            }
        }
    }

    public List<DomainElement> getValues() {
        return this.values;
    }


    @Override
    public Iterator<DomainElement> iterator() {
        return values.iterator();
    }

    @Override
    public StatementBundle save(Map parameters) {
        return null;
    }

    @Override
    public StatementBundle update(Map parameters) {
        return null;
    }

    @Override
    public List<DomainElement> getListResult() {
        // Unlike getValues and getElements, this returns a copy, so callers can change it without
        // touching the collection.
        return new ArrayList<DomainElement>(values);
    }


}
