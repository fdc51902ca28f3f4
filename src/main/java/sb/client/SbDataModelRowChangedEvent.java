/*
 * Carries the row given at construction so that a listener can read it through getRow.
 */
package sb.client;

import sb.client.data.SbRecordSetRow;

public class SbDataModelRowChangedEvent extends SbDataModelEvent
{
	SbRecordSetRow _row;


	public SbDataModelRowChangedEvent(SbRecordSetRow row)
	{
		_row = row;
	}
	public SbRecordSetRow getRow() {return _row;}
}
