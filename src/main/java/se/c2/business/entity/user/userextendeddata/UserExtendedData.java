/*
 * Holds a user's link to a parent user and builds the SQL that stores, reads and deletes it in
 * UserExtendedData, keyed by login. The parent is kept in the familyParent column. save,
 * retrieve() and delete() build statements, while the Map variants and both update methods return
 * null.
 */
package se.c2.business.entity.user.userextendeddata;

import com.google.common.base.Strings;

import java.util.Map;

import javax.annotation.Nullable;

import se.c2.data.access.PersistentObject;
import se.c2.data.access.RowSet;
import se.c2.data.access.StatementBundle;

/**
 * Responsible for storing UserExtendedData
 * Instance can be created with simple SQL save stament
 *
 */
public class UserExtendedData implements PersistentObject {

	/**
	 * Login for user
	 */
	private String login;
	
	/**
	 * Name for parent user
	 */
	private String parentUser;

	public UserExtendedData(String login, @Nullable String parentUser) {
		this.login = login;
		// A null parent is stored as "", and setRowSet only assigns non-null values, so
		// getParentUser never returns null.
		this.parentUser = Strings.nullToEmpty(parentUser);
	}
	
	public String getParentUser() {
		return parentUser;
	}

	@Override
	public StatementBundle save() {
		StatementBundle insertQuery = new StatementBundle("INSERT INTO UserExtendedData (login, familyParent) VALUES (?, ?);");
		insertQuery.addValue(login);
		insertQuery.addValue(parentUser);
		return insertQuery;
	}

	@Override
	public StatementBundle save(Map parameters) {
		return null;
	}

	@Override
	public StatementBundle retrieve() {
		// Only familyParent is selected, so a row loaded from this query keeps the login given to
		// the constructor.
		StatementBundle query = new StatementBundle("SELECT familyParent FROM UserExtendedData WHERE login=?");
		query.addValue(login);
		return query;
	}

	@Override
	public StatementBundle retrieve(Map parameters) {
		return null;
	}

	@Override
	public StatementBundle delete() {
		StatementBundle deleteQuery = new StatementBundle("DELETE FROM UserExtendedData WHERE login = ?;");
		deleteQuery.addValue(login);
		return deleteQuery;
	}

	@Override
	public StatementBundle delete(Map parameters) {
		return null;
	}

	@Override
	public StatementBundle update() {
		return null;
	}

	@Override
	public StatementBundle update(Map parameters) {
		return null;
	}

	@Override
	public void setRowSet(RowSet rowSet) {
		// A column absent from the row leaves the current value in place; for example, a row
		// without familyParent keeps the "" set by the constructor.
		if(rowSet == null || rowSet.isEmpty()){
			return;
		}
		String familyParent = (String)rowSet.getElement("familyParent");
		String login = (String)rowSet.getElement("login");
		
		if(familyParent != null) {
			parentUser = familyParent;
		}
		
		if(login != null) {
			this.login = login;
		}
	}
}
