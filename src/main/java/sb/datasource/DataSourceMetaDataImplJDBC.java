/*
 * Builds and answers questions from a per-datasource metadata store: a SbRecordSetDatabase of
 * named record sets such as SbTables, SbTableDetails, SbTableForeignKeys, SbQueryDefs and
 * SbCategories. The constructor calls populateMetaData, which loads the cached meta.xml for the
 * source or creates it from a template. It then either rebuilds the table, column and key rows
 * from JDBC DatabaseMetaData through refresh, setKeyFields and setForeignKeys, or adopts already
 * cached data. Lookup methods filter those record sets with Hashtable queries that map column
 * names to values, and saveQueryDef edits them and schedules a write back to the cache file. The
 * store lives in _sbMetaData: getSbMetaData reloads it when null, but getRecordSet and
 * addRecordSet read the field directly.
 */
package sb.datasource;

import java.io.File;
import java.io.IOException;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

import sb.client.SbTesterFrameGeneric;
import sb.client.data.SbRecordSet;
import sb.client.data.SbRecordSetBasic;
import sb.client.data.SbRecordSetColumn;
import sb.client.data.SbRecordSetDatabase;
import sb.client.data.SbRecordSetFromResultSet;
import sb.client.data.SbRecordSetFromVectorRows;
import sb.client.data.SbRecordSetRow;
import sb.client.data.SbRecordSetUtilities;
import sb.client.field.SbFormDef;
import sb.ibos.SbIBOS;
import sb.ibos.SbIBOSRequestImpl;
import sb.jdbc.SbDatabaseMetaData;
import sb.logger.SbLogger;
import sb.sql.SQLTableLinkage;
import sb.sql.SbQueryDef;
import sb.sql.SbQueryDefImpl;
import sb.util.SbException;
import sb.util.SbFile;
import sb.util.SbMessage;
import sb.util.SbMessageInputBox;
import sb.util.SbOptions;
import sb.util.SbStringList;
import sb.util.SbUtilities;

public class DataSourceMetaDataImplJDBC implements DataSourceMetaData
{
    /**
     * The data source whose name picks the cache directory and whose JDBC metadata is queried.
     */
    DataSource              _source;
    /**
     * JDBC metadata fetched once in the constructor and used by populateMetaData's type check; the
     * refresh and key methods call _source.getJDBCMetaData() again instead of reading this field.
     */
    DatabaseMetaData        _jdbcMetaData;
    /**
     * Built on the first call to getListOfDistinctObjects and returned as is after that, so a
     * later refresh does not change it.
     */
    Set                     _setDistinctObjects;
    /**
     * The record-set database holding every meta table; null after closeMetaData until
     * getSbMetaData or populateMetaData sets it again.
     */
    SbRecordSetDatabase     _sbMetaData;


    /**
     * Construction loads metadata eagerly, so it can read and write the cache file and, when the
     * source is not marked cached, query the database through refresh.
     */
    public DataSourceMetaDataImplJDBC(DataSource source)
    throws SbException
    {
        _source = source;
        _jdbcMetaData = _source.getJDBCMetaData();
        populateMetaData();
    }

    public void closeMetaData()
    {
        // Closes the store before dropping the reference; a later getSbMetaData call repopulates
        // it from the cache file or template.
        if (_sbMetaData != null)
            _sbMetaData.closeDatabase();
        _sbMetaData = null;
    }

    public void setSbMetaData(SbRecordSetDatabase db)
    { _sbMetaData = db; }

    public SbRecordSetDatabase getSbMetaData()
    throws SbException
    { 
        // Lazy reload after closeMetaData; callers that need the store to exist should use this
        // rather than the field.
        if (_sbMetaData == null)
            populateMetaData();
        return _sbMetaData; 
    }


    public void populateMetaData()
    throws SbException
    {
        try
        {
            // The cache path is derived from the source name by getCacheFileName, e.g. source
            // "sample" gives <SbHome>/datasource/sample/meta.xml.
            File sf = new File(getCacheFileName(_source.getName()));

            if (sf.exists())
            {
                // An existing cache file wins over the template, so rows saved earlier (query
                // definitions, categories, user foreign keys) survive a restart.
                setSbMetaData(new DataSourceMetaSbRecordSetDatabase(sf));
            }
            else
            {
                //  Load in the Sb Meta Data from template
                //  Then add all meta data needed based on the
                //  database jdbc meta data
                String sFile = SbOptions.getInstance().getSbHome() + "/datasource/template/SbMetaData.xml";
                String sContents = new SbFile(sFile).getFileContents().toString("\n");
                SbRecordSetDatabase db = new DataSourceMetaSbRecordSetDatabase(sContents);
                db.writeDatabase(getCacheFileName(_source.getName()));

                setSbMetaData(db);
            }

            //  See if SbDatabaseMetaData has any info we need
            if (!_source.isMetaDataCached())
            {
                // Sources not marked as cached are rebuilt from JDBC into the store just loaded;
                // refresh itself does not write the cache file.
                refresh();
            }
            else if (_jdbcMetaData instanceof SbDatabaseMetaData)
            {
                // A SbDatabaseMetaData carries its own store, which replaces the one loaded above.
                setSbMetaData(((SbDatabaseMetaData)_jdbcMetaData).getSbMetaData());
            }
            else
            {
                //  For now assume we are reading from a cached version
                setSbMetaData(new DataSourceMetaSbRecordSetDatabase(new File(getCacheFileName(_source.getName()))));
            }
        }
        catch (Exception e)
        { throw new SbException(e, "Error building meta data"); }
    }



    void mapTableNames(SbRecordSet rsMain, SbRecordSet rsInDb)
    {
        rsInDb.getTotalRowCount();
    }


    /**
     * Returns the record set with the given name from the meta data.
     *
     */
    public SbRecordSet getRecordSet(String sName)
    throws SbException
    {
        // Reads the field directly, so it needs a populated store; a name that is not in the store
        // gives whatever the database returns for unknown names.
        return _sbMetaData.getRecordSet(sName);
    }


