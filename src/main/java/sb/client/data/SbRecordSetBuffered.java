package sb.client.data;

import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import sb.datasource.DataSourceFormatter;
import sb.logger.SbLogger;
import sb.util.SbException;
import sb.util.SbMessage;
import sb.util.SbStringList;
import sb.util.SbUtilities;

public abstract class SbRecordSetBuffered implements SbRecordSet
{

	public SbRecordSetRow[] _asbRows;

  /**
   * Rows passed to deleteRow wait here until saveData sends each one to doDelete. The list is
   * cleared only after every delete in a save has succeeded.
   */
  ArrayList _deletedRows = new ArrayList();

  public int _iStartRow = 0;
  public int _iEndRow = 0;

  /**
   * While false, fireDataChanged returns without notifying anyone. Bulk operations set it false
   * and fire one event with a null row when they finish.
   */
  boolean _bFireDataChange = true;
  SbRecordSetUpdateHandler _updateHandler;
  SbRecordSetInfo _info;
  SbRecordSetIndexManager _indexManager;
  ArrayList _alListeners = new ArrayList();
  DataSourceFormatter _formatter;
  boolean _bIsDirty;
  HashMap _mapAttributes = new HashMap();

  /**
   * Returns the index of the given column name
   */
  public abstract int getColumnIndex(String sColName);
  
  /**
   * Adds a SbRecordSetListenerImpl to the listener list
   *
   * @param l
   */
  public void addRecordSetListener(SbRecordSetListenerImpl l)
  {
    // Duplicates are detected with equals, so a listener registered twice is notified only once.
    if (!_alListeners.contains(l))
      _alListeners.add(l);
  }
  /**
   * Removes a SbRecordSetListenerImpl from the listener list
   *
   * @param l
   */
public void removeRecordSetListener(SbRecordSetListenerImpl l)
  {
    if (_alListeners.contains(l))
      _alListeners.remove(l);
  }
  /**
   * Deallocates all resources used by this class
   */
  public void close()
  {
    // Only the row buffer is released. Listeners, attributes and pending deleted rows are kept.
    _asbRows = null;
  }

  /**
   * Returns the Row Count including virtual, deleted and duplicate rows
   */
  public int getTotalRowCount()
  {
    return getRowCount();
  }
  /**
   * Returns the total number of rows in this recordset
   *
   * @return int
   *
   */
  public abstract int getRowCount();
  /**
   * Lazy instantiates and returns an index manager instance
   */
  public SbRecordSetIndexManager getIndexManager()
  {
    if (_indexManager == null)
    {
      _indexManager = new SbRecordSetIndexManager(this);
    }
    return _indexManager;
  }
  /**
   * Lazy instantiates and returns the info instance for this recordset
   */
  public SbRecordSetInfo getInfo()
  {if (_info == null)_info = new SbRecordSetInfo(this); return _info;}
  /**
   * Returns the attribute value for the provided attribute name, or null if it does not exist
   */
  public String getAttribute(String sName)
  {return (String)_mapAttributes.get(sName);}
  /**
   * Returns the rows marked as deleted
   *
   * @return SbRecordSetRow[]
   */
  public SbRecordSetRow[] getDeletedRows()
  {
    // A new array is built on each call. When nothing has been deleted it is empty, never null.
    SbRecordSetRow[] srRows = (SbRecordSetRow[])_deletedRows.toArray(new SbRecordSetRow[_deletedRows.size()]);
    return srRows;
  }

  /**
   * Adds the given row to the recordset at the given position
   */
  public int addRow(int iPosition, SbRecordSetRow row)
  throws SbException
  {
    throw new SbException("addRow(iPosition, row) has not been implemented");
  }

  /**
   * Adds the given row at the end of the recordset, subclasses should implement the method body
   */
  public int addRow(SbRecordSetRow row)
  throws SbException
  {
    throw new SbException("addRow(row) has not been implemented");
  }

