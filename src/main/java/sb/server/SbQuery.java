package sb.server;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;

import sb.util.SbException;
import sb.util.SbMessage;
import sb.util.SbStringList;

/**
* A named statement run on the JDBC connection of an SbDBConnection. A query keeps its
* ResultSet open, read row by row or by the subclasses that stream it as XML; an update
* gives the number of rows it changed.
**/
public class SbQuery
{
	SbDBConnection		_dbConn;
	String				_sName;
	Statement			_statement;
	ResultSet			_resultSet;
	protected ResultSetMetaData _meta;

	public SbQuery(SbDBConnection dbConn, String sName) throws SbException
	{
		_dbConn = dbConn;
		_sName = sName;
	}

	/** Makes the query and runs the given SQL */
	public SbQuery(SbDBConnection dbConn, String sName, String sQuery) throws SbException
	{
		this(dbConn, sName);
		executeQuery(sQuery, true);
	}

	/**
	*	Runs the query, closing the one run before; its ResultSet and meta data are kept.
	*	@param sQuery SQL Query
	*	@param bReadOnly if the rows are only read, else they can be updated
	*/
	public void executeQuery(String sQuery, boolean bReadOnly) throws SbException
	{
		close();
		try
		{
			_statement = _dbConn.getConnection().createStatement(ResultSet.TYPE_FORWARD_ONLY,
				bReadOnly ? ResultSet.CONCUR_READ_ONLY : ResultSet.CONCUR_UPDATABLE);
			_resultSet = _statement.executeQuery(sQuery);
			_meta = _resultSet.getMetaData();
		}
		catch (SQLException e)
		{
			close();
			throw new SbException(e, "Error executing query " + _sName + ": " + sQuery);
		}
	}

	/**
	*	Runs a statement that gives no rows (insert, update, delete, create ...).
	*	@return the number of rows changed
	*/
	public int executeUpdate(String sQuery) throws SbException
	{
		Statement statement = null;
		try
		{
			statement = _dbConn.getConnection().createStatement();
			return statement.executeUpdate(sQuery);
		}
		catch (SQLException e)
		{
			throw new SbException(e, "Error executing update " + _sName + ": " + sQuery);
		}
		finally
		{
			try
			{
				if (statement != null)
					statement.close();
			}
			catch (Exception e) { }
		}
	}

	public ResultSet getResultSet()
	{
		return _resultSet;
	}

	/**
	*	Moves to the next row of the query.
	*	@return false when there is no more row
	*/
	public boolean getRow() throws SbException
	{
		try
		{
			return _resultSet.next();
		}
		catch (SQLException e)
		{
			throw new SbException(e, "Error reading row of " + _sName);
		}
	}

	/**
	*	Value of a column of the current row as text.
	*	@param iCol Column number, 1 for the first
	*/
	public String getColumnValue(int iCol) throws SbException
	{
		try
		{
			return _resultSet.getString(iCol);
		}
		catch (SQLException e)
		{
			throw new SbException(e, "Error reading column " + iCol + " of " + _sName);
		}
	}

	/** Names of the columns of the query */
	public SbStringList getFieldNames()
	{
		SbStringList sbl = new SbStringList();
		try
		{
			for (int iCol = 1; iCol <= _meta.getColumnCount(); iCol++)
			{
				sbl.addElement(_meta.getColumnLabel(iCol));
			}
		}
		catch (SQLException e)
		{
			SbMessage.println(e, "Error reading column names of " + _sName);
		}
		return sbl;
	}

	/** java.sql.Types of the columns of the query, as numbers */
	public SbStringList getFieldTypes()
	{
		SbStringList sbl = new SbStringList();
		try
		{
			for (int iCol = 1; iCol <= _meta.getColumnCount(); iCol++)
			{
				sbl.addElement(String.valueOf(_meta.getColumnType(iCol)));
			}
		}
		catch (SQLException e)
		{
			SbMessage.println(e, "Error reading column types of " + _sName);
		}
		return sbl;
	}

	/** Closes the ResultSet and the statement of the query */
	public void close()
	{
		try
		{
			if (_resultSet != null)
				_resultSet.close();
			if (_statement != null)
				_statement.close();
		}
		catch (Exception e)
		{
			SbMessage.println(e, "Error closing query " + _sName);
		}
		_resultSet = null;
		_statement = null;
	}
}
