// Stand-in for the 2002-era JFreeChart (com.jrefinery packages), which no registry serves: written
// from its callers only. Hands the work on to org.jfree:jfreechart 1.0.x.
package com.jrefinery.chart;

public class Axis {

    private final org.jfree.chart.axis.Axis axis;

    Axis(org.jfree.chart.axis.Axis axis) {
        this.axis = axis;
    }

    public void setVisible(boolean visible) {
        axis.setVisible(visible);
    }
}
