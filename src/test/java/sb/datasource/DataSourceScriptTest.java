/*
 * Checks synchronous queries and scripts on the H2 "sample" source. The consumer keeps each
 * non-null record set in _rs and each message in _log, trimmed, with errors prefixed "ERROR", so a
 * script's output can be counted. The first script sets a variable, inserts rows, runs FOREACH
 * over the previous result, hits a failing statement, runs a groovy snippet, and carries on past
 * the error. The second changes the delimiter and aborts on error. It runs on the event thread
 * with message boxes closed.
 */
package sb.datasource;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import sb.client.data.SbRecordSet;
import sb.client.data.SbRecordSetConsumer;
import sb.sql.SQLScript;
import sb.util.SbException;

/**
 * A query gives a record set; a script runs statement by statement with its directives,
 * and its errors reach the consumer.
 */
public class DataSourceScriptTest
{
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	List<SbRecordSet> _rs = new ArrayList<SbRecordSet>();
	List<String> _log = new ArrayList<String>();

	/**
	 * getRecordSet returns the last record set kept; it throws if none has been kept.
	 */
	SbRecordSetConsumer _consumer = new SbRecordSetConsumer()
	{
		public void processRecordSet(SbRecordSet rs) { if (rs != null) _rs.add(rs); }
		public SbRecordSet getRecordSet() { return _rs.get(_rs.size() - 1); }
		public void logMessage(String sMsg) { _log.add(sMsg.trim()); }
		public void logError(String sMsg) { _log.add("ERROR " + sMsg.trim()); }
	};

	@Test(timeout = 60000)
	public void runsScriptStatementByStatement() throws Exception
	{
		DataSource source = H2Home.install(tmp.getRoot());
		SbRecordSet rs = (SbRecordSet) DataSource.executeQuerySynchronous(source, "", "select name from customers order by id").getResultObject();
		// Row 2 is id 3, whose doubled quote was stored as a single one.
		assertEquals("O'Brien", rs.getRow(2).getString("NAME"));

		DataSource.executeScriptSynchronous(source, new SQLScript(
			".SET tab=customers\n"
			+ "/* one line comment */\n"
			+ "insert into $$tab$$ values (4, 'Dee', 'Paris');\n"
			+ "select id, name from $$tab$$ where city = 'Oslo' order by id;\n"
			+ ".FOREACH insert into orders values ($$ID$$ * 100, $$ID$$, 5);\n"
			+ "select * from nosuchtable;\n"
			+ ".SCRIPT groovy consumer.logMessage(\"groovy \" + rs.getRowCount())\n;\n"
			+ "select count(*) as n from orders where amount = 5;\n"), _consumer);

		// Only the Oslo select and the final count yield record sets; the failing select adds
		// none.
		assertEquals(2, _rs.size());
		// FOREACH ran once per row of the Oslo select, ids 1 and 3 (Dee lives in Paris), so two
		// orders have amount 5.
		assertEquals("2", _rs.get(1).getRow(0).getString("N"));
		// The five log lines are the customer insert with its result, the two FOREACH inserts with
		// $$ID$$ filled in, the error and the groovy message; the selects log nothing.
		assertEquals(5, _log.size());
		assertTrue(_log.get(0), _log.get(0).startsWith("insert into customers values (4, 'Dee', 'Paris')") && _log.get(0).endsWith("Result: 1"));
		assertTrue(_log.get(1), _log.get(1).startsWith("insert into orders values (1 * 100, 1, 5)"));
		assertTrue(_log.get(2), _log.get(2).startsWith("insert into orders values (3 * 100, 3, 5)"));
		assertTrue(_log.get(3), _log.get(3).startsWith("ERROR -->") && _log.get(3).contains("Table \"NOSUCHTABLE\" not found"));
		// The groovy rs has 2 rows, the size of the Oslo select.
		assertEquals("groovy 2", _log.get(4));
	}

	@Test(timeout = 60000)
	public void bshScriptAndAbortOnError() throws Exception
	{
		DataSource source = H2Home.install(tmp.getRoot());
		// The boxes the failing script opens are closed by this thread; running the script on the
		// event thread lets them close inside their modal loop.
		H2Home.closeMessageBoxes();
		H2Home.onEventThread(() -> DataSource.executeScriptSynchronous(source, new SQLScript(
			".DELIMITER /\n"
			+ ".ONERROR abort\n"
			+ "select name from customers where id = 2\n/\n"
			+ ".SCRIPT consumer.logMessage(\"bsh \" + rs.getRow(0).getString(\"NAME\"));\n/\n"
			+ "select * from nosuchtable\n/\n"
			+ "insert into orders values (99, 1, 1)\n/\n"), _consumer));

		// Only the bsh line and the error are logged. ONERROR abort stops the script before the
		// last insert, and the count of id 99 below confirms this.
		assertEquals(2, _log.size());
		// Customer 2 is Bob.
		assertEquals("bsh Bob", _log.get(0));
		assertTrue(_log.get(1), _log.get(1).contains("NOSUCHTABLE"));
		SbRecordSet rs = (SbRecordSet) DataSource.executeQuerySynchronous(source, "", "select count(*) as n from orders where id = 99").getResultObject();
		assertEquals("0", rs.getRow(0).getString("N"));
		try
		{
			// A failing query is thrown as SbException rather than reported to a consumer.
			DataSource.executeQuerySynchronous(source, "", "select from where");
			fail();
		}
		catch (SbException e)
		{
			assertTrue(e.getAllMessages().toString(" "), e.getAllMessages().toString(" ").contains("Syntax error"));
		}
	}
}
