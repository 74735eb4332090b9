/*
 * Records which of the given asset ids appear in any selection of a login. The constructor asks
 * the selection manager for that login's selections containing those assets, then scans them for
 * each id and keeps the hits in a map. deleteAssets passes ids straight to the manager so they are
 * removed from stored selection data.
 */
package se.c2.business.selection;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import se.c2.AirportContext;

public class SelectionsAsset {

    private List<Integer> assetIds;
    /**
     * Maps each found asset id to 1; an id in no selection gets no key, so absence, not 0, means
     * not selected.
     */
    private Map<Integer, Integer> selections;

    /**
     *
     * This method is used to get the apearances of this assets in a users selection.
     * @param login
     */
    public SelectionsAsset(List<Integer> assetIds, String login) {
        this.assetIds = assetIds;
        selections = new HashMap<Integer, Integer>();
        SelectionCollection sc = AirportContext.context().getSelectionManager().getSelectionsWithAssets(assetIds, login);
        for (int assetId : assetIds) {
            boolean hasSelection = false;
            Enumeration<Selection> selectionEnum = sc.elements();
            // Stops at the first selection that holds the id; for example, ids [5, 7] with only 5
            // selected yield {5=1}.
            while (selectionEnum.hasMoreElements() && !hasSelection) {
                Selection select = selectionEnum.nextElement();
                if (select.isInSelection(assetId)) {
                    selections.put(assetId, 1);
                    hasSelection = true;
                }
            }
        }
    }

    /**
     * This method deletes assets completely from selectiondata table.
     * @param assets
     */
    public static void deleteAssets(List<Integer> assets) {
        AirportContext.context().getSelectionManager().deleteAssetsFromSelection(assets);
    }

    public Map<Integer, Integer> getSelections() {
        return selections;
    }

    public void setSelections(Map<Integer, Integer> selections) {
        this.selections = selections;
    }

    public void setAssetIds(List<Integer> assetIds) {
        this.assetIds = assetIds;
    }

    public List<Integer> getAssetIds() {
        return assetIds;
    }

}
