/*
 * Loads a record-set database from a server URL for a given user and saves it back to that same
 * server. writeDatabase only registers an IBOS callback; when that callback is processed it runs
 * writeDatabaseSync, which sends the database XML with the stored user name and password. On
 * success, the reply's result is written into the md5 column of row 0 of the SystemInfo record
 * set. Any failure is shown in a message box rather than thrown.
 */
package sb.datasource;

import java.net.MalformedURLException;
import java.net.URL;

import sb.client.data.SbRecordSetDatabaseSAX;
import sb.connector.SbServerReply;
import sb.connector.SbServerRequest;
import sb.ibos.SbIBOSBase;
import sb.ibos.SbIBOSRequestImplDefault;
import sb.logger.SbLogger;
import sb.util.SbException;
import sb.util.SbMessage;
import sb.util.SbUser;

public class SystemMetaDataFromSbServer extends SbRecordSetDatabaseSAX
{
	String _sSbServer;
	String _userName;
	String _password;
	
	/**
	 * Takes the URL of the server holding the system meta data.
	 */
	public SystemMetaDataFromSbServer(String sSbServer, SbUser user) 
	throws SbException, MalformedURLException{
		super(new URL(sSbServer), user);
		
		// The URL string and credentials are kept because writeDatabaseSync rebuilds the request
		// from them on every save.
		_sSbServer = sSbServer;
		_userName = user.getName();
		_password = user.getPassword();
	}
	
	@Override
	public void writeDatabase(final String sFile) 
	throws SbException
	{
		// write asynchronously through an IBOS callback
		SbIBOSBase.getIBOS().registerCallBack(new SbIBOSRequestImplDefault()
		{
			@Override
			public void doProcess()
			{
				writeDatabaseSync(sFile);
			}
		});
	}

	public void writeDatabaseSync(final String sFile) 
	{
		try
		{
			SbLogger.postMessage("Writing system metadata to: "+_sSbServer+"..","meta");

			SbServerRequest request = new 
				SbServerRequest("sb.server.request.ClientSystemMetaWriter");
			request.setServerURL(new URL(_sSbServer));
			request.setAttribute("user",_userName);
			request.setAttribute("password",_password);
			request.setArgument("XML",getXML(true));
			SbServerReply reply = request.sendRequest();
			// A failed reply becomes an SbException carrying the reply result, which the catch
			// below turns into a message box instead of propagating.
			if(!reply.wasRequestSucessful()){
				throw new SbException(reply.getResult());
			}
			String md5 = reply.getResult();
			getRecordSet("SystemInfo").getRow(0).setColumnValue("md5",md5);

			SbLogger.postMessage("System meta written to '"+_sSbServer+"'","meta");
		}
		catch(Exception e)
		{
			SbMessage.showMessageBox(e,"Error saving meta data on server");
		}
	}
}
