package sb.deploy;

import sb.client.data.SbRecordSet;
import sb.client.data.SbRecordSetRow;
import sb.deploy.action.SbDeployHandler;
import sb.util.SbException;

/**
 * The purpose of this class is to allow actions to be specified as part of
 * a deployment for example to create a confirmation just in time, before
 * and action is taken (like a delete)
 * 
 */
public interface SbDeployAction
{
	boolean processAction(SbRecordSet rs, SbRecordSetRow row_new, SbDeployHandler handler) throws SbException;
	void setMessage(String msg);
	String getMessage();
	
	Object getResults();
}
