/*
 * A deploy action that fetches a resource from a local web server when processed and keeps it so
 * that getResults can return it later.
 */
package sb.deploy.action;

import sb.client.data.SbRecordSet;
import sb.client.data.SbRecordSetRow;
import sb.deploy.SbDeployAction;
import sb.util.SbException;
import sb.util.SbUtilities;

public class Sample implements SbDeployAction{

	String _sMessage;
	Object _results;
	
	public boolean processAction(SbRecordSet rs,	SbRecordSetRow row_new,	SbDeployHandler handler) throws SbException
	{

		// All three arguments are ignored, and each call replaces the earlier result; true is
		// returned whenever the fetch does not throw.
		_results = SbUtilities.getResourceFromWebServer("http://localhost/deployedObjectFrame.jsp?datasource=Postgres%20sbmeta&object=IONCapabilites");
		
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
		return _results;
	}	
	
	
}
