/*
 * Presents a JDBC ResultSet as a record set by building column descriptions from the result set's
 * metadata. The constructor passes a null field mapping to the parent. setResultSet swaps in a new
 * result set and name and rebuilds the column list from scratch. Each column gets its name passed
 * through mapColName, its SQL type code and its display size.
 */
package sb.client.data;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;

import sb.logger.SbLogger;
import sb.util.SbException;
import sb.util.SbMessage;
import sb.util.SbStringList;

public class SbRecordSetResultSetWrapper extends SbRecordSetFromResultSet
{

	public SbRecordSetResultSetWrapper(ResultSet resultSet, String sName)
	{
		super(resultSet, sName, (String[][])null);
	}

	public void setResultSet(ResultSet resultSet, String sName)
	{
		try
		{
			_resultSet = resultSet;
			_sID = sName;
			// A new list is assigned so that columns from an earlier result set don't carry over.
			_alCols = new ArrayList();
			ResultSetMetaData meta = _resultSet.getMetaData();
			SbStringList sblNames = new SbStringList();
			// SQL is 1 based on first column
			for(int iCol = 1; iCol <= meta.getColumnCount(); iCol++)
			{
				SbRecordSetColumn col = new SbRecordSetColumn();
				String sCol = null;
				try
				{
					sCol = meta.getColumnName(iCol);
					col.setProperty("name", mapColName(sCol));
					col.setProperty("type", new Integer(meta.getColumnType(iCol)));
					col.setProperty("size", new Integer(meta.getColumnDisplaySize(iCol)));
					sblNames.addElement(col.getName());
					_alCols.add(col);
				}
				catch(Exception sqle)
				{
					// A column whose metadata can't be read is logged and skipped, so later
					// columns move down; if column 2 of 3 fails, the list holds columns 1 and 3 at
					// positions 0 and 1.
					SbLogger.postMessage("sql", "could not get key information " + "from " + sCol, sqle);
					continue;
				}
			}
		}
		catch(Throwable e)
		{
			// A failure outside the column loop, such as in getMetaData, only shows a message box;
			// the result set and ID assigned above stay set.
			SbMessage.showMessageBox(e, "Error setting result set");
		}
	}

	public int addRow(SbRecordSetRow row) throws SbException
	{
		throw new SbException("Not Implemented!");
	}

	public void deleteRow(int iRow) throws SbException
	{
		throw new SbException("Not Implemented!");
	}

	public int getColumnIndex(String sName)
	{
		return -1;
	}

	public int getTotalRowCount()
	{
		return -1;
	}

	public int getVirtualMaxRow()
	{
		// Goes through getTotalRowCount, so an override of that method also changes this result.
		return getTotalRowCount();
	}

	public SbRecordSetRow getRow(int iRow) throws SbException
	{
		throw new SbException("Not Implemented");
	}
}
