// Stand-in for the Java-COM bridge library (com.inzoom.comjni), which no registry serves: written
// from its callers only. Raised when a COM call fails; here, when Photoshop cannot be reached.
package com.inzoom.comjni;

public class ComJniException extends Exception {

    private static final long serialVersionUID = 1L;

    public ComJniException(String message) {
        super(message);
    }
}
