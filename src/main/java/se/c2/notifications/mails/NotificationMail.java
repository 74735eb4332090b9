/*
 * Base class for template mails. The constructor creates one TemplateMail for the template and
 * language, and subclasses supply prepareContext. send fills the context and headers on that same
 * object before sending.
 */
package se.c2.notifications.mails;

import javax.mail.MessagingException;

import org.apache.velocity.context.Context;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.c2.business.mail.TemplateMail;

abstract class NotificationMail {

    private static final Logger logger = LoggerFactory.getLogger(NotificationMail.class.getName());

    protected final TemplateMail email;

    NotificationMail(String templteName, String language) {
        email = new TemplateMail(templteName, language);
    }

    abstract Context prepareContext();

    protected void send(String subject, String from, String to) {
        try {
            // prepareContext runs on every send call, so each repeated send rebuilds the context.
            email.setContext(prepareContext());
            email.setFrom(from);
            email.setSender(from);
            email.setSubject(subject);
            email.addTo(to);
            email.send();
        } catch (MessagingException ex) {
            logger.error("", ex);
            // Failures are logged and rethrown unchecked, so a caller looping over sends stops at
            // the first failure.
            throw new RuntimeException("NewUserMail failed sending", ex);
        }
    }

    protected void setReplyTo(String replyTo) {
        try {
            email.setReplyTo(replyTo);
        } catch (MessagingException ignored) {
        }
    }
    

}
