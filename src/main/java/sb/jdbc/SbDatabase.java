/*
 * Answers SQL-like select statements and JDBC-style metadata queries against a record-set
 * database, which is either loaded from an XML file or passed in ready-made. execute parses the
 * statement, reads the first table it names, turns each criterion into a column-to-value entry for
 * row lookup, and then returns either every column or a projection of the select fields under
 * their aliases. getTables, getColumns and getPrimaryKeys build row-based record sets that use the
 * JDBC metadata column names, filter table and column names through isLike, and wrap the result in
 * SbResultSet. Only execute is synchronized.
 */
package sb.jdbc;

import java.io.File;
import java.sql.JDBCType;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

import sb.client.SbTesterFrameGeneric;
import sb.client.data.SbRecordSet;
import sb.client.data.SbRecordSetByRow;
import sb.client.data.SbRecordSetColumn;
import sb.client.data.SbRecordSetDatabase;
import sb.client.data.SbRecordSetDatabaseSAX;
import sb.client.data.SbRecordSetFromVectorRows;
import sb.client.data.SbRecordSetRow;
import sb.client.data.SbRecordSetToXML;
import sb.sql.SQLCriteria;
import sb.sql.SQLParser;
import sb.util.SbException;
import sb.util.SbFieldInfo;
import sb.util.SbMessage;
import sb.util.SbTestImpl;
import sb.util.SbUtilities;

/**
 * <P>This class implements the logic to interpert the platform independent instructions to
 * load up a database and perform some operations.</P>
 **/
public class SbDatabase implements SbTestImpl
{
	/**
	 * Name the database was created under: the file path for the string constructor, or the
	 * record-set database's own name.
	 */
	String _sDatabase;
	/**
	 * Source of every table read by execute, getTable and the metadata methods; it stays null
	 * after the protected no-argument constructor.
	 */
	SbRecordSetDatabase _database;
	/** The rows the last update changed */
	int _iUpdateCount;

	/**
	 * Leaves both fields null, so a subclass must set _database before any query or metadata call.
	 */
	protected SbDatabase()
	{
	}

	public SbDatabase(SbRecordSetDatabase database)
	{
		_database = database;
		_sDatabase = database.getName();
	}

	public SbDatabase(String name)
		throws SbException
	{
		try
		{
			_sDatabase = name;
			// The file is parsed by the SAX-based loader, and any failure in opening or parsing it
			// becomes an SbException.
			_database = new SbRecordSetDatabaseSAX(new File(name));
		}
		catch (Exception e)
		{
			throw new SbException(e,"Error opening database");
		}
	}

	/**
	* This is the static access point for some applications
	**/
	public byte[] execute(String user, String password, String statement) throws SQLException
	{
		// Runs the statement without a channel and discards the record set; user and password take
		// no part here.
		execute(statement,null);
		return null;
	}

	/** Get the SbRecordSetDatabase from the abstract interface **/
	public SbRecordSetDatabase getSbMetaData()
	{
		return _database;
	}

	/** This executes the query in the client thread */
	public synchronized SbRecordSet execute(String statement, SbChannel channel)
		throws SQLException
	{
		try
		{
			SQLParser parser = new SQLParser(statement);
			// Only the first table the parser reports is queried.
			String sTable = parser.getTables()[0];
			SbRecordSet rsTable = _database.getRecordSet(sTable);
			SQLCriteria[] criteria = parser.getCriteria();
			// Keys are bare column names with any table prefix and alias stripped, so a later
			// criterion on the same column replaces an earlier one; a Hashtable rejects a null key
			// or value, and that error surfaces as an SQLException.
			Hashtable htSearch = new Hashtable();
			for (int iCrit=0;iCrit<criteria.length;iCrit++)
			{
				SQLCriteria crit = criteria[iCrit];
				htSearch.put(getColName(crit.getColumnName()),crit.getValue());
			}
			Vector vecRows = rsTable.getAllRows(htSearch);
			String[] sOutFields = parser.getSelectFields();
			if (sOutFields.length==0)
				throw new SbException("No output fields seleted");
			// A leading "*" returns all columns of the table, and any further select fields are
			// ignored.
			if (sOutFields[0].equals("*"))
			{
				return new SbRecordSetFromVectorRows(rsTable,vecRows);
			}
			else
			{
				String sFields = "";
				for (int iOut=0;iOut<sOutFields.length;iOut++)
				{
					// Each field becomes "<Name=alias|BindName=column>"; for example, "t.price p"
					// gives Name=p and BindName=price, while "t.price" with no alias keeps the
					// whole "t.price" as its Name.
					sFields += "<Name="+getColNameAlias(sOutFields[iOut])+"|BindName="
					+getColName(sOutFields[iOut])+">";
				}
				// The result set declares only the projected fields, and the matched rows are
				// added to it as they are.
				SbRecordSet rsMatch = new SbRecordSetByRow(new SbFieldInfo(sFields));
				int iMatches = vecRows.size();
				for (int iMatch=0;iMatch<iMatches;iMatch++)
				{
					rsMatch.addRow((SbRecordSetRow)vecRows.elementAt(iMatch));
				}
				return rsMatch;
			}
		}
		catch (Exception e)
		{
			// Any failure in parsing, lookup or building the result is rethrown as an SQLException
			// that carries only the message.
			throw new SQLException("Error executing query: "+e.getMessage());
		}
	}

