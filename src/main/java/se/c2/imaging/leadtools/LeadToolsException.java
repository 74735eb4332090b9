/*
 * LeadTools-specific GraphicException; the no-argument constructor fills in a generic
 * unknown-error message.
 */
package se.c2.imaging.leadtools;

import se.c2.exceptions.GraphicException;

public class LeadToolsException extends GraphicException
{
    public LeadToolsException() {
        this("Unknown Error. ");
    }
    public LeadToolsException(String msg) {
        super(msg);
    }
}
