/*
 * Forwards database work to a remote server: each query method builds an SbServerRequest naming a
 * server-side request class, adds the data source name and arguments, sends it to the stored
 * server URL and turns the reply into a record set or java.sql.ResultSet. The constructor stores
 * the URL, name and connecting user, then loads metadata through getServerDataSourceMetaData,
 * which picks a constructor form by protocol. connect records the user whose name and password
 * execute attaches to SQL requests, so it must run before execute for credentials to be sent.
 * Construction failures surface as SbException and query failures as SQLException.
 */
package sb.jdbc;

import java.net.URL;
import java.sql.ResultSet;
import java.sql.SQLException;

import sb.client.SbTesterFrameGeneric;
import sb.client.data.SbRecordSet;
import sb.client.data.SbRecordSetByRow;
import sb.client.data.SbRecordSetDatabase;
import sb.client.data.SbRecordSetFactory;
import sb.connector.SbServerReply;
import sb.connector.SbServerRequest;
import sb.logger.SbLogger;
import sb.util.SbException;
import sb.util.SbStringList;
import sb.util.SbUser;
import sb.util.SbUtilities;

/**
* This is the implementation of a database that is managed server side.
* It interacts with the SbServerRequest(s) to perform the commands.
**/
public class SbDatabaseServer extends SbDatabase
{
	/**
	 * Name of the data source as the server knows it, sent as the "datasource" attribute on every
	 * request.
	 */
	String _sDataSourceNameOnServer;
	/**
	 * Loaded once by the constructor and handed out by getSbMetaData.
	 */
	SbRecordSetDatabase _databaseMeta;
	URL _urlServer;
	/**
	 * Chooses the metadata constructor form: null or empty, "html", or any other value.
	 */
	String _sProtocol;
	/**
	 * Used only to load metadata; never null once the constructor has passed this point.
	 */
	SbUser _userServerConnect;
	/**
	 * Null until connect is called; while null, execute sends no user or password.
	 */
	SbUser _user;

	public SbDatabaseServer(URL urlServer,String sName, SbUser userServerConnect, String sProtocol) throws SbException
	{
		_sProtocol = sProtocol;
		// A missing connecting user is replaced by a new SbUser, so the metadata loader always
		// receives an instance.
		if (userServerConnect==null)
			_userServerConnect = SbUser.getNewInstance();
		else
			_userServerConnect = userServerConnect;
		try
		{
			_sDataSourceNameOnServer = sName;
			_urlServer = urlServer;
			// Must come after the name and URL are assigned, because getServerDataSourceMetaData
			// reads both fields as well as _sProtocol.
			_databaseMeta = getServerDataSourceMetaData();
		}
		catch (SbException sb1)
		{
			// Rethrown unchanged so that only other exception types get the generic wrapper below.
			throw sb1;
		}
		catch (Exception e)
		{
			throw new SbException(e,"Error opening database");
		}
	}

	/**
	* This is the static access point for some applications
	**/
	public byte[] execute(String user, String password, String statement)
		throws SQLException
	{
		// Runs the statement with no channel, using the credentials stored by connect; any record
		// set is discarded and the caller always gets null.
		execute(statement,null);
		return null;
	}

	/** Get the SbRecordSetDatabase from the abstract interface **/
	public SbRecordSetDatabase getSbMetaData()
	{
		return _databaseMeta;
	}

	public URL getServerURL()
	{
		return _urlServer;
	}

	/** This executes the query in the client thread */
	public synchronized SbRecordSet execute(String statement, SbChannel channel)
		throws SQLException
	{
		try
		{
			// "shutdown" in any letter case returns null without contacting the server.
			if (statement.equalsIgnoreCase("shutdown"))
				return null;
			SbServerRequest request = new SbServerRequest("sb.server.request.ExecuteSQL");
			request.setServerURL(_urlServer);
			request.setArgument("sql",statement);
			request.setAttribute("datasource",_sDataSourceNameOnServer);
			if (_user!=null)
			{
				request.setAttribute("user",_user.getName());
				request.setAttribute("password",_user.getPassword());
			}
			SbServerReply reply = request.sendRequest();
			// The server's message becomes the SQLException text through the SbException catch
			// below.
			if (!reply.wasRequestSucessful())
			{
				String sMessage = reply.getMessage();
				throw new SbException(reply.getMessage());
			}
			String sXML = reply.getResult();
			int i = 1;
			// an update answers "sql\nResult: n", not a record set
			if (!sXML.startsWith("<"))
			{
				// Takes the number after the last "Result: " (eight characters); for "update t set
				// a=1\nResult: 3" this stores 3 as the update count.
				_iUpdateCount = SbUtilities.getInt(sXML.substring(sXML.lastIndexOf("Result: ")+8));
				return null;
			}
			// Replies starting with "<" are parsed as a record set.
			return SbRecordSetFactory.createRecordSet(sXML);
		}
		catch (SbException se)
		{
			// Keeps the message as is, while other exceptions get the prefix below.
			throw new SQLException(se.getMessage());
		}
		catch (Exception e)
		{
			throw new SQLException("Error while executing server request: "+e.getMessage());
		}
	}