	/**
	 * Drops an optional "table." prefix and a trailing " alias"; for example, "t.price p" returns
	 * "price" and "price" returns itself.
	 */
	private String getColName(String sCol)
	{
		String sTable = "";
		String sAlias = sCol;
		if (sCol.indexOf(".")>-1)
		{
			sTable = SbUtilities.getToken(sCol,1,".");
			sCol = SbUtilities.getToken(sCol,2,".");
		}
		if (sCol.toLowerCase().indexOf(" ")>-1)
		{
			sAlias = SbUtilities.getToken(sCol,2," ");
			sCol = SbUtilities.getToken(sCol,1," ");
		}
		return sCol;
	}

	/**
	 * Parses the same way but returns the alias; without a space the alias is the whole input, so
	 * "t.price" returns "t.price".
	 */
	private String getColNameAlias(String sCol)
	{
		String sTable = "";
		String sAlias = sCol;
		if (sCol.indexOf(".")>-1)
		{
			sTable = SbUtilities.getToken(sCol,1,".");
			sCol = SbUtilities.getToken(sCol,2,".");
		}
		if (sCol.toLowerCase().indexOf(" ")>-1)
		{
			sAlias = SbUtilities.getToken(sCol,2," ");
			sCol = SbUtilities.getToken(sCol,1," ");
		}
		return sAlias;
	}

	public String[] getTables() throws SbException
	{
		// The record-set names serve as the table names.
		return _database.getRecordSetNames();
	}


	/** The columns marked key of the record sets matching the table pattern */
	public ResultSet getPrimaryKeys(String catalog, String schema, String tableP) throws SQLException
	{
		// Catalog and schema are not consulted, and only TABLE_NAME, COLUMN_NAME and KEY_SEQ
		// receive values.
		return getTableColumns(tableP,null,true,
			"<Name=TABLE_CAT><Name=TABLE_SCHEM><Name=TABLE_NAME><Name=COLUMN_NAME><Name=KEY_SEQ><Name=PK_NAME>");
	}

	/** The record sets of the database are its tables */
	public ResultSet getTables(String catalog, String schemaPattern, String tableNamePattern, String[] types) throws SQLException
	{
		try
		{
			// Only TABLE_NAME and TABLE_TYPE are filled in; the catalog, schema and types
			// arguments are not consulted.
			SbRecordSet rsTables = new SbRecordSetByRow(new SbFieldInfo(
				"<Name=TABLE_CAT><Name=TABLE_SCHEM><Name=TABLE_NAME><Name=TABLE_TYPE><Name=REMARKS>"));
			String[] asTables = getTables();
			for (int iTable=0;iTable<asTables.length;iTable++)
			{
				// A null pattern keeps every table.
				if (!isLike(asTables[iTable],tableNamePattern))
					continue;
				SbRecordSetRow row = new SbRecordSetRow(rsTables);
				row.addColumnValue("TABLE_NAME",asTables[iTable]);
				row.addColumnValue("TABLE_TYPE","TABLE");
				rsTables.addRow(row);
			}
			return new SbResultSet(rsTables);
		}
		catch (SbException se)
		{
			throw new SQLException("Error getting table definitions: "+se.getMessage());
		}
	}

	/** The columns of the record sets are the columns of its tables */
	public ResultSet getColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException
	{
		return getTableColumns(tableNamePattern,columnNamePattern,false,
			"<Name=TABLE_CAT><Name=TABLE_SCHEM><Name=TABLE_NAME><Name=COLUMN_NAME><Name=DATA_TYPE><Name=TYPE_NAME><Name=COLUMN_SIZE>");
	}

