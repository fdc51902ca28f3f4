/*
 * Wraps an arbitrary data object for deploy actions; asking it to refresh always throws.
 */
package sb.deploy.action;

public class SbDeployHandler
{

	Object _data;
	
	public SbDeployHandler(Object data)
	{
		_data = data;
	}
	
	public Object getData()
	{
		return _data;
	}
	
	public void refreshData() throws Exception
	{
		throw new Exception("Refresh not implemented");
	}
}
