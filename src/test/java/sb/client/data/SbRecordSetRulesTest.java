/*
 * Exercises the record-set library through its public calls. Each rule is checked by reading a
 * column back as one space-joined string with the column helper, so a single assertEquals covers
 * both order and content. The shared NODES XML has a duplicate node_id, a row with no node_id and
 * mixed-case strings, and the sort, filter, index and paging tests all start from it. Each test
 * builds its own record set, so no state carries over between tests. The flag test reads a table
 * from an in-memory H2 database. A stub update handler records its calls, which shows the order in
 * which saveData sends deletes, updates and inserts.
 */
package sb.client.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import sb.util.SbException;
import sb.util.SbFieldInfo;

/**
 * The rules the record sets and record-set databases rest on: sort, filter, index, paging, the XML round trip and the row flags.
 */
public class SbRecordSetRulesTest
{
	/**
	 * Rows two and four share node_id 9, which tests ties and duplicate index keys. The third row
	 * has no node_id, so it reads as null and the column helper shows it as '-'. Alpha is the only
	 * value that starts with a capital.
	 */
	static final String NODES = "<SbRecordSet id='nodes'><meta>"
		+ "<column name='node_id' type='4'/><column name='attribute' type='12'/>"
		+ "</meta><data>"
		+ "<row><node_id>10</node_id><attribute>beta</attribute></row>"
		+ "<row><node_id>9</node_id><attribute>Alpha</attribute></row>"
		+ "<row><attribute>gamma</attribute></row>"
		+ "<row><node_id>9</node_id><attribute>delta</attribute></row>"
		+ "<row><node_id>70</node_id><attribute>epsilon</attribute></row>"
		+ "</data></SbRecordSet>";

	@Test
	public void sortOrderAndDirection() throws Exception
	{
		SbRecordSet rs = new SbRecordSetByRow(NODES);
		SbRecordSetSorter sorter = new SbRecordSetSorter();
		// numbers by value, rows without a value last, equal values in their first order
		assertEquals("9 9 10 70 -", column(sorter.getSortedRecordset(rs, "node_id", SbRecordSetSorter.ASCENDING), "node_id"));
		// The upper-case column name still finds node_id. The null row stays last when descending
		// as well, so nulls are not placed by reversing the ascending order.
		assertEquals("70 10 9 9 -", column(sorter.getSortedRecordset(rs, "NODE_ID", SbRecordSetSorter.DESCENDING), "node_id"));
		// The node_id sort is stable: Alpha (second stored row) stays ahead of delta (fourth), and
		// both have 9.
		assertEquals("Alpha delta beta epsilon gamma", column(sorter.getSortedRecordset(rs, "node_id", SbRecordSetSorter.ASCENDING), "attribute"));
		// strings case-sensitively, upper case first
		assertEquals("Alpha beta delta epsilon gamma", column(sorter.getSortedRecordset(rs, "attribute", SbRecordSetSorter.ASCENDING), "attribute"));
		// the set itself is left as it was
		assertEquals("10 9 - 9 70", column(rs, "node_id"));
		// sorting a set of one row in place keeps the row
		SbRecordSet rsOne = new SbRecordSetByRow("<SbRecordSet id='one'><meta><column name='v' type='12'/></meta><data><row><v>a</v></row></data></SbRecordSet>");
		// sortRecordSet sorts the given set in place, whereas getSortedRecordset hands back a
		// sorted set.
		sorter.sortRecordSet(rsOne, "v", SbRecordSetSorter.ASCENDING);
		assertEquals("a", column(rsOne, "v"));
	}

