/*
 * Writes the XML to a cache file after making its folders. It then closes the writer and fires a
 * database-changed event.
 */
package sb.datasource;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.Writer;

import sb.client.data.SbRecordSetDatabaseSAX;
import sb.logger.SbLogger;
import sb.util.SbException;

/**
 * This is a version of SbRecordSetDatabase that is used by DataSourceMetaData.
 * It overrides the writeDatabase method so that the cache directory and its
 * sql subdirectory are created before the meta data is written.
 */
public class DataSourceMetaSbRecordSetDatabase extends SbRecordSetDatabaseSAX
{
    public DataSourceMetaSbRecordSetDatabase(final File file)
    throws SbException
    {
        super(file);
    }

    public DataSourceMetaSbRecordSetDatabase(final String sXML)
    throws SbException
    {
        super(sXML);
    }

    public void writeDatabase(final String sCacheFile)
    throws SbException
    {
        try
        {
            SbLogger.postMessage( "Writing to database cache: "+ sCacheFile );
            // Like every error in this method, this rejection is caught by the outer handler and
            // only logged, so callers never get an exception.
            if( sCacheFile == null ){
                throw new SbException( "Null cache file" );
            }
            File fileCache = new File( sCacheFile );
            // For a bare file name with no folder part, getParent() returns null, so new File
            // throws and the outer catch logs it without writing anything.
            String sCacheDir = fileCache.getParent();
            File fileDir = new File( sCacheDir );
            // The sql subfolder is made only when the parent folder was missing. An existing cache
            // folder without sql is left unchanged.
            if( !fileDir.exists() )
            {
                fileDir.mkdirs();
                File fileSQL = new File( sCacheDir +"/sql" );
                fileSQL.mkdir();
            }
            Writer fw = null;
            String xml = getXML();
            SbLogger.postMessage( "Writing "+ xml.length()+" characters to file" );
            try
            {
                fw = new BufferedWriter(new FileWriter( sCacheFile ));
                fw.write( xml );
            }
            catch( Exception e )
            {
                // A failed write is only logged. The finally block still closes the writer, and
                // the change event below still fires.
                SbLogger.postMessage( e );
            }
            finally
            {
                try
                {
                    fw.flush();
                    fw.close();
                }
                catch( Exception e ){};
            }
            // Listeners are notified only after the writer has been flushed and closed.
            fireDataBaseChangedEvent();
        }
        // Errors are logged, not thrown.
        catch (Throwable th)
        {
            SbLogger.postMessage( th );
        }
    }
}