    public void addRecordSet(String sName, SbRecordSet rs)
    throws SbException
    {
        // Only adds to the in-memory store; nothing reaches the cache file until writeDatabase
        // runs, e.g. through writeToCache.
        _sbMetaData.addRecordSet(sName, rs);
    }




    /**
     * Saves the SELECT query string in the SbQueryDefs table and
     * the criteria and output fields of def in SbQueryDefDetails.
     * Its expected that def reflects the query but could be
     * different.
     *
     */
    public void saveQueryDef(String sName, SbQueryDef def, String sCurrentSQL)
    throws SbException
    {
        // One Hashtable is reused as the filter for both record sets, cleared and refilled between
        // the two uses.
        Hashtable htQuery = new Hashtable();

        SbRecordSet rs = getRecordSet("SbQueryDefs");
        htQuery.put("queryname", sName);
        Vector vec = rs.getAllRows(htQuery);
        SbRecordSetRow row = null;
        // No row for the name yet creates one; otherwise only the SQL of the first matching row is
        // updated, so resaving a name keeps a single header row.
        if (vec.size() == 0)
        {
            row = new SbRecordSetRow(rs);
            row.setColumnValue("queryname", sName);
            row.setColumnValue("sql", sCurrentSQL);
            rs.addRow(row);
        }
        else
        {
            row = (SbRecordSetRow)vec.elementAt(0);
            row.setColumnValue("sql", sCurrentSQL);
        }

        // All detail rows of this query name are deleted first, so saving again replaces the old
        // criteria and output rows instead of adding to them.
        rs = getRecordSet("SbQueryDefDetails");
        htQuery.clear();
        htQuery.put("queryname", sName);
        rs.deleteRows(htQuery);

        SbRecordSet rsCriteria = def.getRecordSetCriteria();
        // Criteria rows are taken from a SbRecordSetBasic built from the query's criteria set, and
        // only those with a non-null fieldvalue are stored; criteria never filled in are dropped.
        SbRecordSet rsCopy = new SbRecordSetBasic(rsCriteria);
        for (int iCrit=0; iCrit<rsCopy.getTotalRowCount(); iCrit++)
        {
            SbRecordSetRow rowCrit = rsCopy.getRow(iCrit);
            Object o2 = rowCrit.getColumnValue("fieldvalue");
            if (o2 != null)
            {
                rowCrit.setColumnValue("queryname", sName);
                rs.addRow(rowCrit);
            }
        }

        // Output rows are taken straight from the query's output record set, without the copy used
        // for criteria.
        SbRecordSet rsOutput = def.getRecordSetOutput();
        for (int iCrit=0; iCrit<rsOutput.getTotalRowCount(); iCrit++)
        {
            SbRecordSetRow rowCrit = rsOutput.getRow(iCrit);
            rowCrit.setColumnValue("queryname", sName);
            // selectorder is the 1-based position in the output set, e.g. three output fields get
            // 1, 2 and 3.
            rowCrit.setColumnValue("selectorder", new Integer(iCrit+1));
            rs.addRow(rowCrit);
        }

        // The save to disk is scheduled through writeToCache, not done before this method returns.
        writeToCache();
    }

    /**
     * Return the query saved under the given name for the datasource.
     * The returned Query is set with the SQL saved for it.
     *
     */
    public SbQueryDef getQueryDef(String sName)
    throws SbException
    {
        // A missing SbQueryDefs record set and an unknown query name each throw, so a returned
        // definition always has a saved header row.
        SbRecordSet rs = getRecordSet("SbQueryDefs");
        if (rs == null)
            throw new SbException("getDefaultQueryRecordSet: SbQuery_Default is not defined in meta data");

        Hashtable htQuery = new Hashtable();
        htQuery.put("queryname", sName);
        Vector vecRow = rs.getAllRows(htQuery);
        if (vecRow.size() == 0)
            throw new SbException("Query '" + sName + "' is not defined in datasource '" + getDataSource().getName() + "'");

        // With duplicate names only the first row's SQL is used.
        SbRecordSetRow rowQuery = (SbRecordSetRow)vecRow.elementAt(0);
        String sQuerySQL = rowQuery.getString("sql");

        htQuery.clear();
        htQuery.put("queryname", sName);
        rs = getRecordSet("SbQueryDefDetails");
        // The detail rows of this query are wrapped with the SbQueryDefDetails structure and
        // copied before use, so the definition does not hold the stored rows.
        SbRecordSet rsDetails = new SbRecordSetFromVectorRows(rs, rs.getAllRows(htQuery));


        SbQueryDef def = null;
        // If building from the saved details fails for any reason, the definition is built from
        // the manager's default query record set instead.
        try
        { def = new SbQueryDefImpl(getDataSource(), SbRecordSetUtilities.makeCopy(rsDetails)); }
        catch (Exception e)
        { def = new SbQueryDefImpl(getDataSource(), DataSourceManager.getInstance().getDefaultQueryRecordSet()); }
        // Name and SQL are set after either branch, so the returned definition always carries the
        // saved SQL even when the default details were used.
        def.setName(sName);

        def.setSQL(sQuerySQL);
        return def;
    }

    public SbQueryDef getQueryDefDefault()
    throws SbException
    {
        // A fresh definition for this data source with no saved name, SQL or details.
        return new SbQueryDefImpl(getDataSource());
    }

    public DataSource getDataSource()
    { return _source; }


    void mapTableColumnNames(SbRecordSet rsFirst, SbRecordSet rsSecond)
    {
        
    }




