/*
 * Lazily creates a single manager that caches one SbDB per DataSource in a HashMap. The lookup by
 * name resolves the DataSource through DataSourceManager and then uses the DataSource object
 * itself as the map key. closeInstance closes every cached SbDB and drops the singleton, so the
 * next getInstance starts with an empty cache.
 */
package sb.data;

import java.util.HashMap;
import java.util.Iterator;

import sb.client.SbTesterFrameGeneric;
import sb.datasource.DataSource;
import sb.datasource.DataSourceManager;
import sb.util.SbException;
import sb.util.SbMessage;
import sb.util.SbTestImpl;
import sb.util.SbUtilities;

/**
* Singleton that creates and caches one SbDB per DataSource.
*/

public class SbDBManager implements SbTestImpl {
	private static SbDBManager _instance;

	public static SbDBManager getInstance() {
		if (_instance == null) {
			_instance = new SbDBManager();
		}

		return _instance;
	}

	public static void closeInstance() {
		if (_instance != null) {
			_instance.closeAll();

			_instance = null;
		}
	}

	HashMap _hmDatabases = new HashMap();

	

	private SbDBManager() {
	}

	/**
	 * An exception from one SbDB's close ends the loop and is logged, so later entries are not
	 * closed.
	 */
	public void closeAll() {
		try {
			Iterator it = _hmDatabases.values().iterator();

			while (it.hasNext()) {
				((SbDB) it.next()).close();
			}
		} catch (Exception e) {
			SbMessage.println(e, "Error while closing databases");
		}
	}

	public SbDB getDataBase(String sDataSourceName) throws SbException {
		DataSource source = DataSourceManager.getInstance().getDataSource(sDataSourceName);

		return getDataBase(source);
	}

	public SbDB getDataBase(DataSource source) throws SbException {
		SbDB dbRet = null;

		try {
			// look to see if we are caching the source
			dbRet = (SbDB) _hmDatabases.get(source);

			// The first request for a source builds its SbDB, which also starts that database's
			// idle-connection timer.
			if (dbRet == null) {
				// make db and store in cache
				dbRet = new SbDB(source);

				_hmDatabases.put(source, dbRet);
			}

			return dbRet;
		}
		catch (Exception e) {
			// Any failure, including a null source, is rethrown as SbException with a generic
			// message.
			throw new SbException(e, "Error getting database object");
		}
	}

	public void doTest(Object out, String sFromGUI) throws SbException {
		 
	}
	public static void main(String[] args) {
		try{
			new SbTesterFrameGeneric();
			// Sets the home option before the lookup, then requests a database by a fixed data
			// source name. Errors appear in a message box.
			SbUtilities.addOption("SbHome","/java/src/sb/datasource");
			
            getInstance().getDataBase("PG, sbdata, sbadmin");                        
		} catch (Exception e) {
			SbMessage.showMessageBox(e, "Error");
		}
	}
}