	@Test
	public void filterRules() throws Exception
	{
		SbRecordSet rs = new SbRecordSetByRow(NODES);
		// A plain column=value filter ignores case, so BETA finds beta.
		assertEquals("beta", filter(rs, "attribute=BETA"));
		// With no filters added, every row passes in stored order.
		assertEquals("beta Alpha gamma delta epsilon", filter(rs));
		// '=>' and '=<' compare greater and less. Against 'c', beta and Alpha fall below and the
		// other three fall above.
		assertEquals("gamma delta epsilon", filter(rs, "attribute=>c"));
		assertEquals("beta Alpha", filter(rs, "attribute=<c"));
		// '=!' means not equal and also ignores case, so !alpha drops Alpha.
		assertEquals("beta gamma delta epsilon", filter(rs, "attribute=!alpha"));
		// '=~' takes a regular expression that ignores case, since ^(a|g) accepts Alpha.
		assertEquals("Alpha gamma", filter(rs, "attribute=~^(a|g)"));
		// no column: any column containing the text; rows without the value do not match
		assertEquals("Alpha delta", filter(rs, "9"));
		// All filters must hold. node_id 9 keeps Alpha and delta, and [dp] is found anywhere in
		// the value (the p in Alpha, the d in delta).
		assertEquals("Alpha delta", filter(rs, "node_id=9", "attribute=~[dp]"));
		// numbers compare by value
		assertEquals("epsilon", filter(rs, "node_id=>10", "node_id=!10"));

		// The filter is itself a record set of the passing rows, so the column helper can read it
		// directly.
		SbRecordSetFilter filter = new SbRecordSetFilter(rs);
		// The three-argument form takes column, operator and value apart. LIKE finds 'ta' inside
		// beta and delta.
		filter.addFilter("attribute", "LIKE", "ta");
		filter.applyFilter();
		assertEquals("beta delta", column(filter, "attribute"));
		assertEquals("attribute LIKE ta", filter.getFilterDescription());
		try
		{
			// An unknown column throws SbException when the filter is added, before applyFilter
			// runs.
			filter.addFilter("colour=red");
			fail("no column colour");
		}
		catch (SbException se)
		{
		}
	}

	@Test
	public void indexLookUp() throws Exception
	{
		SbRecordSet rs = new SbRecordSetByRow(NODES);
		SbRecordSetIndexManager manager = rs.getIndexManager();
		// The index is created as Node_ID and looked up as node_id and NODE_ID, so index names
		// ignore case.
		manager.createIndex("Node_ID");
		// getRow gives the first row with the key (Alpha); getAllRows gives every match in stored
		// order.
		assertEquals("Alpha", manager.getRow("node_id", new Integer(9)).getString("attribute"));
		assertEquals("Alpha delta", column(manager.getAllRows("NODE_ID", new Integer(9)), "attribute"));
		// values are keyed by their typed value
		assertNull(manager.getRow("node_id", "9"));
		// A key with no match gives an empty set, not null.
		assertEquals(0, manager.getAllRows("node_id", new Integer(8)).getRowCount());
		try
		{
			// Looking up a column that has no index throws SbException.
			manager.getRow("attribute", "beta");
			fail("no index on attribute");
		}
		catch (SbException se)
		{
		}
	}

	@Test
	public void pagingBounds() throws Exception
	{
		// pages as the server sends them: rows startrow..endrow of totalrows
		SbRecordSetPaged paged = new SbRecordSetPaged(page(1, 2, "a", "b"));
		// The server's rows 1..2 and 3..4 land at indices 0..3. The count comes from totalrows, 5,
		// even though only four rows have arrived.
		paged.addPage(page(3, 4, "c", "d"));
		assertEquals(5, paged.getTotalRowCount());
		assertEquals("a", paged.getRow(0).getString("v"));
		assertEquals("d", paged.getRow(3).getString("v"));
		assertEquals("b", paged.getRow(1).getString("v"));
		// a row no page holds yet is an empty row
		assertNull(paged.getRow(4).getColumnValue("v"));

		// Pages of two over five rows give three pages, holding 2, 2 and 1 rows.
		SbRecordSetPaged2 paged2 = new SbRecordSetPaged2(new SbRecordSetByRow(NODES), 2);
		assertEquals(3, paged2.getTotalPageCount());
		// Page numbers start at 1.
		assertEquals("beta Alpha", column(paged2.getPage(1), "attribute"));
		assertEquals("epsilon", column(paged2.getPage(3), "attribute"));
		// Fetching a page makes it the current page.
		assertEquals(3, paged2.getCurrentPage());
		// A page past the last gives an empty set rather than an error.
		assertEquals(0, paged2.getPage(4).getRowCount());
		// An empty set has zero pages, not one empty page.
		assertEquals(0, new SbRecordSetPaged2(new SbRecordSetByRow(), 2).getTotalPageCount());
	}

