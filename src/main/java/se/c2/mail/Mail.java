package se.c2.mail;

import java.util.Date;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.mail.Address;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Wraps one MimeMessage whose body parts are gathered in a "related" multipart; the parts are set
 * as the message content only when send() is called.
 */
public class Mail {

  private static String defaultHost = "localhost";
  private static boolean defaultDebug = false;
  private Session session;
  private MimeMessage mail;
  private Multipart multipart;
  private String type = "text/plain";
  private String charset = "charset=UTF-8";

  private final InternetAddress[] internetAdress = new InternetAddress[1];

  public Mail() {
    this(defaultHost);
  }

  public Mail(String SMTPHost) {
    init(SMTPHost);
  }

  public Mail(String from, String to, String subject, String msg)
      throws MessagingException { this(defaultHost, from, to, subject, msg); }

  public Mail(String SMTPHost, String from, String to, String subject,
      String msg) throws MessagingException {

    init(SMTPHost);
    if (from != null) { setFrom(from); }
    if (to != null) { addTo(to); }
    if (subject != null) { setSubject(subject); }
    if (msg != null) { setMessage(msg); }
  }

  /**
   * inits the connection with the mail exchanger.
   *
   * @param SMTPHost
   *          The host where the SMTP server is located.
   */

  private void init(String SMTPHost) {
    // These are the JVM-wide system properties, so putting the SMTP host here changes it for all
    // other users of System.getProperties().
    Properties props = System.getProperties();
    props.put("mail.smtp.host", SMTPHost);
    // getDefaultInstance returns the same shared Session for the whole JVM once one exists, so a
    // host given to a later Mail may not reach the session already created.
    session = Session.getDefaultInstance(props, null);
    // Reads the static default at init time; changing defaultDebug afterwards does not affect an
    // existing Mail, use setEnableDebug instead.
    session.setDebug(defaultDebug);
    mail = new MimeMessage(session);
    multipart = new MimeMultipart("related");
  }

  /**
   * sets the default host.
   *
   * @param SMTPHost
   *          The host where the SMTP server is located.
   */

  public static void setDefaultHost(String SMTPHost) { defaultHost = SMTPHost; }

  /**
   * Enable debug mode.
   *
   * @param enable
   *          eneable debug mode
   */
  public void setEnableDebug(boolean enable) { session.setDebug(enable); }

  /**
   * Sets the content type of the mail.
   *
   * @param t
   *          the default type is "text/plain". You can specify other value like
   *          "text/html"
   */
  public void setContentType(String t) { type = t; }

  /**
   * Sets the default charset.
   *
   * @param c
   *          for instance ISO-8859-1 or UTF-8. Default value is "charset=UTF-8"
   */
  public void setCharset(String c) { charset = c; }

  /**
   * Sets the From field in the Mail.
   *
   * @param from
   *          the from field in the mail.
   * @throws MessagingException
   *           When something is wrong when parsing the from parameter.
   */
  public void setFrom(String from) throws MessagingException {
    mail.setFrom(new InternetAddress(from));
  }

  public void setSender(String sender) throws MessagingException {
    mail.setSender(new InternetAddress(sender));
  }

  public void setReplyTo(String replyTo) throws MessagingException {
    // The one-slot array is reused on each call, so Reply-To only ever holds the latest address.
    internetAdress[0] = new InternetAddress(replyTo);
    mail.setReplyTo(internetAdress);
  }

  /**
   * Sets the To field in the Mail. If the to field is a string with a ";" in
   * it, several mail recipients are set as To fields.
   *
   * @param to
   *          the To field in the mail.
   * @throws MessagingException
   *           When something is wrong when parsing the to parameter.
   */
  public void addTo(String to) throws MessagingException {

    // Each piece is parsed as it stands: "a@x;b@y" gives two To recipients, while a trailing ";"
    // gives no empty piece because split drops trailing empties.
    String[] recivers = to.split(";");
    for (String reciver : recivers) {
      addRecipient(reciver, Message.RecipientType.TO);
    }
  }

