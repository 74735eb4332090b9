package se.c2.mail;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import javax.mail.MessagingException;

import org.apache.commons.io.IOUtils;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.Velocity;
import org.apache.velocity.context.Context;
import org.apache.velocity.exception.MethodInvocationException;
import org.apache.velocity.exception.ParseErrorException;
import org.apache.velocity.runtime.log.LogChute;
import org.apache.velocity.runtime.log.NullLogChute;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.c2.exceptions.MailTemplateException;
import se.c2.notifications.ClassLoaderMailResourceLocator;
import se.c2.notifications.MailResourceLocator;
import se.c2.notifications.MailResourceNotFoundException;

/**
 * A special mail to send mails generating the content from a template file. The
 * template is first looked up through the class loader. If it is not found
 * there, the VelocityMail looks in each of the configured folders, first in the
 * language subfolder and then in the folder itself, for the template file
 * named by the template.name property, for instance template.name =
 * template.vm.
 *
 * @see org.apache.velocity.app.Velocity
 */
public class VelocityMail extends Mail {

  /**
   * Logging system.
   */
  private static final Logger logger =
      LoggerFactory.getLogger(VelocityMail.class.getName());

  /**
   * Just a null velocity log to avoid printing logs in the console.
   */
  private static final LogChute velocityLog = new NullLogChute();

  /**
   * Name of the porperty whose value specify the comma separated folders for
   * parsing the template file.
   */
  public static final String MAILS_FOLDERS = "mail.folder";

  /**
   * Name of the porperty whose value specify the template file in the case you
   * have chosen the default mail version.
   */
  public static final String TEMPLATE_NAME = "template.name";

  /**
   * The class holds a single context. You can add your own keys to the context
   * and use them in the template. The mail itself is available as $mail.
   */
  private Context context;

  /**
   * The locale informs us about the mail's language.
   */
  private Locale locale;

  /**
   * the property file with at least needed to make VelocityMail works.
   */
  private Properties properties;

  /**
   * constructor.
   *
   * @param l
   */
  public VelocityMail(Locale l) { locale = l; }

  /**
   * Before sending, the body is rendered from the template in the locale's language; locale must
   * be non-null.
   */
  @Override
  public void send() throws MessagingException { sendLang(locale.getLanguage()); }

  public void sendLang(String lang) throws MessagingException {
    try {
      logger.info("Sending with language " + lang);
      // A null message means no template folder was found; in that case nothing is sent and no
      // exception is thrown. A failed merge is thrown.
      String message = getBodyMessage(lang);
      if (message != null) {
        super.setMessage(message);
        super.send();
      } else {
        logger.error("Could not determine the location for the template mail");
      }
    } catch (MailTemplateException ex) {
      // Only the message text is kept; the original cause is not chained.
      throw new MessagingException(ex.getMessage());
    }
  }

  public void setContext(Context c) { context = c; }

  /**
   * Replaces any earlier context with a fresh one on every call, so keys must be put on the
   * returned object, and a context given through setContext is discarded.
   */
  public Context getContext() { context = new VelocityContext(); return context; }

  public Properties getProperties() { return properties; }

  public void setProperties(Properties prop) { properties = prop; }

  public Locale getLocale() { return locale; }

  public void setLocale(Locale l) { locale = l; }

  /**
   * Merges the Velocity template file with the given context.
   *
   * @param templateFile
   * @param context
   * @return the mail's content
   * @throws MailTemplateException
   */
  private String merge(String templateFile, Context context)
      throws MailTemplateException {
    String returnString = null;
    InputStream is = null;
    try {
      // The stream opened here is closed once the merge is done.
      is = new FileInputStream(templateFile);
      returnString = merge(is, context);
    } catch (FileNotFoundException e) {
      logger.error("", e);
      throw new MailTemplateException(e);
    } finally {
      IOUtils.closeQuietly(is);
    }
    return returnString;
  }

  private String merge(InputStream is, Context context)
      throws MailTemplateException {
    try {
      // Velocity is configured and initialised on its static singleton for every merge, which
      // affects every other user of Velocity in the JVM.
      Velocity.setProperty("runtime.log.logsystem", velocityLog);
      Velocity.init();
      InputStreamReader template = new InputStreamReader(is);
      StringWriter sw = new StringWriter();
      // Runs before evaluation so $mail and $today are always available to the template.
      defaultKeys(context);
      Velocity.evaluate(context, sw, "VelocityMail", template);
      return sw.toString();

    } catch (ParseErrorException pee) {
      // Parse and method-invocation errors are logged and thrown, as the other errors are.
      logger.error("ParseErrorException : " + pee);
      throw new MailTemplateException(pee);
    } catch (MethodInvocationException mee) {
      logger.error("MethodInvocationException : " + mee);
      throw new MailTemplateException(mee);
    } catch (IOException e) {
      logger.error("Exception : " + e);
      throw new MailTemplateException(e);
    } catch (Exception e) {
      logger.error("Exception : " + e);
      throw new MailTemplateException(e);
    }
  }

