/*
 * Fills the stored template text with values from the first row of a record set and keeps the
 * filled text as the action's results. Each column name becomes a token that maps to that row's
 * value. processAction must run before getResults returns anything other than null. The message is
 * set and read separately.
 */
package sb.deploy.action;

import java.util.Hashtable;

import sb.client.data.SbRecordSet;
import sb.client.data.SbRecordSetRow;
import sb.deploy.SbDeployAction;
import sb.util.SbException;
import sb.util.SbUtilities;

public class SbDeployActionDefault implements SbDeployAction{
	
	String _data;
	String _results;
	String _message;
	SbDeployHandler _handler;
	
	public SbDeployActionDefault(String data)
	{
		_data = data;
	}
	
	public boolean processAction(SbRecordSet rs, SbRecordSetRow row_new, SbDeployHandler handler)	throws SbException
	{

		// Only row 0 supplies token values, and any further rows are ignored.
		SbRecordSetRow row = rs.getRow(0);
		_handler = handler;
		Hashtable htValues = new Hashtable();
		int columnCount = row.getColumnCount();
		
		String sPrefix = "";
		
		
		// collect the first row's column values as replacement tokens
		for(int i = 0; i < columnCount;i++)
		{
			String columnName = row.getColumnName(i);
			Object columnValue = row.getColumnValue(columnName);
			// Hashtable rejects null values, so null columns are stored as empty strings.
			htValues.put(columnName, columnValue != null ? columnValue : "");
		}

		_results = SbUtilities.replaceTokens( _data, htValues );
		return true;
	}

	public void setMessage(String sMsg)
	{
		_message = sMsg;
	}
	
	public String getMessage()
	{
		return _message;
	}
	
	public Object getResults()
	{
		return _results;
	}	

}
