/*
 * Tests that build query definitions over the CUSTOMERS and ORDERS tables of an H2 data source
 * installed in a temporary folder, then check the SELECT that SbQueryDefImpl makes and the rows
 * that SELECT returns. A query definition is a record set of output rows and criteria rows, which
 * queryDef fills from string arrays by column position; rows runs a SELECT synchronously and
 * renders the result as CSV with a header line. Other checks read the SELECT back through
 * SQLParser, save and reload a definition in the data source's meta data, answer the link chooser
 * dialog from the test thread, and load a query set file.
 */
package sb.sql;

import static org.junit.Assert.*;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import sb.client.data.SbRecordSet;
import sb.client.data.SbRecordSetRow;
import sb.client.data.SbRecordSetToXML;
import sb.datasource.DataSource;
import sb.datasource.DataSourceManager;
import sb.datasource.H2Home;

/**
 * A query definition of two joined tables with criteria and order gives the SELECT and
 * its rows; the SQL the builders make; the join chooser when no link is known.
 */
public class SbQueryDefImplTest
{
	/**
	 * A new folder for each test, under which that test installs or creates its data source home.
	 */
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	/** A query definition record set: output rows (order > 0) and criteria rows (order 0) */
	static SbRecordSet queryDef(String[][] rows) throws Exception
	{
		// Rows are added to the record set the manager returns, so every name in cols must be one
		// of its columns.
		SbRecordSet rs = DataSourceManager.getInstance().getDefaultQueryRecordSet();
		// Column order of each input array. A shorter array sets only its first columns, so
		// {"CUSTOMERS","NAME","1"} sets table, field and select order and leaves the criteria
		// columns unset; a selectorder of 0 marks a criterion row.
		String[] cols = { "tablename", "fieldname", "selectorder", "orderbytype", "operator", "fieldvalue", "conjunction", "alias" };
		for (int r = 0; r < rows.length; r++)
		{
			SbRecordSetRow row = new SbRecordSetRow(rs);
			for (int c = 0; c < rows[r].length; c++)
				row.setColumnValue(cols[c], rows[r][c]);
			rs.addRow(row);
		}
		return rs;
	}

	static String rows(DataSource source, String sql) throws Exception
	{
		// The true argument goes with the header line that every expected CSV string starts with,
		// for example "NAME, AMOUNT".
		return SbRecordSetToXML.toCSV((SbRecordSet) DataSource.executeQuerySynchronous(source, "", sql).getResultObject(), true);
	}

	@Test(timeout = 60000)
	public void joinedQueryDefGivesSelectAndRows() throws Exception
	{
		DataSource source = H2Home.install(tmp.getRoot());
		// Two output rows, the second sorted descending, and two criteria rows joined by And; no
		// SQL text is given, so getSQL builds the SELECT and supplies the join's ON clause without
		// being told it.
		SbQueryDef def = new SbQueryDefImpl(source, queryDef(new String[][] {
			{ "CUSTOMERS", "NAME", "1" }, { "ORDERS", "AMOUNT", "2", "descend" },
			{ "CUSTOMERS", "CITY", "0", "", "Equals", "Oslo", "And" }, { "ORDERS", "AMOUNT", "0", "", "Greater Than", "60", "And" } }));
		String sql = def.getSQL();
		// Equality criteria on both tables give an INNER JOIN; compare the LEFT OUTER JOIN below,
		// where the ORDERS criterion is Not Equals.
		assertEquals("SELECT CUSTOMERS.NAME, ORDERS.AMOUNT\nFROM   CUSTOMERS INNER JOIN ORDERS ON ORDERS.CUST_ID = CUSTOMERS.ID \n"
			+ "WHERE (CUSTOMERS.CITY = 'Oslo'\nAnd ORDERS.AMOUNT > 60)\n ORDER BY ORDERS.AMOUNT DESC", sql);
		// Only Ann's Oslo orders above 60 remain, largest first: 150, then 100.
		assertEquals("NAME, AMOUNT\nAnn, 150\nAnn, 100", rows(source, sql));

		// saved and read back from the data source's meta data
		def.saveInDataSource("Oslo orders", sql);
		// The definition stored under that name gives back the same SQL string.
		assertEquals(sql, source.getMetaData().getQueryDef("Oslo orders").getSQL());

		// SQLParser reads the joined SELECT back
		SQLParser parser = new SQLParser(sql);
		// The parser lists the FROM tables comma-separated with no spaces and leaves out the
		// join's ON clause.
		assertEquals("CUSTOMERS,ORDERS", parser.getFromClause());
		assertEquals("CUSTOMERS.NAME,ORDERS.AMOUNT", parser.getSelectClause());
		// The WHERE text loses its parentheses and line break, and the conjunction And becomes
		// AND.
		assertEquals("CUSTOMERS.CITY = 'Oslo' AND ORDERS.AMOUNT > 60", parser.getWhereClause());

		// a query definition read from a SELECT by SQLParser gives the joined SELECT
		sql = new SbQueryDefImpl(source, "SELECT CUSTOMERS.NAME, ORDERS.AMOUNT FROM CUSTOMERS, ORDERS "
			+ "WHERE CITY = 'Oslo' AND ORDERS.AMOUNT > 60").getSQL();
		// The input SELECT uses a comma join and an unqualified CITY and has no ORDER BY, so ORDER
		// BY 2 is appended to fix the row order: 100, then 150.
		assertEquals("NAME, AMOUNT\nAnn, 100\nAnn, 150", rows(source, sql + " ORDER BY 2"));
	}

