/*
 * Wraps the connection settings held in a DataSourceInfo and builds the helpers that act on them:
 * a formatter, a socket handler, metadata and a data-type map, each created on first request and
 * then reused. SQL scripts run one statement at a time: each query becomes an ExecuteSQL server
 * request sent through the socket handler, record-set results go to a consumer, other replies are
 * logged, and statements starting with .SCRIPT run as Groovy or BeanShell. Direct JDBC connections
 * load the configured driver class through a class loader, extended by a driver JAR when one is
 * set. getSbDBConnection remembers the user it logged in with and writes that name and password
 * back into the info, and refresh either asks the remote server for fresh table lists or reloads
 * JDBC metadata.
 */
package sb.datasource;

import java.net.URL;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import sb.classloader.SbClassLoader;
import sb.client.data.SbRecordSet;
import sb.client.data.SbRecordSetConsumer;
import sb.client.data.SbRecordSetDatabase;
import sb.client.data.SbRecordSetDatabaseSAX;
import sb.client.data.SbRecordSetFromVectorRows;
import sb.client.data.SbRecordSetRow;
import sb.connector.SbServerReply;
import sb.connector.SbServerRequest;
import sb.connector.SbServerRequestManager;
import sb.connector.SbSocketHandler;
import sb.connector.SbSocketHandlerJDBC;
import sb.data.SbDB;
import sb.data.SbDBManager;
import sb.ibos.SbIBOS;
import sb.ibos.SbIBOSRequestImplDefault;
import sb.logger.SbLogger;
import sb.script.SbScriptManager;
import sb.server.SbDBConnection;
import sb.sql.SQLScript;
import sb.sql.SQLScriptIterator;
import sb.sql.SbQueryDef;
import sb.util.SbException;
import sb.util.SbMessage;
import sb.util.SbOptions;
import sb.util.SbTestImpl;
import sb.util.SbUser;
import sb.util.SbUserDialog;

/**
 * Provides access to a data source. This can be used to extract the list of tables, etc.
 */
public class DataSource implements SbTestImpl
{
  /**
   * Connection settings; nearly every method dereferences it, so it must be set through the
   * constructor or setInfo before use.
   */
  DataSourceInfo _info;
  /**
   * Created on first getMetaData call; closeDataSource releases it and refresh copies new table
   * rows into it.
   */
  DataSourceMetaData _metaData;
  /**
   * Data-type map loaded once by getDataTypeMap and never reloaded afterwards.
   */
  SbRecordSet   _rsDataMap;
  SbClassLoader _classLoader;
  /**
   * User of the last successful getSbDBConnection call; reused by later calls and preferred by
   * refresh over the credentials stored in the info.
   */
  SbUser        _user;

  DataSourceFormatter _formatter;
  /**
   * Created on first getSocketHandler call and used to send every ExecuteSQL request.
   */
  SbSocketHandler _sockHandler;

  public DataSource() { }

  public DataSource(DataSourceInfo info)
  {
    this();
    _info = info;
  }

  public DataSourceInfo getInfo() { return _info; }
  public void setInfo(DataSourceInfo info) { _info = info; }

  /**
   * Only the metadata is released, and only if it was created; the formatter, socket handler and
   * remembered user are kept.
   */
  public void  closeDataSource()
  {
    if (_metaData != null)
      _metaData.closeMetaData();
  }

  /**
   * getMetaData creates the metadata if needed; any failure, an SbException included, is wrapped
   * in a new SbException.
   */
  public void saveQueryDef(String sName, SbQueryDef query, String sCurrentSQL) throws SbException
  {
    try
    {
        DataSourceMetaData meta = getMetaData();
        meta.saveQueryDef(sName, query, sCurrentSQL);
    }
    catch(Exception e) { throw new SbException(e, "Error saving query in data source"); }
  }

