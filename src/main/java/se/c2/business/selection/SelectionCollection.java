/*
 * Holds an ordered list of Selection objects and builds the queries that load them from the
 * Selection table; only the two retrieve methods produce SQL, while each save, delete and update
 * returns null. setRowSet turns each result row into a PersistentSelection. getSelections and
 * iterator expose the live list, while getListResult hands out a copy.
 */
package se.c2.business.selection;

import com.google.common.base.Joiner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import se.c2.data.access.PersistentCollection;
import se.c2.data.access.RowSet;
import se.c2.data.access.StatementBundle;

public class SelectionCollection implements PersistentCollection<Selection>, Iterable<Selection> {

	final private List<Selection> selections = new ArrayList();
	
	Enumeration<Selection> elements() {
		return Collections.enumeration(this.selections);
	}

	public boolean isEmpty() {
		return selections.isEmpty();
	}
	
	void addSelection(Selection select) {
		selections.add(select);
	}

	private void addSelection(Selection select, int i) {
		selections.add(i, select);
	}	
	/**
	 * Returns the internal list itself, so changes by callers alter this collection.
	 */
	public List<Selection> getSelections() {
		return selections;
	}
	
	@Override
	public StatementBundle save() {
		return null;
	}

	@Override
	public StatementBundle save(Map parameters) { 
		return null; 
	}

	
	@Override
	public StatementBundle retrieve() {
		return new StatementBundle("SELECT " + " * FROM Selection;");

	}

	@Override
	public StatementBundle retrieve(Map parameters) {
		StatementBundle stmt = new StatementBundle();
		String result = null;
                Object login = parameters.get("login");
		Object sessionId = parameters.get("sessionId");
		// Cases in order: login with sessionId selects that session's selections; otherwise an
		// assetId list with a login selects other logins' selections holding any of those assets;
		// otherwise login alone selects all its selections. Without a login no SQL is set.
		if (login != null && sessionId != null) {
			result = "SELECT " + " * FROM Selection WHERE login = ? AND sessionId = ? ORDER BY selectionId ;";
                        stmt.addValue(login);
			stmt.addValue(sessionId);

                } else {
                       Object assetIdsObj = parameters.get("assetId");
                       if (assetIdsObj != null && login != null) {
                        result = "SELECT " + " S.selectionId, S.login, S.sessionId"
                                + " FROM Selection S , SelectionData A "
                                + " WHERE S.selectionId = A.selectionId "
                                + "AND S.login <> ? "
                                + " AND A.assetId IN (";
                        stmt.addValue(login);
                        List<Integer> assetIds = (List<Integer>) assetIdsObj;
                        // The ids are joined into the SQL text rather than bound, e.g. [4, 9]
                        // gives "... AND A.assetId IN (4,9)".
                        result += Joiner.on(",").join(assetIds) + ")";

                    } else if (login != null && sessionId == null) {
                        result = "SELECT " + " * FROM Selection WHERE login = ? ORDER BY selectionId ;";
                        stmt.addValue(login);
                    }
                }
                stmt.appendSql(result);
		return stmt;
	}


        @Override
        public void setRowSet(RowSet rowset) {
            int i = 0;
            if (rowset != null) {
                while (rowset.hasNext()) {

                    Object dbselectionid = rowset.getElement("selectionId");
                    Object dblogin = rowset.getElement("login");
                    Object dbsessionid = rowset.getElement("sessionId");

                    // The three-argument constructor gives each selection an empty SelectionData,
                    // so its asset ids are loaded later.
                    Selection select = new PersistentSelection((Integer) dbsessionid, (Integer) dbselectionid, (String) dblogin);
                    // Rows go to positions 0, 1, 2 and so on, keeping result order ahead of
                    // selections already held: with [A] and rows r1, r2 the list becomes [r1, r2,
                    // A].
                    addSelection(select, i);
                    i++;
                    rowset.next();
                }
            }
        }

	@Override
	public StatementBundle delete() {
		return null;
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
        public List<Selection> getListResult() {
            // A copy, so changes to the returned list leave this collection alone.
            return new ArrayList<Selection>(selections);
        }

    @Override
    public Iterator<Selection> iterator() {
        return this.selections.iterator();
    }

}
