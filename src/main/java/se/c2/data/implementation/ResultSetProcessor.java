/*
 * Copies JDBC result rows into RowSet_jdbc objects, converting each column by its SQL type. Both
 * entry points first read the column names and types from the metadata and register them on a new
 * row set. They then walk the cursor, calling add for each column and addRow for each row.
 * resultSetProcessing copies every remaining row. The search path first positions the cursor and
 * stops after a window of rows, so it needs a scrollable ResultSet.
 */
package se.c2.data.implementation;

import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

import se.c2.data.access.RowSet;

public class ResultSetProcessor {

	RowSet getSearchRowSet(ResultSet rs, int first, int last) throws SQLException {
		return searchResultSetProcessing(rs, first, last);
	}

	RowSet searchResultSetProcessing(ResultSet rs, int first, int last) throws SQLException {
		ResultSetMetaData resultSetMetaData = rs.getMetaData();
		int columnCount = resultSetMetaData.getColumnCount();
		String[] columnNames = new String[columnCount];
		int[] columnTypes = new int[columnCount];
		RowSet result = getPreparedResultSet(columnCount, columnNames, resultSetMetaData, columnTypes);
		skipToFirst(first, rs);
		addTypedElementsForSearchToResultSet(last, first, rs, columnNames, columnTypes, result);
		return result;
	}

	/**
	 * first and last are not used here: every row left in rs is copied, whatever the caller
	 * passes.
	 */
	public RowSet resultSetProcessing(ResultSet rs, int first, int last) throws SQLException {

		ResultSetMetaData resultSetMetaData = rs.getMetaData();
		int columnCount = resultSetMetaData.getColumnCount();
		String[] columnNames = new String[columnCount]; // The name of each
														// column
		int[] columnTypes = new int[columnCount]; // ..and the type of the
													// column

		RowSet_jdbc result = getPreparedResultSet(columnCount, columnNames, resultSetMetaData, columnTypes);
		addTypedElementsToResultSet(rs, columnNames, columnTypes, result);

		return result;
	}

	/**
	 * Fills colName and colType in place for the caller, indexed from 0 while JDBC columns count
	 * from 1; the trimmed names are later passed to the getters as column labels.
	 */
	private RowSet_jdbc getPreparedResultSet(int cols, String[] colName, ResultSetMetaData resultSetMetaData, int[] colType) throws SQLException {
		RowSet_jdbc result = new RowSet_jdbc();
		for (int i = 1; i <= cols; ++i) {
			colName[i - 1] = resultSetMetaData.getColumnName(i).trim(); // Get
																		// the
																		// names
																		// of
																		// all
																		// columns
			colType[i - 1] = resultSetMetaData.getColumnType(i); // Get the type
			result.addColumnProperties(colName[i - 1], colType[i - 1]);
		}
		return result;
	}

	private void skipToFirst(int first, ResultSet rs) throws SQLException {
		if (first > 1) {
			// absolute(first - 1) leaves the cursor on the row before first, so the next() in the
			// copy loop reads row first itself; with first = 3 it sits on row 2 and row 3 is
			// copied first.
			rs.absolute(first - 1);
		}
		else {
			rs.beforeFirst();
		}
	}