	@Test(timeout = 60000)
	public void operatorsQuotingAndJoinType() throws Exception
	{
		DataSource source = H2Home.install(tmp.getRoot());
		// The eighth value of the second row is its alias; the third row gives none.
		SbQueryDef def = new SbQueryDefImpl(source, queryDef(new String[][] {
			{ "CUSTOMERS", "NAME", "1", "ascend" },
			{ "CUSTOMERS", "NAME", "0", "", "Not Equals", "O'Brien", "And", "Customer" },
			{ "CUSTOMERS", "CITY", "0", "", "like", "O%", "And" } }));
		String sql = def.getSQL();
		// The quote in O'Brien is doubled inside the literal, Not Equals becomes <>, the like
		// pattern is quoted as given, and with one table there is no join.
		assertEquals("SELECT CUSTOMERS.NAME\nFROM   CUSTOMERS\nWHERE (CUSTOMERS.NAME <> 'O''Brien'\nAnd CUSTOMERS.CITY like 'O%')\n ORDER BY CUSTOMERS.NAME", sql);
		assertEquals("NAME\nAnn", rows(source, sql));
		// An explicit alias is kept, and a criterion without one gets table.field, here
		// CUSTOMERS.CITY.
		assertEquals("Customer", def.getRecordSetCriteria().getRow(0).getString("alias"));
		assertEquals("CUSTOMERS.CITY", def.getRecordSetCriteria().getRow(1).getString("alias"));

		// SQLParser reads that SELECT back
		SQLParser parser = new SQLParser(sql);
		assertEquals("CUSTOMERS", parser.getFromClause());
		assertEquals("CUSTOMERS.NAME", parser.getSelectClause());
		assertEquals("CUSTOMERS.NAME <> 'O''Brien' AND CUSTOMERS.CITY like 'O%'", parser.getWhereClause());
		// The parsed WHERE text runs against the database as it stands, so the doubled quote
		// survives parsing.
		assertEquals("NAME\nAnn", rows(source, "SELECT NAME FROM CUSTOMERS WHERE " + parser.getWhereClause()));

		// a criterion on the joined table that is not an equality keeps the rows that have no match
		sql = new SbQueryDefImpl(source, queryDef(new String[][] {
			{ "CUSTOMERS", "NAME", "1", "ascend" }, { "ORDERS", "AMOUNT", "2", "ascend" },
			{ "CUSTOMERS", "CITY", "0", "", "in", "Oslo,Rome", "And" }, { "ORDERS", "AMOUNT", "0", "", "Not Equals", "100", "And" } })).getSQL();
		// The in value Oslo,Rome is split at the comma and each part is quoted, and the Not Equals
		// criterion on ORDERS turns the join into a LEFT OUTER JOIN; only a part of the SQL is
		// checked.
		assertTrue(sql, sql.contains("FROM   CUSTOMERS LEFT OUTER JOIN ORDERS ON ORDERS.CUST_ID = CUSTOMERS.ID \n"
			+ "WHERE (CUSTOMERS.CITY in ('Oslo', 'Rome')\nAnd ORDERS.AMOUNT <> 100)"));
		// O'Brien's 50 and Bob's 200 pass the <> 100 test, Ann's 100 row is dropped and her 150
		// row stays.
		assertEquals("NAME, AMOUNT\nAnn, 150\nBob, 200\nO'Brien, 50", rows(source, sql));

		// a category's links start at its main table
		SbRecordSetRow cat = new SbRecordSetRow(source.getMetaData().getSbMetaData().getRecordSet("SbCategories"));
		cat.setColumnValue("category", "Sales");
		cat.setColumnValue("keytable", "ORDERS");
		cat.getRecordSet().addRow(cat);
		// The linkage for CUSTOMERS in that category is written from the key table's side, with
		// ORDERS.CUST_ID first.
		assertEquals("ORDERS.CUST_ID = CUSTOMERS.ID", new SQLCategory(source.getMetaData(), "Sales").getLinkages("CUSTOMERS")[0].getLinkage());
	}

