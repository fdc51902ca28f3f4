/*
 * Keeps at most one index per column name and routes lookups to it. Names are lower-cased on both
 * store and lookup, so "Node_ID" and "node_id" reach the same index. An index must be created with
 * createIndex before getRow or getAllRows can use that column. Calling createIndex again for the
 * same name replaces the earlier index.
 */
package sb.client.data;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import sb.util.SbException;

public class SbRecordSetIndexManager
{
	SbRecordSet	_recordset;
	Map			_mapIndex;

	public SbRecordSetIndexManager(SbRecordSet rs)
	{
		_mapIndex=new HashMap();
		_recordset=rs;
	}

	/**
	 * Create a field index, allowing fast retrieval of data
	 * @param sKeyField
	 * @throws sb.util.SbException
	 */
	public void createIndex(String sKeyField) throws SbException
	{
		try
		{
			_mapIndex.put(sKeyField.toLowerCase(),new SbRecordSetIndex(sKeyField,_recordset));
		}
		catch(Exception e)
		{
			throw new SbException(e,"Error while creating recordset index");
		}
	}

	public SbRecordSet getAllRows(String sKey,Object oVal) throws SbException
	{
		try
		{
			SbRecordSetIndex index=getIndex(sKey);
			return index.getAllRows(oVal);
		}
		catch(SbException se)
		{
			// Rethrows unchanged so the "not found" message from getIndex is not wrapped a second
			// time.
			throw se;
		}
		catch(Exception e)
		{
			throw new SbException(e,"Error during index search");
		}
	}

	private SbRecordSetIndex getIndex(String sKey) throws SbException
	{
		SbRecordSetIndex index=(SbRecordSetIndex)_mapIndex.get(sKey.toLowerCase());
		if(index==null) throw new SbException("Index '"+sKey+"' not found");
		return index;
	}

	public SbRecordSetRow getRow(String sKey,Object oVal) throws SbException
	{
		try
		{
			SbRecordSetIndex index=getIndex(sKey);
			return index.getRow(oVal);
		}
		catch(SbException se)
		{
			throw se;
		}
		catch(Exception e)
		{
			throw new SbException(e,"Error during index search");
		}
	}

	public SbRecordSetRow getRow(Hashtable ht) throws SbException
	{
		// Bypasses the indexes entirely and asks the recordset itself.
		return _recordset.getRow(ht);
	}
}
