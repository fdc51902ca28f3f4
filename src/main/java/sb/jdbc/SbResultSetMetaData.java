/*
 * Describes the columns of an SbRecordSet for JDBC. Count and names come straight from the record
 * set, with 1 based numbers turned 0 based. Type, display size, precision and table come from the
 * SbRecordSetColumn found by that column's name. When no column object is found, these fall back
 * to VARCHAR, 0, 0 and an empty table name. Every column reports read only, and the other meta
 * data calls throw the not-supported error.
 */
package sb.jdbc;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;

import sb.client.data.SbRecordSet;
import sb.client.data.SbRecordSetColumn;
import sb.util.SbException;

/**
* The JDBC description of the columns of the SbRecordSet behind an SbResultSet.
**/
public class SbResultSetMetaData implements ResultSetMetaData
{
	/**
	 * The record set this describes, as handed over by the SbResultSet.
	 */
	SbRecordSet _rs;

	public SbResultSetMetaData(SbRecordSet rs)
	{
		_rs = rs;
	}

	/** The SbRecordSetColumn of the 1 based column number, null when the record set has none */
	SbRecordSetColumn getColumn(int iColumn) throws SQLException
	{
		try
		{
			// Looks up by name, not position: the number is first turned into a name by
			// getColumnName.
			return _rs.getColumn(getColumnName(iColumn));
		}
		catch (SbException se)
		{
			// Only the message of the SbException is kept.
			throw new SQLException(se.getMessage());
		}
	}

	public int getColumnCount() throws SQLException
	{
		return _rs.getColumnCount();
	}

	public String getColumnName(int iColumn) throws SQLException
	{
		// JDBC numbers columns from 1 and the record set from 0, so column 1 is index 0.
		return _rs.getColumnName(iColumn-1);
	}

	public String getColumnLabel(int iColumn) throws SQLException
	{
		// There is no separate label, so the label is the name.
		return getColumnName(iColumn);
	}

	public int getColumnType(int iColumn) throws SQLException
	{
		SbRecordSetColumn col = getColumn(iColumn);
		// VARCHAR when no column object is found; otherwise whatever type number the column holds.
		return (col==null) ? Types.VARCHAR : col.getType();
	}

	public int getColumnDisplaySize(int iColumn) throws SQLException
	{
		SbRecordSetColumn col = getColumn(iColumn);
		// 0 when there is no column object.
		return (col==null) ? 0 : col.getSize();
	}

	public int getPrecision(int iColumn) throws SQLException
	{
		SbRecordSetColumn col = getColumn(iColumn);
		// Read as the int property "percision" of the column; 0 when there is no column object.
		return (col==null) ? 0 : col.getPropertyInt("percision");
	}

	public String getTableName(int iColumn) throws SQLException
	{
		SbRecordSetColumn col = getColumn(iColumn);
		// An empty string, not null, when there is no column object.
		return (col==null) ? "" : col.getTable();
	}

	public boolean isReadOnly(int iColumn) throws SQLException
	{
		// Always true, matching the read only SbResultSet.
		return true;
	}

	public boolean isWrapperFor(Class<?> iface) throws SQLException
	{
		return iface.isInstance(this);
	}

	public <T> T unwrap(Class<T> iface) throws SQLException
	{
		if (!iface.isInstance(this))
			throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED);
		return iface.cast(this);
	}

	// What the SbDriver does not support
	public String getCatalogName(int i1) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	/**
	 * Each of these throws the not-supported SQLException from Trace.
	 */
	public String getColumnClassName(int i1) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public String getColumnTypeName(int i1) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public int getScale(int i1) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public String getSchemaName(int i1) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public boolean isAutoIncrement(int i1) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public boolean isCaseSensitive(int i1) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public boolean isCurrency(int i1) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public boolean isDefinitelyWritable(int i1) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public int isNullable(int i1) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public boolean isSearchable(int i1) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public boolean isSigned(int i1) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public boolean isWritable(int i1) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
}