  /**
   * Blocks until the server answers, then posts the elapsed time as a status message. The request
   * carries the user and password stored in the info, not _user, and the reply is returned
   * unchecked, so callers must test wasRequestSucessful.
   */
  public static SbServerReply executeQuerySynchronous(
      DataSource source, String sXMLType, String sQuery)
    throws SbException
  {
    {
      SbServerRequest requestXML = new SbServerRequest("sb.server.request.ExecuteSQL");
      requestXML.setAttribute("xmltype", sXMLType);
      requestXML.setArgument ("sql", sQuery);
      requestXML.setAttribute("datasource", source.getInfo().getName());

      requestXML.setAttribute("user", source.getInfo().getUser());
      requestXML.setAttribute("password", source.getInfo().getPassword());

      SbServerReply reply = null;

      {
        SbLogger.postMessage("Query executing ... " , "status");

        long executionTime = System.currentTimeMillis();

        reply = (SbServerReply)
          SbServerRequestManager.getInstance().sendRequest ( source.getSocketHandler(), requestXML);

        executionTime = System.currentTimeMillis() - executionTime;

        String execution = null;

        // Under one second the time is shown in milliseconds; otherwise whole seconds by integer
        // division, so 2500 ms gives "2 seconds" and 1999 ms gives "1 second".
        if (executionTime < 1000)
        {
          execution = executionTime + " milliseconds";
        }
        else
        {
          long seconds = executionTime / 1000;

          execution = (seconds == 1) ? "second" : "seconds";
          execution = seconds + " " + execution;
        }

        SbLogger.postMessage("Query execution time: " + execution, "status");
      }

      return (reply);
    }
  }

  /**
   * The script sees the consumer's current record set as "rs" and the consumer itself as
   * "consumer".
   */
  private static void processBshScript(String script, SbRecordSetConsumer consumer,
    SbRecordSet rs) throws SbException
  {
    {
      Object data[][] = new Object[2][2];
      data[0][0] = "rs";        data[0][1] = rs;
      data[1][0] = "consumer";  data[1][1] = consumer;

      SbScriptManager.getInstance().runBsh(script, data);
    }
  }

  /**
   * Same bindings as the BeanShell case, but run through the Groovy engine.
   */
  private static void processGroovyScript(String script, SbRecordSetConsumer consumer,
      SbRecordSet rs) throws SbException
    {
      {
        Object data[][] = new Object[2][2];
        data[0][0] = "rs";        data[0][1] = rs;
        data[1][0] = "consumer";  data[1][1] = consumer;

        SbScriptManager.getInstance().runGroovy(script, data);
      }
    }

  /**
   * Returns as soon as the callback is registered; errors during the run are handled inside
   * executeScriptSynchronous and never reach this caller.
   */
  public static void executeScriptAsynchronous(final DataSource source, final SQLScript script,
      final SbRecordSetConsumer consumer) throws SbException
  {
    {
      SbIBOS.getIBOS().registerCallBack ( new SbIBOSRequestImplDefault()
      {
        public void doProcess() throws SbException
        { executeScriptSynchronous(source, script, consumer); }
      });
    }
  }

