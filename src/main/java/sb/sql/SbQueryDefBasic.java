/*
 * Holds a query's name and SQL text, plus criteria and output record sets created from the data
 * source manager's default query record set. parseSQL breaks a statement into output rows, one per
 * select field, then registers each FROM table and adds each parsed criterion. addNewCriteria
 * instead rebuilds the SQL text itself, appending one WHERE term to the existing clause. The table
 * list kept in _tables is read by getTables, getTableEnumeration and getOrderBy.
 */
package sb.sql;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import sb.client.data.SbRecordSet;
import sb.client.data.SbRecordSetRow;
import sb.datasource.DataSourceManager;
import sb.datasource.DataSourceMetaData;
import sb.util.SbException;
import sb.util.SbMessage;
import sb.util.SbStringList;
import sb.util.SbUtilities;

public class SbQueryDefBasic extends SbQueryDefAbstract implements SbQueryDef
{
	String _sSQL;
	String _sName;
	SbRecordSet _rsCriteria;
	/**
	 * One row per select field, holding fieldname, tablename and selectorder, filled by parseSQL.
	 */
	SbRecordSet _rsOutput;
	
	/**
	 * SQLTable objects in the order addTable received them; no duplicate check is made.
	 */
	List _tables = new ArrayList();

	public SbQueryDefBasic(String sSQL)
	{
		this("", sSQL);
	}
	
	public SbQueryDefBasic(String sName, String sSQL)
	{
		this._sName = sName;
		this._sSQL = sSQL;
		// Either record set may be null if the default query record set could not be built.
		this._rsCriteria = SbQueryDefBasic.getDefaultQueryDef();
		this._rsOutput = SbQueryDefBasic.getDefaultQueryDef();
	}
		
	/**
	 * Requires at least one FROM table, since tables2[0] is read before the loop and an empty
	 * array would throw.
	 */
	private void parseSQL(String sql) throws SbException
	{		
		//parse SQL
		this._tables.clear();
		SQLParser parser = new SQLParser(sql);		
		parser.getTables();							
		
		this.clearQueryDef();
		
		String[] fields = parser.getSelectFields();
		SQLCriteria[] c = parser.getCriteria();
		String[] tables2 = parser.getTables();
		String defTable = tables2[0];
		for (int i = 0; i < fields.length; i++)
		{
			SbRecordSetRow col = new SbRecordSetRow(this._rsOutput);
			// For "orders.id" the table is orders and the field is id; for "name" with no dot the
			// field is name and the table falls back to the first FROM table.
			String table = SbUtilities.getToken(fields[i], 1, ".");
			String field = table;
			if (table.length() > 0 && fields[i].indexOf(".") > -1)			
			{
				field = SbUtilities.getToken(fields[i], 2, ".");
			}
			else
			{
				field = table;				
				table = defTable;
			}
			col.setColumnValue("fieldname", field);
			col.setColumnValue("tablename", table);
			// selectorder keeps the field's position in the SELECT list, starting at 0.
			col.setColumnValue("selectorder", new Integer(i));
			this._rsOutput.addRow(col);
		}
		
		//set sources 
		for (int i = 0; i < tables2.length; i++)
			addTable(tables2[i]);
						
		//criteria
		for (int i = 0; i < c.length; i++)			
			addNewCriteria(c[i].getTableName(), c[i].getColumnName(), c[i].getOperator(), c[i].getValue(), c[i].getConjunction(), c[i].getLevel(), 0);
			

	}
	

	public void setQueryDef(SbRecordSet rs) throws SbException 
	{
	}
	
	public void setSQL(String sSQL) 
	{
		this._sSQL = sSQL;			
	}
	
	public String getLastSQL() 
	{
		return _sSQL;
	}
	
	public DataSourceMetaData getDataSourceMeta() 
	{
		return null;
	}
	public void setDataSource(DataSourceMetaData sourceMeta) 
	{
		
	}
	
	public SQLCategory getCategory() throws SbException
	{
		return null;
	}
	public void setCategory(String sCategory) throws SbException
	{
		
	}
		
	public void buildQueryDef(SbRecordSet rsCriteria) throws SbException
	{
	}
	
	public void setOutput(String sOutputName) throws SbException
	{
		
	}

	public void setOutput(SbRecordSet rsOut) throws SbException
	{
		
	}

	public String getSQLForCount() throws SbException
	{
		return "";
	}
	
	public void resetQuery()
	{
		
	}
	
	public void setCriteriaForAlias(int iRow, String sAlias)
	{
		
	}
	
	public void clearQueryDef()
	{
		
	}
	
	public void setCriteria(SbRecordSet sbs) throws SbException
	{
		
	}
	public void addNewCriteria() throws SbException
	{
		
	}

	public void insertCriteria(int iPosition) throws SbException
	{
		
	}
	
