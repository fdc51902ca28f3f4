/*
 * Loads a user's data source meta data from DataSource.xml in the datasource folder under the
 * configured home directory, parsed as a SAX record set database.
 */
package sb.datasource;

import java.io.File;

import sb.client.data.SbRecordSetDatabase;
import sb.client.data.SbRecordSetDatabaseSAX;
import sb.logger.SbLogger;
import sb.util.SbException;
import sb.util.SbOptions;

/**
 * This class finds the meta data for the client from a file.
 */
public class DataSourceMetaDataUserImpFile implements DataSourceMetaDataUser
{
    
    public DataSourceMetaDataUserImpFile()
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
            String sFilePath = SbOptions.getInstance().getSbHome();
            // The path is built with forward slashes, which java.io.File also accepts on Windows.
            sFilePath += "/datasource/DataSource.xml";
            SbLogger.postMessage("Opening DataSource.xml from: "+ sFilePath );
            
            SbRecordSetDatabase database = new SbRecordSetDatabaseSAX( new File( sFilePath ) );
            // The database records the same path it was read from as its output name.
            database.setDatabaseOutputName( sFilePath );
            return database;
        }
        catch( Exception e )
        {
            // Any failure, including a missing or unreadable file, is wrapped with its cause in an
            // SbException.
            throw new SbException(e, "Error getting meta database for user");
        }
    }
}
