/*
 * Filters assets by an asset id pattern, a family collection and a machine type, and turns the
 * filters that are set into an SQL condition over the ASS alias. The same three values are stored
 * as one AssetCriteria table row keyed by criteriaId. Each filter holds a -1 sentinel when unused.
 * getSQLQuery, save and isEmpty skip sentinel filters, and setRowSet puts sentinels back for null
 * columns, so a row read back through retrieve gives the same query. save, retrieve and delete
 * only build statements; running them is left to the caller.
 */
package se.c2.business.search;

import java.util.HashMap;
import java.util.Map;

import se.c2.business.entity.asset.family.Family;
import se.c2.data.access.RowSet;
import se.c2.data.access.StatementBundle;
import se.c2.util.cache.Cacheable;

/**
 * class AssetCriteria
 */
public class AssetCriteria extends Criteria {

	private static final String ASSET_CRITERIA_TABLE = "AssetCriteria";
	private static final String ASSET_ID = "assetId";
	private static final String FAMILY_ID = "familyId";
	private static final String MACHINE_TYPE = "machineType";
	private static final String CRITERIA_ID = "criteriaId";
	/**
	 * The -1 values mark a filter as unset; the family and asset id sentinels are also what the
	 * constructor and setRowSet fall back to on null input.
	 */
	static final Integer NOT_FAMILY_CRITERIA = -1;
	static final String NOT_ASSETID_CRITERIA = "-1";
	static final int NOT_MACHINE_CRITERIA = -1;
	/**
	 * Filters are joined with AND unless setOperationBetweenAssetCriterias is called.
	 */
	private static final CriteriaOperation DEFAULT_OP_BETWEEN_ASSET_CRITERIAS = CriteriaOperation.AND;


	private String assetIdExpression = NOT_ASSETID_CRITERIA;
	private Integer familyId = NOT_FAMILY_CRITERIA;
	private int machineType = NOT_MACHINE_CRITERIA;
	private CriteriaOperation operationBetweenAssetCriterias = DEFAULT_OP_BETWEEN_ASSET_CRITERIAS;


	public AssetCriteria() {
		assetIdExpression = NOT_ASSETID_CRITERIA;
		familyId = NOT_FAMILY_CRITERIA;
		machineType = NOT_MACHINE_CRITERIA;
	}

	/**
	 * A null or blank asset expression and a null family become sentinels, but machineType is
	 * stored as given, so callers pass -1 for no machine filter.
	 */
	AssetCriteria(String assetIdExp, Integer familyId, int machineType) {
		assetIdExpression = assetIdExp == null || assetIdExp.trim().isEmpty() ?
				              NOT_ASSETID_CRITERIA : assetIdExp;
		this.familyId = familyId == null ? NOT_FAMILY_CRITERIA : familyId;

		this.machineType = machineType;
	}

    /**
     * True only when all three filters hold their sentinels.
     */
    public boolean isEmpty() {
	    return assetIdExpression.equals(NOT_ASSETID_CRITERIA) &&
			           familyId == NOT_FAMILY_CRITERIA && machineType == NOT_MACHINE_CRITERIA;
    }

    @Override
    public Cacheable copyInstance() {
        // Returns this same instance rather than a copy
        return this;
    }

    /**
     * The asset domain is ignored.
     * @param assetDomain domain for external assets
     * @return the SQL query to made a search
     */
	@Override
	public String getSQLQuery(String assetDomain) {
		//TODO comprobar si realmente no se va a necesitar el assetDomain en algún momento.
		return getSQLQuery();
	}


	@Override
	public String getSQLQuery() {
		String whereAsset = "";

		String assetIdCriteria = getAssetIdExpresion();



		if (!assetIdCriteria.equals(NOT_ASSETID_CRITERIA) && !assetIdCriteria.equals(NOT_ASSETID_CRITERIA)) {
			// Escape quotes so the value stays inside the SQL string literal
			assetIdCriteria = assetIdCriteria.replace("'", "''");
			// A '*' wildcard switches to LIKE, e.g. AB*12 becomes ASS.assetId LIKE 'AB%12';
			// without one an exact equality is used.
			if (assetIdCriteria.indexOf('*') != -1) {
				assetIdCriteria = assetIdCriteria.replace('*', '%'); //TODO revisar si estos replace hay que utilizarlos en la frase SQL o antes.
				whereAsset += " ASS." + ASSET_ID + " LIKE '" + assetIdCriteria + "' ";
			} else {
				whereAsset += " ASS." + ASSET_ID + " = '" + assetIdCriteria + "' ";
			}
		}
		if (getFamilyId() != NOT_FAMILY_CRITERIA) {
			// The join operation is added only when a condition already exists, so a lone filter
			// never starts with an operator.
			if (!whereAsset.isEmpty()) {
				whereAsset += getOperationBetweenAssetCriterias();
			}

			// Matches assets whose family is one of the families linked to the collection held in
			// familyId.
			whereAsset += " ASS." + FAMILY_ID + " IN (" + getFamilyCriteriaSubQuery() + ")";

		}
		if (getMachineType() != NOT_MACHINE_CRITERIA) {
			if (!whereAsset.isEmpty()) {
				whereAsset += getOperationBetweenAssetCriterias();
			}

			whereAsset += " ASS." + MACHINE_TYPE + " = '" + getMachineType() + "' ";
		}


		// Null rather than an empty string signals that no filter applies.
		return whereAsset.isEmpty() ? null : whereAsset;
	}

