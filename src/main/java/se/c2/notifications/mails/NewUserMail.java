/*
 * New-user notification: hands UserMail the user, the language, template newUserMailTemplate and
 * the UserAdmin/newUserSubject string.
 */
package se.c2.notifications.mails;

import se.c2.business.entity.user.User;
import se.c2.util.resources.RM;

public class NewUserMail extends UserMail {

    private static final String NEW_USER_TEMPLATE = "newUserMailTemplate";

    public NewUserMail(User user, String language) {
        super(user, language, NEW_USER_TEMPLATE, RM.getString("UserAdmin", "newUserSubject"));
    }

}
