/*
 * Renders query rows as record-set XML through SbQueryXML and as a DOM through SbQueryXMLDOMTree,
 * then reads them back. Each test gets a new SbHome and a named in-memory H2 database with three
 * rows: one with XML special characters, one with double quotes, and one with a null name. The
 * connection is closed after each test, which drops that in-memory database. SbQueryXML is given
 * the SQL and an id through setSQL, then either returns one XML string or writes chunks of at most
 * a given row count to files.
 */
package sb.server.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;

import sb.client.data.SbRecordSetByRow;
import sb.server.SbDBConnection;
import sb.util.SbOptions;

/**
 * A query's rows as record-set XML (SbQueryXML) and as a DOM document (SbQueryXMLDOMTree).
 */
public class SbQueryXMLTest
{
	@Rule
	public TemporaryFolder _temp = new TemporaryFolder();

	Connection _conn;

	@Before
	public void setUp() throws Exception
	{
		SbOptions.createNewInstance(_temp.newFolder("sbhome"));
		_conn = DriverManager.getConnection("jdbc:h2:mem:items");
		_conn.createStatement().execute("create table items(id int, name varchar(20));"
			+ "insert into items values(1, 'tea & <cake>'), (2, '\"milk\"'), (3, null)");
	}

	@After
	public void tearDown() throws Exception
	{
		_conn.close();
	}

	@Test
	public void queryXMLIsReadBySbRecordSetByRow() throws Exception
	{
		SbQueryXML query = new SbQueryXML(new SbDBConnection(_conn));
		query.setSQL("select id, name from items order by id", "items");
		SbRecordSetByRow rs = new SbRecordSetByRow(query.getXML());

		assertEquals("items", rs.getID());
		assertEquals("select id, name from items order by id", rs.getInfo().getSourceSQL());
		assertEquals(3, rs.getTotalRowCount());
		// Special characters come back unescaped, and a null column stays null rather than empty.
		assertEquals("tea & <cake>", rs.getRow(0).getString("NAME"));
		assertEquals("\"milk\"", rs.getRow(1).getString("NAME"));
		assertEquals(null, rs.getRow(2).getColumnValue("NAME"));
		assertEquals(3, ((Number) rs.getRow(2).getColumnValue("ID")).intValue());
		assertEquals("Complete", rs.getAttribute("status"));
	}

	@Test
	public void chunksOfMaxRowsWrittenToFiles() throws Exception
	{
		// A limit of 2 rows per chunk splits 3 rows into file _0 (2 rows, Incomplete) and file _1
		// (1 row, Complete).
		SbQueryXML query = new SbQueryXML(new SbDBConnection(_conn), 2);
		query.setSQL("select id from items order by id", "items");
		File dir = _temp.newFolder("xml");
		query.writeXMLToFiles(null, dir.getPath());

		assertTrue(query.isComplete());
		// Chunk files are named by the query id, an underscore and the chunk index.
		SbRecordSetByRow rs = new SbRecordSetByRow(new String(Files.readAllBytes(new File(dir, query.getID() + "_0").toPath())));
		assertEquals("Incomplete", rs.getAttribute("status"));
		assertEquals(2, rs.getBufferSize());
		rs = new SbRecordSetByRow(new String(Files.readAllBytes(new File(dir, query.getID() + "_1").toPath())));
		assertEquals("Complete", rs.getAttribute("status"));
		assertEquals(1, rs.getBufferSize());
		assertEquals("3", rs.getRow(0).getString("ID"));
		assertEquals(2, dir.list().length);

		// The lookup is repeated 20 times with fresh queries and folders. Rows count from 1: row 2
		// is index 1 of chunk 0, and row 3 is index 0 of chunk 1.
		for (int i = 0; i < 20; i++)
		{
			query = new SbQueryXML(new SbDBConnection(_conn), 2);
			query.setSQL("select id from items order by id", "items");
			query.writeXMLToFiles(null, _temp.newFolder("xml" + i).getPath());
			rs = new SbRecordSetByRow(query.getXMLRecordSetContainingRow(2));
			assertEquals("2", rs.getRow(1).getString("ID"));
			rs = new SbRecordSetByRow(query.getXMLRecordSetContainingRow(3));
			assertEquals("3", rs.getRow(0).getString("ID"));
		}
	}

	@Test
	public void domTreeHoldsMetaAndRows() throws Exception
	{
		SbQueryXMLDOMTree tree = new SbQueryXMLDOMTree("select id, name from items order by id", new SbDBConnection(_conn));
		tree.buildXMLDocumentDOMTree();
		Element eleRS = tree.getDocument().getDocumentElement();

		assertEquals("SbRecordSet", eleRS.getTagName());
		Element eleMeta = (Element) eleRS.getElementsByTagName("Meta").item(0);
		// Meta counts 2 columns and Data counts 3 rows; the Column element keeps the lower-case
		// label, while row elements use the upper-case NAME tag.
		assertEquals("2", eleMeta.getAttribute("count"));
		assertEquals("name", ((Element) eleMeta.getElementsByTagName("Column").item(1)).getAttribute("name"));
		assertEquals("3", ((Element) eleRS.getElementsByTagName("Data").item(0)).getAttribute("count"));
		Element eleRow = (Element) eleRS.getElementsByTagName("Row").item(0);
		// Each value sits in a v attribute, which the DOM returns unescaped.
		assertEquals("tea & <cake>", ((Element) eleRow.getElementsByTagName("NAME").item(0)).getAttribute("v"));
		// A null value produces no NAME element at all in the third row.
		assertEquals(0, ((Element) eleRS.getElementsByTagName("Row").item(2)).getElementsByTagName("NAME").getLength());
	}
}