  /**
   * Returns a 2 dimensional array, first dimension: rows, second: columns, only data is returned
   *
   * @return Object[][]
   */
  public Object[][] getDataArray()
  throws SbException
  {
    try
    {
      int iColCnt = getColumnCount();
      int iRowCnt = getTotalRowCount();
      // Row and column counts are read once, so the array size is fixed before any row is read.
      // Each cell is looked up through its column name.
      Object[][] aoData = new Object[iRowCnt][iColCnt];

      for (int iRow=0; iRow < iRowCnt; iRow++)
      {
        SbRecordSetRow row = getRow(iRow);
        for (int iCol=0; iCol < iColCnt; iCol++)
        {
          String sColName = getColumnName(iCol);
          aoData[iRow][iCol] = row.getColumnValue(sColName);
        }
      }
      return aoData;

    }
    catch(Exception e)
    {
      throw new SbException(e, "Error getting data array");
    }
  }

  /**
   * Returns true if this recordset contains the virtual row, this is typically used to determine whether the
   * recordset has passed the cache boundary and is therefore a subset of the total recordset
   *
   * @param avirRow
   * @return boolean
   */
  public boolean containsVirtualRow(int avirRow)
  {
    return false;
  }

  /**
   * Returns the virtual row which represents the current row in this recordset
   *
   * @return int
   */
  public int getVirtualCurrentRow()
  {
    return 0;
  }

  /**
   * Returns the virtual row represents the last row in this recordset
   *
   * @return int
   */
   public int getVirtualMaxRow()
   {
    return _iEndRow;
   }
   /**
    * Sets the formatter for this recordset
    * @param formatter
    */
  public void setFormatter(DataSourceFormatter formatter){_formatter = formatter;}
  /**
   * Returns the formatter
   * @return
   */
  public DataSourceFormatter getFormatter(){return _formatter;}
  
  /**
   * Collects the values of the given column field into a StringList
   *
   * @param sFieldName String
   * @param sFieldValue String
   * @param hslFieldValues SbStringList
   * @return int
   */
  public int getVirtualRowColumnValues(String sFieldName, String sFieldValue,
                                       SbStringList hslFieldValues) throws SbException
  {
    return 0;
  }

  /**
   * Returns the values array of the given virtual row
   *
   * @param virRow int virtual row
   * @param hsl SbStringList
   *
   * @return boolean
   */
  public boolean getVirtualRowColumnValues(int virRow, SbStringList hsl)
  {
    return false;
  }


  /**
   * Sets the value for the given row and column pair
   *
   * @param iRow int
   * @param iCol int
   * @param oVal Object
   *
   * @return boolean
   */
  public boolean setColumnValue(int iRow, int iCol, Object oVal)
  throws SbException
  {
    SbRecordSetRow row = getRow(iRow);
    row.setColumnValue(iCol, oVal);
    // The event carries the changed row, and listeners are notified only while _bFireDataChange is
    // true.
    fireDataChanged(row);
    return true;
  }

  /**
   * Returns the column object/structure as a SbRecordSetColumn for the given column name
   *
   * @param sColumn String
   * @throws SbException
   */
  public SbRecordSetColumn getColumn(String sColumn)
  throws SbException
  {
    return null;
  }
  
  /**
   * Returns the value for the given in-memory row and column pair
   *
   * @param iRow int in-memory row, use virtual rows at your own peril
   * @param iCol int column number
   * @return Object
   */
  public Object getColumnValue(int iRow, int iCol)
  throws SbException
  {
    Object oRet = null;

    try
    {
      SbRecordSetRow row = getRow(iRow);
      // Any failure, including a bad row index, is logged and gives null instead of an exception.
      oRet = row.getColumnValue(iCol);
    }
    catch(Exception e)
    {
      SbMessage.println(e, "Error getting column value");
    }

    return oRet;
  }
  /**
   * Returns the value for the given in-memory row and column name pair
   *
   * @param iRow int
   * @param sField String
   * @return Object
   */
  public Object getColumnValue(int iRow, String sField)
  throws SbException
  {

    Object oRet = null;
    // Here a failing row lookup propagates as SbException. Only the column lookup and value read
    // are logged and turned into null.
    SbRecordSetRow row = getRow(iRow);

    try
    {
      // The lookup ignores case, and the value is then read through the name stored at the found
      // index.
      int iWhich = getColumnNames().searchIgnoreCase(sField);
       oRet = row.getColumnValue(getColumnName(iWhich));
    }
    catch(Exception e)
    {
      SbMessage.println(e, "Error getting column value");
    }

    return oRet;

  }
  /**
   * Collects the values of the given column into the given StringList
   *
   * @param sField String
   * @param sblColValues SbStringList
   */
  public void getColumnValues(String sField, SbStringList sblColValues)
  throws SbException
  {
  }
  /**
   * Collects the values of the given row into the given StringList
   *
   * @param iRow int
   * @param sblColValues SbStringList
   *
   */
  public void getColumnValues(int iRow, SbStringList sblColValues)
  throws SbException
  {

  }