  /**
   * Calls processRecordSet(null) before the first statement, then handles each statement in order.
   * Errors of a single statement follow the script's onError policy; whatever escapes the loop is
   * only logged, so this method never throws.
   */
  public static void executeScriptSynchronous(
      DataSource source, SQLScript script, SbRecordSetConsumer consumer)
  {
    try
    {
      consumer.processRecordSet(null);

      SQLScriptIterator  iter = script.getIterator();

      while (iter.hasNext())
      {
        String sQuery = (String) iter.next();

        // A null statement ends the whole script quietly rather than being skipped.
        if (sQuery == null)
          return;

        try
        {
          // The marker is found ignoring case and leading spaces.
          if (sQuery.trim().toUpperCase().startsWith(".SCRIPT"))
          {
            // Skips the seven characters of ".SCRIPT" plus one separator, so ".SCRIPT groovy
            // println rs" leaves "groovy println rs". The "groovy" test is case-sensitive and the
            // Groovy code starts right after those six letters; any other text runs as BeanShell.
            String scriptText = sQuery.substring( sQuery.toUpperCase().indexOf(".SCRIPT") + 8);

            if (scriptText.startsWith("groovy"))
            {
              processGroovyScript(scriptText.substring(6), consumer, consumer.getRecordSet() );
              // Without continue the same text would also be run as BeanShell.
              continue;
            }

            processBshScript(scriptText, consumer, consumer.getRecordSet());
          }
          else
          {
            SbServerReply reply = executeQuerySynchronous(source, "", sQuery);

            // A failed reply becomes an exception so it goes through the same error handling as
            // other failures.
            if (! reply.wasRequestSucessful() )
              throw new SbException(reply.getResult());

            SbRecordSet rsResults = null;

            Object data = reply.getResultObject();

            if (data instanceof SbRecordSet )
            {
              rsResults = (SbRecordSet) data;
              // Results are tagged with this source's formatter and name so later formatting and
              // lookups refer back to this data source.
              rsResults.setFormatter( source.getFormatter());
              rsResults.getInfo().setDataSourceName(source.getName());

              consumer.processRecordSet(rsResults);
              iter.setLastRecordSet(rsResults);
            }
            else
            {
              // Replies that carry no record set are passed to the consumer as a plain message.
              consumer.logMessage( reply.getResult() );
            }
          }
        }
        catch (Exception se)
        {
          Throwable throwable = null;

          // Unwraps to the first non-SbException throwable and then one cause further, so the
          // message shows the underlying database error rather than wrapper text.
          if (se instanceof SbException)
            throwable = ((SbException) se).getFirstNonSbThrowable();
          else
            throwable = se;

          if (throwable.getCause() != null)
            throwable = throwable.getCause();

          String sErrMesg = throwable.getMessage();

          SbLogger.postMessage(sErrMesg, "SQL",  se);

          consumer.logError("--> " + sQuery + "\n" + sErrMesg);

          // With CONTINUE the error is only logged. Otherwise a message box appears; ABORT ends
          // the script, and any other policy asks the user, continuing only on yes when statements
          // remain. Rethrown errors land in the outer catch, which logs and returns.
          if (script.onError() != SQLScript.CONTINUE )
          {
            SbMessage.showMessageBox( se, "Error executing SQL");

            if (script.onError() == SQLScript.ABORT)
              throw new SbException(se, "Script was aborted due to an error");

            String sMsg = " Do you want continue? ";

            if (iter.hasNext() &&
               (SbMessage.askYesNoQuestion(sMsg) == SbMessage.YES_OPTION) )
            {
              // try the next statement
            }
            else
            {
              throw se;
            }
          }
        }
      }
    }
    catch(Exception e)
    {
      SbLogger.postMessage(e);
    }
  }

  /**
   * Differs from executeScriptSynchronous: no .SCRIPT handling, no timing, no xmltype, results not
   * tagged with the data source name, and replies without a record set are dropped. Only
   * SbException follows the onError policy; other exceptions end the script through the outer
   * catch, which shows a message box instead of logging.
   */
  public void executeScript2(SQLScript script, SbRecordSetConsumer consumer)
  {
    try
    {
      consumer.processRecordSet(null);
      {
        SQLScriptIterator  iter = script.getIterator();

        while (iter.hasNext())
        {
          String sQuery = (String) iter.next();

          try
          {
            SbServerRequest requestXML = new SbServerRequest("sb.server.request.ExecuteSQL");
            requestXML.setArgument ("sql", sQuery);
            requestXML.setAttribute("datasource", getInfo().getName());

            requestXML.setAttribute("user", getInfo().getUser());
            requestXML.setAttribute("password", getInfo().getPassword());

            SbServerReply reply = (SbServerReply)
              SbServerRequestManager.getInstance().sendRequest ( getSocketHandler(), requestXML);

            if (! reply.wasRequestSucessful() )
              throw new SbException(reply.getResult());

            Object data = reply.getResultObject();

            SbRecordSet rsResults = null;

            if (data instanceof SbRecordSet )
            {
              rsResults = (SbRecordSet) data;
              rsResults.setFormatter( getFormatter());

              consumer.processRecordSet(rsResults);
              iter.setLastRecordSet(rsResults);
            }
          }
          catch (SbException se)
          {
            Throwable throwable = se.getFirstNonSbThrowable();
            String sErrMesg     = throwable.getMessage();

            // Errors go to logMessage here, not logError.
            consumer.logMessage("--> " + sQuery + "\n" + sErrMesg);

            SbLogger.postMessage(sErrMesg, "SQL",  se);

            if (script.onError() != SQLScript.CONTINUE )
            {
              SbMessage.showMessageBox( se, "Error executing SQL");

              if (script.onError() == SQLScript.ABORT)
                throw new SbException(se, "Script was aborted due to an error");

              String sMsg = " Do you want continue? ";

              if (iter.hasNext() &&
                 (SbMessage.askYesNoQuestion(sMsg) == SbMessage.YES_OPTION) )
              {
                // try the next statement
              }
              else
              {
                throw se;
              }
            }
          }
        }
      }
    }
    catch(Exception e)
    {
      SbMessage.showMessageBox(e, "Error while executing SQL");
    }
  }

