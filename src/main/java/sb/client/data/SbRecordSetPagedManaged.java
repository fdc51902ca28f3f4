/*
 * Paged record set whose methods all return fixed empty values: zero for every count and page, an
 * empty column name, and null for columns, rows, column names and pages. The constructor ignores
 * its SQL and connection arguments.
 */
package sb.client.data;

import java.sql.Connection;

import sb.util.SbException;
import sb.util.SbStringList;

public class SbRecordSetPagedManaged extends SbRecordSetByRow
{
	static final int DEFAULT_PAGE_SIZE = 30;
	int _iPageSize;
	int _currentPage = 1;
	SbRecordSet _recordsetComplete;
	public SbRecordSetPagedManaged(String sql, Connection conn)
	{
		
	}
	public int getRowCount()
	{
		return 0;
	}
	public int getTotalPageCount() throws SbException
	{
		return 0;
	}
	public int getColumnCount()
	{
		return 0;
	}
	public String getColumnName(int i)
	{
		return "";
	}
	public SbRecordSetColumn getColumn(String name) throws SbException
	{
		return null;
	}
	public SbRecordSetRow getRow(int i) throws SbException
	{
		return null;
	}
	public int getTotalRowCount()
	{
		return 0;
	}
	public int getCurrentPage()
	{
		return 0;
	}
	public SbStringList getColumnNames() throws SbException
	{
		return null;
	}
	public SbRecordSet getPage(int iPage) throws SbException
	{
		return null;
	}
}
