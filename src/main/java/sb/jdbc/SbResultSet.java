/*
 * Presents an SbRecordSet as a java.sql.ResultSet that can only be read, using a row index over
 * the record set as the cursor. Each supported getter reads through getValue at the current row
 * and a 1 based column, and getValue also records whether that value was null for wasNull. Numeric
 * getters parse the value's text form through BigDecimal, and date getters go through a Timestamp.
 * Cursor moves clamp the index to the range from -1 (before the first row) to the row count (after
 * the last). close drops the record set, after which the calls that need the row count throw.
 * Update, stream, large object and Calendar variants throw the not-supported SQLException made by
 * Trace.
 */
package sb.jdbc;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

import sb.client.data.SbRecordSet;
import sb.util.SbException;
import sb.util.SbUtilities;

/**
* The JDBC result of a statement run by the SbDriver: a read only, scrollable cursor over the
* rows of an SbRecordSet. A statement that gives no record set has an update count instead.
**/
public class SbResultSet implements ResultSet
{
	/**
	 * The rows behind the cursor; null after close, and a null here is also what makes isResult
	 * report no record set.
	 */
	SbRecordSet _rs;
	/**
	 * 0 based index of the current row: -1 is before the first row and the row count is after the
	 * last; getRow reports it 1 based.
	 */
	int _iRow = -1;
	/**
	 * Set by every getValue call, so wasNull answers for the last column read, including reads
	 * made inside getString, getInt and the other typed getters.
	 */
	boolean _bWasNull = false;
	/**
	 * Returned by getUpdateCount only when there is no record set.
	 */
	int _iUpdateCount;

	/**
	 * The cursor starts before the first row; a null record set makes this a result without rows
	 * (isResult false).
	 */
	public SbResultSet(SbRecordSet rs)
	{
		_rs = rs;
	}

	public SbRecordSet getSbRecordSet()
	{
		return _rs;
	}

	/** The rows a statement changed: -1 when its result is a record set */
	public int getUpdateCount()
	{
		return isResult() ? -1 : _iUpdateCount;
	}

	/** True when the statement gave a record set */
	public boolean isResult()
	{
		return _rs!=null;
	}

	public void close()
	{
		// Resetting the row as well as the record set makes getRow report 0 after close without
		// touching the null record set.
		_rs = null;
		_iRow = -1;
	}

	public boolean isClosed() throws SQLException
	{
		return _rs==null;
	}

	/**
	 * The closed check for the cursor moves, getValue and getMetaData: each goes through here, so
	 * a closed result gives an SQLException instead of a failure on the null record set.
	 */
	int getRowCount() throws SQLException
	{
		if (_rs==null)
			throw new SQLException("Result set is closed");
		return _rs.getRowCount();
	}

	/** The value of the 1 based column in the current row */
	Object getValue(int iColumn) throws SQLException
	{
		// Both bounds are needed: with 3 rows only indexes 0, 1 and 2 pass. After close the index
		// is -1, so a read fails here with the no-current-row message before the closed check is
		// reached.
		if (_iRow<0 || _iRow>=getRowCount())
			throw new SQLException("No current row");
		try
		{
			// The record set is 0 based for rows and columns, so JDBC column 1 is read as column
			// index 0.
			Object oValue = _rs.getColumnValue(_iRow,iColumn-1);
			_bWasNull = (oValue==null);
			return oValue;
		}
		catch (SbException se)
		{
			// Only the message of the SbException is carried into the SQLException.
			throw new SQLException(se.getMessage());
		}
	}

	public int findColumn(String sColumn) throws SQLException
	{
		// The record set index is 0 based and negative when no column has that name; adding 1
		// gives the JDBC number, e.g. index 2 becomes column 3.
		int iColumn = _rs.getColumnIndex(sColumn);
		if (iColumn<0)
			throw new SQLException("No such column: "+sColumn);
		return iColumn+1;
	}