  /**
   * Sets the Cc field in the Mail.
   *
   * @param cc
   *          the Cc field in the mail.
   * @throws MessagingException
   *           When something is wrong when parsing the cc parameter.
   */
  public void addCc(String cc) throws MessagingException {
    addRecipient(cc, Message.RecipientType.CC);
  }

  /**
   * Sets the field of the Mail To and cc according to the recipient type value.
   *
   * @param recipient
   *          the field of the mail.
   * @param type
   *          es the recipient type value
   * @throws MessagingException
   *           When something is wrong when parsing the recipient parameter.
   */
  private void addRecipient(String recipient, Message.RecipientType type)
      throws MessagingException {

    Address[] oldRecipients = mail.getRecipients(type);

    if (oldRecipients == null) { oldRecipients = new Address[] {}; }
    // Appends to the existing recipients of this type rather than replacing them; when there are
    // none, getRecipients returns null, which starts an empty list.
    Address[] newRecipients = new Address[oldRecipients.length + 1];
    System.arraycopy(oldRecipients, 0, newRecipients, 0, oldRecipients.length);
    newRecipients[newRecipients.length - 1] = new InternetAddress(recipient);
    mail.setRecipients(type, newRecipients);
  }

  /**
   * Set the subject of the Mail.
   *
   * @param subject
   *          the subject of the mail.
   * @throws MessagingException
   *           When something is wrong when parsing the subject parameter.
   */
  public void setSubject(String subject) throws MessagingException {

    // The subject is always encoded as ISO-8859-1, whatever charset the body uses.
    mail.setSubject(subject, "iso-8859-1");
  }

  /**
   * Set the body of the Mail.
   *
   * @param message
   *          the body of the mail.
   * @throws MessagingException
   *           When something is wrong when parsing the body parameter.
   */
  public void setMessage(String message) throws MessagingException {
    // create and fill the first message part
    MimeBodyPart mbp = new MimeBodyPart();
    // charset must hold the whole parameter, e.g. type "text/html" and charset "charset=UTF-8"
    // give "text/html; charset=UTF-8"; a bare "UTF-8" gives an invalid header.
    String contentType = type + "; " + charset;
    mbp.setContent(message, contentType);
    // Inserted at index 0 so the body comes before any attachment; calling it twice puts the later
    // body in front of the earlier one.
    multipart.addBodyPart(mbp, 0);
  }

  /**
   * Attaches the file at the given path to the mail.
   *
   * @param path
   *          the path of the file.
   * @throws MessagingException
   */
  public void addAttachment(String path) throws MessagingException {

    MimeBodyPart mbp = new MimeBodyPart();
    DataSource fds = new FileDataSource(path);
    mbp.setDataHandler(new DataHandler(fds));
    // The file name comes from the data source, so the receiver sees only the last path element.
    mbp.setFileName(fds.getName());
    multipart.addBodyPart(mbp);
  }

  private void addAttachment(String path, String newName)
      throws MessagingException {

    MimeBodyPart mbp = new MimeBodyPart();
    DataSource fds = new FileDataSource(path);
    mbp.setDataHandler(new DataHandler(fds));
    mbp.setFileName(newName);
    // Content-ID lets the related HTML body refer to this part by newName.
    mbp.setHeader("Content-ID", newName);
    multipart.addBodyPart(mbp);
  }

  /**
   * Sends the mail.
   *
   * @throws MessagingException
   */
  public void send() throws MessagingException {
    // The multipart is attached only here, so body parts and attachments must all be added before
    // send().
    mail.setContent(multipart);
    mail.setSentDate(new Date());

    // Sender is overwritten on every send, so a value given through setSender never reaches the
    // sent message.
    mail.setSender(new InternetAddress("system@mailhost.example"));

    Transport.send(mail);
    // A sent mail starts empty again, so a mail sent once per receiver reaches each one once.
    mail = new MimeMessage(session); multipart = new MimeMultipart("related");
  }
}
