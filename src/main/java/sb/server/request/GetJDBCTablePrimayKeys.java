package sb.server.request;

import java.sql.ResultSet;

import sb.client.data.SbRecordSetFromResultSet;
import sb.client.data.SbRecordSetToXML;
import sb.connector.SbServerReply;
import sb.connector.SbServerRequest;
import sb.datasource.DataSourceManager;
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
			String sCatalog = request.getAttribute("catalog");
			String sSchema = request.getAttribute("schema");
			ResultSet resultSet = DataSourceManager.getInstance()
				.getDataSource(request.getAttribute("datasource")).getJDBCMetaData()
				.getPrimaryKeys("%".equals(sCatalog) ? null : sCatalog,
					"%".equals(sSchema) ? null : sSchema, request.getAttribute("table"));
			String sXML = SbRecordSetToXML.toXML(
				new SbRecordSetFromResultSet(resultSet, "PrimaryKeys"), false, true);
			resultSet.close();
			return new SbServerReply("OK", sXML, "");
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