	public ResultSetMetaData getMetaData() throws SQLException
	{
		// Called only for its closed check; the meta data object reads the record set directly.
		getRowCount();
		return new SbResultSetMetaData(_rs);
	}

	public boolean wasNull() throws SQLException
	{
		// Reflects only the most recent getValue; an empty string is not null here, so wasNull
		// stays false even though getBigDecimal turns it into null.
		return _bWasNull;
	}

	public Object getObject(int iColumn) throws SQLException
	{
		return getValue(iColumn);
	}

	public String getString(int iColumn) throws SQLException
	{
		Object oValue = getValue(iColumn);
		// A null value stays null instead of becoming the text "null".
		return (oValue==null) ? null : oValue.toString();
	}

	public boolean getBoolean(int iColumn) throws SQLException
	{
		// How a value turns into a boolean is left to SbUtilities.getBoolean.
		return SbUtilities.getBoolean(getValue(iColumn));
	}

	public byte getByte(int iColumn) throws SQLException
	{
		// Narrowed from the int with a plain cast, so values out of range wrap: an int of 300
		// becomes the byte 44.
		return (byte)getInt(iColumn);
	}

	public short getShort(int iColumn) throws SQLException
	{
		// Wraps the same way as getByte: 70000 becomes the short 4464.
		return (short)getInt(iColumn);
	}

	public int getInt(int iColumn) throws SQLException
	{
		return SbUtilities.getInt(getValue(iColumn));
	}

	public long getLong(int iColumn) throws SQLException
	{
		// Goes through the text form and BigDecimal rather than getInt, so values past the int
		// range keep their size. longValue drops any fraction, so "12.9" gives 12; a null or empty
		// value gives 0.
		BigDecimal bdValue = getBigDecimal(iColumn);
		return (bdValue==null) ? 0 : bdValue.longValue();
	}

	public float getFloat(int iColumn) throws SQLException
	{
		// Rounded from the double to the nearest float.
		return (float)getDouble(iColumn);
	}

	public double getDouble(int iColumn) throws SQLException
	{
		BigDecimal bdValue = getBigDecimal(iColumn);
		// A null or empty value gives 0.0; wasNull tells a real null apart from a stored zero, but
		// an empty string still reads as not null.
		return (bdValue==null) ? 0 : bdValue.doubleValue();
	}

	public BigDecimal getBigDecimal(int iColumn) throws SQLException
	{
		// Parses the text form, so any value whose toString is a number works, whatever its Java
		// type.
		String sValue = getString(iColumn);
		if (sValue==null || sValue.length()==0)
			return null;
		try
		{
			// trim lets padded text such as " 42 " parse; the error message below still shows the
			// untrimmed text.
			return new BigDecimal(sValue.trim());
		}
		catch (NumberFormatException e)
		{
			// Text that is not a number, such as "abc", fails here, and so do getLong, getDouble
			// and getFloat on the same column.
			throw new SQLException("Not a number: "+sValue);
		}
	}

	public Timestamp getTimestamp(int iColumn) throws SQLException
	{
		// How a column value turns into a date is left to SbUtilities.getDate; a null result
		// passes through as null.
		java.util.Date dteValue = SbUtilities.getDate(getValue(iColumn));
		return (dteValue==null) ? null : new Timestamp(dteValue.getTime());
	}

	public Date getDate(int iColumn) throws SQLException
	{
		Timestamp tsValue = getTimestamp(iColumn);
		// Built from the same millisecond count as the Timestamp, so the time of day stays inside
		// the millis.
		return (tsValue==null) ? null : new Date(tsValue.getTime());
	}

	public Time getTime(int iColumn) throws SQLException
	{
		Timestamp tsValue = getTimestamp(iColumn);
		// Also keeps the whole millisecond value, date part included.
		return (tsValue==null) ? null : new Time(tsValue.getTime());
	}

