/*
 * Answers metadata questions for a data source by querying metadata record sets: SbTableDetails,
 * SbCategories, SbTables, SbQueryOutputDetails, SbTableCategoryLinkages and per-form record sets.
 * Field metadata comes from SbTableDetails, matched by table and field name or by alias. The
 * category methods first check that the category has a row in SbCategories, then walk its tables
 * or output fields. getLinkage joins a table to the category's key table using stored
 * SbTableCategoryLinkages rows; when none are stored it calls getLinkageFromUser, which builds one
 * from text the user types.
 */
package sb.datasource;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import sb.client.data.SbRecordSet;
import sb.client.data.SbRecordSetColumn;
import sb.client.data.SbRecordSetDatabase;
import sb.client.data.SbRecordSetDatabaseFromSbServer;
import sb.client.data.SbRecordSetFromVectorRows;
import sb.client.data.SbRecordSetRow;
import sb.client.field.SbFormDef;
import sb.sql.SQLTableLinkage;
import sb.sql.SbQueryDef;
import sb.util.SbException;
import sb.util.SbMessageInputBox;
import sb.util.SbStringList;
import sb.util.SbUtilities;

/**
 * Acts as both the DataSourceMetaData and the record set database it reads from, so getRow,
 * getAllRows and getRecordSet below are inherited calls on this same object.
 */
public class DataSourceMetaDataImplSbServer extends SbRecordSetDatabaseFromSbServer implements DataSourceMetaData
{
    /**
     * Kept so getDataSource can hand back the source that was also given to the superclass.
     */
    DataSource _source;
    public DataSourceMetaDataImplSbServer( final DataSource source ) throws SbException
    {
        super( source );
        _source = source;
    }
    /*
     * Not supported for this data source.
     * @see sb.datasource.DataSourceMetaData#refresh()
     */
    public void refresh() throws SbException
    {
        throw new SbException( "Refresh is not implemented" );
    }
    
    public void writeToCache()
    {
    }
    
