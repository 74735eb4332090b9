/*
 * Reads users from the User table and serves them both as a persistent list and as the domain of a
 * user-typed custom field. retrieve(Map) builds the SQL from its parameter map and also records a
 * 1-based row range in from and to. setRowSet then walks the returned rows and keeps only those in
 * that range, so retrieve(Map) must run before setRowSet for the range to apply. The domain
 * lookups go by login to the user manager through AirportContext, and setValue and the methods
 * built on it skip logins the manager does not know.
 */
package se.c2.business.entity.user;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import se.c2.AirportContext;
import se.c2.business.customfield.DomainElement;
import se.c2.business.customfield.DomainValues;
import se.c2.data.access.PersistentCollection;
import se.c2.data.access.RowSet;
import se.c2.data.access.StatementBundle;

/**
 * A list of users, read from the User table by the parameters the user manager passes,
 * and the domain of a user-typed custom field. Users are not edited through the domain,
 * so its mutators and persistence methods do nothing.
 */
public class UserCollection implements DomainValues, PersistentCollection<User>, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Prefix of a subquery on role collections; callers finish it after roleName with "= ?" or "IN
	 * (...)".
	 */
	private static final String ROLE_COLLECTIONS_WITH = "SELECT roleCollectionId FROM RoleCollection WHERE roleName ";

	/**
	 * The live list behind getUsers, getListResult and getElements: callers receive this list
	 * itself, not a copy, and see setRowSet replace its contents.
	 */
	private final List<User> users = new ArrayList<User>();
	private Integer customFieldId;
	/** 1-based range of rows to keep, -1 for no bound. */
	private int from = -1;
	/**
	 * Upper end of the same range, inclusive; set by retrieve(Map) and read by setRowSet.
	 */
	private int to = -1;

	public UserCollection() {
	}

	public void addUser(User user) {
		users.add(user);
	}

	/**
	 * Linear scan in which the match ignores case, so "Admin" finds a user stored as "admin".
	 */
	public boolean containsUser(String login) {
		for (User user : users) {
			if (user.getLogin().equalsIgnoreCase(login)) {
				return true;
			}
		}
		return false;
	}

	public List<User> getUsers() {
		return users;
	}

	@Override
	public List<User> getListResult() {
		return users;
	}

	@Override
	public Iterator<User> iterator() {
		return users.iterator();
	}

	@Override
	public int size() {
		return users.size();
	}

	@Override
	public Enumeration<DomainElement> elements() {
		// The copy gives the enumeration its DomainElement type and is a snapshot, so users added
		// later are not enumerated.
		return Collections.enumeration(new ArrayList<DomainElement>(users));
	}

	@Override
	public List<? extends DomainElement> getElements() {
		return users;
	}

	@Override
	public Integer getCustomFieldId() {
		return customFieldId;
	}

	@Override
	public void setCustomFieldId(Integer customFieldId) {
		this.customFieldId = customFieldId;
	}

	@Override
	public void loadValues(String language) {
		AirportContext.context().getUserManager().loadValues(this, language);
	}

	@Override
	public void loadValues(String language, @SuppressWarnings("rawtypes") Map filterCriteria) {
		// The filter criteria are not used; loading is the same as with the language alone.
		loadValues(language);
	}

	@Override
	public void setValue(String login) {
		// An unknown login yields null and is skipped; there is no duplicate check, so a login
		// given twice adds the user twice.
		User user = AirportContext.context().getUserManager().getUser(login);
		if (user != null) {
			addUser(user);
		}
	}

	@Override
	public void setValues(List<String> logins) {
		for (String login : logins) {
			setValue(login);
		}
	}

	@Override
	public DomainElement getElementFromCode(String login, String language) {
		// The language is not used, and the result may be null for an unknown login, as setValue
		// allows.
		return AirportContext.context().getUserManager().getUser(login);
	}

	@Override
	public List<? extends DomainElement> getElementsFromCodes(List<String> logins, String language) {
		// A throwaway collection gathers the users in the order of the logins, leaving out logins
		// the manager cannot find.
		UserCollection result = new UserCollection();
		result.setValues(logins);
		return result.getUsers();
	}

	@Override
	public DomainValues getInstance(int customFieldId, List<String> logins, String language) {
		// Builds a new domain rather than filling this one.
		UserCollection result = new UserCollection();
		result.setCustomFieldId(customFieldId);
		result.setValues(logins);
		return result;
	}

	@Override
	public void addValue(String code, String label, String language) {}
	@Override
	public void saveObject() {}
	@Override
	public void updateObject() {}
	@Override
	public void deleteObjectByCode(String code) {}
	@Override
	public void deleteDomains() {}

	@Override
	public StatementBundle save() { return null; }
	@Override
	public StatementBundle save(@SuppressWarnings("rawtypes") Map params) { return null; }
	@Override
	public StatementBundle delete() { return null; }
	@Override
	public StatementBundle delete(@SuppressWarnings("rawtypes") Map params) { return null; }
	@Override
	public StatementBundle update() { return null; }
	@Override
	public StatementBundle update(@SuppressWarnings("rawtypes") Map params) { return null; }

	/**
	 * Every user, by login.
	 */
	@Override
	public StatementBundle retrieve() {
		// Leaves from and to as the last retrieve(Map) set them, so an earlier range still trims
		// the rows setRowSet keeps.
		return new StatementBundle("SELECT * FROM [User] ORDER BY login");
	}

	/**
	 * Keys: publicationId; parameter and value (a column and its value); roleId (role names);
	 * roleSet (EXTERNAL for the users with the EXTERNAL role, notExternal for the others);
	 * ACCESSROLES (the role names an administrator may see, "noroles" for no limit); filter
	 * (column and start of its value); criteria (the column to sort on); from and to (the 1-based
	 * range of rows); TOPTEN (the ten users with most orders).
	 */
	@Override
	public StatementBundle retrieve(@SuppressWarnings("rawtypes") Map params) {
		StatementBundle stmt = new StatementBundle();
		// TOPTEN is checked first and returns at once: every other key is ignored and from and to
		// are not reset. The subquery counts CMOrder rows per ownerName and the join keeps the
		// users whose login matches.
		if (params.get("TOPTEN") != null) {
			stmt.appendSql("SELECT U.* FROM [User] U JOIN (SELECT TOP 10 ownerName, count(*) AS amount FROM CMOrder GROUP BY ownerName ORDER BY count(*) DESC) T"
					+ " ON T.ownerName = U.login ORDER BY T.amount DESC");
			return stmt;
		}
		// The always-true condition lets every condition below begin with " AND ", whichever of
		// them are present.
		stmt.appendSql("SELECT U.* FROM [User] U WHERE 1=1");
		if (params.get("publicationId") != null) {
			stmt.appendSql(" AND U.publicationId = ?");
			stmt.addValue(params.get("publicationId"));
		}
		if (params.get("parameter") != null) {
			// parameter must name a column of User, since it goes into the SQL text; only its
			// value is bound.
			stmt.appendSql(" AND U." + params.get("parameter") + " = ?");
			stmt.addValue(params.get("value"));
		}
		// A null or empty roleId list adds no condition.
		appendRoles(stmt, " IN ", (List<?>) params.get("roleId"));
		Object roleSet = params.get("roleSet");
		if (roleSet != null) {
			// "EXTERNAL" picks IN and any other value NOT IN; for roleSet "notExternal" this
			// appends AND U.roleId NOT IN (SELECT roleCollectionId FROM RoleCollection WHERE
			// roleName = ?) with EXTERNAL bound.
			stmt.appendSql(" AND U.roleId" + ("EXTERNAL".equals(roleSet) ? " IN " : " NOT IN ") + "(" + ROLE_COLLECTIONS_WITH + "= ?)");
			stmt.addValue("EXTERNAL");
		}
		List<?> accessRoles = (List<?>) params.get("ACCESSROLES");
		// An empty list also sets no limit, because appendRoles returns at once; otherwise this
		// role condition is ANDed with any roleId one, so a user must pass both.
		if (accessRoles != null && !accessRoles.contains("noroles")) {
			appendRoles(stmt, " IN ", accessRoles);
		}
		Map<?, ?> filter = (Map<?, ?>) params.get("filter");
		if (filter != null) {
			for (Map.Entry<?, ?> entry : filter.entrySet()) {
				// Each entry is a prefix match: {lastName=And} gives AND U.lastName LIKE ? bound
				// to "And%".
				stmt.appendSql(" AND U." + entry.getKey() + " LIKE ?");
				stmt.addValue(entry.getValue() + "%");
			}
		}
		Object criteria = params.get("criteria");
		// Sorting falls back to login when no criteria column is given.
		stmt.appendSql(" ORDER BY U." + (criteria != null ? criteria : "login"));
		// from and to must be Numbers; an absent key resets its bound to -1, so a range from an
		// earlier call does not carry over.
		from = params.get("from") != null ? ((Number) params.get("from")).intValue() : -1;
		to = params.get("to") != null ? ((Number) params.get("to")).intValue() : -1;
		return stmt;
	}

	/**
	 * For [ADMIN, EDITOR] this appends AND U.roleId IN (SELECT roleCollectionId FROM
	 * RoleCollection WHERE roleName IN (?,?)) and binds the two names in list order.
	 */
	private void appendRoles(StatementBundle stmt, String in, List<?> roleNames) {
		if (roleNames == null || roleNames.isEmpty()) {
			return;
		}
		stmt.appendSql(" AND U.roleId" + in + "(" + ROLE_COLLECTIONS_WITH + "IN (");
		for (int i = 0; i < roleNames.size(); i++) {
			stmt.appendSql(i == 0 ? "?" : ",?");
			stmt.addValue(roleNames.get(i));
		}
		stmt.appendSql("))");
	}

	@Override
	public void setRowSet(RowSet rowSet) {
		// Clearing first makes each load replace the list; a null row set leaves it empty.
		users.clear();
		if (rowSet == null) {
			return;
		}
		int row = 0;
		while (rowSet.hasNext()) {
			// Counting before the check makes rows 1-based: with from 11 and to 20, rows 11
			// through 20 are kept, and the loop still steps through every row to the end.
			row++;
			if ((from == -1 || row >= from) && (to == -1 || row <= to)) {
				User user = new User();
				// The user reads its fields at the cursor's current row, so this must come before
				// next; since the loop reads before it advances, the row set is expected to start
				// on its first row.
				user.setRowSet(rowSet);
				users.add(user);
			}
			rowSet.next();
		}
	}
}
