/*
 * Drives the mail wizard end to end and checks what arrives at a GreenMail SMTP server. setUp runs
 * once: it creates a fresh SbHome, adds an H2 table for the DeployLET test, starts GreenMail on a
 * dynamic port, and points SbOptions' mail server and sender at it. Before each test the address
 * book and all mailboxes are emptied, so the first panel starts with no addresses and received(n)
 * counts only that test's messages. open runs the opening call on the EDT and returns the wizard's
 * single dialog. Each test then presses buttons, reads package-visible panel fields and inspects
 * the delivered messages. answer fills in the modal input box that the following New click raises.
 */
package sb.mail.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static sb.wizard.SbWizardTest.button;
import static sb.wizard.SbWizardTest.click;
import static sb.wizard.SbWizardTest.find;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Arrays;
import java.util.concurrent.Callable;

import javax.mail.Multipart;
import javax.mail.internet.MimeMessage;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

import sb.client.data.SbRecordSet;
import sb.client.data.SbRecordSetByRow;
import sb.client.data.SbRecordSetRow;
import sb.client.data.SbRecordSetViewer;
import sb.datasource.DataSourceManager;
import sb.timer.SbTimerManager;
import sb.util.SbMessageInputBox;
import sb.util.SbOptions;

/**
 * The mail wizard as the record-set viewer's Email button opens it (SbMailWizard.getInstance().sendRecordSet),
 * and sendDeployLET; its buttons are pressed on the EDT, the mail goes to GreenMail on loopback.
 */
public class SbMailWizardTest
{
	/**
	 * One folder for the whole class, because SbHome is created once in setUp and both tests share
	 * it.
	 */
	@ClassRule
	public static TemporaryFolder _temp = new TemporaryFolder();

	/**
	 * Record-set XML with one column and two rows; the tests treat a mail as correct when its body
	 * or attachment contains both names.
	 */
	static final String PEOPLE = "<SbRecordSet id='people'><meta><column name='name'/></meta><data>"
		+ "<row><name>Ann</name></row><row><name>Bob</name></row></data></SbRecordSet>";

	static GreenMail _mail;
	static String _home;

	@BeforeClass
	public static void setUp() throws Exception
	{
		// _home is later used to find the H2 file under data, DataSource.xml under datasource, and
		// the attachment copy under temp.
		_home = SbOptions.createNewInstance(_temp.newFolder("sbhome")).getSbHome();
		// The H2 file under SbHome/data gets the FRUIT table that the second test's DeployLET
		// selects from.
		try (Connection con = DriverManager.getConnection("jdbc:h2:" + _home + "/data/sample", "sa", "")) {
			con.createStatement().execute("create table FRUIT(ID int primary key, NAME varchar(20))");
			con.createStatement().execute("insert into FRUIT values (1, 'apple'), (2, 'pear')");
		}
		// A dynamic port avoids clashing with a fixed one; the port actually bound is read back
		// with getSmtp().getPort().
		_mail = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
		_mail.start();
		SbOptions.getInstance().setEmailServer("127.0.0.1:" + _mail.getSmtp().getPort());
		SbOptions.getInstance().setEmailFrom("sb@origin.example");
	}

	@Before
	public void emptyAddressBookAndMailBoxes() throws Exception
	{
		// EMailAddresses is the address book; deleting row 0 until the count is zero removes every
		// row, whatever their number.
		SbRecordSet rs = DataSourceManager.getInstance().getDatabase().getRecordSet("EMailAddresses");
		while (rs.getTotalRowCount() > 0)
			rs.deleteRow(0);
		// Without the purge, received(n) would count messages from the other test.
		_mail.purgeEmailFromAllMailboxes();
	}

	@AfterClass
	public static void tearDown()
	{
		_mail.stop();
	}

