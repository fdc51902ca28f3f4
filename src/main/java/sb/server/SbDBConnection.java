/*
 * Holds one JDBC connection for an SbUser and serves it to record-set and query building. The
 * connection comes from DriverManager with a stored JDBC URL, from a DataSource, or is handed in
 * ready-made. getConnection reopens through the URL path when the held connection has been cleared
 * by release, close or closeDatabaseConnection. Opening, getConnection and createRecordSet update
 * a last-access time that callers can read through getLastAccess.
 */
package sb.server;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import sb.client.data.SbRecordSet;
import sb.client.data.SbRecordSetFromResultSet;
import sb.datasource.DataSource;
import sb.jdbc.SbResultSet;
import sb.logger.SbLogger;
import sb.server.xml.SbQueryXML;
import sb.util.SbException;
import sb.util.SbMessage;
import sb.util.SbObject;
import sb.util.SbStringList;
import sb.util.SbUser;
import sb.util.SbUtilities;

public class SbDBConnection  extends SbObject
{

  /**
   * Null after release or closeDatabaseConnection; getConnection reopens it on demand.
   */
  Connection _connDB;
  SbStringList 				hslTemp;
  String 	    		    	sConnURL;

  String 	    		sConnection;
  String 						sConnectionName;

  boolean           			bOpenLink=false;

  Vector						vecQueryKeySet=new Vector();
  int                  	  	    icurrQueryKS;
  int							ihrzQueryKS;
  static boolean                bODBCClassesLoaded=false;

  SbUser 						_user;

  /**
   * Milliseconds since the epoch of the last open, getConnection or createRecordSet call.
   */
  long lngTimeLastAccessed;

  

  /** build/initialize the database connection object for the default logon */
  public SbDBConnection(SbUser huUser, String sJDBCSource) throws SbException
  {
		_user = huUser;
		sConnectionName = huUser.getName();
		sConnection = sJDBCSource;

		// Opened before auto-commit is set, so a failed open throws SbException out of the
		// constructor.
		_connDB = getDbConnection();

	  try
	  {
    	_connDB.setAutoCommit(true);
    }
    catch (SQLException se)
    {
      // A failed auto-commit setting is only logged; the object is still built and keeps the
      // connection.
      SbMessage.println(se, "Error setting auto commit on connection");
    }

    setStatus(1);
  }

   
    public SbDBConnection(DataSource dataSource) throws SbException
    {
        this(dataSource, null);
    }
    
    public SbDBConnection(DataSource dataSource, SbUser user) throws SbException
    {
            // With no user given, the credentials stored in the data source's info are used
            // instead.
            if (user == null)
                user = new SbUser(dataSource.getInfo().getUser(), dataSource.getInfo().getPassword());
            
            int i = 1;
        _connDB = dataSource.getConnection(user.getName(), user.getPassword());
        _user = user;
    }
  
    public SbDBConnection(Connection connection) throws SbException{
        // Empty name and password, since an outside connection brings no credentials with it.
        _user = new SbUser("","");
        _connDB = connection;
        
        
    }
  
  public void closeDatabaseConnection(){
      try{
        _connDB.close();
        _connDB = null;
      }catch (Exception e) 
    	{
      	SbMessage.println(e, "Error closing database connection");
    	}
  }

  private Connection getDbConnection() throws SbException {

    Connection con = null;
    try{
      if( sConnection.toLowerCase().indexOf( "user=" ) > -1 ) {
        SbMessage.debugln("Getting connection (using URL)");
        con = DriverManager.getConnection(sConnection);
      }
      else {
        SbMessage.debugln("Getting connection (user,password)");
        con = DriverManager.getConnection(sConnection, _user.getName(), _user.getPassword());
      }
    }catch (Exception e)
    {
      // Any driver failure, including an unregistered driver, is wrapped so callers only need to
      // handle SbException.
      throw new SbException(e, "Could not get connection: " + e.getMessage());
    }

    setLastAccess();
    return con;
  }


  public SbUser getUser() {
    return _user;
  }

  public String getUserName() {
    return _user.getName();
  }

  public String getConnectionName()
  {
    return sConnectionName;
  }

  public Connection getConnection() throws SbException
  {
    // Lazy reopen uses the stored URL and user through getDbConnection.
    if (_connDB==null)_connDB=getDbConnection();
    setLastAccess();
    return _connDB;
  }

  /**
   * Releases the database connection.
   */
  public void release() throws SbException
  {

    try
    {
      if (_connDB != null)
      {
        // Close is skipped on an already-closed connection, but the reference is still cleared
        // below.
        if (!_connDB.isClosed())
        {
          _connDB.close();
        }

        boolean bClosed = _connDB.isClosed();
        SbMessage.debugln("Connection " + getConnectionName() + " closed: " + bClosed);
        _connDB = null;
      }
    }
    catch (Exception e)
    {
      // Close failures are only logged at debug level, so release does not throw them.
      SbLogger.postMessage("Could not close connection to database for " + getConnectionName(), "debug");
    }
  }

  /**
   * Closes the open connection.
   */
  public void close() throws SbException
  {
    release();
  }

    public void setLastAccess()
    {
      lngTimeLastAccessed = System.currentTimeMillis();
    }

    public long getLastAccess()
    {
      return lngTimeLastAccessed;
    }


  public SbRecordSet createRecordSet(String sName, String sQuery) throws SbException
  {
    // A maximum of -1 is passed when no row limit is wanted.
    return createRecordSet(sName, sQuery, -1);
  }

  public SbRecordSet createRecordSet(String sName, String sQuery, int iMaxRows) throws SbException
  {
    setLastAccess();
	/* Replace new line characters with a space */
    sQuery = SbUtilities.replaceSubString(sQuery,"\n"," ");
    int len = sQuery.length();
    sQuery.substring (0, len<35?len:34);
    SbQueryXML joQueryXML = null;
    Statement statement = null;
    try
    {
      // A forward-only, read-only cursor is enough because the rows are read once into the record
      // set.
      statement = _connDB.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
      ResultSet resultSet = statement.executeQuery(sQuery);

      SbRecordSet rs = null;
      // A driver result set that already holds an SbRecordSet is unwrapped directly, without
      // copying and without the name argument.
      if (resultSet instanceof SbResultSet)
      {
        rs = ((SbResultSet)resultSet).getSbRecordSet();
      }
      else
      {
        rs = new SbRecordSetFromResultSet(resultSet, sName);
        rs.getInfo().setSourceSQL(sQuery);
      }

      return rs;
    }
    catch (Exception e)
    {
      throw new SbException(e, "Error creating SbRecordSet (" + e.getClass().getName() + " --> " + e.getMessage() + ")");
    }
    finally
    {
      if (joQueryXML != null)
      {
        joQueryXML.close();
        joQueryXML = null;
      }
      try
      {
        // The statement is closed on success and on failure, after the record set has been built;
        // errors while closing are ignored.
        if (statement != null)
          statement.close();
      }
      catch (SQLException e) { }
    }
  }


  public SbQuery createQuery(String sName)
  {
    try
    {
      SbQuery hrq= new SbQuery(this,sName);
      return hrq;
    }catch(Exception e){
      SbMessage.println(e, "Error occured while  creating query");
      // This overload logs the failure and returns null, while the one below throws SbException.
      return null;
    }
  }

  public SbQuery createQuery(String sName,String sQuery) throws SbException
  {
    try {
      SbQuery hrq= new SbQuery(this,sName,sQuery);
      return hrq;
    }catch(Exception e){
      throw new SbException (e,"Error while executing query");
    }
  }

}
