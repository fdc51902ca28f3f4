/*
 * Runs SbDriver in remote mode against the IBOS servlet that the base class starts, then runs
 * SbDatabaseServer against the web application under src/main/webapp in a second Jetty. The first
 * test passes the server URL, the source and the login as connection properties, then runs DDL,
 * updates and a query, and reads table, column and key metadata, formatting rows with
 * SbDatabaseTest.rows.
 */
package sb.jdbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.net.InetSocketAddress;
import java.net.URL;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Properties;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.Test;

import sb.client.data.SbRecordSetToXML;
import sb.ibos.SbServerTestBase;
import sb.util.SbUser;

/**
 * The SbDriver in remote mode runs SQL through SbDatabaseServer on the IBOS server's
 * data source "sample" (H2 in SbHome), the servlet in an embedded Jetty on loopback.
 */
public class SbDatabaseServerTest extends SbServerTestBase
{
	@Test
	public void runsSqlOnTheServersDataSource() throws Exception
	{
		Properties info = new Properties();
		// The base class URL already ends in the servlet name.
		info.setProperty("serverhost", _url.toString());
		info.setProperty("databasename", "sample");
		info.setProperty("user", "sa");
		info.setProperty("password", "");
		Class.forName("sb.jdbc.SbDriver");
		Connection connection = DriverManager.getConnection("jdbc:SbDriver:", info);
		Statement stmt = connection.createStatement();
		// DDL yields no result set, so execute returns false.
		assertFalse(stmt.execute("create table Emp(id int primary key, name varchar(20), dept varchar(20))"));
		stmt.executeUpdate("insert into Emp values(1, 'Ann', 'Sales')");
		stmt.executeUpdate("insert into Emp values(2, 'Bob', 'IT')");
		assertEquals(1, stmt.executeUpdate("insert into Emp values(3, 'Cid', 'Sales')"));
		// the rows the server changed
		assertEquals(2, stmt.executeUpdate("update Emp set name = upper(name) where dept = 'Sales'"));

		// rows joins the two columns of each row; after the update the Sales rows read ANN,1 and
		// CID,3.
		assertEquals("[ANN,1, CID,3]", SbDatabaseTest.rows(stmt.executeQuery("select name, id from Emp where dept = 'Sales' order by id"), 2).toString());

		DatabaseMetaData meta = connection.getMetaData();
		// The regex removes the leading catalog and schema columns H2 reports, leaving only table
		// and column names.
		assertEquals("[EMP]", SbDatabaseTest.rows(meta.getTables(null, "PUBLIC", "EMP", new String[] {"TABLE"}), 3).toString().replaceAll("[A-Z]+,PUBLIC,", ""));
		assertEquals("[EMP,ID, EMP,NAME, EMP,DEPT]", SbDatabaseTest.rows(meta.getColumns(null, "PUBLIC", "EMP", null), 4).toString().replaceAll("[A-Z]+,PUBLIC,", ""));
		assertEquals("[EMP,ID]", SbDatabaseTest.rows(meta.getPrimaryKeys(null, "PUBLIC", "EMP"), 4).toString().replaceAll("[A-Z]+,PUBLIC,", ""));
	}

	/** The demo's server URL, to which the client appends the servlet name, reaches the servlet of web.xml */
	@Test(timeout = 60000)
	public void demoUrlReachesTheWebAppServlet() throws Exception
	{
		// Port 0 lets the system pick a free port, which is read back from the connector.
		Server server = new Server(new InetSocketAddress("127.0.0.1", 0));
		server.setHandler(new WebAppContext("src/main/webapp", "/"));
		server.start();
		try
		{
			URL url = new URL("http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/sqlseries/SbServer");
			// toCSV with true writes the header and then the row; H2 upper-cases the alias, so
			// this gives X then ok.
			assertEquals("X\nok", SbRecordSetToXML.toCSV(new SbDatabaseServer(url, "sample", new SbUser("sa", ""), null).execute("select 'ok' as x", null), true));
		}
		finally
		{
			// Stopped in finally, so a failed assertion does not leave the server running.
			server.stop();
		}
	}
}