	/** Opens the wizard on the EDT, as the viewer's Email button (or a DeployLET's menu) does. */
	static JDialog open(Callable<Object> call) throws Exception
	{
		// invokeAndWait returns once the call has run on the EDT; a checked exception from the
		// call is wrapped so the Runnable can throw it, and invokeAndWait rethrows it as an
		// InvocationTargetException.
		SwingUtilities.invokeAndWait(() -> {
			try {
				call.call();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		// The same dialog object is returned on every open, so a test can keep its first
		// reference; the assertion needs the call to have shown it before returning.
		JDialog dialog = SbMailWizard.getInstance().getDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	static MimeMessage received(int iCount) throws Exception
	{
		// Waits at most 10000 ms until at least iCount messages have arrived; iCount counts from
		// 1, so the third message is index 2.
		assertTrue(_mail.waitForIncomingEmail(10000, iCount));
		return _mail.getReceivedMessages()[iCount - 1];
	}

	@Test(timeout = 60000)
	public void recordSetFromEmailButtonIsMailedInTheBodyAndAsAttachment() throws Exception
	{
		SbRecordSet rs = new SbRecordSetByRow(PEOPLE);
		// If the tool bar resource is on the class path, a real viewer is shown and its Email
		// button is clicked; otherwise sendRecordSet is called directly.
		JDialog dialog = open(() -> {
			// without the viewer's tool bar file, the call its Email button makes
			if (getClass().getResource("/sb/resources/menu/results_toolbar.xml") == null)
				SbMailWizard.getInstance().sendRecordSet(rs);
			else {
				SbRecordSetViewer viewer = new SbRecordSetViewer("people", rs);
				viewer.showFrame();
				button(viewer, "Email").doClick();
			}
			return null;
		});
		// an empty address book: the first panel's verifier holds Next back until an address is picked
		Thread.sleep(1500);
		assertFalse(button(dialog, "Next >").isEnabled());
		// The answering thread is started before New is clicked so that it is already polling when
		// the input box appears; the typed address becomes the selected recipient.
		answer("ann@mail.example");
		click(dialog, "New");
		click(dialog, "Next >");
		// find returns the Wiz_Verify panel inside the dialog; its fields are read directly.
		Wiz_Verify verify = (Wiz_Verify)find(dialog, Wiz_Verify.class);
		assertEquals("ann@mail.example", verify._listNames.getModel().getElementAt(0));
		assertEquals("sb@origin.example", verify.__txtFrom.getText());
		// For a plain record set the link option is disabled; in the DeployLET test the same
		// button can be used.
		assertFalse(verify._btnSendLink.isEnabled());
		// Swing components are changed only on the EDT.
		SwingUtilities.invokeAndWait(() -> verify.__txtSubject.setText("People"));
		click(dialog, "Next >");
		click(dialog, "Next >");
		click(dialog, "Finish");
		MimeMessage msg = received(1);
		assertEquals("People", msg.getSubject());
		assertEquals("ann@mail.example", msg.getAllRecipients()[0].toString());
		assertEquals("sb@origin.example", msg.getFrom()[0].toString());
		// The plain-text body, as a string, holds the record set's rows.
		String sBody = msg.getContent().toString();
		assertTrue(sBody, sBody.contains("Ann") && sBody.contains("Bob"));
		assertFalse(dialog.isShowing());
		// the new address went into the address book of DataSource.xml
		assertTrue(Files.readString(new File(_home, "datasource/DataSource.xml").toPath()).contains("ann@mail.example"));

		// again: the address book offers ann, selected; this time as an attachment
		open(() -> { SbMailWizard.getInstance().sendRecordSet(rs); return null; });
		// Ann is now in the address book and already selected, so Next is enabled at once.
		click(dialog, "Next >");
		Wiz_Verify verify2 = (Wiz_Verify)find(dialog, Wiz_Verify.class);
		// Choosing an attachment makes the message multipart, with the file in part 1.
		SwingUtilities.invokeAndWait(() -> verify2._btnAsAttachment.doClick());
		click(dialog, "Next >");
		click(dialog, "Next >");
		click(dialog, "Finish");
		Multipart mp = (Multipart)received(2).getContent();
		// The attachment name matches the file written to SbHome/temp, which is checked below.
		assertEquals("deployLETEmail.html", mp.getBodyPart(1).getFileName());
		String sFile = new String(mp.getBodyPart(1).getInputStream().readAllBytes());
		assertTrue(sFile, sFile.contains("Ann") && sFile.contains("Bob"));
		assertTrue(new File(_home, "temp/deployLETEmail.html").exists());
	}

	@Test(timeout = 60000)
	public void deployLETIsMailedAsLinkOrScheduledForTheTimer() throws Exception
	{
		// This row registers the DeployLET that sendDeployLET("Fruit", "sample") mails, with its
		// SQL on the sample data source.
		SbRecordSet rsDeploy = DataSourceManager.getInstance().getDatabase().getRecordSet("SbDeployObjects");
		SbRecordSetRow row = new SbRecordSetRow(rsDeploy);
		row.setColumnValue("datasource", "sample");
		row.setColumnValue("name", "Fruit");
		row.setColumnValue("sql", "select * from FRUIT");
		rsDeploy.addRow(row);
		SbTimerManager timer = SbTimerManager.getInstance();

		JDialog dialog = open(() -> { SbMailWizard.getInstance().sendDeployLET("Fruit", "sample"); return null; });
		// The title names the data source, followed by the DeployLET name in brackets.
		assertEquals("DeployLET EMail Wizard -- sample(Fruit)", dialog.getTitle());
		answer("bob@mail.example");
		click(dialog, "New");
		click(dialog, "Next >");
		Wiz_Verify verify = (Wiz_Verify)find(dialog, Wiz_Verify.class);
		// The name field and the default subject both come from the DeployLET name.
		assertEquals("Fruit", verify._txtName.getText());
		assertEquals("DeployLET 'Fruit'", verify.__txtSubject.getText());
		// With the link option the body carries a deployedObject.jsp URL whose datasource and
		// object parameters are sample and Fruit, instead of rows.
		SwingUtilities.invokeAndWait(() -> verify._btnSendLink.doClick());
		click(dialog, "Next >");
		click(dialog, "Next >");
		click(dialog, "Finish");
		String sBody = received(1).getContent().toString();
		assertTrue(sBody, sBody.contains("/deployedObject.jsp?datasource=sample&object=Fruit"));

		// scheduled: a SbEmailDeployment row that the timer service picks up
		open(() -> { SbMailWizard.getInstance().sendDeployLET("Fruit", "sample"); return null; });
		click(dialog, "Next >");
		Wiz_Verify verify2 = (Wiz_Verify)find(dialog, Wiz_Verify.class);
		SwingUtilities.invokeAndWait(() -> verify2.__txtSubject.setText("Fruit report"));
		click(dialog, "Next >");
		Wiz_SendWhen when = (Wiz_SendWhen)find(dialog, Wiz_SendWhen.class);
		// Clicking Now clears it, so a schedule is required; while _txtSendWhen is empty, the
		// verifier keeps Next disabled once the sleep has let it run.
		SwingUtilities.invokeAndWait(() -> when._cbNow.doClick());
		Thread.sleep(1500);
		assertFalse(button(dialog, "Next >").isEnabled());
		// "0,8" is traced in sAlarm below as minute=0 hour=8, with every other field -1.
		SwingUtilities.invokeAndWait(() -> when._txtSendWhen.setText("0,8"));
		click(dialog, "Next >");
		click(dialog, "Finish");
		// the wizard finishes in an IBOS thread: it adds the row, then writes DataSource.xml, whose change re-schedules the timer
		String sAlarm = "Name: Fruit -> bob@mail.example, minute=0 hour=8 dayOfMonth=-1 month=-1 dayOfWeek=-1 year=-1";
		// Polls for up to 50 × 100 ms = 5 s, because the timer status changes only after the
		// background finish has written DataSource.xml.
		for (int i = 0; i < 50 && !Arrays.asList(timer.getStatus()).contains(sAlarm); i++)
			Thread.sleep(100);
		// Row 0 is the only SbEmailDeployment row this class adds.
		SbRecordSet rsMail = DataSourceManager.getInstance().getDatabase().getRecordSet("SbEmailDeployment");
		SbRecordSetRow rowMail = rsMail.getRow(0);
		assertEquals("sample Fruit Fruit report bob@mail.example 0,8", rowMail.getString("DataSource") + " " + rowMail.getString("DeployLET")
			+ " " + rowMail.getString("Subject") + " " + rowMail.getString("MailToAddresses") + " " + rowMail.getString("When"));
		assertTrue(Arrays.toString(timer.getStatus()), Arrays.asList(timer.getStatus()).contains(sAlarm));
		// A scheduled send mails nothing now, so only the link mail from earlier has arrived.
		assertEquals(1, _mail.getReceivedMessages().length);

		// a record set after a DeployLET mails the record set
		open(() -> { SbMailWizard.getInstance().sendRecordSet(new SbRecordSetByRow(PEOPLE)); return null; });
		click(dialog, "Next >");
		click(dialog, "Next >");
		click(dialog, "Next >");
		click(dialog, "Finish");
		sBody = received(2).getContent().toString();
		assertTrue(sBody, sBody.contains("Ann") && !sBody.contains("apple"));
	}

	/** Answers the next (modal) input box from another thread. */
	static void answer(String text)
	{
		new Thread(() -> {
			// Up to 100 polls, 100 ms apart (about 10 s); the sleep sits in the update clause, so
			// the first check runs at once.
			for (int i = 0; i < 100; i++, sleep(100))
				for (Window w : Window.getWindows())
					if (w instanceof SbMessageInputBox && w.isShowing()) {
						// The editor and the OK click run on the EDT; returning after the first
						// visible box means one call answers exactly one box.
						SwingUtilities.invokeLater(() -> {
							((JComboBox)find(w, JComboBox.class)).getEditor().setItem(text);
							button(w, "OK").doClick();
						});
						return;
					}
		}).start();
	}

	static void sleep(int ms)
	{
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
		}
	}
}
