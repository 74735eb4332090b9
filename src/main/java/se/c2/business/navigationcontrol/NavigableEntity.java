/*
 * Abstract source of assets that navigation code pages through: whole, by offset and count, or by
 * letter, with matching size queries. getInstance builds one from a context string, and callers
 * then tune it with a sort criterion, a descending flag and a flag to exclude assets that lack the
 * sort value.
 */
package se.c2.business.navigationcontrol;

import se.c2.business.results.AssetSet;
import se.c2.business.search.Search;

public abstract class NavigableEntity {

    /**
     * Default sort criterion until setSortCriteria replaces it; getInstance only replaces it when
     * cfOrderBy is non-null.
     */
    protected Integer sortCriteria = 98;
    private boolean excludeAssetsMissingSortCriteria;
    private boolean desc;

    public void setDesc(boolean desc) {
        this.desc = desc;
    }

    public boolean sortDescending() {
        return desc;
    }

    /**
     * For the search context, the current search is reused, keyed by the contextId text before the
     * first '|', e.g. "quick|42" gives "quick"; without a '|' indexOf returns -1 and substring
     * throws. Any other context is a class name that must be a NavigableEntity subclass with an
     * accessible no-argument constructor, and the new instance receives the whole contextId as its
     * identification.
     */
    public static NavigableEntity getInstance(String context, String contextId, Integer cfOrderBy) throws RuntimeException {
        NavigableEntity navEntity;
        if (context.equals("se.c2.business.search.Search")) {
            String searchType = contextId.substring(0, contextId.indexOf('|'));
            navEntity = Search.getCurrentSearch(searchType);
        } else {
            try {
                Class<? extends NavigableEntity> c = Class.forName(context).asSubclass(NavigableEntity.class);
                navEntity = c.newInstance();
                navEntity.setIdentification(contextId);
            } catch (ReflectiveOperationException ex) {
                // Class loading and instantiation failures are rethrown unchecked with the context
                // name, so callers need no checked handling.
                throw new RuntimeException("Problem getting Context for " + context, ex);
            }
        }
        if (cfOrderBy != null) {
            navEntity.setSortCriteria(cfOrderBy);
        }
        return navEntity;
    }

    public abstract String getIdentification();

    public abstract void setIdentification(String identification);

    public abstract AssetSet getAssets() throws RuntimeException;

    /*
     * Returns m assets starting at position n
     */
    public abstract AssetSet getAssets(int n, int m);

    public abstract int getSize();

    public void setSortCriteria(Integer criteriaId) {
        sortCriteria = criteriaId;
    }

    public boolean getExcludeAssetsMissingSortCriteria() {
        return excludeAssetsMissingSortCriteria;
    }

    public void setExcludeAssetsMissingSortCriteria(boolean excludeAssetsMissingSortCriteria) {
        this.excludeAssetsMissingSortCriteria = excludeAssetsMissingSortCriteria;
    }

    public Integer getSortCriteria() {
        return sortCriteria;
    }

    public abstract AssetSet getAssetSet(String letter);

    public abstract AssetSet getAssets(String letter, int start, int quantity);

    public abstract int getSize(String letter);

    public abstract int getSize2();

}
