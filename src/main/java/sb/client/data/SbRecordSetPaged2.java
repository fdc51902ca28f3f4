package sb.client.data;

import java.util.Vector;

import sb.logger.SbLogger;
import sb.util.SbException;
import sb.util.SbMessage;
import sb.util.SbStringList;

/** SbRecordSet that allows paged data retrieval<BR>
*/
public class SbRecordSetPaged2 extends SbRecordSetByRow
{
	static final int DEFAULT_PAGE_SIZE = 30;
	int _iPageSize;
	/**
	 * Page numbers start at 1.
	 */
	int _currentPage = 1;
	SbRecordSet _recordsetComplete;
	
	public SbRecordSetPaged2(SbRecordSet rs, int iPageSize)
	{
		_iPageSize = iPageSize;
		_recordsetComplete =rs;
		// Copies the complete set's info so this set reports the same metadata.
		getInfo().setData(rs.getInfo());
	}
	public SbRecordSetPaged2(SbRecordSet rs)
	{
		this(rs, DEFAULT_PAGE_SIZE);
	}
	public SbRecordSet getRecordSetComplete()
	{
		return _recordsetComplete;
	}
	/*
	 * (non-Javadoc)
	 * @see sb.client.data.SbRecordSet#getRowCount()
	 */
	public int getRowCount()
	{
		try
		{
			// Rebuilds the current page on each call, which also resets _currentPage. Any error is
			// logged and 0 rows reported.
			return getPage(_currentPage).getRowCount();
		}
		catch (Exception e) {SbLogger.postMessage(e);}
		
		return 0;
	}
	/** Returns the number of pages needed to show all records<BR>
	*/
	public int getTotalPageCount() throws  SbException
	{
		// Computed in doubles so the division does not truncate. For example, 65 rows at page size
		// 30 gives 2.17, rounded up to 3 pages; 0 rows gives 0.
		double dRows = _recordsetComplete.getTotalRowCount();
		double dPages = 0.0;
		if (dRows > 0) dPages = dRows / _iPageSize;
		
		return (int)Math.ceil(dPages);
	}
	/*
	 * (non-Javadoc)
	 * @see sb.client.data.SbRecordSet#getColumnCount()
	 */
	public int getColumnCount()
	{
		return _recordsetComplete.getColumnCount();
	}
	/*
	 * (non-Javadoc)
	 * @see sb.client.data.SbRecordSet#getColumnName(int)
	 */
	public String getColumnName(int i)
	{
		return _recordsetComplete.getColumnName(i);
	}
	/*
	 * (non-Javadoc)
	 * @see sb.client.data.SbRecordSet#getColumn(java.lang.String)
	 */
	public SbRecordSetColumn getColumn(String name) throws SbException
	{
		return _recordsetComplete.getColumn(name);
	}
	/** Returns the number of records to display on one page<BR>
	*/
	public int getPageSize()
	{
		return _iPageSize;
	}
	/*
	 * (non-Javadoc)
	 * @see sb.client.data.SbRecordSet#getRow(int)
	 */
	public SbRecordSetRow getRow(int i) throws SbException
	{
		// The index is absolute in the complete set, not relative to the current page.
		return _recordsetComplete.getRow(i);
	}
	/*
	 * (non-Javadoc)
	 * @see sb.client.data.SbRecordSet#getTotalRowCount()
	 */
	public int getTotalRowCount()
	{
		if (_recordsetComplete == null) return 0;
		return _recordsetComplete.getTotalRowCount();
	}
	public int getCurrentPage()
	{
		return _currentPage;
	}
	/*
	 * (non-Javadoc)
	 * @see sb.client.data.SbRecordSet#getColumnNames()
	 */
	public SbStringList getColumnNames() throws SbException
	{
		return _recordsetComplete.getColumnNames();
	}
	/** Builds a recordset holding the rows of the given page and makes it the current page<BR>
	*/
	public SbRecordSet getPage(int iPage) throws SbException
	{
		// Page 3 at size 30 covers rows 60 to 89. The loop also stops at the total, so the last
		// page may be short and a page past the end is empty.
		int iStart = (iPage-1) * _iPageSize;
		Vector vec = new Vector();
		int iTotalRows = _recordsetComplete.getTotalRowCount();
		SbRecordSetRow row;
		for (int iRow = iStart;
			iRow < iTotalRows && iRow < iStart + _iPageSize;
			iRow ++)
		{
			row = _recordsetComplete.getRow(iRow);
			vec.add(row);
		}
		
		SbRecordSet rsPage = new SbRecordSetFromVectorRows(
			_recordsetComplete, 
			vec,
			false);
		
		// The current page changes even when the built page is empty.
		_currentPage = iPage;
		
		return rsPage;
	}

	public static void main(String[] as)
	{
		try
		{
			new SbRecordSetPaged2(null);
		}
		catch (Exception e)
		{
			SbMessage.showMessageBox(e, "Error");
		}
	}
}
