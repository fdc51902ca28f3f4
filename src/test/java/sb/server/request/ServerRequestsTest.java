/*
 * Sends requests through SbServerRequest to the server that SbServerTestBase provides, and parses
 * each reply the way a client would. SQL results and JDBC metadata come back as record-set XML,
 * and data-source metadata as database XML read by SbRecordSetDatabaseSAX. The @BeforeClass setup
 * runs once, so all tests share the user, the two groups and the orders table it adds. Some
 * requests are named by a full class under sb.server.request, others by a short name.
 */
package sb.server.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;

import org.junit.BeforeClass;
import org.junit.Test;

import sb.client.data.SbRecordSet;
import sb.client.data.SbRecordSetByRow;
import sb.client.data.SbRecordSetDatabaseSAX;
import sb.connector.SbServerReply;
import sb.connector.SbServerRequest;
import sb.ibos.SbServerTestBase;
import sb.jdbc.SbRecordSetDatabaseFromServer;
import sb.util.SbOptions;

/**
 * Each request class answers a real request through Jetty in the form its caller parses.
 */
public class ServerRequestsTest extends SbServerTestBase
{
	@BeforeClass
	public static void addUsers() throws Exception
	{
		// ann is only in sales, so of the two group rows only orders@sample should be offered to
		// her.
		addSystemRows("Users", "<row><name>ann</name><password>secret</password><group>sales</group></row>");
		addSystemRows("Groups", "<row><group>sales</group><deploylet>orders@sample</deploylet></row>"
			+ "<row><group>admin</group><deploylet>users@sample</deploylet></row>");
		sql("create table orders(id int primary key, item varchar(20))");
	}

	/**
	 * Every call goes to the sample data source; the remaining arguments are attribute name and
	 * value pairs.
	 */
	static SbServerReply send(String sRequest, String... asAttributes) throws Exception
	{
		SbServerRequest request = new SbServerRequest(sRequest);
		request.setAttribute("datasource", "sample");
		for (int i = 0; i < asAttributes.length; i += 2)
		{
			request.setAttribute(asAttributes[i], asAttributes[i + 1]);
		}
		return request.sendRequest();
	}

	/**
	 * The statement travels as an argument, while the data source is an attribute.
	 */
	static SbServerReply sql(String sSQL) throws Exception
	{
		SbServerRequest request = new SbServerRequest("sb.server.request.ExecuteSQL");
		request.setAttribute("datasource", "sample");
		request.setArgument("sql", sSQL);
		return request.sendRequest();
	}

	@Test
	public void executeSQLAnswersRowsOrTheRowCount() throws Exception
	{
		// The item holds & and < to show that the value survives both the insert and the
		// record-set XML of the reply. A statement that is not a query answers with the affected
		// row count, here "Result: 1".
		SbServerReply reply = sql("insert into orders values(1, 'tea & <cake>')");
		assertEquals("OK", reply.getStatus());
		assertTrue(reply.getResult(), reply.getResult().trim().endsWith("Result: 1"));

		SbRecordSet rs = new SbRecordSetByRow(sql("select id, item from orders").getResult());
		assertEquals(1, rs.getTotalRowCount());
		assertEquals("tea & <cake>", rs.getRow(0).getString("ITEM"));
	}

	@Test
	public void jdbcTablesColumnsAndKeys() throws Exception
	{
		// "%" matches any catalog and schema. The table created as orders is looked up as ORDERS.
		SbRecordSet rs = new SbRecordSetByRow(send("GetJDBCTables", "catalog", "%", "schema", "%", "table", "ORDERS").getResult());
		assertEquals(1, rs.getTotalRowCount());
		assertEquals("BASE TABLE", rs.getRow(0).getString("TABLE_TYPE"));

		rs = new SbRecordSetByRow(send("GetJDBCTableColumns", "catalog", "%", "schema", "%", "table", "ORDERS", "column", "%").getResult());
		assertEquals(2, rs.getTotalRowCount());
		// Columns come back in table order, so ITEM is row 1, after ID.
		assertEquals("ITEM", rs.getRow(1).getString("COLUMN_NAME"));

		rs = new SbRecordSetByRow(send("GetJDBCTablePrimayKeys", "catalog", "%", "schema", "%", "table", "ORDERS").getResult());
		assertEquals(1, rs.getTotalRowCount());
		assertEquals("ID", rs.getRow(0).getString("COLUMN_NAME"));
	}

