/*
 * Builds a record-set database from XML obtained in one of three ways, and each way passes that
 * XML to initialize. The first asks a server for a configured data source and sends a login. The
 * second reads a file resolved against a server URL. The third looks up a resource. Only the first
 * constructor stores a user, and writeDatabase uses that to choose between sending the XML back to
 * the server and the inherited write.
 */
package sb.jdbc;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

import sb.client.data.SbRecordSetDatabaseSAX;
import sb.connector.SbServerReply;
import sb.connector.SbServerRequest;
import sb.util.SbException;
import sb.util.SbUser;
import sb.util.SbUtilities;

/**
* This class gets the database object when it is managed by the server. It is instantiated
* by a database name on the server that is configured. A local file or stub meta data is not
* necessary.
**/
public class SbRecordSetDatabaseFromServer extends SbRecordSetDatabaseSAX
{
	URL _urlServer;
	SbUser _user;
	String _sDataSourceNameOnServer;

	public SbRecordSetDatabaseFromServer(URL urlServer, String sDataSourceNameOnServer, SbUser user)
		throws SbException
	{
		_urlServer = urlServer;
		_sDataSourceNameOnServer = sDataSourceNameOnServer;
		try
		{
			_user = user;
			// This check is inside the try, but the first catch rethrows SbException, so the
			// caller still sees this exact message.
			if (_user==null)
				throw new SbException("User/password must be specified");
			SbServerRequest request = new SbServerRequest("sb.server.request.DataSourceInitialize");
			request.setServerURL(urlServer);
			request.setAttribute("datasource",sDataSourceNameOnServer);
			request.setAttribute("user",_user.getName());
			request.setAttribute("password",_user.getPassword());
			SbServerReply reply = request.sendRequest();
			if (!reply.wasRequestSucessful())
				throw new SbException(reply.getMessage());
			String sXML = reply.getResult();
			initialize(sXML);
		}
		catch (SbException sb1)
		{
			// This rethrows SbException unchanged, so the message from the user check or from the
			// server reply is not wrapped by the generic handler below.
			throw sb1;
		}
		catch (Exception e)
		{
			throw new SbException(e,"Error getting database from server");
		}
	}

	/**
	 * Resolves sDataSource against urlServer and reads the file there without a login; _user stays
	 * null, so writeDatabase later uses the superclass write.
	 */
	public SbRecordSetDatabaseFromServer(URL urlServer, String sDataSource)
		throws SbException
	{
		_urlServer = urlServer;
		try
		{
			URL urlFile = new URL(urlServer,sDataSource);
			InputStream stream = urlFile.openStream();
			InputStreamReader isReader = new InputStreamReader(stream);
			BufferedReader buffRead = new BufferedReader(isReader);
			String sLine = null;
			StringBuffer sbIn = new StringBuffer();
			while ((sLine = buffRead.readLine())!=null)
			{
				// readLine strips line endings, so the lines are joined with no separator between
				// them.
				sbIn.append(sLine);
			}

			String sXML = sbIn.toString();
			initialize(sXML);
		}
		catch (Exception e)
		{
			throw new SbException(e,"Error getting database from web server");
		}
	}

	public SbRecordSetDatabaseFromServer(String sDataSource)
		throws SbException
	{
		try
		{
			String sResource = SbUtilities.getResource(sDataSource);
			initialize(sResource);
		}
		catch (Exception e)
		{
			throw new SbException(e,"Error getting database from web server");
		}
	}

	/**
	* Sends the XML of this database to the server to replace the meta data stored there,
	* then reinitializes the database from the server's reply.
	**/
	public void writeDatabase(String sFile)
		throws SbException
	{
		// Only the three-argument constructor sets _user; objects built the other two ways write
		// through the superclass.
		if (_user==null)
		{
			super.writeDatabase(sFile);
			return;
		}
		try
		{
			SbServerRequest request = new SbServerRequest("sb.server.request.DataSourceWrite");
			request.setServerURL(_urlServer);
			request.setAttribute("datasource",_sDataSourceNameOnServer);
			request.setAttribute("user",_user.getName());
			request.setAttribute("password",_user.getPassword());
			request.setArgument("XML",getXML(true));
			SbServerReply reply = request.sendRequest();
			if (!reply.wasRequestSucessful())
				throw new SbException("Could not save meta data on server: "
					+reply.getMessage()+", "+reply.getResult());
			String sXML = reply.getResult();
			// Reloads from the XML the server returns, so this object reflects what the server
			// stored.
			initialize(sXML);
		}
		catch (Exception e)
		{
			// Unlike the constructor, this also wraps the SbException thrown for a failed reply
			// inside the generic message.
			throw new SbException(e,"Error saving meta data on server");
		}
	}
}
