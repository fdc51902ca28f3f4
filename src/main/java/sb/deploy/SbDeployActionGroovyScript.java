package sb.deploy;

import groovy.lang.Binding;
import groovy.lang.GroovyShell;

import java.io.File;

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
class SbDeployActionGroovyScript extends SbDeployActionBshScript
{
	
	public SbDeployActionGroovyScript(String name, String args[]) throws SbException
	{
		super(name, args);
	}
	
	public boolean processAction(SbRecordSet rs, SbRecordSetRow row_new, SbDeployHandler handler) throws SbException
    {
	   	try
	   	{
		Binding binding = new Binding();
		binding.setVariable("foo", new Integer(2));
		
		DataSource ds = null;
		
		if (rs.getInfo().getDataSourceName() != null)
			ds = DataSourceManager.getInstance().getDataSource(rs.getInfo().getDataSourceName());
		
		binding.setVariable("sb_recordset", rs);
		binding.setVariable("sb_row_new", row_new);
		binding.setVariable("row", row_new); // simply a short cut
		
		binding.setVariable("sb_transfer_page", "");
		binding.setVariable("datasource", ds);
		binding.setVariable("sb_action", this);
		binding.setVariable("sb_handler", handler);
		
		// add all the arguments
		if (_args != null)
		{
			for (int i = 0; i < _args.length; i++)
				binding.setVariable("arg" + i, _args[i]);  // this is to get all the parameter
			binding.setVariable("args", _args); // this is a shortcut
		}
		
		GroovyShell shell = new GroovyShell(binding);
		String scriptName = SbOptions.getInstance().getSbHome() + "/scripts/" + _name;
		_results = shell.evaluate(new File(scriptName));
		System.out.println("Script: " + scriptName + ", returned: " + _results);
	    } 
	   	catch(Exception e) 
	   	{
	       SbLogger.postMessage("Error executing script", "Error", e);
	   	    throw new SbException(e);
	    }


        return true;
    }

}
