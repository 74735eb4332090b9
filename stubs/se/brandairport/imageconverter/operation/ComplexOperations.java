// Stand-in for the vendor's image converter library, which no registry serves: written from its
// callers only. The standard conversion pipelines: a file is first normalised into an
// intermediate TIFF (standardOperation*), then its transparency is removed while it is written in
// its final format (removeAlphaOperation*). PostScript and PDF documents are first rasterised by
// GhostScript (convertToTiff).
package se.brandairport.imageconverter.operation;

import java.io.File;

import se.brandairport.imageconverter.ImageFormat;
import se.brandairport.imageconverter.Operation;

public final class ComplexOperations {

    /** Resolution at which GhostScript rasterises documents. */
    private static final int DOCUMENT_DPI = 300;

    /** Resolution of the low-resolution PDF. */
    private static final int LOW_RES_DPI = 72;

    private ComplexOperations() {
    }

    /** First image of in, as 8-bit sRGB, into a TIFF (out's name need not end in .tif). */
    public static Operation standardOperation(File in, File out) {
        return Operations.read(in)
                .add(Operations.convertToSRGB())
                .add(new Operation("-depth", "8"))
                .add(Operations.write(out, ImageFormat.TIFF));
    }

    /**
     * As standardOperation, for a rasterised document (or the document itself, which ImageMagick
     * then reads through GhostScript), resampled to a low resolution.
     */
    public static Operation standardOperationPDF(File in, File out) {
        return new Operation("-density", Integer.toString(DOCUMENT_DPI))
                .add(Operations.read(in))
                .add(Operations.convertToSRGB())
                .add(new Operation("-depth", "8", "-units", "PixelsPerInch", "-resample", Integer.toString(LOW_RES_DPI)))
                .add(Operations.write(out, ImageFormat.TIFF));
    }

    /**
     * Puts white behind the transparent parts and writes out in the format of its extension, as
     * JPEG when it has none.
     */
    public static Operation removeAlphaOperation(File in, File out) {
        return Operations.read(in)
                .add(Operations.fill("white"))
                .add(writeFinal(out, ImageFormat.JPEG));
    }

    /** As removeAlphaOperation, written as a JPEG-compressed PDF when out has no extension. */
    public static Operation removeAlphaOperationPDF(File in, File out) {
        return Operations.read(in)
                .add(Operations.fill("white"))
                .add(new Operation("-compress", "JPEG"))
                .add(writeFinal(out, ImageFormat.PDF));
    }

    /**
     * GhostScript arguments that render the first page of a PDF, PostScript or EPS file (EPS cropped
     * to its bounding box) into a 24-bit RGB TIFF.
     */
    public static Operation convertToTiff(File in, File out) {
        return new Operation("-q", "-dSAFER", "-dBATCH", "-dNOPAUSE",
                "-sDEVICE=tiff24nc", "-sCompression=lzw", "-r" + DOCUMENT_DPI,
                "-dTextAlphaBits=4", "-dGraphicsAlphaBits=4", "-dEPSCrop",
                "-dFirstPage=1", "-dLastPage=1",
                "-sOutputFile=" + out.getAbsolutePath(), in.getAbsolutePath());
    }

    private static Operation writeFinal(File out, ImageFormat withoutExtension) {
        if (out.getName().indexOf('.') < 0) {
            return Operations.write(out, withoutExtension);
        }
        return Operations.write(out);
    }
}
