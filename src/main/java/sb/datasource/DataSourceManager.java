/*
 * Keeps one process-wide manager that owns the meta data database, builds DataSourceInfo objects
 * from its DataSource record set and caches opened DataSource objects by name. A
 * DataSourceMetaDataUser supplies the database through setSource or newInstance; if getDatabase is
 * called first, it falls back to a file-based meta data user. Listeners sit in a static list
 * shared by every instance and are told 'changed' after setSource, saveAll and closeInstance.
 * Saved query definitions live in an SbQueryDefs master record set keyed by queryname, with their
 * criteria rows in SbQueryDefDetails.
 */
package sb.datasource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import sb.client.data.SbRecordSet;
import sb.client.data.SbRecordSetDatabase;
import sb.client.data.SbRecordSetFromVectorRows;
import sb.client.data.SbRecordSetRow;
import sb.client.data.SbRecordSetUtilities;
import sb.data.SbDBManager;
import sb.sql.SbQueryDef;
import sb.sql.SbQueryDefImpl;
import sb.util.SbException;
import sb.util.SbMessage;
import sb.util.SbStringList;

/** central access point for data sources, their meta data and saved query definitions */
public class DataSourceManager
{ static private DataSourceManager _instance;

   static public DataSourceManager getInstance()
   {
      // Creates the manager on first use with no database; the database comes later from setSource
      // or from the file fallback in getDatabase.
      if (_instance == null)
   	   _instance = new DataSourceManager();

      return _instance;

   }

   /** call this only once at application startup. can be called again to re-initialize a new source */
   static public DataSourceManager newInstance(DataSourceMetaDataUser metaSource) throws SbException
   {
      // Dropping the old instance discards its cache of opened sources without closing them, while
      // the static listener list carries over to the new manager.
      _instance = null;
      DataSourceManager manager = getInstance();
      manager.setSource(metaSource);
      return manager;
   }


   public boolean isConnected()
   {
      // True only when the meta data comes from the SbServer implementation; the file fallback
      // counts as not connected.
      return _metaUser instanceof DataSourceMetaDataUserImpSbServer;
   }
   /** call this before exiting the program */
   static public void closeInstance()
   {
      // Closes the meta database first, then every cached DataSource, then forgets the singleton
      // so the next getInstance starts empty.
      if (_instance != null && _instance._database != null)
         _instance._database.closeDatabase();

      if (_instance != null)
      {
         DataSource source;
         for (Iterator it = _instance._hmDataSources.keySet().iterator(); it.hasNext();)
         {
            source = (DataSource) _instance._hmDataSources.get(it.next());
            source.closeDataSource();

         }


         _instance._hmDataSources.clear();
         _instance = null;
      }
      // Runs even when no instance exists, and listeners are notified only after everything has
      // been closed.
      SbDBManager.closeInstance(); // for SbDB data source
      fireDataSourceManagerEvent();

   }

   private DataSourceManager()
   {}

   public void addListener(DataSourceManagerListener listener)
   {
      // Duplicates are ignored, and the list is static, so a registration lasts across newInstance
      // and closeInstance.
      if (!__listeners.contains(listener))
         __listeners.add(listener);

   }

   public void removeListener(DataSourceManagerListener listener)
   {
      if (__listeners.contains(listener))
         __listeners.remove(listener);

   }

   public static void fireDataSourceManagerEvent()
   {
      // Each listener receives its own 'changed' event with no data attached.
      for (int i = 0; i < __listeners.size(); i++)
         ((DataSourceManagerListener) __listeners.get(i)).handleEvent(new DataSourceManagerEvent("changed"));

   }


   public void setSource(DataSourceMetaDataUser user) throws SbException
   {
       // Clearing the database before asking the new user means a failing getDatabase leaves it
       // null, and the next getDatabase call then falls back to the file source.
       _database = null;
      _metaUser = user;
      _database = _metaUser.getDatabase();
      fireDataSourceManagerEvent();
   }


   public SbRecordSetDatabase getDatabase() throws SbException
   {

      // Replaces whatever meta data user was set with the file implementation when no database has
      // been obtained.
      if (_database == null)
         // default to local file if this hasn't been set yet
      {
         _metaUser = new DataSourceMetaDataUserImpFile();
         _database = _metaUser.getDatabase();

      }

      return _database;

   }

