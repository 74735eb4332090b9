/*
 * Keeps the actions granted to one collection id and builds the SQL that stores them in the
 * ActionCollection table, one row per pair of collection id and action id. retrieve reads that
 * table, and setRowSet resolves the rows against the Action cache. save, delete and update only
 * return StatementBundles for the caller to run. One backing list serves iteration,
 * getActionCollection and isSubAction, so a change made through one of them is seen by all.
 */
package se.c2.business.entity.permissions;

import com.google.common.base.Joiner;
import com.google.common.base.Strings;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.c2.business.util.IdentifierRegistry;
import se.c2.data.access.PersistentCollection;
import se.c2.data.access.RowSet;
import se.c2.data.access.StatementBundle;

public class ActionCollection implements PersistentCollection<Action>, Serializable, Iterable<Action> {

    public final static String ACTION_ID = "actionId";
    public final static String ACTION_COLL = "collectionId";
    public final static String ACT_COLL_TABLE = "ActionCollection";
    private static Logger logger = LoggerFactory.getLogger(ActionCollection.class);
    /**
     * The live list: getActionCollection and iterator hand it out directly, while getListResult
     * hands out a copy.
     */
    private final List<Action> actionCollection;
    /**
     * Stays 0 after the no-argument constructor until setCollectionId is called, and every
     * generated statement uses this value.
     */
    private int actionCollectionId;

    public ActionCollection(int collectionId) {
        this.actionCollectionId = collectionId;
        actionCollection = new ArrayList<Action>();
    }

    protected ActionCollection(int collectionId, List<Action> actions) {
        this.actionCollectionId = collectionId;
        this.actionCollection = actions;
    }

    public ActionCollection(List<Action> actions) {
        this.actionCollection = actions;
        this.actionCollectionId = this.getNextActionCollectionId();
    }

    protected void setCollectionId(int actionCollectionId) {
        this.actionCollectionId = actionCollectionId;
    }

    public ActionCollection() {
        actionCollection = new ArrayList<Action>();
    }

    private int getNextActionCollectionId() {
        return IdentifierRegistry.getNextIdentificator("actionCollectionIdRoot");
    }

    public int getCollectionId() {
        return actionCollectionId;
    }

    private void addAction(Action action) {
        actionCollection.add(action);
    }

    public void setActions(List<Action> actions) {
        actionCollection.clear();
        actionCollection.addAll(actions);
    }

    public List<Action> getActionCollection() {
        return actionCollection;
    }

    /**
     * True when any held action is the given name itself or lies under it. If the collection holds
     * ENGINE.UPLOAD.INSERT, then ENGINE.UPLOAD matches through the prefix ENGINE.UPLOAD., but
     * ENGINE.UP does not, because the dot is part of the prefix.
     */
    public boolean isSubAction(String name) {
        logger.debug("Role:isSubAction [Action] = " + Arrays.deepToString(actionCollection.toArray()));
        for (Action action : actionCollection) {
            String actionName = action.getActionName();
            if (actionName.equals(name) || actionName.startsWith(name + ".")) {
                return true;
            }
        }
        return false;
    }

    @Override
    public StatementBundle save() {
        StatementBundle result = new StatementBundle();
        // Writes one INSERT per action, each binding the collection id and then the action id in
        // that order; an empty list gives an empty bundle.
        for (int i = 0; i < getActionCollection().size(); i++) {
            int actionId = getActionCollection().get(i).getActionId();

            result.appendSql("INSERT INTO " + ACT_COLL_TABLE + " (" + ACTION_COLL + ", " + ACTION_ID + ") VALUES (?,?);");

            result.addValue(actionCollectionId);
            result.addValue(actionId);
        }
        return result;
    }

    @Override
    public StatementBundle retrieve() {
        StatementBundle result = new StatementBundle();
        result.appendSql("SELECT * FROM " + ACT_COLL_TABLE + " WHERE " + ACTION_COLL + "=?");
        result.addValue(getCollectionId());
        return result;
    }

    @Override
    public StatementBundle delete() {
        StatementBundle result = new StatementBundle();
        result.appendSql("DELETE FROM " + ACT_COLL_TABLE + " WHERE " + ACTION_COLL + " =?;");
        result.addValue(getCollectionId());
        return result;
    }

