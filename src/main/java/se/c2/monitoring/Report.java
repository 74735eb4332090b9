package se.c2.monitoring;

import com.jrefinery.chart.ChartFactory;
import com.jrefinery.chart.ChartUtilities;
import com.jrefinery.chart.JFreeChart;
import com.jrefinery.chart.tooltips.CategoryToolTipGenerator;
import com.jrefinery.data.CategoryDataset;
import com.jrefinery.data.DefaultCategoryDataset;
import com.jrefinery.report.JFreeReport;
import com.jrefinery.report.ReportProcessingException;
import com.jrefinery.report.io.ReportDefinitionException;
import com.jrefinery.report.io.ReportGenerator;
import com.jrefinery.report.preview.ReportPane;
import com.jrefinery.report.targets.OutputTargetException;
import com.jrefinery.report.targets.PDFOutputTarget;

import de.laures.cewolf.DatasetProduceException;
import de.laures.cewolf.DatasetProducer;

import java.awt.print.PageFormat;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.table.AbstractTableModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.c2.AirportContext;
import se.c2.business.entity.user.User;
import se.c2.data.access.RowSet;
import se.c2.util.resources.RM;

public class Report {

	private static final Logger logger = LoggerFactory.getLogger(Report.class);

	// 2D Charts
	public static final int LINE = 0;

	public static final int AREA = 1;

	public static final int VERTICAL_BARS = 2;

	public static final int VERTICAL_BARS_3D = 3;

	public static final int HORIZONTAL_BARS = 4;

	public static final int HORIZONTAL_BARS_3D = 5;

	/**
	 * Built on the first generateReport call and reused, rebuilt when a different
	 * StatisticsData is passed.
	 */
	private DataModel dataModel;

	private int chartType;

	private String title;

	private String categoriesLegend;

	private String valuesLegend;

	/**
	 * Report constructor set the chart properties by default:
	 * <p>- VERTICAL_BARS.</p>
	 * <p>- Title: "Title".</p>
	 * <p>- Categories Lengend: "Categories".</p>
	 * <p>- Values Legend: "Values".</p>
	 */
	public Report() {
		this.setChartType(Report.VERTICAL_BARS);
		this.setTitle("Title");
		this.setCategoriesLegend("Categories");
		this.setValuesLegend("Values");
	}