   public SbRecordSet getDataSourceRecordSet()
   {
      try
      {
         return getDatabase().getRecordSet("DataSource");
      }
      catch (Exception e)
      {
         // Errors are shown in a message box and null is returned, so callers must check for null.
         SbMessage.showMessageBox(e, "Unable to get recordset");
      }
      return null;
   }

   public void saveAll() throws SbException
   {
      try
      {
         getDatabase().writeDatabase();
         // Listeners are notified only when the write succeeds; any failure is wrapped in an
         // SbException.
         fireDataSourceManagerEvent();
      }
      catch (Exception e)
      {
         throw new SbException(e, "Error saving data source information");
      }

   }

   public SbStringList getDataSourceNames()
   {
      SbStringList sbl = new SbStringList();

      // Rebuilds every DataSourceInfo just to read the names, and HashMap keys come back in no
      // defined order.
      HashMap hm = getDataSourceInfoHashMap();
      for (Iterator it = hm.keySet().iterator(); it.hasNext();)
      {
         sbl.addElement((String) it.next());
      }
      return sbl;

   }

   public DataSource getDefaultDataSource() throws SbException
   {
      // Takes whichever name the map yields first, so with several sources the default is not a
      // fixed choice.
      return getDataSource(getDataSourceNames().getElementAt(0));
   }

   public void removeDataSource(String name) throws SbException
   {
      SbRecordSet rs = DataSourceManager.getInstance().getDatabase().getRecordSet("DataSource");

      Hashtable ht = new Hashtable();
      ht.put("name", name);
      Vector vec = rs.getAllRows(ht);
      // Only the first row with a matching name is deleted and saved, together with any JDBC meta
      // data cache for that name.
      if (vec.size() > 0)
      {
         rs.deleteRow( ((SbRecordSetRow) vec.elementAt(0)));
         saveAll();
         DataSourceMetaDataImplJDBC.removeAnyCache(name);
      }
      // The cached DataSource is dropped even when no row matched, and it is not closed here.
      _hmDataSources.remove(name);
   }

   public DataSource getDataSource(String sName) throws SbException
   {
      // A name opened before returns the cached object, so later edits to the meta data reach it
      // only after reset or removeDataSource.
      DataSource datasource = (DataSource) _hmDataSources.get(sName);
      if (datasource != null)
         return datasource;

      DataSourceInfo info;
      try
      {
         // Looks the name up in a freshly built map of all sources, which also re-reads
         // DataBase_Types for each source.
         info = getDataSourceInfo(sName);
         if (info == null)
            throw new SbException("DataSource '" + sName + "' has not been defined");
         datasource = new DataSource(info);
         _hmDataSources.put(sName, datasource);

         SbMessage.println("DataSource Opened: " + sName);
      }
      catch (SbException sbe)
      {
         // SbExceptions pass through unchanged; anything else is wrapped with a generic message.
         throw sbe;
      }
      catch (Exception e)
      {
         throw new SbException(e, "Error getting datasource");
      }
      return datasource;

   }

   public DataSourceInfo getDataSourceInfo(String sName)
   {
      return (DataSourceInfo) getDataSourceInfoHashMap().get(sName);

   }

   public static DataSource createDataSource(SbRecordSetRow row) throws SbException
   {
      // Builds a source straight from a row without caching it in the manager.
      DataSourceInfo info = new DataSourceInfo(row);
      DataSource source = new DataSource(info);
      return source;
   }


   public void reset()
   { _hmDataSources = new HashMap();

   }

   public SbRecordSet getDefaultQueryRecordSet() throws SbException
   {
      SbRecordSet rs = getDatabase().getRecordSet("SbQuery_Default");
      if (rs == null)
         throw new SbException("getDefaultQueryRecordSet: SbQuery_Default is not defined in meta data");
      // Returns a copy so callers can change the default query rows without altering the meta data
      // record set.
      return SbRecordSetUtilities.makeCopy(rs);
   }

