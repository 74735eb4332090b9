package se.c2.util.pdfTools.dynamicpdf;

import com.cete.dynamicpdf.merger.PdfDocument;

import java.util.Properties;

public class DynamicPdfManager {
    
    
    /**
     * Const for title of a PDF-document.
     */
    public static final Integer PDF_TITLE       = 1032;
    /**
     * Const for subject of a PDF-document.
     */
    public static final Integer PDF_SUBJECT     = 1033;
    /**
     * Const for author of a PDF-document.
     */
    public static final Integer PDF_AUTHOR      = 1034;
    /**
     * Const for keywords of a PDF-document.
     */
    public static final Integer PDF_KEYWORDS    = 1035;
    /**
     * Const for creator of a PDF-document.
     */
    public static final Integer PDF_CREATOR     = 1036;
    /**
     * Const for creation date of a PDF-document.
     */
    public static final Integer PDF_CREATED     = 1037;
    /**
     * Const for modification date of a PDF-document.
     */
    public static final Integer PDF_MODIFIED    = 1038;
    /**
     * Const for producer of a PDF-document.
     */
    public static final Integer PDF_PRODUCER    = 1039;
    /**
     * Const for number of pages in a PDF-document.
     */
    public static final Integer PDF_PAGES = 1018;
    /**
     * Const for width of a PDF-document.
     */
    public static final Integer PDF_WIDTH       = 1040;
    /**
     * Const for height of a PDF-document.
     */
    public static final Integer PDF_HEIGHT      = 1041;
    
    public DynamicPdfManager() {
    }

    public static Properties getPdfInformation(String path) {
        Properties props = new Properties();
        PdfDocument doc = new PdfDocument(path);
        
        // Unlike PdfBoxManager, null metadata is not replaced; a missing field is simply
        // left out of the returned properties.
        putIfPresent ( props, PDF_AUTHOR, doc.getAuthor() );
        putIfPresent ( props, PDF_CREATOR, doc.getCreator() );
        putIfPresent ( props, PDF_KEYWORDS, doc.getKeywords() );
        putIfPresent ( props, PDF_PRODUCER, doc.getProducer() );
        putIfPresent ( props, PDF_SUBJECT, doc.getSubject() );
        putIfPresent ( props, PDF_TITLE, doc.getTitle() );
        // Keys are the same Integer constants as in PdfBoxManager, so both methods fill
        // interchangeable maps.
        props.put ( PDF_PAGES, doc.getPages().getSize() );
        // Pages are 1-based in this library, so page 1 is the first page, matching index 0 in
        // PdfBoxManager.
        props.put ( PDF_WIDTH, doc.getPage ( 1 ).getDimensions().getWidth() );
        props.put ( PDF_HEIGHT, doc.getPage ( 1 ).getDimensions().getHeight() );

        return props;
    }

    private static void putIfPresent(Properties props, Integer key, Object value) {
        if (value != null) {
            props.put ( key, value );
        }
    }
    
}
