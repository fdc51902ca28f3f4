package sb.server.request;

import sb.connector.SbServerReply;
import sb.connector.SbServerRequest;
import sb.datasource.DataSource;
import sb.datasource.DataSourceManager;
import sb.server.SbServerRequestExtension;
import sb.session.SbSession;
import sb.util.SbException;

/**
 * Re-reads the meta data of the data source named by the "datasource"
 * attribute from the database and answers it as XML.
 */
public class DataSourceRefresh
	extends SbServerRequestExtension
{
	public SbServerReply process(SbSession session, SbServerRequest request)
		throws SbException
	{
		DataSource source = DataSourceManager.getInstance()
			.getDataSource(request.getAttribute("datasource"));
		source.refresh();
		return new SbServerReply("OK", source.getMetaData().getSbMetaData().getXML(true), "");
	}
}
