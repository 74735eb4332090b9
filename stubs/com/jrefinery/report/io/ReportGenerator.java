// Stand-in for the 2002-era JFreeReport (com.jrefinery.report), which no registry serves: written
// from its callers only. No layout engine: a report is its title and its table data, written as
// plain text lines onto PDF pages through PDFBox 1.2.1.
package com.jrefinery.report.io;

import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

import com.jrefinery.report.JFreeReport;

/**
 * Reads a report definition: of its root element only the attributes name, pageformat (A4 or
 * LETTER; A4 when missing) and orientation ("landscape" or portrait) are used.
 */
public class ReportGenerator {

    private static final ReportGenerator INSTANCE = new ReportGenerator();

    private ReportGenerator() {
    }

    public static ReportGenerator getInstance() {
        return INSTANCE;
    }

    public JFreeReport parseReport(String file) throws IOException, ReportDefinitionException {
        File definition = new File(file);
        if (!definition.isFile()) {
            throw new FileNotFoundException(file);
        }
        Element root;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // The DTD named in the definition is not fetched.
            factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            DocumentBuilder builder = factory.newDocumentBuilder();
            root = builder.parse(definition).getDocumentElement();
        } catch (ParserConfigurationException | SAXException e) {
            throw new ReportDefinitionException("Cannot parse report definition " + file, e);
        }
        if (!root.getTagName().equals("report")) {
            throw new ReportDefinitionException("Report definition " + file + " has no <report> root element", null);
        }

        Paper paper = new Paper();
        if (root.getAttribute("pageformat").equalsIgnoreCase("LETTER")) {
            paper.setSize(612, 792);
        } else {
            paper.setSize(595, 842);
        }
        // One-inch margins.
        paper.setImageableArea(72, 72, paper.getWidth() - 144, paper.getHeight() - 144);
        PageFormat pageFormat = new PageFormat();
        pageFormat.setPaper(paper);
        if (root.getAttribute("orientation").equalsIgnoreCase("landscape")) {
            pageFormat.setOrientation(PageFormat.LANDSCAPE);
        }

        String name = root.getAttribute("name");
        return new JFreeReport(name.isEmpty() ? definition.getName() : name, pageFormat);
    }
}
