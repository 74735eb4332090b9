/*
 * Builds the mail that reports files which could not be uploaded. It is addressed to the
 * administrator mailbox, not to the uploading user. The constructor stores the user, the
 * application, the map of failed files and the error folder. prepareContext places each of these
 * under its own template key, together with the configured client name, and send delivers the
 * mail.
 */
package se.c2.notifications.mails;

import java.util.Map;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.context.Context;

import se.c2.business.entity.user.User;
import se.c2.util.resources.RM;

public class UploadErrorMail extends NotificationMail {

    private static final String FILES_NOT_UPLOADED_MAIL = "FilesNotUploaded";
    private static final String USER_CONTEXT = "name";
    private static final String USER_COMPANY = "company";
    private static final String ERROR_FILE_SET_CONTEXT = "filesWithError";
    private static final String APPLICATION_CONTEXT = "application";
    private static final String ERROR_FOLDER_CONTEXT = "errorFolder";
    private final User user;
    private final String application;
    private final Map filesWithError;
    private final String errorFolder;

    public UploadErrorMail(User user, String application, Map failedFiles, String errorFolder, String language) {
        super(FILES_NOT_UPLOADED_MAIL, language);
        this.user = user;
        this.application = application;
        this.filesWithError = failedFiles;
        this.errorFolder = errorFolder;
    }

    @Override
    protected Context prepareContext() {
        Context context = new VelocityContext();
        context.put(USER_CONTEXT, user.getName());
        context.put(USER_COMPANY, user.getCompany());
        context.put(APPLICATION_CONTEXT, application);
        context.put(ERROR_FILE_SET_CONTEXT, filesWithError);
        context.put(ERROR_FOLDER_CONTEXT, errorFolder);
        context.put("applicationName", RM.getString("GUI_generic", "clientName"));
        return context;
    }

    /**
     * The configured sender address is used both as sender and as recipient, so the report reaches
     * that one mailbox only.
     */
    public void send() {
        String administratorEmail = RM.getString("Settings", "FromEMail");
        send("", administratorEmail, administratorEmail);
    }
}
