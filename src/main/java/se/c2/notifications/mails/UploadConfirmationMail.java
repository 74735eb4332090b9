/*
 * Builds the upload confirmation mail for one user. The constructor keeps the user, the uploaded
 * files, the names of the failed files and the custom field data. prepareContext copies these and
 * the configured client name into a Velocity context under the keys below, and send mails it from
 * the configured sender address to the user's own address. The adm flag is set to false here, so
 * the template renders its non-administrator variant.
 */
package se.c2.notifications.mails;

import java.util.List;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.context.Context;

import se.c2.business.entity.user.User;
import se.c2.util.resources.RM;
import se.c2.web.uploadselection.FileInfo;

public class UploadConfirmationMail extends NotificationMail {

    /**
     * Keys under which the template reads each value; renaming one means renaming the matching
     * variable in the template as well.
     */
    protected static final String ASSET_SET_CONTEXT = "assets";
    protected static final String USER_CONTEXT = "name";
    protected static final String USER_COMPANY = "company";
    protected static final String CFDATA_CONTEXT = "cfInfoData";
    protected static final String ERROR_FILE_SET_CONTEXT = "filesWithError";
    private static final String UPLOAD_CONFIRMATION_TEMPLATE_MAIL = "UploadConfirmationTemplateMail";
    private final String ADMINISTRATOR_FLAG = "adm";
    protected final User user;
    protected final List<FileInfo> assets;
    protected final List<String> filesWithError;
    protected final List<String> customFieldInfo;

    /**
     * The lists are kept by reference, so changes the caller makes to them before the context is
     * prepared show in the mail.
     */
    public UploadConfirmationMail(List<String> cfInfoDataList, List<String> filesWithError, List<FileInfo> assets, User user, String language) {
        super(UPLOAD_CONFIRMATION_TEMPLATE_MAIL, language);
        this.user = user;
        this.assets = assets;
        this.filesWithError = filesWithError;
        this.customFieldInfo = cfInfoDataList;
    }

    @Override
    protected Context prepareContext() {
        Context context = new VelocityContext();
        context.put(USER_CONTEXT, user.getName());
        context.put(USER_COMPANY, user.getCompany());
        context.put(ASSET_SET_CONTEXT, assets);
        context.put(CFDATA_CONTEXT, customFieldInfo);

        context.put(ERROR_FILE_SET_CONTEXT, filesWithError);
        context.put("applicationName", RM.getString("GUI_generic", "clientName"));
        context.put(ADMINISTRATOR_FLAG, false);
        return context;

    }

    public void send() {
        String subject = "";
        String from = RM.getString("Settings", "FromEMail");
        String to = user.getEmail();
        send(subject, from, to);
    }
}
