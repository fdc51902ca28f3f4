package sb.datasource;

import java.util.Set;
import java.util.Vector;

import sb.client.data.SbRecordSet;
import sb.client.data.SbRecordSetColumn;
import sb.client.data.SbRecordSetDatabase;
import sb.client.field.SbFormDef;
import sb.sql.SQLTableLinkage;
import sb.sql.SbQueryDef;
import sb.util.SbException;
import sb.util.SbStringList;

/**
 Meta data about a data source: search categories, tables, columns, keys, linkages,
 form definitions and saved query definitions.
*/
public interface DataSourceMetaData
{
   /**
    * Declares no SbException, so it can be called from cleanup code without a try block.
    */
   void closeMetaData();   
    
    /** Reset all data from source */
    void refresh() throws SbException;
    
    /** write all data to the cache */
    void writeToCache() throws SbException;
    
   /** Get SbRecordSetColumn from meta data for table column */
   public SbRecordSetColumn getColumnMeta(String sTableName,String sColumnName) throws SbException;

   /** Get SbRecordSetColumn from meta data for column */
   public SbRecordSetColumn getColumnMeta(String sColumnName) throws SbException;   
    
    /**
     * Returns a plain int code rather than an SbRecordSetColumn; table and column are given
     * separately.
     */
    public int getFieldType(String sTable, String sColumnName) throws SbException;

   /** return the search categories */
   public SbStringList getCategories() throws SbException;

   /**
    * The only accessor here that cannot throw SbException; the builder reads the connection URL
    * through it.
    */
   public DataSource getDataSource();

   /**
    * Takes a category name as returned by getCategories.
    */
   public String getCategoryMainTable(String sCategory) throws SbException;

   /** return all searchable fields for a given category */
   public SbRecordSetColumn[] getCategorySearchableFields(String sCategory) throws SbException;

   /** return the output fields for a given category */
   public SbRecordSet getCategoryOutputFields(String sCategory, String sOutputName) throws SbException;

   /** get table linkages using from/to */
   public SQLTableLinkage[] getLinkage(String sTableFrom, String sTableTo) throws SbException;
   
   /**
    * All linkages involving one table, unlike getLinkage, which takes a from/to pair.
    */
   public SQLTableLinkage[] getLinkages(String sTableName) throws SbException;
   
   /** asks the user for the linkage of a table to a category */
   public Vector getLinkageFromUser(String sCategory, String sTable) throws SbException;
   

   /** returns a form definition given a form name */
   public SbFormDef getFormDef(String sFormName) throws SbException;

   /** get table columns */
   public SbRecordSet getTableColumns(String tableName) throws SbException;

   /** get table key columns */
   public SbRecordSetColumn[] getTableKey(String tableName) throws SbException;
   
   // get table names available
   public String[] getTableNames() throws SbException;          

   /**
    * Reads back a definition stored under a name by saveQueryDef.
    */
   public SbQueryDef getQueryDef(String sQueryName) throws SbException;
   /**
    * Same return type as getQueryDef, but needs no query name.
    */
   public SbQueryDef getQueryDefDefault() throws SbException;   
   
   /** associate a query name and a query definition */
   public void saveQueryDef(String sQueryName,SbQueryDef queryDef,String sCategory) throws SbException;

   /**
    * Returns a raw Set, so callers must cast its elements.
    */
   public Set getListOfDistinctObjects() throws SbException;

   /** get access to the internal meta data database */
   public SbRecordSetDatabase getSbMetaData() throws SbException;

   /** Returns SQL table information
    * @param sCatalog null is ok
    * @param sSchemaPattern database specific "" is ok
    * @param sTableNamePattern null is ok
    * @return rs of table names
    * */
   public SbRecordSet getTableNamesFromSource(String sCatalog,String sSchemaPattern,String sTableNamePattern) throws SbException;
   
   /** Returns SQL table column information
    * @param sCatalog null is ok
    * @param sSchemaPattern database specific "" is ok
    * @param sTableNamePattern null is ok
    * @param sColumnPattern column name pattern
    * @return rs of columns
    * */   
   public SbRecordSet getColumnNamesFromSource(String sCatalog,String sSchemaPattern,String sTableNamePattern,String sColumnPattern) throws SbException;

  }
