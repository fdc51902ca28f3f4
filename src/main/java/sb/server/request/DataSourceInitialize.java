package sb.server.request;

import sb.connector.SbServerReply;
import sb.connector.SbServerRequest;
import sb.datasource.DataSourceManager;
import sb.server.SbServerRequestExtension;
import sb.session.SbSession;
import sb.util.SbException;

/**
 * Answers the meta data database (SbTables, SbTableDetails ...) of the
 * data source named by the "datasource" attribute as XML.
 */
public class DataSourceInitialize
	extends SbServerRequestExtension
{
	public SbServerReply process(SbSession session, SbServerRequest request)
		throws SbException
	{
		return new SbServerReply("OK", DataSourceManager.getInstance()
			.getDataSource(request.getAttribute("datasource"))
			.getMetaData().getSbMetaData().getXML(true), "");
	}
}
