package sb.datasource;

import java.util.ArrayList;
import java.util.List;

import sb.client.data.SbRecordSet;
import sb.client.data.SbRecordSetColumn;
import sb.client.data.SbRecordSetInfo;
import sb.client.data.SbRecordSetRow;
import sb.client.data.SbRecordSetUpdateHandler;
import sb.connector.SbServerReply;
import sb.connector.SbServerRequest;
import sb.connector.SbServerRequestManager;
import sb.connector.SbSocketHandler;
import sb.logger.SbLogger;
import sb.sql.SQLParser;
import sb.util.SbException;
import sb.util.SbUtilities;

/**
 * Builds INSERT, UPDATE and DELETE statements for single recordset rows and sends each one to the
 * server at once. Rows are matched on the table's primary key columns.
 */
public class SbRecordSetDataSourceUpdateHandlerImpl implements SbRecordSetUpdateHandler
{
	SbRecordSet _recordset;
	DataSource _source;
	String _sSql;
	String _sTable;
	SQLParser _parser;
	SbRecordSetColumn[] _colKeys;
	boolean _bUpdateOrInsert;
	
	public SbRecordSetDataSourceUpdateHandlerImpl(SbRecordSet rs, DataSource source) throws SbException
	{
		// With no table given, the table is taken from the recordset's source SQL.
		this(rs, source, null, false);
	}
	
	/**
	 *  Constructor 
	 *  @param rs
	 *  @param source 
	 *  @param sTable table to update; taken from the recordset's source SQL if null or empty
	 *  @param bUpdateOrInsert
	 */
	public SbRecordSetDataSourceUpdateHandlerImpl(SbRecordSet rs, DataSource source, 
			String sTable, boolean bUpdateOrInsert) throws SbException
	{
		_source = source;
		_recordset = rs;
		_bUpdateOrInsert = bUpdateOrInsert;
		
		SbRecordSetInfo info = rs.getInfo(); 
		_sSql = info.getSourceSQL();
		try
		{
			if (sTable != null && sTable.length() > 0)
			{
				_sTable = sTable;
			}
			else
			{
				// get table from sql and look up in dictionary for key fields
				// then check key fields have value in table
				if (_sSql == null)
					throw new SbException("table is not known");
				// Only a single-table query can be written back. An empty FROM clause or more than
				// one table is rejected below.
				_parser = new SQLParser(_sSql);
				if (_parser.getTables().length == 0)
					throw new SbException("table is not known");
				if (_parser.getTables().length > 1)
					throw new SbException("more than one table in FROM clause");
				_sTable = _parser.getTables()[0];
			}
			
			// Key columns come from the data source metadata, not from the recordset. Each one
			// must also be a recordset column or construction fails, so later statements can
			// always read a key value from the row.
			_colKeys = _source.getMetaData().getTableKey(_sTable);
			if (_colKeys == null || _colKeys.length == 0)
				throw new SbException("primary key in table not known for table('"+_sTable+"')");
			
			//check primary key columns are in recordset
			int iKey = 0;
			for (; iKey < _colKeys.length; iKey++)
			{
				if (_recordset.getColumnIndex(_colKeys[iKey].getName()) == -1)
					throw new SbException("Primary key column '"+_colKeys[iKey].getName()+
							"' must be specified in recordset");
			}
		}
		catch (Exception e)
		{
			// Any failure, including one from the parser or the metadata, is rethrown wrapped with
			// the "Cannot update recordset" prefix.
			throw new SbException(e, "Cannot update recordset: "+e.getMessage());
		}
	}
	
	/**
	 * returns delimiter (single/double quote) for a given column.
	 */
	@Override
	public String getColumnDelimiter(SbRecordSetColumn col)
	{
		try
		{
			return _source.getDelimiterForDataType(col.getType());
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// Falls back to a single quote when the data source cannot give a delimiter for the
			// type.
			return "\'";
		}
	}
	
	/**
	 * returns name of main table in query
	 */
	public String getMainTable()
	{
		return _sTable;
	}
	