	@Test(timeout = 60000)
	public void chooserLinksTablesWithNoKnownLink() throws Exception
	{
		DataSource source = H2Home.install(tmp.getRoot());
		// ORDERS comes first: no link from CUSTOMERS to ORDERS is known, so the chooser asks
		final SbQueryDef def = new SbQueryDefImpl(source, queryDef(new String[][] {
			{ "ORDERS", "AMOUNT", "1", "ascend" }, { "CUSTOMERS", "NAME", "2" } }));
		// A one-element array lets the anonymous Swing task hand its result back; null means the
		// task has not finished.
		final String[] sql = new String[1];
		// getSQL does not return until the chooser is answered, so it runs on the event thread
		// while the test thread finds and drives the dialog; an exception's text is stored in
		// place of the SQL so that the assertion shows it.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				try { sql[0] = def.getSQL(); } catch (Exception e) { sql[0] = e.toString(); }
			}
		});
		SQLTableLinkageChooserDialog dialog = null;
		// Polls every 100 ms for about 10 seconds for a visible chooser; if none appears, dialog
		// stays null and the header check fails with a NullPointerException.
		for (int i = 0; i < 100 && dialog == null; i++)
		{
			Thread.sleep(100);
			for (Window w : Window.getWindows())
				if (w instanceof SQLTableLinkageChooserDialog && w.isVisible())
					dialog = (SQLTableLinkageChooserDialog) w;
		}
		assertEquals("Choose how to link table: CUSTOMERS", dialog._labHeader.getText());
		final SQLTableLinkageChooserDialog chooser = dialog;
		// The selections and the OK click run on the event thread and link CUSTOMERS.ID to
		// ORDERS.CUST_ID.
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				chooser._listTables.setSelectedValue("ORDERS", true);
				chooser._listLeft.setSelectedValue("ID", true);
				chooser._listFields.setSelectedValue("CUST_ID", true);
				chooser._OK.doClick();
			}
		});
		// Waits up to about 10 seconds for getSQL to finish on the event thread.
		for (int i = 0; i < 100 && sql[0] == null; i++)
			Thread.sleep(100);
		// With ORDERS listed first, the SELECT is a LEFT OUTER JOIN from ORDERS, using the link as
		// it was chosen.
		assertEquals("SELECT ORDERS.AMOUNT, CUSTOMERS.NAME\nFROM   ORDERS LEFT OUTER JOIN CUSTOMERS ON CUSTOMERS.ID = ORDERS.CUST_ID \n ORDER BY ORDERS.AMOUNT", sql[0]);
		// the chosen link is kept in the meta data: no question the next time
		assertEquals(sql[0], def.getSQL());
		// All four orders, smallest amount first, each with its customer's name.
		assertEquals("AMOUNT, NAME\n50, O'Brien\n100, Ann\n150, Ann\n200, Bob", rows(source, sql[0]));
	}

	@Test(timeout = 60000)
	public void querySetFileLoadsEachQuery() throws Exception
	{
		H2Home.newHome(tmp.getRoot());
		File file = tmp.newFile("set.xml");
		// A single criterion whose value holds a line break, serialized to XML and placed twice in
		// the query set, under the names a and b.
		String sXML = SbRecordSetToXML.toXML(queryDef(new String[][] { { "CUSTOMERS", "CITY", "0", "", "in", "Oslo\nRome" } }));
		Files.write(file.toPath(), ("<SbQuerySet>\n<SbQuery name='a'>" + sXML + "</SbQuery>\n<SbQuery name='b'>" + sXML + "</SbQuery>\n</SbQuerySet>").getBytes());
		SbQueryDefSet set = new SbQueryDefSet();
		set.doTest(null, file.getPath());
		// The names come back in the order of the file.
		assertEquals("a,b", String.join(",", set.getQueryDefNames()));
		// The line break in the criterion value survives the round trip through XML.
		assertEquals("Oslo\nRome", set.getQueryDef("b").getRecordSetCriteria().getRow(0).getString("fieldvalue"));
	}
}
