package sb.server.request;

import sb.connector.SbServerReply;
import sb.connector.SbServerRequest;
import sb.server.SbServerRequestExtension;
import sb.session.SbSession;
import sb.util.SbException;

/**
 * Answers the JDBC primary key columns of the "table" attribute in the data
 * source named by the "datasource" attribute, as record set XML. A catalog
 * or schema of "%" stands for any.
 */
public class GetJDBCTablePrimayKeys
	extends SbServerRequestExtension
{
	public SbServerReply process(SbSession session, SbServerRequest request)
		throws SbException
	{
		try
		{
			return GetJDBCTables.reply(GetJDBCTables.getMetaData(request).getPrimaryKeys(
				GetJDBCTables.any(request.getAttribute("catalog")),
				GetJDBCTables.any(request.getAttribute("schema")), request.getAttribute("table")), "PrimaryKeys");
		}
		catch (SbException se)
		{
			throw se;
		}
		catch (Exception e)
		{
			throw new SbException(e, "Error getting table primary keys");
		}
	}
}
