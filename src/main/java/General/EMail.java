package General;

import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends plain text e-mail through an SMTP server ("host" or "host:port", port 587 by default)
 * with login and STARTTLS when the server offers it.
 */
public class EMail {

  private static final int DEFAULT_PORT = 587;

  private String from;
  private Session session;
  private String[] cc = new String[0];

  /**
   * @param smtp    SMTP server, "host" or "host:port"
   * @param from    sender, "Name <address>" or "address"
   * @param user    login at the server (no login if null or empty)
   * @param debug   the mail session prints its dialogue with the server
   */
  public EMail(String smtp, String from, final String user, final String password, boolean debug) {
    this.from = from;
    String host = smtp.trim();
    int port = DEFAULT_PORT;
    // Only a colon after the first char splits off the port: "host:2525" gives 2525; a port that
    // is no number gives 587.
    int colon = host.lastIndexOf(':');
    if (colon > 0) {
      port = FC.StringToInteger(host.substring(colon + 1), DEFAULT_PORT);
      host = host.substring(0, colon);
    }
    Properties props = new Properties();
    props.put("mail.smtp.host", host);
    props.put("mail.smtp.port", String.valueOf(port));
    // STARTTLS is used when offered but not required, so a server without it gets the message
    // unencrypted.
    props.put("mail.smtp.starttls.enable", "true");
    Authenticator auth = null;
    if (user != null && user.length() > 0) {
      // Login is only asked for when a user is given.
      props.put("mail.smtp.auth", "true");
      auth = new Authenticator() {
        protected PasswordAuthentication getPasswordAuthentication() {
          return new PasswordAuthentication(user, password);
        }
      };
    }
    // Each EMail has its own session, not the shared default one.
    session = Session.getInstance(props, auth);
    session.setDebug(debug);
  }

  // copies of the next messages go to these addresses (null entries are skipped)
  public void setCC(String[] cc) {
    // The array itself is kept, so later changes to it show in the next messages.
    this.cc = cc == null ? new String[0] : cc;
  }

  public void post(String text, String to, String subject) throws MessagingException {
    post(text, new String[] { to }, subject);
  }

  public void post(String text, String[] to, String subject) throws MessagingException {
    MimeMessage msg = new MimeMessage(session);
    msg.setFrom(new InternetAddress(from));
    for (int i = 0; i < to.length; i++) {
      // Empty entries are skipped; one entry may hold several addresses separated by commas.
      if (to[i] != null && to[i].trim().length() > 0)
        msg.addRecipients(Message.RecipientType.TO, InternetAddress.parse(to[i].trim()));
    }
    for (int i = 0; i < cc.length; i++) {
      if (cc[i] != null && cc[i].trim().length() > 0)
        msg.addRecipients(Message.RecipientType.CC, InternetAddress.parse(cc[i].trim()));
    }
    msg.setSubject(subject);
    msg.setText(text);
    msg.setSentDate(new java.util.Date());
    Transport.send(msg);
  }
}
