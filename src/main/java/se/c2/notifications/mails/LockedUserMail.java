/*
 * Notifies the address to about a locked user, putting that user's name and email into the
 * template. It uses the FormOperations subject and the Settings sender. The protected constructor
 * lets subclasses keep this content but pick another template.
 */
package se.c2.notifications.mails;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.context.Context;

import se.c2.business.entity.user.User;
import se.c2.util.resources.RM;

public class LockedUserMail extends NotificationMail{
    
    private static final String LOCKED_USER_MAIL = "lockedUserMail";

    private final String from;
    private final String subject;
    
    private final String to;
    private final User user;
    
    public LockedUserMail (User user, String to, String language) {
        this(user, to, LOCKED_USER_MAIL, language);
    }

    protected LockedUserMail(User user, String to, String templateName, String language) {
        super(templateName, language);
        // Sender and subject are read once here at construction, not at send time.
        this.from = RM.getString("Settings", "FromEMail");
        this.subject = RM.getString("FormOperations", "changeLoginSubject");
        this.to = to;
        this.user = user;
    }
    
    @Override
    protected Context prepareContext() {
        Context context = new VelocityContext();
        
        context.put("applicationName", RM.getString("GUI_generic", "clientName"));
        context.put("person", RM.getString("FormOperations", "changeLoginPerson"));
        // The context describes user, while the mail goes to to, which may be a different address.
        context.put("lockedUser", user.getName());
        context.put("lockedMail", user.getEmail());
        
        return context;
    }
    
    public void send() {
        send(subject, from, to);
    }
    
}
