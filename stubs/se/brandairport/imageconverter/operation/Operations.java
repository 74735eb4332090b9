// Stand-in for the vendor's image converter library, which no registry serves: written from its
// callers only. Single ImageMagick "convert" steps; chain them with Operation.add in the order
// they should run (read first, write last).
package se.brandairport.imageconverter.operation;

import java.io.File;

import se.brandairport.imageconverter.ImageFormat;
import se.brandairport.imageconverter.Operation;

public final class Operations {

    private Operations() {
    }

    /**
     * Reads the first image of the file: the merged image of a layered PSD, the first page of a
     * multi-page TIFF.
     */
    public static Operation read(File file) {
        return new Operation(file.getAbsolutePath() + "[0]");
    }

    /** Writes in the format of the file's extension. */
    public static Operation write(File file) {
        return new Operation(file.getAbsolutePath());
    }

    /** Writes in the given format, whatever the file's extension. */
    public static Operation write(File file, ImageFormat format) {
        if (format == ImageFormat.OTHER) {
            return write(file);
        }
        return new Operation(format.name() + ":" + file.getAbsolutePath());
    }

    /** Sets the resolution in dots per inch, without resampling the pixels. */
    public static Operation resolution(int x, int y) {
        return new Operation("-units", "PixelsPerInch", "-density", x + "x" + y);
    }

    /**
     * Scales the image, keeping its proportions, to fit inside width x height. A side of 0 or less
     * does not limit; with both such sides nothing is done.
     */
    public static Operation fitInside(int width, int height) {
        String geometry;
        if (width > 0 && height > 0) {
            geometry = width + "x" + height;
        } else if (width > 0) {
            geometry = Integer.toString(width);
        } else if (height > 0) {
            geometry = "x" + height;
        } else {
            return new Operation();
        }
        return new Operation("-resize", geometry);
    }

    public static Operation unsharp(int radius, double sigma, double amount, double threshold) {
        return new Operation("-unsharp", radius + "x" + sigma + "+" + amount + "+" + threshold);
    }

    /** Converts the pixels to the named colour space, e.g. "CMYK", "sRGB", "Gray". */
    public static Operation colorspace(String colorspace) {
        return new Operation("-colorspace", colorspace);
    }

    public static Operation convertToSRGB() {
        return colorspace("sRGB");
    }

    /** JPEG/MIFF/PNG quality, 1 to 100. */
    public static Operation quality(int percent) {
        return new Operation("-quality", Integer.toString(percent));
    }

    /** Merges all layers into one image on the (white) background. */
    public static Operation flatten() {
        return new Operation("-flatten");
    }

    /**
     * Makes everything outside the image's (Photoshop) clipping path transparent. convert fails on
     * an image without one, so check with ImageMagickCommandLineProcessor.hasClipPath first.
     */
    public static Operation clip() {
        return new Operation("-alpha", "transparent", "-clip", "-alpha", "opaque", "+clip");
    }

    /** Puts the colour behind the transparent parts and drops the transparency. */
    public static Operation fill(String color) {
        return new Operation("-background", color, "-alpha", "remove", "-alpha", "off");
    }

    /** Stretches each channel to the full range. */
    public static Operation autolevel() {
        return new Operation("-auto-level");
    }
}
