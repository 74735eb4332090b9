// Stand-in for the vendor's image converter library, which no registry serves: written from its
// callers only. Thrown when an external program ends with a non-zero exit code.
package se.brandairport.imageconverter.util;

public class ProcessException extends Exception {

    private static final long serialVersionUID = 1L;

    public ProcessException(String message) {
        super(message);
    }
}
