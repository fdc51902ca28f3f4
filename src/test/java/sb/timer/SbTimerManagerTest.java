/*
 * Drives SbTimerManager from rows written into the SbDeployObjects, SbEmailDeployment and
 * SbTimerEvent record sets of a temporary SbHome. The tests check the alarms it registers, ring
 * each alarm by calling its listener directly, and then check the results: mail received by a
 * GreenMail SMTP server, a page fetched from a loopback HttpServer, the file a script writes, log
 * buffer events and timer.txt. setUp builds state shared by the whole class: the H2 table FRUIT, a
 * script, the mail server address in SbOptions, and the HTTP server that records every requested
 * path in _fetched. Writing the database again makes the manager reschedule from the changed rows.
 */
package sb.timer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.List;

import javax.mail.internet.MimeMessage;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.jtheory.jdring.AlarmEntry;
import com.jtheory.jdring.AlarmListener;
import com.sun.net.httpserver.HttpServer;

import sb.client.data.SbRecordSet;
import sb.client.data.SbRecordSetRow;
import sb.datasource.DataSourceManager;
import sb.logger.SbLogger;
import sb.logger.SbLoggerEvent;
import sb.util.SbOptions;

/**
 * SbTimerManager schedules the SbEmailDeployment and SbTimerEvent rows of SbHome's DataSource.xml;
 * the alarms are rung through their call-back, the mail goes to GreenMail, RunJSP fetches from a loopback server.
 */
public class SbTimerManagerTest
{
	@ClassRule
	public static TemporaryFolder _temp = new TemporaryFolder();

	static GreenMail _mail;
	static HttpServer _http;
	/**
	 * The paths requested from the loopback server, in order; the RunJSP check expects exactly
	 * one.
	 */
	static List<String> _fetched = new ArrayList<String>();
	static String _home;

	@BeforeClass
	public static void setUp() throws Exception
	{
		_home = SbOptions.createNewInstance(_temp.newFolder("sbhome")).getSbHome();
		// FRUIT's two rows are what the deployed query selects and what the mail body must list.
		try (Connection con = DriverManager.getConnection("jdbc:h2:" + _home + "/data/sample", "sa", "")) {
			con.createStatement().execute("create table FRUIT(ID int primary key, NAME varchar(20))");
			con.createStatement().execute("insert into FRUIT values (1, 'apple'), (2, 'pear')");
		}
		// The script that RunScript runs writes ticked.txt into the home, which the test reads to
		// prove it ran.
		Files.writeString(new File(_home, "scripts/tick.bsh").toPath(),
			"new java.io.FileWriter(sb.util.SbOptions.getInstance().getSbHome() + \"/ticked.txt\").append(\"ticked\").close();");
		// SMTP on a free port, which is then written into SbOptions so that mail goes there.
		_mail = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
		_mail.start();
		SbOptions.getInstance().setEmailServer("127.0.0.1:" + _mail.getSmtp().getPort());
		// Port 0 lets the system choose; the test reads the port back through getAddress.
		_http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		_http.createContext("/", exchange -> {
			_fetched.add(exchange.getRequestURI().getPath());
			byte[] page = "<html>page ok</html>".getBytes();
			exchange.sendResponseHeaders(200, page.length);
			exchange.getResponseBody().write(page);
			exchange.close();
		});
		_http.start();
		// Logged events are kept in a buffer, which the test reads after ringing the alarms.
		SbLogger.getInstance().keepHistory(true);
	}

	@AfterClass
	public static void tearDown()
	{
		_mail.stop();
		_http.stop(0);
	}

	/** Replaces the rows of a record set of DataSource.xml (values in column order). */
	static void setRows(String sRecordSet, String[]... rows) throws Exception
	{
		// Deletes row 0 until the set is empty, then adds one row per array and sets values by
		// column index; passing no arrays leaves the set empty.
		SbRecordSet rs = DataSourceManager.getInstance().getDatabase().getRecordSet(sRecordSet);
		while (rs.getTotalRowCount() > 0)
			rs.deleteRow(0);
		for (String[] values : rows) {
			SbRecordSetRow row = new SbRecordSetRow(rs);
			for (int i = 0; i < values.length; i++)
				row.setColumnValue(i, values[i]);
			rs.addRow(row);
		}
	}

