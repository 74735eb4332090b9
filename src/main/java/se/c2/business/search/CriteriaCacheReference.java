/*
 * Holds a criteria either by id or by instance. getCriteria looks an id up through
 * Criteria.getCriteria, which checks the cache before the database, and takeFromCache swaps a held
 * instance for its id.
 */
package se.c2.business.search;

class CriteriaCacheReference {

	private int criteriaId = Criteria.NOT_GENERATED_CRITERIA_ID;
	private Criteria criteriaInstance = null;

	CriteriaCacheReference(int criteriaId) {
		this.criteriaId = criteriaId;
		this.criteriaInstance = null;
	}

	CriteriaCacheReference(Criteria criteria) {

		if (criteria == null) {
			criteriaId = Criteria.NOT_GENERATED_CRITERIA_ID;
		} else {
			criteriaId = criteria.getCriteriaId();
		}
		criteriaInstance = criteria;
	}

	Criteria getCriteria() {

		if (criteriaInstance == null && criteriaId == Criteria.NOT_GENERATED_CRITERIA_ID) {
			return null;
		}

		// A held instance is used only while the id is unset.
		return criteriaId != Criteria.NOT_GENERATED_CRITERIA_ID ? Criteria.getCriteria(criteriaId) : criteriaInstance;
	}

	void takeFromCache() {

		if (criteriaInstance == null) {
			throw new IllegalStateException("Illegal state");
		}

		criteriaId = criteriaInstance.getCriteriaId();
		criteriaInstance = null;
	}

}
