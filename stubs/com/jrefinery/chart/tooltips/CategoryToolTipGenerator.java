// Stand-in for the 2002-era JFreeChart (com.jrefinery packages), which no registry serves: written
// from its callers only. Hands the work on to org.jfree:jfreechart 1.0.x.
package com.jrefinery.chart.tooltips;

import com.jrefinery.data.CategoryDataset;

public interface CategoryToolTipGenerator {

    String generateToolTip(CategoryDataset data, int series, Object category);
}
