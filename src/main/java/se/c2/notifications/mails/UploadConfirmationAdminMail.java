/*
 * Sends the upload confirmation to each administrator address listed under numbered Settings keys.
 * The context holds the uploader's name and company, the FileInfo list, the custom-field info and
 * the filesWithError list, all held by UploadConfirmationMail.
 */
package se.c2.notifications.mails;

import java.util.List;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.context.Context;

import se.c2.business.entity.user.User;
import se.c2.util.resources.RM;
import se.c2.web.uploadselection.FileInfo;

public class UploadConfirmationAdminMail extends UploadConfirmationMail {

    private final String ADMINISTRATOR_PREFIX = "Administrator_";

    public UploadConfirmationAdminMail(List<String> customFieldInfo, List<String> filesWithError, List<FileInfo> assets, User user, String language) {
        super(customFieldInfo, filesWithError, assets, user, language);
    }

    @Override
    protected Context prepareContext() {
        Context context = new VelocityContext();
        context.put("name", user.getName());
        context.put("company", user.getCompany());
        context.put("assets", assets);
        context.put("cfInfoData", customFieldInfo);
        context.put("filesWithError", filesWithError);

        context.put("applicationName", RM.getString("GUI_generic", "clientName"));

        return context;
    }

    @Override
    public void send() {
        // The subject stays empty for these mails.
        String subject = "";
        String from = RM.getString("Settings", "FromEMail");
        int i = 1;
        // administrators are configured as Administrator_1, Administrator_2, ... until an empty entry
        String admMail = RM.getString("Settings", ADMINISTRATOR_PREFIX + i);
        // If Administrator_1 and Administrator_2 are set and Administrator_3 is missing, this
        // makes two sends. A gap at 2 stops the loop even when 3 is set.
        while (admMail != null && !admMail.isEmpty()) {
            // A failed send throws from the base class and ends the loop.
            send(subject, from, admMail);
            i++;
            admMail = RM.getString("Settings", ADMINISTRATOR_PREFIX + i);
        }
    }

}
