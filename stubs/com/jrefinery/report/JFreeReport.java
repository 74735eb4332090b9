// Stand-in for the 2002-era JFreeReport (com.jrefinery.report), which no registry serves: written
// from its callers only. No layout engine: a report is its title and its table data, written as
// plain text lines onto PDF pages through PDFBox 1.2.1.
package com.jrefinery.report;

import java.awt.print.PageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.TableModel;

import com.jrefinery.report.targets.OutputTarget;
import com.jrefinery.report.targets.OutputTargetException;

public class JFreeReport {

    /** Longer cell texts are cut to this many characters. */
    private static final int MAX_COLUMN_WIDTH = 40;

    private final String name;
    private final PageFormat pageFormat;
    private TableModel data;

    public JFreeReport(String name, PageFormat pageFormat) {
        this.name = name;
        this.pageFormat = pageFormat;
    }

    public PageFormat getPageFormat() {
        return pageFormat;
    }

    public void setData(TableModel data) {
        this.data = data;
    }

    /**
     * Writes the report name, then the table as aligned text columns under their column names, to
     * an opened target.
     */
    public void processReport(OutputTarget target) throws ReportProcessingException {
        if (data == null) {
            throw new ReportProcessingException("No data set for report " + name, null);
        }
        int columns = data.getColumnCount();
        List<String[]> rows = new ArrayList<String[]>();
        String[] header = new String[columns];
        for (int column = 0; column < columns; column++) {
            header[column] = data.getColumnName(column);
        }
        rows.add(header);
        for (int row = 0; row < data.getRowCount(); row++) {
            String[] cells = new String[columns];
            for (int column = 0; column < columns; column++) {
                Object value = data.getValueAt(row, column);
                cells[column] = value == null ? "" : value.toString();
            }
            rows.add(cells);
        }

        int[] widths = new int[columns];
        for (String[] cells : rows) {
            for (int column = 0; column < columns; column++) {
                widths[column] = Math.min(MAX_COLUMN_WIDTH, Math.max(widths[column], cells[column].length()));
            }
        }

        try {
            target.printLine(name);
            target.printLine("");
            for (int i = 0; i < rows.size(); i++) {
                target.printLine(format(rows.get(i), widths));
                if (i == 0) {
                    String[] rule = new String[columns];
                    for (int column = 0; column < columns; column++) {
                        rule[column] = "-".repeat(widths[column]);
                    }
                    target.printLine(format(rule, widths));
                }
            }
        } catch (OutputTargetException e) {
            throw new ReportProcessingException("Cannot write report " + name, e);
        }
    }

    private static String format(String[] cells, int[] widths) {
        StringBuilder line = new StringBuilder();
        for (int column = 0; column < cells.length; column++) {
            String cell = cells[column];
            if (cell.length() > widths[column]) {
                cell = cell.substring(0, widths[column]);
            }
            line.append(cell);
            if (column < cells.length - 1) {
                line.append(" ".repeat(widths[column] - cell.length() + 2));
            }
        }
        return line.toString();
    }
}
