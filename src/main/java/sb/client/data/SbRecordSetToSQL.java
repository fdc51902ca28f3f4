/*
 * Turns an in-memory SbRecordSet into SQL text for a target data source: a DROP and CREATE TABLE
 * pair followed by one INSERT per row, or a CREATE TABLE with primary key, or a parameterized
 * INSERT. Column types come from the target's type map, looked up by JDBC type code with a size
 * token filled in. The constructor loads that map and rejects an empty one, so every DDL method
 * relies on it being set. toSQL writes the DDL before the inserts so the table is recreated before
 * rows are added.
 */
package sb.client.data;

import java.io.StringWriter;
import java.io.Writer;
import java.util.Hashtable;
import java.util.Vector;

import sb.client.SbTesterFrameGeneric;
import sb.datasource.DataSource;
import sb.datasource.DataSourceManager;
import sb.util.SbException;
import sb.util.SbMessage;
import sb.util.SbStringList;
import sb.util.SbTestImpl;
import sb.util.SbUtilities;

public class  SbRecordSetToSQL implements SbTestImpl {
    SbRecordSet _moRs           = null;
    DataSource  _dataSource     = null;
    /**
     * Source data source, used only to look up the table's key columns; it may be null, as main
     * passes it.
     */
    DataSource  _srcDataSource  = null;
    /**
     * Rows of the target's type map, each pairing a jdbctype with a ddltype template;
     * getSQLDDLType searches it once per column.
     */
    SbRecordSet _rsDataMap      = null;        
    
public SbRecordSetToSQL(DataSource srcSource, DataSource source, SbRecordSet rs) throws SbException    {
    super();
    _dataSource     = source;
    _srcDataSource  = srcSource;
    _moRs           = rs;
    _rsDataMap      = _dataSource.getDataTypeMap();
    
    String sDateFormat = source.getInfo().getDateFormat();
    if (sDateFormat != null)    {
        // The target's date format is registered as the global defaultdateformat option before any
        // SQL is built.
        SbUtilities.addOption("defaultdateformat", sDateFormat);
    }                  
    
    // An empty map would leave every column type blank, so construction fails here instead.
    if(_rsDataMap.getTotalRowCount() == 0)  {
        throw new SbException("Data Map is empty for Data Source: " + source.getInfo().getName());
    }
}
public String toSQL() throws SbException {
        try {
                StringWriter    stringWriter    = new StringWriter();
                
                toSQL(stringWriter);
                
                return stringWriter.toString();
        }
        catch(Exception e)      {
                // Any failure from the in-memory writer path is rewrapped as an SbException.
                throw new SbException(e, "Error getting SQL");
        }
}
public void toSQL(Writer writer) throws SbException, java.io.IOException{
        // DDL comes first so the INSERTs that follow target the freshly recreated table.
        getDDL(writer);
        getInserts(writer);
        writer.flush();
}
public void getDDL(Writer writer) throws SbException, java.io.IOException {
	String	sRet	= ("CREATE TABLE " + _moRs.getID() + "(");

	SbStringList	sblNames = _moRs.getColumnNames();
	sblNames.setHead();
	int iCnt = 0;
	while(sblNames.isMore())	{
            SbRecordSetColumn	col	= _moRs.getColumn(sblNames.getNext());
            // iCnt++ > 0 puts a comma before every column except the first, e.g. columns A and B
            // give "A <type>, B <type>".
            if(iCnt++ > 0)	{
               sRet	+= ", ";
            }

            String	sDDL	= col.getName() + " " + getSQLDDLType(col);

            sRet	+= sDDL;
	}
        
        // DROP is written before CREATE without checking that the table exists; each statement
        // ends with CRLF and no semicolon.
        writer.write("DROP TABLE " + _moRs.getID() + "\r\n");
	writer.write(sRet + ")" + "\r\n");
        writer.flush();
}
public String getCreateTableSQL() throws SbException    {
	SbRecordSetColumn[]     pk                      = null;
        
        // Without a source data source pk stays null, so neither NOT NULL nor a PRIMARY KEY clause
        // is emitted.
        if (_srcDataSource != null) pk          = _srcDataSource.getMetaData().getTableKey(_moRs.getID());        
	String	sRet	= ("CREATE TABLE " + _moRs.getID() + "(");

	SbStringList	sblNames = _moRs.getColumnNames();
	sblNames.setHead();
	int iCnt = 0;
	while(sblNames.isMore())	{
            SbRecordSetColumn	col	= _moRs.getColumn(sblNames.getNext());
            if(iCnt++ > 0)	{
               sRet	+= ", ";
            }

            String	sDDL	= col.getName() + " " + getSQLDDLType(col);
            
            // Key columns are matched by name ignoring case, e.g. key "id" and column "ID" give
            // "ID <type> NOT NULL".
            for(int p=0; pk != null && p < pk.length; p++)    {
                if(pk[p].getName().equalsIgnoreCase(col.getName()))    {
                    sDDL    += " NOT NULL";
                 }
           }

            sRet	+= sDDL;
	}
        
        // Keys id and code, for example, add ", PRIMARY KEY (id,code)" before the closing
        // parenthesis.
        if(pk != null && pk.length > 0) {
            sRet    += ", PRIMARY KEY (";
            for(int p=0; p < pk.length; p++)    {
                if(p > 0)   sRet    += ",";
                sRet    += pk[p].getName();
            }
            sRet    += ")";
        }
               
        sRet    += ")";
 
        return sRet;
}
/**
         @param       col     Data Type (int) from java.sql.Types in SbRecordSetColumn   
 * @return      Details of the DDL syntax to be used for columns of a given type
*/
private String getSQLDDLType(SbRecordSetColumn col)     {
	int	iType	    = col.getType();
        Hashtable   htSearch    = new Hashtable();
        htSearch.put("jdbctype", new Integer(iType));
        
        String  sType  = "";
        
        try {
            // The first map row whose jdbctype equals the column's type wins; its ddltype template
            // then has its size token replaced.
            Vector  vecRows    = _rsDataMap.getAllRows(htSearch);
            if(vecRows.size() > 0)  {
                SbRecordSetRow  row =  (SbRecordSetRow)vecRows.elementAt(0);
                
                sType  = row.getString("ddltype");
                
                Hashtable htReplace = new Hashtable();
                
                int colSize = col.getSize();
                // A zero size falls back to 50, so such a column still gets a length.
                if (colSize == 0) colSize   = 50;
                
                htReplace.put("size", "" + colSize);
                sType               = SbUtilities.replaceTokens(sType, htReplace);
            }
            else    {
                // Unmapped types and lookup errors are only logged and yield an empty type,
                // leaving the bare column name in the DDL.
                SbMessage.println ("Unknown DDL data type: " + iType);
            }
        }
        catch(SbException se)   {
           SbMessage.println(se, "Error getting DDL type");
        }
	return sType;
}
public void getInserts(Writer writer) throws SbException, java.io.IOException {
	String	sRet	= "";

	// Each row gets its own INSERT line, flushed as soon as it is written.
	for(int iRow = 0;iRow < _moRs.getTotalRowCount();iRow++)	{
		Hashtable	htVals	= new Hashtable();
		String		sFields	= "";
		String		sValues	= "";

		SbRecordSetRow	row	= _moRs.getRow(iRow);

                // Only the row's defined columns are listed, so different rows can produce INSERTs
                // with different column lists; getValueDelimited formats each value for its
                // column.
                String[] asDefinedCols = row.getDefinedColumns();
		
                for (int iCol = 0; iCol < asDefinedCols.length; iCol++)	{
                    String	sCol	= (String)asDefinedCols[iCol];
                    Object	oVal	= row.getColumnValue(sCol);
                    SbRecordSetColumn	col	= _moRs.getColumn(sCol);
                    if(iCol > 0)	{
                       sFields	+= ",";
                       sValues	+= ",";
                    }
                    sFields	+= sCol;
                    sValues	+= SbRecordSetUtilities.getValueDelimited(col, oVal);
		}
                
                writer.write(("INSERT INTO " + _moRs.getID() + "(" + sFields + ") VALUES(" + sValues + ")" + "\r\n"));      
                writer.flush();
	}
}
/**
         @return     Generate a Prepared SQL Statement from a record set.
*/
public String getPreparedInsertSQL() throws SbException {
	try {
                String  sSql    = "INSERT INTO " + _moRs.getID() + "(";
                String  sVals   = " VALUES(";
	
                // One ? per column in column-index order, so bound parameters must follow that
                // order; columns A and B give "INSERT INTO T(A, B)  VALUES(?, ?)".
                for (int iCol = 0; iCol < _moRs.getColumnCount(); iCol++)	{
                    SbRecordSetColumn	col	    = _moRs.getColumn(_moRs.getColumnName(iCol));
                    String              sCol    = col.getName();
                    if (iCol > 0)	{
                       sSql	+= ", ";
                       sVals	+= ", ";
                    }
                   sSql	+= sCol;
                   sVals	+= "?";
                }
                sSql	+= (") " + sVals + ")");
                
                return sSql;
	}
	catch(Exception e)	{
            throw new SbException(e, "Error creating prepared SQL");
        }        
}

/**
 * Both arguments are ignored; the hook only prints the prepared insert.
 */
public void doTest(Object out, String sFromGUI) throws SbException {
    SbMessage.println(getPreparedInsertSQL());
}

/**
 * main method,for testing.
 */
public static void main(String[] args) {
    try {
        SbUtilities.isStandAlone(true);
        
        DataSource      source	= DataSourceManager.getInstance().getDefaultDataSource();
        
        SbTesterFrameGeneric   tester  = new SbTesterFrameGeneric();
        // Passing null as the source data source means no key information is used in this run.
        tester.doTest(new SbRecordSetToSQL
            (null, source, DataSourceManager.getInstance().getDataSourceRecordSet()));
            
    }
    catch(SbException se)   {
        SbMessage.showMessageBox(se, "Error");      
    }
}
}