	protected SbRecordSetDatabase getServerDataSourceMetaData()
		throws SbException
	{
		try
		{
			if (_sProtocol==null || _sProtocol.length()==0)
			{
				// No protocol: metadata is loaded with URL, data source name and connecting user.
				return new SbRecordSetDatabaseFromServer(_urlServer,
					_sDataSourceNameOnServer, _userServerConnect);
			}
			else if (_sProtocol.equals("html"))
			{
				// "html": URL and name only, without the connecting user.
				return new SbRecordSetDatabaseFromServer(_urlServer,_sDataSourceNameOnServer);
			}
			else
				return new SbRecordSetDatabaseFromServer(_sDataSourceNameOnServer);
		}
		catch (SbException se)
		{
			throw se;
		}
		catch (Exception e)
		{
			throw new SbException(e,"Error getting server data source");
		}
	}

	public java.sql.ResultSet getTables(String catalog, String schemaPattern,
		String tableNamePattern, String[] types) throws SQLException
	{
		SbServerReply reply = null;
		try
		{
			SbServerRequest request = new SbServerRequest("sb.server.request.GetJDBCTables");
			request.setAttribute("datasource",_sDataSourceNameOnServer);
			// Null patterns are sent as "%", the SQL LIKE wildcard, so a null catalog matches
			// every catalog.
			request.setAttribute("catalog",catalog==null?"%":catalog);
			request.setAttribute("schema",schemaPattern==null?"%":schemaPattern);
			request.setAttribute("table",tableNamePattern==null?"%":tableNamePattern);
			// A null types array is sent as an empty list rather than null.
			if (types==null)
				types = new String[0];
			request.setAttribute("types",new SbStringList(types));
			request.setServerURL(_urlServer);
			reply = request.sendRequest();
			// The reply text is parsed row by row and wrapped in SbResultSet so callers get a
			// standard ResultSet.
			SbRecordSet rs = new SbRecordSetByRow (reply.getResult() );
			return new SbResultSet(rs);
		}
		catch (Exception e)
		{
			// Logged before conversion, so the original stack trace is kept in the log.
			SbLogger.postMessage("Error getting tables","error",e);
			throw new SQLException("Error getting table definitions: "+e.getMessage());
		}
	}
	public java.sql.ResultSet getColumns(String catalog, String schemaPattern,
		String tableNamePattern, String columnNamePattern) throws SQLException
	{
		SbServerReply reply = null;
		try
		{
			SbServerRequest request = new SbServerRequest("sb.server.request.GetJDBCTableColumns");
			request.setAttribute("datasource",_sDataSourceNameOnServer);
			request.setAttribute("catalog",catalog==null?"%":catalog);
			request.setAttribute("schema",schemaPattern==null?"%":schemaPattern);
			request.setAttribute("table",tableNamePattern==null?"%":tableNamePattern);
			// The column pattern follows the same null-to-"%" rule as the others.
			request.setAttribute("column",columnNamePattern==null?"%":columnNamePattern);
			request.setServerURL(_urlServer);
			reply = request.sendRequest();
			SbRecordSet rs = new SbRecordSetByRow (reply.getResult() );
			return new SbResultSet(rs);
		}
		catch (Exception e)
		{
			SbLogger.postMessage("Error getting tables","error",e);
			throw new SQLException("Error getting table definitions: "+e.getMessage());
		}
	}

	public java.sql.ResultSet getPrimaryKeys(String catalog,
		String schemaPattern,String tableNamePattern) throws SQLException
	{
		SbServerReply reply = null;
		try
		{
			// Same request shape as getTables, without the types attribute.
			SbServerRequest request = new SbServerRequest("sb.server.request.GetJDBCTablePrimayKeys");
			request.setAttribute("datasource",_sDataSourceNameOnServer);
			request.setAttribute("catalog",catalog==null?"%":catalog);
			request.setAttribute("schema",schemaPattern==null?"%":schemaPattern);
			request.setAttribute("table",tableNamePattern==null?"%":tableNamePattern);
			request.setServerURL(_urlServer);
			reply = request.sendRequest();
			SbRecordSet rs = new SbRecordSetByRow (reply.getResult() );
			return new SbResultSet(rs);
		}
		catch (Exception e)
		{
			throw new SQLException("Error getting table primary keys: "+e.getMessage());
		}
	}

	/**
	* Get the SbRecordSet from the abstract interface
	**/
	SbRecordSet getTable(String name, SbChannel channel) throws SQLException
	{
		try
		{
			throw new SbException("Not implemented");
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
		// Each call replaces the stored user, so later execute calls send the most recent
		// credentials.
		_user = new SbUser(sUser,sPass);
		return new SbChannel(_user,true,true);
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
			// GUI text is run as the statement; the empty user and password are passed through to
			// execute.
			execute("","",sFromGUI);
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
			URL url = new URL("http://localhost:8080/sqlseries/SbServer");
			// Null user and protocol make the constructor create a new SbUser and take the
			// empty-protocol metadata path.
			SbDatabase db = new SbDatabaseServer(url,"TestDataSource",null,null);
			tester.doTest(db);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