   public HashMap getDataSourceInfoHashMap()
   {
      SbRecordSet rsDataSource;
      DataSourceInfo infoRet = null;

      HashMap hmRet = new HashMap();
      // A failure while reading is logged and the sources read so far are returned, so the map can
      // be partial or empty; with duplicate names the later row replaces the earlier one.
      try
      {
         rsDataSource = getDatabase().getRecordSet("DataSource");
         int iRows = rsDataSource.getTotalRowCount();
         for (int iRow = 0; iRow < iRows; iRow++)
         {
            SbRecordSetRow row = rsDataSource.getRow(iRow);
            DataSourceInfo source = new DataSourceInfo(row);
            infoRet = source;
            hmRet.put(source.getName(), source);
         }

      }
      catch (Exception e)
      {
         SbMessage.println(e, "Error reading data source XML");
      }
      return hmRet;

   }


   /**
    * Get the record set that contains the user defined queries
    * @return SbRecordSet
    * @throws SbException
    */
   public SbRecordSet getUserQueryRecordSet() throws SbException
   {
      try
      {
         return getDatabase().getRecordSet("SbQueryDefs");
      }
      catch (SbException se)
      {
         throw new SbException(se, "Could not get SbQueryDef recordset");
      }
   }

   public SbQueryDef getQueryDef(DataSource source, String sName) throws SbException
   {
      try
      {
         // Both a master row and at least one detail row must exist for the name; the detail rows
         // are wrapped as their own record set and become the criteria of a new query def bound to
         // the given source.
         Hashtable htQuery = new Hashtable();
         htQuery.put("queryname", sName);
         Vector vecRows = getDatabase().getRecordSet("SbQueryDefs").getAllRows(htQuery);
         if (vecRows.size() == 0)
            throw new SbException("No such SbQueryDef found: " + sName);

         SbRecordSet rsDetails = getDatabase().getRecordSet("SbQueryDefDetails");
         vecRows = rsDetails.getAllRows(htQuery);
         if (vecRows.size() == 0)
            throw new SbException("No detail information for saved SbQueryDef: " + sName);
         SbRecordSet rsQueryDef = new SbRecordSetFromVectorRows(rsDetails, vecRows);
         SbQueryDef queryDef = new SbQueryDefImpl(source);
         queryDef.setCriteria(rsQueryDef);
         return queryDef;

      }
      catch (SbException se)
      {
         throw se;
      }
      catch (Exception e)
      {
         throw new SbException(e, "Error getting query def: " + sName);

      }

   }

   /**
    * Replaces the stored criteria for the name in memory only; saveAll writes the database.
    */
   public void saveQueryDef(String sName, SbQueryDef def) throws SbException
   {
      Hashtable htQuery = new Hashtable();
      htQuery.put("queryname", sName);
      SbRecordSet rsQueries = getDatabase().getRecordSet("SbQueryDefs");
      // if No master named SbQueryDef make one .
      Vector vecRows = rsQueries.getAllRows(htQuery);
      // A master row carrying only queryname is created when the name is new.
      if (vecRows.size() == 0)
      { SbRecordSetRow row = new SbRecordSetRow(rsQueries);
         row.addColumnValue("queryname", sName);
         rsQueries.addRow(row);
      }

      // delete any Rows from details = sName
      htQuery.put("queryname", sName);
      SbRecordSet rsQueryDetails = getDatabase().getRecordSet("SbQueryDefDetails");
      vecRows = rsQueryDetails.getAllRows(htQuery);
      // Old detail rows for the name are deleted by row number before the new ones are added, so
      // the criteria are replaced rather than merged.
      if (vecRows.size() > 0)
      {  for (int iRow = 0; iRow < vecRows.size(); iRow++)
         {
            SbRecordSetRow row = (SbRecordSetRow) vecRows.elementAt(iRow);
            rsQueryDetails.deleteRow(row.getRowNumber());
         }
      }

      // add the new stuff
      SbRecordSet rsCriteria = def.getRecordSetCriteria();

      // Each criteria row is stamped with the query name and added as the same row object, so the
      // def's own record set is changed too.
      for (int iRow = 0; iRow < rsCriteria.getTotalRowCount(); iRow++)
      {  SbRecordSetRow row = rsCriteria.getRow(iRow);
         row.setColumnValue("queryname", sName);
         rsQueryDetails.addRow(rsCriteria.getRow(iRow));
      }
   }

   /**
    * Static, so registrations outlive newInstance and closeInstance.
    */
   static List __listeners = new ArrayList();
   /**
    * Opened sources keyed by data source name, filled by getDataSource.
    */
   HashMap _hmDataSources = new HashMap();
   SbRecordSetDatabase _database;
   DataSourceMetaDataUser _metaUser;




}
