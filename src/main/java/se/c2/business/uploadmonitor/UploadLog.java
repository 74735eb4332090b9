/*
 * Represents one UploadLog row identified by its path and builds the SQL the broker runs for it.
 * Status is loaded lazily by the first getStatus and written back either as a full replace through
 * save (setStatus) or as an in-place UPDATE (updateStatus, updateFileType). The integer codes here
 * are the ones UploadFilesStatus translates into its status strings.
 */
package se.c2.business.uploadmonitor;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import se.c2.AirportContext;
import se.c2.business.util.SWDate;
import se.c2.data.access.PersistentObject;
import se.c2.data.access.RowSet;
import se.c2.data.access.StatementBundle;

public class UploadLog implements PersistentObject {

	private final String path;
	/**
	 * -1 means not loaded; while it stays -1, for instance when no row exists for the path, each
	 * getStatus call queries again.
	 */
	private int status = -1;
	private String login;
	private SWDate lastModified;
	private String fileType = "";
	public static final int STATUS_IN_QUEUE = 1;
	public static final int STATUS_TRANSFERRING = 2;
	public static final int STATUS_TRANSFERRED = 3;
	public static final int STATUS_CORRUPT = 4;
	public static final int STATUS_INSERTING = 5;

	public UploadLog(String path, String login) {
		this.path = path;
		this.login = login;
	}

	public int getStatus() {
		if (status == -1) {
			loadInformation();
		}
		return status;
	}

	public String getFileName() {
		return path;
	}

	/**
	 * Runs an UPDATE that writes every field, so load or set the status first or -1 is stored; a
	 * path with no row is not inserted.
	 */
	public void updateStatus(int status) {
		this.status = status;
		updateInformation();
	}

	public void updateFileType(String fileType) {
		this.fileType = fileType;
		updateInformation();
	}

	/**
	 * Unlike updateStatus, saves through delete-then-insert, so it also creates the row when none
	 * exists.
	 */
	public void setStatus(int status) {
		this.status = status;
		store();
	}

	/**
	 * True only when the broker reports 1 for the query built by retrieve(Map), which selects this
	 * login's queued rows.
	 */
	public boolean hasFilesToInsert() {
		boolean result = false;
		try {
			Map<String, Object> parameters = new HashMap<String, Object>();
			parameters.put("status", UploadLog.STATUS_IN_QUEUE);
			int ok = AirportContext.context().getBroker().retrieveObject(this, parameters);
			result = (ok == 1);
		} catch (SQLException sqlexception) {
			sqlexception.printStackTrace();
		}
		return result;

	}

	private void loadInformation() {
		try {
			AirportContext.context().getBroker().retrieveObject(this, null);
		} catch (SQLException sqlexception) {
			sqlexception.printStackTrace();
		}
	}

	private void store() {
		try {
			AirportContext.context().getBroker().saveObject(this, null);
		} catch (SQLException sqlexception) {
			sqlexception.printStackTrace();
		}
	}

	private void updateInformation() {
		try {
			AirportContext.context().getBroker().updateObject(this, null);
		} catch (SQLException sqlexception) {
			sqlexception.printStackTrace();
		}
	}

	private void setLogin(String login) {
		this.login = login;
	}

	private void setDate(SWDate date) {
		this.lastModified = date;
	}

	public StatementBundle save() {
		StatementBundle stmt = new StatementBundle();
		String result = null;
		lastModified = new SWDate(System.currentTimeMillis());
		// Delete-then-insert turns save into an upsert on path. Both statements bind the same
		// path, so the two stay aligned.
		result = " DELETE UploadLog WHERE path = ?";
		stmt.addValue(this.path);
		result += "; INSERT INTO UploadLog( path,status,login,lastModified,fileType) VALUES (?,?,?,?,?)";
		stmt.addValue(this.path);
		// Values are bound in placeholder order: path for the delete, then the five insert
		// columns.
		stmt.addValue(status);
		stmt.addValue(login);
		stmt.addValue(lastModified.getJavaSqlDate());
		stmt.addValue(fileType);
		stmt.appendSql(result);
		return stmt;
	}

	public StatementBundle retrieve() {
		StatementBundle stmt = new StatementBundle();
		String result = null;
		if (path != null) {
			result = "SELECT path,status,login,lastModified,fileType FROM UploadLog WHERE path = ?";
			stmt.addValue(path);
		}

		stmt.appendSql(result);
		return stmt;
	}

	public StatementBundle delete() {
		StatementBundle stmt = new StatementBundle();
		String result = null;
		if (path != null) {
			result = " DELETE UploadLog WHERE path = ?";
			stmt.addValue(path);
		}
		stmt.appendSql(result);
		return stmt;
	}

	public StatementBundle update() {
		StatementBundle stmt = new StatementBundle();
		String result = null;
		if (path != null) {
			lastModified = new SWDate(System.currentTimeMillis());
			// Matches on the path as save stores it.
			result = " UPDATE UploadLog SET status = ?,login = ? " + ",lastModified = ?,fileType = ? WHERE path = ?";
			// Bound in placeholder order: the four SET values first, then path for the WHERE
			// clause.
			stmt.addValue(status);
			stmt.addValue(login);
			stmt.addValue(lastModified.getJavaSqlDate());
			stmt.addValue(fileType);
			stmt.addValue(path);
		}
		stmt.appendSql(result);
		return stmt;
	}

	/**
	 * Reads only the status entry; the query is built only when both login and status are
	 * non-null.
	 */
	public StatementBundle retrieve(Map parameters) {
		StatementBundle stmt = new StatementBundle();
		String result = null;
		Object status = parameters.get("status");
		if (login != null && status != null) {
			result = "SELECT path,status,login,lastModified,fileType FROM" + " UploadLog WHERE login = ? AND status = ?";
			stmt.addValue(login);
			stmt.addValue(status);
		}

		stmt.appendSql(result);
		return stmt;
	}

	public void deleteInformation() throws SQLException {
		AirportContext.context().getBroker().deleteObject(this, null);
	}

	/**
	 * Reads one row's columns; a null column, or a date that is not a Long, leaves that field
	 * unchanged, and the path is never replaced.
	 */
	public void setRowSet(RowSet rowset) {
		if ((rowset != null) && (!rowset.isEmpty())) {
			Object dbLogin, dbStatus, dbDate, dbFileType;
			dbLogin = rowset.getElement("login");
			dbStatus = rowset.getElement("status");
			dbDate = rowset.getElement("lastModified");
			dbFileType = rowset.getElement("fileType");
			if (dbLogin != null) {
				this.setLogin(dbLogin.toString());
			}

			if (dbStatus != null) {
				// Cast through Number so any numeric column type returned converts to int.
				this.status = ((Number) dbStatus).intValue();
			}

			if ((dbDate != null) && (dbDate instanceof Long)) {
				this.setDate(new SWDate((Long) dbDate));
			}
			if (dbFileType != null) {
				this.fileType = dbFileType.toString();
			}
		}
	}

	public StatementBundle save(Map parameters) {
		return null;
	}

	public StatementBundle delete(Map parameters) {
		return null;
	}

	public StatementBundle update(Map parameters) {
		return null;
	}

}