	/**
	 * Collects each field's non-null OrderBy, walking tables in insertion order and then each
	 * table's fields in their stored order.
	 */
	public OrderBy[] getOrderBy() throws SbException
	{
		List lOrderBy = new ArrayList();
		Enumeration it = getTableEnumeration();
		while (it.hasMoreElements())
		{
			SQLTable table = (SQLTable) it.nextElement();
			Vector vecFields = table.getFields();			
			for (Enumeration itField = vecFields.elements(); itField.hasMoreElements();)
			{
				SQLField field = (SQLField) itField.nextElement();
				OrderBy orderBy = field.getOrderBy();
				if (orderBy != null)
					lOrderBy.add(orderBy);
			}
		}
		return (OrderBy[]) lOrderBy.toArray(new OrderBy[lOrderBy.size()]);
	}
	
	
	/**
	 * Rebuilds the statement from the parsed SELECT list, FROM list, WHERE clause and ORDER BY
	 * clause, then stores it with setSQL. Each call appends to the stored SQL, so repeated calls
	 * accumulate terms.
	 */
	public void addNewCriteria(String sTable, String sField, String sOperator, Object oValue, String sConjunction, int iLevel, double dblAddAfterPosition) throws SbException
	{
		//use the SQL parser to build this
		SQLParser parser = new SQLParser(getSQL());
		String[] asTables = parser.getTables();
		String[] asSelect = parser.getSelectFields();
		parser.getCriteria();
		
		
		// An empty or null table falls back to the first FROM table.
		if (sTable == null || sTable.length() == 0)
			sTable = asTables[0];
				
		//rebuild a new SQL string using SELECT + FROM
		String sSQL = "";
		String sSelect = "";
		for (int i = 0; i < asSelect.length; i++)
		{
			if (sSelect.length() > 0)
				sSelect += ", ";
			sSelect += asSelect[i];
		}
		sSQL = "SELECT " + sSelect;
		
		//add FROM
		String sFrom = "";
		for (int i = 0; i < asTables.length; i++)
		{
			if (sFrom.length() > 0)
				sFrom += ", ";
			sFrom += asTables[i];						
		}
		sSQL += " FROM " + sFrom; 

		//modify WHERE clause and append to SQL			
		String sWhere = parser.getWhereClause();
		String sDel = "'";
		// The conjunction is trimmed and upper-cased, or defaults to AND. For an existing clause
		// "a = 1", conjunction "or", field b, operator "=" and value 2, the result is "a = 1 OR  b
		// = '2'".
		if (sWhere.length() > 0)
			sWhere += " " + (sConjunction != null && sConjunction.trim().length() > 0 ? sConjunction.trim().toUpperCase() : "AND") + " ";
		//escape quotes so the value stays a single literal
		sWhere += " " + sField + " " + sOperator + " " + sDel + String.valueOf(oValue).replace("'", "''") + sDel;
		sSQL += " WHERE " + sWhere;
		
		//append orderby clause
		String sOrderBy = parser.getOrderByClause();
		// ORDER BY is re-appended last so it stays after the new WHERE term.
		if (sOrderBy != null && sOrderBy.length() > 0)
			sSQL += " ORDER BY " + sOrderBy;
		
		setSQL(sSQL);
	}
	
	public SQLTable addTable(String sTable) throws SbException
	{
		SQLTable st = new SQLTable(sTable);
		// Returns the new table so the caller can work with it further.
		this._tables.add(st);
		return st;
	}
	
	public void removeTable(String sTable) throws SbException
	{
		
	}	
	
	public int getTableCount()
	{
		return 0;
	}
	
	public void prepareQuery() throws SbException
	{
		
	}
	
	public String getSQL() throws SbException
	{
		return this._sSQL;
	}
	
	public SbStringList getTables()
	{
		// Names come back in insertion order, and a table added twice appears twice.
		SbStringList sbl = new SbStringList();
		for (Iterator it2 = this._tables.iterator(); it2.hasNext();)
		{
			String name = ((SQLTable) it2.next()).getName();
			sbl.addElement(name);
		}
		return sbl;
	}
	
	public boolean isDirty()
	{
		return false;
	}
	
	public void setName(String sName)
	{
		this._sName = sName;
	}
	
	public String getName()
	{
		return this._sName;
	}
	
	public SbRecordSet getRecordSetOutput()
	{
		return this._rsOutput;
	}
	
	/**
	 * Any exception is logged and turned into a null result rather than being rethrown.
	 */
	public static SbRecordSet getDefaultQueryDef()
	{
		try
		{
			return DataSourceManager.getInstance().getDefaultQueryRecordSet();			
		}
		catch (Exception e)
		{
			SbMessage.println(e, "Error creating default querydef");
			return null;
		}		
	}

	public SbRecordSet getRecordSetCriteria()
	{
		return this._rsCriteria;
	}

	public Enumeration getTableEnumeration() 
	{
		// Copies the list into a new Vector, so the enumeration does not see tables added
		// afterwards.
		return new Vector(this._tables).elements();
	}

	public void saveInDataSource(String sName, String sCurrentSQL)
			throws SbException 
	{
		
	}

	public SQLTableLinkage[] getLinkages() throws SbException 
	{
		return null;
	}

	public int getJDBCType(String sTable, String sField) throws SbException
	{
		return 0;
	}

	public SQLCriteria[] getWhereCriteria() throws SbException
	{
		return null;
	}
		
}
