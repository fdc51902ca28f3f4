package sb.client.data;

import java.util.Iterator;

import sb.util.SbException;
import sb.util.SbMessage;

/**
 * A simple recordset iterator over the rows counted by getRowCount when the
 * iterator is created.
 * <p>
 * Provides nextRow to return the next row to reduce exceptions whilst preserving the 'hook' for an iterator loop.
 * remove does nothing.
 */
public class SbRecordSetIterator implements Iterator
{
	SbRecordSet _recordset;
	int _iTotalRowCount;
	int _iCurrentRow;

	public SbRecordSetIterator(SbRecordSet rs)
	{
		_recordset=rs;
		_iTotalRowCount=rs.getRowCount();
		_iCurrentRow=0;
	}

	public boolean hasNext()
	{
		return _iCurrentRow<_iTotalRowCount;
	}

	public Object next()
	{
		return nextRow();
	}

	public SbRecordSetRow nextRow()
	{
		try
		{
			return _recordset.getRow(_iCurrentRow++);
		}
		catch(SbException se)
		{
			SbMessage.println(se,"Error iterating to next recordset row");
			return null;
		}
	}

	public void remove()
	{
	}
}
