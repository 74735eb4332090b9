/*
 * Builds and sends the application's notification mails: upload confirmations, no-rights notices,
 * locked-user and password mails, user create/edit notices and KFM export mails. Each public
 * method resolves any user it needs through the airport context and prepares content with private
 * helpers. It then hands everything, with the current resource language, to a dedicated mail class
 * that sends it. Upload mails strip directory paths from file names and may add custom field
 * values read from the request parameters, using the session user's default role. Only that custom
 * field path needs the session, so the no-argument constructor suits the other methods.
 */
package se.c2.business.mail;

import com.google.common.base.Joiner;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

import javax.mail.MessagingException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.c2.AirportContext;
import se.c2.business.customfield.CustomField;
import se.c2.business.customfield.DescriptorPanelBuilder;
import se.c2.business.customfield.DescriptorPanelBuilderFactory;
import se.c2.business.customfieldvalue.CustomFieldValue;
import se.c2.business.entity.user.Session;
import se.c2.business.entity.user.User;
import se.c2.business.genericcfcollectionlink.Bucket;
import se.c2.business.util.ServletFacade;
import se.c2.business.util.WebConstants;
import se.c2.notifications.mails.ChangedPasswordForLockedUserMail;
import se.c2.notifications.mails.EditUserMail;
import se.c2.notifications.mails.ForgotPasswordMail;
import se.c2.notifications.mails.KFMExportMail;
import se.c2.notifications.mails.LockedUserMail;
import se.c2.notifications.mails.NewUserMail;
import se.c2.notifications.mails.RequestPasswordMail;
import se.c2.notifications.mails.UploadConfirmationAdminMail;
import se.c2.notifications.mails.UploadConfirmationMail;
import se.c2.notifications.mails.UploadNoRightsAdminMail;
import se.c2.notifications.mails.UploadNoRightsMail;
import se.c2.util.resources.RM;
import se.c2.web.uploadselection.FileInfo;

public class MailFacade {
    /**
     * Read only by getCustomFieldInfoIfInserted, so upload confirmations whose ActionName is not
     * okInsert need the Session constructor.
     */
    protected Session session;
    private static Logger logger = LoggerFactory.getLogger(MailFacade.class);

    public MailFacade() {

    }

    public MailFacade(Session session) {
        this.session = session;
    }

    /**
     * Chooses the admin or the user no-rights mail by adm and resolves the receiver login to a
     * User for the mail. Any exception, from the lookup or the send, is logged and not rethrown.
     */
    public void noRightsForUploadEmail(boolean adm, List<FileInfo> assets, String sender, String receiver, String message) {
        try {
            User user = AirportContext.context().getUserManager().getUser(receiver);
            if (adm) {
                new UploadNoRightsAdminMail(user, getAssetsInformation(assets), assets, sender, receiver, message,
                        RM.getLanguage())
                        .send();
            } else {
                new UploadNoRightsMail(user, getAssetsInformation(assets), assets, sender, receiver, message,
                        RM.getLanguage())
                        .send();
            }
        } catch (Exception ex) {
            logger.error("", ex);
        }

    }

    /**
     * Files named in filesWithError are left out of the confirmation, and the mail goes to the
     * user with this login. Unlike noRightsForUploadEmail, exceptions reach the caller.
     */
    public void sendUploadConfirmationEmail(String login, List<FileInfo> assets, Map<String, String[]> parameters,
                                            List<String> filesWithError) {
        List<FileInfo> goodAssets = getFilesWithNoError(assets, filesWithError);
        List<String> customFieldInfo = getCustomFieldInfoIfInserted(parameters);

        User user = AirportContext.context().getUserManager().getUser(login);
        new UploadConfirmationMail(customFieldInfo, filesWithError, goodAssets, user, RM.getLanguage()).send();
    }

    /**
     * Same steps as sendUploadConfirmationEmail but with the admin mail; the login still names the
     * uploading user passed to the mail.
     */
    public void sendUploadConfirmationEmailAdmin(String login, List<FileInfo> assets, Map<String, String[]> parameters,
                                                 List<String> filesWithError) {

        List<FileInfo> goodAssets = getFilesWithNoError(assets, filesWithError);
        List<String> customFieldInfo = getCustomFieldInfoIfInserted(parameters);

        User user = AirportContext.context().getUserManager().getUser(login);
        new UploadConfirmationAdminMail(customFieldInfo, filesWithError, goodAssets, user, RM.getLanguage()).send();
    }

    public static void noticeLockedUser(User user) {

        // The locked user is notified at their own email address.
        new LockedUserMail(user, user.getEmail(), RM.getLanguage()).send();
    }

    public static void noticeLockedUserToAdmin(User user) {
        // The recipient is the passwordAdministratorEmail setting, read without the empty-string
        // default that requestForPwdMail supplies.
        new ChangedPasswordForLockedUserMail(user, RM.getString(Mail.MAIL_PROPERTY_FILE, "passwordAdministratorEmail"),
                RM.getLanguage()).send();
    }

    public void requestForPwdMail(List<User> users) throws MessagingException {
        // One mail lists every given user; if the setting is absent, the recipient is an empty
        // string.
        new RequestPasswordMail(RM.getString(Mail.MAIL_PROPERTY_FILE, "passwordAdministratorEmail", ""), users,
                RM.getLanguage())
                .send();
    }