	/**
	 * Serves both getColumns and getPrimaryKeys: bKeysOnly keeps only key columns and numbers
	 * them, and otherwise the type fields are filled, so sFields must declare every column written
	 * below.
	 */
	private ResultSet getTableColumns(String sTablePattern, String sColumnPattern, boolean bKeysOnly, String sFields)
		throws SQLException
	{
		try
		{
			SbRecordSet rsColumns = new SbRecordSetByRow(new SbFieldInfo(sFields));
			String[] asTables = getTables();
			for (int iTable=0;iTable<asTables.length;iTable++)
			{
				if (!isLike(asTables[iTable],sTablePattern))
					continue;
				SbRecordSet rsTable = _database.getRecordSet(asTables[iTable]);
				// The counter restarts for each table, so KEY_SEQ counts 1, 2 and so on in column
				// order; keys at positions 0 and 3 get 1 and 2.
				int iKeySeq = 0;
				for (int iCol=0;iCol<rsTable.getColumnCount();iCol++)
				{
					SbRecordSetColumn col = rsTable.getColumn(rsTable.getColumnName(iCol));
					if (!isLike(col.getName(),sColumnPattern) || (bKeysOnly && !col.isKey()))
						continue;
					SbRecordSetRow row = new SbRecordSetRow(rsColumns);
					row.addColumnValue("TABLE_NAME",asTables[iTable]);
					row.addColumnValue("COLUMN_NAME",col.getName());
					if (bKeysOnly)
						row.addColumnValue("KEY_SEQ",String.valueOf(++iKeySeq));
					else
					{
						row.addColumnValue("DATA_TYPE",String.valueOf(col.getType()));
						// JDBCType.valueOf(int) throws IllegalArgumentException for a code that is
						// not a java.sql.Types value, and the catch below turns that into an
						// SQLException that fails the whole call.
						row.addColumnValue("TYPE_NAME",JDBCType.valueOf(col.getType()).getName());
						row.addColumnValue("COLUMN_SIZE",String.valueOf(col.getSize()));
					}
					rsColumns.addRow(row);
				}
			}
			return new SbResultSet(rsColumns);
		}
		catch (Exception e)
		{
			// Runtime exceptions are caught here as well, so every failure reaches the caller as
			// an SQLException.
			throw new SQLException("Error getting column definitions: "+e.getMessage());
		}
	}

	/** Matches a JDBC name pattern: % any characters, _ one character, null all */
	private static boolean isLike(String sName, String sPattern)
	{
		// "%" becomes ".*" and "_" becomes "." in a whole-name, case-sensitive regex match, so
		// "ORD%" matches "ORDERS" but not "orders".
		return sPattern==null || sName.matches(sPattern.replaceAll("%",".*").replaceAll("_","."));
	}

	/**
	* Get the SbRecordSet from the abstract interface
	**/
	SbRecordSet getTable(String name, SbChannel channel) throws SQLException
	{
		try
		{
			// The channel is not consulted.
			return _database.getRecordSet(name);
		}
		catch (SbException se)
		{
			throw new SQLException("Error getting table name: "+se.getMessage());
		}
	}

	void linkTable(SbTable t) throws SQLException
	{
	}

	public SbChannel connect(String sUser, String sPass)
	{
		// Credentials are not used, and each call returns a new SbChannel.
		return new SbChannel(null,true,true);
	}

	/** Not yet implemented */
	public boolean isShutdown()
	{
		return false;
	}

	/** Test harness to provide an Swing based tester application **/
	public void doTest(Object out,String sFromGUI) throws SbException
	{
		try
		{
			// Treats the text from the tester window as a statement and prints the result as XML
			// through SbMessage.
			SbRecordSet rs = execute(sFromGUI,null);
			String sOut = SbRecordSetToXML.toXML(rs);
			SbMessage.println(sOut);
		}
		catch (Exception e)
		{
			throw new SbException(e,"Error");
		}
	}

	public static void main(String[] as)
	{
		SbTesterFrameGeneric tester = new SbTesterFrameGeneric("Select TableName from SbTables");
		try
		{
			SbDatabase db = new SbDatabase("/tmp/meta.xml");
			tester.doTest(db);
		}
		catch (Exception e)
		{
			// An error in opening the file or running the tester is only printed.
			e.printStackTrace();
		}
	}
}
