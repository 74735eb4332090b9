// Stand-in for the 2002-era JFreeReport (com.jrefinery.report), which no registry serves: written
// from its callers only. No layout engine: a report is its title and its table data, written as
// plain text lines onto PDF pages through PDFBox 1.2.1.
package com.jrefinery.report.targets;

import java.awt.print.PageFormat;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.edit.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;

/**
 * Writes lines in Courier onto pages of the page format, wrapping lines that are too long and
 * starting a new page when one is full. The PDF is written to the stream on close(), which also
 * closes the stream. Only the standard (not embedded) Courier is used, so characters outside
 * Latin-1 are written as '?'.
 */
public class PDFOutputTarget implements OutputTarget {

    private static final float FONT_SIZE = 9;
    private static final float LEADING = 11;
    /** Every Courier character is 0.6 em wide. */
    private static final float CHAR_WIDTH = FONT_SIZE * 0.6f;

    private final OutputStream out;
    private final PageFormat pageFormat;
    private PDDocument document;
    private PDPageContentStream page;
    private float y;

    /**
     * embedFonts is ignored in this stub, which always writes the standard Courier; JFreeReport's
     * PDFOutputTarget could embed its fonts.
     */
    public PDFOutputTarget(OutputStream out, PageFormat pageFormat, boolean embedFonts) {
        this.out = out;
        this.pageFormat = pageFormat;
    }

    /** Has no effect: the standard Courier font has only its own encoding. */
    public void setFontEncoding(String encoding) {
    }

    public void open() throws OutputTargetException {
        try {
            document = new PDDocument();
        } catch (IOException e) {
            throw new OutputTargetException("Cannot open PDF document", e);
        }
    }

    public void printLine(String line) throws OutputTargetException {
        int perLine = Math.max(1, (int) (pageFormat.getImageableWidth() / CHAR_WIDTH));
        String text = latin1(line);
        try {
            do {
                String part = text.length() > perLine ? text.substring(0, perLine) : text;
                text = text.substring(part.length());
                if (page == null || y < pageFormat.getHeight() - pageFormat.getImageableY() - pageFormat.getImageableHeight()) {
                    newPage();
                }
                page.beginText();
                page.setFont(PDType1Font.COURIER, FONT_SIZE);
                page.moveTextPositionByAmount((float) pageFormat.getImageableX(), y);
                page.drawString(part);
                page.endText();
                y -= LEADING;
            } while (!text.isEmpty());
        } catch (IOException e) {
            throw new OutputTargetException("Cannot write to PDF document", e);
        }
    }

    public void close() {
        try {
            if (page == null) {
                newPage();
            }
            page.close();
            document.save(out);
            document.close();
            out.close();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (org.apache.pdfbox.exceptions.COSVisitorException e) {
            throw new IllegalStateException("Cannot save PDF document", e);
        }
    }

    private void newPage() throws IOException {
        if (page != null) {
            page.close();
        }
        PDPage pdPage = new PDPage(new PDRectangle((float) pageFormat.getWidth(), (float) pageFormat.getHeight()));
        document.addPage(pdPage);
        page = new PDPageContentStream(document, pdPage);
        // PDF measures from the bottom of the page, the page format from the top.
        y = (float) (pageFormat.getHeight() - pageFormat.getImageableY() - FONT_SIZE);
    }

    private static String latin1(String text) {
        StringBuilder result = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            result.append(c < 32 || c > 255 ? '?' : c);
        }
        return result.toString();
    }
}
