/*
 * Logs each row passed to doUpdate through SbMessage and changes no data source; inserts and
 * deletes report false, while updates and saves report zero.
 */
package sb.client.data;

import sb.util.SbException;
import sb.util.SbMessage;

/**
 * <p>SbRecordSetUpdateHandlerImpl only prints updated rows and changes nothing in a data source.</p>
 * 
 * 
 * 
 */
public class SbRecordSetUpdateHandlerImpl implements SbRecordSetUpdateHandler
{
	public SbRecordSetUpdateHandlerImpl()
	{
		
	}

	public int doUpdate(SbRecordSetRow row) throws SbException
	{
		SbMessage.println("SbRecordSetUpdateHandlerImpl: " + row.toString());
		return 0;
	}

	public boolean	doInsert(SbRecordSetRow row) throws SbException								
	{
		
		return false;
	}

	public boolean	doDelete(SbRecordSetRow row) throws SbException								
	{
		return false;
	}

	public String	getColumnDelimiter(SbRecordSetColumn col)
	{
		// The col argument is ignored, so every column gets a single quote.
		return "'";
	}

	public int doSave() throws SbException
	{
		return 0;
		
	}

}
