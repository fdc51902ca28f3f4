package sb.server.request;

import java.math.BigInteger;
import java.security.MessageDigest;

import sb.client.data.SbRecordSetDatabaseSAX;
import sb.connector.SbServerReply;
import sb.connector.SbServerRequest;
import sb.datasource.DataSourceManager;
import sb.datasource.DataSourceMetaDataUserImpFile;
import sb.deploy.SbDeploymentManager;
import sb.server.SbServerRequestExtension;
import sb.session.SbSession;
import sb.util.SbException;
import sb.util.SbOptions;

/**
 * Logs in the "user" and "password" attributes, replaces the server's
 * system meta data (SbHome/datasource/DataSource.xml) with the database of
 * the "XML" argument, reloads it and answers the MD5 of the XML written.
 */
public class ClientSystemMetaWriter
	extends SbServerRequestExtension
{
	public SbServerReply process(SbSession session, SbServerRequest request)
		throws SbException
	{
		try
		{
			SbDeploymentManager.getInstance(request.getUser(), request.getPassword());

			String sXML = request.getArgumentText("XML");
			new SbRecordSetDatabaseSAX(sXML).writeDatabase(
				SbOptions.getInstance().getSbHome() + "/datasource/DataSource.xml");
			DataSourceManager.newInstance(new DataSourceMetaDataUserImpFile());

			byte[] abDigest = MessageDigest.getInstance("MD5").digest(sXML.getBytes("UTF-8"));
			return new SbServerReply("OK", String.format("%032x", new BigInteger(1, abDigest)), "");
		}
		catch (SbException se)
		{
			throw se;
		}
		catch (Exception e)
		{
			throw new SbException(e, "Error writing system meta data");
		}
	}
}
