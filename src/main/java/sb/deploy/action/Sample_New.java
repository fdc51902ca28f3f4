/*
 * A deploy action that overwrites the ID column of the record set's first row with a fixed value
 * and produces no results.
 */
package sb.deploy.action;

import sb.client.data.SbRecordSet;
import sb.client.data.SbRecordSetRow;
import sb.deploy.SbDeployAction;
import sb.util.SbException;

public class Sample_New implements SbDeployAction{

	String _sMessage;
	
	public boolean processAction(SbRecordSet rs, SbRecordSetRow row_new, SbDeployHandler handler) throws SbException
	{
		
		// This writes to row 0 of rs, not to row_new.
		rs.getRow(0).setColumnValue("ID","111122223333");
		
		return true;
	}

	public void setMessage(String sMsg)
	{
		_sMessage = sMsg;
	}
	
	public String getMessage()
	{
		return _sMessage;
	}
	public Object getResults()
	{
		return null;
	}	
	
	
}
