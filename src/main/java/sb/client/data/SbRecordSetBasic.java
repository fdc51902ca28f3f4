package sb.client.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import sb.client.SbTesterFrameGeneric;
import sb.logger.SbLogger;
import sb.util.SbException;
import sb.util.SbFieldInfo;
import sb.util.SbMessage;
import sb.util.SbStringList;
import sb.util.SbTestImpl;

/**
* Container that replaces and simplifies previous table notions.
* It supports 1 <-> Many relationships.
* The data is validated using special field definitions when possible.
* <p>
* The best way to build this table is through a <code>SbFieldInfo.toSbRecordSet</code> method.</p>
* While a SbRecordSetBuffered looks like a "view" directly onto the dataset interface, it is not directly linked to the underlying data source
* current only serves as a "view" or read/write window on the underlying data source.
* For example if an insert occurs into the database by any other means,
* The number of rows affected will not be reflected within this object until it is explicitly
* refreshed.
*/
public class SbRecordSetBasic extends SbRecordSetBuffered implements SbTestImpl
{
	SbStringList _sblColNames;

	int			_totalRows;
	int[]		_aiColTypes;
	Map _hmColumns = new HashMap();
	String 		_sStatus;
	List	_listData;
	List _rowsToDelete = new ArrayList();

	/**
	 * Constructor
	 */
	public SbRecordSetBasic()
	{
		_listData = new ArrayList();
		_sblColNames = new SbStringList();
	}
	/**
	* 	Constructor with total rows.
	*	Maybe totalRows unknown. See query for known data.
	*	@param iTotal	The number of rows to expect.
	*/
	public SbRecordSetBasic(int iTotal)
	{
		this();
		_totalRows = iTotal;
	}

	/**
	* Converts a default managed SbRecordSet object into a buffered one.
	* This is used to convert RecordSets to a persistent format.
	*/
	public SbRecordSetBasic( SbRecordSet rs) throws SbException
	{
		this();
		this.getInfo().setName(rs.getInfo().getName());
		// add columns
		String[] cols = rs.getColumnNames().getArray();
		for (int i = 0; i < cols.length; i++)
		{
			_hmColumns.put(cols[i], rs.getColumn(cols[i]));
			_sblColNames.addElement(cols[i]);
		}
		// _colNames comes from the HashMap key set, so its order is arbitrary; positional lookups
		// go through _sblColNames instead. A repeated name keeps only the last column in the map.
		_colNames = (String[]) _hmColumns.keySet().toArray(new String[_hmColumns.size()]);

		// add rows

		for (int r = 0; r < rs.getTotalRowCount(); r++)
		{
			SbRecordSetRow rowNew = new SbRecordSetRow(this, rs.getRow(r));
			addRow(rowNew);
		}
	}


	/**
	* 	Constructor that takes a field definition string.
	*/
	public SbRecordSetBasic(String sFormat) throws SbException
	{
		this( new SbFieldInfo(sFormat) );
	}


	/**
	* Constructor that uses FieldInfo Def to create the record set.
	*/
	public SbRecordSetBasic(SbFieldInfo info) throws SbException
	{
		this();


		// build columns
		Hashtable[] htFields = info.getValidFieldProperties();

		for (int iCol = 0; iCol < htFields.length; iCol++)
		{
			String sBindName = (String) htFields[iCol].get("BINDNAME");
			String sName = (String) htFields[iCol].get("NAME");
			// Without a BINDNAME the display name doubles as the bind name and name token.
			if( sBindName == null )
			{
				sBindName = sName;
			}
			String sType = (String) htFields[iCol].get("TYPE");

			int type = SbRecordSetUtilities.getColumnTypeJDBC(sType);

			Object defValue = null;
			SbRecordSetColumn column = new SbRecordSetColumn("",
				sName, sName, sBindName, type, 0, null, Boolean.FALSE, defValue);
			_hmColumns.put(sName, column);
			_sblColNames.addElement(sName);
			_sblColNameTokens.addElement(sBindName);
		}
		_colNames = (String[]) _hmColumns.keySet().toArray(new String[_hmColumns.size()]);
	}

	/**
	 * Gets the rows marked for deletion.
	 */
	 @Override
	public
	SbRecordSetRow[] getDeletedRows()
	{
		return (SbRecordSetRow[]) _rowsToDelete.toArray(new SbRecordSetRow[_rowsToDelete.size()]);
	}

	/**
	* Gets the total number of rows available.
	* This may be buffered up to a fixed set.
	* Note that the sent out number may not correspond to the available rows
	* if the array space has not yet been created.
	*/
	public int getTotalRowCount()
	{
		// Zero means the total is unknown, so the count falls back to the superclass value.
		if ( _totalRows == 0 )
		{
			return super.getTotalRowCount();
		}
		return _totalRows;
	}

	/**
	 * Gets a row from the underlying data for the recordset.
	 * @return A complete <code>SbRecordSetRow</code> representation for the given row. Row starts at 0, so first row is 0.
	 * @param	iRow	The row to read from. Row must be between 0 and total rows - 1.  iRow = 0 is the first row!
	 */
	public SbRecordSetRow getRow( int iRow ) throws SbException
	{
		// An index outside 0 to size - 1 throws IndexOutOfBoundsException from the list, not
		// SbException.
		return (SbRecordSetRow) _listData.get(iRow);
	}
	public void deleteRow( SbRecordSetRow row ) throws SbException
	{
		_listData.remove( row);
		// Rows that were never stored are simply dropped; only stored rows are queued so that a
		// delete can later be issued for them.
		if( !row.isNew() ) _rowsToDelete.add( row );
		fireDataChanged( null );


	}

