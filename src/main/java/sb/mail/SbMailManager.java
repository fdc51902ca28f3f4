/*
 * Sends mail through JavaMail using the SMTP server and default sender held in SbOptions. Every
 * send first calls getSession, which reads the server option, splits off an optional port after a
 * colon and writes host and port into the system properties before taking the default session. The
 * sendMessage overloads fill in text/html as the MIME type and end in the six-argument form. The
 * array overloads send one separate message per address. sendFile builds a two-part message of
 * text plus an attachment. Failures come back as SbException.
 */
package sb.mail;

import java.util.Date;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;

import sb.logger.SbLogger;
import sb.util.SbException;
import sb.util.SbMessage;
import sb.util.SbOptions;

/**
 *   This class allows simplified interface for sending emails
 * 
 */

public class SbMailManager {
	/**
	 * Created lazily by getInstance; if the constructor throws, the error is reported and this
	 * stays null, so getInstance can return null.
	 */
	private static SbMailManager __instance;

	public static synchronized SbMailManager getInstance() {
        if (__instance == null) {
            try {
                new String();
                __instance = new SbMailManager();
            } catch (Exception ex) {
                SbMessage.println (ex, "Cannot create new SbMailManager");
            }
        }
        return __instance;
    }

    
    /**
     * Builds the session from the 'Email Server' option, which may be "host" or "host:port".
     */
    private Session getSession() throws SbException {
        Session session = null;
        try {
            String sHost = SbOptions.getInstance().getEmailServer();
            String port = null;
            
            // check if the value contains a port
            String[] parts = sHost.split(":");
            if(parts.length > 1) {
                sHost = parts[0];
                port = parts[1];
            }         
            
            // no address, not good...
            if(sHost == null || sHost.length() == 0) {
                String sMsg = "'Email Server' must be set to a valid SMTP server in your options (View/Options)";
                throw new SbException (sMsg);
            }
            // This is the JVM-wide system properties object, so the host and port written here are
            // visible to the whole process, not just this session.
            Properties props = System.getProperties();
            props.put ("mail.smtp.host", sHost);
            if(port != null)
                props.put("mail.smtp.port", port);
            props.put ("mail.smtp.class", "com.sun.mail.smtp.SMTPTransport");
         
            SbLogger.postMessage ("Opening mail session: " + sHost, "mail");
            session = Session.getDefaultInstance (props);
            session.setDebug (false);
            return session;
       }
       catch (SbException ex) {
            throw ex;
       }
       catch (Exception ex) {
            throw new SbException (ex, "Error creating mail session");
       }
    }

    public String getFrom () throws SbException {
       return SbOptions.getInstance().getEmailFrom ();
    }

   public void sendMessage (String sSubject, String sMsg, String asTo[], String sFrom) throws SbException {
      sendMessage (sSubject, sMsg, asTo, sFrom, "text/html");
   }

   /**
    * Sends one message per address in order; an exception on any address stops the loop, leaving
    * the remaining addresses unsent.
    */
   public void sendMessage (String sSubject, String sMsg, String asTo[], String sFrom, String sMimeType) throws SbException {
      for (int iAddress = 0; iAddress < asTo.length; iAddress++) {
         sendMessage(sSubject, sMsg, asTo[iAddress], sFrom, sMimeType, null);
      }
   }


