package sb.client.data;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;

import sb.logger.SbLogger;
import sb.util.SbException;
import sb.util.SbMessage;
import sb.util.SbStringList;

/**
 * This class transforms a JDBC ResultSet into a SbRecordSet, and is based on
 * SbRecordSetBuffered so can be edited offline.
 * <p>
 * @see sb.client.data.SbRecordSet
 * @see sb.client.data.SbRecordSetByDB
 * @see sb.client.data.SbRecordSetByRow
 * @see sb.client.data.SbRecordSetFilter
 * @see sb.client.data.SbRecordSetFromVectorRows
 * @see sb.client.data.SbRecordSetIterator
 */

public class SbRecordSetFromResultSet extends SbRecordSetBuffered
{
	ResultSet			_resultSet;
	String				_sID;
	ArrayList			_alRows;
	ArrayList			_alCols;
	SbStringList		_sblNames;
	String[][]			_asColMap;

	/**
	 * Create based on a ResultSet without mapping column names.
	 * @param resultSet ResultSet
	 * @param sName String
	 */
	public SbRecordSetFromResultSet(ResultSet resultSet,String sName)
	{
		this(resultSet,sName,(String[][])null);
	}

	public SbRecordSetFromResultSet(ResultSet resultSet,String sName,String[][] asFieldMap)
	{
		_asColMap=asFieldMap;
		setResultSet(resultSet,sName);
	}

	public ResultSet getResultSet()
	{
		return _resultSet;
	}

	public String getID()
	{
		return _sID;
	}

	int	dummy=0; // used to create a column name in absence of colname/label in ResultSet

	public void setResultSet(ResultSet resultSet,String sName)
	{
		try
		{
			_resultSet=resultSet;
			_sID=sName;
			_alCols=new ArrayList();
			ResultSetMetaData meta=_resultSet.getMetaData();
			_sblNames=new SbStringList();
			for(int iCol=1;iCol<=meta.getColumnCount();iCol++)
			{
				SbRecordSetColumn col=new SbRecordSetColumn();
				String sCol=null;

	// create the column

				try
				{
					sCol=meta.getColumnLabel(iCol); // column label is preferred, column name is the fallback
					if(sCol==null || sCol.length()==0) sCol=meta.getColumnName(iCol);
					if(sCol==null || sCol.length()==0) sCol="_" + (++dummy>1?Integer.toString(dummy):""); // generated name when neither label nor name is available

					col.setProperty("name",mapColName(sCol));
					col.setProperty("type",new Integer(meta.getColumnType(iCol)));
					col.setProperty("size",new Integer(meta.getColumnDisplaySize(iCol)));
					_sblNames.addElement(col.getName()); // store the mapped name
					_alCols.add(col);
				}
				catch(Exception sqle)
				{
					SbLogger.postMessage("sql","could not get key information from "+sCol,sqle);
				}
			}

	// create the record set from the result set

			_alRows=new ArrayList();
			while(_resultSet.next())
			{
				SbRecordSetRow row=new SbRecordSetRow(this);
				int iCol=1;
				_sblNames.setHead();
				while(_sblNames.isMore())
				{
					String sCol=_sblNames.getNext();

					try
					{
						Object oVal=null;
						try
						{
							oVal=_resultSet.getObject(iCol);
						}
						catch(SQLException e)
						{ 
							// fall back to the string value
							try
							{
								oVal=_resultSet.getString(iCol);
							}
							catch (Exception ee){}
						}

						if(oVal!=null) row.addColumnValue(sCol,oVal); // null values handled by allowing row to initialise
						iCol++;
					}
					catch(Exception e)
					{
						SbLogger.postMessage("Could not get object for "+sCol,"sql",e);
					}
				}
				addRow(row);
				row.setIsDirty(false);
			}
			setIsDirty(false); // clear the dirty state left by adding the rows
		}
		catch(Throwable e)
		{
			SbMessage.showMessageBox(e,"Error setting result set");
		}
	}

	/**
	 * Map column names if required. Allows user to pass an arrays of aliases, follows a simple protocol of [n=0=find alias][n=1=replacement alias] etc.
	 * @param sName Original name from ResultSet
	 * @return String remains unchanged if no succesful alias mapping
	 */
	protected String mapColName(String sName)
	{
		String sNewName=sName;
		if(_asColMap!=null){
			int iCnt=_asColMap.length;
			for(int i=0;i<iCnt;i++)
			{
				if (sName.equalsIgnoreCase(_asColMap[i][0]))
					return _asColMap[i][1];
			}
		}
		return sNewName;
	}

	public int addRow(SbRecordSetRow row) throws SbException
	{
		row.setRecordSet(this);
		row.setIsNew(true);
		_alRows.add(row);
		fireDataChanged(row);
		return _alRows.size();
	}

	public void deleteRow(int iRow) throws SbException
	{
		SbRecordSetRow row=getRow(iRow);
		deleteRow(row);
	}

	public void deleteRow(SbRecordSetRow row) throws SbException
	{
		super.deleteRow(row);
		row.setIsDeleted(true);
		_alRows.remove(row);

		fireDataChanged(row);
	}

	public int getColumnIndex(String sName)
	{
		return _sblNames.searchIgnoreCase(sName);
	}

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

	public String getColumnName(int iIndex)
	{
		SbRecordSetColumn col=(SbRecordSetColumn)_alCols.get(iIndex);
		return col.getName();
	}

	public SbStringList getColumnNames()
	{
		SbStringList sbl=new SbStringList();

		for(int iCol=0;iCol<_alCols.size();iCol++)
		{
			sbl.addElement(((SbRecordSetColumn)_alCols.get(iCol)).getName());
		}
		return sbl;
	}

	public SbRecordSetRow getRow(int iRow) throws SbException
	{
		return (SbRecordSetRow)_alRows.get(iRow);
	}

	/**
	 * Gets the SbRecordSetColumn specified by col. Returns null if column not found
	 * @param sColumn String
	 */
	public SbRecordSetColumn getColumn(String sColumn) throws SbException
	{
		for(int iCol=0;iCol<_alCols.size();iCol++)
		{
			SbRecordSetColumn col=(SbRecordSetColumn)_alCols.get(iCol);
			if(col.getName().equalsIgnoreCase(sColumn))
				return col;
		}
		return null;
	}
}