    public void writeToCache()
    throws SbException
    {
        // Nothing is written here: a callback is registered with SbIBOS and the write happens when
        // ibosResults is called, whatever bSuccess says.
        SbIBOS.getIBOS().registerCallBack(new SbIBOSRequestImpl() {
            public void ibosResults(boolean bSuccess, int iRequestType, String sRequestTag,
                                 Vector vecParamsFromCaller, SbStringList hslResults) 
            {
                try
                {
                    // Goes through getSbMetaData at callback time, so a store closed in the
                    // meantime is reloaded before writing; errors show a message box and are not
                    // thrown.
                    getSbMetaData().writeDatabase(getCacheFileName(_source.getName()));
                }
                catch (Exception e)
                { SbMessage.showMessageBox(e, "Error while saving meta data");  }
            }
        });
    }


    public static String getCacheFileName(String dsName)
    {
        // Example: SbHome /home/sb and name sample give /home/sb/datasource/sample/meta.xml.
        String sSbHomePath = SbOptions.getInstance().getSbHome();
        String sCacheFile = sSbHomePath + "/datasource/" + dsName + "/meta.xml";
        return sCacheFile;
    }


    public static boolean isCached(String dsName)
    {
        // Null or empty names return false without touching the file system.
        if (dsName==null || dsName.length()<=0)
            return false;
        return new File(getCacheFileName(dsName)).exists();
    }


    public static void removeAnyCache(String name)
    {
        //  Implied that the datasource is not active
        //  so the cache directory can be removed
        String cache = getCacheFileName(name);
        File f = new File(cache);
        try
        {
            // Deletes the whole directory holding meta.xml, not just the file, then the directory;
            // an IOException is shown in a message box and not thrown.
            SbFile.deleteChildren(f.getParentFile());
            f.getParentFile().delete();
        }
        catch (IOException ie){SbMessage.showMessageBox(ie);}
    }


    /**
     * Reads in the table and column meta data of all tables from the
     * source, replacing the current SbTables and SbTableDetails rows,
     * and then tries to set the key fields.
     *
     */
    public void refresh()
    throws SbException
    {
        // Declared outside the try so the finally block can turn change events back on whatever
        // fails.
        SbRecordSet rsTables = null;
        SbRecordSet rsTableDetails = null;

        try
        {
            SbLogger.postMessage("Refreshing datasource ...");
            rsTables = getRecordSet("SbTables");
            rsTableDetails = getRecordSet("SbTableDetails");

            // Change events are off during the bulk deletes and adds below and are restored in
            // finally, even on early return or exception.
            rsTables.setFireDataChange(false);
            rsTableDetails.setFireDataChange(false);

            SbRecordSet rsTablesNew = null;
            SbRecordSet rsAllColumns = null;
            // A null catalog tells JDBC not to use the catalog to narrow the search.
            String sCatalog = null;
            String sSchemaPattern = SbUtilities.ifNullOrEmpty(null, "%");
            String sTableNamePattern = SbUtilities.ifNullOrEmpty(null, "%");

            SbLogger.postMessage("Reading table information ...", "status");
            // bAppend stays false, so every refresh that gets past the empty check clears SbTables
            // and SbTableDetails before adding.
            boolean bAppend = false;
            rsTablesNew = getTableNamesFromSource(sCatalog, sSchemaPattern, sTableNamePattern);
            // An empty table list returns before anything is deleted, so the existing metadata is
            // kept unchanged.
            if (rsTablesNew.getTotalRowCount() ==0 )
            {
                SbLogger.postMessage("No tables returned");
                return;
            }
            SbLogger.postMessage("Read information for "
                                    + rsTablesNew.getTotalRowCount() + " tables", "status");

            if (!bAppend)
            {
                rsTables.deleteRowsAll();
                rsTableDetails.deleteRowsAll();
            }

            // All table rows are added first; columns are then fetched table by table.
            for (int iTab=0; iTab<rsTablesNew.getTotalRowCount(); iTab++)
                rsTables.addRow(rsTablesNew.getRow(iTab));

            for (int iRow=0; iRow<rsTablesNew.getTotalRowCount(); iRow++)
            {
                SbRecordSetRow rowTable = rsTablesNew.getRow(iRow);
                String sName = rowTable.getString("tablename");

                try
                {
                    // The table name is passed as a JDBC pattern, so characters such as _ or % in
                    // a name act as wildcards and can pull in columns of other tables.
                    SbRecordSet rsTableDetailsNew = getColumnNamesFromSource(sCatalog, sSchemaPattern, sName);
                    //  Remove columns in the current meta data that reference this table
                    Hashtable htQuery = new Hashtable();
                    htQuery.put("tablename", sName);
                    // Removing this table's rows first keeps one set of column rows per table.
                    rsTableDetails.deleteRows(htQuery);
                    for (int iCol=0; iCol<rsTableDetailsNew.getTotalRowCount(); iCol++)
                    {
                        SbRecordSetRow rowNew = rsTableDetailsNew.getRow(iCol);
                        rsTableDetails.addRow(rowNew);
                    }
                }
                catch (Exception ex)
                {        
                    // A failure for one table is logged and the loop goes on; that table stays in
                    // SbTables with no column rows.
                    SbLogger.postMessage("Error while getting table column for '"
                            + sName + "': " + ex.getMessage(), "error", ex);
                }
            }


            //  All is not lost if we have failed at this point
            //  Key fields are not mandatory but good to try.

            try
            {
                SbLogger.postMessage("Setting key fields ....", "debug");
                // Key discovery runs on the rows just added, and any failure is only printed, so
                // refresh still succeeds without keys.
                setKeyFields(rsTables, rsTableDetails);
            }
            catch (Exception e)
            { SbMessage.println(e, "Error setting key fields");    }
            SbLogger.postMessage("Imported Tables: " + rsTablesNew.getTotalRowCount(),
                                    "status");
        }
        catch (SbException s) {throw s; }
        catch (Exception e)
        { throw new SbException(e);}
        finally
        {
            if (rsTables != null)
                rsTables.setFireDataChange(true);
            if (rsTableDetails != null)
                rsTableDetails.setFireDataChange(true);
        }
    }