   public void sendMessage (String sSubject, String sMsg, String sTo, String sFrom) throws SbException {
      sendMessage (sSubject, sMsg, sTo, sFrom, "text/html",  null);
   }
   public void sendMessage (String sSubject, String sMsg, String sTo, String sFrom, String sMimeType) throws SbException {
      sendMessage (sSubject, sMsg, sTo, sFrom, sMimeType,  null);
   }

    
   /**
    * getSession is called outside the try, so its SbException reaches the caller without the error
    * log entry written below. A null or empty sFrom falls back to the configured sender, and sTo
    * must be a single address.
    */
   public void sendMessage (String sSubject, String sMsg, String sTo, String sFrom, String sMimeType, String sCC) throws SbException {
        Session session = getSession();
        try {
            SbLogger.postMessage ("Sending '" + sSubject + "' to '" + sTo + "' CC: " + sCC, "mail");
            if (sFrom == null || sFrom.length() == 0) {
                sFrom = getFrom();
            }
            MimeMessage msg = new MimeMessage (session);
            msg.setFrom (new InternetAddress (sFrom));
            InternetAddress[] addressTo = {new InternetAddress (sTo)};
            msg.setRecipients (Message.RecipientType.TO, addressTo);
            // With strict set to false, parse also accepts addresses separated by spaces, so the
            // main method's space-separated CC list is read as three recipients; a null or empty
            // sCC adds no CC header.
            if(sCC != null && sCC.length() > 0)
                msg.setRecipients(Message.RecipientType.CC, InternetAddress.parse(sCC, false));
                        
            msg.setSubject (sSubject);
            // The body string is sent with the given MIME type, so the same text is rendered as
            // HTML or shown as plain text depending on sMimeType.
            msg.setDataHandler(new DataHandler(new ByteArrayDataSource(sMsg, sMimeType)));
            msg.setSentDate (new Date ());
            Transport.send (msg);
            SbLogger.postMessage ("Mail successfully sent!", "mail");
       } catch (Exception ex) {
            SbLogger.postMessage ("ERROR sending mail", "mail", ex);
            throw new SbException (ex, "Error sending mail message");
       }
    }
   
   // this will split a string of coma seperated
   // email addresses into a string array
   private String[] parseCcAddresses(String addresses) {
       String ret[] = addresses.split(",");
       int count = ret.length;
       for(int i=0; i < count; i++) {
           ret[i] = ret[i].trim();
       }      
       
       return ret;
   }
   
    /**
     * Same per-address loop as sendMessage: one separate attachment message per recipient,
     * stopping at the first failure.
     */
    public void sendFile (String sFile, String sSubject, String sMsg, String asTo[], String sFrom) throws SbException {
        for (int iAddress = 0; iAddress < asTo.length; iAddress++) {
            sendFile(sFile, sSubject, sMsg, asTo[iAddress], sFrom);
        }
    }

    /**
     * Unlike sendMessage, errors here are wrapped without an error log entry, and the sender falls
     * back to the configured one the same way.
     */
    public void sendFile (String sFile, String sSubject, String sMsg, String sTo, String sFrom) throws SbException {
        Session session = getSession();
        try {
            SbLogger.postMessage ("Sending mail (file) to: " + sTo, "status");
            if (sFrom == null || sFrom.length() == 0) {
                sFrom = getFrom();
            }
            MimeMessage msg = new MimeMessage (session);
            msg.setFrom (new InternetAddress (sFrom));
            InternetAddress[] address = {new InternetAddress (sTo)};
            msg.setRecipients (Message.RecipientType.TO, address);
            msg.setSubject (sSubject);

            //
            // create and fill the first message part
            MimeBodyPart mbp1 = new MimeBodyPart();
            // setText makes this first part a plain text body.
            mbp1.setText(sMsg);

            //
            // create the second message part
            MimeBodyPart mbp2 = new MimeBodyPart();
            FileDataSource fds = new FileDataSource (sFile);
            mbp2.setDataHandler (new DataHandler (fds));
            // The attachment is named after the file's last path component; FileDataSource picks
            // its content type from the file name.
            mbp2.setFileName (fds.getName());

            // create the Multipart and its parts to it
            Multipart mp = new MimeMultipart();
            mp.addBodyPart(mbp1);
            mp.addBodyPart(mbp2);

            // add the Multipart to the message
            msg.setContent(mp);

            // set the Date: header
            msg.setSentDate (new Date ());

            // send the message
            Transport.send (msg);
            SbLogger.postMessage ("Mail successfully sent!", "status");
        } catch (Exception ex) {
            throw new SbException (ex, "Error sending mail (file) message");
        }
    }

    /**
     * Calls parseCcAddresses and discards the result, then sends one plain text message through
     * the singleton with a space-separated CC list.
     */
    public static void main(String[] args) {
       SbMailManager mailManager = new SbMailManager();
       mailManager.parseCcAddresses("ann@mail-one.example,ann.other@mail-two.example");
       
       try {
          getInstance().sendMessage("Test subject", "This is a big old test message\nSecond Line\nThird", "ann.other@mail-two.example", "ann@origin.example", "text/plain", "cc.test@cc.example ann@mail-one.example ann.other@mail-two.example");
       }
       catch(Exception e) {
          SbMessage.showMessageBox(e, "Error");
       }
       
    }

}
