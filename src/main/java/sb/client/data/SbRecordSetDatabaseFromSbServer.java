/*
 * Connects to the SbServer named by a data source, taking the server URL, the source's name on the
 * server, and its user and password from the data source's info.
 */
package sb.client.data;

import java.net.URL;

import sb.datasource.DataSource;
import sb.jdbc.SbRecordSetDatabaseFromServer;
import sb.util.SbException;
import sb.util.SbOptions;
import sb.util.SbUser;

/**
* The record-set database that the SbServer at the data source's host holds for it.
*/
public class SbRecordSetDatabaseFromSbServer extends SbRecordSetDatabaseFromServer
{
	public SbRecordSetDatabaseFromSbServer(DataSource source) throws SbException
	{
		super(getServerURL(source), source.getInfo().getServerSourceName(),
			new SbUser(source.getInfo().getUser(), source.getInfo().getPassword()));
	}

	/**
	 * This is static because it runs inside the super(...) arguments before the object exists. The
	 * URL is the host name, a slash and the configured servlet name, and a malformed result is
	 * rethrown as an SbException.
	 */
	private static URL getServerURL(DataSource source) throws SbException
	{
		try
		{
			return new URL(source.getInfo().getHostName() + "/" + SbOptions.getInstance().getServerServletName());
		}
		catch (Exception e)
		{
			throw new SbException(e, "Error making the server URL of " + source.getName());
		}
	}
}