    /**
     * Return a RecordSet of the columns within the given table
     *  
     * @param sTable
     * @return the SbTableDetails rows of the table
     * @throws SbException
     */
    public SbRecordSet getTableColumns(String sTable)
    throws SbException
    {
        Hashtable htQuery = new Hashtable();
        htQuery.put("tablename", sTable);
        // Rows are matched on tablename only; an unknown table gives an empty record set rather
        // than an error.
        Vector vecCols = getSbMetaData().getAllRows("SbTableDetails", htQuery);

        SbRecordSet rsTables = getSbMetaData().getRecordSet("SbTableDetails");
        // The matching rows are wrapped with the SbTableDetails structure so callers see the usual
        // columns.
        SbRecordSet rsCols = new SbRecordSetFromVectorRows(rsTables, vecCols);

	    return rsCols;
    }


    public String[] getTableNames()
    throws SbException
    {
        SbRecordSet rs = getSbMetaData().getRecordSet("SbTables");

        List list = new ArrayList();
        int n = rs.getTotalRowCount();
        // Names come out in the order of the SbTables rows; an empty SbTables gives an empty
        // array.
        for (int i=0; i<n; i++)
            list.add( rs.getRow(i).getString("tablename") );

        return (String[])list.toArray(new String[list.size()]);
    }


    /**
     * Reads in the column meta data from the source for the tables
     * matching the given patterns.
     *
     * The passed pattern should be after the target database's syntax.
     * For example, in MySQL the passed sTableNamePattern could be "Cust%"
     * and get all tables starting with CUST.
     *
     */
    public SbRecordSet getColumnNamesFromSource(String sCatalogPattern, String sSchemaPattern,
                                                String sTableNamePattern)
    throws SbException
    {
        try
        {
            // The null fourth argument is the column name pattern passed to JDBC getColumns.
            ResultSet resultset = _source.getJDBCMetaData().getColumns(sCatalogPattern, sSchemaPattern,
                                                                        sTableNamePattern, null);
            // Maps JDBC result column names to the metadata's own names; data_type is the
            // java.sql.Types code JDBC gives, so fieldtype holds that integer.
            String[][] asFieldMap = new String[][] {    
                                                        {"table_name",  "tablename"},
                                                        {"column_name", "fieldname"},
                                                        {"data_type",   "fieldtype"},
                                                        {"column_size", "fieldsize"},
                                                        {"remarks",     "comments"},
                                                                    };

            SbRecordSet rsFromJDBC = new SbRecordSetFromResultSet(resultset, "Columns", asFieldMap);
            return rsFromJDBC;
        }
        catch (Exception se)
        { throw new SbException(se, "Error getting column names from source"); }
    }



    public void writeColumnNames(SbRecordSet rsFromJDBC)
    throws SbException
    {
        
        //  These meta data maps should probably be based on the database incase JDBC returns
        //  nonstandard names for our default fields set here.
        SbRecordSet rsTables = getSbMetaData().getRecordSet("SbTableDetails");
        // All existing column rows are removed, so the passed set replaces SbTableDetails
        // entirely; nothing is written to the cache file here.
        rsTables.deleteRowsAll();


        int iRows = rsFromJDBC.getTotalRowCount();

        for (int iRow=0; iRow<iRows; iRow++)
        {
            SbRecordSetRow row = rsFromJDBC.getRow(iRow);
            rsTables.addRow(row);
        }


    }





    /**
     * Reads the primary key information for the passed tables and columns
     * and looks up the passed column information and sets the information.
     * Afterwards the foreign keys of the tables are read.
     * This method is used as part of the meta data import in refresh().
     *
     * The passed rsTables is assumed to have SbTables structure and the
     * other to have SbTableDetails structure.
     *
     */
    public void setKeyFields(SbRecordSet rsTables, SbRecordSet rsTableDetails)
    throws SbException
    {
        try
        {
            for (int iRow=0; iRow<rsTables.getTotalRowCount(); iRow++)
            {
                String sTable = (String)rsTables.getRow(iRow).getColumnValue("tablename");
                // Null catalog and schema mean the lookup is not narrowed by them, so same-named
                // tables in several schemas can contribute keys.
                ResultSet rs = _source.getJDBCMetaData().getPrimaryKeys(null, null, sTable);
                SbRecordSet rsKeys = new SbRecordSetFromResultSet(rs, "Keys");

                Hashtable htQuery = new Hashtable();
                for (int iKey=0; iKey<rsKeys.getTotalRowCount(); iKey++)
                {
                    // key_seq is the column's 1-based position in the primary key, e.g. a key
                    // (dept, id) gives dept order 1 and id order 2.
                    int iKeyOrder = SbUtilities.getInt(rsKeys.getColumnValue(iKey, "key_seq"));
                    String sName = (String)rsKeys.getColumnValue(iKey, "column_name");
                    if (sName != null)
                    {
                        htQuery.clear();
                        htQuery.put("tablename", sTable);
                        htQuery.put("fieldname", sName);
                        // Key columns with no matching SbTableDetails row are skipped without
                        // error; rows that are not key columns are left unchanged.
                        SbRecordSetRow row = rsTableDetails.getRow(htQuery);
                        if (row != null)
                        {
                            row.setColumnValue("keyfield", Boolean.TRUE);
                            row.setColumnValue("keyorder", new Integer(iKeyOrder));
                        }
                    }
                }
            }
            // A foreign key failure is only logged, so primary key flags set above are kept.
            try
            { setForeignKeys(rsTables); }
            catch (SbException se)
            { SbLogger.postMessage(se); }
        }
        catch (Exception e)
        { throw new SbException(e, "There was a problem setting key fields"); }

    }



