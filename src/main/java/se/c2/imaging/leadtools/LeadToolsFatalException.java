/*
 * Narrower LeadToolsException kind, with the same generic message when built without arguments.
 */
package se.c2.imaging.leadtools;

public class LeadToolsFatalException extends LeadToolsException
{
    public LeadToolsFatalException() {
        this("Unknown Error. ");
    }
    public LeadToolsFatalException(String msg) {
        super(msg);
    }
}
