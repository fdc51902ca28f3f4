/*
 * A user writes a record set file, reads it back, changes rows and runs it through the record set
 * tools: sorting, filtering, indexing, paging, copying, and output as XML, CSV and HTML, through
 * an XSL stylesheet and as SQL. The SQL step uses a data source built from META, which maps JDBC
 * types to H2 types. A second test loads a value that spans two lines from a file through doTest.
 */
package sb.client.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import sb.datasource.DataSource;
import sb.datasource.DataSourceManager;
import sb.datasource.DataSourceMetaDataUser;
import sb.util.SbFile;
import sb.util.SbOptions;

/**
 * A record-set file a new user writes, read as the demos read it, edited, sorted, filtered,
 * indexed, paged, copied and written as XML, CSV, HTML and SQL.
 */
public class SbRecordSetJobTest
{
	@Rule
	public TemporaryFolder _tmp = new TemporaryFolder();

	/**
	 * Ids run 2, 1, 3, so sorting by id changes the order; two of the three people live in Oslo.
	 */
	static final String PEOPLE = "<SbRecordSet id='people'><meta>"
		+ "<column name='id' type='4'/><column name='name' type='12'/><column name='city' type='12'/>"
		+ "</meta><data>"
		+ "<row><id>2</id><name>Bob</name><city>Oslo</city></row>"
		+ "<row><id>1</id><name>Ann</name><city>Rome</city></row>"
		+ "<row><id>3</id><name>Cy</name><city>Oslo</city></row>"
		+ "</data></SbRecordSet>";

	// the meta data a data source's SQL types come from
	static final String META = "<SbDatabase>"
		+ "<SbRecordSet id='DataSource'><meta><column name='name' type='12'/><column name='databasetype' type='12'/>"
		+ "<column name='connectiontimeout' type='12'/><column name='datatypemap' type='12'/><column name='description' type='12'/></meta>"
		+ "<data><row><name>local</name><databasetype>h2</databasetype><datatypemap>h2</datatypemap></row></data></SbRecordSet>"
		+ "<SbRecordSet id='DataBase_Types'><meta><column name='databasetype' type='12'/></meta>"
		+ "<data><row><databasetype>h2</databasetype></row></data></SbRecordSet>"
		+ "<SbRecordSet id='DataBase_DataTypes'><meta><column name='databasetype' type='12'/><column name='jdbctype' type='4'/><column name='ddltype' type='12'/></meta>"
		+ "<data><row><databasetype>h2</databasetype><jdbctype>4</jdbctype><ddltype>INT</ddltype></row>"
		+ "<row><databasetype>h2</databasetype><jdbctype>12</jdbctype><ddltype>VARCHAR($$size$$)</ddltype></row></data></SbRecordSet>"
		+ "</SbDatabase>";

