/*
 * Represents one asset selection, identified by selectionId and tied to a session and/or login,
 * and builds the SQL that stores, finds, renames and deletes its row in the Selection table. Its
 * asset ids live in selectionData, where null means not loaded, and the read methods then ask the
 * selection manager to load it. Mutators go through getSelectionData, which instead creates an
 * empty SelectionData, so they never trigger a load. setSortCriteria drops the data so the next
 * read reloads it.
 */
package se.c2.business.selection;

import java.util.List;
import java.util.Map;

import se.c2.AirportContext;
import se.c2.business.entity.user.Session;
import se.c2.business.navigationcontrol.NavigableEntity;
import se.c2.business.results.AssetSet;
import se.c2.data.access.PersistentObject;
import se.c2.data.access.RowSet;
import se.c2.data.access.StatementBundle;

public class Selection extends NavigableEntity implements PersistentObject, SelectionEntity {

    private Integer sessionId;
    private Integer selectionId;
    private String login;
    private SelectionData selectionData;

    public Selection() {
    }

    Selection(String user) {
        login = user;
    }

    Selection(Integer sid) {
        sessionId = sid;
    }

    Selection(Integer sid, Integer selectionId) {
        this.selectionId = selectionId;
        sessionId = sid;
    }

    /**
     * Only this constructor creates the SelectionData eagerly; the others leave it null until a
     * read loads it or getSelectionData creates an empty one.
     */
    Selection(Integer sid, Integer selectionId, String user) {
        this.selectionId = selectionId;
        sessionId = sid;
        login = user;
        selectionData = new SelectionData(selectionId);
    }

    Selection(String user, Integer selectionId) {
        this.selectionId = selectionId;
        login = user;
    }

    @Override
    public String getIdentification() {
        // With no selectionId this yields the text "null", since string concatenation renders a
        // null Integer that way.
        return "" + getSelectionId();
    }

    @Override
    public void setIdentification(String id) {
        // A blank or null id keeps the current selectionId; a non-numeric one makes
        // Integer.parseInt throw NumberFormatException before any state is copied.
        if (id != null && !id.trim().isEmpty()) {
            setSelectionId(Integer.parseInt(id));
        }
        final Selection sel = SelectionFacade.getActiveSelection(Session.getSession());
        // The reference is assigned, so both selections then share and change the same asset list.
        selectionData = sel.selectionData;
        sessionId = sel.sessionId;
        login = sel.login;
    }

    @Override
    public void setSortCriteria(Integer criteriaId) {
        if (criteriaId != null) {
            // Only a new non-null criterion counts: setting 3 when it is already 3, or passing
            // null, keeps the loaded data.
            if (getSortCriteria() == null || (!getSortCriteria().equals(criteriaId))) {
                sortCriteria = criteriaId;
                selectionData = null;
            }
        }
    }

    @Override
    public synchronized List<Integer> getAssetIds() {
     // Loads the data through the manager while selectionData is null, for instance right after a
     // sort change.
     if (selectionData == null) {
         // The dereference below requires loadAssets to have set selectionData on this object.
         AirportContext.context().getSelectionManager().loadAssets(this);
     }
     return selectionData.getAssetIds();
    }

    @Override
    public synchronized AssetSet getAssets() {
        if (selectionData == null) {
            AirportContext.context().getSelectionManager().loadAssets(this);
        }
        return selectionData.getAssets();
    }

    @Override
    public synchronized AssetSet getAssets(int first, int last) {
        AssetSet result = new SelectionResultSet();
        // limit is the number of items in the inclusive range, e.g. first 11 and last 20 give 20 -
        // 10 = 10.
        int limit = last - (first - 1);
        result.addAssets(getAssets().subSet(first, limit));
        return result;
    }

    @Override
    public synchronized int getSize() {
        if (selectionData == null) {
            AirportContext.context().getSelectionManager().loadAssets(this);
        }
        return selectionData.getTotalAssets();
    }

    public Integer getSelectionId() {
        return selectionId;
    }

    String getLogin() {
        return login;
    }

