package se.c2.util.file;

import com.google.common.base.Strings;

import java.io.IOException;
import java.util.Properties;

import org.apache.commons.io.FilenameUtils;
import org.apache.tika.Tika;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MimeTypeMapper {

    private static final Logger logger = LoggerFactory.getLogger(MimeTypeMapper.class);

    public static final String UNKNOWN = "UNKNOWN";

    static final String OTHER = "OTHER";
    static final String SOUND = "SOUND";
    static final String MOVIE = "MOVIE";
    static final String PICTURE = "PICTURE";
    static final String PDF = "PDF";
    static final String FDF = "FDF";
    static final String GENERAL = "GENERAL";
    static final String ARCHIVE = "ARCHIVE";
    static final String DOCUMENT = "DOCUMENT";

    /**
     * A missing MimeTypes.properties fails class initialisation.
     */
    private static final Properties properties = loadProperties();
    private static final Tika tika = new Tika();

    private MimeTypeMapper() {
    }

    /**
     * Load the file in MimeTypes.properties and return it.
     *
     * @return the MimeTypes.properties file as Properties object
     */
    private static Properties loadProperties() {
        try {
            final Properties properties = new Properties();
            properties.load(MimeTypeMapper.class.getResourceAsStream("/MimeTypes.properties"));
            return properties;
        }
        catch (final IOException ex) {
            throw new RuntimeException("Couldn't read the MimeTypes.properties file." + ex);
        }
    }

    /**
     * Get the file extension of a file name, prefixed with a dot.
     *
     * @param fileName
     */
    public static String toExtension(final String fileName) {
        return "." + FilenameUtils.getExtension(fileName);
    }

    /**
     * Get the mime type for a file name, with some video types mapped to short forms.
     *
     * @param fileName
     */
    public static String toMimeType(final String fileName) {
        // Tika detects by file name alone here, so the extension decides the type.
        final String mimeType = tika.detect(fileName);

        switch (mimeType) {
            case "video/x-ms-wmv" :
                return "video/wmv";
            case "video/quicktime" :
                return "video/mov";
            default :
                return mimeType;
        }
    }

    /**
     * Get the Mime type family for the file.
     *
     * @param fileName
     * @return one of the "families" below or "UNKNOWN"
     */
    public static String toFamily(final String fileName) {
        if (Strings.isNullOrEmpty(fileName)) {
            return UNKNOWN;
        }
        final String mimeType = tika.detect(fileName);
        // Entries in MimeTypes.properties override the top-level type mapping below.
        if (properties.containsKey(mimeType)) {
            return properties.getProperty(mimeType);
        } else {
            // A type without "/" is used whole as the base type.
            final String type = mimeType.split("/")[0];
            return getBaseFamily(type);
        }
    }

    public static String getFamilyByFileType(final String fileType) {
        // Unlike toFamily, a null fileType is not checked and will throw.
        if (properties.containsKey(fileType)) {
            return properties.getProperty(fileType);
        } else {
            final String type = fileType.split("/")[0];
            return getBaseFamily(type);
        }
    }

    private static String getBaseFamily(final String type) {
        switch (type) {
            case "image" :
                return PICTURE;
            case "video" :
                return MOVIE;
            case "audio" :
                return SOUND;
            case "font" :
                return OTHER;
            case "text" :
                return DOCUMENT;
            // then there is always... application, example, message and multipart

            default :
                return GENERAL;
        }
    }
}
