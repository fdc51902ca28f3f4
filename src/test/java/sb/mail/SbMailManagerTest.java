/*
 * Sends through SbMailManager into a GreenMail SMTP server on a dynamic port, whose address the
 * test sets in the options before sending. setUp gives each test a fresh SbHome and server, and
 * tearDown stops the server. The first test sends an HTML message with two CC addresses and a
 * message with a file, then inspects the four copies received; the second test checks the errors
 * for an empty server setting and an unreachable one.
 */
package sb.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileWriter;

import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

import sb.util.SbException;
import sb.util.SbOptions;

/**
 * SbMailManager sends through the SMTP server of the option mail.server (GreenMail on loopback).
 */
public class SbMailManagerTest
{
	@Rule
	public TemporaryFolder _temp = new TemporaryFolder();

	GreenMail _server;

	@Before
	public void setUp() throws Exception
	{
		SbOptions.createNewInstance(_temp.newFolder("sbhome"));
		// A free port is picked, so the test does not depend on a fixed one.
		_server = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
		_server.start();
	}

	@After
	public void tearDown()
	{
		_server.stop();
	}

	@Test
	public void sendsMessageWithCcAndFileWithAttachment() throws Exception
	{
		// The setting takes the form host:port, using the port GreenMail bound.
		SbOptions.getInstance().setEmailServer("127.0.0.1:" + _server.getSmtp().getPort());
		// One TO address and two comma-separated CC addresses deliver three copies, and the file
		// message adds a fourth.
		SbMailManager.getInstance().sendMessage("Report", "<b>rows</b>", "ann@mail-one.example", "sb@origin.example", "text/html", "bob@mail-two.example, cy@mail-two.example");
		File file = new File(_temp.getRoot(), "data.csv");
		try (FileWriter out = new FileWriter(file)) { out.write("a,b\n1,2\n"); }
		SbMailManager.getInstance().sendFile(file.getPath(), "File", "see attached", "dee@mail-one.example", "sb@origin.example");

		// Waits up to 5 seconds for all four deliveries.
		assertTrue(_server.waitForIncomingEmail(5000, 4));
		MimeMessage[] msgs = _server.getReceivedMessages();
		assertEquals(4, msgs.length);
		assertEquals("Report", msgs[0].getSubject());
		assertEquals("sb@origin.example", msgs[0].getFrom()[0].toString());
		assertEquals("ann@mail-one.example", msgs[0].getRecipients(Message.RecipientType.TO)[0].toString());
		assertEquals(2, msgs[0].getRecipients(Message.RecipientType.CC).length);
		assertTrue(msgs[0].getContentType(), msgs[0].getContentType().startsWith("text/html"));
		assertEquals("<b>rows</b>", msgs[0].getContent().toString().trim());
		// Every copy keeps the full header, so the copy delivered to the second CC address lists
		// both CC addresses, with itself second.
		assertEquals("cy@mail-two.example", _server.getReceivedMessagesForDomain("cy@mail-two.example")[0].getRecipients(Message.RecipientType.CC)[1].toString());

		MimeMessage fileMsg = _server.getReceivedMessagesForDomain("dee@mail-one.example")[0];
		assertEquals("File", fileMsg.getSubject());
		Multipart mp = (Multipart) fileMsg.getContent();
		// One text part and one attachment.
		assertEquals(2, mp.getCount());
		assertEquals("see attached", mp.getBodyPart(0).getContent());
		assertEquals("data.csv", mp.getBodyPart(1).getFileName());
		// The transfer may turn line ends into CRLF, so \r is removed before comparing.
		assertEquals("a,b\n1,2\n", new String(mp.getBodyPart(1).getInputStream().readAllBytes()).replace("\r", ""));
	}

	@Test
	public void failsWithoutOrWithUnreachableMailServer() throws Exception
	{
		// With an empty server setting the send fails without connecting.
		SbOptions.getInstance().setEmailServer("");
		try {
			SbMailManager.getInstance().sendMessage("s", "m", "ann@mail-one.example", "sb@origin.example");
			fail("no mail server set");
		} catch (SbException ex) {
			assertTrue(ex.getMessage(), ex.getMessage().contains("'Email Server' must be set"));
		}
		// port 1: nothing listens there, and outside the ephemeral range the client cannot connect to itself
		int iPort = 1;
		SbOptions.getInstance().setEmailServer("127.0.0.1:" + iPort);
		try {
			SbMailManager.getInstance().sendFile(_temp.newFile().getPath(), "s", "m", "ann@mail-one.example", "sb@origin.example");
			fail("nothing listens on " + iPort);
		} catch (SbException ex) {
			assertTrue(ex.getMessage(), ex.getMessage().contains("Error sending mail (file) message"));
		}
		// Neither failed send reached GreenMail.
		assertEquals(0, _server.getReceivedMessages().length);
	}
}