	@Test
	public void dataSourceInitializeWriteAndRefresh() throws Exception
	{
		// DataSourceInitialize returns the data source's metadata; its SbTables record set has one
		// row per table, looked up by tablename.
		SbRecordSetDatabaseSAX meta = new SbRecordSetDatabaseSAX(send("DataSourceInitialize").getResult());
		assertTrue(meta.getRecordSet("SbTables").getRow("tablename", "ORDERS") != null);

		// The alias is changed and the whole metadata is sent back through DataSourceWrite. Its
		// reply carries the alias, the write leaves meta.xml under datasource/sample in the home,
		// and a fresh DataSourceInitialize returns the alias too.
		meta.getRecordSet("SbTables").getRow("tablename", "ORDERS").setColumnValue("alias", "Orders");
		SbServerRequest request = new SbServerRequest("sb.server.request.DataSourceWrite");
		request.setAttribute("datasource", "sample");
		request.setArgument("XML", meta.getXML(true));
		SbServerReply reply = request.sendRequest();
		assertEquals("Orders", new SbRecordSetDatabaseSAX(reply.getResult()).getRecordSet("SbTables")
			.getRow("tablename", "ORDERS").getString("alias"));
		assertTrue(new File(SbOptions.getInstance().getSbHome(), "datasource/sample/meta.xml").exists());
		assertEquals("Orders", new SbRecordSetDatabaseSAX(send("DataSourceInitialize").getResult())
			.getRecordSet("SbTables").getRow("tablename", "ORDERS").getString("alias"));
		// meta data read from a web folder is saved to the file given
		File copy = new File(SbOptions.getInstance().getSbHome(), "datasource/sample/copy.xml");
		// The folder holding meta.xml is read as a URL, and writeDatabase saves the loaded
		// metadata to the path given.
		new SbRecordSetDatabaseFromServer(copy.getParentFile().toURI().toURL(), "meta.xml").writeDatabase(copy.getPath());
		assertEquals("Orders", new SbRecordSetDatabaseSAX(copy).getRecordSet("SbTables").getRow("tablename", "ORDERS").getString("alias"));

		// A table created after the metadata was saved is expected in the reply to
		// DataSourceRefresh.
		sql("create table extras(id int)");
		meta = new SbRecordSetDatabaseSAX(send("DataSourceRefresh").getResult());
		assertTrue(meta.getRecordSet("SbTables").getRow("tablename", "EXTRAS") != null);
	}

	@Test
	public void dataSourcesApplicationsAndSystemMetaWriter() throws Exception
	{
		String sXML = send("GetAvailableDataSources").getResult();
		assertEquals("sample", new SbRecordSetDatabaseSAX(sXML).getRecordSet("DataSource").getRow(0).getString("name"));

		// Credentials go as arguments here but as attributes for ClientSystemMetaWriter below. A
		// wrong password yields an "Invalid password" message.
		SbServerRequest request = new SbServerRequest("GetAvailableApplications");
		request.setArgument("user", "ann");
		request.setArgument("password", "secret");
		SbRecordSet rs = new SbRecordSetByRow(request.sendRequest().getResult());
		assertEquals(1, rs.getTotalRowCount());
		assertEquals("orders@sample", rs.getRow(0).getString("deploylet"));
		request.setArgument("password", "wrong");
		assertTrue(request.sendRequest().getMessage().contains("Invalid password"));

		String sNew = sXML.replace("Sample H2 database in SbHome/data", "Sample in SbHome");
		request = new SbServerRequest("ClientSystemMetaWriter");
		request.setAttribute("user", "ann");
		request.setAttribute("password", "secret");
		request.setArgument("XML", sNew);
		// The writer answers with the MD5 of the trimmed XML as 32 lowercase hex digits. %032x
		// restores the leading zeros that BigInteger drops.
		String sMD5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(sNew.trim().getBytes("UTF-8"))));
		assertEquals(sMD5, request.sendRequest().getResult());
		assertTrue(send("GetAvailableDataSources").getResult().contains("Sample in SbHome"));
		assertTrue(new SbRecordSetDatabaseSAX(new File(SbOptions.getInstance().getSbHome(), "datasource/DataSource.xml"))
			.getRecordSet("DataSource").getRow(0).getString("description").equals("Sample in SbHome"));
	}
}
