/*
 * Builds a lookup from each distinct non-null value of one column to the rows holding it, then
 * answers single-row and all-row queries from that lookup. The constructor scans the whole
 * recordset once, so rows are indexed as they stand at construction time. Matching rows are kept
 * in arrays in recordset order.
 */
package sb.client.data;

import com.dautelle.util.FastMap;

import java.util.Map;
import java.util.Vector;

import sb.util.SbException;
import sb.util.SbFile;
import sb.util.SbMessage;

public class SbRecordSetIndex
{
	SbRecordSet		_recordset;
	String			_sKeyField;
	Map				_mapIndex;

	public SbRecordSetIndex(String sKeyField,SbRecordSet rs) throws SbException
	{
		_mapIndex=new FastMap();
		_recordset=rs;
		_sKeyField=sKeyField;
		buildIndex();
	}

	public SbRecordSetRow getRow(Object oVal) throws SbException
	{
		try
		{
			// The lookup returns null when no row carried this key value.
			SbRecordSetRow[] aRows=(SbRecordSetRow[])_mapIndex.get(oVal);
			if(aRows==null) return null;
			// Only the first match in recordset order is returned, even when the key has
			// duplicates.
			return aRows[0];
		}
		catch(Exception e)
		{
			throw new SbException(e,"Error while performing index search");
		}
	}

	/**
	 * Retrieve all rows that relate to the given key
	 * @param oVal value to search on
	 * @return SbRecordSet containing the rows matching the key
	 * @throws sb.util.SbException
	 */
	public SbRecordSet getAllRows(Object oVal) throws SbException
	{
		try
		{
			SbRecordSetRow[] rows=(SbRecordSetRow[])_mapIndex.get(oVal);
			Vector vecReturn=new Vector();
			if(rows!=null)
			{
				for(int i=0;i<rows.length;i++)
				{
					vecReturn.add(rows[i]);
				}
			}
			// With no match, this yields an empty recordset rather than null.
			return new SbRecordSetFromVectorRows(_recordset,vecReturn);
		}
		catch(Exception e)
		{
			throw new SbException(e,"Error while performing index search");
		}
	}

	/**
	 * Build the internal index
	 *
	 */
	private void buildIndex() throws SbException
	{
		int iRows=_recordset.getTotalRowCount();
		for(int iRow=0;iRow<iRows;iRow++)
		{
			SbRecordSetRow row=_recordset.getRow(iRow);
			Object oVal=row.getColumnValue(_sKeyField);
			// Rows with a null key are skipped, so they can never be found through this index.
			if(oVal!=null)
			{
				SbRecordSetRow[] aMatches=(SbRecordSetRow[])_mapIndex.get(oVal);
				if(aMatches==null)
				{
					aMatches=new SbRecordSetRow[1];
					aMatches[0]=row;
				}
				else
				{
					// Each duplicate grows the array by one and appends to it: three rows with key
					// 7 give arrays of length 1, 2, then 3, in row order.
					int iLen=aMatches.length;
					SbRecordSetRow[] aMatchesNew=new SbRecordSetRow[iLen+1];
					System.arraycopy(aMatches,0,aMatchesNew,0,iLen);
					aMatches=aMatchesNew;
					aMatches[iLen]=row;
				}
				_mapIndex.put(oVal,aMatches);
			}
		}
	}

	public static void main(String[] args)
	{
		try
		{
			SbRecordSet rs=new SbRecordSetByRow(new SbFile("/tmp/recordset.xml").getFileContents().toString("\n"));

			// The index must be created before querying it; otherwise the lookup fails with "not
			// found".
			rs.getIndexManager().createIndex("node_id");

			SbRecordSet rsSearch=rs.getIndexManager().getAllRows("node_id",new Integer(7));
			System.out.println(rsSearch);
		}
		catch(Exception e)
		{
			SbMessage.showMessageBox(e,"Error");
		}
	}
}