  ///////////////////////////////////////////////////////////////////////////
  /////////////////////           Database Access            ////////////////
  ////////////////////////////////////////////////////////////////////////////

  public String getName() { return _info.getName(); }
  /**
   * The formatter decides the quoting; with DataSourceFormatterImpl only tokens containing a space
   * get delimiters.
   */
  public String makeIdentifier(String sToken) throws SbException { return getFormatter().formatValueAsIdentifier(sToken); }
  public String toString() { return "DataSource (" + _info.getName() + ")"; }

  /**
   * Uses the credentials stored in the info.
   */
  public java.sql.Connection getConnection()
    throws SbException
  {
    return getConnection(_info.getUser(), _info.getPassword());
  }

  /**
   * Opens a connection for the given user without updating _user or the stored credentials.
   */
  public SbDBConnection getSbDBConnection(SbUser user)
    throws SbException
  {
    SbDBConnection conn = getDatabase().getConnection(user, true);
    return conn;
  }

  /**
   * Credentials come from _user first, then from the info, and only when the info has no user name
   * from a login dialog. After a successful connect they are written into the info and kept in
   * _user, so later calls skip the dialog; if getConnection throws, nothing is stored.
   */
  public SbDBConnection getSbDBConnection()
    throws SbException
  {
    SbUser user = _user;

    if (user == null)
    {
      String _sUser = _info.getUser();

      if (_sUser == null || _sUser.length() == 0)
        user = SbUserDialog.showDialog("Login to '" + _info.getName() + "'");
      else
        user = new SbUser(_sUser, _info.getPassword());
    }

    SbDBConnection conn = getDatabase().getConnection(user, true);

    _info.setUser(user.getName());
    _info.setPassword(user.getPassword());

    _user = user;

    return conn;
  }

  /**
   * Needs both a driver class name and a URL. The driver is instantiated directly and asked to
   * connect, so it does not need to be registered with DriverManager. Failures of any step are
   * wrapped in SbException.
   */
  public java.sql.Connection getConnection(String sUser, String sPassword)
    throws SbException
  {
    Connection connRet = null;

    String sDriverName = _info.getDriver();
    String sDriverJar  = _info.getDriverJAR();
    String sURL        = _info.getURL();

    if ((sDriverName != null) && (sURL != null))
    {
      SbLogger.postMessage("Opening (classpath): " + sURL);
      {
        ClassLoader cl = null;

        if (sDriverJar != null && sDriverJar.length() != 0)
        {
          try
          {

            URL[] urls = new URL[1];
              // Only a leading slash marks an absolute path; anything else is resolved under the
              // drivers folder of the home directory, so "x.jar" becomes home + "/drivers/x.jar".
              if ( ! sDriverJar.startsWith("/")) // check whether absolute path
              {
              // prepend the sb home dir
                sDriverJar = (SbOptions.getInstance().getSbHome() + "/drivers/") + sDriverJar;
              }
              SbLogger.postMessage("using driver: " + sDriverJar, "jdbc");
              urls[0] = new URL("file:" + sDriverJar);

              // The new loader's parent is the last SbClassLoader, so classes visible there stay
              // reachable alongside the JAR.
              cl = SbClassLoader.newInstance(urls, SbClassLoader.getLastClassLoader());
          }
          catch(Exception e)
          {
            throw new SbException(e, "Could not load request JDBC jar: " + sDriverJar);
          }
        }
        else
        {
          cl = SbClassLoader.getLastClassLoader();
        }

        try
        {
          Class driverClass=cl.loadClass(sDriverName);
          Driver driver=(Driver) driverClass.newInstance();

          // Optional values are added only when non-null because Properties, being a Hashtable,
          // rejects null values.
          Properties props=new Properties();

          if (_info.getHostName() != null)
            props.put("serverhost", _info.getHostName());

          if (sUser != null)
            props.put("user", sUser);
          if (sPassword != null)
            props.put("password", sPassword);
          props.put("datasource", _info.getName());
          if (_info.getDataBaseName() != null)
            props.put("databasename", _info.getDataBaseName());

          // Checked first so a mismatched URL gives a clear message; Driver.connect would
          // otherwise just return null.
          if(!driver.acceptsURL(sURL))
          {
            throw new RuntimeException("The URL \"" + sURL + "\" is invalid for the JDBC driver class " + sDriverName + ".");
          }
          return (driver.connect(sURL, props));
        }
        catch(Exception e)
        {
          throw new SbException(e, "Error opening " + _info.getName() + ": " + e.getMessage());
        }
      }
    }
    else
    {
      throw new SbException("Invalid datasource 'driver' and 'URL'");
    }
  }

