/*
 * Builds a one-series bar chart with a chosen number of categories and checks what
 * CustomChartPostProcessor changes on it: the series paint, the plot background, and whether the
 * category axis stays visible.
 */
package se.c2.airport.bong.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;
import org.junit.jupiter.api.Test;

import com.jrefinery.data.DefaultCategoryDataset;

/**
 * The chart cewolf 1.0 hands to the post processor: a JFreeChart 1.0 chart over the dataset the
 * statistics' producer makes.
 */
class CustomChartPostProcessorTest {

	/**
	 * Category i is labelled "day i" and has value i, so chart(3) holds the values 0, 1 and 2 in
	 * the single series "downloads".
	 */
	private static JFreeChart chart(int categories) {
		Object[] names = new Object[categories];
		Number[][] values = new Number[1][categories];
		for (int i = 0; i < categories; i++) {
			names[i] = "day " + i;
			values[0][i] = i;
		}
		return ChartFactory.createBarChart("Downloads", "Days", "Count",
				new DefaultCategoryDataset(new String[] { "downloads" }, names, values), PlotOrientation.VERTICAL, false, false, false);
	}

	@Test
	void barsAreColouredByIndexAndManyLabelsHidden() {
		JFreeChart few = chart(3);
		// The processor is built with 7 and given a null second argument; with three categories
		// the axis labels are expected to stay shown.
		new CustomChartPostProcessor(7).processChart(few, null);
		assertEquals(new Color(255, 228, 241), few.getCategoryPlot().getRenderer().getSeriesPaint(0));
		assertEquals(new Color(255, 244, 250), few.getCategoryPlot().getBackgroundPaint());
		assertTrue(few.getCategoryPlot().getDomainAxis().isVisible());

		// With nine categories and the argument 0, only the axis is checked, and here it is
		// expected to be hidden.
		JFreeChart many = chart(9);
		new CustomChartPostProcessor(0).processChart(many, null);
		assertFalse(many.getCategoryPlot().getDomainAxis().isVisible());
	}
}
