/*
 * Persistent paging state for a listing: a 1-based page index, a page size that defaults to 9, the
 * previous page size, a total item count and session and sort ids, with subclasses filling it from
 * a RowSet. Navigation actions and page-size changes move the index, and the bound methods turn
 * index and size into the 1-based item range of the current page, pulling back to the last page
 * when totalItems is known.
 */
package se.c2.business.navigationcontrol;

import se.c2.data.access.PersistentObject;
import se.c2.data.access.RowSet;

public abstract class NavigationControlData implements PersistentObject {

    private Integer controlId;
    private Integer indexPage;
    private Integer quantity;
    private Integer lastQuantity;// quantity previous
    private Integer totalItems;

    private Integer sessionId;
    private Integer sortCriteria;

    public void setSessionId(Integer sid) {
        sessionId = sid;
    }

    public Integer getSessionId() {
        return sessionId;
    }

    public Integer getTotalItems() {
        return totalItems;
    }

    /**
     * The getter writes the default into the field, so later reads of indexPage see 1 instead of
     * null.
     */
    public Integer getIndexPage() {
        if (indexPage == null) {
            indexPage = 1;
        }
        return indexPage;
    }

    public Integer getNumberXPage() {
        if (quantity == null) {
            quantity = 9;
        }
        return quantity;
    }

    public Integer getControlId() {
        return controlId;
    }

    public Integer getlastNumberXPage() {
        return lastQuantity;
    }

    public Integer getSortCriteria() {
        return sortCriteria;
    }

    public void setTotalItems(Integer total) {
        totalItems = total;
    }

    public void setIndexPage(Integer index) {
        indexPage = index;
    }

    public void setNumberXPage(Integer number) {
        // Keeps the raw previous size, which is null if none was set, so returnFromPreview can
        // restore it.
        lastQuantity = quantity;
        quantity = number;
    }

    public void setlastNumberXPage(Integer number) {
        lastQuantity = number;
    }

    public void setControlId(Integer number) {
        controlId = number;
    }

    public void setSortCriteria(Integer sortCriteria) {
        this.sortCriteria = sortCriteria;
    }

    /**
     * Unknown action names leave the state unchanged.
     */
    public void updateData(String actionName) {
        if (actionName.equals("NEXT_PAGE")) nextPage();
        else if (actionName.equals("PREV_PAGE")) previousPage();
        else if (actionName.equals("FIRST_PAGE")) firstPage();
        else if (actionName.equals("LAST_PAGE")) lastPage();
    }

    @Override
    public abstract void setRowSet(RowSet rowset);

    public void changeView(Integer numberXPage) {
        setIndexPage(getNewIndex(numberXPage));
        setNumberXPage(numberXPage);
    }

    /**
     * Undoes onePicturePage: goes back to the stored size while keeping the same asset on screen.
     */
    public void returnFromPreview() {
        setIndexPage(getNewIndex(getlastNumberXPage()));
        setNumberXPage(getlastNumberXPage());
    }

    /*
     * Page index that keeps the current first asset visible with the new page size
     */
    private Integer getNewIndex(int numberXPageNew) {

        // Turns the current page into the 1-based number of its first asset, then finds the page
        // of that asset under the new size by rounding up. Example: page 3 of size 9 starts at
        // asset 19; with size 4, 19/4 is 4 and 16 < 19, so the index becomes 5, covering assets 17
        // to 20.
        int indexOld = getIndexPage() - 1;
        int assetNr = (getNumberXPage() * indexOld) + 1;
        int indexNew;

        if ((assetNr) > numberXPageNew) {
            indexNew = assetNr / numberXPageNew;
            if (indexNew * numberXPageNew < assetNr) {
                indexNew++;
            }
        } else {
            indexNew = 1;
        }

        return indexNew;
    }

    public void nextPage() {
        setIndexPage(getIndexPage() + 1);
    }

    public void previousPage() {
        // No lower bound is applied; callers keep the index at or above 1.
        setIndexPage(getIndexPage() - 1);
    }

    public void firstPage() {
        setIndexPage(1);
    }

    public void lastPage() {
        // Uses the raw fields, so totalItems and a page size must already be set. Example: 20
        // items of size 9 gives 2 full pages plus a remainder, so page 3.
        int div = totalItems / quantity.intValue();
        setIndexPage(((totalItems % quantity) != 0) ? (div + 1) : div);
    }

    public void onePicturePage(int positionInPage) {
        // The asset's absolute number becomes the index for a page size of 1, e.g. position 3 on
        // page 2 of size 9 gives index 12.
        setIndexPage((getNumberXPage() * (getIndexPage() - 1)) + positionInPage);
        setNumberXPage(1);
    }

    // Numbering starts from 1
    public int getLeastBound() {
        // Example: page 2 of size 9 starts at item 10.
        int result = (getIndexPage() * getNumberXPage() - (getNumberXPage().intValue() - 1));

        // Move back to the last page when the current one lies beyond the total items
        if (getTotalItems() != null && getTotalItems() < result) {
            // Ceiling division, never below 1: 5 items of size 9 from page 3 (start 19) go back to
            // page 1, start 1; with 0 items it still returns 1.
            int newIndx = Math.max((getTotalItems() + getNumberXPage() - 1) / getNumberXPage(), 1);
            setIndexPage(newIndx);
            result = newIndx * getNumberXPage() - (getNumberXPage() - 1);
        }

        return result;
    }

    public int getUpperBound() {
        return getTotalItems() == null ? getIndexPage() * getNumberXPage() : Math.min(getTotalItems(), getIndexPage()
                * getNumberXPage());
    }

    public Integer getFirstAssetInPage() {
        return (((getIndexPage() - 1) * getNumberXPage()) + 1);
    }

    public Integer getLastAssetInPage() {
        // Unboxes totalItems, so it must be set before this is called.
        return Math.min((getFirstAssetInPage() + getNumberXPage()) - 1, getTotalItems());
    }
}
