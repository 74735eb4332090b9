// Stand-in for the 2002-era JFreeChart (com.jrefinery packages), which no registry serves: written
// from its callers only. Hands the work on to org.jfree:jfreechart 1.0.x.
package com.jrefinery.chart;

import java.io.File;
import java.io.IOException;

public final class ChartUtilities {

    private ChartUtilities() {
    }

    /** Quality runs from 0 to 1. */
    public static void saveChartAsJPEG(File file, float quality, JFreeChart chart, int width, int height)
            throws IOException {
        org.jfree.chart.ChartUtilities.saveChartAsJPEG(file, quality, chart.chart, width, height);
    }
}
