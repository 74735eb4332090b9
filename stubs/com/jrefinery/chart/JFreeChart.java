// Stand-in for the 2002-era JFreeChart (com.jrefinery packages), which no registry serves: written
// from its callers only. Hands the work on to org.jfree:jfreechart 1.0.x.
package com.jrefinery.chart;

/** A chart made by ChartFactory; wraps the JFreeChart 1.0 chart. */
public class JFreeChart {

    final org.jfree.chart.JFreeChart chart;

    /** Also the chart cewolf hands to a ChartPostProcessor, wrapped. */
    public JFreeChart(org.jfree.chart.JFreeChart chart) {
        this.chart = chart;
    }

    public CategoryPlot getCategoryPlot() {
        return new CategoryPlot(chart.getCategoryPlot());
    }

    @Override
    public String toString() {
        return "JFreeChart[" + chart.getPlot().getPlotType() + "]";
    }
}
