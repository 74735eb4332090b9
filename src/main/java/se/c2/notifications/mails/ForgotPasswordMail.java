/*
 * Sends one forgot-password mail to a single address, listing every user from the given list under
 * usersCol. It uses the UserAdmin subject and the Settings sender. A MessagingException from the
 * base send comes back as a RuntimeException.
 */
package se.c2.notifications.mails;

import java.util.List;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.context.Context;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.c2.business.entity.user.User;
import se.c2.util.resources.RM;

public class ForgotPasswordMail extends NotificationMail {

    private static final Logger logger = LoggerFactory.getLogger(ForgotPasswordMail.class.getName());

    private static final String FORGOT_PASSWORD_TEMPLATE = "forgotPwdTemplateMail";

    private final String toAddress;
    private final List<User> users;

    public ForgotPasswordMail(String toAddress, List<User> users, String language) {
        super(FORGOT_PASSWORD_TEMPLATE, language);
        this.toAddress = toAddress;
        this.users = users;
    }

    @Override
    Context prepareContext() {
        Context velocityContext = new VelocityContext();
        // The whole list goes in as one value, and an empty list still produces a mail.
        velocityContext.put("usersCol", users);
        velocityContext.put("applicationName", RM.getString("GUI_generic", "clientName"));
        return velocityContext;
    }

    public void send() {
        String subject = RM.getString("UserAdmin", "forgotPwdMailSubject");
        String from = RM.getString("Settings", "FromEMail");
        // Only toAddress receives the mail, however many users are listed.
        send(subject, from, toAddress);
    }

}
