package se.c2.data.implementation;

import com.google.common.base.Throwables;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DataTruncation;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.Map;

import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.c2.business.customfieldvalue.CustomFieldValue;
import se.c2.business.entity.user.Session;
import se.c2.business.mail.Mail;
import se.c2.business.order.Order;
import se.c2.business.search.Search;
import se.c2.business.selection.Selection;
import se.c2.data.access.Broker;
import se.c2.data.access.DatabaseContext;
import se.c2.data.access.PersistentObject;
import se.c2.data.access.RowSet;
import se.c2.data.access.StatementBundle;
import se.c2.util.resources.RM;

/**
 * Database broker that runs the statements of PersistentObjects and searches
 * against the database of the application client.
 */
public class PersistenceBroker implements Broker {
	/**
	 * Shared by all instances; every query, update and search logs its timing through it.
	 */
	private static Logger logger = LoggerFactory.getLogger(PersistenceBroker.class.getName());
	private int timeout;
	private final ResultSetProcessor resultSetProcessor = new ResultSetProcessor();
	private ResultSetMetaData resultSetMetaData;
	private static final String SESSION_ID_QUERY = "SELECT TOP 1 * FROM [Session] WHERE sessionId=?";
	private static final String SEARCH_ID_QUERY = "SELECT TOP 1 * FROM [Search] WHERE searchId=?";
	private static final String ORDER_ID_QUERY = "SELECT TOP 1 * FROM [CMOrder] WHERE orderId=?";
	private static final String SELECTION_ID_QUERY = "SELECT TOP 1 * FROM [Selection] WHERE selectionId=?";

	@Override
	public void executeQuery(StatementBundle sqlQuery) {
		try {
			update(sqlQuery);
		}
		catch (SQLException e) {
			// The failure is printed and passed on unchecked, so callers do not go on as if the
			// statement had succeeded.
			e.printStackTrace();
			throw new IllegalStateException(e);
		}
	}

	@Override
	public RowSet executeRetrieveQuery(StatementBundle sqlQuery) {
		try {
			return query(sqlQuery);
		}
		catch (SQLException e) {
			e.printStackTrace();
			// Callers get null both on a database error and when nothing could be read.
			return null;
		}

	}

	@Override
	public boolean saveObject(PersistentObject persistentobject, @Nullable Map parameters) throws SQLException {
		if (persistentobject != null) {
			// A null map selects the no-argument variant of save(); the same rule holds for
			// update, retrieve and delete.
			StatementBundle sql = parameters == null ? persistentobject.save() : persistentobject.save(parameters);
			if (sql != null) {
				update(sql);
				return true;
			}
		}
		return false;
	}

	@Override
	public void updateObject(PersistentObject persistentobject, @Nullable Map parameters) throws SQLException {
		if (persistentobject != null) {
			StatementBundle sql = parameters == null ? persistentobject.update() : persistentobject.update(parameters);
			if (sql != null) {
				update(sql);
			}
		}
	}

	@Override
	public int retrieveObject(PersistentObject persistentObj, @Nullable Map parameters) throws SQLException {
		if (persistentObj != null) {
			StatementBundle sql = parameters == null ? persistentObj.retrieve() : persistentObj.retrieve(parameters);
			if (sql != null) {
				RowSet rowset = query(sql);
				// Returns 1 when at least one row came back and was attached to the object,
				// otherwise 0.
				if (!rowset.isEmpty()) {
					persistentObj.setRowSet(rowset);
					return 1;
				}
			}
		}
		return 0;
	}

	@Override
	public boolean deleteObject(PersistentObject persistentObj, @Nullable Map parameters) throws SQLException {
		// An SQLException from the delete is printed and reported as false rather than thrown.
		try {
			if (persistentObj == null) {
				return false;
			}
			StatementBundle sql = parameters == null ? persistentObj.delete() : persistentObj.delete(parameters);
			if (sql != null) {
				update(sql);
				return true;
			}
		}
		catch (SQLException sqlexc) {
			sqlexc.printStackTrace();
		}
		return false;
	}

	@Override
	public RowSet processCriteria(Search search, int first, int last) throws SQLException {
		return search(search, first, last);
	}

	@Override
	public void cleanupSearch(Search search) {
		// Only a search that has already run holds a result set. Its statement is closed before
		// the result set.
		if (search.getResultSet() != null) {
			try {
				logger.debug("Closing search...");
				search.getStatement().close();
				search.getResultSet().close();
			}
			catch (Exception sqle) {
				logger.debug(getClass().getName() + " cleanupSearch() : ");
				sqle.printStackTrace();
			}
		}
	}

