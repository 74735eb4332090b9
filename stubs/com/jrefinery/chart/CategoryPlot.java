// Stand-in for the 2002-era JFreeChart (com.jrefinery packages), which no registry serves: written
// from its callers only. Hands the work on to org.jfree:jfreechart 1.0.x.
package com.jrefinery.chart;

import java.awt.Paint;

import com.jrefinery.data.CategoryDataset;

public class CategoryPlot {

    private final org.jfree.chart.plot.CategoryPlot plot;

    CategoryPlot(org.jfree.chart.plot.CategoryPlot plot) {
        this.plot = plot;
    }

    public void setSeriesPaint(int series, Paint paint) {
        plot.getRenderer().setSeriesPaint(series, paint);
    }

    public void setBackgroundPaint(Paint paint) {
        plot.setBackgroundPaint(paint);
    }

    /** The dataset the chart was made from by ChartFactory. */
    public CategoryDataset getCategoryDataset() {
        return (CategoryDataset) plot.getDataset();
    }

    /** The category axis. */
    public Axis getDomainAxis() {
        return new Axis(plot.getDomainAxis());
    }
}