	/**
	 * Perform the insert for the delegate.
	 * @return true is this function has performed update automatically i.e. on the server side, in which no
	 * back end save is required. False indicates that the RecordSet should save this update.
	 */
	@Override
	public boolean doInsert(SbRecordSetRow row) throws SbException
	{
		String sQuery = createInsertSQL(row);
		if (sQuery == null)//row is clean - not new
			return false;
		return sendToServer(sQuery);
	}
	
	/**
	 * Perform the delete for the delegate.
	 * @return true is this function has performed update automatically i.e. on the server side, in which no
	 * back end save is required. False indicates that the RecordSet should save this update.
	 */
	@Override
	public boolean doDelete(SbRecordSetRow row) throws SbException
	{
		String sQuery = createDeleteSQL(row);
		return sendToServer(sQuery);
	}
	
	/**
	 * Perform the save for the delegate, this save notification 
	 * can be made to happen at a time chosen by the delegate.
	 */
	@Override
	public int doSave() throws SbException
	{
		// Statements are already sent per row in doInsert, doUpdate and doDelete, so there is
		// nothing left to flush here.
		return 0;
	}
	
	/**
	 * Perform the update for the delegate.
	 * @return number of sucessful updates. 0 if one was expected but did not occur.
	 */
	@Override
	public int doUpdate(SbRecordSetRow row) throws SbException
	{
		String sUpdateSQL = createUpdateSQL(row);
		if (sUpdateSQL != null)
			return sendToServer(sUpdateSQL) ? 1 : 0;
		return 0;
	}
	
	private String createDeleteSQL(SbRecordSetRow row) throws SbException
	{
		//DELETE FROM 'tbl' WHERE key cols = row(key cols)
		String sQuery = "DELETE FROM "+getMainTable();
		sQuery += " WHERE "+createRestriction(row);
		
		return sQuery;
	}
	
	private String createInsertSQL(SbRecordSetRow row)
    throws SbException
	{
    	String sQuery = "";
    	Object oKeyValue;
        String[] asDirty = row.getDirtyColumns();//all dirty if this is an insert
        if (asDirty.length == 0)//row is clean
            return null;
        
        List listFields = new ArrayList();
        List listValues = new ArrayList();
        
    	//only key fields that have a value become part of the insert statement
        for (int iKey = 0; iKey < _colKeys.length; iKey++)
        {
        	SbRecordSetColumn key = _colKeys[iKey];
        	String sName = key.getName();
        	// Key columns come first in the column list. A key with a null value is left out of
        	// the statement and only logged.
        	oKeyValue = row.getColumnValue(sName);
        	if (oKeyValue == null)
        	{
        		SbLogger.postMessage("Key value '"+sName+"' not specified");
            	continue;
        	}
        	
        	String sDelimimter = _source.getDelimiterForDataType(key.getType());
        	// Doubling the delimiter keeps it inside the literal. For example, with delimiter '
        	// the value O'Brien becomes 'O''Brien'.
        	String sValue = sDelimimter+SbUtilities.replaceSubString(SbUtilities.getStringValue(oKeyValue), sDelimimter, sDelimimter+sDelimimter)+sDelimimter;
        	listFields.add(sName);
        	listValues.add(sValue);
        }
        
        // add in other new fields
        for (int iDirty = 0; iDirty < asDirty.length; iDirty++)
        {
            String sCol = asDirty[iDirty];
            
            // A dirty key column was already added by the key loop, so skipping it here lists each
            // column only once.
            if (listFields.contains(sCol))
            	continue;
            
            SbRecordSetColumn column = _recordset.getColumn(sCol);
            String sDelimiter = _source.getDelimiterForDataType(column.getType());
            
            Object oVal = row.getColumnValue(sCol);
            String sColValue = _source.getFormatter().formatValueForSQL(oVal);
            
            // A null value is written as unquoted null. Any other value, including an empty
            // string, is wrapped in the type's delimiter.
            if(oVal != null){
            	sColValue = sDelimiter+sColValue+sDelimiter;	
            } else {
            	sColValue = "null";
            }
            
            listFields.add(sCol);
            listValues.add(sColValue);
        }
        
    	sQuery = "INSERT INTO "+_sTable+"(";
    	for (int iCol = 0; iCol < listFields.size(); iCol++)
        {
            if (iCol > 0)
                sQuery += ", ";
            
            sQuery += (String)listFields.get(iCol);
        }

    	sQuery += ") VALUES(";
    	for (int iVal = 0; iVal < listValues.size(); iVal++)
        {
            if (iVal > 0)
                sQuery += ", ";
            
            sQuery += (String)listValues.get(iVal);
        }
    	sQuery += ")";
        
        return sQuery;
	}