  /**
   * Loads the DataBase_DataTypes rows whose databasetype equals this source's type-map name from
   * DataSourceManager's database and keeps them with that table's structure. A failure leaves the
   * field null, so the next call retries.
   */
  public SbRecordSet getDataTypeMap() throws SbException
  {
    if (_rsDataMap == null)
    {
      try
      {
        Hashtable htQuery = new Hashtable();
        htQuery.put("databasetype", _info.getDataBaseDataTypeMap() );

        SbRecordSetDatabase dbRs = (SbRecordSetDatabase)
          DataSourceManager.getInstance().getDatabase();

        Vector vecRows = dbRs.getAllRows("DataBase_DataTypes", htQuery);

        _rsDataMap = new SbRecordSetFromVectorRows (
          dbRs.getRecordSet("DataBase_DataTypes"), vecRows);
      }
      catch(Exception e)
      {
        throw new SbException(e, "Cannot get data type  map");
      }
    }

    return _rsDataMap;
  }

  /**
   * Uses the delimiter of the first row with a matching jdbctype; an unknown type is logged and
   * falls back to a single quote.
   */
  public String getDelimiterForDataType(int iJDBCType) throws SbException
  {
    Hashtable htQuery = new Hashtable();
    htQuery.put("jdbctype", new Integer(iJDBCType) );

    Vector vecRow = getDataTypeMap().getAllRows(htQuery);

    if (vecRow.size() == 0)
    {
      SbLogger.postMessage("Data type not found: " + iJDBCType);
      return "'";
    }

    SbRecordSetRow row = (SbRecordSetRow) vecRow.elementAt(0);

     String sDelimiter = row.getString("delimiter");

    return sDelimiter;
  }

  /**
   * Maps operator names ignoring case, so "Not Equals" gives "<>"; an empty string means "=", and
   * any unlisted name throws.
   */
  public static String getSQLOperatorForLiteral(String sOperator) throws SbException
  {
    if (sOperator.length() == 0)
      return "=";

    if (sOperator.equalsIgnoreCase("equals"))
    {
      return "=";
    }
    else if (sOperator.equalsIgnoreCase("not equals"))
    {
      return "<>";
    }
    else if (sOperator.equalsIgnoreCase("less than"))
    {
      return "<";
    }
    else if (sOperator.equalsIgnoreCase("greater than"))
    {
      return ">";
    }
    else if (sOperator.equalsIgnoreCase("like"))
    {
      return "like";
    }
    else if (sOperator.equalsIgnoreCase("not like"))
    {
      return "not like";
    }
    else if (sOperator.equalsIgnoreCase("in"))
    {
      return "in";
    }
    else if (sOperator.equalsIgnoreCase("not in"))
    {
      return "not in";
    }
    else
    {
      throw new SbException("Unknown operator: " + sOperator);
    }
  }

  public SbDB getDatabase() throws SbException
  {
    return SbDBManager.getInstance().getDataBase(this);
  }

  public DataSourceFormatter getFormatter()
  {
    if (_formatter == null)
      _formatter = new DataSourceFormatterImpl(this);

    return _formatter;
  }

  public SbSocketHandler getSocketHandler() throws SbException
  {
    if (_sockHandler == null)
      _sockHandler = new SbSocketHandlerJDBC(this);

    return _sockHandler;
  }

