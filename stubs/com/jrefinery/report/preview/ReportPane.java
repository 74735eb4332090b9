// Stand-in for the 2002-era JFreeReport (com.jrefinery.report), which no registry serves: written
// from its callers only. No layout engine: a report is its title and its table data, written as
// plain text lines onto PDF pages through PDFBox 1.2.1.
package com.jrefinery.report.preview;

import java.awt.print.PageFormat;

import com.jrefinery.report.JFreeReport;

/** Only gives the report's page format; there is no preview. */
public class ReportPane {

    private final JFreeReport report;

    public ReportPane(JFreeReport report) {
        this.report = report;
    }

    public PageFormat getPageFormat() {
        return report.getPageFormat();
    }
}