	public void setChartType(int type) {
		this.chartType = type;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setCategoriesLegend(String legend) {
		this.categoriesLegend = legend;
	}

	public void setValuesLegend(String legend) {
		this.valuesLegend = legend;
	}

	/**
	 * Builds the chart and PDF under appPath/statistics. Group-by 0 writes the period files and
	 * any other value writes the user files. Returns the PDF path.
	 */
	public String generateReport(StatisticsData statistics) throws Exception {
		String appPath = RM.getApplicationPath();
		JFreeChart chart = null;
		logger.debug("Generating the chart model to display in the report...");
		// Runs the statistics query once for the chart; the table model below runs it again.
		CategoryDataset ds = (CategoryDataset) getDataModel(statistics).produceDataset(null);
		logger.debug("Chart model generated OK.");
		logger.debug("Selecting the chart type...");
		switch (this.chartType) {
			case LINE:
				chart = ChartFactory.createLineChart(this.title, this.categoriesLegend, this.valuesLegend, ds, false);
				break;
			case AREA:
				chart = ChartFactory.createAreaChart(this.title, this.categoriesLegend, this.valuesLegend, ds, false);
				break;
			case VERTICAL_BARS:
				chart = ChartFactory
						.createVerticalBarChart(this.title, this.categoriesLegend, this.valuesLegend, ds, false);
				break;
			case VERTICAL_BARS_3D:
				chart = ChartFactory.createVerticalBarChart3D(this.title, this.categoriesLegend, this.valuesLegend, ds,
						false);
				break;
			case HORIZONTAL_BARS:
				chart = ChartFactory.createHorizontalBarChart(this.title, this.categoriesLegend, this.valuesLegend, ds,
						false);
				break;
			case HORIZONTAL_BARS_3D:
				chart = ChartFactory.createHorizontalBarChart3D(this.title, this.categoriesLegend, this.valuesLegend,
						ds, false);
				break;
			// Any chart type outside 0 to 5 leaves chart null, which fails in the next logging
			// line.
			default:
				break;
		}
		logger.debug("Chart type: " + chart.toString());
		// Group by 0 is by period, 1 is by login
		if (statistics.getGroupBy() == StatisticsData.INTERVAL) {
			logger.debug("Saving the chart as " + appPath + File.separator + "statistics" + File.separator
					+ "chartPeriod.jpg...");
			// The JPEG is written at 800 by 480 with quality 1.0, replacing any earlier file of
			// that name.
			ChartUtilities.saveChartAsJPEG(new File(appPath + File.separator + "statistics" + File.separator
					+ "chartPeriod.jpg"), 1.0f, chart, 800, 480);
		} else {
			logger.debug("Saving the chart as " + appPath + File.separator + "statistics" + File.separator
					+ "chartUser.jpg...");
			ChartUtilities.saveChartAsJPEG(new File(appPath + File.separator + "statistics" + File.separator
					+ "chartUser.jpg"), 1.0f, chart, 800, 480);
		}
		logger.debug("Chart saved OK");
		String template = null;
		if (statistics.getGroupBy() == StatisticsData.INTERVAL) {
			template = appPath + File.separator + "statistics" + File.separator + "StatisticsPeriodReport.xml";
		} else {
			template = appPath + File.separator + "statistics" + File.separator + "StatisticsUserReport.xml";
		}
		logger.debug("Generating the PDF report using xml data in " + template + "...");
		// The template must exist under the statistics folder; parse errors are logged and
		// rethrown.
		JFreeReport report = this.parseReport(template);
		logger.debug("Report generated OK");
		logger.debug("Creating and setting the report Data Model...");
		DataModelReport dataModelReport = new DataModelReport(statistics);
		report.setData(dataModelReport);
		logger.debug("Data Model created and set OK");
		logger.debug("Generating the report layout...");
		ReportPane reportPane = new ReportPane(report);
		logger.debug("Report layout generated OK");
		String file = null;
		if (statistics.getGroupBy() == StatisticsData.INTERVAL) {
			file = appPath + File.separator + "statistics" + File.separator + "StatisticsPeriodReport.pdf";
		} else {
			file = appPath + File.separator + "statistics" + File.separator + "StatisticsUserReport.pdf";
		}
		logger.debug("Saving the PDF report in " + file + "...");
		// The page format comes from the report pane built for this report.
		savePDF(report, reportPane.getPageFormat(), file);
		logger.debug("Report saved OK!!! End of process");
		return file;
	}

	/**
	 * Parses the report definition file.
	 * @param template the definition file path.
	 * @return the report.
	 * @throws ReportDefinitionException if a error occures while parsing the report.
	 * @throws IOException weren't posible read the definition file.
	 */
	private JFreeReport parseReport(String template) throws Exception {
		// Using the ReportGenerator to generate the JFreeReportLayout
		ReportGenerator generator = ReportGenerator.getInstance();
		try {
			// ReportDefinitionException and IOException are logged and then rethrown unchanged.
			return generator.parseReport(template);
		} catch (ReportDefinitionException e) {
			logger.error("Report definition error.", e);
			throw e;
		} catch (IOException e) {
			logger.error("Can't generate report.", e);
			throw e;
		}
	}

	/**
	 * Saves a <code>JFreeReport</code> into a PDF file.
	 * @param report the report to save.
	 * @param pf the format of the page.
	 * @param file where the PDF file will be saved.
	 * @throws Exception is thrown when there are some error doing the operation.
	 */
	private void savePDF(JFreeReport report, PageFormat pf, String file) throws Exception {
		try {
			// Generation on file
			OutputStream out = new BufferedOutputStream(new FileOutputStream(new File(file)));

			// Setting the PDF target
			PDFOutputTarget target = new PDFOutputTarget(out, pf, true);

			// Set encoding
			target.setFontEncoding("Identity-H");

			target.open();

			// Generating the report
			report.processReport(target);
			target.close();
		} catch (FileNotFoundException e) {
			logger.error("Can't create report.", e);
			throw e;
		} catch (OutputTargetException e) {
			logger.error("Can't save report.", e);
			throw e;
		} catch (ReportProcessingException e) {
			logger.error("Can't process report.", e);
			throw e;
		}
	}

	/**
	 * This class is a bridge between the Statistics classes and the Report classes. The Report should uses this
	 * DatasetProducer to get the Data (Model) it needs to build the chart model.
	 * <p>The model generated for a statistics could be:</p>
	 * <p>category 1: series 1, series 2, ..., series N.</p>
	 * <p>category 2: series 1, series 2, ..., series N.</p>
	 * <p>.</p>
	 * <p>.</p>
	 * <p>category M: series 1, series 2, ..., series N.</p>
	 * <p>Where the categories represents the period or the logins involved in the statistic.</p>
	 *
	 */
	private class DataModel implements DatasetProducer, CategoryToolTipGenerator, Serializable {

		/**
		 * Acts as both the dataset producer and the tooltip generator for the chart.
		 */
		private static final long serialVersionUID = 1L;

		private final StatisticsData statistics;

		private RowSet rs;

		/**
		 * @param statistics the statistics object which storage the required data to produce the Dataset, like the
		 * result set of the query to fullfil the categories values.
		 */
		public DataModel(StatisticsData statistics) {
			this.statistics = statistics;
		}

		/**
		 * Replaces rs on each call, so getCategoriesCount reflects the most recent query.
		 */
		public synchronized Object produceDataset(Map params) throws DatasetProduceException {
			this.rs = this.statistics.processQuery();
			// Generating the model
			return new DefaultCategoryDataset(this.statistics.getSeries(), getCategories(this.rs, this.statistics),
					getValues(this.rs));
		}

		public boolean hasExpired(Map params, java.util.Date since) {
			return true;
		}

		public String getProducerId() {
			return DataModel.class.getName();
		}

		public String generateToolTip(CategoryDataset data, int series, Object category) {
			// For example, "2020/5 -> 42".
			return category.toString() + " -> " + data.getValue(series, category);
		}

		/**
		 * Returns the count of the categories involved in the statistics.
		 * @return the count of the categories.
		 */
		public int getCategoriesCount() {
			// Requires produceDataset to have run first, because rs is null until then.
			return getCategories(this.rs, this.statistics).length;
		}
	}

	/**
	 * Produce the data values obtained from the result set of the query.
	 * @param rs the result set generated.
	 * @return an Array of Numbers that represent the values for the statistic.
	 */
	private Number[][] getValues(RowSet rs) {
		// Every row's "value" column must hold an Integer, or the cast throws.
		List<Number> aux = new ArrayList<Number>();
		rs.first();
		while (rs.hasNext()) {
			Integer number = (Integer) rs.getElement("value");
			aux.add(number);
			rs.next();
		}
		// There is a single series row, so the result shape is [1][rowCount]. For 3 rows, that is
		// Number[1][3].
		Number[][] out = new Number[1][aux.size()];
		for (int i = 0; i < aux.size(); i++) {
			out[0][i] = aux.get(i);
		}
		return out;
	}

	/**
	 * Produce the category values obtained from the result set of the query.
	 * @param rs generated.
	 * @param statistics The statistics object which storage the required data to produce the
	 *            categories values, like the result set of the query to fullfil the
	 *            categories values.
	 * @return an Array of Objects that represent the category values for the statistic.
	 */
	private Object[] getCategories(RowSet rs, StatisticsData statistics) {
		List<String> out = new ArrayList<String>();
		// Rewinds first, so this can run after getValues on the same RowSet. The order of
		// categories matches the order of values.
		rs.first();
		while (rs.hasNext()) {
			// Stays "ERROR" when groupBy is neither 0 nor 1.
			String category = "ERROR";
			if (statistics.getGroupBy() == StatisticsData.USER) {
				category = (String) rs.getElement("login");
				User user = AirportContext.context().getUserManager().getUser(category);
				if (user != null) {
					// When the login belongs to a known user, it is shown as "name - role";
					// otherwise the raw login is kept.
					category = user.getName() + " - " + user.getRole().getName();
				}
			} else if (statistics.getGroupBy() == StatisticsData.INTERVAL) {
				category = getPeriodCategory(rs, statistics.getInterval());
			}
			out.add(category);
			rs.next();
		}
		return out.toArray();
	}

	/**
	 * Return the period string for the category depending of the interval used in the statistics.
	 * @param rs the result set returned by the query.
	 * @param interval is one of this: "day", "week", "month", "year".
	 * @return the period related to the interval.
	 */
	private String getPeriodCategory(RowSet rs, String interval) {
		// Week labels look the same as month labels. For example, year 2020 with week 5 gives
		// "2020/5", the same text as May.
		if (interval.equals("year")) {
			return Integer.toString(((Number) rs.getElement("year")).intValue());
		} else if (interval.equals("month")) {
			return Integer.toString(((Number) rs.getElement("year")).intValue()) + "/"
					+ Integer.toString(((Number) rs.getElement("month")).intValue());
		} else if (interval.equals("week")) {
			return Integer.toString(((Number) rs.getElement("year")).intValue()) + "/"
					+ Integer.toString(((Number) rs.getElement("week")).intValue());
		} else if (interval.equals("day")) {
			// For example, 2020, 5 and 9 give "2020/5/9", with no zero padding.
			return Integer.toString(((Number) rs.getElement("year")).intValue()) + "/"
					+ Integer.toString(((Number) rs.getElement("month")).intValue()) + "/"
					+ Integer.toString(((Number) rs.getElement("day")).intValue());
		} else {
			// Unknown intervals give "ERROR" instead of throwing; a null interval throws here.
			return "ERROR";
		}
	}

	public DataModel getDataModel(StatisticsData statistics) {
		if (this.dataModel == null || this.dataModel.statistics != statistics) {
			this.dataModel = new DataModel(statistics);
		}
		return this.dataModel;
	}

	/**
	 * This class is a DataModel representation used by the Report to build the table model of the Data.
	 */
	private class DataModelReport extends AbstractTableModel {

		RowSet rs;

		StatisticsData statistics;

		/**
		 * Runs its own query, separate from the one the chart used.
		 */
		public DataModelReport(StatisticsData statistics) {
			this.statistics = statistics;
			this.rs = statistics.processQuery();
		}

		/**
		 * Walks the whole set on each call, so each call costs time proportional to the number of
		 * rows.
		 */
		public int getRowCount() {
			int rows = 0;
			if (rs.isEmpty()) {
				return rows;
			}
			rs.first();
			while (rs.hasNext()) {
				rs.next();
				rows++;
			}
			return rows;
		}

		public int getColumnCount() {
			int cols = 0;
			if (statistics.getGroupBy() == StatisticsData.USER) {
				cols = 3;
			} else if (statistics.getGroupBy() == StatisticsData.INTERVAL) {
				cols = 3;
			}
			return cols;
		}

		/**
		 * Every cell rewinds and steps to its row, so reading a whole table costs rows squared.
		 * Out-of-range rows stop at the last row reached.
		 */
		public Object getValueAt(int row, int column) {
			switch (column) {
				case 0:
					// Column 0 repeats the function name on every row.
					return statistics.getFunction();
				case 1:
					rs.first();
					for (int i = 0; (i < row) && (rs.hasNext()); i++) {
						rs.next();
					}
					if (statistics.getGroupBy() == StatisticsData.USER) {
						String category = (String) rs.getElement("login");
						User user = AirportContext.context().getUserManager().getUser(category);
						if (user != null) {
							category = user.getName() + " - " + user.getRole().getName();
						}
						return category;
					}
					if (statistics.getGroupBy() == StatisticsData.INTERVAL) {
						return getPeriodCategory(rs, statistics.getInterval());
					}
					// Unknown grouping: falls through to the value
				case 2:
					rs.first();
					for (int i = 0; (i < row) && (rs.hasNext()); i++) {
						rs.next();
					}
					// Any groupBy other than 0 or 1 reaches this point from column 1, so that
					// column shows the value.
					return rs.getElement("value");
				default:
					return null;
			}
		}

		public String getColumnName(int column) {
			switch (column) {
				case 0:
					return "function";
				case 1:
					// Any groupBy other than 0 is labelled "login", to match getColumnCount.
					return statistics.getGroupBy() == StatisticsData.INTERVAL ? "period" : "login";
				case 2:
					return "value";
				default:
					return "Error";
			}
		}
	}
}