  /**
   * Returns true if something about this recordset has changed, including is dirty flag or deleted rows, etc..
   *
   * @return boolean
   *
   */
  public boolean hasChanged()
  {
    for (int iRow=0; iRow < getTotalRowCount(); iRow++)
    {
      if (hasChanged(iRow))
        return true;
    }
    // Rows queued for deletion count as a change even when no remaining row is dirty.
    if (getDeletedRows() != null && getDeletedRows().length > 0)
      return true;

    return false;
  }

  /**
   * Returns the value indicating if this row has been changed or not.
   *
   * @param iRow int - row number indexed absolutely in memory
   * @return boolean
   *
   */
  public boolean hasChanged(int iRow)
  {
    try
    {
    return getRow(iRow).isDirty();
    }
    catch(SbException e)
    {
      SbMessage.println(e, "Error during hasChanged");
      // A row that cannot be read is reported as unchanged.
      return false;
    }
  }

  /**
   * Returns the column name for the given index
   *
   * @param iIndex int
   * @return String
   */
  public String getColumnName(int iIndex)
  {
    return null;
  }

  /**
   * Returns the column name as a token for easy and performant access for the given index
   *
   * @param iIndex int
   * @return String
   */
  public String getColumnNameToken(int iIndex)
  {
    try
    {
      return getColumn(getColumnName(iIndex)).getNameToken();
    }
    catch(SbException ex)
    {
      SbLogger.postMessage("Error getting column token", "error", ex);
    }
    return null;
  }
  /**
   * Gets the value of the SbRecordSetBuffered column names field
   *
   * @return  The SbRecordSetBuffered column names value
   */
  public SbStringList getColumnNames()
  throws SbException
  {
    return null;
  }

  /**
   * Gets the column count as an int
   *
   * @return  The column count value
   */
  public int getColumnCount()
  {
    return 0;
  }

  /**
   * Creates and returns a row in this recordset
   *
   */
  public int addRow()
  throws SbException
  {
    // The new row is built with this recordset as its owner. It is then passed to addRow(row),
    // which throws unless a subclass overrides it.
    return addRow(new SbRecordSetRow(this));
  }

  /**
   * Returns a printable representation of this object showing all records and column values
   *
   * @return sOut
   */
  public String toString()
  {
    String sOut = "";
    try
    {
      getColumnCount();
      int iRows = getTotalRowCount();

      SbStringList sblCols = new SbStringList();
      SbStringList sblCols2 = getColumnNames();
      sblCols.copy(sblCols2);

      for (int iRow=0; iRow < iRows; iRow++)
      {
        SbRecordSetRow row = getRow(iRow);
        // If a row fails, the error is logged and the text built so far is returned.
        sOut += row.toString() + "\n";
      }
    }
    catch(Exception e)
    {

      SbMessage.println(e, "Exception: " + e.getMessage());
    }
    return sOut;

  }
  
  /**
   * Finds and returns a row with a column that has the given search value
   */
  public SbRecordSetRow getRow(String sWhereCol, String sWhereVal)
  throws SbException
  {
    try
    {
      int iTot = getTotalRowCount();
      for (int iRow=0; iRow<iTot; iRow++)
      {
        SbRecordSetRow row = getRow(iRow);
        // Rows are searched in buffer order and the first match wins. Null is returned when none
        // matches.
        if (row.hasValue(sWhereCol, sWhereVal))
          return row;
      }
    }
    catch(Exception e)
    {
      throw new SbException(e, "Error searching for rows: " + sWhereCol);
    }
    return null;
  }

  /**
   * Returns a single in-memory row matching all of the values in htQry
   *
   * @param htQry Hashtable
   * @throws SbException
   * @return SbRecordSetRow
   */
  public SbRecordSetRow getRow(Hashtable htQry)
  throws SbException
  {
    try
    {
      int iTot = getTotalRowCount();
      for (int iRow=0; iRow<iTot; iRow++)
      {
        SbRecordSetRow row = getRow(iRow);
        if (row.hasValues(htQry))
          return row;
      }
      return null;
    }
    catch(Exception e)
    {
      throw new SbException(e, "Could not find row");
    }
  }