    private void setForeignKeys(SbRecordSet rsTables)
    throws SbException
    {
        try
        {
            SbRecordSet rsForeign = getRecordSet("SbTableForeignKeys");
            // All discovered foreign keys are cleared first; the user-defined ones in
            // SbTableForeignKeysUser are in another record set and are not touched.
            rsForeign.deleteRowsAll();

            for (int iRow=0; iRow<rsTables.getTotalRowCount(); iRow++)
            {
                String sTable = (String)rsTables.getRow(iRow).getColumnValue("tablename");
                // Imported keys are the foreign keys of sTable that point at other tables' primary
                // keys.
                ResultSet rs = _source.getJDBCMetaData().getImportedKeys(null, null, sTable);
                SbRecordSet rsKeys = new SbRecordSetFromResultSet(rs, "Keys");

                Hashtable htQuery = new Hashtable();
                for (int iKey=0; iKey<rsKeys.getTotalRowCount(); iKey++)
                {
                    int iKeyOrder = SbUtilities.getInt(rsKeys.getColumnValue(iKey, "key_seq"));
                    String table = (String)rsKeys.getColumnValue(iKey, "PKTABLE_NAME");
                    String field = (String)rsKeys.getColumnValue(iKey, "PKCOLUMN_NAME");
                    String fTable = (String)rsKeys.getColumnValue(iKey, "FKTABLE_NAME");
                    String fField = (String)rsKeys.getColumnValue(iKey, "FKCOLUMN_NAME");
                    if (fField != null)
                    {
                        htQuery.clear();
                        htQuery.put("table", fTable);
                        htQuery.put("ftable", table);
                        // Earlier rows for the same referencing and referenced table pair are
                        // deleted before adding, so one row per pair remains; with a two-column
                        // key, the second column's row replaces the first.
                        rsForeign.deleteRows(htQuery);

                        SbRecordSetRow row = new SbRecordSetRow(rsForeign);
                        // table and key hold the referencing side, ftable and fkey the referenced
                        // primary key side; getLinkage and getLinkages read this layout.
                        row.setColumnValue("table", fTable);
                        row.setColumnValue("key", fField);
                        row.setColumnValue("ftable", table);
                        row.setColumnValue("fkey", field);
                        rsForeign.addRow(row);
                    }
                }
            }
        }
        catch (Exception e)
        { throw new SbException(e, "There was a problem discovering foreign keys"); }
    }


    public SbRecordSet getTableNamesFromSource(String sCatalogPattern, String sSchemaPattern,
                                                String sTableNamePattern)
    throws SbException
    {
        try
        {
            // Only tables and views are listed, so other JDBC table types such as system tables or
            // synonyms are left out.
            String[] types = new String[] { "TABLE", "VIEW" };
            ResultSet resultset = _source.getJDBCMetaData().getTables(null, sSchemaPattern,
                                                                        sTableNamePattern, types);
            String[][] asMap = new String[][] {
                                                {"table_name",  "tablename"},
                                                {"table_type",   "type"},
                                                {"remarks",     "comments"}
                                                                    };
            return new SbRecordSetFromResultSet(resultset, "Tables", asMap);
        }
        catch (Exception se)
        { throw new SbException(se, "Error getting table names from source"); }
    }


    public SbRecordSet getColumnNamesFromSource(String sCatalogPattern, String sSchemaPattern,
                                                String sTableNamePattern, String colPattern)
    throws SbException
    {
        try
        {
            ResultSet resultset = _source.getJDBCMetaData().getColumns(null, sSchemaPattern,
                                                                        sTableNamePattern, colPattern);
            String[][] asMap = new String[][] {
                                                {"table_name",  "tablename"},
                                                {"table_type",   "type"},
                                                {"remarks",     "comments"}
                                                                    };
            // No field map is passed here, so rows keep the result set's own column names rather
            // than the SbTableDetails names.
            return new SbRecordSetFromResultSet(resultset, "Tables");
        }
        catch (Exception se)
        { throw new SbException(se, "Error getting table names from source"); }
    }


	/**
     * Require meta data for searching and sorting
	 * @param sTable
	 * @param sField
	 * @return Column Meta related to the arguments
	 * @throws SbException
	 */
	public SbRecordSetColumn getColumnMeta(String sTable, String sField)
    throws SbException
	{
		// Table and name are always set, so callers get a column even when the field is unknown;
		// alias, type and size are added only when a SbTableDetails row matches.
		SbRecordSetColumn col = new SbRecordSetColumn();
		col.setProperty("table", sTable);
		col.setProperty("name", sField);

		Hashtable htQuery = new Hashtable();
		htQuery.put("tablename", sTable);
		htQuery.put("fieldname", sField);
		SbRecordSetRow row = getSbMetaData().getRow("SbTableDetails", htQuery);
		if (row != null)
		{
			col.setProperty("alias", row.getColumnValue("alias"));
			col.setProperty("type", row.getColumnValue("fieldtype"));
			col.setProperty("size", row.getColumnValue("fieldsize"));
		}
		return col;
	}


    /**
     * Returns the columns designated as the key
     * fields for the given table.  This operations
     * is assumed to return SbRecordSetColumn objects
     * structured as getColumnMeta(String, String) does.
     * 
     *
     */
    public SbRecordSetColumn[] getTableKey(String sTable)
    throws SbException
    {
        try
        {
            java.util.List listKeys = new ArrayList();
            SbRecordSet rsCols = getTableColumns(sTable);
            for (int i=0; i<rsCols.getTotalRowCount(); i++)
            {
                SbRecordSetRow row = rsCols.getRow(i);
                // keyfield is converted by SbUtilities.getBooleanObject before comparison; only
                // rows equal to TRUE count as key columns.
                if (SbUtilities.getBooleanObject( row.getColumnValue("keyfield")).
                                                                    equals(Boolean.TRUE))
                {
                    // Keys come back in SbTableDetails row order, not sorted by keyorder.
                    listKeys.add(new SbRecordSetColumn(row));
                }
            }

        return (SbRecordSetColumn[])listKeys.toArray(new SbRecordSetColumn[0]);
        }
        catch (Exception e)
        { throw new SbException(e, "Could not get table keys"); }
    }

