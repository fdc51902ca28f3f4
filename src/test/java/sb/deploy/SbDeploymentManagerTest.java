/*
 * Drives deployment from a new SbHome in a temporary folder; all three tests share that home and
 * its H2 source "sample". The first test logs in as "user", reads the single DeployLET's data and
 * HTML form, and checks the two login error messages. The second creates tables over JDBC, presses
 * the auto-create dialog's buttons through its fields, and then reads back both the saved
 * DataSource.xml rows and the DeployLETs that a new login returns. The third renders a form
 * definition built in memory, passing null for the first and third constructor arguments.
 */
package sb.deploy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import javax.swing.JDialog;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import sb.client.data.SbRecordSet;
import sb.client.data.SbRecordSetDatabaseSAX;
import sb.client.data.SbRecordSetRow;
import sb.client.field.SbFormDef;
import sb.datasource.DataSourceManager;
import sb.util.SbException;
import sb.util.SbOptions;

/**
 * On a new SbHome and its H2 source, a user logs in and gets the DeployLETs of the group,
 * their data and HTML form; the auto-create dialog makes DeployLETs for the source's tables; the
 * HTML form shows read-only fields read-only and jump buttons as buttons.
 */
public class SbDeploymentManagerTest
{
	@ClassRule
	public static TemporaryFolder _temp = new TemporaryFolder();

	/**
	 * The SbHome root; the second test builds the H2 database path and the DataSource.xml path
	 * from it.
	 */
	static File _home;

	@BeforeClass
	public static void setUp() throws Exception
	{
		_home = _temp.newFolder("sbhome");
		// Static and run once, so every test reads the options instance made here.
		SbOptions.createNewInstance(_home);
	}

	@Test
	public void userLogsInAndGetsGroupDeployLETsWithDataAndForm() throws Exception
	{
		// On a new home, this login gives exactly one DeployLET, bound to source "sample".
		SbDeploymentManager manager = SbDeploymentManager.getInstance("user", "user");
		SbDeployObject[] objects = manager.getDeployedObjects();
		assertEquals(1, objects.length);
		assertEquals("DeployLET", objects[0].getName());
		assertEquals("sample", objects[0].getDataSourceName());

		// The row with TABLE_NAME "TABLES" lies in INFORMATION_SCHEMA, so this DeployLET's query
		// reads H2's own table list.
		SbRecordSet rs = objects[0].getDeployData();
		assertEquals("sample", rs.getInfo().getDataSourceName());
		SbRecordSetRow row = rs.getRow("TABLE_NAME", "TABLES");
		assertNotNull(row);
		assertEquals("INFORMATION_SCHEMA", row.getString("TABLE_SCHEMA"));

		String html = objects[0].getHTMLForm();
		// The html is the assertion message, so a failure prints the whole form.
		assertTrue(html, html.contains("name=\"TABLE_NAME\"") && html.contains("name=\"TABLE_TYPE\""));

		// A wrong password and an unknown user are told apart only by the exception message.
		try {
			SbDeploymentManager.getInstance("user", "wrong");
			fail("wrong password");
		} catch (SbException e) {
			assertEquals("Invalid password", e.getMessage());
		}
		try {
			SbDeploymentManager.getInstance("nobody", "user");
			fail("unknown user");
		} catch (SbException e) {
			assertEquals("Invalid user name", e.getMessage());
		}
	}