    void setLogin(String login) {
        this.login = login;
    }

    public SelectionData getSelectionData() {
        if (selectionData == null) {
            // Unlike the read methods, this creates an empty SelectionData without loading; once
            // it is set, getAssets and getSize no longer call the manager.
            selectionData = new SelectionData(getSelectionId());
        }
        return selectionData;
    }

    boolean isInSelection(int assetid) {
        return getSelectionData().contains(assetid);
    }

    private void setSelectionId(Integer selId) {
        selectionId = selId;
    }

    public void setSessionId(Integer sid) {
        sessionId = sid;
    }

    void setSelectionData(Integer selectionid) {
        selectionData = new SelectionData(selectionid);
    }

    /**
     * Inside this class an int argument picks this overload; calls through SelectionEntity autobox
     * and reach addAsset(Integer) instead.
     */
    public void addAsset(int assetid) {
        getSelectionData().addAsset(assetid);
    }

    public void removeAsset(int assetid) {
        getSelectionData().removeAsset(assetid);
    }

    @Override
    public void removeAssets(AssetSet assets) {
        getSelectionData().removeAssets(assets);
    }

    @Override
    public void clearAssets() {
        getSelectionData().clearAssets();
    }

    @Override
    public StatementBundle save() {
        StatementBundle stmt = new StatementBundle();

        // Closing parentheses are always added, whether or not login or sessionId is set.
        boolean insertSession = false;
        boolean insertLogin = false;

        // With selectionId 4, login "ab " and sessionId 7 this builds an insert into
        // (selectionId,login,sessionId) with VALUES (?,?,?), bound to 4, "ab" and 7, values added
        // in the same order as the columns.
        String insert = "INSERT INTO [Selection] (selectionId";
        String values = " VALUES (?";

        // primary key
        stmt.addValue(selectionId);

        // Be aware alphabetical order
        if (login != null) {
            insert += (",login");
            values += (",?");
            stmt.addValue(login.trim());
            insertLogin = true;
        }

        if (sessionId != null) {
            insert += (",sessionId");
            values += (",?");
            stmt.addValue(sessionId);
            insertSession = true;
        }

        insert += (") ");
        values += (") ");

        String result = insert + values;

        stmt.appendSql(result);
        return stmt;
    }

    @Override
    public StatementBundle retrieve() {
        StatementBundle stmt = new StatementBundle();

        String result = null;

        // Without a sessionId no SQL text is produced, so null is appended.
        if (sessionId != null) {
            result = "SELECT * FROM [Selection] WHERE sessionId=?;";
            stmt.addValue(sessionId);
        }

        stmt.appendSql(result);
        return stmt;
    }

    @Override
    public StatementBundle delete() {
        StatementBundle stmt = new StatementBundle();
        String result = null;

        if (sessionId != null) {
            result = "DELETE FROM [Selection] WHERE sessionId=?";
            stmt.addValue(sessionId);
            // With sessionId 5 and selectionId 2 only that one row matches; without a selectionId
            // every selection of session 5 is deleted.
            if (selectionId != null) {
                result += " AND selectionId=?;";
                stmt.addValue(selectionId);
            } else {
                result += ";";
            }
        }

        stmt.appendSql(result);
        return stmt;
    }

    @Override
    public StatementBundle update() {
        StatementBundle stmt = new StatementBundle();

        // If either id is missing the bundle is returned with no SQL and no values.
        if (selectionId != null && sessionId != null) {
            String result = " UPDATE [Selection] SET sessionId=?\tWHERE selectionId=?";
            stmt.addValue(sessionId);
            stmt.addValue(selectionId);

            stmt.appendSql(result);
        }
        return stmt;

    }

    @Override
    public StatementBundle retrieve(Map parameters) {
        StatementBundle stmt = new StatementBundle();
        String result = null;

        final Object selectionId = parameters.get("selectionId");
        final Object login = parameters.get("login");

        // selectionId takes precedence over login; in the login branch the map value only selects
        // the branch, and the bound value is this object's login field.
        if (selectionId != null) {
            result = "SELECT * FROM [Selection] WHERE selectionId=?";
            stmt.addValue(selectionId);
        } else if (login != null) {
            result = "SELECT * FROM [Selection] WHERE login=? ORDER BY selectionId";
            stmt.addValue(this.login);
        }
        stmt.appendSql(result);

        return stmt;
    }

