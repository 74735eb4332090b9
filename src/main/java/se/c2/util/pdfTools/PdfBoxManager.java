/*
 * Opens a PDF file with PDFBox and returns its metadata, page count and first-page size as
 * Properties. The keys are the Integer constants from DynamicPdfManager, so both readers produce
 * the same keys.
 */
package se.c2.util.pdfTools;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentInformation;

import se.c2.util.pdfTools.dynamicpdf.DynamicPdfManager;

public class PdfBoxManager {
    
    private static String empty ( String check ) {
        // Properties is Hashtable-based and rejects null values, so a missing metadata field
        // becomes an empty string instead of throwing.
        return ( check == null ? "" : check );
    }
    
    public static Properties getPdfInformation ( String path ) throws IOException {
        Properties props = new Properties();
        
        // The loaded document is closed before this method returns.
        PDDocument doc = PDDocument.load ( new File ( path ) );
        try {
        PDDocumentInformation info = doc.getDocumentInformation();
        

        props.put ( DynamicPdfManager.PDF_AUTHOR, empty ( info.getAuthor() ) );
        props.put ( DynamicPdfManager.PDF_CREATOR, empty ( info.getCreator() ) ); 
        props.put ( DynamicPdfManager.PDF_KEYWORDS, empty ( info.getKeywords() ) ); 
        props.put ( DynamicPdfManager.PDF_PRODUCER, empty ( info.getProducer() ) ); 
        props.put ( DynamicPdfManager.PDF_SUBJECT, empty ( info.getSubject() ) ); 
        props.put ( DynamicPdfManager.PDF_TITLE, empty ( info.getTitle() ) ); 
        // The page count is stored as an Integer and the sizes as Floats, not strings, so
        // getProperty returns null for these keys; use get to read them.
        props.put ( DynamicPdfManager.PDF_PAGES, doc.getNumberOfPages() ); 
        props.put ( DynamicPdfManager.PDF_WIDTH, ( float ) doc.getPageFormat(0).getWidth() );
        props.put ( DynamicPdfManager.PDF_HEIGHT, ( float ) doc.getPageFormat(0).getHeight() );
        } finally {
            doc.close();
        }
        
        return props;
    }
}
