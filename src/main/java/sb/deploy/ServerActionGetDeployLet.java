/*
 * Serves a request for one DeployLET. It filters the SbDeployObjects record set of the shared
 * database by the requested name and returns the matching rows as record set XML with escaped
 * values.
 */
package sb.deploy;

import java.util.Hashtable;

import sb.client.data.SbRecordSet;
import sb.client.data.SbRecordSetDatabase;
import sb.client.data.SbRecordSetFromVectorRows;
import sb.client.data.SbRecordSetToXML;
import sb.connector.SbServerReply;
import sb.connector.SbServerRequest;
import sb.datasource.DataSourceManager;
import sb.server.SbServerRequestExtension;
import sb.session.SbSession;
import sb.util.SbException;

/**
 * Answers the SbDeployObjects row of the DeployLET named by the "name"
 * attribute as record set XML.
 */
public class ServerActionGetDeployLet
	extends SbServerRequestExtension
{
	public SbServerReply process(SbSession session, SbServerRequest request)
		throws SbException
	{
		String sName = request.getAttribute("name");
		SbRecordSetDatabase database = DataSourceManager.getInstance().getDatabase();
		Hashtable ht = new Hashtable();
		ht.put("name", sName);
		// The result keeps the structure of SbDeployObjects but holds only the rows whose name
		// matches.
		SbRecordSet rs = new SbRecordSetFromVectorRows(database.getRecordSet("SbDeployObjects"),
			database.getAllRows("SbDeployObjects", ht));
		// When no row matches, the request fails with an error naming the DeployLET instead of
		// returning an empty record set.
		if (rs.getTotalRowCount() == 0)
		{
			throw new SbException("DeployLET: " + sName + " not found");
		}
		return new SbServerReply("OK", SbRecordSetToXML.toXML(rs, false, true), "");
	}
}
