package sb.client.data;

import java.util.ArrayList;
import java.util.List;

import sb.util.SbException;
import sb.util.SbFieldInfo;
import sb.util.SbMessage;
import sb.util.SbStringList;
import sb.util.SbUtilities;

/** 
SbRecordSetUpdateHandlerDefaultImpl - default update handler for SbRecordSet.
Implements update, delete, and insert methods for a given SbRecordSetRow.
*/

public class SbRecordSetUpdateHandlerDefaultImpl implements SbRecordSetUpdateHandler {
	String 	  	_sMainTable		= null;
	String 	  	_sKeyName		= null;
	SbRecordSet	_rs		        = null;
    SbRecordSetColumn[] _colKeys	= null;
/** 
SbRecordSetUpdateHandlerDefaultImpl constructor.
@param 	rs	            SbRecordSet that the handler is applied to.
@param	aoMainTable     Data table to populate
*/
public SbRecordSetUpdateHandlerDefaultImpl(SbRecordSet rs, String aoMainTable) throws SbException   {
    _sMainTable    = aoMainTable;
    _rs             = rs;
        
    SbStringList	sbl	= rs.getColumnNames();
    sbl.setHead();
        
    List    listKeys    = new ArrayList();
        
    while(sbl.isMore())	{
        SbRecordSetColumn	col	= rs.getColumn(sbl.getNext());
        if(col.isKey())	{
            listKeys.add(col);
        }
    }
	
    _colKeys    = (SbRecordSetColumn[])(SbRecordSetColumn[])listKeys.toArray(new SbRecordSetColumn[listKeys.size()]); 
    
    // Failing here stops a handler from being built that could only issue statements without a key
    // restriction.
    if(_colKeys.length == 0)    {
          throw new SbException("Recordset has no defined keys.  Cannot update");
    }
}
/**
 * Its return value is what doInsert, doDelete and doUpdate report to the caller.
 */
public boolean sendToServer(String sQuery) throws SbException  {
    return true;
}
/**
 * Returns false without sending anything when the row has no dirty columns.
 */
public boolean doInsert(SbRecordSetRow row) throws SbException	{
    String	sQuery	= createInsertSQL(row); 
        
    // If SQL is null then probably no columns updated
    if(sQuery == null)	{
            return false;
    }
    
    // Execute the insert
    return sendToServer(sQuery);
}

public boolean doDelete(SbRecordSetRow row) throws SbException	{
    String	sQuery = createDeleteSQL(row); 
    return sendToServer(sQuery);
}

/**
 * Returns 1 when the statement was sent and reported success, and 0 otherwise, including when
 * nothing was dirty.
 */
public int doUpdate(SbRecordSetRow row) throws SbException	{
    String	sUpdateSQL	= createUpdateSQL(row); 
    
    if(sUpdateSQL != null)	{
        return sendToServer(sUpdateSQL) ? 1 : 0;
    }

    return 0;	// Nothing was updated
}

public int doSave () throws SbException    {
    return 0;
}
/**
Return the name of the main table to be updated.
*/
private String getMainTable()	{
   return _sMainTable;
}
/**
Create a delete SQL statement for the given row.
@param row  SbRecordSetRow to construct the SQL for.
*/
private String createDeleteSQL(SbRecordSetRow row) throws SbException	{
    // Rows are matched only on the key columns.
    String	sQuery = "DELETE FROM " + getMainTable();

    // add the key restriction columns
    sQuery	+= " WHERE " + createRestriction(row);

    return sQuery;
}
/**
Create an insert SQL statement for the given row.
@param row  SbRecordSetRow to construct the SQL for.
*/
private String createInsertSQL(SbRecordSetRow	row) throws SbException	{
    String[]		asDirty		= row.getDirtyColumns();

    // If no dirty columns then do nothing
    if(asDirty.length == 0)	{
        return null;
    }

    List	listFields	= new ArrayList();
    List	listValues	= new ArrayList();
        
    for(int iDirty = 0;iDirty < asDirty.length;iDirty++)	{
        String	sCol	= asDirty[iDirty];

        // Don't dupe columns in the command
        if(!listFields.contains(sCol))	{
            SbRecordSetColumn column	= row.getRecordSet().getColumn(sCol);
            String	sDelimiter          = getColumnDelimiter(column);
            Object	oVal				= row.getColumnValue(sCol);
            String	sColValue			= null;
    
            if(oVal != null)	{
                // A delimiter inside the value is doubled. With ' as the delimiter, O'Brien
                // becomes 'O''Brien'.
                sColValue	= sDelimiter + SbUtilities.replaceSubString(String.valueOf(oVal), sDelimiter, sDelimiter + sDelimiter) + sDelimiter;
            }
            else	{
                // SQL null is written without delimiters.
                sColValue	= "null";	// Insert a null
            }
    
            listFields.add(sCol);
            listValues.add(sColValue);
        } 
    }
    
    // The field list and value list are emitted in the same order, so each value lines up with its
    // column.
    String sQuery	= "INSERT INTO " + getMainTable() + "(";

    for(int iCol = 0;iCol < listFields.size();iCol++)	{		
        if(iCol > 0)
            sQuery	+= ", ";
        
        sQuery	+= (String)listFields.get(iCol);
    }

    sQuery	+= ") VALUES(";

    for(int iVal = 0;iVal < listValues.size();iVal++)	{
        if(iVal > 0)
            sQuery	+= ", ";
        
        sQuery	+= (String)listValues.get(iVal);
    }

    sQuery	+= ")";
    
    return sQuery;
}
/** 
Retrieve the value needed for delimiters for the given column type.
@return 	String containing the delimiter characters.
*/
public String getColumnDelimiter(SbRecordSetColumn col)   {
    return SbRecordSetUtilities.getColumnDelimiter(col);
}
/**
Create an update SQL statement for the given row.
@param row  SbRecordSetRow to construct the SQL for.
*/
private String createUpdateSQL(SbRecordSetRow row) throws SbException	{
    String		sQuery		= "";
    // Unlike insert, this reads values with getString and does not drop repeated column names.
    String[]	asDirty		= row.getDirtyColumns();

    // If no dirty columns then do nothing
    if(asDirty.length == 0)	{
            return null;
    }

    for(int iDirty = 0;iDirty < asDirty.length;iDirty++)	{
            String	sCol		= asDirty[iDirty];
            SbRecordSetColumn column	= row.getRecordSet().getColumn(sCol);
            String	sDelimiter	= getColumnDelimiter(column);
            
            if(iDirty > 0)	{		
                    sQuery	+= ", ";
            }
        
            String sVal         = row.getString(sCol);
            String sColValue	= null;
    
            if(sVal != null)	{
                sColValue	= sDelimiter + SbUtilities.replaceSubString(sVal, sDelimiter, sDelimiter + sDelimiter) + sDelimiter;
            }
            else	{
                sColValue	= "null";	// Insert a null
            }
    
            sQuery	+= (sCol + " = " + sColValue);
    }
	
    String sRestriction	= createRestriction(row);
	
    // The restriction is wrapped in parentheses so the AND chain stays one condition inside WHERE.
    sQuery	= "UPDATE " + getMainTable() + " SET " + sQuery 
                + "  WHERE (" + sRestriction + ")";

    return sQuery;
}
/**
Convert a row into an SQL restriction statement.
@param row  SbRecordSetRow to construct the SQL for.
*/
public String createRestriction(SbRecordSetRow row)  throws SbException	{
    String	sRes  = "";
    
    for(int iKey = 0;iKey < _colKeys.length;iKey++)	{
        SbRecordSetColumn key = _colKeys[iKey];
        String	sName		= key.getName();
        String	sDelimimter	= getColumnDelimiter(key);
        if(iKey > 0)	{
            sRes	+= " AND ";
        }

        // The value comes from the row's current key column value.
        sRes	+= (sName + " = " + sDelimimter + SbUtilities.replaceSubString(String.valueOf(row.getColumnValue(sName)), sDelimimter, sDelimimter + sDelimimter) + sDelimimter);
    }
    
    return sRes;
}

/**
 * Builds a two-column record set with one row that sets only TestData, then saves it through a
 * handler bound to TestTable.
 */
public static void main(String[] args) {
    try {
        String  sDef    = "<Name=TestKey><Name=TestData>";
    
        SbRecordSet rs  = new SbRecordSetByRow(new SbFieldInfo(sDef));
        SbRecordSetRow  row = new SbRecordSetRow(rs);
        row.setColumnValue("TestData", "TestValue");
        rs.addRow(row);
        
        SbRecordSetUpdateHandler    handler = new SbRecordSetUpdateHandlerDefaultImpl(rs, "TestTable");
        rs.saveData(handler);
    }
    catch(Exception e)  {
        SbMessage.showMessageBox(e);
    }
}

}