    /**
     * Returns this object, because the metadata record sets are served by the inherited database
     * methods.
     */
    public SbRecordSetDatabase getSbMetaData() throws SbException
    {
        return this;
    }
    /**
     * Get the columns of a table as a record set built from SbTableDetails.
     * @param sTable
     * @return
     * @throws SbException
     */
    public SbRecordSet getTableColumns( String sTable)
    throws SbException
    {
        // Filters SbTableDetails on tablename alone, so every field row of the table is returned;
        // the full SbTableDetails record set is fetched only to lend its column layout to the
        // record set that wraps the filtered rows.
        Hashtable htQuery = new Hashtable();
        htQuery.put( "tablename", sTable );
        Vector vecCols = getAllRows( "SbTableDetails", htQuery );
        SbRecordSet rsTables = getRecordSet( "SbTableDetails" );
        SbRecordSet rsCols = new SbRecordSetFromVectorRows( rsTables, vecCols );
        return rsCols;
    }
    public Set getListOfDistinctObjects() throws SbException
    {
        return null;
    }
    public DataSource getDataSource()
    {
        return _source;
    }
    public SbRecordSetColumn getColumnMeta( final String sTable, final String sField )
    throws SbException
    {
        // Table and name are set before the lookup, so when SbTableDetails has no matching row the
        // caller still gets a column carrying just these two properties, with no alias, type or
        // size.
        SbRecordSetColumn col = new SbRecordSetColumn();
        col.setProperty( "table", sTable );
        col.setProperty( "name", sField );
    
        Hashtable htQuery = new Hashtable();
        htQuery.put( "tablename", sTable );
        htQuery.put( "fieldname", sField );
        SbRecordSetRow row = getRow( "SbTableDetails", htQuery );
        if( row != null )
        {
            col.setProperty( "alias", row.getColumnValue( "alias" ) );
            col.setProperty( "type", row.getColumnValue( "fieldtype"));
            col.setProperty( "size", row.getColumnValue( "fieldsize"));
        }
    
        return col;
    }
    public SbRecordSetColumn getColumnMeta( final String sAlias )
    throws SbException
    {
        SbRecordSetColumn col = new SbRecordSetColumn();
        // If no SbTableDetails row has this alias, the returned column carries only the alias
        // property.
        col.setProperty( "alias", sAlias );
    
        Hashtable htQuery = new Hashtable();
        htQuery.put( "alias", sAlias);
        SbRecordSetRow row = getRow( "SbTableDetails", htQuery );
        if( row != null )
        {
            col.setProperty( "table", row.getColumnValue( "tablename"));
            col.setProperty( "name",  row.getColumnValue( "fieldname"));
             col.setProperty( "type", row.getColumnValue( "fieldtype"));
             col.setProperty( "size", row.getColumnValue( "fieldsize"));
        }
    
        return col;
    }
    public SbRecordSetColumn[] getTableKey( final String sTable )
    throws SbException
    {
        return null;
    }
    public int getFieldType( final String sTable, final String sName )
    throws SbException
    {
        Hashtable ht = new Hashtable();
        ht.put( "tablename", sTable );
        ht.put( "fieldname", sName ); 
    
        SbRecordSetRow row = getRow( "SbTableDetails", ht );
        // Unlike getColumnMeta, a missing field is an error here, reported with the ITEMNOTFOUND
        // code.
        if( row == null ){
            throw new SbException( "new SQLField: error looking up field type (" + sTable + "," + sName + ")", SbException.ITEMNOTFOUND );
        }
        // The stored fieldtype value is converted to an int by SbUtilities.getInt.
        return SbUtilities.getInt( row.getColumnValue( "fieldtype" ) );
    }
    /**
     * Get the list of category names from the SbCategories record set.
     * @return
     * @throws SbException
     */
    public SbStringList getCategories() throws SbException
    {
        SbRecordSet rs = getRecordSet("SbCategories");
        SbStringList sbl = new SbStringList();
        // Adds one name per SbCategories row, in the record set's row order.
        for( int iRow=0; iRow < rs.getTotalRowCount(); iRow++ ){
            sbl.addElement( rs.getRow(iRow).getString("category"));
        }
        return sbl;
    }
    /** 
     * Get the name of the main table for the category.
     * @param sCategory
     * @return
     * @throws SbException
     */
    public String getCategoryMainTable(final String sCategory) throws SbException
    {
        SbRecordSetRow row = getRow("SbCategories", "category", sCategory );
        if( row == null ){
            throw new SbException("Category not found: "+ sCategory );
        }
        // The keytable column holds the category's main table, which getLinkage also uses as the
        // left side of its joins.
        return row.getString("keytable" );
    }
    public SbRecordSetColumn[] getCategorySearchableFields(final String sCategory) throws SbException
    {
        Map mapSearchableFields = new HashMap();
        // The category row is fetched only to confirm that the category exists; none of its values
        // are used.
        SbRecordSetRow row = getRow("SbCategories", "category", sCategory );
        if( row == null ){
            throw new SbException("Category not found: "+ sCategory );
        }
    
        Hashtable htQuery = new Hashtable();
        htQuery.put( "category", sCategory );
        // The SbTables rows for the category list the tables whose restrictable fields are
        // gathered.
        Vector vecTables =  getAllRows( "SbTables", htQuery );
    
        for( int iTable=0; iTable < vecTables.size(); iTable++){
            SbRecordSetRow rowTable = (SbRecordSetRow)vecTables.elementAt( iTable );
            String sTable = rowTable.getString( "tablename" );
            
            // The same hashtable is cleared and refilled for each table, so the category criterion
            // from the SbTables query is not carried into the SbTableDetails query.
            htQuery.clear();
            htQuery.put( "tablename", sTable );
            htQuery.put( "restrictable", Boolean.TRUE );
            Vector vecFields = getAllRows( "SbTableDetails", htQuery );
            for( int iField=0; iField < vecFields.size(); iField++){
                SbRecordSetRow rowField = (SbRecordSetRow)vecFields.elementAt( iField );
                String sField = rowField.getString( "fieldname" );
                String sAlias = rowField.getString( "alias" );
                SbRecordSetColumn col = new SbRecordSetColumn();
                col.setProperty( "table", sTable );
                col.setProperty( "name", sField );
                col.setProperty( "alias", sAlias );
                col.setProperty( "type", rowField.getColumnValue("fieldtype"));
    
                // The display text falls back to field and table when the alias is empty; for
                // example field ID in table Orders with no alias gives "ID (Orders)".
                String sDisplay = sAlias;
                if( sDisplay.length() == 0 ){
                    sDisplay = sField +" ("+ sTable +")";
                }
                // Entries are keyed by display text, so two fields with the same alias, or the
                // same name and table, leave only the last one read. HashMap gives the returned
                // array no defined order.
                mapSearchableFields.put( sDisplay, col );
            }
        }
    
        return (SbRecordSetColumn[])mapSearchableFields.values().toArray( new SbRecordSetColumn[0] );
    }
    public SbRecordSet getCategoryOutputFields(final String sCategory, final String sOutputName)
    throws SbException
    {
        // Set up record set with appropriate columns
        SbRecordSet rsOutput = DataSourceManager.getInstance().getDefaultQueryRecordSet();
    
        // This lookup only checks that the category exists; the variable is then reused for each
        // new output row.
        SbRecordSetRow row = getRow("SbCategories", "category", sCategory );
        if( row == null ){
            throw new SbException("Category not found: "+ sCategory );
        }
    
        Hashtable htQuery = new Hashtable();
        htQuery.put( "category", sCategory );
        htQuery.put( "OutputName", sOutputName );
        Vector vecFields = getAllRows( "SbQueryOutputDetails", htQuery );
        for( int iField=0; iField < vecFields.size(); iField++){
            SbRecordSetRow rowTable = (SbRecordSetRow)vecFields.elementAt( iField );
            String sTable = rowTable.getString( "tablename" );
            String sField = rowTable.getString( "fieldname" );
            // The alias comes from getColumnMeta, so a field with no SbTableDetails entry yields a
            // column without an alias property.
            SbRecordSetColumn col = getColumnMeta( sTable, sField );
            row = new SbRecordSetRow( rsOutput );
            row.setColumnValue( "tablename", sTable );
            row.setColumnValue( "fieldname", sField );
            row.setColumnValue( "selectorder", rowTable.getColumnValue("selectorder") );
            row.setColumnValue( "alias", col.getAlias() );
            rsOutput.addRow( row );
        }
        return rsOutput;
    }
    public SQLTableLinkage[] getLinkage(final String sCategory, final String sTable)
    throws SbException
    {
        Vector vecLinkage = new Vector();
    
        SbRecordSetRow row = getRow("SbCategories", "category", sCategory );
        if( row == null ){
            throw new SbException("getLinkage: no category '"+ sCategory +"'");
        }
        // The key table is the left side of every join built below.
        String sMainTable = row.getString("keytable" );
    
        // Look through SbTableCategoryLinkages to get join field between 
        // the table and the category
        Hashtable ht = new Hashtable();
        ht.put( "category", sCategory );
        ht.put( "tablename", sTable );
        SbRecordSet rsTableCatLinks = getRecordSet( "SbTableCategoryLinkages");
        // Stored links are matched on both category and table name.
        Vector vecLinks = rsTableCatLinks.getAllRows( ht );
        if( vecLinks.size() == 0 ){
            // When no stored link exists, the user is asked for one; getLinkageFromUser throws if
            // the answer cannot be used, so the loop below never sees an empty fallback.
            vecLinks = getLinkageFromUser( sCategory, sTable );
        }
    
        // Wrapping the rows in a record set with the linkages table's columns lets stored rows and
        // the single user-entered row be read in the same way.
        SbRecordSet rsLinks = new SbRecordSetFromVectorRows( rsTableCatLinks, vecLinks );
        for( int iField=0; iField < rsLinks.getTotalRowCount(); iField++ ){
            SbRecordSetRow rowField = rsLinks.getRow( iField );
            // linkfield names a field in the category's main table and linktofield names a field
            // in sTable; each is checked against SbTableDetails before a join is built.
            String sLinkField = rowField.getString( "linkfield" );
            String sLinkToField = rowField.getString( "linktofield" );
        
            ht.clear();
            ht.put( "tablename", sMainTable );
            ht.put( "fieldname", sLinkField );
            row = getRow( "SbTableDetails", ht );
            if( row == null ){
                throw new SbException("getLinkages: link field "+ sLinkField +" not found in table "+ sMainTable );
            }
            SbRecordSetColumn colLeft = new SbRecordSetColumn();
            colLeft.setProperty( "table", sMainTable );
            colLeft.setProperty( "name", row.getString("fieldname") );
            // Only the left column takes its type from SbTableDetails.
            colLeft.setProperty( "type", row.getColumnValue("fieldtype"));
    
            ht.clear();
            ht.put( "tablename", sTable );
            ht.put( "fieldname", sLinkToField );
            row = getRow( "SbTableDetails", ht );
            if( row == null ){
                throw new SbException("getLinkages: no record found in SbTableDetails for: "+ sTable +"."+ sLinkToField );
            }
            SbRecordSetColumn colRight = new SbRecordSetColumn();
            colRight.setProperty( "table", sTable );
            colRight.setProperty( "name", row.getString("fieldname"));
            colRight.setProperty( "type", new Integer( 0 ) );
    
            SQLTableLinkage sbLink = new SQLTableLinkage( colLeft, colRight );
            vecLinkage.addElement( sbLink );
        }
        // Copies the linkages into an array in the order the link rows were read.
        SQLTableLinkage[] links = new SQLTableLinkage[vecLinkage.size()];
        for( int i=0; i < vecLinkage.size(); i++ ){
            links[i] = (SQLTableLinkage)vecLinkage.elementAt(i);
        }
        return links;
    }
    public Vector getLinkageFromUser( final String sCategory, final String sTable )
    throws SbException
    {
        String sMsg = "Please specify the linkage of '"+ sTable +"' to "+
                "the category '"+ sCategory;
        // Offers "ID = ID" as the default answer. A null or empty reply, or one without '=', ends
        // the lookup with an exception.
        String sLinkage = SbMessageInputBox.askQuestion( sMsg, "ID = ID" );
        if( sLinkage == null || sLinkage.length() == 0 || sLinkage.indexOf("=") < 0 ){
            throw new SbException( "getLinkage: No join fields found for '" +sTable+ "' in category '"+ sCategory +"'");
        }
        SbRecordSet rs = getRecordSet( "SbTableCategoryLinkages" );
        SbRecordSetRow row = new SbRecordSetRow( rs );
        row.setColumnValue( "category", sCategory );
        row.setColumnValue( "tablename", sTable );
    
        // Splits at the first '=' and trims both sides, so "CustID = ID" gives linkfield "CustID"
        // and linktofield "ID", while "a=b=c" gives "a" and "b=c".
        String sLeft = sLinkage.substring( 0, sLinkage.indexOf("=")).trim();
        String sRight = sLinkage.substring( sLinkage.indexOf("=")+1 ).trim();
    
        row.setColumnValue( "linkfield", sLeft );
        row.setColumnValue( "linktofield", sRight );
    
        // The new row is added to the record set returned by getRecordSet and is also returned
        // alone in a Vector, so getLinkage reads it just like a stored link.
        rs.addRow( row );
        Vector vecRet = new Vector();
        vecRet.addElement( row );
        return vecRet;
    }
    public SbFormDef getFormDef(final String sFormName) throws SbException
    {
        try
        {
            // The record set is looked up under the form name itself and filtered on a formid
            // equal to that same name; the formdef text of the first matching row builds the
            // SbFormDef.
            SbRecordSet rs = getRecordSet(sFormName);
            Hashtable htQuery = new Hashtable();
            htQuery.put("formid", sFormName);
            Vector vec = rs.getAllRows(htQuery);
            if (vec.size() == 0) {
                throw new SbException("Form " + sFormName + " not found");
            }
            return new SbFormDef(((SbRecordSetRow) vec.elementAt(0))
                    .getString("formdef"));
        }
        catch( Exception e )
        {
            // Every failure is wrapped in a new SbException, including the "not found" one thrown
            // just above, so callers see "Error getting form definition" with the cause attached.
            throw new SbException(e, "Error getting form definition");
        }
    }
    public SbQueryDef getQueryDef(final String sName) throws SbException
    {
        return null;
    }
    public SbQueryDef getQueryDefDefault()
    throws SbException
    {
        return null;
    }
    public void saveQueryDef(final String sName, final SbQueryDef queryDef, final String sOutputName ) throws SbException
    {
    }
    public SbRecordSet getTableNamesFromSource( 
            final String sCatalogPattern, 
            final String sSchemaPattern, 
            final String sTableNamePattern )
    throws SbException
    {
        throw new SbException( "Not Implemented" );
    }
    public SbRecordSet getColumnNamesFromSource( 
            final String sCatalogPattern, 
            final String sSchemaPattern, 
            final String sTableNamePattern, 
            final String colPat )
    throws SbException
    {
        throw new SbException( "Not Implemented" );
    }
    public SQLTableLinkage[] getLinkages( final String table )
    throws SbException
    {
        return null;
    }
    public String[] getTableNames()
    throws SbException
    {
        return null;
    }
    public void closeMetaData(){
        
    }
}