    /**
     * Joins the action ids in list order, so ids 2, 5 and 9 give "2, 5, 9"; an empty list gives an
     * empty string.
     */
    String commaSeperatedActionIds() {
        List<Integer> actionIds = new ArrayList<Integer>(actionCollection.size());
        for (Action action : actionCollection) {
            actionIds.add(action.getActionId());
        }
        return Joiner.on(", ").join(actionIds);
    }

    StatementBundle removeDeselectedActionsQuery() {

        // One placeholder per action, e.g. 3 actions give "?, ?, ?". With no actions every row of
        // the collection is removed.
        if (actionCollection.isEmpty()) {
            StatementBundle removeAll = new StatementBundle("DELETE FROM " + ACT_COLL_TABLE + " WHERE " + ACTION_COLL + "=?;");
            removeAll.addValue(actionCollectionId);
            return removeAll;
        }
        String questionMarks = Strings.repeat("?, ", actionCollection.size() - 1) + "?";

        StatementBundle removeQuery = new StatementBundle("DELETE FROM " + ACT_COLL_TABLE
                + " WHERE " + ACTION_COLL + "=? AND " + ACTION_ID
                + " NOT IN (" + questionMarks + ");");

        // The collection id fills the first placeholder and the action ids fill the NOT IN list in
        // list order, so the values line up with the SQL text.
        removeQuery.addValue(actionCollectionId);
        for (Action action : actionCollection) {
            removeQuery.addValue(action.getActionId());
        }
        return removeQuery;
    }

    StatementBundle insertSelectedActionsQuery() {
        StatementBundle result = new StatementBundle();
        for (Action action : actionCollection) {
            // Each action gets its own IF NOT EXISTS block with the ids written into the SQL text,
            // so pairs already stored are kept and are not inserted a second time.
            result.appendSql(" IF NOT EXISTS(select " + ACTION_COLL + ", " + ACTION_ID + " FROM " + ACT_COLL_TABLE + " WHERE " + ACTION_COLL + "="
                    + actionCollectionId + " AND " + ACTION_ID + "=" + action.getActionId()
                    + ") BEGIN"
                    + " INSERT INTO " + ACT_COLL_TABLE + " (" + ACTION_COLL + ", " + ACTION_ID + ") VALUES("
                    + actionCollectionId + "," + action.getActionId() + ")" + " END;");
        }
        return result;
    }

    @Override
    public StatementBundle update() {

        // Removes first and then inserts. If collection 7 holds actions 2 and 5, rows of 7 for any
        // other action are deleted, and then only the missing pairs (7,2) and (7,5) are added.
        StatementBundle result = removeDeselectedActionsQuery();
        result.merge(insertSelectedActionsQuery());

        return result;
    }

    @Override
    public void setRowSet(RowSet rowset) {
        // Clearing first means a null or empty row set leaves the collection empty instead of
        // keeping the old actions.
        actionCollection.clear();
        Integer actionId = null;
        if (rowset != null && !rowset.isEmpty()) {
            while (rowset.hasNext()) {
                try {
                    actionId = (Integer) rowset.getElement(ACTION_ID);
                    // Action.getAction refills the Action cache when it is empty and throws
                    // IllegalArgumentException for an unknown id. Such rows are logged and
                    // skipped, so the list can end up shorter than the row count.
                    Action action = Action.getAction(actionId.intValue());
                    addAction(action);
                } catch (IllegalArgumentException iae) {
                    logger.error("", iae);
                }
                rowset.next();
            }
        }
    }

    @Override
    public Iterator<Action> iterator() {
        return actionCollection.iterator();
    }

    @Override
    public StatementBundle save(Map parameters) {
        return null;
    }

    @Override
    public StatementBundle retrieve(Map parameters) {
        return null;
    }

    @Override
    public StatementBundle delete(Map parameters) {
        return null;
    }

    @Override
    public StatementBundle update(Map parameters) {
        return null;
    }
    
    /* (non-Javadoc)
     * @see se.c2.data.access.PersistentCollection#getListResult()
     */
    @Override
    public List<Action> getListResult() {
        // Returns a copy, so callers can change it without touching this collection.
        return new ArrayList<Action>(actionCollection);
    }
}
