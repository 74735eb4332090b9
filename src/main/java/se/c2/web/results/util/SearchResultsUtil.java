package se.c2.web.results.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import se.c2.AirportContext;
import se.c2.util.resources.RM;

/**
 * Utility class for search result related stuff.
 */
public enum SearchResultsUtil {

	INSTANCE;

	/**
	 * Gets a map containing the custom field ids of the configured search result columns,
	 * which are possible to sort on, and the label of each column.
	 *
	 * @return a map containing the custom field ids possible to sort on and their labels
	 */
	public Map<Integer, String> getSortOptions() {
		String tColumns = RM.getString("Lists", "searchResult.totalColumns");
		// The property must be a decimal integer; a missing or non-numeric value makes this throw
		// NumberFormatException, and zero or less gives an empty column list.
		int totalColumns = new Integer(tColumns);
		List<Integer> columnsIds = new ArrayList<>();
		for(int i = 1; i <= totalColumns; i++) {
			String columnId = RM.getString("Lists", "searchResult.col_"+i);
			// Empty column entries are skipped so gaps in the numbering (e.g. col_2 left blank)
			// are allowed.
			if (!columnId.isEmpty()) {
				columnsIds.add(new Integer(columnId));
			}
		}
		return AirportContext.context().getCustomFieldManager().getCustomFieldLabels(columnsIds);
	}
}
