/*
 * Builds the mail sent when files are uploaded by a user who lacks the rights for them. The
 * constructor keeps the sender and receiver addresses, the message, the asset descriptions and the
 * file list. prepareContext puts these into a Velocity context with the adm flag false, and send
 * mails it from the sender to the receiver. UploadNoRightsAdminMail overrides both methods to
 * reach administrators instead.
 */
package se.c2.notifications.mails;

import java.util.List;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.context.Context;

import se.c2.business.entity.user.User;
import se.c2.util.resources.RM;
import se.c2.web.uploadselection.FileInfo;

public class UploadNoRightsMail extends NotificationMail {

    private static final String UPLOAD_NO_RIGHTS_TEMPLATE_MAIL = "UploadNoRightsTemplateMail";
    private static final String SENDER_CONTEXT = "sender";
    private static final String RECEIVER_CONTEXT = "receiver";
    private static final String ASSET_SET_CONTEXT = "assets";
    private static final String FILE_SET_CONTEXT = "files";
    private static final String MESSAGE_CONTEXT = "message";
    /**
     * Protected so that the administrator subclass can overwrite this same key with true after
     * calling prepareContext here.
     */
    protected final String ADMINISTRATOR_FLAG = "adm";
    private final List<FileInfo> assets;
    private final String sender;
    private final String receiver;
    private final String message;
    private final User user;
    private final List<String> assetsInformation;

    public UploadNoRightsMail(User user, List<String> assetsInformation, List<FileInfo> assets, String sender, String receiver, String message, String language) {
        super(UPLOAD_NO_RIGHTS_TEMPLATE_MAIL, language);
        this.assets = assets;
        this.sender = sender;
        this.receiver = receiver;
        this.message = message;
        this.user = user;
        this.assetsInformation = assetsInformation;
    }

    @Override
    protected Context prepareContext() {
        Context context = new VelocityContext();
        context.put(SENDER_CONTEXT, sender);
        // The receiver key carries the user's name for the text of the mail, while the receiver
        // field holds the address the mail is actually sent to.
        context.put(RECEIVER_CONTEXT, user.getName());
        context.put(ASSET_SET_CONTEXT, assetsInformation);
        // The asset descriptions go under assets and the FileInfo list under files, which is the
        // reverse of what the field names suggest.
        context.put(FILE_SET_CONTEXT, assets);
        context.put(MESSAGE_CONTEXT, message);
        context.put(ADMINISTRATOR_FLAG, false);
        context.put("applicationName", RM.getString("GUI_generic", "clientName"));
        return context;
    }

    public void send() {
        String subject = "";
        send(subject, sender, receiver);
    }
}