	/**
	 * This method should be used sparringly.  The fact that an alias is used
	 * implies ambiguity or at least an undefined source
	 * @param sAlias
	 * @return Column Meta related to the arguments
	 * @throws SbException
	 */
	public SbRecordSetColumn getColumnMeta(String sAlias)
    throws SbException
	{
		SbRecordSetColumn col = new SbRecordSetColumn();
		// The alias is always set on the result; with duplicate aliases only the first matching
		// row fills table, name, type and size.
		col.setProperty("alias", sAlias);

		Hashtable htQuery = new Hashtable();
		htQuery.put("alias", sAlias);
		SbRecordSetRow row = getSbMetaData().getRow("SbTableDetails", htQuery);
		if (row != null)
		{
			col.setProperty("table", row.getColumnValue("tablename"));
			col.setProperty("name", row.getColumnValue("fieldname"));
			col.setProperty("type", row.getColumnValue("fieldtype"));
			col.setProperty("size", row.getColumnValue("fieldsize"));
		}
		return col;
	}


    public int getFieldType(String sTable, String sName)
    throws SbException
    {
        Hashtable ht = new Hashtable();
        ht.put("tablename", sTable);
        ht.put("fieldname", sName);
        SbRecordSetRow row = getSbMetaData().getRow("SbTableDetails", ht);
        // A field missing from SbTableDetails throws with ITEMNOTFOUND instead of returning a
        // default type.
        if (row == null)
            throw new SbException("new SQLField: error looking up field type (" + sTable + "," + sName + ")", SbException.ITEMNOTFOUND);
        // After refresh, fieldtype holds the JDBC data_type, so the result is a java.sql.Types
        // code.
        return SbUtilities.getInt(row.getColumnValue("fieldtype"));
    }



	public SbStringList getCategories()
    throws SbException
	{
		SbRecordSet rs = getRecordSet("SbCategories");
		SbStringList sbl = new SbStringList();
		// Categories are listed in record set order.
		for (int iRow=0; iRow<rs.getTotalRowCount(); iRow++)
			sbl.addElement(rs.getRow(iRow).getString("category"));
		return sbl;
	}


	public String getCategoryMainTable(String sCategory)
    throws SbException
	{
		// An unknown category throws rather than returning null.
		SbRecordSetRow row = getSbMetaData().getRow("SbCategories", "category", sCategory);
		if (row == null)
			throw new SbException("Category not found: " + sCategory);
		return row.getString("keytable");
	}




    /**
     * Returns a list of SbRecordSetColumns for the given Category,
     * built from the SbCategoryTableDetails rows of the category's tables.
     */
    public SbRecordSetColumn[] getCategorySearchableFields(String sCategory)
    throws SbException
    {
        new HashMap();

        // The category is checked first, so an unknown one throws even if SbCategoryTables has
        // rows for it.
        SbRecordSetRow row = getSbMetaData().getRow("SbCategories", "category", sCategory);
        if (row == null)
            throw new SbException("Category not found: " + sCategory);

        java.util.List listCols = new ArrayList();

        Hashtable htQuery = new Hashtable();
        htQuery.put("category", sCategory);
        Vector vecTables = getSbMetaData().getAllRows("SbCategoryTables", htQuery);
        for (int iTable=0; iTable<vecTables.size(); iTable++)
        {
            SbRecordSetRow rowTable = (SbRecordSetRow)vecTables.elementAt(iTable);
            String sTable = rowTable.getString("tablename");

            // The filter keeps category and overwrites tablename on each pass, so fields are
            // matched on both.
            htQuery.put("tablename", sTable);
            Vector vecFields = getSbMetaData().getAllRows("SbCategoryTableDetails", htQuery);
            for (int iField=0; iField<vecFields.size(); iField++)
            {
                SbRecordSetRow rowField = (SbRecordSetRow)vecFields.elementAt(iField);
                String sField = rowField.getString("fieldname");
                String sAlias = rowField.getString("alias");

                //  Set (modified) metadata for fields in Category SearchScreen
                SbRecordSetColumn col = new SbRecordSetColumn();
                col.setProperty("table", sTable);
                col.setProperty("name", sField);
                col.setProperty("alias", sAlias);
                listCols.add(col);
            }
        }

        return (SbRecordSetColumn[])listCols.toArray(new SbRecordSetColumn[listCols.size()]);
    }


	/**
	 *
	 * @param sCategory
	 * @param sOutputName
	 * @return SbRecordSet of the output fields for a query. The structure
	 * 			is a copy of the default query record set, filled with the
	 * 			SbQueryOutputDetails rows of the category and output name.
	 * @throws SbException
	 */
	public SbRecordSet getCategoryOutputFields(String sCategory, String sOutputName)
    throws SbException
	{
        SbRecordSet rsOutput = DataSourceManager.getInstance().getDefaultQueryRecordSet();
        // The default record set is copied so rows added below do not land in the shared default.
        rsOutput = SbRecordSetUtilities.makeCopy(rsOutput);

		SbRecordSetRow row = getSbMetaData().getRow("SbCategories", "category", sCategory);
		if (row == null)
			throw new SbException("Category not found: " + sCategory);

		Hashtable htQuery = new Hashtable();
		htQuery.put("category", sCategory);
		// The OutputName key is matched by this exact name against SbQueryOutputDetails.
		htQuery.put("OutputName", sOutputName);
		Vector vecFields = getSbMetaData().getAllRows("SbQueryOutputDetails", htQuery);
		for (int iField=0; iField<vecFields.size(); iField++)
		{
			SbRecordSetRow rowTable = (SbRecordSetRow)vecFields.elementAt(iField);
			String sTable = rowTable.getString("tablename");
			String sField = rowTable.getString("fieldname");

			SbRecordSetColumn col = getColumnMeta(sTable, sField);

			row = new SbRecordSetRow(rsOutput);
			row.setColumnValue("tablename", sTable);
			row.setColumnValue("fieldname", sField);
			row.setColumnValue("selectorder", rowTable.getColumnValue("selectorder"));
			// The alias comes from SbTableDetails through getColumnMeta, not from the output row.
			row.setColumnValue("alias", col.getAlias());
			rsOutput.addRow(row);
		}
		return rsOutput;
	}




