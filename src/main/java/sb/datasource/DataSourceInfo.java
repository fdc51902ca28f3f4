/*
 * Collects the settings of one data source into a single name-to-value map and answers typed
 * questions about it. The constructor copies the non-null columns of a source row. It then copies
 * the row for the same databasetype from the DataBase_Types record set, whose values replace
 * same-named source values. Finally it restores from the source row a positive connectiontimeout,
 * a non-empty datatypemap and the description. The getters and setters work on that one map, apart
 * from getSourceType, which returns a constant, so a setter changes only this object and not the
 * row it came from.
 */
package sb.datasource;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import sb.client.data.SbRecordSet;
import sb.client.data.SbRecordSetFromVectorRows;
import sb.client.data.SbRecordSetRow;
import sb.util.SbException;
import sb.util.SbOptions;
import sb.util.SbUtilities;

public class DataSourceInfo
{
   /**
    * Column name to value; a key that was never stored reads back as null through the getters.
    */
   Map _mapProps = new HashMap();

   public DataSourceInfo(SbRecordSetRow rowSource) throws SbException
   {
      for (int i = 0; i < rowSource.getColumnCount(); i++)
      {
         Object oVal = rowSource.getColumnValue(i);
         // Null columns are skipped, so a missing column and a null value look the same to the
         // getters.
         if (oVal != null)
            _mapProps.put(rowSource.getColumnName(i), oVal);
      }
      // get defaults for this database type ....
      Hashtable htQuery = new Hashtable();
      htQuery.put("databasetype", rowSource.getColumnValue("databasetype"));
      // Goes through the manager singleton, so building an info can make the manager fall back to
      // its file meta data source when none was set yet.
      SbRecordSet rsDbTypes = DataSourceManager.getInstance().getDatabase().getRecordSet("DataBase_Types");
      SbRecordSet rsType = new SbRecordSetFromVectorRows(rsDbTypes, rsDbTypes.getAllRows(htQuery));
      if (rsType.getTotalRowCount() > 0)
      {
         SbRecordSetRow rowType = rsType.getRow(0);
         // Copied after the source columns, so a type column with the same name replaces the
         // source value, and null type values are not filtered out here.
         for (int i = 0; i < rowType.getColumnCount(); i++)
            _mapProps.put(rowType.getColumnName(i), rowType.getColumnValue(i));
      }
      //
      // special case override with one specified for this data source
      String sTimeOut = rowSource.getString("connectiontimeout");
      int iTimeOut = SbUtilities.getInt(sTimeOut);
      // Only a positive value wins back over the type's setting; for example '30000' is restored,
      // while '0' leaves whatever DataBase_Types supplied.
      if (iTimeOut > 0)
         _mapProps.put("connectiontimeout", sTimeOut);

      // Any exception from reading datatypemap is ignored, leaving the type's value in place.
      try
      {
         String sDataTypeMap = rowSource.getString("datatypemap");
         if (sDataTypeMap != null && sDataTypeMap.length() > 0)
            _mapProps.put("datatypemap", sDataTypeMap);
      }
      catch (Exception ex)
      {
      }
      //
      _mapProps.put("description", rowSource.getString("description"));

   }

   public int getConnectionTimeout()
   {

      int iTimeOut = SbUtilities.getInt(getFieldValue("connectiontimeout"));

      // When the stored value parses to 0 the fallback 20000 is returned; a stored '30000' returns
      // 30000.
      if (iTimeOut == 0)
         iTimeOut = 20000;

      return iTimeOut;

   }

   public String getName()
   {
      return SbUtilities.getStringValue(getFieldValue("name"));

   }

   public String getDataBaseName()
   {
      return SbUtilities.getStringValue(getFieldValue("databasename"));

   }

   public boolean isCached()
   {
      return SbUtilities.getBoolean(getFieldValue("cached"));

   }

   public void setIsCached(boolean cached)
   {

      // Stored as the string form of the Boolean, which isCached turns back into a boolean through
      // SbUtilities.getBoolean.
      setFieldValue("cached", SbUtilities.getStringValue(new Boolean(cached)));

   }

   public String getDescription()
   {
      String sDesc = (String) getFieldValue("description");
      // The constructor always stores description, possibly as null, so a source without one
      // reports its name instead.
      return sDesc == null ? getName() : sDesc;

   }

   public void setName(String sName)
   {
      setFieldValue("name", sName);

   }

   /** the name of this source on the server, or the same as <code>getName</code> when none is set
       @return name of the source on the server
   * */
   public String getServerSourceName()
   {
      String ss = (String) getFieldValue("serversourcename");
      // An empty string counts the same as no value and falls back to the source name.
      if (ss == null || ss.length() == 0)
         return getName();
      return ss;
   }

   public String getDataBaseDataTypeMap()
   {
      return (String) getFieldValue("datatypemap");

   }

   public String getDateFormat()
   {
      return (String) getFieldValue("dateformat");

   }

   public String getSourceType()
   {
      // Constant result; the sourcetype value written by setSourceType is not consulted here.
      return "JDBC";

   }

   public void setSourceType(String sSourceType)
   {
      setFieldValue("sourcetype", sSourceType);

   }

   public String getDatabaseType()
   {
      String dt = (String) getFieldValue("databasetype");
      // An empty string stands for no type, so callers never get null from this method.
      if (dt != null)
         return dt;
      return "";

   }

   public String getUser()
   {
      return (String) getFieldValue("user");

   }

   public void setUser(String sUser)
   {
      setFieldValue("user", sUser);

   }

   public String getPassword()
   {
      return (String) getFieldValue("password");

   }

   public void setPassword(String sPassword)
   {
      setFieldValue("password", sPassword);

   }

   public String getDriver()
   {
      return (String) getFieldValue("driver");

   }

   public String getDriverJAR()
   {
      return (String) getFieldValue("driverjar");

   }

   public void setDriver(String sDriver)
   {
      setFieldValue("driver", sDriver);

   }

   public String getURL()
   {
      String sURL = (String) getFieldValue("url");
      // Tokens in the stored url are replaced from the current map values, so a later setHostName
      // or setUser changes the URL returned by the next call; sbhome is given a trailing slash
      // before substitution.
      HashMap htRepl = new HashMap();
      htRepl.put("sbhome", SbOptions.getInstance().getSbHome() + "/");
      htRepl.put("databasename", (String) getFieldValue("databasename"));
      htRepl.put("hostname", (String) getFieldValue("hostname"));
      htRepl.put("user", (String) getFieldValue("user"));
      htRepl.put("password", (String) getFieldValue("password"));
      String sURLReturn = SbUtilities.replaceTokens(sURL, htRepl);
      return sURLReturn;

   }

   public void setURL(String sURL)
   {
      setFieldValue("url", sURL);

   }

   public String getHostName()
   {
      return (String) getFieldValue("hostname");

   }

   public void setHostName(String sHostName)
   {
      setFieldValue("hostname", sHostName);

   }

   public int getPort()
   {
      return SbUtilities.getInt(getFieldValue("port"));

   }

   public void setPort(int iPort)
   {
      // Kept as a string like the other values, and read back through SbUtilities.getInt in
      // getPort.
      setFieldValue("port", new Integer(iPort).toString());

   }

   public String getHelpURL()
   {
      return (String) _mapProps.get("helpurl");

   }

   private void setFieldValue(String sField, String sValue)
   {
      _mapProps.put(sField, sValue);

   }

   private Object getFieldValue(String sField)
   {
      return _mapProps.get(sField);

   }

}
