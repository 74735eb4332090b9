/*
 * Sends an internal order report to the order's own address. The template is filled with the owner
 * name, order, assets, a download URL and the given subject as adName. Unlike the base send, this
 * sets no sender header and prints a MessagingException instead of throwing it. It does this by
 * driving the inherited TemplateMail directly.
 */
package se.c2.notifications.mails;

import javax.mail.MessagingException;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.context.Context;

import se.c2.business.entity.user.User;
import se.c2.business.order.CompressibleEntity;
import se.c2.util.resources.RM;

public class InternalCustomOrderReportMail extends NotificationMail {

    private static final String INTERAL_ORDER_TEMPLATE_NAME = "InternalOrderTemplateMail";
    private final CompressibleEntity order;
    private final String subject;

    public InternalCustomOrderReportMail(String subject, CompressibleEntity order, String language) {
        super(INTERAL_ORDER_TEMPLATE_NAME, language);
        this.order = order;
        this.subject=subject;
    }

    @Override
    public Context prepareContext() {
        Context context = new VelocityContext();
        context.put("userName", order.getOwnerName());
        context.put("applicationName", RM.getString("GUI_generic", "clientName"));
        context.put("order", order);
        context.put("assets", order.getTransformParams());
        context.put("URLDownload", RM.getString("EnginePrint", "AspUrl"));     
        context.put("adName", subject);
        return context;
    }

    public void send() {
        // An empty order address sends nothing; a null one throws NullPointerException to the
        // caller.
        if (!order.getEmail().isEmpty() ){
            try {
                VelocityContext individualContext = new VelocityContext(prepareContext());
                email.setContext(individualContext);
                // the queue worker has no session: there the orderer answers
                email.setReplyTo(User.getCurrentUser() != null ? User.getCurrentUser().getEmail() : order.getEmail());
                email.setFrom(RM.getString("Settings", "FromEMail"));
                email.addTo(order.getEmail());
                // The subject given to the constructor is used both here and as adName inside the
                // template.
                email.setSubject(subject);
                //send the email
                email.send();
            } catch (MessagingException ex) {
                ex.printStackTrace();
            }
        }
    }

}