    public void forgotPwdMail(String to, List<User> users) throws MessagingException {
        new ForgotPasswordMail(to, users, RM.getLanguage()).send();
    }

    public void userAdminNotificationMail(User user, boolean includePassword, String mode)
            throws MessagingException {
        // Mode "new" or "newSelf" picks the new-user mail and any other value, such as "edit",
        // picks the edit mail; a null mode throws NullPointerException.
        if (mode.equals("new") || mode.equals("newSelf")) {
            new NewUserMail(user, RM.getLanguage()).includePassword(includePassword).send();
        } else {
            new EditUserMail(user, RM.getLanguage()).includePassword(includePassword).send();
        }
    }

    /**
     * Chooses the mail the same way as the other overload and also sets reply-to to useremail;
     * username is not read.
     */
    public void userAdminNotificationMail(final String username, final String useremail, User user,
                                          boolean includePassword, String mode) throws MessagingException, UnsupportedEncodingException {
        if (mode.equals("new") || mode.equals("newSelf")) {
            new NewUserMail(user, RM.getLanguage()).includePassword(includePassword).replyTo(useremail).send();
        } else {
            new EditUserMail(user, RM.getLanguage()).includePassword(includePassword).replyTo(useremail).send();
        }
    }

    public void exportKFMMail(List<String> recievers, String ccReciever, String message, String urlPath)
            throws MessagingException {
        new KFMExportMail(recievers, ccReciever, message, urlPath, RM.getLanguage()).send();
    }

    /**
     * Changes the FileInfo objects in place. A name that passes the filter is cut to the part
     * after the last platform separator, so "/tmp/up/a.jpg" becomes "a.jpg" on Unix. The filter
     * runs before the cut, so filesWithError must hold the full names. Files that are filtered out
     * keep their names.
     */
    private static List<FileInfo> getFilesWithNoError(List<FileInfo> assets, List<String> filesWithError) {
        List<FileInfo> res = new ArrayList<>();
        for (FileInfo fi : assets) {
            if (!filesWithError.contains(fi.getFileName())) {
                fi.setFileName(fi.getFileName().substring(fi.getFileName().lastIndexOf(File.separatorChar) + 1));
                res.add(fi);
            }
        }
        return res;
    }

    private List<String> getCustomFieldInfoIfInserted(final Map<String, String[]> parameters) {
        List<String> customFieldInfo;
        // Custom field lines are built only when ActionName is present and its first value differs
        // from okInsert. A missing ActionName, or okInsert, gives an empty list.
        if ((parameters.get("ActionName") != null) && (!parameters.get("ActionName")[0].equals("okInsert"))) {
            customFieldInfo = getCustomFieldInfo(session.getUser(), parameters);
        } else {
            customFieldInfo = new ArrayList<>();
        }
        return customFieldInfo;
    }

    /**
     * Returns bare names without changing the FileInfo objects. With no separator, lastIndexOf
     * gives -1, so substring(0) keeps the whole name.
     */
    private static List<String> getAssetsInformation(List<FileInfo> assets) throws Exception {

        List<String> result = new ArrayList<>();
        for (FileInfo fileInfo : assets) {
            int idx = fileInfo.getFileName().lastIndexOf(File.separatorChar);
            result.add(fileInfo.getFileName().substring(idx + 1));
        }

        return result;
    }

    /**
     * Walks every custom field the user's default role has for the index operation. For each one
     * it reads that field's values from the request through its panel builder and wraps them in a
     * CustomFieldValue. It then adds one line of the form "Name:  v1,v2".
     */
    protected List<String> getCustomFieldInfo(User user, Map<String, String[]> parameters) {
        List<String> result = new ArrayList<>();
        ServletFacade servletFacade = new ServletFacade();
        Enumeration<CustomField> allDescriptors = servletFacade.getCFCollection(WebConstants.INDEX_OPERATION, user.getDefaultRole());
        while (allDescriptors.hasMoreElements()) {
            CustomField cField = allDescriptors.nextElement();
            String commaSeperatedValues = "";
            DescriptorPanelBuilder htmlCustomField;
            try {
                // If a field's builder cannot be created by reflection, its stack trace is printed
                // and the field is skipped, so the list can have fewer lines than there are
                // fields.
                htmlCustomField = DescriptorPanelBuilderFactory.getInstance(cField.getImplementedBy());
                htmlCustomField.setCustomField(cField);
                List<String> values = htmlCustomField.getValues(WebConstants.INDEX_OPERATION, parameters);
                CustomFieldValue customFieldValues = CustomFieldValue.getInstance(Bucket.ASSET, cField, -1, values);
                List<String> customFieldValuesForWeb = customFieldValues.getAllCustomFieldValuesForList();
                if (customFieldValuesForWeb != null) {
                    // Null values are skipped; if the whole list is null, the line ends after the
                    // colon and two spaces, as in "Name:  ".
                    commaSeperatedValues = Joiner.on(",").skipNulls().join(customFieldValuesForWeb);
                }
                result.add(cField.getName() + ":  " + commaSeperatedValues);
            } catch (ReflectiveOperationException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
