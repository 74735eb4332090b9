/*
 * Collects metadata for one Office file at construction time, then serves it through plain
 * getters. The constructor makes two POIFS passes over the file. The first registers this object
 * for the SummaryInformation stream, so processPOIFSReaderEvent fills most fields. The second
 * registers a detailedFacts listener for the DocumentSummaryInformation stream to get the slide
 * count. If either pass throws IOException or OfficeXmlFileException, parse refills the fields
 * through Tika, and each getter returns whatever the last pass stored.
 */
package se.c2.util.file.officeformat;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.poi.hpsf.DocumentSummaryInformation;
import org.apache.poi.hpsf.MarkUnsupportedException;
import org.apache.poi.hpsf.NoPropertySetStreamException;
import org.apache.poi.hpsf.PropertySetFactory;
import org.apache.poi.hpsf.SummaryInformation;
import org.apache.poi.poifs.eventfilesystem.POIFSReader;
import org.apache.poi.poifs.eventfilesystem.POIFSReaderEvent;
import org.apache.poi.poifs.eventfilesystem.POIFSReaderListener;
import org.apache.poi.poifs.filesystem.OfficeXmlFileException;
import org.apache.tika.exception.TikaException;
import org.apache.tika.metadata.DublinCore;
import org.apache.tika.metadata.Metadata;
import org.apache.tika.metadata.Office;
import org.apache.tika.parser.AutoDetectParser;
import org.apache.tika.parser.ParseContext;
import org.apache.tika.parser.Parser;
import org.apache.tika.sax.BodyContentHandler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * Reads the Office property sets with a POIFS reader. If reading fails with an IOException, or the
 * file is not an OLE2 container, it falls back to Tika auto-detection, which fills a smaller set of
 * fields.
 */
public class officeHardFacts implements POIFSReaderListener {
    private static final Logger logger = LoggerFactory.getLogger(officeHardFacts.class);

    /**
     * title and subject start as empty strings while the other strings start as null, but parse
     * can set both to null when Tika metadata lacks them.
     */
    private String title = "";
    private String subject = "";
    private String author;
    private String keywords;
    private String comments;
    private String template;
    private String lastAuthor;
    private String revisionNumber;
    private Date editTime;
    private Date lastPrinted;
    private Date created;
    private Date lastSaved;
    private int pageCount;
    private int wordCount;
    private int charCount;
    private byte[] thumbnail;
    private String appName;
    private int docSecurity;
    private int slideCount;
    private String path = "";

    /**
     * POIFSReader calls this only for the stream registered in the constructor, so the cast to
     * SummaryInformation fits that stream. If create throws, nothing has been assigned yet, and
     * every field keeps its previous value.
     */
    public void processPOIFSReaderEvent(POIFSReaderEvent event) {
        SummaryInformation si = null;
        try {
            si = (SummaryInformation) PropertySetFactory.create(event.getStream());

            title = si.getTitle();

            subject = si.getSubject();

            author = si.getAuthor();

            comments = si.getComments();

            created = si.getCreateDateTime();

            keywords = si.getKeywords();

            lastAuthor = si.getLastAuthor();

            lastPrinted = si.getLastPrinted();

            lastSaved = si.getLastSaveDateTime();

            appName = si.getApplicationName();

            charCount = si.getCharCount();

            pageCount = si.getPageCount();

            wordCount = si.getWordCount();

            revisionNumber = si.getRevNumber();

            docSecurity = si.getSecurity();

            template = si.getTemplate();

            thumbnail = si.getThumbnail();
        } catch (NoPropertySetStreamException | MarkUnsupportedException | IOException ex) {
            logger.error("Exception", ex);
        }

    }

    public officeHardFacts(String filename) {
        path = filename;

        try (InputStream in = new FileInputStream(path)) {
            POIFSReader r = new POIFSReader();
            // OLE2 property set stream names begin with the control character \005, and the reader
            // matches the registered name exactly, so this listener sees only that one stream.
            r.registerListener(this, "\005" + "SummaryInformation");
            r.read(in);
        } catch (IOException | OfficeXmlFileException e) {
            logger.warn("Exception reading file: "+e);
            parse(new File(path));
        }

        // The file is opened again because try-with-resources closed the first stream, and
        // POIFSReader needs a fresh stream from the start.
        try (InputStream in = new FileInputStream(path)) {
            detailedFacts df = new detailedFacts();
            POIFSReader r = new POIFSReader();
            r.registerListener(df, "\005" + "DocumentSummaryInformation");
            r.read(in);
            // When the file has no DocumentSummaryInformation stream, the listener is never called
            // and slides stays 0.
            slideCount = df.getSlides();
        } catch (IOException | OfficeXmlFileException e) {
            logger.warn("Exception reading file: "+e);
            // If only this pass fails, parse overwrites every field the SummaryInformation pass
            // had set. If both passes fail, parse runs twice with the same result.
            parse(new File(path));

        }

    }

