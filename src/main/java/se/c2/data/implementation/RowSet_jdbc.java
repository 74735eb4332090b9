/*
 * Keeps query rows in memory as maps from column name to value, with a separate map of column
 * types, and walks them with an integer cursor. Rows are built column by column with add and
 * committed with addRow. Readers move the cursor with first, next or goToRow and read, through the
 * element getters, the row it points to.
 */
package se.c2.data.implementation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import se.c2.data.access.RowSet;

/**
 * RowSet implementation that holds the rows of a ResultSet as maps from column
 * name to value, together with the type of each column.
 */
public class RowSet_jdbc implements RowSet {

	private final List<Map<String, Object>> rows;
	/**
	 * The row being filled; addRow appends it and starts a fresh map.
	 */
	private Map<String, Object> row;
	private final Map<String, Integer> columnTypes;
	private int currentRow;

	public RowSet_jdbc() {
		rows = new ArrayList<>();
		row = new HashMap<>();
		columnTypes = new HashMap<>();
		currentRow = 0;
	}

	@Override
	public void add(String colName, Object element, Integer colType) {
		row.put(colName, element);
		// Only the first type seen per column is kept, so a type set earlier by
		// addColumnProperties wins over the colType given here.
		if (!columnTypes.containsKey(colName)) {
			columnTypes.put(colName, colType);
		}
	}

	@Override
	public void addRow() {
		rows.add(row);
		row = new HashMap<>();
	}

	public Map<String, Object> getRow(int i) {
		return rows.get(i);
	}

	public void insertRow(Map<String, Object> row, int index) {
		rows.add(index, row);
	}

	public void addColumnProperties(String colName, Integer colType) {
		columnTypes.put(colName, colType);
	}

	@Override
	public int rowsCount() {
		return rows.size();
	}

	@Override
	public boolean isEmpty() {
		return rows.isEmpty();
	}

	@Override
	public boolean first() {
		if (rows.isEmpty()) {
			return false;
		}
		currentRow = 0;
		return true;
	}

	@Override
	public boolean hasNext() {
		return currentRow < rows.size();
	}

	@Override
	public Map next() {
		// Advances before reading, so from row 0 it returns row 1; on the last row it moves the
		// cursor to rowsCount() and returns null, after which hasNext is false.
		if (hasNext()) {
			++currentRow;
			if (currentRow < rows.size()) {
				return rows.get(currentRow);
			}
		}
		return null;
	}

	@Override
	public <T> T getElement(String columnName) {
		return getRowElement(columnName, currentRow);
	}

	private <T> T getRowElement(String columnName, int row) {
		Object element = getElement(columnName, row);
		if (element == null) {
			return null;
		}
		try {

			Integer columnType = columnTypes.get(columnName);
			// Columns with no recorded type use 0 for the class lookup.
			if (columnType == null) {
				columnType = 0;
			}
			String classType = TypeMap.convertCustom(columnType);
			Class<?> clazz = Class.forName(classType);
			// The class only checks the value: the same object comes back whether or not it
			// matches.
			if (!clazz.isInstance(element)) {
				return (T) element;
			}
			return (T) clazz.cast(element);
		}
		catch (ClassNotFoundException ex) {
			ex.printStackTrace();
			return (T) element;
		}

	}

	@Override
	public <T> T getTypedElement(Class<T> clazz, String colName) {
		Object element = getElement(colName, currentRow);
		return element == null ? null : clazz.cast(element);
	}

	@Override
	public boolean hasElement(String colName) {
		// Throws IndexOutOfBoundsException when the cursor is not on a stored row, as on an empty
		// set.
		return rows.get(currentRow).containsKey(colName);
	}

	private Object getElement(String colName, int row) {
		return rows.get(row).get(colName);
	}

	/**
	 * @see java.util.Iterator#remove()
	 */
	@Override
	public void remove() {
		throw new UnsupportedOperationException("Not supported.");
	}

	@Override
	public boolean goToRow(int row) {
		// A negative row passes this check and sets the cursor; later reads then fail in rows.get.
		if (row < rows.size()) {
			currentRow = row;
			return true;
		}
		return false;
	}

	@Override
	public <T> List<T> getElements(String colName) {
		List<T> list = new ArrayList<>();
		for (int i = 0; i < rowsCount(); i++) {
			// One entry per row, null where that row has no value for the column.
			list.add(getRowElement(colName, i));
		}
		return list;
	}

}
