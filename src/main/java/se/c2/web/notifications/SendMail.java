/*
 * Sends one plain-text mail through a fixed SMTP server using MailMessage, reporting success as a
 * boolean instead of throwing.
 */
package se.c2.web.notifications;

import java.io.IOException;

import com.oreilly.servlet.MailMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SendMail {

    private final static Logger logger = LoggerFactory.getLogger(SendMail.class.getName());

    private final String mailserver;

    public SendMail(String mailserver) {
        this.mailserver = mailserver;
    }

    public boolean send(String from, String to, String subject, String message) {
        try {
            logger.debug("::send(); from: " + from + " to: " + to + " subject: " + subject + " message: " + message);
            MailMessage msg = new MailMessage(mailserver);

            msg.from(from);
            msg.to(to);
            msg.setSubject(subject);
            // println writes the body and a trailing line break into the open message before
            // sendAndClose delivers it.
            msg.getPrintStream().println(message);
            msg.sendAndClose();
        } catch (IOException e) {
            // Any IOException while addressing, writing or sending is printed and reported as
            // false.
            e.printStackTrace();
            return false;
        }

        return true;
    }
}