	public void deleteRow( int iRow ) throws SbException
	{
		// Mark the row as deleted
		SbRecordSetRow row = getRow(iRow);
		row.setIsDeleted( true);
		_listData.remove( iRow );
		if( !row.isNew() ) _rowsToDelete.add( row );
		fireDataChanged( row );
	}

	public void setIsDirty( boolean bIsDirty )
	{
		// Clearing the dirty flag discards the queued deletions, so it must follow the step that
		// applies them.
		if( !bIsDirty ) _rowsToDelete.clear();
		super.setIsDirty( bIsDirty );
	}

	public String toString()
	{
		try
		{
			return SbRecordSetToXML.toXML(this);
		}
		catch( SbException se)
		{
			SbMessage.println(se, "Error creating RecordSet XML" );
			// An XML failure is reported and yields an empty string instead of propagating.
			return "";
		}
	}


	/**
	 * Gets the number of rows within the buffer.
	  * @return
	 */
	public int getVirtualMaxRow()
	{
		return _listData.size();
	}

	public int getRowCount()
	{
		return _listData.size();
	}
	/**
	 * Inserts a new row into the array space of the underlying data storage structure.
	 * The buffer property is set to save the row. Identifiers have not been looked up.
	 * Simply prepares datastructure.
	 * @param iPosition	The index within the buffer. If 0 row will be added at very beginning.
	 * @return The index within the buffer.
	 */
	public int addRow( int iPosition, SbRecordSetRow row ) throws SbException
	{
		_listData.add(iPosition, row );
		row.setRowNumber( iPosition );
		fireDataChanged( null );
		return iPosition;
	}

	public int addRow( SbRecordSetRow row ) throws SbException
	{
		row.setRecordSet(this);
		// Appended rows are flagged new, so deleting one later queues nothing. The copying
		// constructor adds its rows through this path too.
		row.setIsNew( true );

		_listData.add( row );
		fireDataChanged( row );
		// Index of the appended row, e.g. 3 after appending to a set that held three rows.
		return _listData.size() - 1;
	}
	
	/**
	 * Gets the number of allocated rows.
	 * @return
	 */
	public int getBufferSize()
	{
		return getTotalRowCount();
	}

	/**
	 * Gets the column name at the particular index.
	 */
	public String getColumnName(int iIndex)
	{
		return _sblColNames.getElementAt(iIndex);
	}

	/**
	 * Gets the index for the particular column by searching the column names string list.
	 */
	public int getColumnIndex(String sName)
	{
		try
		{
			// Columns are matched by their name token (the bind name) when tokens were recorded,
			// otherwise by display name. A missing column is logged and gives -1 rather than an
			// exception.
			sName = getColumn( sName ).getNameToken();
			
			if( _sblColNameTokens.getCount() > 0 )
				return _sblColNameTokens.searchIgnoreCase( sName );
			else
				return _sblColNames.searchIgnoreCase(sName);
		}
		catch (Exception e)
		{

			SbLogger.postMessage(e);
			return -1;
		}
	}
	
	/**
	 * Gets the column names.
	 * @return
	 */
	public SbStringList getColumnNames() throws SbException
	{
		return _sblColNames;
	}

	/**
	 * Gets the column with the given name, ignoring case.
	 * @return
	 */
	public SbRecordSetColumn getColumn(String sColumn) throws SbException
	{
		SbRecordSetColumn col = null;
		if (_hmColumns != null)
		{
			int t = _colNames.length;
			for(int i = 0; i < t; i++)
			{
				// Case-insensitive linear scan; _colNames must be rebuilt whenever _hmColumns
				// changes, or new columns are not found.
				if (_colNames[i].equalsIgnoreCase( sColumn) )
				{
					col = (SbRecordSetColumn) _hmColumns.get(_colNames[i]);
					break;
				}
			}
		}

		if (col == null)
		{
		if (col == null)
		{
			throw new SbException("No such column: " + sColumn);
		}
		}
		return col;
	}

	/**
	 * Gets the number of columns
	 */
	public int getColumnCount()
	{
		return _hmColumns.size();
	}

	SbStringList _sblColNameTokens = new SbStringList();

	String[]	   _colNames;
	public void setupCols( List cols )
	{
		_hmColumns = new HashMap();
		Iterator iter = cols.iterator();
		while(iter.hasNext())
		{
			SbRecordSetColumn col = (SbRecordSetColumn) iter.next();
			_sblColNames.addElement(col.getName() );
			_sblColNameTokens.addElement( col.getNameToken() );
			_hmColumns.put( col.getName(), col);
		}
		_colNames = (String[]) _hmColumns.keySet().toArray(new String[ _hmColumns.size() ]);
	}
	public void setupRows( List rows )
	{
		int n = rows.size();
		for(int i = 0; i < n; i++)
		{
			// Loaded rows go in without a change event, and isNew is not set here.
			_listData.add( new SbRecordSetRow( this, (Map) rows.get(i)));
		}
	}

	/**
	 * Fufills the SbTestImpl interface.
	 */
	public void doTest(Object out, String sFromGUI)
	{
		try
		{
			SbRecordSetRow row = new SbRecordSetRow(this);
			this.addRow(0, row);
			row = new SbRecordSetRow(this);
			this.addRow(1, row);
		}
		catch (Exception e)
		{
			SbMessage.println(e, "Problem performing test");
		}
	}

	public static void main(String[] args)
	{
		try
		{

			String sDef = "<Name=TEST1|Type=TextField><Name=TEST2|Type=TextField>";

			SbFieldInfo sfi = new SbFieldInfo(sDef);

			SbRecordSetBasic srs = new SbRecordSetBasic(sfi);
			SbTesterFrameGeneric test = new SbTesterFrameGeneric();
			test.doTest(srs);
		}
		catch (Exception e)
		{
			SbMessage.showMessageBox(e, "Error ");
		}
	} /* end main() */


}