  /**
   * Looks for the template file in the configured folders.
   *
   * @param lang
   * @return the template file, or null if no configured folder exists.
   * @throws MailTemplateException
   *           if an existing folder does not contain the template.
   */
  private File determineTemplate(String lang) throws MailTemplateException {
    // A missing mail.folder property makes parse fail on null.
    File[] templateDirs =
        parse(properties.getProperty(VelocityMail.MAILS_FOLDERS));

    String templateName = properties.getProperty(VelocityMail.TEMPLATE_NAME);

    if ((templateDirs).length == 0) {
      logger.debug("determineTemplate : " +
          "there are not any directory in which look for");
    }
    for (File templateDir : templateDirs) {
      File rootDir = templateDir;
      logger.debug("VelocityMail rootDir = " + rootDir);
      File languageDir = new File(rootDir, lang);
      logger.debug("VelocityMail languageDir = " + languageDir);

      // Folders that do not exist are skipped, but the first existing folder ends the search: it
      // either holds the template or an exception is thrown, and later folders are never tried.
      if (rootDir.isDirectory()) {

        // check for messages in the language directory
        File templateLanguage = new File(languageDir, templateName);
        logger.info("Looking for template mail path in {}",
            templateLanguage.getAbsolutePath());
        // The language subfolder wins over the folder itself, e.g. <dir>/es/template.vm before
        // <dir>/template.vm.
        if (templateLanguage.isFile()) { return templateLanguage; }

        // check for messages in the root directory
        File templateRoot = new File(rootDir, templateName);
        logger.info("Looking for template mail path {}",
            templateRoot.getAbsolutePath());
        if (templateRoot.isFile()) { return templateRoot; }

        logger.error("Template mail path not found in {} neither in {}",
            templateLanguage.getAbsolutePath(), templateRoot.getAbsolutePath());
        throw new MailTemplateException("Template mail path not found in " +
            templateLanguage.getAbsolutePath() + " neither in " +
            templateRoot.getAbsolutePath());
      } else {
        logger
            .info("Directory " + rootDir.getAbsolutePath() + " not found");
      }
    }
    return null;
  }

  /**
   * Parses the string whose fields are separated by commas.
   *
   * @param directories
   *          the value of the mail.folder property.
   * @return the array of values in the property file.
   */
  private File[] parse(String directories) {

    logger.debug("parse : the directories parsed are : " + directories);
    List<File> list = new ArrayList<File>();

    // Entries are not trimmed, so "a, b" gives a second folder named " b".
    for (String directoryPath : directories.split(",")) {
      list.add(new File(directoryPath));
    }
    return list.toArray(new File[list.size()]);
  }

  /**
   * Puts the default keys in the context: the mail itself under "mail" and the
   * current date under "today" if that key is not set yet.
   *
   * @param context
   *          the context of the template mail.
   */
  protected void defaultKeys(Context context) {
    context.put("mail", this);

    // put a today value if it doesn't exists.
    if (!context.containsKey("today")) {
      // Only set when missing, so a caller can supply its own today value.
      context.put("today", new Date(System.currentTimeMillis()));
    }
  }

  /**
   * Gets the body of the mail from the templates files
   *
   * @param lang
   *          the language of the user for getting the template mail in such
   *          language if possible for instance en, es, pt, and so on.
   * @return the content of the mail.
   * @throws MailTemplateException
   */
  private String getBodyMessage(String lang) throws MailTemplateException {

    String message = null;

    try {
      try {
        // The class loader lookup comes first; the configured folders are tried only when it
        // throws MailResourceNotFoundException.
        InputStream is = getTemplate(lang);
        try {
          message = merge(is, context);
        } finally {
          IOUtils.closeQuietly(is);
        }
      } catch (MailResourceNotFoundException e) {
        File f = determineTemplate(lang);
        if (f != null) { message = merge(f.getAbsolutePath(), context); }
      }
    } catch (MailTemplateException ex) {
      throw new MailTemplateException(ex);
    }
    if (message == null) {
      logger.error("Could not determine the location for the template mail");
    }
    return message;
  }

  private InputStream getTemplate(String language) {
    MailResourceLocator mailResourceLocator = new ClassLoaderMailResourceLocator();
    return mailResourceLocator
        .findMailResource(properties.getProperty(VelocityMail.TEMPLATE_NAME), language);
  }

}