    /**
     * Returns the linkages from sTable1 to sTable2, based on the user
     * defined and the discovered foreign keys.  Returns null if the
     * tables are the same or no foreign key links them.
     */
    public SQLTableLinkage[] getLinkage(String sTable1, String sTable2)
    throws SbException
    {
        java.util.List links = new ArrayList();

        // Identical table arguments return null before any lookup.
        if (sTable1==sTable2)
            return null;

        Hashtable htQuery = new Hashtable();

        // These record sets are reached through the data source's metadata object rather than
        // through this instance's own fields.
        SbRecordSet rsTableDetails = _source.
                        getMetaData().getSbMetaData().getRecordSet("SbTableDetails");
        SbRecordSet rsFKUser = _source.
                        getMetaData().getSbMetaData().getRecordSet("SbTableForeignKeysUser");
        SbRecordSet rsFKInternal = _source.
                        getMetaData().getSbMetaData().getRecordSet("SbTableForeignKeys");

        // User-defined keys are checked before discovered ones, so a user link between two tables
        // takes precedence.
        SbRecordSet[] rss = new SbRecordSet[] { rsFKUser, rsFKInternal };
        String sField1 = null;      //  Holds the key field for table1
        String sField2 = null;      //  Holds the key field for table2
        for (int i=0; i<rss.length; i++)
        {
            SbRecordSet rsPK = rss[i];
            htQuery.put("table", sTable1);
            htQuery.put("ftable", sTable2);
            Vector vec = rsPK.getAllRows(htQuery);
            // With several matching rows, the last one's fields are kept.
            for (int iF=0; iF<vec.size(); iF++)
            {
                SbRecordSetRow row1 = (SbRecordSetRow)vec.get(iF);
                sField1 = row1.getString("key");
                sField2 = row1.getString("fkey");
            }
            // Stops after the first record set that produced a key, so discovered keys are only
            // used when no user key exists.
            if (sField1 != null) break;
        }

        SQLTableLinkage link = null;
        // No foreign key between the tables returns null rather than an empty array.
        if (sField1 == null)
            return null;

        htQuery.clear();
        htQuery.put("tablename", sTable1);
        htQuery.put("fieldname", sField1);
        Vector vecCols1 = rsTableDetails.getAllRows(htQuery);
        for (int iF=0; iF<vecCols1.size(); iF++)
        {
            SbRecordSetRow row1 = (SbRecordSetRow)vecCols1.get(iF);

            htQuery.put("tablename", sTable2);
            htQuery.put("fieldname", sField2);
            // A linkage is built only when both columns exist in SbTableDetails, e.g.
            // Orders.cust_id to Cust.id; if either is missing the result is an empty array.
            SbRecordSetRow row2 = rsTableDetails.getRow(htQuery);

            if (row2 != null)
            {
                link = new SQLTableLinkage(
                                    new SbRecordSetColumn(row1),
                                    new SbRecordSetColumn(row2)
                                               );
                links.add(link);
            }
        }

        SQLTableLinkage[] arLinks = (SQLTableLinkage[])
                            links.toArray(new SQLTableLinkage[links.size()]);

        return arLinks;
    }



    public Vector getLinkageFromUser(String sCategory, String sTable)
    throws SbException
    {
        String sMsg = "Please specify the linkage of '" + sTable + "' to the category '" + sCategory;
        // The user is prompted with ID = ID as the default answer.
        String sLinkage = SbMessageInputBox.askQuestion(sMsg, "ID = ID");
        // A cancelled or empty answer, or one without '=', throws instead of storing a row.
        if (sLinkage == null || sLinkage.length() == 0 || sLinkage.indexOf("=") < 0)
        {
            throw new SbException("getLinkage: No join fields found for '" + sTable + "' in category '" + sCategory + "'");
        }

        SbRecordSet rs = getRecordSet("SbTableCategoryLinkages");
        SbRecordSetRow row = new SbRecordSetRow(rs);
        row.setColumnValue("category", sCategory);
        row.setColumnValue("tablename", sTable);

        // Split at the first '=', e.g. "EmpID = ID" gives linkfield EmpID and linktofield ID.
        String sLeft = sLinkage.substring(0, sLinkage.indexOf("=")).trim();
        String sRight = sLinkage.substring(sLinkage.indexOf("=")+1).trim();
        row.setColumnValue("linkfield", sLeft);
        row.setColumnValue("linktofield", sRight);
        // The row is added in memory only; nothing here writes the cache file.
        rs.addRow(row);

        Vector vecRet = new Vector();
        vecRet.addElement(row);
        return vecRet;

    }


	public SbFormDef getFormDef(String sFormName)
    throws SbException
	{
		try
		{
			SbRecordSet rs = getRecordSet("SbFormDefs");
			Hashtable htQuery = new Hashtable();
			htQuery.put("formid", sFormName);
			Vector vec = rs.getAllRows(htQuery);
			if (vec.size() == 0)
				throw new SbException("Form " + sFormName + " not found");
			// With duplicate form ids the first row's formdef text is used.
			return new SbFormDef(((SbRecordSetRow)vec.elementAt(0)).getString("formdef"));
		}
		catch (Exception e)
		{ throw new SbException(e, "Error getting form definition"); }
	}




