// Stand-in for the 2002-era JFreeChart (com.jrefinery packages), which no registry serves: written
// from its callers only. Hands the work on to org.jfree:jfreechart 1.0.x.
package com.jrefinery.data;

public class DefaultCategoryDataset extends org.jfree.data.category.DefaultCategoryDataset implements CategoryDataset {

    private static final long serialVersionUID = 1L;

    /** data[series][category] is the value of the series in that category. */
    public DefaultCategoryDataset(String[] seriesNames, Object[] categories, Number[][] data) {
        for (int series = 0; series < data.length; series++) {
            for (int category = 0; category < categories.length; category++) {
                addValue(data[series][category], seriesNames[series], key(categories[category]));
            }
        }
    }

    public Number getValue(int series, Object category) {
        return getValue(getRowKey(series), key(category));
    }

    public int getCategoryCount() {
        return getColumnCount();
    }

    /** JFreeChart 1.0 needs comparable keys; other categories are keyed by their text. */
    @SuppressWarnings("rawtypes")
    private static Comparable key(Object category) {
        return category instanceof Comparable ? (Comparable) category : String.valueOf(category);
    }
}
