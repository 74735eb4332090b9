// Stand-in for the 2002-era JFreeReport (com.jrefinery.report), which no registry serves: written
// from its callers only. No layout engine: a report is its title and its table data, written as
// plain text lines onto PDF pages through PDFBox 1.2.1.
package com.jrefinery.report.io;

public class ReportDefinitionException extends Exception {

    private static final long serialVersionUID = 1L;

    public ReportDefinitionException(String message, Throwable cause) {
        super(message, cause);
    }
}