    /**
     * Prints output fields, one column's metadata, store contents, searchable fields and linkages
     * for fixed table and category names through SbMessage.
     */
    public void doTest2(Object out, String sFromGUI)
    throws SbException
    {
        //  Get users selected output fields
        SbMessage.println("Output Fields");
        SbRecordSet rs = getCategoryOutputFields("Employee", sFromGUI);
        for (int i=0; i<rs.getTotalRowCount(); i++)
        {
            SbRecordSetRow row = rs.getRow(i);
            SbMessage.println(row.getString("alias"));
        }
        SbMessage.println("----------");

        SbRecordSetColumn colMeta = getColumnMeta("Individ", "ID");
    	SbMessage.println("Col Info: " + colMeta.toString());

        SbMessage.println("Tables: " + getSbMetaData().getRecordSetCount());
        String[] names = getSbMetaData().getRecordSetNames();
        for (int iC=0; iC<names.length; iC++)
            SbMessage.println("Names: " + names[iC]);

        SbRecordSetColumn[] cols = getCategorySearchableFields("Employee");
        SbMessage.println("Search Fields");
        for (int iCol=0; iCol<cols.length; iCol++)
        {
            SbRecordSetColumn col = cols[iCol];
            String sName = col.getName();
            String sAlias = col.getAlias();
            String sTable = col.getTable();
            SbMessage.println(sName + ", " + sAlias + ", " + sTable);
        }

        SbMessage.println("Linkage: ");
        SQLTableLinkage[] linkages = getLinkage("Employee", "CompCurr");
        for (int iField=0; iField<linkages.length; iField++)
        {
            SQLTableLinkage link = linkages[iField];
            SbMessage.println("Link: " + link.getFieldLeft() + " to " + link.getFieldRight());
        }

    }

    /**
     * Return a Set of the table names and field names
     * found in the meta data for the given DataSource.
     *
     * Note:  Anyone adding values to the returned
     *        Set does so at their own peril
     *
     */
    public Set getListOfDistinctObjects()
    throws SbException
    {
        // Once built, the set is returned even if the store has been refreshed since.
        if (_setDistinctObjects != null)
            return _setDistinctObjects;

        try
        {
            SbRecordSet rsTableDetails = getRecordSet("SbTableDetails");
            SbRecordSet rsTables = getRecordSet("SbTables");
            SbRecordSet rsReturn = rsTableDetails;

            // Assigned before the loops, so an error partway leaves a partly filled set cached; an
            // error before this line leaves null, which is returned.
            _setDistinctObjects = new TreeSet();

            int iTables = rsTables.getTotalRowCount();
            for (int iTable=0; iTable<iTables; iTable++)
            {
                String sTable = rsTables.getRow(iTable).getString("tablename");
                // A TreeSet keeps names sorted and collapses duplicates, e.g. an ID field in three
                // tables, or a field named like a table, appears once.
                _setDistinctObjects.add(sTable);
            }

            int iFields = rsTableDetails.getTotalRowCount();
            for (int iField=0; iField<iFields; iField++)
            {
                String sFieldName = rsTableDetails.getRow(iField).
                                                    getString("fieldname");
                _setDistinctObjects.add(sFieldName);
            }

        }
        catch (Exception e)
        { SbMessage.showMessageBox(e, "Error building value list"); }

        return _setDistinctObjects;
    }



    public SQLTableLinkage[] getLinkages(String table)
    throws SbException
    {
        // Only the referencing side is matched, so the result lists links from this table, not
        // links pointing at it.
        String[] checks = new String[] { "table" };

        SbRecordSet rsFK = getRecordSet("SbTableForeignKeys");

        Hashtable ht = new Hashtable();
        java.util.List list = new ArrayList();

        for (int x=0; x<checks.length; x++)
        {
            ht.clear();
            ht.put(checks[x], table);
            Vector vec = rsFK.getAllRows(ht);
            for (int i=0; i<vec.size(); i++)
            {
                SbRecordSetRow row = (SbRecordSetRow)vec.get(i);
                // Discovered keys come first in the result, then user-defined ones; columns
                // missing from SbTableDetails still give columns with just table and name.
                SbRecordSetColumn colLeft = getColumnMeta(row.getString("table"), row.getString("key"));
                SbRecordSetColumn colRight = getColumnMeta(row.getString("ftable"), row.getString("fkey"));
                SQLTableLinkage link = new SQLTableLinkage(colLeft, colRight);
                list.add(link);
            }

            //  Now do it all over the user defined foreign keys
            SbRecordSet rsFKUser = getRecordSet("SbTableForeignKeysUser");
            ht.clear();
            ht.put(checks[x], table);
            vec = rsFKUser.getAllRows(ht);
            for (int i=0; i<vec.size(); i++)
            {
                SbRecordSetRow row = (SbRecordSetRow)vec.get(i);
                SbRecordSetColumn colLeft = getColumnMeta(row.getString("table"), row.getString("key"));
                SbRecordSetColumn colRight = getColumnMeta(row.getString("ftable"), row.getString("fkey"));
                SQLTableLinkage link = new SQLTableLinkage(colLeft, colRight);
                list.add(link);
            }
        }
        return (SQLTableLinkage[])list.toArray(new SQLTableLinkage[list.size()]);
    }





    static public void main(String[] args)
    {
        try
        {
            // Standalone check: creates the tester frame, switches to standalone mode, then loads
            // the sample data source.
            SbTesterFrameGeneric frame = new SbTesterFrameGeneric();
            SbUtilities.isStandAlone(true);

            //  Test in Standalone mode
            //  Get the datasource
            DataSource ds = DataSourceManager.getInstance().getDataSource("sample");
            // Building the metadata here may refresh from the database before the category query
            // runs; exceptions are only printed.
            DataSourceMetaDataImplJDBC dataMeta = new DataSourceMetaDataImplJDBC(ds);

            dataMeta.getCategorySearchableFields("Default");

       }
        catch (Exception e)
        { e.printStackTrace(); }
    }





}
