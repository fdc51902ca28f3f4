/*
 * Presents a growing list of recordset pages as one recordset. Pages arrive as recordsets or as
 * XML parsed into SbRecordSetByRow, and each one added becomes the current page. Most calls are
 * forwarded to that current page, while the total row count, the ID and listener registration go
 * to the first page. getRow instead scans every page in order. When no page holds the row, it
 * registers an IBOS callback that asks the SbRecordSetProducer for the XML of another page and
 * returns a shared empty row in the meantime. The producer is told through setDisplayRowStatus
 * each time a page becomes current.
 */
package sb.client.data;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import sb.datasource.DataSourceFormatter;
import sb.ibos.SbIBOS;
import sb.ibos.SbIBOSRequestImpl;
import sb.util.SbException;
import sb.util.SbMessage;
import sb.util.SbStringList;

/** SbRecordSet that allows paged data retrieval<BR>
*/
public class SbRecordSetPaged implements
sb.client.data.SbRecordSet
{
	

	/**
	 * Placeholder that getRow returns while a missing row is being fetched or cannot be fetched;
	 * the same instance is returned on every such call.
	 */
	SbRecordSetRow	_emptyRow = new SbRecordSetRow(this);
	/**
	 * The page added most recently; it is the target of most forwarded calls.
	 */
	SbRecordSet _recordsetCurrent;
	/**
	 * Set only by the first addPage and never replaced, so the totals, ID and listeners always
	 * come from that page.
	 */
	SbRecordSet _recordsetFirst;
	Vector _pages = new Vector();
	SbRecordSetProducer _producer;
	DataSourceFormatter _formatter;
	/**
	 * True while a producer request is pending, so getRow does not register a second callback for
	 * the same gap.
	 */
	boolean _bIsRetrieving = false;
	/**
	 * Set when the producer throws and never cleared afterwards, so no further fetches are
	 * attempted after one failure.
	 */
	boolean _errorRedCondition = false;
	/**
	 * Set by getVirtualMaxRow when the current page reaches less far than the total row count,
	 * meaning rows exist beyond what is loaded.
	 */
	boolean _bGhostRowInUse = false;
	/**
	 * Row found by the last successful getRow scan, paired with _iLastRow as a one-entry cache.
	 */
	SbRecordSetRow _rowLast;
	
	
	/**
	 * Only reached through this() from the public constructors.
	 */
	private SbRecordSetPaged()
	{
		_errorRedCondition = false;
	}
	public SbRecordSetPaged(String sXML) throws SbException
	{
		this();
		// With no first page yet, this parsed page becomes both the first and the current page.
		addPage(sXML);
	}
	public SbRecordSetPaged(String sXML, SbRecordSetProducer producer) throws SbException
	{
		this(sXML);
		_producer = producer;
		// The producer is still null when this(sXML) calls addPage, so it is told here about the
		// initial page.
		if (_producer != null) _producer.setDisplayRowStatus(_recordsetCurrent, this);
	}
	/*
	 * (non-Javadoc)
	 * @see sb.client.data.SbRecordSet#getAttribute(java.lang.String)
	 */
	public String getAttribute(String sName)
	{
		return _recordsetCurrent.getAttribute(sName);
	}
	/*
	 * (non-Javadoc)
	 * @see sb.client.data.SbRecordSetReadable#getIndexManager()
	 */
	public SbRecordSetIndexManager getIndexManager()
	{
		// No index manager is offered, so callers get null.
		return null;
	}
	public void addPage(SbRecordSet rsPage)
	{
		// the first page added is the one that holds totals, id and listeners
		if (_recordsetFirst == null)
		{
			_recordsetFirst = rsPage;
		}
		// Every added page becomes current, so later forwarded calls such as row counts, columns
		// and edits see only the newest page.
		_recordsetCurrent = rsPage;
		_pages.addElement(rsPage);
		
		if (_producer != null)
		{
			// Lets the producer update its row status for the page that is now current.
			_producer.setDisplayRowStatus(_recordsetCurrent, this);			
		}
	}
	public void addPage(String sXML) throws SbException
	{
		addPage(new SbRecordSetByRow(sXML));
	}
	public void setFormatter(DataSourceFormatter formatter)
	{
		_formatter = formatter;
	}
	public DataSourceFormatter getFormatter()
	{
		return _formatter;
	}
	public int getPageCount()
	{
		return _pages.size();
	}
	
	public SbRecordSetRow[] getDeletedRows()
	{
		return _recordsetCurrent.getDeletedRows();
	}
	/**
	 * Closes each page and then drops the vector; addPage and getRow dereference _pages, so the
	 * object must not be used after close.
	 */
	public void close()
	{
		SbRecordSet rsPage;
		Enumeration en = _pages.elements();
		while (en.hasMoreElements())
		{
			rsPage = (SbRecordSet)en.nextElement();
			rsPage.close();
		}
		
		_pages.removeAllElements();
		_pages = null;
	}
	/*
	 * (non-Javadoc)
	 * @see sb.client.data.SbRecordSet#getTotalRowCount()
	 */
	public int getTotalRowCount()
	{
		// Read from the first page, which the comment in addPage names as the holder of totals.
		return _recordsetFirst.getTotalRowCount();
	}
	/*
	 * (non-Javadoc)
	 * @see sb.client.data.SbRecordSet#getRowCount()
	 */
	public int getRowCount()
	{
		return _recordsetCurrent.getRowCount();
	}	
	/*
	 * (non-Javadoc)
	 * @see sb.client.data.SbRecordSet#getInfo()
	 */
	public SbRecordSetInfo getInfo()
	{
		return _recordsetCurrent.getInfo();
	}
	public void setFireDataChange(boolean bYesNo)
	{
		_recordsetCurrent.setFireDataChange(bYesNo);
	}
	/*
	 * 
	 * (non-Javadoc)
	 * @see sb.client.data.SbRecordSetReadable#getID()
	 */
	public String getID()
	{
		return _recordsetFirst.getID();
	}
	/*
	 * 
	 * (non-Javadoc)
	 * @see sb.client.data.SbRecordSetReadable#getDataArray()
	 */
	public Object[][] getDataArray() throws SbException
	{
		return _recordsetCurrent.getDataArray();
	}
	/*
	 * 
	 * (non-Javadoc)
	 * @see sb.client.data.SbRecordSetReadable#containsVirtualRow(int)
	 */
	public boolean containsVirtualRow(int iVirRow)
	{
		return _recordsetCurrent.containsVirtualRow(iVirRow);
	}
	/*
	 * (non-Javadoc)
	 * @see sb.client.data.SbRecordSetReadable#getVirtualMaxRow()
	 */
	public int getVirtualMaxRow()
	{
		// With no current page the result is 0.
		int iMax = -1;
		
		if (_recordsetCurrent == null) iMax = 0;
		else 	
		{
			iMax =  _recordsetCurrent.getVirtualMaxRow();
			// Example: if the current page reaches virtual row 30 and the total is 100, the flag
			// is set because 70 rows are not loaded yet.
			if (iMax < getTotalRowCount())
			{
				_bGhostRowInUse = true;
			}
		}
		return iMax;
	}


	/*
	 * (non-Javadoc)
	 * @see sb.client.data.SbRecordSet#getVirtualCurrentRow()
	 */
	public int getVirtualCurrentRow()
	{
		return _recordsetCurrent.getVirtualCurrentRow();
	}
	/*
	 * (non-Javadoc)
	 * @see sb.client.data.SbRecordSet#deleteRow(int)
	 */
	public void deleteRow(int iRow) throws SbException
	{
		_recordsetCurrent.deleteRow(iRow);
	}
	public void deleteRow(SbRecordSetRow row) throws SbException
	{
		_recordsetCurrent.deleteRow(row);
	}
	/*
	 * (non-Javadoc)
	 * @see sb.client.data.SbRecordSet#deleteRows(java.util.Hashtable)
	 */
	public void deleteRows(Hashtable ht) throws SbException
	{
		_recordsetCurrent.deleteRows(ht);
	}
	/*
	 * (non-Javadoc)
	 * @see sb.client.data.SbRecordSet#deleteRowsAll()
	 */
	public void deleteRowsAll() throws SbException
	{
		_recordsetCurrent.deleteRowsAll();
	}
	public int getVirtualRowColumnValues(String sFieldName, String sFieldValue, SbStringList hslFieldValues) throws SbException
	{
		return _recordsetCurrent.getVirtualRowColumnValues(sFieldName, sFieldValue, hslFieldValues);
	}
	/*
	 * (non-Javadoc)
	 * @see sb.client.data.SbRecordSet#getVirtualRowColumnValues(int, sb.util.SbStringList)
	 */
	public boolean getVirtualRowColumnValues(int iVirRow, SbStringList hsl) throws SbException
	{
		return _recordsetCurrent.getVirtualRowColumnValues(iVirRow, hsl);
	}
	/*
	 * (non-Javadoc)
	 * @see sb.client.data.SbRecordSet#setColumnValue(int, int, java.lang.Object)
	 */
	public boolean setColumnValue(int iRow, int iCol, Object oValue) throws SbException
	{
		return _recordsetCurrent.setColumnValue(iRow, iCol, oValue);
	}
	/*
	 * (non-Javadoc)
	 * @see sb.client.data.SbRecordSetReadable#getColumnValue(int, int)
	 */
	public Object getColumnValue(int iRow, int iCol) throws SbException
	{
		// Goes through getRow, so it can reach a row on any loaded page, unlike the name-based
		// overload, which reads only the current page.
		SbRecordSetRow row = getRow(iRow);
		return row.getColumnValue(iCol);
	}
	/**	Returns the selected field value for the given record<BR>
	*/
	public Object getColumnValue(int iRow, String sField) throws SbException
	{
		return _recordsetCurrent.getColumnValue(iRow, sField);
	}
	/*
	 * (non-Javadoc)
	 * @see sb.client.data.SbRecordSet#getColumnValues(java.lang.String, sb.util.SbStringList)
	 */
	public void getColumnValues(String sField, SbStringList hsl) throws SbException
	{
		_recordsetCurrent.getColumnValues(sField, hsl);
	}
	/*
	 * (non-Javadoc)
	 * @see sb.client.data.SbRecordSet#getColumnValues(int, sb.util.SbStringList)
	 */
	public void getColumnValues(int iRow, SbStringList hsl) throws SbException
	{
		_recordsetCurrent.getColumnValues(iRow, hsl);
	}
	/*
	 * (non-Javadoc)
	 * @see sb.client.data.SbRecordSet#hasChanged()
	 */
	public boolean hasChanged()
	{
		return _recordsetCurrent.hasChanged();
	}
	/*
	 * (non-Javadoc)
	 * @see sb.client.data.SbRecordSet#hasChanged(int)
	 */
	public boolean hasChanged(int iRow)
	{
		return _recordsetCurrent.hasChanged(iRow);
	}
	/*
	 * (non-Javadoc)
	 * @see sb.client.data.SbRecordSetReadable#getColumnNames()
	 */
	public SbStringList getColumnNames() throws SbException
	{
		return _recordsetCurrent.getColumnNames();
	}
	/*
	 * (non-Javadoc)
	 * @see sb.client.data.SbRecordSet#getColumn(java.lang.String)
	 */
	public SbRecordSetColumn getColumn(String sCol) throws SbException
	{
		return _recordsetCurrent.getColumn(sCol);
	}
	/*
	 * (non-Javadoc)
	 * @see sb.client.data.SbRecordSet#getColumnIndex(java.lang.String)
	 */
	public int getColumnIndex(String sName)
	{
		return _recordsetCurrent.getColumnIndex(sName);
	}
	/*
	 * (non-Javadoc)
	 * @see sb.client.data.SbRecordSet#getColumnName(int)
	 */
	public String getColumnName(int iIndex)
	{
		return _recordsetCurrent.getColumnName(iIndex);
	}
	/*
	 * (non-Javadoc)
	 * @see sb.client.data.SbRecordSet#getColumnNameToken(int)
	 */
	public String getColumnNameToken(int iIndex)
	{
		return _recordsetCurrent.getColumnNameToken(iIndex);
	}
	/*
	 * (non-Javadoc)
	 * @see sb.client.data.SbRecordSet#getColumnCount()
	 */
	public int getColumnCount()
	{
		return _recordsetCurrent.getColumnCount();
	}	
	/*
	 * (non-Javadoc)
	 * @see sb.client.data.SbRecordSet#addRow(int, sb.client.data.SbRecordSetRow)
	 */
	public int addRow(int iPosition, SbRecordSetRow row) throws SbException
	{
		return _recordsetCurrent.addRow(iPosition, row);
	}
	/*
	 * (non-Javadoc)
	 * @see sb.client.data.SbRecordSet#addRow()
	 */
	public int addRow() throws SbException
	{
		return _recordsetCurrent.addRow();
	}
	/*
	 * (non-Javadoc)
	 * @see sb.client.data.SbRecordSet#addRow(sb.client.data.SbRecordSetRow)
	 */
	public int addRow(SbRecordSetRow row) throws SbException
	{
		return _recordsetCurrent.addRow(row);
	}
	/**
	 * Row index cached by getRow; -1 means nothing is cached yet.
	 */
	int _iLastRow = -1;
	/*
	 * (non-Javadoc)
	 * @see sb.client.data.SbRecordSet#getRow(int)
	 */
	public SbRecordSetRow getRow(int iRow) throws SbException
	{
		// A repeated request for the same index returns the cached row without scanning the pages.
		if (iRow == _iLastRow) return _rowLast;
		
		Enumeration en = _pages.elements();
		SbRecordSet rsPage;
		
		SbRecordSetRow row = null;
		
		while (en.hasMoreElements())
		{
			rsPage = (SbRecordSet)en.nextElement();
			
			// Pages are checked in the order they were added, and a page is asked only when the
			// index is below its virtual max. Example: with maxes 30 and 60, index 45 skips the
			// first page and is asked of the second. The first non-null row wins.
			if (iRow < rsPage.getVirtualMaxRow())
				row = rsPage.getRow(iRow);
			if (row != null)
			{
				_iLastRow = iRow;
				_rowLast = row;
				break;
			}
		}
		
		if (row == null)
		{
			//get another page
			if (!_errorRedCondition && ! _bIsRetrieving &&_producer != null)
			{
				// Captures the paged recordset, because inside the anonymous class this refers to
				// the callback.
				final SbRecordSet rsH = this;
				SbIBOSRequestImpl callback = new SbIBOSRequestImpl()
				{
					public void ibosResults(boolean bSuccess,
											int iRequestType, 
						String sRequestTag, 
						Vector vecParamsFromCaller, 
						SbStringList hslResults)
					{
						try
						{
							// The producer builds XML for a page covering the requested index, and
							// addPage makes that page current and notifies the producer again.
							_bIsRetrieving = true;
							String sXML = _producer.getRecordSetXML(rsH, iRow);
							addPage(sXML);
						}
						catch (SbException sb1)
						{
							// Stops all later fetch attempts and reports the producer error to the
							// user.
							_errorRedCondition = true;
							SbMessage.showMessageBox(sb1, "There was a problem with recordset producer");
						}
						finally
						{
							// Clears the status and busy indicators whether the fetch succeeded or
							// failed.
							SbMessage.showStatusBox(false);
							SbMessage.showIsBusy(false);
						}
						
						_bIsRetrieving = false;			
					}
				};
				// Set before registering, so further misses that come before the callback runs do
				// not queue duplicate requests.
				_bIsRetrieving = true;
				SbIBOS ibos = (SbIBOS)SbIBOS.getIBOS();
				// The fetch runs only when the IBOS layer invokes ibosResults for this callback
				// registered under the tag "producer".
				ibos.registerCallBack(callback, "producer", null);
			}

			// The caller gets the placeholder row and has to ask again once the new page has been
			// added.
			return _emptyRow;
		}
		else return row;
	}
	/*
	 * (non-Javadoc)
	 * @see sb.client.data.SbRecordSet#getRow(java.lang.String, java.lang.String)
	 */
	public SbRecordSetRow getRow(String sWhereCol, String sWhereVal) throws SbException
	{
		return _recordsetCurrent.getRow(sWhereCol, sWhereVal);
	}
	/*
	 * (non-Javadoc)
	 * @see sb.client.data.SbRecordSet#getRow(java.util.Hashtable)
	 */
	public SbRecordSetRow getRow(Hashtable htQuery) throws SbException
	{
		return _recordsetCurrent.getRow(htQuery);
	}
	public Vector getAllRows(Hashtable htQuery) throws SbException
	{
		return _recordsetCurrent.getAllRows(htQuery);
	}
	public String toString()
	{
		return _recordsetCurrent.toString();
	}
	public void setValueAt(int iRow, int iCol, Object obj) throws SbException
	{
		// Uses getRow, so the write reaches the row wherever it lives among the loaded pages.
		SbRecordSetRow row = getRow(iRow);
		row.setColumnValue(iCol, obj);
	}
	/*
	 * (non-Javadoc)
	 * @see sb.client.data.SbRecordSet#addRecordSetListener(sb.client.data.SbRecordSetListenerImpl)
	 */
	public void addRecordSetListener(SbRecordSetListenerImpl listener)
	{
		// Listeners are registered only on the first page.
		_recordsetFirst.addRecordSetListener(listener);
	}
	public void removeRecordSetListener(SbRecordSetListenerImpl listener)
	{
	}
	/*
	 * (non-Javadoc)
	 * @see sb.client.data.SbRecordSet#saveData(sb.client.data.SbRecordSetUpdateHandler)
	 */
	public void saveData(SbRecordSetUpdateHandler handler) throws SbException
	{
		_recordsetCurrent.saveData(handler);
	}
	/*
	 * (non-Javadoc)
	 * @see sb.client.data.SbRecordSet#isDirty()
	 */
	public boolean isDirty()
	{
		return _recordsetCurrent.isDirty();
	}
	/*
	 * (non-Javadoc)
	 * @see sb.client.data.SbRecordSet#setIsDirty(boolean)
	 */
	public void setIsDirty(boolean bIsDirty)
	{
		_recordsetCurrent.setIsDirty(bIsDirty);
	}
	/**
	 * Builds an instance from a literal string and shows any exception in a message box.
	 */
	public static void main(String[] as)
	{
		try
		{
			new SbRecordSetPaged("tesT");
		}
		catch (Exception e)
		{
			SbMessage.showMessageBox(e, "Error");
		}
	}
	/**
	 * Always returns false.
	 */
	public boolean isUpdateable()
	{
		return false;
	}
}
