/*
 * Checks the JDBC meta data of the "sample" source made by H2Home.install: table names, field
 * types, primary and foreign keys, and the join linkage between ORDERS and CUSTOMERS. It then runs
 * the build step of DataSourceMetaDataBuilder with schema and table patterns, which narrows the
 * meta data to the matching tables. After refresh, the test polls until meta.xml has been written.
 * A fresh manager with the cached flag then reads the tables from that file even after ORDERS is
 * dropped.
 */
package sb.datasource;

import static org.junit.Assert.*;

import java.awt.Frame;
import java.io.File;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import sb.client.data.SbRecordSet;
import sb.client.data.SbRecordSetColumn;
import sb.client.data.SbRecordSetRow;
import sb.util.SbFile;

/**
 * Tables, columns, keys and foreign keys are read (also by the builder dialog), cached in
 * datasource/<name>/meta.xml and read from the cache next time.
 */
public class DataSourceMetaDataImplJDBCTest
{
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void readsCachesAndRereadsMetaData() throws Exception
	{
		DataSource source = H2Home.install(tmp.getRoot());
		DataSourceMetaData meta = source.getMetaData();
		assertTrue(Arrays.asList(meta.getTableNames()).containsAll(Arrays.asList("CUSTOMERS", "ORDERS")));
		assertEquals(java.sql.Types.INTEGER, meta.getFieldType("ORDERS", "AMOUNT"));
		SbRecordSetColumn[] keys = meta.getTableKey("ORDERS");
		assertEquals(1, keys.length);
		assertEquals("ID", keys[0].getName());
		Hashtable ht = new Hashtable();
		ht.put("table", "ORDERS");
		// The foreign key row is found by its table column. Its key, ftable and fkey columns hold
		// the referencing column, the referenced table and that table's key.
		SbRecordSetRow fk = meta.getSbMetaData().getRow("SbTableForeignKeys", ht);
		assertEquals("CUST_ID CUSTOMERS ID", fk.getString("key") + " " + fk.getString("ftable") + " " + fk.getString("fkey"));
		assertEquals("ORDERS.CUST_ID = CUSTOMERS.ID", meta.getLinkage("ORDERS", "CUSTOMERS")[0].getLinkage());

		// the builder dialog reads the tables that match its patterns
		SbRecordSet rsTables = meta.getSbMetaData().getRecordSet("SbTables");
		SbRecordSet rsDetails = meta.getSbMetaData().getRecordSet("SbTableDetails");
		// The builder gets no parent frame; its pattern fields are set directly before
		// buildMetaAux runs.
		DataSourceMetaDataBuilder builder = new DataSourceMetaDataBuilder((Frame) null, (DataSourceMetaDataImplJDBC) meta, rsTables, rsDetails);
		builder._txtSchemaPattern.setText("PUBLIC");
		builder._txtTablePattern.setText("CUST%");
		builder.buildMetaAux(rsTables, rsDetails);
		assertEquals("[CUSTOMERS]", Arrays.asList(meta.getTableNames()).toString());
		// CUSTOMERS has three columns (id, name, city), so the details hold 3 rows.
		assertEquals(3, rsDetails.getTotalRowCount());
		assertEquals("ID", meta.getTableKey("CUSTOMERS")[0].getName());

		source.refresh();
		File cache = new File(tmp.getRoot(), "datasource/sample/meta.xml");
		String sXML = "";
		// Polls up to 100 times at 100 ms, about 10 s, until the file holds the foreign key column
		// and its closing root tag, so a half-written file is not checked.
		for (int i = 0; i < 100 && !(sXML.contains("CUST_ID") && sXML.trim().endsWith("</SbDatabase>")); i++)
		{
			Thread.sleep(100);
			sXML = new SbFile(cache).getFileContents().toString("\n");
		}
		assertTrue(sXML.contains("<table><![CDATA[ORDERS]]></table>"));

		// next time, with the cached flag, the meta data comes from the cache, not the database
		source.getConnection().createStatement().execute("drop table orders");
		// Closing the manager makes the next getInstance read the sources anew, and the cached
		// flag is set on that fresh row before the source is built.
		DataSourceManager.closeInstance();
		DataSourceManager.getInstance().getDataSourceRecordSet().getRow(0).setColumnValue("cached", "true");
		meta = DataSourceManager.getInstance().getDataSource("sample").getMetaData();
		assertTrue(Arrays.asList(meta.getTableNames()).contains("ORDERS"));
		assertEquals("ORDERS.CUST_ID = CUSTOMERS.ID", meta.getLinkage("ORDERS", "CUSTOMERS")[0].getLinkage());
		assertEquals("ID", meta.getTableKey("CUSTOMERS")[0].getName());
	}
}
