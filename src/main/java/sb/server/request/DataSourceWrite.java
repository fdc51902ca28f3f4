package sb.server.request;

import sb.client.data.SbRecordSetDatabase;
import sb.connector.SbServerReply;
import sb.connector.SbServerRequest;
import sb.datasource.DataSource;
import sb.datasource.DataSourceManager;
import sb.datasource.DataSourceMetaDataImplJDBC;
import sb.datasource.DataSourceMetaSbRecordSetDatabase;
import sb.server.SbServerRequestExtension;
import sb.session.SbSession;
import sb.util.SbException;

/**
 * Replaces the meta data of the data source named by the "datasource"
 * attribute with the database of the "XML" argument, writes it to the
 * data source's meta data cache and answers the new meta data as XML.
 */
public class DataSourceWrite
	extends SbServerRequestExtension
{
	public SbServerReply process(SbSession session, SbServerRequest request)
		throws SbException
	{
		DataSource source = DataSourceManager.getInstance()
			.getDataSource(request.getAttribute("datasource"));
		SbRecordSetDatabase database = new DataSourceMetaSbRecordSetDatabase(
			request.getArgumentText("XML"));
		database.writeDatabase(DataSourceMetaDataImplJDBC.getCacheFileName(source.getName()));
		((DataSourceMetaDataImplJDBC)source.getMetaData()).setSbMetaData(database);
		return new SbServerReply("OK", database.getXML(true), "");
	}
}
