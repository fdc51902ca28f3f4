/*
 * Checks DataSourceManager and the connection pool of SbDBManager on a new SbHome made by H2Home.
 * The first test reads the shipped "sample" source and gets pooled connections per user name. It
 * then lets the pool close the one that outlived its time-out. The second adds a source row by
 * hand to check $$user$$ expansion, plus the errors for an undefined source and a bad URL. Both
 * start with H2Home.newHome, which closes the manager so it forgets sources read earlier.
 */
package sb.datasource;

import static org.junit.Assert.*;

import java.sql.Connection;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import sb.client.data.SbRecordSet;
import sb.client.data.SbRecordSetRow;
import sb.data.SbDB;
import sb.data.SbDBManager;
import sb.server.SbDBConnection;
import sb.util.SbException;
import sb.util.SbUser;

/**
 * The sources of DataSource.xml, a connection, and the pool that closes connections after their time-out.
 */
public class DataSourceManagerTest
{
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void listsSourcesConnectsAndPoolsConnections() throws Exception
	{
		H2Home.newHome(tmp.getRoot());
		assertTrue(DataSourceManager.getInstance().getDataSourceNames().searchIgnoreCase("sample") > -1);
		// the sample source times out its connections after 100 ms
		DataSourceManager.getInstance().getDataSourceRecordSet().getRow(0).setColumnValue("connectiontimeout", "100");
		DataSource source = DataSourceManager.getInstance().getDataSource("sample");
		assertEquals("jdbc:h2:" + tmp.getRoot().getCanonicalPath() + "/data/sample", source.getInfo().getURL());

		SbDB db = SbDBManager.getInstance().getDataBase(source);
		SbDBConnection conn = db.getConnection(new SbUser("sa", ""));
		// The same user name gives back the same pooled connection, and the source's own
		// connection is that one too.
		assertSame(conn, db.getConnection(new SbUser("sa", "")));
		assertSame(conn, source.getSbDBConnection());
		// "SA" and "sa" get separate connections, so the pool now holds 2.
		SbDBConnection connOther = db.getConnection(new SbUser("SA", ""));
		assertEquals(2, db.getConnectionCount());
		Connection jdbc = conn.getConnection();
		assertTrue(jdbc.createStatement().executeQuery("select 1").next());

		// Both connections are idle for 300 ms, past the 100 ms limit. Touching connOther resets
		// its last access, so closeOldConnections closes only conn, along with its JDBC
		// connection.
		Thread.sleep(300);
		connOther.setLastAccess();
		db.closeOldConnections();
		assertTrue(jdbc.isClosed());
		assertEquals(1, db.getConnectionCount());
		assertSame(connOther, db.getConnection(new SbUser("SA", "")));
	}

	@Test
	public void urlTokensAndErrors() throws Exception
	{
		H2Home.newHome(tmp.getRoot());
		SbRecordSet rs = DataSourceManager.getInstance().getDataSourceRecordSet();
		// a row without host name and database name, as a new user may write it
		SbRecordSetRow row = new SbRecordSetRow(rs);
		row.setColumnValue("name", "mem");
		row.setColumnValue("databasetype", "h2");
		row.setColumnValue("driver", "org.h2.Driver");
		// $$user$$ is replaced by the row's user, giving jdbc:h2:mem:sa.
		row.setColumnValue("url", "jdbc:h2:mem:$$user$$");
		row.setColumnValue("user", "sa");
		row.setColumnValue("password", "");
		rs.addRow(row);
		DataSource mem = DataSourceManager.getInstance().getDataSource("mem");
		assertEquals("jdbc:h2:mem:sa", mem.getInfo().getURL());
		mem.getConnection().close();

		try
		{
			DataSourceManager.getInstance().getDataSource("nosuchsource");
			fail();
		}
		catch (SbException e)
		{
			assertTrue(e.getMessage(), e.getMessage().contains("'nosuchsource' has not been defined"));
		}
		// The row already added above is renamed and given a URL the H2 driver rejects; the error
		// appears only once a connection is asked for.
		row.setColumnValue("name", "badurl");
		row.setColumnValue("url", "jdbc:nosuchdb:x");
		try
		{
			DataSourceManager.getInstance().getDataSource("badurl").getConnection();
			fail();
		}
		catch (SbException e)
		{
			// getAllMessages gathers the nested messages, which is where the driver's complaint
			// appears.
			assertTrue(e.getAllMessages().toString(" "), e.getAllMessages().toString(" ").contains("is invalid for the JDBC driver class org.h2.Driver"));
		}
	}
}
