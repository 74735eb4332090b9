/*
 * Builds the customer order mail for a CompressibleEntity and sends it through NotificationMail
 * with an order-numbered subject. A global Velocity context holds the order, its transform
 * parameters and URLs. A per-mail context wraps it and adds the folder-based link and file name.
 */
package se.c2.notifications.mails;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.context.Context;

import se.c2.business.order.CompressibleEntity;
import se.c2.util.resources.RM;

public class CustomOrderMail extends NotificationMail {
    
    private static final String CUSTOM_TEMPLATE_NAME = "2OrderTemplateMail";
    
    private final CompressibleEntity order;

    public CustomOrderMail(CompressibleEntity order, String language) {
        super(CUSTOM_TEMPLATE_NAME, language);
        this.order = order;
    }

    @Override
    public Context prepareContext() {
        
        // Keys put here shadow the global ones; fileName is the order folder plus .zip, so folder
        // abc gives abc.zip.
        VelocityContext individualContext = new VelocityContext(prepareGlobalContext());
        individualContext.put("orderLink", order.getFolder());
        individualContext.put("fileName", order.getFolder() + ".zip");
        individualContext.put("applicationUrl", RM.getString("Download", "platform"));
        individualContext.put("clientName", RM.getString("Settings", "client_shortname") );
        // The platform value and the client short name are joined with no separator.
        individualContext.put("applicationClientUrl", RM.getString("Download", "platform") + RM.getString("Settings", "client_shortname"));
        
        return individualContext;
    }
    
    private Context prepareGlobalContext(){
        Context globalContext = new VelocityContext();
        globalContext.put("order", order);
        globalContext.put("assets", order.getTransformParams());
        globalContext.put("URLDownload", RM.getString("Settings", "OrderLogin"));
        globalContext.put("baseUrl", RM.getString("Download", "platform"));
        return globalContext;
    }
    
    public void send(String to) {
        
        // The subject is the Order subject text, then " #", then the entity id. Sending failures
        // surface as a RuntimeException from the base class.
        String subject = RM.getString("Order", "subject") + " #" + order.getEntityId();
        send(subject, RM.getString("Settings", "FromEMail"), to);
    }
    
}