	private String createUpdateSQL(SbRecordSetRow row)
    throws SbException
	{
    	String sQuery = "";
        String sColValue;
        
        String[] asDirty = row.getDirtyColumns();
        if (asDirty.length == 0)
            return null;
        
        DataSourceFormatter formatter = _source.getFormatter();
        
        for (int iDirty = 0; iDirty < asDirty.length; iDirty++)
        {
            String sCol = asDirty[iDirty];
            
            SbRecordSetColumn column = _recordset.getColumn(sCol);
            String sDelimiter = _source.getDelimiterForDataType(column.getType());
            
            if (iDirty > 0)
                sQuery += ", ";
            
            Object oVal = row.getColumnValue(sCol);
            //we will assume that if a dirty col is empty string or null, then it's set to null
            String sVal = formatter.formatValueForSQL(oVal);
            
            sColValue = null;
            if(sVal != null)
            {
            	sColValue = sDelimiter+sVal+sDelimiter;
            }
            
            // Unlike in an insert, an empty formatted value also becomes null here.
            if (sVal == null || sVal.length() == 0)
                    sColValue = "null";
            
            sQuery += sCol+" = "+sColValue;
        }
        
        // The restriction reads the same row values as the SET list, so a dirty key column is
        // matched on the value being set.
        String sRestriction = createRestriction(row);
    	sQuery = "UPDATE "+_sTable+" SET "+sQuery+"  WHERE ("+sRestriction+")";
        
        return sQuery;
	}
	
	/**
	 * Builds the WHERE restriction matching the row on its primary key columns.
	 */
	public String createRestriction(SbRecordSetRow row) throws SbException
	{
		String sRes = "";
    	for (int iKey = 0; iKey < _colKeys.length; iKey++)
    	{
    		SbRecordSetColumn key = _colKeys[iKey];
    		String sName = key.getName();
    		String sDelimimter = _source.getDelimiterForDataType(key.getType());
	    	if (iKey > 0)
	    		sRes+= " AND ";
    		// String.valueOf turns a null key value into the text null, which is then delimited
    		// like any value. For example, keys id and code with delimiter ' give id = '7' AND
    		// code = 'A'.
    		sRes +=sName+" = "+sDelimimter+SbUtilities.replaceSubString(String.valueOf(row.getColumnValue(sName)), sDelimimter, sDelimimter+sDelimimter)+sDelimimter;
    	}
    	return sRes;
	}
	
	public boolean sendToServer(String sSql) throws SbException
	{
		SbSocketHandler shandler = _source.getSocketHandler();
        SbServerRequest requestXML =
            new SbServerRequest("sb.server.request.ExecuteSQL");
        requestXML.setAttribute("xmltype", "standard");
        requestXML.setArgument("sql", sSql);
        
        // Every request carries the data source name and its user and password.
        requestXML.setAttribute("datasource", _source.getInfo().getName());
        requestXML.setAttribute("user", _source.getInfo().getUser());
        requestXML.setAttribute("password", _source.getInfo().getPassword());
        SbServerRequestManager manager = SbServerRequestManager.getInstance();
        SbServerReply reply = manager.sendRequest(
                shandler, requestXML);
        // Only a reply status of exactly "Failed" counts as an error. Any other status counts as
        // success, so this method never returns false.
        if (reply.getStatus().equals("Failed"))
            throw new SbException("A server error occurred: "+reply.getMessage());
        
        return true;
	}
}
