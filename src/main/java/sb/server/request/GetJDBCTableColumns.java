package sb.server.request;

import sb.connector.SbServerReply;
import sb.connector.SbServerRequest;
import sb.server.SbServerRequestExtension;
import sb.session.SbSession;
import sb.util.SbException;

/**
 * Answers the JDBC column descriptions of the data source named by the
 * "datasource" attribute, for the "catalog", "schema", "table" and "column"
 * patterns, as record set XML. A catalog of "%" stands for any catalog.
 */
public class GetJDBCTableColumns
	extends SbServerRequestExtension
{
	public SbServerReply process(SbSession session, SbServerRequest request)
		throws SbException
	{
		try
		{
			return GetJDBCTables.reply(GetJDBCTables.getMetaData(request).getColumns(
				GetJDBCTables.any(request.getAttribute("catalog")), request.getAttribute("schema"),
				request.getAttribute("table"), request.getAttribute("column")), "Columns");
		}
		catch (SbException se)
		{
			throw se;
		}
		catch (Exception e)
		{
			throw new SbException(e, "Error getting table columns");
		}
	}
}
