package se.c2.notifications;

/**
 * Unchecked, so lookups can fail without callers declaring it. The message-only constructor is
 * package-private.
 */
public class MailResourceNotFoundException extends RuntimeException {

    /**
     * Creates a new instance of <code>MailResourceNotFoundException</code>
     * without detail message.
     */
    public MailResourceNotFoundException() {
    }

    /**
     * Constructs an instance of <code>MailResourceNotFoundException</code> with
     * the specified detail message.
     *
     * @param msg the detail message.
     */
    MailResourceNotFoundException(String msg) {
        super(msg);
    }

    public MailResourceNotFoundException(String message, Throwable cause) {
        super(message, cause);
    }
}
