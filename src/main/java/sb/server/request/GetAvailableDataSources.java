/*
 * Answers the data source database held by DataSourceManager, written by getXML(true), with status
 * OK and an empty message; nothing in the request is read.
 */
package sb.server.request;

import sb.connector.SbServerReply;
import sb.connector.SbServerRequest;
import sb.datasource.DataSourceManager;
import sb.server.SbServerRequestExtension;
import sb.session.SbSession;
import sb.util.SbException;

/**
 * Answers the server's data source database (DataSource.xml) as XML.
 */
public class GetAvailableDataSources
	extends SbServerRequestExtension
{
	public SbServerReply process(SbSession session, SbServerRequest request)
		throws SbException
	{
		return new SbServerReply("OK",
			DataSourceManager.getInstance().getDatabase().getXML(true), "");
	}
}
