// Stand-in for the 2002-era JFreeChart (com.jrefinery packages), which no registry serves: written
// from its callers only. Hands the work on to org.jfree:jfreechart 1.0.x.
package com.jrefinery.data;

/** A table of values by series (row) and category (column); usable by JFreeChart 1.0 as is. */
public interface CategoryDataset extends org.jfree.data.category.CategoryDataset {

    Number getValue(int series, Object category);

    int getCategoryCount();
}
