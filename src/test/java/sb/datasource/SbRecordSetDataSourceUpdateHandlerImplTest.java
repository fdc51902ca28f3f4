/*
 * Checks SbRecordSetDataSourceUpdateHandlerImpl, which saves a record set's changes back to the
 * table it was selected from. One test edits, deletes and adds rows, then compares the table
 * afterwards. The other checks three record sets its constructor refuses. Each test installs a new
 * H2 home holding CUSTOMERS and ORDERS.
 */
package sb.datasource;

import static org.junit.Assert.*;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import sb.client.data.SbRecordSet;
import sb.client.data.SbRecordSetRow;
import sb.client.data.SbRecordSetToXML;
import sb.util.SbException;

/**
 * Rows inserted, changed and deleted in a record set reach the table.
 */
public class SbRecordSetDataSourceUpdateHandlerImplTest
{
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Runs the query synchronously and casts its result to a record set.
	 */
	static SbRecordSet query(DataSource source, String sql) throws Exception
	{
		return (SbRecordSet) DataSource.executeQuerySynchronous(source, "", sql).getResultObject();
	}

	@Test
	public void savesInsertsUpdatesAndDeletes() throws Exception
	{
		DataSource source = H2Home.install(tmp.getRoot());
		SbRecordSet rs = query(source, "select id, name, city from customers");
		SbRecordSetDataSourceUpdateHandlerImpl handler = new SbRecordSetDataSourceUpdateHandlerImpl(rs, source);
		assertEquals("customers", handler.getMainTable());
		rs.getRow(0).setColumnValue("CITY", "Bergen");
		rs.getRow(2).setColumnValue("NAME", "O'Neil");
		// Row index 1 is Bob, id 2.
		rs.deleteRow(1);
		SbRecordSetRow row = new SbRecordSetRow(rs);
		row.setColumnValue("ID", "4");
		row.setColumnValue("NAME", "D'Arcy");
		row.setColumnValue("CITY", "Paris");
		rs.addRow(row);
		// Bob's order references him, so it is deleted first; otherwise deleting his row would
		// break the foreign key.
		source.getConnection().createStatement().execute("delete from orders where cust_id = 2");
		rs.saveData(handler);
		// The expected names hold apostrophes, so the saved values must reach the table intact.
		assertEquals("ID, NAME, CITY\n1, Ann, Bergen\n3, O'Neil, Oslo\n4, D'Arcy, Paris",
			SbRecordSetToXML.toCSV(query(source, "select id, name, city from customers order by id"), true));
	}

	@Test
	public void refusesRecordSetsItCannotSave() throws Exception
	{
		DataSource source = H2Home.install(tmp.getRoot());
		source.getConnection().createStatement().execute("create table notes (txt varchar(20))");
		// Each case pairs a query with part of the refusal message: a join, a table without a
		// primary key, and a select that omits the key column.
		String[][] cases = {
			{ "select * from customers, orders", "more than one table in FROM clause" },
			{ "select txt from notes", "primary key in table not known for table('notes')" },
			{ "select name from customers", "Primary key column 'ID' must be specified in recordset" } };
		for (int i = 0; i < cases.length; i++)
		{
			try
			{
				new SbRecordSetDataSourceUpdateHandlerImpl(query(source, cases[i][0]), source);
				fail(cases[i][0]);
			}
			catch (SbException e)
			{
				assertTrue(e.getMessage(), e.getMessage().contains(cases[i][1]));
			}
		}
	}
}