	@Test
	public void xmlRoundTripKeepsColumnPropertiesAndValues() throws Exception
	{
		// The description holds escaped apostrophe and angle brackets. The MAX(score) name cannot
		// be an element name, so rows use its nametoken MAX_score_. The second row leaves out
		// note.
		String sXML = "<SbRecordSet id='scores'><meta>"
			+ "<column name='id' type='4' size='10' description='the player&apos;s &lt;number&gt;'/>"
			+ "<column name='MAX(score)' nametoken='MAX_score_' type='8' size='12'/>"
			+ "<column name='note' type='12' size='80'/>"
			+ "</meta><data><row><id>7</id><MAX_score_>12.5</MAX_score_><note>a &lt;b&gt; &amp; 'c'</note></row>"
			+ "<row><id>8</id></row></data></SbRecordSet>";
		SbRecordSet rsByRow = new SbRecordSetByRow(sXML);
		SbRecordSet rsSAX = SbRecordSetFactory.createRecordSet(sXML);
		// Four sets are checked: one per parser, plus each of those written to XML and parsed
		// again by the same parser. The round trip must keep type, size, description and
		// nametoken.
		SbRecordSet[] aRs = {rsByRow, rsSAX,
			new SbRecordSetByRow(SbRecordSetToXML.toXML(rsByRow)),
			SbRecordSetFactory.createRecordSet(SbRecordSetToXML.toXML(rsSAX, false, true))};
		for (int i = 0; i < aRs.length; i++)
		{
			SbRecordSet rs = aRs[i];
			assertEquals("scores", rs.getInfo().getName());
			SbRecordSetColumn col = rs.getColumn("id");
			assertEquals(4, col.getType());
			assertEquals(10, col.getSize());
			assertEquals("the player's <number>", col.getDescription());
			col = rs.getColumn("MAX(score)");
			assertEquals("MAX_score_", col.getNameToken());
			assertEquals(8, col.getType());
			assertEquals(12, col.getSize());
			// Values come back typed: type 4 reads as Integer and type 8 as Double.
			assertEquals(new Integer(7), rs.getRow(0).getColumnValue("id"));
			assertEquals(new Double(12.5), rs.getRow(0).getColumnValue("MAX(score)"));
			assertEquals("a <b> & 'c'", rs.getRow(0).getString("note"));
			// A column left out of a row reads as null, not as an empty string.
			assertNull(rs.getRow(1).getColumnValue("note"));
		}
		// set and get by name where the name token differs
		rsByRow.getRow(1).setColumnValue("MAX(score)", new Double(3));
		assertEquals(new Double(3), rsByRow.getColumnValue(1, "MAX(score)"));
		// The one-argument toXML wraps values in CDATA under the name token. The Double 3 is
		// written as 3.0.
		assertTrue(SbRecordSetToXML.toXML(rsByRow).contains("<MAX_score_><![CDATA[3.0]]></MAX_score_>"));
		// With arguments true, true, the note is written entity-escaped instead of in CDATA,
		// apostrophes included.
		assertTrue(SbRecordSetToXML.toXML(rsByRow, true, true).contains("<note>a &lt;b&gt; &amp; &apos;c&apos;</note>"));
	}

