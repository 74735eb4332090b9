/*
 * Checked exception built from either a message or a wrapped cause; its constructors are
 * package-private, so only this package creates it.
 */
package se.c2.imaging.photoshop.photoshop6_0.jdk2;

public class AdobeException extends Exception
{
    AdobeException(String message)
    {
        super(message);
    }
    
    AdobeException(Throwable cause)
    {
        super(cause);
    }
}
