/*
 * Sends the export message and URL path to each listed receiver and then to the cc address. Each
 * address gets one base-class send, and all share the same subject, sender and context.
 */
package se.c2.notifications.mails;

import java.util.List;

import javax.mail.MessagingException;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.context.Context;

import se.c2.util.resources.RM;

public class KFMExportMail extends NotificationMail {

    private static final String KFM_EXPORT_TEMPLATE_MAIL = "KFMExportTemplateMail";

    private final List<String> recievers;
    private final String ccReciever;
    private final String message;
    private final String urlPath;

    public KFMExportMail(List<String> recievers, String ccReciever, String message, String urlPath, String language) throws MessagingException {
        super(KFM_EXPORT_TEMPLATE_MAIL, language);
        this.recievers = recievers;
        this.ccReciever = ccReciever;
        this.message = message;
        this.urlPath = urlPath;
    }

    @Override
    protected Context prepareContext() {
        Context context = new VelocityContext();
        context.put("message", message);
        context.put("urlPath", urlPath);
        return context;

    }

    public void send() {
        String from = RM.getString("Settings", "FromEMail");
        String subject = RM.getString("CoopProductText", "kfmExportMailSubject");
        // A failing send throws a RuntimeException from the base class, so later receivers and the
        // cc address are not reached.
        for (String reciever : recievers) {
            if (reciever != null && !reciever.isEmpty()) {
                send(subject, from, reciever);
            }
        }
        // The cc address is sent last, without the null or empty check that the list entries get.
        send(subject, from, ccReciever);
    }
}