  /**
   * Deletes the given row from the recordset
   *
   * @param iRow int
   * @throws SbException
   */
  public void deleteRow(int iRow)
  throws SbException
  {
    deleteRow(getRow(iRow));
  }

  /**
   * Deletes the given row from the recordset
   *
   * @param row SbRecordSetRow
   * @throws SbException
   */
  public void deleteRow(SbRecordSetRow row)
  throws SbException
  {
    _deletedRows.add(row);
  }

  /**
   * Deletes all rows matching the values in the given hashtable
   */
  public void deleteRows(Hashtable ht)
  throws SbException
  {
    // Events are suppressed so that every deleted row does not trigger a listener call. One event
    // with a null row is fired at the end.
    _bFireDataChange = false;
    int iCnt = getTotalRowCount();

    // Indices are visited from last to first. With 3 rows the loop body sees 2, 1 and then 0, so
    // removing a row never shifts an index not yet visited.
    while (iCnt-- > 0)
    {
      SbRecordSetRow row = (SbRecordSetRow)getRow(iCnt);
      if (row.hasValues(ht))
        deleteRow(iCnt);
    }
    _bFireDataChange = true;
    fireDataChanged(null);
  }
  
  /**
   * Deletes all in-memory rows in this recordset
   */
  public void deleteRowsAll()
  throws SbException
  {
    _bFireDataChange = false;
    // The upper bound is getVirtualMaxRow, which returns _iEndRow here, not the row count. Indices
    // _iEndRow-1 down to 0 are queued for deletion.
    int iCnt = getVirtualMaxRow();

    while (iCnt-- > 0)
    {
      deleteRow(iCnt);
    }
    _bFireDataChange = true;
    fireDataChanged(null);

  }

  /**
   * Returns any rows that match all of the given values
   *
   * @param htQry Hashtable query
   * @return Vector
   */
  public Vector getAllRows(Hashtable htQry)
  throws SbException
  {
      int dd = 1;
    Vector vecRet = new Vector();
    try
    {
      int iTot = getRowCount();
      for (int iRow=0; iRow<iTot; iRow++)
      {
        SbRecordSetRow row = getRow(iRow);
        if (row.hasValues(htQry))
          vecRet.addElement(row);
      }
      return vecRet;
    }
    catch(Exception e)
    {
      throw new SbException(e, "Could not get all matching values");
    }
  }

  /**
   * Sets the value indicating whether to fire a data-change event on each row change
   *
   * @param bYesNo boolean
   */
  public void setFireDataChange(boolean bYesNo)
  {
    _bFireDataChange = bYesNo;
    // Re-enabling events fires one event with a null row, so listeners refresh after a batch of
    // silent changes.
    if (_bFireDataChange)
      fireDataChanged(null);
  }

  /**
   * Fires the dataChanged event to all registered listeners
   */
  public void fireDataChanged(SbRecordSetRow rowChanged)
  {
    // Listeners are called in registration order. A null rowChanged means the change is not tied
    // to a single row.
    if (!_bFireDataChange)return;
    
    Iterator it = _alListeners.iterator();
    while (it.hasNext()){((SbRecordSetListenerImpl)it.next()).dataChanged(rowChanged);}
  }
  
