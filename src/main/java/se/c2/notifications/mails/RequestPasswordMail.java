package se.c2.notifications.mails;

import java.util.List;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.context.Context;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.c2.business.entity.user.User;
import se.c2.util.resources.RM;

/**
 * Sends one mail to to. The template gets the whole users list as usersCol.
 */
public class RequestPasswordMail extends NotificationMail {

    private static final Logger logger = LoggerFactory.getLogger(RequestPasswordMail.class.getName());

    private static final String FORGOT_PASSWORD_TEMPLATE = "requestForPwdMailTemplate";

    private final String to;
    private final List<User> users;

    public RequestPasswordMail(String to, List<User> users, String language) {
        super(FORGOT_PASSWORD_TEMPLATE, language);
        this.to = to;
        this.users = users;
    }

    @Override
    protected Context prepareContext() {
        Context velocityContext = new VelocityContext();
        velocityContext.put("usersCol", users);
        velocityContext.put("applicationName", RM.getString("GUI_generic", "clientName"));
        return velocityContext;
    }

    /**
     * A send failure surfaces as RuntimeException from NotificationMail.send.
     */
    public void send() {
        String subject = RM.getString("UserAdmin", "requestForPwdMailSubject");
        String from = RM.getString("Settings", "FromEMail");
        send(subject, from, to);
    }

}
