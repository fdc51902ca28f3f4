package sb.client;

import sb.client.data.SbRecordSet;
import sb.client.data.SbRecordSetRow;

/**
 * Provides a listener interface for changes in the data model
 *
 */
public interface SbDataModelListener
{
	/**
	 * This method is called whenever the entire model changes.
	 */
	public void modelChanged(SbDataModel model);

	/**
	 * This method is called whenever the recordset associated with the model
	 * changes. If called, models should refetch all data requested from the
	 * recordset
	 */
	public void recordsetChanged(SbRecordSet rs);

	/**
	 * This method is called whenever the currency row in the recordset changes.
	 */
	public void recordsetRowChanged(SbRecordSetRow rsr);
}
