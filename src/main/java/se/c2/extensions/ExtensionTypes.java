/*
 * Maps file extensions to readable type descriptions and caches the set of extensions found in the
 * database. A description comes first from the Registry helper under the Classes path. If that is
 * empty or fails reflectively, it comes from Swing's FileSystemView on a temporary file with that
 * suffix, adjusted by localize to the RM language. The cached map runs one query and describes
 * each result, and invalidate() discards it for a later rebuild.
 */
package se.c2.extensions;

import com.google.common.base.Strings;
import com.google.common.base.Supplier;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.filechooser.FileSystemView;

import se.c2.AirportContext;
import se.c2.data.access.RowSet;
import se.c2.data.access.StatementBundle;
import se.c2.util.cache.LazyCache;
import se.c2.util.resources.RM;

public class ExtensionTypes {

    /**
     * Supplier that builds the map: one query, then one description lookup per extension row.
     */
    private static final LazyCache<Map<String, String>> DESCRIPTIVE_EXTENSIONS = new LazyCache<Map<String, String>>(new Supplier<Map<String, String>>() {
        public Map<String, String> get() {
            Map<String, String> extensionDescriptions = new HashMap<String, String>();
            
            RowSet rowset = AirportContext.context().getBroker().executeRetrieveQuery(StatementBundle.query(ALL_EXTENSIONS_QUERY));
            List<String> extensions = rowset.getElements("extension");
            
            for(String extension : extensions) {
                // An empty extension maps to "" through the guard in getExtensionType.
                extensionDescriptions.put(extension, getExtensionType(extension));
            }
            
            return extensionDescriptions;
        }
    });

    /**
     * For a value "a.pdf", LEN is 5 and the period is 4th from the end, so SUBSTRING starts at 5 -
     * 4 + 1 = 2 and returns ".pdf", capped at 10 characters. A value with no period gives
     * CHARINDEX 0, so the start is past the end and the extension is empty. DISTINCT collapses
     * repeats.
     */
    private static final String ALL_EXTENSIONS_QUERY =
            "SELECT DISTINCT\nSUBSTRING([value], LEN([value]) - CHARINDEX('.', REVERSE([value])) + 1, 10) AS extension\nFROM AssetFreeCFValue\nWHERE customFieldId=98";

    /**
     * Joined with an extension or a class name to form a registry key path.
     */
    private static final String CLASSES_PATH = "Software\\Classes\\";

    /**
     * Null or empty input returns "" without touching the registry or the file system.
     */
    public static String getExtensionType(String extension) {
        if (Strings.isNullOrEmpty(extension)) {
            return "";
        }

        // This turns off only the java.util.prefs warnings of the registry read, not all logging.
        Logger.getLogger("java.util.prefs").setLevel(Level.OFF);

        try {
            // A registry hit wins. An empty result falls back to the file-system lookup, as does a
            // reflective failure of the Registry helper.
            String description = getRegistryDescription(extension);
            return Strings.isNullOrEmpty(description) ? getFileSystemDescription(extension) : description;
        }
        catch (ReflectiveOperationException ex) {
            return getFileSystemDescription(extension);
        }
    }

    /**
     * Makes two reads. The value named "" under the extension's key gives a class name, and the
     * same value under that class's key gives the description.
     */
    private static String getRegistryDescription(String extension) throws ReflectiveOperationException {
        String className = Registry.readString(-2147483646, CLASSES_PATH + extension, "");
        return Registry.readString(-2147483646, CLASSES_PATH + className, "");
    }

    private static String getFileSystemDescription(String extension) {
        try {
            FileSystemView fileSystemView = FileSystemView.getFileSystemView();
            // The extension is used as the temp file's suffix, so the platform describes that file
            // type.
            File temporaryDescriptionFile = File.createTempFile("extension_check", extension);
            String description = fileSystemView.getSystemTypeDescription(temporaryDescriptionFile);

            // A bare "File" result, or none (no system type description on this platform), is
            // qualified with the extension, e.g. ".xyz-File".
            return description == null || "File".equals(description) ? localize(extension + "-File") : localize(description);
        }
        catch (IOException ex) {
            // On an I/O failure the description is the upper-cased extension, for example ".PDF",
            // and it is not localized.
            return extension.toUpperCase();
        }
    }

    /**
     * Aligns a trailing "fil"/"file" with the RM language: in English "Text fil" becomes "Text
     * file", in Swedish "Text file" becomes "Text fil". replace changes every occurrence, not just
     * the ending.
     */
    private static String localize(String description) {
        if ("en".equals(RM.getLanguage()) && description.endsWith("fil")) {
            return description.replace("fil", "file");
        }

        if ("sv".equals(RM.getLanguage()) && description.endsWith("file")) {
            return description.replace("file", "fil");
        }

        return description;
    }

    /**
     * Reads through the shared cache, so this call may run the database query.
     */
    public static Map<String, String> getExtensionMap() {
        return DESCRIPTIVE_EXTENSIONS.get();
    }

    /**
     * Called by ExtensionCollection.addValue when it meets an unknown extension.
     */
    public static void invalidate() {
        DESCRIPTIVE_EXTENSIONS.invalidate();
    }
}
