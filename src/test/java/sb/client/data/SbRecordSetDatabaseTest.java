/*
 * Checks SbRecordSetDatabaseSAX, which reads an SbDatabase of record sets from a file or a string.
 * One test edits a loaded database, adds a record set, saves it to another file and reads it back
 * to equal XML. The other covers look-ups of missing names, input wrapped in a server reply or
 * broken, and reading one record set through SbRecordSetFactory and SbRecordSets. write puts test
 * text into files in the temporary folder through SbFile.
 */
package sb.client.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Hashtable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import sb.util.SbException;
import sb.util.SbFile;

/**
 * An &lt;SbDatabase&gt; file of several record sets is loaded, changed, written and read back.
 */
public class SbRecordSetDatabaseTest
{
	@Rule
	public TemporaryFolder _tmp = new TemporaryFolder();

	/**
	 * Customers has source SQL and an escaped apostrophe in a description, both expected to
	 * survive a save; orders holds customer 1 twice.
	 */
	static final String SHOP = "<SbDatabase>\n"
		+ "<SbRecordSet id='customers'><sourcesql>select * from customers</sourcesql><meta>"
		+ "<column name='id' type='4' size='10' description='customer&apos;s number'/><column name='name' type='12' size='40'/></meta>"
		+ "<data><row><id>1</id><name>Ann</name></row><row><id>2</id><name>Bob</name></row><row><id>3</id><name>Cy</name></row></data></SbRecordSet>\n"
		+ "<SbRecordSet id='orders'><meta><column name='customer' type='4'/><column name='item' type='12'/></meta>"
		+ "<data><row><customer>1</customer><item>tea</item></row><row><customer>2</customer><item>jam</item></row>"
		+ "<row><customer>1</customer><item>cake</item></row></data></SbRecordSet>\n"
		+ "<SbRecordSet id='settings'><meta><column name='key' type='12'/><column name='value' type='12'/></meta>"
		+ "<data><row><key>currency</key><value>EUR</value></row></data></SbRecordSet>\n"
		+ "</SbDatabase>";

