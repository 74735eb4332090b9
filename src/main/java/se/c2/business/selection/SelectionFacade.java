/*
 * Forwards add, remove and clear requests to a SelectionEntity and returns that same object, and
 * reads or switches the session's active selection. It also renders a selection's ids as a
 * bracketed, comma-separated list and asks the selection manager to reload a selection.
 */
package se.c2.business.selection;

import com.google.common.base.Joiner;
import com.google.common.collect.Lists;

import java.util.List;

import se.c2.AirportContext;
import se.c2.business.entity.asset.Assets;
import se.c2.business.entity.user.Session;
import se.c2.business.results.AssetSet;

public class SelectionFacade {

    public SelectionEntity addToSelection(SelectionEntity selection, int assetId) {
        // The int is autoboxed to match SelectionEntity.addAsset(Integer), so a
        // PersistentSelection also writes the insert.
        selection.addAsset(assetId);
        return selection;
    }

    public SelectionEntity addAssets(SelectionEntity selection, AssetSet assets) {
        selection.addAssets(assets);
        return selection;
    }

    public SelectionEntity removeFromSelection(SelectionEntity selection, AssetSet assets) {
        selection.removeAssets(assets);
        return selection;
    }

    public SelectionEntity removeFromSelection(SelectionEntity selection, int assetId) {
        selection.removeAsset(assetId);
        return selection;
    }

    public SelectionEntity clearSelection(SelectionEntity selection) {
        selection.clearAssets();
        return selection;
    }

    public synchronized Selection switchSelection(Session session, int selectionIndex) {
        Selection selection = null;
        SelectionCollection sc = session.getSelections();
        List<Selection> selections = sc.getSelections();
        // selectionIndex counts from 1, so index 2 returns get(1); an index above the list size
        // returns null, yet the active index is still set.
        if (selectionIndex <= selections.size()) {
            selection = selections.get(selectionIndex - 1);
        }
        session.setActiveSelectionIndex(selectionIndex);
        return selection;
    }

    public static String getAssetIds(SelectionEntity selection) {
        return toJSArray(selection.getAssetIds());
    }

    private static String toJSArray(List<Integer> assetIds) {
        // Each id is mapped by Assets.literal() and the results joined with commas inside
        // brackets; an empty list gives "[]".
        return "[" + Joiner.on(",").join(Lists.transform(assetIds, Assets.literal())) + "]";
    }

    public static synchronized Selection getActiveSelection(Session session) {
        return session.getActiveSelection();
    }

    public static synchronized AssetSet getActiveAssetSet(Session session) {
        Selection selection = getActiveSelection(session);
        return (selection != null ? selection.getAssets() : null);
    }

    public synchronized void reloadSelection(Selection sel) {
        AirportContext.context().getSelectionManager().loadAssets(sel);
    }
}
