/*
 * Parses SELECT statements into select, where and order-by clauses and a criteria list, then
 * rebuilds the where clause. Unqualified columns get the FROM table's name, qualified ones keep
 * their qualifier, and string values are re-quoted with doubled quotes. SbQueryDefBasic adds a new
 * criterion to an existing WHERE clause.
 */
package sb.sql;

import static org.junit.Assert.*;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import sb.datasource.H2Home;
import sb.util.SbException;

/**
 * SQLParser: criteria with and without a table, AND and OR, strings and numbers re-emitted,
 * and the WHERE clause SbQueryDefBasic extends with it.
 */
public class SQLParserTest
{
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void criteriaAndWhereClause() throws Exception
	{
		SQLParser parser = new SQLParser("SELECT c.name, city FROM customers c WHERE name = 'O''Brien' OR c.city LIKE 'O%' ORDER BY name DESC");
		SQLCriteria[] criteria = parser.getCriteria();
		// Criterion 0 is the unqualified name, tied to customers, with the operator word Equals,
		// the unquoted value O'Brien, and OR linking it to the next criterion.
		assertEquals("customers.name Equals O'Brien OR", criteria[0].getTableName() + "." + criteria[0].getColumnName()
			+ " " + criteria[0].getOperator() + " " + criteria[0].getValue() + " " + criteria[0].getConjunction());
		// c.city keeps its alias, and LIKE is re-emitted in lower case.
		assertEquals("customers.name = 'O''Brien' OR c.city like 'O%'", parser.getWhereClause());
		assertEquals("c.name,city", parser.getSelectClause());
		assertEquals("name DESC", parser.getOrderByClause());

		// Numbers stay unquoted, and AND is re-emitted in upper case.
		assertEquals("orders.amount > 60 AND orders.cust_id <> 2", new SQLParser("select * from orders where amount > 60 and cust_id <> 2").getWhereClause());
		assertEquals("t.b = 'x'", new SQLParser("select a from t where t.b = 'x'").getWhereClause());
		try
		{
			// Malformed SQL throws SbException with a fixed message.
			new SQLParser("select from where");
			fail();
		}
		catch (SbException e)
		{
			assertEquals("Error parsing", e.getMessage());
		}
	}

	@Test
	public void basicQueryDefAddsCriteria() throws Exception
	{
		H2Home.newHome(tmp.getRoot());
		SbQueryDef def = new SbQueryDefBasic("SELECT name FROM customers WHERE city = 'Oslo'");
		def.addNewCriteria("", "name", "<>", "O'Brien", "And", 0, 0);
		// The existing criterion gains its table name; the new one is joined with AND, two spaces
		// and no table prefix, and its quote is doubled.
		assertEquals("SELECT name FROM customers WHERE customers.city = 'Oslo' AND  name <> 'O''Brien'", def.getSQL());
	}
}