	@Test
	public void databaseFileIsLoadedChangedWrittenAndReadBackEqual() throws Exception
	{
		File file = write("shop.xml", SHOP);
		SbRecordSetDatabase db = new SbRecordSetDatabaseSAX(file);
		// Names come in document order.
		assertEquals("customers, orders, settings", String.join(", ", db.getRecordSetNames()));
		assertEquals(2, db.getAllRows("orders", query("customer", new Integer(1))).size());

		// Changing the row that getRow returns changes the database, as Bobby in the re-read file
		// shows.
		db.getRow("customers", "name", "Bob").setColumnValue("name", "Bobby");
		SbRecordSet rsOrders = db.getRecordSet(1);
		SbRecordSetRow row = new SbRecordSetRow(rsOrders);
		// The integer column is given the string "3"; the item holds angle brackets, an ampersand
		// and quotes, which must be escaped on save and read back intact.
		row.setColumnValue("customer", "3");
		row.setColumnValue("item", "<pie> & 'cream'");
		rsOrders.addRow(row);
		// Deletes the jam order by its row number, so orders become tea, cake and the new pie.
		rsOrders.deleteRow(db.getRow("orders", "item", "jam").getRowNumber());
		SbRecordSet rsLog = new SbRecordSetBasic("<Name=when|Type=TextField><Name=what|Type=TextField>");
		rsLog.addRow();
		// Sets row 0, column 1, which is "what".
		rsLog.setColumnValue(0, 1, "opened");
		db.addRecordSet("log", rsLog);

		final int[] aiFired = new int[1];
		// Counts change events; the single save is expected to fire exactly one.
		db.addDataBaseChangeListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				aiFired[0]++;
			}
		});
		File out = new File(_tmp.getRoot(), "shop-saved.xml");
		// Saves to a new file instead of the one that was read.
		db.setDatabaseOutputName(out.getPath());
		db.saveDatabase();
		assertEquals(1, aiFired[0]);

		SbRecordSetDatabase dbBack = new SbRecordSetDatabaseSAX(out);
		// Equal XML, and four record sets now that log was added.
		assertEquals(db.getXML(), dbBack.getXML());
		assertEquals(4, dbBack.getRecordSetCount());
		assertEquals("Bobby", dbBack.getRow("customers", "id", "2").getString("name"));
		assertEquals("customer's number", dbBack.getRecordSet("customers").getColumn("id").getDescription());
		assertEquals("select * from customers", dbBack.getRecordSet("customers").getInfo().getSourceSQL());
		assertEquals("tea, cake, <pie> & 'cream'", items(dbBack.getRecordSet("orders")));
		assertEquals("opened", dbBack.getRow("log", query("what", "opened")).getString("what"));
	}

	@Test
	public void lookUpsAndParserToleranceRules() throws Exception
	{
		// a server reply around the database, an element the parser does not know and data naming no column
		SbRecordSetDatabase db = new SbRecordSetDatabaseSAX("<SbServerReply><status>ok</status><message>done</message>"
			+ "<SbDatabase><SbRecordSet id='a'><meta><column name='x' type='4'/></meta>"
			+ "<data><row><x>5</x><y>lost</y></row><row><x>6</x></row></data></SbRecordSet></SbDatabase></SbServerReply>");
		SbRecordSet rs = db.getRecordSet("a");
		assertEquals(2, rs.getRowCount());
		assertEquals(new Integer(6), rs.getRow(1).getColumnValue("x"));
		assertEquals(1, rs.getRow(1).getRowNumber());
		// Missing names give null from getRecordSet by name and from getRow, while getRecordSet by
		// index and getAllRows throw SbException.
		assertNull(db.getRecordSet("absent"));
		assertNull(db.getRow("a", "x", "7"));
		try
		{
			db.getRecordSet(1);
			fail("no record set 1");
		}
		catch (SbException se)
		{
		}
		try
		{
			db.getAllRows("absent", new Hashtable());
			fail("no record set absent");
		}
		catch (SbException se)
		{
		}
		try
		{
			// A document with unclosed elements is rejected with SbException.
			new SbRecordSetDatabaseSAX("<SbDatabase><SbRecordSet id='a'>");
			fail("not well formed");
		}
		catch (SbException se)
		{
		}

		// the factory reads one record set, from a string or a file
		File file = write("one.xml", "<SbRecordSet id='one'><meta><column name='x' type='12'/></meta><data><row><x>v</x></row></data></SbRecordSet>");
		// The record set's name comes from its id attribute.
		assertEquals("one", SbRecordSetFactory.createRecordSet(file).getInfo().getName());
		assertEquals("v", SbRecordSetFactory.createRecordSet(new SbFile(file).getFileContents().toString()).getRow(0).getString("x"));

		// SbRecordSets finds a record set of its documents by the name attribute
		SbRecordSets sets = new SbRecordSets();
		sets.addDocument("doc", "<SbDatabase><SbRecordSet name='users'><meta><column name='UserName'/></meta>"
			+ "<data><row><UserName>JDOE</UserName></row></data></SbRecordSet></SbDatabase>");
		// Finds "users" by the name attribute although it is asked for as "USERS".
		assertEquals("JDOE", sets.getRecordSet("USERS").getRow(0).getString("UserName"));
		assertNull(sets.getRecordSet("roles"));
	}

	/**
	 * A one-entry map from column name to value, used as a query by getAllRows and getRow.
	 */
	static Hashtable query(String sCol, Object oVal)
	{
		Hashtable ht = new Hashtable();
		ht.put(sCol, oVal);
		return ht;
	}

	/**
	 * Joins the item column in row order with ", ".
	 */
	static String items(SbRecordSet rs) throws Exception
	{
		String s = "";
		for (int i = 0; i < rs.getRowCount(); i++)
			s += (i > 0 ? ", " : "") + rs.getRow(i).getString("item");
		return s;
	}

	File write(String sName, String sText) throws Exception
	{
		// Fails if this test already made a file of that name.
		File file = _tmp.newFile(sName);
		SbFile sbFile = new SbFile(file);
		sbFile.setFileContents(sText);
		sbFile.writeFileOut();
		return file;
	}
}
