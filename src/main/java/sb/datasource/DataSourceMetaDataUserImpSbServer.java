/*
 * Supplies meta data by creating a SystemMetaDataFromSbServer from a server string and a user,
 * both stored at construction.
 */
package sb.datasource;

import java.net.MalformedURLException;

import sb.client.data.SbRecordSetDatabase;
import sb.util.SbException;
import sb.util.SbUser;

public class DataSourceMetaDataUserImpSbServer implements DataSourceMetaDataUser
{
    String _sSbServer;
    SbUser _user;
    /**
     * Constructor
     * @param sSbServer
     * @param user
     */
    public DataSourceMetaDataUserImpSbServer( final String sSbServer, 
                                              final SbUser user )
    {
        _sSbServer = sSbServer;
        _user = user;
    }
    /**
     * Get the meta data object for the user.
     */
    public sb.client.data.SbRecordSetDatabase getDatabase()
    throws SbException
    {
        try
        {
            // Each call builds a new object rather than reusing an earlier one.
            return new SystemMetaDataFromSbServer( _sSbServer, _user );
        }
        catch (MalformedURLException e)
        {
            // A MalformedURLException from that constructor reaches callers as an SbException with
            // the same cause.
            throw new SbException(e);
        }
    }
}