  /**
   * Compares names ignoring case. Because it takes a DataSource rather than Object it overloads
   * Object.equals instead of overriding it, so equals(Object) calls and hash-based collections
   * still compare identity.
   */
  public boolean equals(DataSource s)
  {
    return (getInfo().getName().equalsIgnoreCase(s.getInfo().getName()));
  }

  /**
   * Goes through getSbDBConnection, so it may show the login dialog; SbException passes through
   * unwrapped, anything else is wrapped.
   */
  public DatabaseMetaData getJDBCMetaData()
    throws SbException
  {
    DatabaseMetaData dmd = null;

    try
    {
      dmd = getSbDBConnection().getConnection().getMetaData();
    }
    catch(SbException sb) { throw sb; }
    catch(Exception e)
    {
      throw new SbException(e, "Error getting JDBC DatabaseMetaData for Data Source");
    }

    return dmd;
  }

  public boolean isMetaDataCached()
  { return _info.isCached(); }

  public void setIsCached(boolean cached)
  { _info.setIsCached(cached); }

  /**
   * The implementation is chosen once, on the first call: only the exact, case-sensitive type
   * "sbserver" gets the server-backed metadata, every other type JDBC. Later type changes are not
   * seen.
   */
  public DataSourceMetaData getMetaData()
    throws SbException
  {
    if (_metaData == null)
    {
      boolean isSbServer = getInfo().getDatabaseType().equals("sbserver");

      if (isSbServer)
        _metaData = new DataSourceMetaDataImplSbServer(this);
      else
        _metaData = new DataSourceMetaDataImplJDBC(this);
    }

    return _metaData;
  }

  public void doTest(Object out, String sFromGUI) throws SbException
  {
  }

  /**
   * For "sbserver" a DataSourceRefresh request goes to the host name plus "/SbServer.sb"; on
   * success, and only if metadata was already loaded, the SbTables and SbTableDetails rows are
   * replaced by those parsed from the reply. Other types reload JDBC metadata and rewrite the
   * cache when this source is cached.
   */
  public void refresh() throws SbException
  {
    if (getInfo().getDatabaseType().equals("sbserver") )
    {
        SbServerRequest request = new SbServerRequest ("sb.server.request.DataSourceRefresh");
        request.setAttribute("datasource", getName());
        request.setAttribute("user", (_user != null) ? _user.getName() : getInfo().getUser() );
        request.setAttribute("password", (_user != null) ? _user.getPassword() : getInfo().getPassword() );

        String hostName = getInfo().getHostName();

        try
        {
          request.setServerURL( new URL(hostName + "/SbServer.sb") );

          SbServerReply reply = (SbServerReply) request.sendRequest();

          if (! reply.wasRequestSucessful() )
            throw new SbException(reply.getMessage());
          // else  update the meta data

          if (_metaData != null)
          {

              SbRecordSetDatabase rsdb =
                new SbRecordSetDatabaseSAX( reply.getResult());

              SbRecordSet rsnew = rsdb.getRecordSet("SbTables");

               SbRecordSet rs =
                _metaData.getSbMetaData().getRecordSet("SbTables");

              {
                // Change events are switched off while rows are deleted and re-added, so listeners
                // get one notification at the end instead of one per row.
                rs.setFireDataChange(false);
                rs.deleteRowsAll();

                int t = rsnew.getTotalRowCount();

                for (int i = 0; i < t; i++)
                  rs.addRow( rsnew.getRow(i));

                rs.setFireDataChange(true);
              }

              rsnew = rsdb.getRecordSet("SbTableDetails");

               rs = _metaData.getSbMetaData().getRecordSet("SbTableDetails");

              {
                rs.setFireDataChange(false);
                rs.deleteRowsAll();

                int t = rsnew.getTotalRowCount();

                for (int i = 0; i < t; i++)
                  rs.addRow( rsnew.getRow(i));

                rs.setFireDataChange(true);
              }

          }
        }
        catch (Exception e)
          { throw new SbException(e); }
    }
    else
    {
      // re-load the meta data from the Data Source
      getMetaData().refresh();

      // Whether the cache is rewritten is decided by the static cache check for this source's
      // name, not by the info's cached flag.
      if (DataSourceMetaDataImplJDBC.isCached(getName()))
        getMetaData().writeToCache();
    }
  }
}
