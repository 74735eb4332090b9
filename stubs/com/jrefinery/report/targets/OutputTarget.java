// Stand-in for the 2002-era JFreeReport (com.jrefinery.report), which no registry serves: written
// from its callers only. No layout engine: a report is its title and its table data, written as
// plain text lines onto PDF pages through PDFBox 1.2.1.
package com.jrefinery.report.targets;

/** Where a report is written to, line by line, between open() and close(). */
public interface OutputTarget {

    void open() throws OutputTargetException;

    void printLine(String line) throws OutputTargetException;

    void close();
}