    @Override
    public StatementBundle delete(Map parameters) {
        StatementBundle stmt = new StatementBundle();
        String result = null;

        Object login = parameters.get("login");
        if (login != null) {
            // SelectionData and SelectionControl rows are deleted before the Selection rows,
            // because their subqueries find the ids through those Selection rows; the key is bound
            // once per statement, three times in all.
            result = "DELETE SelectionData WHERE selectionId IN ( SELECT selectionId FROM Selection WHERE login= ?); "
                    + "DELETE SelectionControl WHERE selectionId IN ( SELECT selectionId FROM Selection WHERE login= ?); "
                    + "DELETE Selection WHERE login = ?";
            stmt.addValue(login);
            stmt.addValue(login);
            stmt.addValue(login);
        }

        Object sessionId = parameters.get("sessionId");
        if (sessionId != null) {
            result = "DELETE SelectionData WHERE selectionId IN ( SELECT selectionId FROM Selection WHERE sessionId= ?); "
                    + "DELETE SelectionControl WHERE selectionId IN ( SELECT selectionId FROM Selection WHERE sessionId= ?); "
                    + "DELETE Selection WHERE sessionId = ?";
            stmt.addValue(sessionId);
            stmt.addValue(sessionId);
            stmt.addValue(sessionId);
        }

        stmt.appendSql(result);
        return stmt;
    }

    @Override
    public StatementBundle update(Map parameters) {
        StatementBundle stmt = new StatementBundle();
        Object oldLogin = parameters.get("login");

        // Rows whose login equals the map's login value get this object's login; the map must hold
        // a login, since toString is called on it.
        String result = "UPDATE [Selection] SET login=? WHERE login=?;";
        stmt.addValue(login);
        stmt.addValue(oldLogin.toString());
        stmt.appendSql(result);
        return stmt;
    }

    @Override
    public synchronized void setRowSet(RowSet rowset) {
        // sanity check
        if (rowset == null || rowset.isEmpty()) {
            return;
        }

        Object dbselectionid = rowset.getElement("selectionId");
        Object dblogin = rowset.getElement("login");
        Object dbsessionid = rowset.getElement("sessionId");

        // A login already set is kept; the row's login fills it only when empty.
        if (login == null) {
            login = (String) dblogin;
        }

        if (dbsessionid != null) {
            sessionId = (Integer) dbsessionid;
        }

        if (dbselectionid != null) {
            selectionId = (Integer) dbselectionid;
            // A fresh, empty SelectionData replaces any loaded one, so asset ids must be loaded
            // again for this selectionId.
            selectionData = new SelectionData((Integer) dbselectionid);
        }

    }

    @Override
    public int getSize(String filter) {
        // Always -1; no filtered count is computed.
        return -1;
    }

    @Override
    public int getSize2() {
        // Always 0.
        return 0;
    }

    @Override
    public AssetSet getAssets(String filter, int first, int last) {
        // The filter is ignored; only the range reaches getAssets(int, int).
        return getAssets(first, last);
    }

    @Override
    public AssetSet getAssetSet(String filter) {
        // No filtered set is built; callers get null.
        return null;
    }

    @Override
    public StatementBundle save(Map parameters) {
        // empty implementation to satisfy the interface
        return null;
    }

    @Override
    public void addAssets(AssetSet assets) {
        getSelectionData().addAssets(assets);
    }

    @Override
    public void addAsset(Integer assetId) {
        getSelectionData().addAsset(assetId);
    }

    @Override
    public void removeAsset(Integer assetId) {
        getSelectionData().removeAsset(assetId);
    }

    @Override
    public boolean contains(int assetId) {
        return getSelectionData().contains(assetId);
    }
}
