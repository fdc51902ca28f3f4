package sb.server.request;

import java.sql.DatabaseMetaData;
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
 * as record set XML. A catalog of "%" stands for any catalog; all table
 * types are listed.
 */
public class GetJDBCTables
	extends SbServerRequestExtension
{
	public SbServerReply process(SbSession session, SbServerRequest request)
		throws SbException
	{
		try
		{
			return reply(getMetaData(request).getTables(any(request.getAttribute("catalog")),
				request.getAttribute("schema"), request.getAttribute("table"), null), "Tables");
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

	/**
	 * The JDBC meta data of the data source named by the "datasource" attribute
	 */
	static DatabaseMetaData getMetaData(SbServerRequest request)
		throws SbException
	{
		return DataSourceManager.getInstance()
			.getDataSource(request.getAttribute("datasource")).getJDBCMetaData();
	}

	/**
	 * A pattern of "%" stands for any: null to JDBC
	 */
	static String any(String sPattern)
	{
		return "%".equals(sPattern) ? null : sPattern;
	}

	/**
	 * Answers the rows of the meta data result set as record set XML, and closes it
	 */
	static SbServerReply reply(ResultSet resultSet, String sName)
		throws Exception
	{
		String sXML = SbRecordSetToXML.toXML(
			new SbRecordSetFromResultSet(resultSet, sName), false, true);
		resultSet.close();
		return new SbServerReply("OK", sXML, "");
	}
}
