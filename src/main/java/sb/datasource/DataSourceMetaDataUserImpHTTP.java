/*
 * Asks the server for the available data sources with a GetAvailableDataSources request, then
 * parses the returned XML string into a SAX record set database.
 */
package sb.datasource;

import sb.client.data.SbRecordSetDatabase;
import sb.client.data.SbRecordSetDatabaseSAX;
import sb.connector.SbServerReply;
import sb.connector.SbServerRequest;
import sb.util.SbException;
import sb.util.SbMessage;

public class DataSourceMetaDataUserImpHTTP implements DataSourceMetaDataUser
{
    
    public DataSourceMetaDataUserImpHTTP()
    {
    }
    
    /**
     * Get the meta data object for the user.
     */
    public sb.client.data.SbRecordSetDatabase getDatabase()
    throws SbException
    {
        try
        {
            SbServerRequest request = new SbServerRequest( "sb.server.request.GetAvailableDataSources" );
            // Both the username and password attributes are sent as empty strings.
            request.setAttribute( "username", "");
            request.setAttribute( "password", "");
            SbServerReply reply = request.sendRequest();
            String sXML = reply.getResult();
            return new SbRecordSetDatabaseSAX( sXML );
        }
        catch( Exception e )
        {
            // The user sees a message box first. The error is then still thrown, wrapped, so
            // callers also see the failure.
            SbMessage.showMessageBox(e, "Error gettig database from server");
            throw new SbException(e, "Error getting database from server" );
        }
    }
}
