/*
 * Implements the JDBC Connection for the SbDriver on top of one SbDatabase. The constructor builds
 * a local SbDatabase from the data source when no host is given, or an SbDatabaseServer from the
 * host URL, data source, user and password and protocol otherwise. It then connects to get the
 * SbChannel whose auto-commit and read-only flags later calls report. execute runs a statement
 * against that database and channel, createStatement hands this connection to a new SbStatement,
 * and getMetaData passes the same database to SbDatabaseMetaData. Transactions, prepared and
 * callable statements and most settings throw instead.
 */
package sb.jdbc;

import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

import sb.util.SbException;
import sb.util.SbUser;

/**
* The JDBC connection of the SbDriver: over an SbDatabaseServer when a server host is given,
* else over an SbDatabase read from the local XML file named by the data source.
**/
public class SbConnection implements Connection
{
	/**
	 * Local or server database chosen by the constructor; every statement and meta data request
	 * goes through it, and close sets it to null.
	 */
	SbDatabase _database;
	/**
	 * Channel returned by connect; its flags answer getAutoCommit and isReadOnly and decide
	 * whether setAutoCommit throws.
	 */
	SbChannel _channel;
	/**
	 * User name exactly as passed in, kept so getUserName and the meta data can report it without
	 * asking the database.
	 */
	String _sUser;
	/**
	 * Set only by close; once true, execute refuses to run any statement.
	 */
	boolean _bClosed = false;

	public SbConnection(String sDataSource, String sUser, String sPassword, String sHost, String sProtocol)
		throws SbException
	{
		try
		{
			_sUser = sUser;
			// A null or empty host selects the local database, e.g. host "" gives new
			// SbDatabase(sDataSource); any other text must parse as a URL, or the parse error is
			// wrapped below with the data source name.
			if (sHost==null || sHost.length()==0)
				_database = new SbDatabase(sDataSource);
			else
				_database = new SbDatabaseServer(new URL(sHost),sDataSource,new SbUser(sUser,sPassword),sProtocol);
			// Connecting happens after either kind of database is built; if it fails the
			// constructor throws and no connection object exists.
			_channel = _database.connect(sUser,sPassword);
		}
		catch (SbException se)
		{
			// SbExceptions pass through unchanged so their own messages are kept; only other
			// exceptions are wrapped.
			throw se;
		}
		catch (Exception e)
		{
			throw new SbException(e,"Error connecting to "+sDataSource);
		}
	}

	/** Runs the statement on the database and hands back its result */
	public SbResultSet execute(String sStatement) throws SQLException
	{
		// Checked first so that nothing reaches the database after close.
		if (_bClosed)
			throw new SQLException("Connection is closed");
		// The database's result for this statement and channel is wrapped in a new SbResultSet
		// each time.
		SbResultSet rs = new SbResultSet(_database.execute(sStatement,_channel));
		// The update count is kept on the database object rather than in its result, so it is read
		// straight after execute and copied onto the result set.
		rs._iUpdateCount = _database._iUpdateCount;
		return rs;
	}

	public String getUserName()
	{
		return _sUser;
	}

	public Statement createStatement() throws SQLException
	{
		return new SbStatement(this);
	}

	/**
	 * Type and concurrency are ignored: the result is the same plain SbStatement that
	 * createStatement() returns.
	 */
	public Statement createStatement(int iResultSetType, int iResultSetConcurrency) throws SQLException
	{
		return new SbStatement(this);
	}

	public String nativeSQL(String sSQL) throws SQLException
	{
		// SQL is handed back unchanged; no escape syntax is translated.
		return sSQL;
	}

