/*
 * Declares one source of a user's meta data database, with several implementations.
 */
package sb.datasource;

import sb.client.data.SbRecordSetDatabase;
import sb.util.SbException;

public interface DataSourceMetaDataUser
{
    public SbRecordSetDatabase getDatabase()
    throws SbException;
}