	/**
	 * Each name form looks the column up with findColumn, which throws for an unknown name, then
	 * calls the number form.
	 */
	public Object getObject(String sColumn) throws SQLException { return getObject(findColumn(sColumn)); }
	public String getString(String sColumn) throws SQLException { return getString(findColumn(sColumn)); }
	public boolean getBoolean(String sColumn) throws SQLException { return getBoolean(findColumn(sColumn)); }
	public byte getByte(String sColumn) throws SQLException { return getByte(findColumn(sColumn)); }
	public short getShort(String sColumn) throws SQLException { return getShort(findColumn(sColumn)); }
	public int getInt(String sColumn) throws SQLException { return getInt(findColumn(sColumn)); }
	public long getLong(String sColumn) throws SQLException { return getLong(findColumn(sColumn)); }
	public float getFloat(String sColumn) throws SQLException { return getFloat(findColumn(sColumn)); }
	public double getDouble(String sColumn) throws SQLException { return getDouble(findColumn(sColumn)); }
	public BigDecimal getBigDecimal(String sColumn) throws SQLException { return getBigDecimal(findColumn(sColumn)); }
	public Timestamp getTimestamp(String sColumn) throws SQLException { return getTimestamp(findColumn(sColumn)); }
	public Date getDate(String sColumn) throws SQLException { return getDate(findColumn(sColumn)); }
	public Time getTime(String sColumn) throws SQLException { return getTime(findColumn(sColumn)); }

	// The cursor: before the first row at -1, after the last at the row count

	public boolean next() throws SQLException
	{
		// A step past the last row leaves the cursor after the last row and returns false, as JDBC
		// next requires.
		return relative(1);
	}

	public boolean previous() throws SQLException
	{
		// From the first row this moves to -1, before the first row, and returns false.
		return relative(-1);
	}

	public boolean relative(int iRows) throws SQLException
	{
		int iCount = getRowCount();
		// Clamps the new index into -1 to the row count: with 3 rows at index 1, relative(5) lands
		// on 3 (after the last) and relative(-5) lands on -1.
		_iRow = Math.max(-1,Math.min(_iRow+iRows,iCount));
		// True only when the clamped index is a real row.
		return _iRow>-1 && _iRow<iCount;
	}

	/** Moves to the 1 based row, counted from the end when negative */
	public boolean absolute(int iRow) throws SQLException
	{
		int iCount = getRowCount();
		// Resetting to -1 turns the absolute target into a move from before the first row, so
		// relative(n) lands on index n-1, which is the 1 based row n.
		_iRow = -1;
		// Negative rows count from the end. With 5 rows, -1 gives 5 (the last row) and -5 gives 1.
		// -6 gives 0, which stays before the first row and returns false, as does 0 itself.
		return relative((iRow<0) ? iCount+iRow+1 : iRow);
	}

	public boolean first() throws SQLException
	{
		return absolute(1);
	}

	public boolean last() throws SQLException
	{
		// absolute(-1) resolves to the row count, which is the last row; on an empty result it
		// stays before the first row and returns false.
		return absolute(-1);
	}

	public void beforeFirst() throws SQLException
	{
		// Resets the index to -1 and moves by 0, so the closed check still applies.
		absolute(0);
	}

	public void afterLast() throws SQLException
	{
		// Set directly to the row count. With no rows this is 0, the same index as the first row,
		// yet isAfterLast and isFirst both still report false.
		_iRow = getRowCount();
	}

	public boolean isBeforeFirst() throws SQLException
	{
		// An empty result never counts as before the first row, even though its index is -1.
		return _iRow==-1 && getRowCount()>0;
	}

	public boolean isAfterLast() throws SQLException
	{
		// The _iRow>0 term makes an empty result report false, since there the count is 0.
		return _iRow==getRowCount() && _iRow>0;
	}

	public boolean isFirst() throws SQLException
	{
		// Needs at least one row, so index 0 on an empty result is not the first row.
		return _iRow==0 && getRowCount()>0;
	}

	public boolean isLast() throws SQLException
	{
		// _iRow>-1 stops an empty result, where count-1 and the index are both -1, from reporting
		// the last row.
		return _iRow==getRowCount()-1 && _iRow>-1;
	}

