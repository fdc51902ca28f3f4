/*
 * Runs JamesConfigTest's main against GreenMail with SMTP and POP3 on dynamic ports. Three
 * accounts are created, system properties point the mail client at loopback, and blue first sends
 * red a message so that red's inbox is not empty. The test captures the output of main and checks
 * it, and the inbox counts show which messages were kept and which were deleted.
 */
package sb.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import com.icegreen.greenmail.imap.ImapHostManager;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.icegreen.greenmail.util.ServerSetupTest;

/**
 * JamesConfigTest's three MailClient users send and read their mail; its host
 * mailtest.example is pointed at an embedded GreenMail by the mail.smtp/pop3 system properties.
 */
public class MailClientTest
{
	@Test
	public void jamesConfigTestSendsAndReadsBlueMail() throws Exception
	{
		// Dynamic ports avoid clashes on the host; the bound ports are read back below.
		GreenMail server = new GreenMail(ServerSetup.dynamicPort(ServerSetupTest.SMTP_POP3));
		server.start();
		PrintStream stdout = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImapHostManager boxes = server.getManagers().getImapHostManager();
			for (String sUser : new String[] {"red", "green", "blue"})
				server.setUser(sUser + "@mailtest.example", sUser, sUser);
			System.setProperty("mail.smtp.host", "127.0.0.1");
			System.setProperty("mail.smtp.port", "" + server.getSmtp().getPort());
			System.setProperty("mail.pop3.host", "127.0.0.1");
			System.setProperty("mail.pop3.port", "" + server.getPop3().getPort());
			// Sent before main runs, so red's read inside main has this message to show.
			new MailClient("blue", "mailtest.example", false).sendMessage("red@mailtest.example", "Waiting for red", "old");
			System.setOut(new PrintStream(out, true));
			JamesConfigTest.main(new String[0]);
			// Output is restored straight after main; finally restores it again if main throws.
			System.setOut(stdout);
			String sOut = out.toString();
			// mode 1 shows red's waiting message and keeps it, mode 3 shows blue's two and deletes them
			assertTrue(sOut, sOut.contains("red: From blue@mailtest.example 'Waiting for red'\nold"));
			assertTrue(sOut, sOut.contains("blue: From red@mailtest.example 'Testing blue from red'\nThis is a test message"));
			assertTrue(sOut, sOut.contains("blue: From green@mailtest.example 'Testing blue from green'"));
			// Red's message remains, while blue's inbox is emptied.
			assertEquals(1, boxes.getInbox(server.getUserManager().getUser("red")).getMessageCount());
			assertEquals(0, boxes.getInbox(server.getUserManager().getUser("blue")).getMessageCount());
		} finally {
			System.setOut(stdout);
			server.stop();
		}
	}
}
