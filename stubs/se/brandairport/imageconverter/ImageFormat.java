// Stand-in for the vendor's image converter library, which no registry serves: written from its
// callers only. The image formats a file can be detected as, and written as.
package se.brandairport.imageconverter;

public enum ImageFormat {
    PDF, PS, AI, EPS, TIFF, JPEG,
    /** Any format the callers do not tell apart. */
    OTHER
}
