// Stand-in for the 2002-era JFreeChart (com.jrefinery packages), which no registry serves: written
// from its callers only. Hands the work on to org.jfree:jfreechart 1.0.x.
package com.jrefinery.chart;

import org.jfree.chart.plot.PlotOrientation;

import com.jrefinery.data.CategoryDataset;

/** Category charts without tooltips or URLs; legend shows the series names. */
public final class ChartFactory {

    private ChartFactory() {
    }

    public static JFreeChart createLineChart(String title, String categoryAxisLabel, String valueAxisLabel,
            CategoryDataset data, boolean legend) {
        return new JFreeChart(org.jfree.chart.ChartFactory.createLineChart(title, categoryAxisLabel, valueAxisLabel,
                data, PlotOrientation.VERTICAL, legend, false, false));
    }

    public static JFreeChart createAreaChart(String title, String categoryAxisLabel, String valueAxisLabel,
            CategoryDataset data, boolean legend) {
        return new JFreeChart(org.jfree.chart.ChartFactory.createAreaChart(title, categoryAxisLabel, valueAxisLabel,
                data, PlotOrientation.VERTICAL, legend, false, false));
    }

    public static JFreeChart createVerticalBarChart(String title, String categoryAxisLabel, String valueAxisLabel,
            CategoryDataset data, boolean legend) {
        return new JFreeChart(org.jfree.chart.ChartFactory.createBarChart(title, categoryAxisLabel, valueAxisLabel,
                data, PlotOrientation.VERTICAL, legend, false, false));
    }

    public static JFreeChart createVerticalBarChart3D(String title, String categoryAxisLabel, String valueAxisLabel,
            CategoryDataset data, boolean legend) {
        return new JFreeChart(org.jfree.chart.ChartFactory.createBarChart3D(title, categoryAxisLabel, valueAxisLabel,
                data, PlotOrientation.VERTICAL, legend, false, false));
    }

    public static JFreeChart createHorizontalBarChart(String title, String categoryAxisLabel, String valueAxisLabel,
            CategoryDataset data, boolean legend) {
        return new JFreeChart(org.jfree.chart.ChartFactory.createBarChart(title, categoryAxisLabel, valueAxisLabel,
                data, PlotOrientation.HORIZONTAL, legend, false, false));
    }

    public static JFreeChart createHorizontalBarChart3D(String title, String categoryAxisLabel, String valueAxisLabel,
            CategoryDataset data, boolean legend) {
        return new JFreeChart(org.jfree.chart.ChartFactory.createBarChart3D(title, categoryAxisLabel, valueAxisLabel,
                data, PlotOrientation.HORIZONTAL, legend, false, false));
    }
}
