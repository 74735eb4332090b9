// Stand-in for the vendor's image converter library, which no registry serves: written from its
// callers only. Runs operations with ImageMagick's "convert" and reads file facts with "identify"
// (Debian package imagemagick).
package se.brandairport.imageconverter.magick;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;

import se.brandairport.imageconverter.ImageFormat;
import se.brandairport.imageconverter.Operation;
import se.brandairport.imageconverter.util.CommandLine;
import se.brandairport.imageconverter.util.ProcessException;

public class ImageMagickCommandLineProcessor {

    private final Operation operation;

    private ImageMagickCommandLineProcessor(Operation operation) {
        this.operation = operation;
    }

    public static ImageMagickCommandLineProcessor process(Operation operation) {
        return new ImageMagickCommandLineProcessor(operation);
    }

    /** Runs convert; a non-zero exit raises an IOException with convert's error output. */
    public void execute() throws IOException, InterruptedException {
        try {
            CommandLine.run("convert", operation.getArguments());
        } catch (ProcessException e) {
            throw new IOException(e.getMessage(), e);
        }
    }

    /**
     * PDF, PostScript and EPS files are told by their first bytes (ImageMagick's own policy may
     * forbid reading them); anything else by identify.
     */
    public static ImageFormat getFormat(File file) throws IOException, InterruptedException, ProcessException {
        byte[] head = new byte[64];
        int length;
        try (InputStream in = new FileInputStream(file)) {
            length = Math.max(0, in.readNBytes(head, 0, head.length));
        }
        String start = new String(head, 0, length, StandardCharsets.ISO_8859_1);
        if (start.startsWith("%PDF")) {
            return ImageFormat.PDF;
        }
        if (start.startsWith("\u00c5\u00d0\u00d3\u00c6") || (start.startsWith("%!") && start.split("[\r\n]")[0].contains("EPSF"))) {
            return ImageFormat.EPS;
        }
        if (start.startsWith("%!")) {
            return ImageFormat.PS;
        }

        String magick = identify(file, "-format", "%m").trim().toUpperCase();
        switch (magick) {
            case "JPEG": case "JPG":
                return ImageFormat.JPEG;
            case "TIFF": case "TIF": case "TIFF64": case "PTIF":
                return ImageFormat.TIFF;
            case "PDF": case "EPDF": case "PDFA":
                return ImageFormat.PDF;
            case "PS": case "PS2": case "PS3":
                return ImageFormat.PS;
            case "EPS": case "EPSF": case "EPSI": case "EPI": case "EPT": case "EPT2": case "EPT3":
                return ImageFormat.EPS;
            case "AI":
                return ImageFormat.AI;
            default:
                return ImageFormat.OTHER;
        }
    }

    /**
     * The top-level "Key: value" lines of identify -verbose for the first image, e.g. "Resolution"
     * ("300x300"), "Print size" ("8.26667x11.6933") and "Colorspace" ("sRGB", "CMYK", "Gray").
     * Resolution and print size are in inches; both are missing when the file states no resolution.
     */
    public static HashMap<String, String> getMetadata(File file)
            throws IOException, InterruptedException, ProcessException {
        HashMap<String, String> metadata = new HashMap<String, String>();
        for (String line : identify(file, "-units", "PixelsPerInch", "-verbose").split("\r?\n")) {
            if (line.startsWith("  ") && !line.startsWith("   ")) {
                int colon = line.indexOf(':');
                if (colon > 0) {
                    metadata.put(line.substring(2, colon).trim(), line.substring(colon + 1).trim());
                }
            }
        }
        return metadata;
    }

    /**
     * "Resolution", "Print size" and "Colorspace" computed from identify -format, in the same form
     * as getMetadata. A file that states no resolution gets ImageMagick's default (72 dpi).
     */
    public static HashMap<String, String> getMetadataFormatted(File file)
            throws IOException, InterruptedException, ProcessException {
        String[] values = identify(file, "-units", "PixelsPerInch", "-format", "%x\n%y\n%w\n%h\n%[colorspace]\n")
                .split("\n");
        if (values.length < 5) {
            throw new ProcessException("Unexpected identify output for " + file + ": " + Arrays.toString(values));
        }
        double x = leadingNumber(values[0]);
        double y = leadingNumber(values[1]);
        double width = leadingNumber(values[2]);
        double height = leadingNumber(values[3]);

        HashMap<String, String> metadata = new HashMap<String, String>();
        metadata.put("Resolution", format(x) + "x" + format(y));
        if (x > 0 && y > 0) {
            metadata.put("Print size", format(width / x) + "x" + format(height / y));
        }
        metadata.put("Colorspace", values[4].trim());
        return metadata;
    }

    /** True when the first image carries a Photoshop clipping path. */
    public static boolean hasClipPath(File file) throws IOException, InterruptedException, ProcessException {
        return !identify(file, "-format", "%[8BIM:1999,2998:#1]").trim().isEmpty();
    }

    private static String identify(File file, String... options)
            throws IOException, InterruptedException, ProcessException {
        String[] arguments = Arrays.copyOf(options, options.length + 1);
        arguments[options.length] = file.getAbsolutePath() + "[0]";
        return CommandLine.run("identify", Arrays.asList(arguments));
    }

    /** "72" and "72 PixelsPerInch" (older ImageMagick) both give 72. */
    private static double leadingNumber(String value) throws ProcessException {
        try {
            return Double.parseDouble(value.trim().split("\\s+")[0]);
        } catch (NumberFormatException e) {
            throw new ProcessException("identify gave no number: '" + value + "'");
        }
    }

    private static String format(double value) {
        if (value == Math.rint(value)) {
            return Long.toString((long) value);
        }
        return String.valueOf(Math.round(value * 1000000) / 1000000.0);
    }
}