	@Override
	public boolean repeatedId(PersistentObject persistentobj, Integer id) {
		try {
			if (persistentobj == null) {
				return false;
			}
			String sql = null;
			if (persistentobj instanceof Selection) {
				sql = SELECTION_ID_QUERY;
			}
			else if (persistentobj instanceof Order) {
				sql = ORDER_ID_QUERY;
			}
			else if (persistentobj instanceof Search) {
				sql = SEARCH_ID_QUERY;
			}
			else if (persistentobj instanceof Session) {
				sql = SESSION_ID_QUERY;
			}
			if (sql != null) {
				StatementBundle stmt = new StatementBundle(sql);
				stmt.addValue(id);
				RowSet rowset = query(stmt);
				if (rowset != null && !rowset.isEmpty()) {
					return true;
				}
			}
		}
		catch (SQLException sqlexception) {
			sqlexception.printStackTrace();
		}
		return false;
	}

	@Override
	public RowSet retrieveCFCollection(CustomFieldValue customFieldValue, Map parameters) throws SQLException {
		if (customFieldValue != null) {
			StatementBundle sql = customFieldValue.retrieve(parameters);
			if (sql != null) {
				return query(sql);
			}
		}
		return null;
	}

	@Override
	public String getIdFromRegistry(String regKey) {
		try {
			return execRegIdStoredProcedure(regKey);
		}
		catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public RowSet processCriteria2(Search search, int first, int last) throws SQLException {
		return domainSearch(search, first, last);
	}

	/**
	 * Transforms the given ResultSet into a RowSet holding the rows from first
	 * to last.
	 * 
	 * @param rs
	 *            resultset
	 * @param first
	 * @param last
	 * @return RowSet
	 * @throws SQLException
	 */
	private RowSet getSearchRowSet(ResultSet rs, int first, int last) throws SQLException {
		return this.resultSetProcessor.getSearchRowSet(rs, first, last);
	}

	/**
	 * execute a sql SELECT statement
	 * 
	 * @param statement
	 * @return RowSet
	 * @throws SQLException
	 */
	private RowSet query(StatementBundle statement) throws SQLException {
		// first 0 and last -1 ask the processor for every row of the result.
		return query(statement, 0, -1);
	}

	/**
	 * execute a sql SELECT statement
	 * 
	 * @param statement
	 * @param first
	 * @param last
	 * @return RowSet
	 * @throws SQLException
	 */
	private synchronized RowSet query(StatementBundle statement, int first, int last) throws SQLException {
		// Calls are synchronized on the broker, so queries through one instance run one at a time.
		// A timeout of 0 means no limit under JDBC.
		long startTime = System.currentTimeMillis();

		RowSet result = null;
		try (Connection connection = getConnection();
				PreparedStatement preparedStatement = statement.getPreparedStatement(connection)) {
			preparedStatement.setQueryTimeout(timeout);
			try (ResultSet rowSet = preparedStatement.executeQuery();) {
				if (rowSet != null) {
					result = this.resultSetProcessor.resultSetProcessing(rowSet, first, last);
				}
			}
		}

		logQueryTime(statement.toString(), startTime);
		return result;
	}

	/**
	 * Retrieves a connection from the connection pool of the application
	 * client.
	 * 
	 * @see java.sql.Connection
	 * @return Return a connection for the application client.
	 * @throws java.sql.SQLException
	 */
	private static Connection getConnection() throws SQLException {
		return ServiceConnectionManager.getConnectionPool(RM.getClientName(), DatabaseContext.getApplicationDatabaseContext()).getConnection();
	}

	/**
	 * Retrieves the number of rows in the result set.
	 * 
	 * @param rs
	 * @return int
	 * @throws SQLException
	 */
	private int getRSSize(ResultSet rs) throws SQLException {
		// This needs a scrollable result set. afterLast followed by absolute(-1) lands on the last
		// row, and getRow gives its number: 0 rows gives 0, and 37 rows gives 37.
		rs.afterLast();
		rs.absolute(-1);
		// The cursor is left on the last row, so the row reader must reposition before it reads.
		return rs.getRow();
	}

	/**
	 * Runs the query made by the search. This is a low level function so call
	 * it with a method which are more friendly.
	 * 
	 * @param search
	 *            search to execute
	 * @param first
	 *            no of first hit
	 * @param last
	 *            no of last hit
	 * @return RowSet
	 */
	private RowSet search(Search search, int first, int last) throws SQLException {
		long startTime = System.currentTimeMillis();
		String query = search.makeQuery();
		try (Connection connection = getConnection()) {
			// the statement is kept open with the search and closed by cleanupSearch
			Statement statement = connection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			statement.setQueryTimeout(timeout);
			ResultSet rs = null;
			rs = statement.executeQuery(query);
			logQueryTime(query, startTime);
			int size = getRSSize(rs);
			// A negative size is clamped, so the search never records fewer than 0 hits.
			if (size < 0) {
				size = 0;
			}
			search.setSize(size);
			// The result set and the statement stay with the search so that later pages can be
			// read from it.
			search.setResultSet(rs);
			search.setStatement(statement);
			return getSearchRowSet(rs, first, last);
		}
		catch (SQLException e) {
			// The query text is logged with the error, then the exception is rethrown to the
			// caller.
			logger.error("SQL Exception while processing query; " + query, e);
			throw e;
		}
	}

	/**
	 * Runs the query made by the search without subqueries. This is a low
	 * level function so call it with a method which are more friendly.
	 * 
	 * @param search
	 *            search to execute
	 * @param first
	 *            no of first hit
	 * @param last
	 *            no of last hit
	 * @return RowSet
	 */
	private RowSet domainSearch(Search search, int first, int last) throws SQLException {
		long startTime = System.currentTimeMillis();
		String query = search.makeQueryNoSub();
		try (Connection connection = getConnection()) {
			// the statement is kept open with the search and closed by cleanupSearch
			Statement statement = connection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			statement.setQueryTimeout(timeout);
			ResultSet rs = null;
			rs = statement.executeQuery(query);
			logQueryTime(query, startTime);
			int size = getRSSize(rs);
			if (size < 0) {
				size = 0;
			}
			search.setSize(size);
			search.setResultSet(rs);
			search.setStatement(statement);
			return getSearchRowSet(rs, first, last);
		}
		catch (SQLException e) {
			logger.error("SQL Exception while processing query; " + query, e);
			throw e;
		}

	}

	/**
	 * Returns the generated key, or -1 when none is reported or the data was truncated.
	 */
	private synchronized int insert(StatementBundle statement) throws SQLException {
		try {
			long startTime = System.currentTimeMillis();
			try (Connection connection = getConnection();
					PreparedStatement preparedStatement = statement.getPreparedStatement(connection);) {

				// Execute the insert command
				preparedStatement.executeUpdate();
				logQueryTime(statement.getSQL(), startTime);

				return getGeneratedKey(preparedStatement);
			}
		}
		catch (DataTruncation trunc) {
			// On truncation a mail with the statement and the stack trace is sent and the method
			// returns -1, where update returns 0.
			String subject = RM.getHostName() + "/" + RM.getClientName() + ": Data truncation";
			Mail.sendIgnoreErrors("system@company.example", "system@company.example", subject, statement + "\n\n" + Throwables.getStackTraceAsString(trunc));
			logger.error("DBConenction:SqlUpdateAux [Truncation error! in query] : " + statement, trunc);
			return -1;
		}
	}

	private int getGeneratedKey(PreparedStatement preparedStatement) throws SQLException {
		// Get the identity value from the result set
		int result = -1;
		try {
			ResultSet identity = preparedStatement.getGeneratedKeys();
			if (identity != null && identity.next()) {
				result = identity.getInt(1);
			}
		}
		catch (SQLFeatureNotSupportedException e) {
			// Driver does not support getGeneratedKeys()
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Executes the given update statement and returns the number of rows
	 * updated.
	 * 
	 * @param statement
	 *            to update the dataset
	 * @return the number of rows that were affected, or 0 on data truncation
	 */
	@Override
	public synchronized int update(StatementBundle statement) throws SQLException {

		try {
			logger.debug("SQL Update Query: " + statement);
			long startTime = System.currentTimeMillis();

			// The connection and statement are closed when this block exits, even when
			// executeUpdate throws.
			try (Connection connection = getConnection(); PreparedStatement preparedStatement = statement.getPreparedStatement(connection)) {

				// Execute the update command and return the number of rows
				// updated (affected).
				int result = preparedStatement.executeUpdate();
				logQueryTime(statement.getSQL(), startTime);
				return result;
			}
		}
		catch (DataTruncation trunc) {
			String subject = RM.getHostName() + "/" + RM.getClientName() + ": Data truncation";
			Mail.sendIgnoreErrors("system@company.example", "system@company.example", subject, statement + "\n\n" + Throwables.getStackTraceAsString(trunc));
			logger.error("DBConenction:SqlUpdateAux [Truncation error! in query] : " + statement, trunc);
			return 0;
		}
	}

	private boolean writeColumnRS(int col) throws SQLException {
		return !resultSetMetaData.isReadOnly(col + 1);
	}

	private String execRegIdStoredProcedure(String regField) throws SQLException {
		// Parameter 2 is both set to null and registered as a VARCHAR out parameter. The id is
		// read back from it after execute.
		try (Connection connection = getConnection(); CallableStatement cs = connection.prepareCall("{ call GetIdFromRegistry(?,?) }");) {
			cs.setString(1, regField);
			cs.setString(2, null);
			cs.registerOutParameter(2, java.sql.Types.VARCHAR);
			cs.execute();
			return cs.getString(2);
		}
	}

	private static void logQueryTime(String query, long startTime) {
		long diff = System.currentTimeMillis() - startTime;
		// Anything slower than 500 ms is logged as a warning. With debug logging on, the stack is
		// also dumped to show the caller.
		if (diff > 500) {
			logger.warn("Query -> time: " + diff + "ms query: \"" + query + "\"");
			if (logger.isDebugEnabled()) {
				Thread.dumpStack();
			}
		}
		else {
			logger.debug("Query -> time: " + diff + "ms query: \"" + query + "\"");
		}
	}
}