    /**
     * Runs Tika auto-detection and maps title, subject, creation date, author and template from
     * its metadata. Fields Tika does not supply are reset to empty, zero or null. If parsing
     * throws, the stack trace is printed and only the fields assigned before the failure change.
     */
    private void parse(File file) {
        try (InputStream inputStream = new FileInputStream(file)) {

            ContentHandler textHandler = new BodyContentHandler();
            Metadata metadata = new Metadata();
            // The resource name lets AutoDetectParser use the file extension as a hint when
            // choosing a parser.
            metadata.set("resourceName", file.getName());
            ParseContext context = new ParseContext();
            Parser parser = new AutoDetectParser();

            parser.parse(inputStream, textHandler, metadata, new ParseContext());
            title = metadata.get(DublinCore.TITLE);
            subject = metadata.get(DublinCore.SUBJECT);
            comments = "";
            created = metadata.getDate(Office.CREATION_DATE);
            author = metadata.get(Office.AUTHOR);

            // The count is chosen by extension: "deck.pptx" sets slideCount from SLIDE_COUNT,
            // while "report.docx" sets pageCount. A missing count gives 0. The check is
            // case-sensitive, so "DECK.PPT" takes the page branch.
            if (file.getName().endsWith(".ppt") || file.getName().endsWith(".pptx")) {
                Integer slides = metadata.getInt(Office.SLIDE_COUNT);
                slideCount = slides != null ? slides : 0;
            } else {
                Integer pages = metadata.getInt(Office.PAGE_COUNT);
                pageCount = pages != null ? pages : 0;
            }
            keywords = "";
            lastAuthor = "";
            lastPrinted = null;
            lastSaved = null;
            appName = "";
            charCount = 0;
            wordCount = 0;
            revisionNumber = "";
            docSecurity = 0;
            template = metadata.get("Template");
            thumbnail = null;
        } catch (IOException | TikaException | SAXException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Parses a date in the form dd-MMM-yy, returning null if it cannot be parsed.
     */
    private Date parseStringDate(String date){
        // Expects a day, a short month name and a two-digit year. The month name is matched
        // against the default locale, so the same text can fail to parse under another locale.
        try {
            DateFormat formatter = new SimpleDateFormat("dd-MMM-yy");
            return formatter.parse(date);
        } catch (ParseException e) {
            return null;
        }


    }


    public String getTitle() {
        return title;
    }


    public String getSubject() {
        return subject;
    }


    public String getAuthor() {
        return author;
    }


    public String getComments() {
        return comments;
    }


    public Date getCreated() {
        return created;
    }


    public Date getEditTime() {
        return editTime;
    }


    public String getKeywords() {
        return keywords;
    }


    public String getLastAuthor() {
        return lastAuthor;
    }


    public Date getLastPrinted() {
        return lastPrinted;
    }


    public Date getLastSaved() {
        return lastSaved;
    }


    public String getApplicationName() {
        return appName;
    }


    public int getCharacterCount() {
        return charCount;
    }


    public int getPageCount() {
        return pageCount;
    }


    public int getWordCount() {
        return wordCount;
    }


    public String getRevisionNumber() {
        return revisionNumber;
    }


    public int getDocSecurity() {
        return docSecurity;
    }


    public String getTemplate() {
        return template;
    }


    public byte[] getThumbnail() {
        return thumbnail;
    }


    /**
     * Holds the slide count from the DocumentSummaryInformation pass, or from Tika for .ppt and
     * .pptx files; otherwise it is 0.
     */
    public int getSlides() {
        return slideCount;
    }


    /**
     * Listener for the second pass. It is a separate class so the slide count does not mix with
     * the fields this outer object sets from SummaryInformation.
     */
    private class detailedFacts implements POIFSReaderListener{
        private int slides;

        @Override
        public void processPOIFSReaderEvent(POIFSReaderEvent event) {
            DocumentSummaryInformation si = null;

            // Each exception is swallowed, so a stream that cannot be read leaves slides at 0
            // rather than ending the constructor.
            try {
                si = (DocumentSummaryInformation) PropertySetFactory.create(event.getStream());

                System.out.println("Getting number of slides");
                slides = si.getSlideCount();
                System.out.println("Found "+slides+" slides");

            } catch (NoPropertySetStreamException e) {
            } catch (MarkUnsupportedException e) {
            } catch (IOException e) {
            }

        }

        // Provide the fruits of our labours
        public int getSlides() {
            return slides;
        }
    }
}
