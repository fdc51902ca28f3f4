package sb.server.request;

import java.util.Hashtable;

import sb.client.data.SbRecordSetDatabase;
import sb.client.data.SbRecordSetFromVectorRows;
import sb.client.data.SbRecordSetToXML;
import sb.connector.SbServerReply;
import sb.connector.SbServerRequest;
import sb.datasource.DataSourceManager;
import sb.deploy.SbDeploymentManager;
import sb.server.SbServerRequestExtension;
import sb.session.SbSession;
import sb.util.SbException;

/**
 * Logs in the "user" and "password" arguments and answers the Groups rows
 * of the user's group (its DeployLETs, as "name@datasource") as record set XML.
 */
public class GetAvailableApplications
	extends SbServerRequestExtension
{
	public SbServerReply process(SbSession session, SbServerRequest request)
		throws SbException
	{
		String sUser = request.getArgumentText("user");
		SbDeploymentManager.getInstance(sUser, request.getArgumentText("password"));

		SbRecordSetDatabase database = DataSourceManager.getInstance().getDatabase();
		Hashtable ht = new Hashtable();
		ht.put("group", database.getRow("Users", "name", sUser).getString("group"));
		return new SbServerReply("OK", SbRecordSetToXML.toXML(new SbRecordSetFromVectorRows(
			database.getRecordSet("Groups"), database.getAllRows("Groups", ht)), false, true), "");
	}
}