	@Test
	public void userRecordSetIsEditedSortedFilteredIndexedPagedCopiedAndWritten() throws Exception
	{
		// SbOptions home is a temporary folder, and the stylesheet used below is written under it.
		File home = _tmp.newFolder("sbhome");
		SbOptions.createNewInstance(home);
		File file = _tmp.newFile("people.xml");
		SbFile sbFile = new SbFile(file);
		sbFile.setFileContents(PEOPLE);
		sbFile.writeFileOut();

		SbRecordSet rs = new SbRecordSetByRow(new SbFile(file).getFileContents().toString());
		SbRecordSetRow row = new SbRecordSetRow(rs);
		row.setColumnValue("id", "4");
		row.setColumnValue("name", "Dee");
		row.setColumnValue("city", "Rome");
		// Adds Dee, renames row 0 to Bobby and deletes row 2, Cy, leaving Bobby, Ann and Dee.
		rs.addRow(row);
		rs.setColumnValue(0, rs.getColumnIndex("name"), "Bobby");
		rs.deleteRow(2);
		assertEquals(3, rs.getRowCount());

		// Descending ids 4, 2, 1 put Dee first and Ann last.
		SbRecordSet sorted = new SbRecordSetSorter().getSortedRecordset(rs, "id", SbRecordSetSorter.DESCENDING);
		assertEquals("Dee", sorted.getRow(0).getString("name"));
		assertEquals("Ann", sorted.getRow(2).getString("name"));

		SbRecordSetFilter filter = new SbRecordSetFilter(rs);
		// "rome" is expected to match both Rome rows, Ann and Dee.
		filter.addFilter("city=rome");
		filter.applyFilter();
		assertEquals(2, filter.getRowCount());

		rs.getIndexManager().createIndex("id");
		// The id column is type 4, so the index is looked up with an Integer.
		assertEquals("Bobby", rs.getIndexManager().getRow("id", new Integer(2)).getString("name"));

		// Pages of 2 over 3 rows give 2 pages; page 2, numbered from 1, holds only Dee.
		SbRecordSetPaged2 paged = new SbRecordSetPaged2(rs, 2);
		assertEquals(2, paged.getTotalPageCount());
		assertEquals("Dee", paged.getPage(2).getRow(0).getString("name"));

		SbRecordSet copy = SbRecordSetUtilities.makeCopy(rs);
		copy.setColumnValue(0, 1, "changed");
		// Changing the copy leaves the original row unchanged.
		assertEquals("Bobby", rs.getRow(0).getString("name"));
		// Writing, re-reading and writing again gives the same XML.
		assertEquals(SbRecordSetToXML.toXML(rs), SbRecordSetToXML.toXML(new SbRecordSetByRow(SbRecordSetToXML.toXML(rs))));

		String sXML = SbRecordSetToXML.toXML(rs);
		assertTrue(sXML, sXML.startsWith("<SbRecordSet id='people'"));
		assertTrue(sXML, sXML.contains("<name><![CDATA[Dee]]></name>"));
		// CSV with a header line and one line per row, in row order.
		assertEquals("id, name, city\n2, Bobby, Oslo\n1, Ann, Rome\n4, Dee, Rome", SbRecordSetToXML.toCSV(rs, true));
		// a value left out keeps the next ones under their columns
		assertEquals("node_id, attribute\n10, beta\n9, Alpha\n, gamma\n9, delta\n70, epsilon", SbRecordSetToXML.toCSV(new SbRecordSetByRow(SbRecordSetRulesTest.NODES), false));
		assertTrue(SbRecordSetToHTML.toHTML(rs).contains("<tr>\n<td>4</td>\n<td>Dee</td>\n<td>Rome</td>\n</tr>"));

		// toHTMLTransform is expected to find the stylesheet at this path under the options home
		// and to pass the message as the SbMessage parameter.
		File xsl = new File(home, "server/stylesheets/sbrecordset.xsl");
		xsl.getParentFile().mkdirs();
		SbFile sbXsl = new SbFile(xsl);
		sbXsl.setFileContents("<xsl:stylesheet version='1.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'>"
			+ "<xsl:template match='/'><html><h1><xsl:value-of select='$SbMessage'/></h1><table><xsl:apply-templates select='//row'/></table></html></xsl:template>"
			+ "<xsl:template match='row'><tr><xsl:apply-templates/></tr></xsl:template></xsl:stylesheet>");
		sbXsl.writeFileOut();
		// Whitespace is removed before comparing, so the check does not depend on the transform's
		// line breaks or indenting.
		String sHTML = SbRecordSetToHTML.toHTMLTransform(rs, "Our people").replaceAll("\\s", "");
		assertTrue(sHTML, sHTML.contains("<h1>Ourpeople</h1>"));
		assertTrue(sHTML, sHTML.contains("<tr><td>4&nbsp;</td><td>Dee&nbsp;</td><td>Rome&nbsp;</td></tr>"));

		final SbRecordSetDatabase meta = new SbRecordSetDatabaseSAX(META);
		// The manager reads its data source definitions from META, so "local" uses the h2 type
		// rows.
		DataSourceManager.newInstance(new DataSourceMetaDataUser()
		{
			public SbRecordSetDatabase getDatabase()
			{
				return meta;
			}
		});
		DataSource source = DataSourceManager.getInstance().getDataSource("local");
		// Type 4 columns become INT and type 12 columns VARCHAR with size 50, since the record set
		// gives no size; each statement ends with a carriage return and line feed.
		assertEquals("DROP TABLE people\r\nCREATE TABLE people(id INT, name VARCHAR(50), city VARCHAR(50))\r\n"
			+ "INSERT INTO people(id,name,city) VALUES(2,'Bobby','Oslo')\r\n"
			+ "INSERT INTO people(id,name,city) VALUES(1,'Ann','Rome')\r\n"
			+ "INSERT INTO people(id,name,city) VALUES(4,'Dee','Rome')\r\n",
			new SbRecordSetToSQL(null, source, rs).toSQL());
	}

	@Test
	public void recordSetFileKeepsTheNewlineOfATwoLineValue() throws Exception
	{
		File file = _tmp.newFile("note.xml");
		SbFile sbFile = new SbFile(file);
		sbFile.setFileContents("<SbRecordSet id='n'><meta><column name='note' type='12'/></meta><data>\n"
			+ "<row><note><![CDATA[first line\nsecond line]]></note></row>\n</data></SbRecordSet>");
		sbFile.writeFileOut();
		// An empty record set whose doTest loads the file named by its second argument.
		SbRecordSetByRow rs = new SbRecordSetByRow("<SbRecordSet id='n'><meta/><data/></SbRecordSet>");
		rs.doTest(null, file.getPath());
		// The test reads the loaded row at index 2 and expects the newline inside the CDATA to be
		// kept.
		assertEquals("first line\nsecond line", rs.getRow(2).getString("note"));
	}
}