	/** Every statement is committed as it runs: there are no transactions to switch to */
	public void setAutoCommit(boolean bAutoCommit) throws SQLException
	{
		// Asking for the mode the channel already has is accepted and does nothing; only a change
		// throws, e.g. false on an auto-commit channel.
		if (bAutoCommit!=_channel.isAutoCommit())
			throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED);
	}

	public boolean getAutoCommit() throws SQLException
	{
		return _channel.isAutoCommit();
	}

	public boolean isReadOnly() throws SQLException
	{
		return _channel.isReadOnly();
	}

	public int getTransactionIsolation() throws SQLException
	{
		// Always TRANSACTION_NONE, in line with commit and rollback throwing below.
		return Connection.TRANSACTION_NONE;
	}

	public SbDatabaseMetaData getMetaData() throws SQLException
	{
		// A new meta data object on each call, sharing this connection's database rather than
		// copying it.
		return new SbDatabaseMetaData(this,_database);
	}

	public SQLWarning getWarnings() throws SQLException
	{
		// No warnings are collected, so this is always null and clearWarnings has nothing to
		// clear.
		return null;
	}

	public void clearWarnings() throws SQLException
	{
	}

	public void close() throws SQLException
	{
		// Close only marks the connection and drops the database reference; it makes no call on
		// the database or channel, and a second call changes nothing.
		_bClosed = true;
		_database = null;
	}

	public boolean isClosed() throws SQLException
	{
		return _bClosed;
	}

	public boolean isWrapperFor(Class<?> iface) throws SQLException
	{
		// True only for types this object itself is an instance of; no other object is wrapped.
		return iface.isInstance(this);
	}

	public <T> T unwrap(Class<T> iface) throws SQLException
	{
		// Any type that isWrapperFor would reject gets the not-supported error; otherwise this
		// object is returned cast to it.
		if (!iface.isInstance(this))
			throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED);
		return iface.cast(this);
	}

	// What the SbDriver does not support
	public void abort(Executor o1) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	/**
	 * commit and rollback throw even on an auto-commit channel, so callers cannot use them as a
	 * no-op.
	 */
	public void commit() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public Array createArrayOf(String s1, Object[] a2) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public Blob createBlob() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public Clob createClob() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public NClob createNClob() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public SQLXML createSQLXML() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	/**
	 * Unlike the two-argument form, which ignores its arguments, the form with holdability throws.
	 */
	public Statement createStatement(int i1, int i2, int i3) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public Struct createStruct(String s1, Object[] a2) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public String getCatalog() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public Properties getClientInfo() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public String getClientInfo(String s1) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public int getHoldability() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public int getNetworkTimeout() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public String getSchema() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public Map<String, Class<?>> getTypeMap() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	/**
	 * isValid throws instead of answering true or false, so callers that test connections this way
	 * get an exception.
	 */
	public boolean isValid(int i1) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public CallableStatement prepareCall(String s1, int i2, int i3, int i4) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public CallableStatement prepareCall(String s1, int i2, int i3) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public CallableStatement prepareCall(String s1) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public PreparedStatement prepareStatement(String s1, int[] a2) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public PreparedStatement prepareStatement(String s1, String[] a2) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public PreparedStatement prepareStatement(String s1, int i2, int i3, int i4) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public PreparedStatement prepareStatement(String s1, int i2, int i3) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public PreparedStatement prepareStatement(String s1, int i2) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	/**
	 * Every prepareStatement and prepareCall form throws; in this class SQL reaches the database
	 * only through execute.
	 */
	public PreparedStatement prepareStatement(String s1) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public void releaseSavepoint(Savepoint o1) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public void rollback() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public void rollback(Savepoint o1) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public void setCatalog(String s1) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	/**
	 * Client info setters throw SQLClientInfoException, as the Connection interface declares for
	 * them, with no failed-property map attached.
	 */
	public void setClientInfo(String s1, String s2) throws SQLClientInfoException { throw new SQLClientInfoException(); }
	public void setClientInfo(Properties o1) throws SQLClientInfoException { throw new SQLClientInfoException(); }
	public void setHoldability(int i1) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public void setNetworkTimeout(Executor o1, int i2) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	/**
	 * Throws for any value, even the one isReadOnly already reports, unlike setAutoCommit.
	 */
	public void setReadOnly(boolean b1) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public Savepoint setSavepoint() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public Savepoint setSavepoint(String s1) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public void setSchema(String s1) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public void setTransactionIsolation(int i1) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public void setTypeMap(Map<String, Class<?>> o1) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
}
