/*
 * Resolves a mail template to a classpath stream under /mails/<language>/, adding the .mail
 * extension when it is absent, and throws the unchecked MailResourceNotFoundException instead of
 * returning null.
 */
package se.c2.notifications;

import java.io.InputStream;

public class ClassLoaderMailResourceLocator implements MailResourceLocator{

    private static final String MAIL_FOLDER = ("/mails/");
    private static final String SEPARATOR = "/";
    private static final String MAIL_EXTENSION = ".mail";

    public ClassLoaderMailResourceLocator() {
    }

    @Override
    public InputStream findMailResource(String templateName, String language) {
        // Example: ("welcome", "sv") gives /mails/sv/welcome.mail; the leading slash makes
        // getResourceAsStream search from the classpath root.
        String path = MAIL_FOLDER + language + SEPARATOR + templateName;
        if (!templateName.endsWith(MAIL_EXTENSION)) {
            path += MAIL_EXTENSION;
        }
        InputStream inputStream = ClassLoaderMailResourceLocator.class.getResourceAsStream(path);
        if (inputStream == null) {
            throw new MailResourceNotFoundException("The mail resource at path: " + path + " not found.");
        }

        return inputStream;
    }
    
}