  /**
   * Saves any pending changes in this recordset back to the database
   */
  public void saveData(SbRecordSetUpdateHandler handler)
  throws SbException
  {
    // Nothing is sent to the handler when no row is dirty and no row is queued for deletion.
    if (!hasChanged())return;

    int iUpdated = 0;
    int iInserted = 0;
    int iDeleted = 0;

    // With no handler given, a default SbRecordSetUpdateHandlerImpl does the work.
    if (handler == null)
      handler = new SbRecordSetUpdateHandlerImpl();

    try
    {


      /////////////////////////////////////////////////////
      // Delete any deleted rows
      SbRecordSetRow[] rowsDeleted = getDeletedRows();

      // Deletes are sent before inserts and updates.
      if (rowsDeleted != null)
      {
        for (int iDel=0; iDel < rowsDeleted.length; iDel++)
        {handler.doDelete(rowsDeleted[iDel]);iDeleted++;}
        _deletedRows.clear();

      }

      ///////////////////////////////////////////////////////////////
      // Loop over all rows and figure out which are dirty or new and update and/or insert
      for (int iRow=0; iRow < getTotalRowCount(); iRow++)
      {
        SbRecordSetRow row = getRow(iRow);
        try
        {
          if (row.isNew())
          {
            // A new row is inserted even if it is also dirty, and its new flag is cleared only
            // after doInsert returns.
            handler.doInsert(row);
            iInserted++;
            row.setIsNew(false);
          }
          else if (row.isDirty())
          {
             // Only updates that report more than zero affected rows are counted.
             if (handler.doUpdate(row) > 0)iUpdated++;
          }
          // The dirty flag is cleared for every row handled, whether it was inserted, updated or
          // untouched.
          row.setIsDirty(false);
        }
        catch(SbException sbex)
        {
          SbLogger.postMessage(sbex.getFirstNonSbThrowable());
          // The first non-Sb cause is logged, and the exception is then rethrown and wrapped again
          // below. Rows already saved keep their cleared flags.
          throw sbex;
        }
      }
      setIsDirty(false);

      //////////////////////////////////////////////////
      // Tell everyone that it is done.
      String sMsg = "Save complete!\n\n";
      sMsg += "Updated: " + iUpdated  + " Inserted: " + iInserted + " Deleted: " + iDeleted;
      SbLogger.postMessage(sMsg, "sql");
      return;
    }
    catch(Exception se)
    {
      throw new SbException(se, "There was an error while saving recordset data");
    }
  }
  
  /**
   * Returns true if this recordset's data-source is dirty and requires a save of data back to the store
   *
   * @return boolean
   */
  public boolean isDirty()
  {
    try
    {
      // Only the rows' own dirty flags are checked. _bIsDirty and pending deletions do not affect
      // the result.
      int iRowCount = getTotalRowCount();
      for (int iR =0;iR<iRowCount;iR++)
      {
        if (getRow(iR).isDirty())
          return true;
      }
      return false;
    }
    catch(Exception e)
    {
      SbMessage.println(e, "Error while checking if rs is dirty");
      return false; 
    }
  }
  
  /**
   * Sets the value of this recordsets dirty flag
   *
   * @param bIsDirty boolean
   */
  public void setIsDirty(boolean bIsDirty)
  {
    _bIsDirty = bIsDirty;
  }
  /**
   * Returns the identification string of this object as a string
   *
   * @return String
   */
  public String getID()
  {
    return getInfo().getName();
  }
  /**
   * Creates a row table column object starting from table column type and the string value of the object
   */
  public static Object createRowColumnObject(int iType, String sColValue, DataSourceFormatter formatter)
  throws SbException
  {
		// A formatter, when present, decides the conversion for every type, and the switch below
		// is skipped.
		if (formatter != null)
			return formatter.convertStringToType(iType, sColValue);
		
		Object oRet = null;
    try
    {
      switch(iType)
      {

        case Types.VARCHAR:
        case Types.LONGVARCHAR:
          oRet = sColValue;
          break;

        // NUMERIC maps to a Double, the same as REAL and DOUBLE.
        case Types.NUMERIC:
          oRet = SbUtilities.getDoubleObject(sColValue);
          break;

        case Types.BIT:
          oRet = SbUtilities.getBooleanObject(sColValue);
          break;

        case Types.SMALLINT:
        case Types.INTEGER:
          oRet = SbUtilities.getIntegerObject(sColValue);
          break;

        case Types.REAL:
        case Types.DOUBLE:
          oRet = SbUtilities.getDoubleObject(sColValue);
          break;

        case Types.DATE:
        case Types.TIMESTAMP:
          oRet = SbUtilities.getDate(sColValue);
          break;

        // Types not listed are kept as the original string.
        default:
          oRet = sColValue;
      }
      return oRet;
    }
    catch(Exception e)
    {
      // The type code and the raw value are included in the message to show which conversion
      // failed.
      throw new SbException(e, "createRowColumnObject: " + iType +", " + sColValue);
    }
  }

  /**
   * Returns true if this thing is updateable
   */
  public boolean isUpdateable(){return false;}
}
