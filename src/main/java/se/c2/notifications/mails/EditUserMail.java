/*
 * Edit-user notification: passes the user, the language, template editUserMailTemplate and the
 * UserAdmin/editUserSubject string to UserMail.
 */
package se.c2.notifications.mails;

import se.c2.business.entity.user.User;
import se.c2.util.resources.RM;

public class EditUserMail extends UserMail {

    private static final String EDIT_USER_TEMPLATE = "editUserMailTemplate";

    public EditUserMail(User user, String language) {
        super(user, language, EDIT_USER_TEMPLATE, RM.getString("UserAdmin", "editUserSubject"));
    }

}