	private void addTypedElementsToResultSet(ResultSet rs, String[] columnNames, int[] columnTypes, RowSet_jdbc result) throws SQLException {
		while (rs.next()) {
			for (int i = 0; i < columnNames.length; i++) {
				String columnName = columnNames[i];
				try {
					String dbString;
					Object element;
					switch (columnTypes[i]) {
						// An INTEGER NULL adds nothing, so the row map has no key for that column;
						// text that is not a plain int throws NumberFormatException, which is
						// caught below.
						case Types.INTEGER:
							dbString = rs.getString(columnName);
							if (dbString != null) {
								element = Integer.valueOf(dbString);
								result.add(columnName, element, Types.INTEGER);
							}
							break;
						// getLong and getFloat return 0 for SQL NULL, so NUMERIC and FLOAT columns
						// are always present, holding 0 when NULL.
						case Types.NUMERIC:
							element = rs.getLong(columnName);
							result.add(columnName, element, Types.NUMERIC);
							break;
						case Types.FLOAT:
							element = rs.getFloat(columnName);
							result.add(columnName, element, Types.FLOAT);
							break;
						case Types.DATE:
							Date date = rs.getDate(columnName);
							result.add(columnName, date, Types.DATE);
							break;
						// Stored as epoch milliseconds (the long from getTime()), not as a
						// Timestamp object; the text must be in the JDBC form yyyy-[m]m-[d]d
						// hh:mm:ss[.f...].
						case Types.TIMESTAMP:
							dbString = rs.getString(columnName);
							if (dbString != null) {
								Timestamp timestamp = Timestamp.valueOf(dbString.trim());
								result.add(columnName, timestamp.getTime(), Types.TIMESTAMP);
							}
							break;
						case Types.ROWID:
						case Types.LONGVARBINARY:
						case Types.BINARY:
							// binary columns are skipped
							break;
						// Every other type becomes a trimmed string, with NULL stored as an empty
						// string.
						default:
							dbString = rs.getString(columnName);
							if (dbString != null) {
								result.add(columnName, dbString.trim(), Types.VARCHAR);
							}
							else {
								result.add(columnName, "", Types.VARCHAR);
							}
							break;
					}
				}
				catch (SQLException | NumberFormatException e) {
					// A failing column is printed and skipped, but the row is still added, so that
					// row lacks the key.
					e.printStackTrace();
				}
			}
			result.addRow();
		}
	}

	/**
	 * Copies at most last - first + 1 rows: with first = 3 and last = 5, iterations is 2, and the
	 * check breaks after the third row because iterated++ compares the old value 2. A last of -1
	 * turns the limit off, and so does any last below first, since iterated never equals a
	 * negative count.
	 */
	private void addTypedElementsForSearchToResultSet(int last, int first, ResultSet rs, String[] columnNames, int[] columnTypes, RowSet result) throws SQLException {
		int iterated = 0;
		int iterations = last - first;
		while (rs.next()) {
			for (int i = 0; i < columnNames.length; i++) {
				String columnName = columnNames[i];
				try {
					String dbString;
					Object element;
					// Unlike resultSetProcessing there is no DATE case, so DATE columns fall to
					// the default branch and come back as trimmed strings.
					switch (columnTypes[i]) {
						case Types.INTEGER:
							dbString = rs.getString(columnName);
							if (dbString != null) {
								element = Integer.valueOf(dbString);
								result.add(columnName, element, Types.INTEGER);
							}
							break;
						case Types.NUMERIC:
							element = rs.getLong(columnName);
							result.add(columnName, element, Types.NUMERIC);
							break;
						case Types.FLOAT:
							element = rs.getFloat(columnName);
							result.add(columnName, element, Types.FLOAT);
							break;
						case Types.TIMESTAMP:
							dbString = rs.getString(columnName);
							if (dbString != null) {
								Timestamp timestamp = Timestamp.valueOf(dbString.trim());
								result.add(columnName, timestamp.getTime(), Types.TIMESTAMP);
							}
							break;
						case Types.ROWID:
						case Types.LONGVARBINARY:
						case Types.BINARY:
							// binary columns are skipped
							break;
						default:
							dbString = rs.getString(columnName);
							if (dbString != null) {
								result.add(columnName, dbString.trim(), Types.VARCHAR);
							}
							else {
								result.add(columnName, "", Types.VARCHAR);
							}
							break;
					}
				}
				catch (SQLException | NumberFormatException e) {
					e.printStackTrace();
				}
			}
			result.addRow();
			if (last != -1 && iterated++ == iterations) {
				break;
			}
		}
	}

}
