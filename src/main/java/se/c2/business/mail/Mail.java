/*
 * Sets the default SMTP host once, from the Settings resource, when the class loads, and offers
 * static helpers that build and send a plain message. The constructors pass straight through to
 * the parent mail class. send fills in the from address, a single recipient, the subject, a
 * configured sender and the body, then sends; sendIgnoreErrors wraps it and swallows every
 * exception.
 */
package se.c2.business.mail;

import javax.mail.MessagingException;

import se.c2.util.resources.RM;

public class Mail extends se.c2.mail.Mail {

    public static final String MAIL_PROPERTY_FILE = "Settings";
    public static final String MAIL_SERVER = "MailServer";


    static{
        // Runs once when the class loads, so instances that are not given a host explicitly,
        // including those built by send, use this configured host.
        final String host= RM.getString(MAIL_PROPERTY_FILE, MAIL_SERVER);
        se.c2.mail.Mail.setDefaultHost(host);
    }

    public Mail() {
    }

    public Mail(String SMTPHost) {
        super(SMTPHost);
    }

    public Mail(String SMTPHost, String from, String to, String subject) throws MessagingException {
        super(SMTPHost, from, to, subject);
    }

    public Mail(String SMTPHost, String from, String to, String subject, String msg) throws MessagingException {
        super(SMTPHost, from, to, subject, msg);
    }

    public static void send(String from, String to, String subject, String message) throws MessagingException {
        Mail mail = new Mail();
        mail.setFrom(from);
        mail.addTo(to);
        mail.setSubject(subject);
        // The sender comes from the FromEMail setting whatever the from argument is, so the shown
        // author and the sending address can differ.
        mail.setSender(RM.getString(MAIL_PROPERTY_FILE, "FromEMail"));
        mail.setMessage(message);
        mail.send();
    }

    /**
     * Any failure, such as missing configuration or a MessagingException, is dropped without
     * logging, so callers cannot tell whether the mail went out.
     */
    public static void sendIgnoreErrors(String from, String to, String subject, String message) {
        try {
            send(from, to, subject, message);
        } catch (Exception ignored) {
        }
    }
}