	public int getRow() throws SQLException
	{
		// Returns 0 when the cursor is not on a row, else the 1 based row number.
		return (_iRow>-1 && _iRow<getRowCount()) ? _iRow+1 : 0;
	}

	public int getType() throws SQLException
	{
		// Matches the cursor above, which moves both ways and never re-reads the rows.
		return ResultSet.TYPE_SCROLL_INSENSITIVE;
	}

	public int getConcurrency() throws SQLException
	{
		// Every update method below throws, so this result can only be read.
		return ResultSet.CONCUR_READ_ONLY;
	}

	public SQLWarning getWarnings() throws SQLException
	{
		// No warnings are ever recorded, so this always returns null and clearWarnings has nothing
		// to clear.
		return null;
	}

	public void clearWarnings() throws SQLException
	{
	}

	public boolean isWrapperFor(Class<?> iface) throws SQLException
	{
		// True for ResultSet, SbResultSet and their supertypes, because only this object itself is
		// offered.
		return iface.isInstance(this);
	}

	public <T> T unwrap(Class<T> iface) throws SQLException
	{
		// A type this object is not gives the not-supported error rather than a wrapped object.
		if (!iface.isInstance(this))
			throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED);
		return iface.cast(this);
	}

	// What the SbDriver does not support
	public void cancelRowUpdates() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	/**
	 * Each method from here to the end throws a new SQLException from Trace with state S1000 and
	 * code Trace.FUNCTION_NOT_SUPPORTED.
	 */
	public void deleteRow() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public Array getArray(String s1) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public Array getArray(int i1) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public InputStream getAsciiStream(String s1) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public InputStream getAsciiStream(int i1) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public BigDecimal getBigDecimal(String s1, int i2) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public BigDecimal getBigDecimal(int i1, int i2) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public InputStream getBinaryStream(String s1) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public InputStream getBinaryStream(int i1) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public Blob getBlob(String s1) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public Blob getBlob(int i1) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public byte[] getBytes(String s1) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public byte[] getBytes(int i1) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public Reader getCharacterStream(String s1) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public Reader getCharacterStream(int i1) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public Clob getClob(String s1) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public Clob getClob(int i1) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public String getCursorName() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public Date getDate(String s1, Calendar o2) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public Date getDate(int i1, Calendar o2) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public int getFetchDirection() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public int getFetchSize() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public int getHoldability() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public Reader getNCharacterStream(String s1) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public Reader getNCharacterStream(int i1) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public NClob getNClob(String s1) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public NClob getNClob(int i1) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public String getNString(String s1) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public String getNString(int i1) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public <T> T getObject(String s1, Class<T> o2) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public Object getObject(String s1, Map<String, Class<?>> o2) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public <T> T getObject(int i1, Class<T> o2) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public Object getObject(int i1, Map<String, Class<?>> o2) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public Ref getRef(String s1) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public Ref getRef(int i1) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public RowId getRowId(String s1) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public RowId getRowId(int i1) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public SQLXML getSQLXML(String s1) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public SQLXML getSQLXML(int i1) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public Statement getStatement() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public Time getTime(String s1, Calendar o2) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public Time getTime(int i1, Calendar o2) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public Timestamp getTimestamp(String s1, Calendar o2) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public Timestamp getTimestamp(int i1, Calendar o2) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public URL getURL(String s1) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public URL getURL(int i1) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public InputStream getUnicodeStream(String s1) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public InputStream getUnicodeStream(int i1) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public void insertRow() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public void moveToCurrentRow() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public void moveToInsertRow() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public void refreshRow() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public boolean rowDeleted() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public boolean rowInserted() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public boolean rowUpdated() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public void setFetchDirection(int i1) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public void setFetchSize(int i1) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public void updateArray(String s1, Array o2) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public void updateArray(int i1, Array o2) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public void updateAsciiStream(String s1, InputStream o2, int i3) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public void updateAsciiStream(String s1, InputStream o2, long l3) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public void updateAsciiStream(String s1, InputStream o2) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public void updateAsciiStream(int i1, InputStream o2, int i3) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public void updateAsciiStream(int i1, InputStream o2, long l3) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public void updateAsciiStream(int i1, InputStream o2) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public void updateBigDecimal(String s1, BigDecimal o2) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public void updateBigDecimal(int i1, BigDecimal o2) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public void updateBinaryStream(String s1, InputStream o2, int i3) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public void updateBinaryStream(String s1, InputStream o2, long l3) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public void updateBinaryStream(String s1, InputStream o2) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public void updateBinaryStream(int i1, InputStream o2, int i3) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public void updateBinaryStream(int i1, InputStream o2, long l3) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public void updateBinaryStream(int i1, InputStream o2) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public void updateBlob(String s1, InputStream o2, long l3) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public void updateBlob(String s1, InputStream o2) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public void updateBlob(String s1, Blob o2) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public void updateBlob(int i1, InputStream o2, long l3) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public void updateBlob(int i1, InputStream o2) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public void updateBlob(int i1, Blob o2) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public void updateBoolean(String s1, boolean b2) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public void updateBoolean(int i1, boolean b2) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public void updateByte(String s1, byte i2) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public void updateByte(int i1, byte i2) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public void updateBytes(String s1, byte[] a2) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public void updateBytes(int i1, byte[] a2) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public void updateCharacterStream(String s1, Reader o2, int i3) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public void updateCharacterStream(String s1, Reader o2, long l3) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public void updateCharacterStream(String s1, Reader o2) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public void updateCharacterStream(int i1, Reader o2, int i3) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public void updateCharacterStream(int i1, Reader o2, long l3) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public void updateCharacterStream(int i1, Reader o2) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public void updateClob(String s1, Reader o2, long l3) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public void updateClob(String s1, Reader o2) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public void updateClob(String s1, Clob o2) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public void updateClob(int i1, Reader o2, long l3) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public void updateClob(int i1, Reader o2) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public void updateClob(int i1, Clob o2) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public void updateDate(String s1, Date o2) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public void updateDate(int i1, Date o2) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public void updateDouble(String s1, double d2) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public void updateDouble(int i1, double d2) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public void updateFloat(String s1, float f2) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public void updateFloat(int i1, float f2) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public void updateInt(String s1, int i2) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public void updateInt(int i1, int i2) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public void updateLong(String s1, long l2) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public void updateLong(int i1, long l2) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public void updateNCharacterStream(String s1, Reader o2, long l3) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public void updateNCharacterStream(String s1, Reader o2) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public void updateNCharacterStream(int i1, Reader o2, long l3) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public void updateNCharacterStream(int i1, Reader o2) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public void updateNClob(String s1, Reader o2, long l3) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public void updateNClob(String s1, Reader o2) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public void updateNClob(String s1, NClob o2) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public void updateNClob(int i1, Reader o2, long l3) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public void updateNClob(int i1, Reader o2) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public void updateNClob(int i1, NClob o2) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public void updateNString(String s1, String s2) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public void updateNString(int i1, String s2) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public void updateNull(String s1) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public void updateNull(int i1) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public void updateObject(String s1, Object o2, int i3) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public void updateObject(String s1, Object o2) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public void updateObject(int i1, Object o2, int i3) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public void updateObject(int i1, Object o2) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public void updateRef(String s1, Ref o2) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public void updateRef(int i1, Ref o2) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public void updateRow() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public void updateRowId(String s1, RowId o2) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public void updateRowId(int i1, RowId o2) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public void updateSQLXML(String s1, SQLXML o2) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public void updateSQLXML(int i1, SQLXML o2) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public void updateShort(String s1, short i2) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public void updateShort(int i1, short i2) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public void updateString(String s1, String s2) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public void updateString(int i1, String s2) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public void updateTime(String s1, Time o2) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public void updateTime(int i1, Time o2) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public void updateTimestamp(String s1, Timestamp o2) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public void updateTimestamp(int i1, Timestamp o2) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
}
