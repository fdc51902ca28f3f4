/*
 * Adapts a recordset to SbDataModel, tracking one current row and telling registered listeners
 * when it changes. Selecting a row by index fetches it from the recordset and uses the same
 * notification path. getRecordSetRow creates, appends and keeps a new row when none is set. Row
 * lookups delegate to the recordset, so one must be set first.
 */
package sb.client.data;

import java.util.ArrayList;
import java.util.List;

import sb.client.SbDataModel;
import sb.client.SbDataModelListener;
import sb.client.SbDataModelRowChangedEvent;
import sb.logger.SbLogger;
import sb.util.SbException;

/**
 * Implementation class of <code>SbDataModel</code> that wraps <code>SbRecordSet</code> objects.
 * 
 */
public class SbDataModelRecordSetImpl implements SbDataModel
{
	SbRecordSet _rs;
	/**
	 * Current row: null until set, or until getRecordSetRow creates one.
	 */
	SbRecordSetRow _row;
	List _listListeners = new ArrayList();  

	public SbDataModelRecordSetImpl()
	{
		super();
	}
	
	public SbDataModelRecordSetImpl( SbRecordSet rs)
	{
		this();
		_rs = rs;
	}

	/* (non-Javadoc)
	 * @see sb.client.SbDataModel#getRecordSet()
	 */
	public SbRecordSet getRecordSet()
	{
		return _rs;
	}
	
	/* (non-Javadoc)
	 * @see sb.client.SbDataModel#setRecordSet(sb.client.data.SbRecordSet)
	 */
	public void setRecordSet( SbRecordSet rs)
	{
		this._rs = rs;
	}
	/* (non-Javadoc)
	 * @see sb.client.SbDataModel#setRecordSetRow(sb.client.data.SbRecordSetRow)
	 */
	public void setRecordSetRow(SbRecordSetRow row) throws SbException
	{
		this._row = row;
		fireRowChanged( _row );
	}
	protected void fireRowChanged( SbRecordSetRow row ){
		new SbDataModelRowChangedEvent( row );
		// Each listener gets the row itself, in the order it was added.
		for(int i = 0; i < _listListeners.size(); i++)
		{
			((SbDataModelListener) _listListeners.get(i)).recordsetRowChanged(row);
		}
	}

	/* (non-Javadoc)
	 * @see sb.client.SbDataModel#setRecordSetRow(int)
	 */
	public void setRecordSetRow(int iRow) throws SbException
	{
		setRecordSetRow(this._rs.getRow(iRow));
	}
	/* (non-Javadoc)
	 * @see sb.client.SbDataModel#addDataModelListener(sb.client.SbDataModelListener)
	 */
	public void addDataModelListener(SbDataModelListener listener)
	{
		// contains compares with equals, so a listener equal to one already present is not added
		// again.
		if( _listListeners.contains( listener ) == false )
			_listListeners.add( listener );
	}
	/* (non-Javadoc)
	 * @see sb.client.SbDataModel#removeDataModelListener(sb.client.SbDataModelListener)
	 */
	public void removeDataModelListener(SbDataModelListener listener)
	{
		_listListeners.remove( listener );
	}
	/* (non-Javadoc)
	 * @see sb.client.SbDataModel#getFirstRow()
	 */
	public SbRecordSetRow getFirstRow() throws SbException
	{
		return _rs.getRow(0);
	}
	/* (non-Javadoc)
	 * @see sb.client.SbDataModel#getLastRow()
	 */
	public SbRecordSetRow getLastRow() throws SbException
	{
		// The last index is the total count minus one; a count of 10 asks for row 9, and an empty
		// set asks for -1.
		return _rs.getRow( _rs.getTotalRowCount() - 1  );
	}
	/* (non-Javadoc)
	 * @see sb.client.SbDataModel#getRowAtNumber(int)
	 */
	public SbRecordSetRow getRowAtNumber(int iRowNumber) throws SbException
	{
		return _rs.getRow( iRowNumber  );
	}
	/* (non-Javadoc)
	 * @see sb.client.SbDataModel#getRecordSetRow()
	 */
	public SbRecordSetRow getRecordSetRow()
	{
		// A new row bound to the recordset is appended and kept, so later calls return the same
		// row, and no listener is notified. On failure the exception is logged and whatever _row
		// holds is returned.
		if( this._row == null)
		{
			try
			{
				SbLogger.postMessage("Adding new row to recordset");
				this._row = new SbRecordSetRow( this._rs );
				// add to recordset
				_rs.addRow(_row);
			}
			catch( Exception e)
			{
				SbLogger.postMessage(e);
			}
		}
		return _row;
	}

}
