/*
 * Styles a cewolf chart before it is rendered: series 0 and the plot background get colours from a
 * six-slot palette picked by the index passed to the constructor. The domain axis is hidden when
 * the dataset has more than maxSeenValues categories.
 */
package se.c2.airport.bong.entity;

import com.jrefinery.chart.JFreeChart;

import de.laures.cewolf.ChartPostProcessor;

import java.awt.Color;
import java.util.Map;

public class CustomChartPostProcessor implements ChartPostProcessor {
	private int index = 0;
	private int maxSeenValues = 8;

	public CustomChartPostProcessor(int index) {
		this.index = index;
	}
	
	public void processChart(Object chart, Map params) {
		// Any failure stops styling at that step and only prints the stack trace. A chart of
		// another class or a negative index, whose remainder is negative, ends up here, and the
		// exception never reaches cewolf.
		try {
			Color[] colors = new Color[6];
			colors[0] = new Color(0, 177, 232);
			colors[1] = new Color(255, 228, 241);
			colors[2] = new Color(209, 253, 193);
			colors[3] = new Color(255, 251, 190);
			colors[4] = new Color(240, 240, 240);
			colors[5] = new Color(85, 85, 85);

			Color[] colors_bg = new Color[6];
			colors_bg[0] = new Color(191, 241, 255);
			colors_bg[1] = new Color(255, 244, 250);
			colors_bg[2] = new Color(241, 254, 237);
			colors_bg[3] = new Color(255, 254, 225);
			colors_bg[4] = new Color(251, 251, 251);
			colors_bg[5] = new Color(200, 200, 200);

			// The index wraps around the palette: index 7 gives 7 % 6 = 1, so the bars get
			// colors[1] and the background gets colors_bg[1].
			int color = this.index % colors.length;

			// cewolf hands on the JFreeChart 1.0 chart, which the old chart class wraps.
			JFreeChart c = new JFreeChart((org.jfree.chart.JFreeChart) chart);
			Color barColor = colors[color];
			Color backColor = colors_bg[color];

			c.getCategoryPlot().setSeriesPaint(0, barColor);
			c.getCategoryPlot().setBackgroundPaint(backColor);

			int size = c.getCategoryPlot().getCategoryDataset().getCategoryCount();
			// With the default of 8, a dataset with 9 categories hides the axis, while one with 8
			// keeps it.
			if (size > maxSeenValues) {
				c.getCategoryPlot().getDomainAxis().setVisible(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
}