	@Test
	public void dirtyAndNewFlags() throws Exception
	{
		// A private in-memory H2 database named flags supplies the rows.
		Connection conn = DriverManager.getConnection("jdbc:h2:mem:flags");
		Statement st = conn.createStatement();
		st.execute("create table pet(id int primary key, name varchar(20))");
		st.execute("insert into pet values (1, 'Rex'), (2, 'Tom'), (3, 'Kit')");
		SbRecordSet rs = new SbRecordSetFromResultSet(st.executeQuery("select id, name from pet order by id"), "pet");
		// The checks below run after the connection is closed, so the set must already hold its
		// rows.
		conn.close();
		assertFalse(rs.isDirty());
		assertFalse(rs.hasChanged());
		assertFalse(rs.getRow(0).isNew());
		// Row numbers start at 0.
		assertEquals(2, rs.getRow(2).getRowNumber());

		// Column index 1 is name. Setting it to the value it already has leaves the set clean.
		rs.setColumnValue(0, 1, "Rex");
		assertFalse(rs.isDirty());
		rs.setColumnValue(1, 1, "Tommy");
		assertTrue(rs.getRow(1).isDirty());
		assertFalse(rs.getRow(1).isNew());
		// The changed column is named as the database reported it. H2 upper-cases unquoted names,
		// giving NAME.
		assertArrayEquals(new String[] {"NAME"}, rs.getRow(1).getDirtyColumns());
		// A row built on the set and then added is both new and dirty.
		SbRecordSetRow row = new SbRecordSetRow(rs);
		row.setColumnValue("ID", new Integer(4));
		rs.addRow(row);
		assertTrue(row.isNew());
		assertTrue(row.isDirty());
		// This deletes Kit, the third stored row, while the new row sits after it.
		rs.deleteRow(2);
		assertTrue(rs.getDeletedRows()[0].isDeleted());

		final List calls = new ArrayList();
		SbRecordSetUpdateHandlerImpl handler = new SbRecordSetUpdateHandlerImpl()
		{
			public int doUpdate(SbRecordSetRow r)
			{
				calls.add("update " + r.getRowNumber());
				return 1;
			}

			public boolean doInsert(SbRecordSetRow r)
			{
				calls.add("insert " + r.getRowNumber());
				return true;
			}

			public boolean doDelete(SbRecordSetRow r)
			{
				calls.add("delete " + r.getRowNumber());
				return true;
			}
		};
		rs.saveData(handler);
		// Deletes go first, then the update of Tom, then the insert. The new row reports 3 even
		// though Kit, at 2, was removed.
		assertEquals("[delete 2, update 1, insert 3]", calls.toString());
		// After a save where every handler call succeeds, nothing is left changed and the added
		// row is no longer new.
		assertFalse(rs.hasChanged());
		assertFalse(row.isNew());

		// a record set read from XML: a deleted stored row is kept to delete, a deleted new row is not
		SbRecordSet rsXML = new SbRecordSetByRow(NODES);
		assertFalse(rsXML.isDirty());
		// Column index 1 here is attribute.
		rsXML.setColumnValue(0, 1, "changed");
		rsXML.addRow(new SbRecordSetRow(rsXML));
		// The added row goes after the five parsed rows, at index 5.
		assertTrue(rsXML.getRow(5).isNew());
		// Deleting the new row drops it outright. Deleting Alpha at index 1 keeps it for saving,
		// which gives the count of one.
		rsXML.deleteRow(5);
		rsXML.deleteRow(1);
		assertEquals(1, rsXML.getDeletedRows().length);
		assertEquals("changed", rsXML.getRow(0).getString("attribute"));
		assertTrue(rsXML.getRow(0).isDirty());
		// Clearing the dirty flag also empties the deleted rows, as the next check shows.
		rsXML.setIsDirty(false);
		assertEquals(0, rsXML.getDeletedRows().length);
		// a row inserted among the others is new, so it is saved and its delete is not sent
		rsXML.addRow(1, new SbRecordSetRow(rsXML));
		assertTrue(rsXML.getRow(1).isNew());
		rsXML.deleteRow(1);
		assertEquals(0, rsXML.getDeletedRows().length);

		// a record set made from a definition: a saved row that is deleted is deleted once
		calls.clear();
		// The definition string gives a single column named id.
		SbRecordSet rsDef = new SbRecordSetBasic(new SbFieldInfo("<Name=id>"));
		rsDef.addRow(new SbRecordSetRow(rsDef));
		rsDef.saveData(handler);
		// The first save inserted row 0, so deleting it now queues a delete. Of the two saves that
		// follow, only the first sends it.
		rsDef.deleteRow(0);
		rsDef.saveData(handler);
		rsDef.saveData(handler);
		assertEquals("[insert 0, delete 0]", calls.toString());
	}

	/**
	 * Builds one page of two rows in column v that claims rows iStart..iEnd out of a fixed total
	 * of 5.
	 */
	static String page(int iStart, int iEnd, String s1, String s2)
	{
		return "<SbRecordSet id='p' totalrows='5' startrow='" + iStart + "' endrow='" + iEnd + "'>"
			+ "<meta><column name='v' type='12'/></meta><data><row><v>" + s1 + "</v></row><row><v>" + s2 + "</v></row></data></SbRecordSet>";
	}

	/**
	 * Adds each filter string in order, applies them all, and returns the attribute values that
	 * remain. Passing none shows every row.
	 */
	static String filter(SbRecordSet rs, String... asFilters) throws Exception
	{
		SbRecordSetFilter filter = new SbRecordSetFilter(rs);
		for (int i = 0; i < asFilters.length; i++)
			filter.addFilter(asFilters[i]);
		filter.applyFilter();
		return column(filter, "attribute");
	}

	/**
	 * Joins the column's values in row order with single spaces, writing '-' for null. For
	 * example, node_id of NODES gives '10 9 - 9 70'.
	 */
	static String column(SbRecordSet rs, String sCol) throws Exception
	{
		String s = "";
		for (int i = 0; i < rs.getRowCount(); i++)
		{
			Object o = rs.getRow(i).getColumnValue(sCol);
			s += (i > 0 ? " " : "") + (o == null ? "-" : o.toString());
		}
		return s;
	}
}