	public String getAssetIdExpresion() {
		return assetIdExpression;
	}

	public Integer getFamilyId() {
		return familyId;
	}

	public int getMachineType() {
		return machineType;
	}

    public CriteriaOperation getOperationBetweenAssetCriterias() {
        return operationBetweenAssetCriterias;
    }

    public void setOperationBetweenAssetCriterias(CriteriaOperation operationBetweenAssetCriterias) {
        this.operationBetweenAssetCriterias = operationBetweenAssetCriterias;
    }

    /**
     * Builds a Family retrieval through the FamilyCFCollection relation whose collectionId equals
     * this familyId, returning only the familyId column for use as an IN subquery.
     */
    private StatementBundle getFamilyCriteriaSubQuery() {
		Family family = new Family();
		se.c2.data.access.Criteria criteria = new se.c2.data.access.Criteria();
		Map<String, Object> params = new HashMap<>();

		criteria.setRelation("FamilyCFCollection");
		criteria.put("collectionId", getFamilyId());
		criteria.put("Family.familyId", "FamilyCFCollection.familyId");

		params.put("familyId", "familyId");
		params.put("NewCriteria", criteria);

		return family.retrieve(params);
	}

	@Override
	public StatementBundle save() {
		StatementBundle stmt = new StatementBundle();
		StringBuffer result = new StringBuffer();


		// Nothing is inserted when every filter is unset; the method then returns null.
		if (!getAssetIdExpresion().equals(NOT_ASSETID_CRITERIA) || machineType != NOT_MACHINE_CRITERIA || !familyId.equals(NOT_FAMILY_CRITERIA)) {

			result.append(" INSERT INTO ").append(ASSET_CRITERIA_TABLE).append(" ( ");
			result.append(CRITERIA_ID).append(",").append(ASSET_ID);
			if (getFamilyId() != null) {
				result.append(",");
				result.append(FAMILY_ID);
			}
			result.append(",").append(MACHINE_TYPE);
			// Values are added in the same order as the placeholders: criteriaId, asset
			// expression, familyId when not null, machineType. With all set the SQL is INSERT INTO
			// AssetCriteria ( criteriaId,assetId,familyId,machineType) VALUES ( ?,?,?,?);
			result.append(") VALUES ( ?,? ");

			stmt.addValue(getCriteriaId());
			stmt.addValue(getAssetIdExpresion());

			if (getFamilyId() != null) {
				result.append(",?");
				stmt.addValue(getFamilyId());
			}

			result.append(",?);");
			stmt.addValue(getMachineType());
		}

		if (result.toString().isEmpty()) return null;

		stmt.appendSql(result.toString());
		return stmt;
	}

	@Override
	public StatementBundle retrieve() {


		StatementBundle stmt = new StatementBundle();
		// Reads back the same four columns that save writes, for setRowSet to consume.
		String result = "SELECT " + CRITERIA_ID + "," + ASSET_ID + "," + FAMILY_ID + "," + MACHINE_TYPE +
				                " FROM " + ASSET_CRITERIA_TABLE + " WHERE " + CRITERIA_ID + " = ?";

		stmt.addValue(getCriteriaId());
		stmt.appendSql(result);

		return stmt;
	}

	@Override
	public StatementBundle delete() {
		StatementBundle stmt = new StatementBundle("DELETE FROM " + ASSET_CRITERIA_TABLE + " WHERE " + CRITERIA_ID + " = ?");
		stmt.addValue(criteriaId);
		return stmt;
	}

	/**
	 *
	 * @param rowset
	 */
	@Override
	public void setRowSet(RowSet rowset) {

		// A null or empty row set leaves every field as it was.
		if (rowset == null || rowset.isEmpty()) return;

		Object dbAssetId = rowset.getElement(ASSET_ID);
		Object dbCriteriaId = rowset.getElement(CRITERIA_ID);
		Object dbfamilyCriteria = rowset.getElement(FAMILY_ID);
		Object dbMachineType = rowset.getElement(MACHINE_TYPE);

		if (dbAssetId != null) {
			assetIdExpression = (String) dbAssetId;
		} else {
			assetIdExpression = NOT_ASSETID_CRITERIA;
		}
		// criteriaId is kept when the column is null; the other fields fall back to their
		// sentinels.
		if (dbCriteriaId != null) {
			criteriaId = ((Number) dbCriteriaId).intValue();
		}
		if (dbfamilyCriteria != null) {
			familyId = (Integer) dbfamilyCriteria;
		} else {
			familyId = NOT_FAMILY_CRITERIA;
		}
		if (dbMachineType != null) {
			machineType = ((Number) dbMachineType).intValue();
		} else {
			machineType = NOT_MACHINE_CRITERIA;
		}
	}

	@Override
	public StatementBundle save(Map parameters) {
		//TODO implement
		return null;
	}

	@Override
	public StatementBundle retrieve(Map parameters) {
		//TODO implement
		return null;
	}

	@Override
	public StatementBundle delete(Map parameters) {
		//TODO implement
		return null;
	}

	@Override
	public StatementBundle update() {
		//TODO implement
		return null;
	}

	@Override
	public StatementBundle update(Map parameters) {
		//TODO implement
		return null;
	}
}
