/*
 * Base for mails sent to a single user with a fixed subject; the package-private constructor means
 * only classes in this package can extend it. A subclass supplies the template and the subject.
 * Callers may chain includePassword and replyTo before send. prepareContext fills the shared
 * context with the user, the configured URLs and the client names, then returns it.
 */
package se.c2.notifications.mails;

import javax.mail.MessagingException;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.context.Context;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.c2.AirportContext;
import se.c2.business.entity.user.User;
import se.c2.util.resources.RM;

public abstract class UserMail extends NotificationMail {

    private static final Logger logger = LoggerFactory.getLogger(UserMail.class.getName());

    /**
     * One context per mail: the flag put by includePassword stays in it and is returned together
     * with the values prepareContext adds.
     */
    private final Context velocityContext = new VelocityContext();
    private final User user;
    private final String subject;

    UserMail(User user, String language, String templateName, String subject) {
        super(templateName, language);
        this.subject = subject;
        this.user = user;
    }

    public UserMail includePassword(boolean includePassword) {
        velocityContext.put("sendPwd", includePassword);
        return this;
    }

    @Override
    protected Context prepareContext() {
        velocityContext.put("baseUrl", RM.getString("Download", "platform"));
        velocityContext.put("client_shortname", RM.getString("Settings", "client_shortname"));
        velocityContext.put("applicationName", RM.getString("GUI_generic", "clientName"));
        velocityContext.put("usr", user);
        velocityContext.put("anonymousUser", user.getAnonymousUser() == 1);
        // Anonymous users get a login link that carries their login name, but only when the
        // anonymous user table exists. Everyone else gets the webapp_url setting followed by
        // /login.do.
        if (AirportContext.context().getAnonymousUserManager().checkTableExist() && user.getAnonymousUser() == 1) {
            velocityContext.put("webapp_url", RM.getString("Settings", "webapp_url") + "/anonymousLogin.do?username=" + user.getLogin());
        } else {
            velocityContext.put("webapp_url", RM.getString("Settings", "webapp_url") + "/login.do");
        }

        return velocityContext;
    }

    public UserMail replyTo(String replyTo) {
        try {
            // email is inherited from the parent class. A MessagingException is only logged, and
            // this is still returned so the call chain continues.
            email.setReplyTo(replyTo);
        } catch (MessagingException ex) {
            logger.warn("", ex);
        }
        return this;
    }

    public void send() {
        send(subject, RM.getString("Settings", "FromEMail"), user.getEmail());
    }
}
