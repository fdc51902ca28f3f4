package sb.client.data;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Vector;

import sb.util.SbException;
import sb.util.SbStringList;

/**
 * SbRecordSetBuffered holding a selection of rows taken from a parent
 * recordset, using the parent's columns.
 * 
 * @see SbRecordSetFilter
 */

public class SbRecordSetFromVectorRows extends SbRecordSetBuffered
{
	ResultSet					_resultSet;
	String						_sID;
	ArrayList					_alRows;
	ArrayList					_alCols;
	SbStringList				_sblColNames;
	SbRecordSet					_rsParent;
	boolean						_bIsCopy;

	public SbRecordSetFromVectorRows(SbRecordSet rsParent) throws SbException
	{
		// No rows and no copying, so the recordset starts empty.
		this(rsParent,null,false);
	}

	public SbRecordSetFromVectorRows(SbRecordSet rsParent,Vector vecRows) throws SbException
	{
		this(rsParent,vecRows,true);
	}

	/**
	 * Create the SbRecordSetBuffered from a Vector of rows of a parent
	 * recordset.
	 * 
	 * @param rsParent SbRecordSet - parent set from which rows are selected
	 * @param vecRows Vector - vector of rows present in the parent set
	 * @param bMakeCopy boolean - copy flag used by later calls to setRows
	 */
	public SbRecordSetFromVectorRows(SbRecordSet rsParent,Vector vecRows,boolean bMakeCopy) throws SbException
	{
		_rsParent=rsParent;
		setRows(_rsParent,vecRows);
		// The flag is set after setRows, so the constructor's rows are stored as given. Only later
		// setRows calls copy.
		_bIsCopy=bMakeCopy;

		getInfo().setData(rsParent.getInfo()); // sync rsInfo with parent
	}

	public SbRecordSet getBaseRecordSet()
	{
		return _rsParent;
	}

	public String getID()
	{
		return _sID;
	}

	public void deleteRow(SbRecordSetRow row) throws SbException
	{
		// A row not in the list gives index -1, and remove then throws IndexOutOfBoundsException.
		deleteRow(_alRows.indexOf(row));
	}

	public void deleteRow(int iRow) throws SbException
	{
		_alRows.remove(iRow);
		fireDataChanged(null);
	}

	public int addRow(int iPosition,SbRecordSetRow row) throws SbException
	{
		_alRows.add(iPosition,row);
		getTotalRowCount();
		row.setRowNumber(iPosition);
		fireDataChanged(row);
		return iPosition;
	}

	public int addRow(SbRecordSetRow row) throws SbException
	{
		_alRows.add(row);
		int iRows=getTotalRowCount();
		// The returned value is the total count, one more than the row number just set.
		row.setRowNumber(iRows - 1);
		fireDataChanged(row);
		return iRows;
	}

	/**
	 * Allows for many different row Vectors to be specified, looks for column properties in the parent
	 * 
	 * @param rsParent
	 * @param vecRows
	 * @throws sb.util.SbException
	 */

	public void setRows(SbRecordSet rsParent,Vector vecRows) throws SbException
	{
		try
		{
			_rsParent=rsParent;
			_sID="VectorRows";
			_alCols=new ArrayList();
			// Clearing the name cache makes getColumnNames rebuild it for the new parent's
			// columns.
			_sblColNames=null;

			for(int iCol=0;iCol<rsParent.getColumnCount();iCol++)
			{
				// Column objects are taken from the parent, not copied.
				SbRecordSetColumn col=rsParent.getColumn(rsParent.getColumnName(iCol));
				_alCols.add(col);
			}

			// create the record set from the rows
			_alRows=new ArrayList();
			int iTotRows=(vecRows==null)?0:vecRows.size();
			for(int iRow=0;iRow<iTotRows;iRow++)
			{
				SbRecordSetRow row=(SbRecordSetRow)vecRows.elementAt(iRow);
				if(_bIsCopy)
					row=new SbRecordSetRow(this,row);
				_alRows.add(row);
			}
		}
		catch(Exception e)
		{
			// Any failure, including a non-row element in the Vector, is wrapped as SbException.
			throw new SbException(e,"Error setting Vector Row SbRecordSet");
		}
	}

	/**
	 * Gets the number of rows in the dataset.
	 * 
	 * @return int
	 */
	public int getRowCount()
	{
		return _alRows.size();
	}

	public int getVirtualMaxRow()
	{
		return getTotalRowCount();
	}

	public int getColumnCount()
	{
		return _alCols.size();
	}

	public int getColumnIndex(String sName)
	{
		return getColumnNames().Search(sName);
	}

	public String getColumnName(int iIndex)
	{
		SbRecordSetColumn col=(SbRecordSetColumn)_alCols.get(iIndex);
		return col.getName();
	}

	public SbStringList getColumnNames()
	{
		if(_sblColNames==null)
		{
			_sblColNames=new SbStringList();
			for(int iCol=0;iCol<_alCols.size();iCol++)
			{
				_sblColNames.addElement(((SbRecordSetColumn)_alCols.get(iCol)).getName());
			}
		}
		return _sblColNames;
	}

	public SbRecordSetRow getRow(int iRow) throws SbException
	{
		return (SbRecordSetRow)_alRows.get(iRow);
	}

	/**
	 * Gets the SbRecordSetColumn specified by column name. Returns null if
	 * column not found
	 * 
	 * @param sColumn String
	 */
	public SbRecordSetColumn getColumn(String sColumn) throws SbException
	{
		for(int iCol=0;iCol<_alCols.size();iCol++)
		{
			SbRecordSetColumn col=(SbRecordSetColumn)_alCols.get(iCol);
			// The name match is case-insensitive and the first match wins.
			if(col.getName().equalsIgnoreCase(sColumn))
				return col;
		}
		return null;
	}
}
