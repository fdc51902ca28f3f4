/*
 * Holds one record set, taken at construction and replaceable through setRecordSet, and returns it
 * from getRecordSet. The record set is the only state this model keeps, so the row lookups and row
 * setters do not read or change it.
 */
package sb.client;

import sb.client.data.SbRecordSet;
import sb.client.data.SbRecordSetRow;
import sb.util.SbException;

public class SbDataModelImpl implements SbDataModel
{
	SbRecordSet _rs;


	public SbDataModelImpl(SbRecordSet rs)
	{
		_rs = rs;
	}

	@Override
	public SbRecordSet getRecordSet()
	{
		return _rs;
	}
	@Override
	public void setRecordSet(SbRecordSet rs)
	{
		_rs = rs;
	}
	@Override
	public void addDataModelListener(SbDataModelListener listener)
	{
	}
	@Override
	public void removeDataModelListener(SbDataModelListener listener)
	{
	}
	@Override
	public SbRecordSetRow getFirstRow() throws SbException
	{
		return null;
	}
	@Override
	public SbRecordSetRow getLastRow() throws SbException
	{
		return null;
	}
	@Override
	public SbRecordSetRow getRowAtNumber(int iRowNumber) throws SbException
	{
		return null;
	}
	@Override
	public void setRecordSetRow(SbRecordSetRow row) throws SbException
	{
	}
	@Override
	public void setRecordSetRow(int iRow) throws SbException
	{
	}

	@Override
	public SbRecordSetRow getRecordSetRow()
	{
		return null;
	}
}
