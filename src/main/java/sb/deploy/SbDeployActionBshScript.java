package sb.deploy;

import bsh.Interpreter;

import java.io.FileReader;

import sb.client.data.SbRecordSet;
import sb.client.data.SbRecordSetRow;
import sb.datasource.DataSource;
import sb.datasource.DataSourceManager;
import sb.deploy.action.SbDeployHandler;
import sb.logger.SbLogger;
import sb.util.SbException;
import sb.util.SbOptions;

/**
 * The purpose of this class is to allow actions to be specified as part of
 * a deployment -for example to create a confirmation just in time, before
 * and action is taken (like a delete)
 * 
 */
class SbDeployActionBshScript implements SbDeployAction
{
	String _name;
	String _args[];
	String _msg;
	Object _results;
	
	public SbDeployActionBshScript(String name, String args[]) throws SbException
	{
		_name = name;
		_args = args;
	}
	
	public boolean processAction(SbRecordSet rs, SbRecordSetRow row_new, SbDeployHandler handler) throws SbException
    {
	   	try
	   	{
	   		Interpreter inter = new Interpreter();
	   		DataSource ds = null;
	   		
	   		if (rs.getInfo().getDataSourceName() != null)
	   			ds = DataSourceManager.getInstance().getDataSource(rs.getInfo().getDataSourceName());
	   		
	   		inter.set("sb_recordset", rs);
	   		inter.set("sb_row_new", row_new);
	   		inter.set("row", row_new); // simply a short cut
	   		
	   		inter.set("sb_transfer_page", "");
            inter.set("datasource", ds);
	   		inter.set("sb_action", this);
	   		inter.set("sb_handler", handler);
	   		
	   		// add all the arguments
	   		if (_args != null)
	   		{
	   			for (int i = 0; i < _args.length; i++)
	   				inter.set("arg" + i, _args[i]);  // this is to get all the parameter
	   			inter.set("args", _args); // this is a shortcut
	   		}
	   		
	   		String scriptName = SbOptions.getInstance().getSbHome() + "/scripts/" + _name;
	   		
	   		// now just run it
	        _results = inter.eval(new FileReader(scriptName));	        
	    } 
	   	catch(Exception e) 
	   	{
	       SbLogger.postMessage("Error executing script", "Error", e);
	   	    throw new SbException(e);
	    }


        return true;
    }

	public void setMessage(String msg)
	{
		_msg = msg;
	}
	public String getMessage()
	{
		return _msg;
	}
	
	public Object getResults()
	{
		return _results;
	}
}
