/*
 * Sends and reads mail for one user on one host through a JavaMail Session built once in the
 * constructor. sendMessage builds a plain text message from user@host and hands it to the SMTP
 * transport. checkInbox logs into the POP3 store with the user name as both login and password,
 * then walks the inbox. Its mode is a bit mask: the show bit prints each message to standard
 * output, the clear bit flags each one deleted, and both bits may be set.
 */
package sb.mail;

import java.util.Properties;

import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * MailClient<br>
 * Description: A mail user of one host: sends through its SMTP server and reads
 * its inbox through POP3 (user name as password). The system properties
 * mail.smtp.host/port and mail.pop3.host/port, when set, point it at another server.
 */
public class MailClient
{
	/**
	 * Bit flags for checkInbox; SHOW_AND_CLEAR is their sum, 3, which sets both bits.
	 */
	public static final int SHOW_MESSAGES = 1;
	public static final int CLEAR_MESSAGES = 2;
	public static final int SHOW_AND_CLEAR = SHOW_MESSAGES + CLEAR_MESSAGES;

	String _user;
	String _host;
	Session _session;

	public MailClient( String sUser, String sHost, boolean bDebug )
	{
		_user = sUser;
		_host = sHost;
		Properties props = new Properties();
		// A system property, when set, wins over the host given here; the ports fall back to 25
		// and 110.
		props.put( "mail.smtp.host", System.getProperty( "mail.smtp.host", sHost ) );
		props.put( "mail.pop3.host", System.getProperty( "mail.pop3.host", sHost ) );
		props.put( "mail.smtp.port", System.getProperty( "mail.smtp.port", "25" ) );
		props.put( "mail.pop3.port", System.getProperty( "mail.pop3.port", "110" ) );
		// getInstance makes a new Session from these properties instead of sharing the default
		// one.
		_session = Session.getInstance( props );
		_session.setDebug( bDebug );
	}

	public void sendMessage( String sTo, String sSubject, String sBody )
	    throws Exception
	{
		MimeMessage msg = new MimeMessage( _session );
		// The sender is always the user at the given host, whatever server the properties point
		// to.
		msg.setFrom( new InternetAddress( _user + "@" + _host ) );
		msg.setRecipients( Message.RecipientType.TO, InternetAddress.parse( sTo ) );
		msg.setSubject( sSubject );
		msg.setText( sBody );
		Transport.send( msg );
	}

	public void checkInbox( int iMode )
	    throws Exception
	{
		Store store = _session.getStore( "pop3" );
		// The user name is passed as both the login and the password.
		store.connect( _user, _user );
		Folder folder = store.getFolder( "INBOX" );
		// Write access is asked for only when messages will be flagged deleted: mode 1 opens read
		// only, modes 2 and 3 open read write.
		folder.open( ( iMode & CLEAR_MESSAGES ) != 0 ? Folder.READ_WRITE : Folder.READ_ONLY );
		Message[] messages = folder.getMessages();
		for ( int i = 0; i < messages.length; i++ )
		{
			if ( ( iMode & SHOW_MESSAGES ) != 0 )
				System.out.println( _user + ": From " + messages[i].getFrom()[0] + " '" + messages[i].getSubject() + "'\n" + messages[i].getContent() );
			if ( ( iMode & CLEAR_MESSAGES ) != 0 )
				messages[i].setFlag( javax.mail.Flags.Flag.DELETED, true );
		}
		// close(true) expunges, so the messages flagged deleted above are removed from the server
		// at this point.
		folder.close( true );
		store.close();
	}
}
