/*
 * Same as the locked-user mail, recipient, subject and context included, but rendered from the
 * "changedPassword" template.
 */
package se.c2.notifications.mails;

import se.c2.business.entity.user.User;

public class ChangedPasswordForLockedUserMail extends LockedUserMail {

    private static final String CHANGED_PASSWORD_MAIL = "changedPassword";

    public ChangedPasswordForLockedUserMail(User user, String to, String language) {
        super(user, to, CHANGED_PASSWORD_MAIL, language);
    }

}
