/*
 * Exercises SbDriver in local mode over an XML file holding two record sets, Employees and Depts,
 * which act as tables. setUp writes a new file and opens a new connection for each test, so no
 * state carries between tests. The tests cover selects with equality filters, DatabaseMetaData
 * listings with LIKE-style patterns, and the calls the driver refuses; rows turns result sets into
 * strings that can be compared.
 */
package sb.jdbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileWriter;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The SbDriver in local mode, over an &lt;SbDatabase&gt; file, its record sets the tables.
 */
public class SbDatabaseTest
{
	/**
	 * A per-test rule, so each test writes its file in a fresh folder.
	 */
	@Rule
	public TemporaryFolder _temp = new TemporaryFolder();

	Connection _connection;

	@Before
	public void setUp() throws Exception
	{
		File file = new File(_temp.getRoot(), "staff.xml");
		try (FileWriter out = new FileWriter(file))
		{
			// Column types are java.sql.Types codes; the metadata test expects 4 as INTEGER and 12
			// as VARCHAR, with these sizes.
			out.write("<SbDatabase>\n<SbRecordSet id='Employees'>\n<meta>\n"
				+ "<column name='id' type='4' size='6'/>\n<column name='name' type='12' size='30'/>\n"
				+ "<column name='dept' type='12' size='20'/>\n</meta>\n<data>\n"
				+ "<row><id>1</id><name>Ann</name><dept>Sales</dept></row>\n"
				+ "<row><id>2</id><name>Bob</name><dept>IT</dept></row>\n"
				+ "<row><id>3</id><name>Cid</name><dept>Sales</dept></row>\n</data>\n</SbRecordSet>\n"
				+ "<SbRecordSet id='Depts'><meta><column name='dept' type='12' size='20'/></meta>"
				+ "<data><row><dept>Sales</dept></row></data></SbRecordSet>\n</SbDatabase>\n");
		}
		// Loads the driver class so that DriverManager can find it.
		Class.forName("sb.jdbc.SbDriver");
		// Here the file path follows a second colon in the URL, unlike the remote test, which
		// passes a server in its properties.
		_connection = DriverManager.getConnection("jdbc:SbDriver::" + file.getPath(), "", "");
	}

	/** The rows of the result set, its columns joined by "," */
	static List<String> rows(ResultSet rs, int iColumns) throws SQLException
	{
		List<String> list = new ArrayList<String>();
		while (rs.next())
		{
			String sRow = rs.getString(1);
			// Columns 2 to iColumns are appended after commas, so (Ann, 1) becomes "Ann,1"; a SQL
			// NULL prints as "null" through string concatenation.
			for (int iCol = 2; iCol <= iColumns; iCol++)
				sRow += "," + rs.getString(iCol);
			list.add(sRow);
		}
		return list;
	}

	@Test
	public void selectsRowsAndListsTablesAndColumns() throws Exception
	{
		ResultSet rs = _connection.createStatement().executeQuery("select name, id from Employees where dept = 'Sales'");
		assertEquals(2, rs.getMetaData().getColumnCount());
		assertEquals("name", rs.getMetaData().getColumnName(1));
		assertEquals("[Ann,1, Cid,3]", rows(rs, 2).toString());

		DatabaseMetaData meta = _connection.getMetaData();
		// The getTables columns are catalog, schema, name and type; the file has no catalog or
		// schema, so replace drops the two leading null fields.
		assertEquals("[Employees,TABLE, Depts,TABLE]", rows(meta.getTables(null, null, "%", null), 4).toString().replace("null,null,", ""));
		ResultSet rsColumns = meta.getColumns(null, null, "Employees", null);
		assertEquals("COLUMN_NAME", rsColumns.getMetaData().getColumnName(4));
		// Columns 5 to 7 are DATA_TYPE, TYPE_NAME and COLUMN_SIZE, which echo the type and size
		// attributes in the file.
		assertEquals("[Employees,id,4,INTEGER,6, Employees,name,12,VARCHAR,30, Employees,dept,12,VARCHAR,20]",
			rows(rsColumns, 7).toString().replace("null,null,", ""));
	}

	@Test
	public void whereMatchesEqualValuesOfQualifiedColumnsIgnoringCase() throws Exception
	{
		Statement stmt = _connection.createStatement();
		// 'sales' matches Sales, and the table-qualified column names resolve.
		assertEquals("[Ann, Cid]", rows(stmt.executeQuery("select Employees.name from Employees where Employees.dept = 'sales'"), 1).toString());
		assertEquals("[]", rows(stmt.executeQuery("select name from Employees where dept = 'HR'"), 1).toString());
		assertEquals("[1,Ann,Sales, 2,Bob,IT, 3,Cid,Sales]", rows(stmt.executeQuery("select * from Employees"), 3).toString());
		assertTrue(stmt.execute("select * from Depts"));
		// A select leaves no update count, which JDBC reports as -1.
		assertEquals(-1, stmt.getUpdateCount());
		try
		{
			stmt.executeQuery("select name from Nobody");
			fail("no such table");
		}
		catch (SQLException e)
		{
			assertTrue(e.getMessage().startsWith("Error executing query"));
		}
	}

	@Test
	public void metaDataPatternsSelectTablesAndColumns() throws Exception
	{
		DatabaseMetaData meta = _connection.getMetaData();
		// % matches any run of characters, so Emp% selects only Employees.
		assertEquals("[Employees]", rows(meta.getTables(null, null, "Emp%", null), 3).toString().replace("null,null,", ""));
		// _ matches one character, so d_pt finds dept in both tables; a null table pattern covers
		// all tables.
		assertEquals("[Employees,dept, Depts,dept]", rows(meta.getColumns(null, null, null, "d_pt"), 4).toString().replace("null,null,", ""));
		assertFalse("an <SbDatabase> file names no keys", meta.getPrimaryKeys(null, null, "Employees").next());
	}

	@Test
	public void unsupportedCallsFailWithFunctionNotSupported() throws Exception
	{
		Statement stmt = _connection.createStatement();
		ResultSet rs = stmt.executeQuery("select name from Employees");
		// Setting autocommit to true is accepted, while setting it to false must fail below.
		_connection.setAutoCommit(true);
		// Each entry is one call expected to throw; Call exists because Runnable cannot throw
		// SQLException.
		Call[] aCalls = {
			() -> _connection.commit(),
			() -> _connection.prepareStatement("select name from Employees"),
			() -> _connection.setAutoCommit(false),
			() -> stmt.addBatch("select name from Employees"),
			() -> stmt.setFetchDirection(ResultSet.FETCH_REVERSE),
			() -> _connection.getMetaData().supportsTransactions(),
			() -> rs.getMetaData().getScale(1),
		};
		for (int i = 0; i < aCalls.length; i++)
		{
			try
			{
				aCalls[i].run();
				// The index in the message shows which entry returned normally.
				fail("call " + i + " is not supported");
			}
			catch (SQLException e)
			{
				assertEquals(Trace.FUNCTION_NOT_SUPPORTED, e.getErrorCode());
			}
		}
		try
		{
			stmt.executeUpdate("delete from Employees");
			fail("the local database only answers SELECT");
		}
		catch (SQLException e)
		{
			assertTrue(e.getMessage().startsWith("Error executing query"));
		}
	}

	interface Call
	{
		void run() throws SQLException;
	}
}
