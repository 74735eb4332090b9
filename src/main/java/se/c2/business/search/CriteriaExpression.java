/*
 * Models a tree of search criteria where each node joins two operands with an AND/OR operation,
 * and stores one node per row in the CriteriaExpression table. Operands are held through
 * CriteriaCacheReference, so they can come from live Criteria objects or from stored ids when
 * loaded by setRowSet. getSQLQuery recurses through both operands and wraps each pair in
 * parentheses, and addCriteria grows the tree on the left. The saveMeDB, deleteMeDB and updateMeDB
 * overrides handle the first operand, then the second if present, then this node; save() reads the
 * operands' ids into its row.
 */
package se.c2.business.search;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import se.c2.data.access.RowSet;
import se.c2.data.access.StatementBundle;
import se.c2.util.cache.Cacheable;

public class CriteriaExpression extends Criteria {
	private static final String CRIT_EXPRESSION_TABLE = "CriteriaExpression";
	private static final String FIRST_CRITERIA = "firstCriteriaId";
	private static final String SECOND_CRITERIA = "secondCriteriaId";
	private static final String OPERATOR = "operator";
	private static final String CRITERIA_NAME = "criteriasName";
	private static final String ALL_COLUMNS = "criteriaId,firstCriteriaId,secondCriteriaId,operator,criteriasName";
	/**
	 * Stored in the criteriasName column by save() and restored by setRowSet.
	 */
	private String criteriaName = "";
	private CriteriaCacheReference firstCriteria;
	private CriteriaOperation linkOperation;
	private CriteriaCacheReference secondCriteria;
	private String sqlQuery = "";

	CriteriaExpression() {
	}

	CriteriaExpression(String name){
		criteriaName = name;
	}

	/**
	 * Only the first operand is required. A null second operand is still wrapped, and getSQLQuery,
	 * toList and the persistence methods treat it as a single-operand expression.
	 */
	public CriteriaExpression(Criteria firstCriteria,
			CriteriaOperation operation, Criteria secondCriteria) {
		if (firstCriteria == null) {
			throw new IllegalArgumentException(
					"The firstCriteria should not be null");
		}
		this.firstCriteria = new CriteriaCacheReference(firstCriteria);
		this.linkOperation = operation;
		this.secondCriteria = new CriteriaCacheReference(secondCriteria);
	}

	/**
	 * Shares the same operand objects and operation as the source; the name and the id are not
	 * carried over.
	 */
	public CriteriaExpression(CriteriaExpression c) {
		this.firstCriteria = new CriteriaCacheReference(c.getFirstCriteria());
		this.linkOperation = c.linkOperation;
		this.secondCriteria = new CriteriaCacheReference(c.getSecondCriteria());
	}

	// Fills the empty second slot, or nests the current expression as the first operand
	public void addCriteria(CriteriaOperation operation, Criteria criteria){
		if (criteria == null) {
			throw new IllegalArgumentException(
					"The added criteria could not be null");
		}

		if (this.getSecondCriteria() == null) {
			this.secondCriteria = new CriteriaCacheReference(criteria);
			this.linkOperation = operation;
			// Filling the empty slot keeps the tree flat; the id is reset to -1 either way.
			criteriaId = -1;
		} else {
			// Example: on (A AND B), addCriteria(OR, C) copies (A AND B) into a new node, and this
			// node becomes ((A AND B) OR C).
			final CriteriaExpression c = new CriteriaExpression(this);
			this.firstCriteria = new CriteriaCacheReference(
					c);
			this.linkOperation = operation;
			this.secondCriteria = new CriteriaCacheReference(criteria);
			criteriaId = -1;
		}
	}

	public Criteria getFirstCriteria()  {
		return firstCriteria.getCriteria();
	}

	public Criteria getSecondCriteria() {
		return secondCriteria.getCriteria();
	}

	/**
	 * The -1 for a missing second operand is what save() writes into secondCriteriaId.
	 */
	private int getSecondCriteriaId() {
		final Criteria c = this.getSecondCriteria();
		return c == null ? -1 : c.getCriteriaId();
	}

	public String getCriteriaName(){
		return this.criteriaName;
	}

	public void setCriteriaName(String criteriaName){
		this.criteriaName = criteriaName;
	}

	/**
	 * Returns the same instance, not a copy, so anything holding the result shares this node's
	 * state.
	 */
	@Override
	public Cacheable copyInstance() {
		return this;
	}

	@Override
	public String getSQLQuery() {
		// "Asset" is the domain used when no domain is given.
		return getSQLQuery("Asset");
	}
	/**
	 * Compile and returns the sql query for this criteria.
	 *
	 * @return the sql query that describes this criteria
	 */
	@Override
	public String getSQLQuery(String assetDomain) {
		// The first operand is read without a null check; the constructors reject a null first
		// criteria.
		final String firstc = this.getFirstCriteria().getSQLQuery(assetDomain);
		final String secondc = this.getSecondCriteria() == null ? null : this
				.getSecondCriteria().getSQLQuery(assetDomain);

		// A side whose SQL is null is dropped: "x" with null gives "x", null with "y" gives "y",
		// both null give null, and both present give "(x AND y)".
		if (firstc != null) {
			if (secondc == null) {
				return firstc;
			} else {
				return "(" + firstc + " " + this.linkOperation.toString()
						+ " " + secondc + ")";
			}
		} else if (secondc == null) {
			return null;
		} else {
			return secondc;
		}
	}

