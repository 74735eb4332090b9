// Stand-in for the commercial ceTe DynamicPDF Merger library, which no registry serves: written
// from its callers only. Reads a PDF's document information and page sizes through PDFBox 1.2.1.
package com.cete.dynamicpdf.merger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentInformation;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;

public class PdfDocument {

    private final String author;
    private final String creator;
    private final String keywords;
    private final String producer;
    private final String subject;
    private final String title;
    private final List<Page> pages = new ArrayList<Page>();

    /**
     * Reads the file at once and closes it again. A file that cannot be read raises an
     * IllegalArgumentException.
     */
    public PdfDocument(String filePath) {
        PDDocument doc = null;
        try {
            doc = PDDocument.load(new File(filePath));
            if (doc.isEncrypted()) {
                // Files with only an owner password open with the empty user password.
                try {
                    doc.decrypt("");
                } catch (Exception e) {
                    // The information then stays encrypted.
                }
            }
            PDDocumentInformation info = doc.getDocumentInformation();
            author = info.getAuthor();
            creator = info.getCreator();
            keywords = info.getKeywords();
            producer = info.getProducer();
            subject = info.getSubject();
            title = info.getTitle();
            for (Object page : doc.getDocumentCatalog().getAllPages()) {
                PDRectangle box = ((PDPage) page).findMediaBox();
                pages.add(new Page(new Dimensions(box.getWidth(), box.getHeight())));
            }
        } catch (IOException e) {
            throw new IllegalArgumentException("Cannot read PDF " + filePath, e);
        } finally {
            if (doc != null) {
                try {
                    doc.close();
                } catch (IOException e) {
                    // Already read.
                }
            }
        }
    }

    public String getAuthor() {
        return author;
    }

    public String getCreator() {
        return creator;
    }

    public String getKeywords() {
        return keywords;
    }

    public String getProducer() {
        return producer;
    }

    public String getSubject() {
        return subject;
    }

    public String getTitle() {
        return title;
    }

    public PageList getPages() {
        return new PageList(pages.size());
    }

    /** Page number 1 is the first page. */
    public Page getPage(int number) {
        return pages.get(number - 1);
    }

    public static class PageList {
        private final int size;

        PageList(int size) {
            this.size = size;
        }

        public int getSize() {
            return size;
        }
    }

    public static class Page {
        private final Dimensions dimensions;

        Page(Dimensions dimensions) {
            this.dimensions = dimensions;
        }

        public Dimensions getDimensions() {
            return dimensions;
        }
    }

    /** Width and height of the media box, in points (1/72 inch). */
    public static class Dimensions {
        private final float width;
        private final float height;

        Dimensions(float width, float height) {
            this.width = width;
            this.height = height;
        }

        public float getWidth() {
            return width;
        }

        public float getHeight() {
            return height;
        }
    }
}