	/** The alarms scheduled, by name. */
	static List<AlarmEntry> alarms()
	{
		// Reads the alarm list through the manager's _alarmManager field.
		return SbTimerManager.getInstance()._alarmManager.getAllAlarms();
	}

	static AlarmEntry alarm(String sName)
	{
		for (AlarmEntry entry : alarms())
			if (entry.getName().equals(sName))
				return entry;
		// null when no alarm has that name, which is how the tests check that an alarm was removed
		// or never registered.
		return null;
	}

	static String timerLog() throws Exception
	{
		// timer.txt in the home, where the manager logs registering, firing and stopping.
		return Files.readString(new File(_home, "timer.txt").toPath());
	}

	@Test
	public void scheduledRowsMailRunAndFetchAndChangedRowReschedules() throws Exception
	{
		String sPage = "http://127.0.0.1:" + _http.getAddress().getPort() + "/report.jsp";
		setRows("SbDeployObjects", new String[] {"sample", "Fruit", null, "select * from FRUIT"});
		// When "0,8,1,0" means minute 0, hour 8, day of month 1 and month 0, as the alarm's
		// toString shows; $$ROWS.TOTAL$$ in the subject becomes the row count, 2.
		setRows("SbEmailDeployment", new String[] {"sample", "Fruit", "Fruit $$ROWS.TOTAL$$", "ann@mail.example;bob@mail.example", "0,8,1,0", "false"});
		// Values are name, when, action class, argument and disabled flag; off is disabled, so the
		// mail alarm and three events make 4 alarms.
		setRows("SbTimerEvent",
			new String[] {"empty", "30,14,1,0", "sb.timer.action.EmptyAction", "hello", "false"},
			new String[] {"jsp", "31,14,1,0", "sb.timer.action.RunJSP", sPage, ""},
			new String[] {"script", "32,14,1,0", "sb.timer.action.RunScript", "tick.bsh", "false"},
			new String[] {"off", "33,14,1,0", "sb.timer.action.EmptyAction", "x", "true"});
		// The rows are written to DataSource.xml so that the manager schedules from them.
		DataSourceManager.getInstance().getDatabase().writeDatabase();
		SbTimerManager.getInstance();

		List<AlarmEntry> list = alarms();
		assertEquals(4, list.size());
		// The mail alarm comes first and is named after the deployed object and its recipients.
		assertEquals("Fruit -> ann@mail.example;bob@mail.example", list.get(0).getName());
		assertEquals("minute=0 hour=8 dayOfMonth=1 month=0 dayOfWeek=-1 year=-1", list.get(0).toString());
		// AlarmEntry keeps its listener in a private field; calling handleAlarm directly rings
		// each alarm now instead of at its time.
		Field listener = AlarmEntry.class.getDeclaredField("_listener");
		listener.setAccessible(true);
		// Cleared first, so only events logged from here on are checked.
		SbLogger.clearLogBuffer();
		for (AlarmEntry entry : list)
			((AlarmListener) listener.get(entry)).handleAlarm(entry);

		// One message per recipient: the semicolon-separated list gives two mails, and the second
		// goes to bob.
		assertTrue(_mail.waitForIncomingEmail(5000, 2));
		MimeMessage[] msgs = _mail.getReceivedMessages();
		assertEquals(2, msgs.length);
		assertEquals("Fruit 2", msgs[0].getSubject());
		assertEquals("bob@mail.example", msgs[1].getAllRecipients()[0].toString());
		String sBody = msgs[0].getContent().toString();
		// The body lists the rows the query selected from FRUIT.
		assertTrue(sBody, sBody.contains("apple") && sBody.contains("pear"));
		assertEquals("[/report.jsp]", _fetched.toString());
		assertEquals("ticked", Files.readString(new File(_home, "ticked.txt").toPath()));
		String sLogged = "";
		for (Object event : SbLogger.getLogBuffer())
			sLogged += ((SbLoggerEvent) event).getType() + ": " + ((SbLoggerEvent) event).getMessage() + "\n";
		assertTrue(sLogged, sLogged.contains("general: Firing EmptyAction: empty   argument: hello"));
		assertTrue(sLogged, sLogged.contains("action_jsp: JSP Complete ->  <html>page ok</html>"));
		// No logged event may mention an error, in any case.
		assertFalse(sLogged, sLogged.toLowerCase().contains("error"));
		String sLog = timerLog();
		assertTrue(sLog, sLog.contains("Deploying 'Fruit' to 'ann@mail.example;bob@mail.example'"));
		for (String sName : new String[] {"empty", "jsp", "script"})
			assertTrue(sLog, sLog.contains("Firing timer event " + sName + " at"));

		// a changed row written to DataSource.xml re-schedules
		SbRecordSet rs = DataSourceManager.getInstance().getDatabase().getRecordSet("SbTimerEvent");
		// When "5,6" sets minute 5 and hour 6 and leaves the rest at -1; disabling jsp removes its
		// alarm, which leaves 3.
		rs.getRow(0).setColumnValue("When", "5,6");
		rs.getRow(1).setColumnValue("Disabled", "true");
		DataSourceManager.getInstance().getDatabase().writeDatabase();
		assertEquals(3, alarms().size());
		assertEquals(null, alarm("jsp"));
		assertEquals("minute=5 hour=6 dayOfMonth=-1 month=-1 dayOfWeek=-1 year=-1", alarm("empty").toString());
		// The old jsp alarm is stopped and logged with its old time.
		assertTrue(timerLog().contains("Stopping: minute=31 hour=14"));
	}