	/**
	 * Flattens the leaves left to right, recursing into nested expressions and skipping a null
	 * second operand; the operations are not kept. Example: ((A AND B) OR C) gives [A, B, C] as an
	 * unmodifiable list.
	 */
	public List<Criteria> toList() {
		final List<Criteria> allCriterias = new ArrayList<>();
		if (this.getFirstCriteria() instanceof CriteriaExpression) {
			allCriterias.addAll(((CriteriaExpression) this.getFirstCriteria())
					.toList());
		} else {
			allCriterias.add(this.getFirstCriteria());
		}
		final Criteria sCriteria = this.getSecondCriteria();
		if (sCriteria instanceof CriteriaExpression) {
			allCriterias.addAll(((CriteriaExpression) sCriteria).toList());
		} else if (sCriteria != null) {
			allCriterias.add(sCriteria);
		}
		return Collections.unmodifiableList(allCriterias);
	}
	/*
	 * This method creates the sql necessary for the deletion
	 *
	 */
	@Override
	public StatementBundle delete() {

		// Removes only this node's row; deleteMeDB handles the operand rows.
		final StatementBundle result = new StatementBundle("DELETE FROM "
				+ CriteriaExpression.CRIT_EXPRESSION_TABLE + " WHERE "
				+ "criteriaId" + " =?;");
		result.addValue(this.getCriteriaId());
		return result;
	}

	@Override
	public StatementBundle retrieve() {
		final StatementBundle result = new StatementBundle(
				"SELECT "
						+ CriteriaExpression.ALL_COLUMNS
						+ " FROM "
						+ CriteriaExpression.CRIT_EXPRESSION_TABLE
						+ " WHERE "
						+ "criteriaId" + "=?;");
		result.addValue(this.getCriteriaId());
		return result;
	}

	/*
	 * This method creates the statement necessary for the save method
	 */
	@Override
	public StatementBundle save() {
		final StatementBundle result = new StatementBundle(
				"INSERT INTO CriteriaExpression (criteriaId,firstCriteriaId,secondCriteriaId,operator,criteriasName) VALUES (?,?,?,?,?)");
		// Values are bound in the same order as the column list. The operation is passed as the
		// CriteriaOperation object.
		result.addValue(this.getCriteriaId());
		result.addValue(this.getFirstCriteria().getCriteriaId());
		result.addValue(this.getSecondCriteriaId());
		result.addValue(this.linkOperation);
		result.addValue(this.getCriteriaName());
		return result;
	}

	/*
	 * The update statement is the delete+save
	 */
	@Override
	public StatementBundle update() {
		// Delete followed by save in one bundle, so the row is replaced whole.
		final StatementBundle result = this.delete();
		result.merge(this.save());
		return result;
	}

	@Override
	public void setRowSet(RowSet rowset) {
		// A null or empty row set leaves the object unchanged.
		if (rowset == null || rowset.isEmpty()) {
			return;
		}
		String dbCriteriaName = "";
		while (rowset.hasNext()) {
			final Integer dbcriteriaId = (Integer) rowset
					.getElement("criteriaId");
			final Integer dbfirstCriteriaID = (Integer) rowset
					.getElement(CriteriaExpression.FIRST_CRITERIA);
			final Integer dbsecondCriteriaID = (Integer) rowset
					.getElement(CriteriaExpression.SECOND_CRITERIA);
			final String dboperator = (String) rowset
					.getElement(CriteriaExpression.OPERATOR);
			dbCriteriaName = (String) rowset
					.getElement(CriteriaExpression.CRITERIA_NAME);
			// Each row overwrites every field, so after several rows the last one wins. Operands
			// become id-based references.
			this.criteriaId = dbcriteriaId;
			this.firstCriteria = new CriteriaCacheReference(dbfirstCriteriaID.intValue());
			// Any label other than "OR" or "AND" gives a null operation.
			this.linkOperation = CriteriaOperation.get(dboperator);
			this.secondCriteria = new CriteriaCacheReference(
					dbsecondCriteriaID.intValue());
			this.criteriaName = dbCriteriaName;

			rowset.next();
		}
	}

	@Override
	public boolean deleteMeDB(Map param) throws SQLException {
		this.getFirstCriteria().deleteMeDB(param);
		final Criteria sCrit = this.getSecondCriteria();
		if (sCrit != null) {
			sCrit.deleteMeDB(param);
		}
		return super.deleteMeDB(param);
	}

	@Override
	public boolean saveMeDB(Map param) throws SQLException {
		this.getFirstCriteria().saveMeDB(param);
		// Runs after the first operand is saved, before this node's own save, whose statement
		// reads that operand's id.
		this.firstCriteria.takeFromCache();
		final Criteria sCrit = this.getSecondCriteria();
		if (sCrit != null) {
			sCrit.saveMeDB(param);
			this.secondCriteria.takeFromCache();
		}
		return super.saveMeDB(param);
	}

	@Override
	public boolean updateMeDB(Map param) throws SQLException {
		this.getFirstCriteria().updateMeDB(param);
		final Criteria secondCriteria = this.getSecondCriteria();
		if (secondCriteria != null) {
			secondCriteria.updateMeDB(param);
		}
		return super.updateMeDB(param);
	}

	/**
	 * The Map-taking variants produce no statement; only the no-argument builders above produce
	 * SQL.
	 */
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
