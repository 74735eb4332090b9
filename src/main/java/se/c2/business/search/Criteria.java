package se.c2.business.search;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import se.c2.AirportContext;
import se.c2.business.util.IdentifierRegistry;
import se.c2.data.access.PersistentObject;
import se.c2.util.cache.Cache;
import se.c2.util.cache.CacheFactory;
import se.c2.util.cache.Cacheable;

/**
 * class Criteria
 */
public abstract class Criteria implements PersistentObject, Cacheable, Cloneable {

	static final String CRITERIA_ID = "criteriaId";
	protected static final int NOT_GENERATED_CRITERIA_ID = -1;
	/**
	 * This sentinel criteria is put into the cache with every other entry.
	 */
	public final static Criteria NULL_CRITERIA = new CriteriaExpression("NULL_CRITERIA");

	private static List<String> getSupportedCriteriasList() {
		List<String> supportedCriterias = new ArrayList<>();

		supportedCriterias.add("se.c2.business.search.CriteriaExpression");
		supportedCriterias.add("se.c2.business.search.CustomFieldCriteria");
		supportedCriterias.add("se.c2.business.search.AssetCriteria");
		supportedCriterias.add("se.c2.business.search.FoldersCriteria");

		return supportedCriterias;
	}


	/**
	 * Criteria identification
	 */
	int criteriaId = NOT_GENERATED_CRITERIA_ID;
	private String criteriaType;

	/**
	 * Criteria cache name
	 */
	static final String CRITERIA_CACHE_NAME = "Criteria";

	private static Collection<Criteria> criteriaClasses;


	static {
		// Builds one prototype of each supported class when the class loads; searchInTables later
		// clones these prototypes.
		setSupportedCriteria();
	}

	abstract String getSQLQuery(String assetDomain);

	String getSQLQuery() {
		return getSQLQuery(null);
	}

	/**
	 * @return Returns the criteriaId.
	 */
	public final int getCriteriaId() {
		return criteriaId;
	}

	/**
	 * Sets the criteria identifier
	 *
	 * @param criteriaId The criteriaId.
	 */
	final void setCriteriaId(int criteriaId) {
		this.criteriaId = criteriaId;
	}

	/**
	 * Package-private default constructor.
	 */
	Criteria() {
	}


	/**
	 * Returns a criteria from their internal identificator
	 *
	 * @param criteriaId The criteria Identifier
	 * @return the cached Criteria, or one restored from their DB stored data, or null
	 */
	public static Criteria getCriteria(int criteriaId) {

		Criteria crit = getCache().get(criteriaId);

		if (crit != null) {
			return crit;
		}
		return searchInTables(criteriaId);
	}

	/**
	 * Puts a criteria in the cache.
	 *
	 * @param criteria the Criteria to be stored
	 */
	private static void putInCache(Criteria criteria) {

		Cache<Integer, Criteria> cache = getCache();

		// The sentinel is added again if the cache no longer holds it.
		if (!cache.containsKey(NULL_CRITERIA.criteriaId)) {
			cache.put(NULL_CRITERIA.getCriteriaId(), NULL_CRITERIA);
		}
		cache.put(criteria.getCriteriaId(), criteria);
	}

	/**
	 * @return the Criteria cache
	 */
	protected final static Cache<Integer, Criteria> getCache() {
		return CacheFactory.getCache(CRITERIA_CACHE_NAME);
	}


	/**
	 * Returns a criteria from a criteria identifier by calling all CriteriaClass supported on search
	 * to find out which instance and retrieve correctly the DB stored information into that criteriainstance.
	 *
	 * @param criteriaId the criteria identifier
	 * @return the Criteria
	 */
	private static Criteria searchInTables(int criteriaId) {

		try {
			boolean find = false;
			Criteria critInstance , crit = null;

			// Each supported type is tried in turn, and the first one whose table holds a row for
			// the id wins. The order of the list therefore decides which type is returned.
			for (Iterator<Criteria> iter = criteriaClasses.iterator(); iter.hasNext() && !find; ) {

				critInstance = iter.next();
				try {
					crit = (Criteria) critInstance.clone();
					crit.setCriteriaId(criteriaId);
					find = crit.retrieveMeDB(null);
				} catch (CloneNotSupportedException ex) {
					ex.printStackTrace();
					find = false;
				}
			}
			// If no type finds a row the result is null, and any SQLException also gives null.
			return find ? crit : null;

		} catch (SQLException ex) {
			ex.printStackTrace();
			return null;
		}
	}

	private static void setSupportedCriteria() {
		try {
			List<String> supportedCriterias = getSupportedCriteriasList();
			// Instantiate each one of the supported criterias
			criteriaClasses = new ArrayList<>();
			for (String supportedCriteria : supportedCriterias) {
				Criteria criteriaIntance = Class.forName(supportedCriteria).asSubclass(Criteria.class).newInstance();
				criteriaIntance.setCriteriaId(NOT_GENERATED_CRITERIA_ID);

				criteriaClasses.add(criteriaIntance);
			}
		} catch (ReflectiveOperationException ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public abstract Cacheable copyInstance();

	/**
	 * returns the next significant internal identifier for a criteria
	 *
	 * @return a unused criteriaIdentifier
	 */
	private static int getNextCriteriaId() {
		return IdentifierRegistry.getNextIdentificator("criteriaIdRoot");
	}

	/**
	 * Deletes this object into the database. That object must have set the main
	 * value.
	 *
	 * @param param the parameters passed to the broker
	 * @return true if the operation was successful or false otherwise
	 * @throws SQLException on a database error
	 */
	public boolean deleteMeDB(Map param) throws SQLException {
		boolean deleted = AirportContext.context().getBroker().deleteObject(this, param);
		// The entry is removed from the cache even when the delete fails.
		getCache().remove(getCriteriaId());
		return deleted;
	}

	/**
	 * Saves this object into the database. That object must have set the main
	 * value.
	 *
	 * @return true if the operation was successful or false otherwise
	 * @throws SQLException on a database error
	 */
	public boolean saveMeDB(Map param) throws SQLException {
		// An id is assigned only on the first save; later saves keep the same id.
		if (getCriteriaId() == NOT_GENERATED_CRITERIA_ID) {
			setCriteriaId(getNextCriteriaId());
		}
		boolean saved = AirportContext.context().getBroker().saveObject(this, param);
		putInCache(this);
		return saved;
	}

	/**
	 * Retrieves a persistent object from a database using a main value.
	 *
	 * @return true if the object was found or false otherwise
	 * @throws SQLException if the retrieval is unsuccessful
	 */
	public boolean retrieveMeDB(Map param) throws SQLException {
		int exist = AirportContext.context().getBroker().retrieveObject(this, param);
		// The object is cached only when a row was found.
		if (exist != 0) {
			putInCache(this);
		}
		return exist != 0;
	}

	/**
	 * Updates this object into the database. That object must have set the main
	 * value.
	 *
	 * @return true if the operation was successful or false otherwise
	 * @throws SQLException on a database error
	 */
	public boolean updateMeDB(Map param) throws SQLException {
		// Criteria without an id get a new one and are inserted; the others are updated
		if (getCriteriaId() == NOT_GENERATED_CRITERIA_ID) {

			setCriteriaId(getNextCriteriaId());
			AirportContext.context().getBroker().saveObject(this, param);
		} else {
			AirportContext.context().getBroker().updateObject(this, param);
			// The stale entry is removed before this instance is cached again below.
			getCache().remove(getCriteriaId());
		}
		putInCache(this);
		return true;
	}
}