	@Test
	public void autoCreateDialogMakesDeployLETsForTablesOfSource() throws Exception
	{
		// Opens the H2 file under SbHome/data that source "sample" reads, so the dialog sees these
		// tables; ORDERS has a foreign key to CUSTOMER.
		try (Connection c = DriverManager.getConnection("jdbc:h2:" + _home + "/data/sample", "sa", "");
			Statement st = c.createStatement()) {
			st.execute("create table CUSTOMER (ID int primary key, NAME varchar(40))");
			st.execute("create table ORDERS (ID int primary key, CUSTOMER_ID int references CUSTOMER(ID), ITEM varchar(40))");
			st.execute("insert into CUSTOMER values (1, 'Ann'), (2, 'Bob')");
		}
		// The owner is null; the test then presses the dialog's buttons itself through its fields.
		SbDeployLetAutoCreateManager dialog = new SbDeployLetAutoCreateManager((JDialog) null,
			DataSourceManager.getInstance().getDataSource("sample"));
		dialog._btnSelectTables.doClick(); // choose the tables in the list
		int[] indices = new int[2];
		// Finds the list positions of the two tables by name, since their positions depend on the
		// other tables the source holds; n counts the matches, up to 2.
		for (int i = 0, n = 0; i < dialog._listTables.getModel().getSize(); i++) {
			Object table = dialog._listTables.getModel().getElementAt(i);
			if (table.equals("CUSTOMER") || table.equals("ORDERS"))
				indices[n++] = i;
		}
		dialog._listTables.setSelectedIndices(indices);
		// Registers the OK answer for the "Information" box before the click that shows it;
		// shown() then returns that box's text.
		DialogAnswer done = DialogAnswer.answer("Information", null, "OK");
		dialog._btnCreate.doClick();
		assertEquals("Auto DeployLET creation completed", done.shown());
		dialog.setVisible(false);

		// saved with a user and a group named after the source
		SbRecordSetDatabaseSAX saved = new SbRecordSetDatabaseSAX(new File(_home, "datasource/DataSource.xml"));
		SbRecordSetRow row = saved.getRecordSet("SbDeployObjects").getRow("name", "ORDERS");
		assertEquals("select * from ORDERS", row.getString("sql"));
		// a jump from the foreign key to its table
		assertTrue(row.getString("formdef"), row.getString("formdef").contains("default=\"CUSTOMER,ID,CUSTOMER_ID\""));
		// The auto-created user "sample" is in group "sample", and the login below uses it with
		// password "sample".
		assertEquals("sample", saved.getRecordSet("Users").getRow("name", "sample").getString("group"));

		SbDeploymentManager manager = SbDeploymentManager.getInstance("sample", "sample");
		SbDeployObject[] objects = manager.getDeployedObjects();
		assertEquals(2, objects.length);
		// the DeployLETs get the user's database login; the user stays logged in
		assertEquals("sa", objects[0].getUserName());
		// A second call still gives two, so the first call neither logged the user out nor cleared
		// the list.
		assertEquals(2, manager.getDeployedObjects().length);
		// The order of the two DeployLETs is not assumed; the CUSTOMER one is picked by its name.
		SbRecordSet rs = objects[0].getName().equals("CUSTOMER") ? objects[0].getDeployData() : objects[1].getDeployData();
		assertEquals("Bob", rs.getRow("ID", "2").getString("NAME"));
	}

	@Test
	public void htmlFormShowsReadOnlyFieldsAndJumpButtons() throws Exception
	{
		SbFormDef form = new SbFormDef("<SbFormDef><fields><field name='ID' type='Integer' readonly='-1'/><field name='NAME' type='TextField'/>"
			+ "<field name='FRUIT_ID &gt; FRUIT' type='JumpToButton' default='FRUIT,ID,FRUIT_ID'/></fields></SbFormDef>");
		String html = new SbDeployObject(null, "FRUIT", null, form, "", true, true).getHTMLForm();
		// (?s) lets .* span line breaks; the ID tag must end in readonly, and the jump field must
		// render as a button whose value shows &gt; as >.
		assertTrue(html, html.matches("(?s).*id=\"ID\"[^>]* readonly>.*<input type=\"button\".* value=\"FRUIT_ID > FRUIT\".*"));
		// NAME carries no readonly flag, so no readonly may follow its id within its tag.
		assertFalse(html, html.matches("(?s).*id=\"NAME\"[^>]* readonly.*"));
	}
}
