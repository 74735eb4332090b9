/*
 * Sends a Velocity-based mail whose template is named at construction and loaded from a folder set
 * in the Order resource. Both constructors store mail.folder and template.name in a Properties
 * object given to the parent class, and the two setters overwrite those entries later. Before
 * rendering, defaultKeys adds the logged-in user and the session language to the template context,
 * unless the caller already supplied loggedUser.
 */
package se.c2.business.mail;

import java.util.Locale;
import java.util.Properties;

import org.apache.velocity.context.Context;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.c2.business.entity.user.Session;
import se.c2.business.entity.user.User;
import se.c2.exceptions.user.ExpiredSessionException;
import se.c2.exceptions.user.FatalSessionException;
import se.c2.mail.VelocityMail;
import se.c2.util.resources.RM;
import se.c2.web.notifications.Notifications;

public class TemplateMail extends VelocityMail {
	
	private static Logger logger = LoggerFactory.getLogger(TemplateMail.class.getName());
	
	public static final String MAIL_FOLDER_KEY = Notifications.MAIL_FOLDER;
	public static final String MAIL_PROPERTY_FILE = "Order";
	public static final String MAIL_SERVER = "MailServer";
	
	
    static{
		// The host is read from the Settings resource through Mail's constants, not from this
		// class's Order resource.
		String mailServer= RM.getString(Mail.MAIL_PROPERTY_FILE, Mail.MAIL_SERVER);
		setDefaultHost(mailServer);
    }
	
	/**
	 * Constructor. Sets the Template name.
	 */
	public TemplateMail(String name) {
		super( RM.getLocale() );
		String mailFolder = RM.getString( MAIL_PROPERTY_FILE, MAIL_FOLDER_KEY );
		
		Properties prop = new Properties();
		prop.put( "mail.folder", mailFolder );
		prop.put( "template.name", name );
		setProperties( prop );
	}
	
	/**
	 * Constructor. Sets the Template name and the locale
	 * based on a string.
	 */
	public TemplateMail(String name, String lang) {
		// The locale is resolved from lang instead of taken as the resource manager's current
		// locale.
		super( RM.getLocale(lang) );
		String mailFolder = RM.getString( MAIL_PROPERTY_FILE, MAIL_FOLDER_KEY );
		
		Properties prop = new Properties();
		prop.put( "mail.folder", mailFolder );
		prop.put( "template.name", name );
		setProperties( prop );
	}
	
	/**
	 * Set the template name directly, instead of it
	 * being set in the constructor. 
	 */
	public void setTemplateName( String name ) {
		Properties prop = getProperties();
		prop.put( "template.name", name );
	}
	
	/**
	 * Changing the folder for the template. Changing the path where
	 * you should put your template.
	 * 
	 * @param path
	 */
	public void setTemplateFolder( String path ) {
		Properties prop = getProperties();
		prop.put( "mail.folder", path );
	}

	@Override
	protected void defaultKeys( Context context ) {
		super.defaultKeys(context);
		
		// If the caller already put loggedUser in the context, it is kept as is and no locale key
		// is added either.
		if( !context.containsKey( "loggedUser" ) ) {
			User user = null;
			Locale locale = null;
						
				try {
					user = Session.getSession().getUser();
					locale = Session.getSession().getLanguage();				
					// Both keys are added only when both session lookups succeed. An expired
					// session is logged at debug level and a fatal one at warn, and in both cases
					// the mail renders without these keys.
					context.put( "loggedUser", user );
					context.put( "locale", locale );
				} catch (ExpiredSessionException ex) {
					logger.debug("Not able to get user from session (ExpiredSessionException) ");
				} catch (FatalSessionException ex) {
					logger.warn("Not able to get user from session (FatalSessionException) ");
				}
			}
		}

	}