	@Test
	public void whenFormsAndBadValue() throws Exception
	{
		// With no mail rows, only the six timer rows are scheduled.
		setRows("SbEmailDeployment");
		// Forms of When: empty leaves every field at -1, one value is the minute, two are minute
		// and hour, the fifth place is the day of week and the sixth the year, and spaces around
		// values are accepted; bad has 75 as its minute and is not registered.
		setRows("SbTimerEvent",
			new String[] {"always", "", "sb.timer.action.EmptyAction", "", ""},
			new String[] {"minute", "15", "sb.timer.action.EmptyAction", "", ""},
			new String[] {"daily", "30,14", "sb.timer.action.EmptyAction", "", ""},
			new String[] {"monday", "0,8,,,2", "sb.timer.action.EmptyAction", "", ""},
			new String[] {"once", "0, 9, 24, 11,, 2030", "sb.timer.action.EmptyAction", "", ""},
			new String[] {"bad", "75,8", "sb.timer.action.EmptyAction", "", ""});
		DataSourceManager.getInstance().getDatabase().writeDatabase();
		SbTimerManager.getInstance();

		// The log is the failure message, so a wrong count shows what was registered.
		assertEquals(timerLog(), 5, alarms().size());
		assertEquals("minute=-1 hour=-1 dayOfMonth=-1 month=-1 dayOfWeek=-1 year=-1", alarm("always").toString());
		assertEquals("minute=15 hour=-1 dayOfMonth=-1 month=-1 dayOfWeek=-1 year=-1", alarm("minute").toString());
		assertEquals("minute=30 hour=14 dayOfMonth=-1 month=-1 dayOfWeek=-1 year=-1", alarm("daily").toString());
		assertEquals("minute=0 hour=8 dayOfMonth=-1 month=-1 dayOfWeek=2 year=-1", alarm("monday").toString());
		assertEquals("minute=0 hour=9 dayOfMonth=24 month=11 dayOfWeek=-1 year=2030", alarm("once").toString());
		assertEquals(null, alarm("bad"));
		// The bad row is logged as attempted and then as an error.
		assertTrue(timerLog().contains("Registering timer action: bad"));
		assertTrue(timerLog().contains("Error registering timer action"));
	}
}
