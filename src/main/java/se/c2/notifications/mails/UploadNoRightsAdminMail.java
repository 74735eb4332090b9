/*
 * Sends the no-rights upload notice to each configured administrator instead of the single
 * receiver. It reuses the parent's context but switches the adm flag to true, so the template
 * renders its administrator variant, and it sends one mail per administrator setting.
 */
package se.c2.notifications.mails;

import java.util.List;

import org.apache.velocity.context.Context;

import se.c2.business.entity.user.User;
import se.c2.util.resources.RM;
import se.c2.web.uploadselection.FileInfo;

public class UploadNoRightsAdminMail extends UploadNoRightsMail {

    private final String ADMINISTRATOR_PREFIX = "Administrator_";

    public UploadNoRightsAdminMail(User user, List<String> assetsInformation, List<FileInfo> assets, String sender, String receiver, String message, String language) {
        super(user, assetsInformation, assets, sender, receiver, message, language);
    }

    @Override
    protected Context prepareContext() {
        Context context = super.prepareContext();
        context.put(ADMINISTRATOR_FLAG, true);
        return context;
    }

    @Override
    public void send() {
        String subject = "";
        String from = RM.getString("Settings", "FromEMail");
        int i = 1;
        // Sends to Administrator_1, Administrator_2, ... until a setting is empty
        for (String admMail = RM.getString("Settings", ADMINISTRATOR_PREFIX + i); admMail != null && !admMail.isEmpty(); admMail = RM.getString("Settings", ADMINISTRATOR_PREFIX + ++i)) {
            send(subject, from, admMail);
        }
    }
}
