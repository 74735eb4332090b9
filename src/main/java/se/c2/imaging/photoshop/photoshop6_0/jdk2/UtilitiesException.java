/*
 * Checked exception carrying only a message; ParserConfig throws it when its resource bundle
 * cannot be found.
 */
package se.c2.imaging.photoshop.photoshop6_0.jdk2;

class UtilitiesException extends Exception
{
    UtilitiesException(String message)
    {
        super(message);
    }
}
