package sb.server.request;

import sb.client.data.SbRecordSet;
import sb.client.data.SbRecordSetToXML;
import sb.connector.SbServerReply;
import sb.connector.SbServerRequest;
import sb.connector.SbSocketHandlerJDBC;
import sb.datasource.DataSourceManager;
import sb.server.SbServerRequestExtension;
import sb.session.SbSession;
import sb.util.SbException;

/**
 * Runs the "sql" argument on the data source named by the "datasource"
 * attribute. A query answers with its record set as XML, any other
 * statement with the statement and the number of rows affected.
 */
public class ExecuteSQL
	extends SbServerRequestExtension
{
	public SbServerReply process(SbSession session, SbServerRequest request)
		throws SbException
	{
		SbServerReply reply = new SbSocketHandlerJDBC(DataSourceManager.getInstance()
			.getDataSource(request.getAttribute("datasource"))).sendRequest(request);

		// the record set goes out as XML without CDATA, as the reply holds its data in CDATA
		if (reply.getResultObject() instanceof SbRecordSet)
		{
			reply = new SbServerReply(reply.getStatus(), SbRecordSetToXML.toXML(
				(SbRecordSet)reply.getResultObject(), false, true), reply.getMessage());
		}
		return reply;
	}
}
