package sb.jdbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Properties;

import org.junit.Test;

import sb.ibos.SbServerTestBase;

/**
 * J22 remote: the SbDriver runs SQL through SbDatabaseServer on the IBOS server's
 * data source "sample" (H2 in SbHome), the servlet in an embedded Jetty on loopback.
 */
public class SbDatabaseServerTest extends SbServerTestBase
{
	@Test
	public void runsSqlOnTheServersDataSource() throws Exception
	{
		Properties info = new Properties();
		info.setProperty("serverhost", _url.toString());
		info.setProperty("databasename", "sample");
		info.setProperty("user", "sa");
		info.setProperty("password", "");
		Class.forName("sb.jdbc.SbDriver");
		Connection connection = DriverManager.getConnection("jdbc:SbDriver:", info);
		Statement stmt = connection.createStatement();
		assertFalse(stmt.execute("create table Emp(id int primary key, name varchar(20), dept varchar(20))"));
		stmt.executeUpdate("insert into Emp values(1, 'Ann', 'Sales')");
		stmt.executeUpdate("insert into Emp values(2, 'Bob', 'IT')");
		stmt.executeUpdate("insert into Emp values(3, 'Cid', 'Sales')");

		assertEquals("[Ann,1, Cid,3]", SbDatabaseTest.rows(stmt.executeQuery("select name, id from Emp where dept = 'Sales' order by id"), 2).toString());

		DatabaseMetaData meta = connection.getMetaData();
		assertEquals("[EMP]", SbDatabaseTest.rows(meta.getTables(null, "PUBLIC", "EMP", new String[] {"TABLE"}), 3).toString().replaceAll("[A-Z]+,PUBLIC,", ""));
		assertEquals("[EMP,ID, EMP,NAME, EMP,DEPT]", SbDatabaseTest.rows(meta.getColumns(null, "PUBLIC", "EMP", null), 4).toString().replaceAll("[A-Z]+,PUBLIC,", ""));
		assertEquals("[EMP,ID]", SbDatabaseTest.rows(meta.getPrimaryKeys(null, "PUBLIC", "EMP"), 4).toString().replaceAll("[A-Z]+,PUBLIC,", ""));
	}
}
