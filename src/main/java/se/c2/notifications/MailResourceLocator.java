package se.c2.notifications;

import java.io.InputStream;

/**
 * Maps a template name and language to an open resource stream.
 */
public interface MailResourceLocator {
    
    /**
     *
     * @param templateName the given template name to be found
     * @param language  the requested language (locale)
     * @return the mail resource as a stream
     */
    InputStream findMailResource(String templateName, String language);
    
}
