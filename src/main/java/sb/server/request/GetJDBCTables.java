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
 * Answers the JDBC table descriptions of the data source named by the
 * "datasource" attribute, for the "catalog", "schema" and "table" patterns,
 * as record set XML. A catalog of "%" stands for any catalog; the table
 * types do not come over as text, so all types are listed.
 */
public class GetJDBCTables
	extends SbServerRequestExtension
{
	public SbServerReply process(SbSession session, SbServerRequest request)
		throws SbException
	{
		try
		{
			String sCatalog = request.getAttribute("catalog");
			ResultSet resultSet = DataSourceManager.getInstance()
				.getDataSource(request.getAttribute("datasource")).getJDBCMetaData()
				.getTables("%".equals(sCatalog) ? null : sCatalog,
					request.getAttribute("schema"), request.getAttribute("table"), null);
			String sXML = SbRecordSetToXML.toXML(
				new SbRecordSetFromResultSet(resultSet, "Tables"), false, true);
			resultSet.close();
			return new SbServerReply("OK", sXML, "");
		}
		catch (SbException se)
		{
			throw se;
		}
		catch (Exception e)
		{
			throw new SbException(e, "Error getting tables");
		}
	}
}
