/*
 * Keeps a pool of open database connections for one DataSource and hands them out per user. A
 * stored connection is reused when its user's name and password match those asked for. A timer
 * built in the constructor periodically closes pooled connections idle longer than the data
 * source's connection timeout. getConnection and closeOldConnections are synchronized on the
 * instance because both use the shared vector. close releases every pooled connection and stops
 * the timer.
 */
package sb.data;

import java.util.Enumeration;
import java.util.Vector;

import sb.datasource.DataSource;
import sb.datasource.DataSourceInfo;
import sb.logger.SbLogger;
import sb.server.SbDBConnection;
import sb.util.SbException;
import sb.util.SbMessage;
import sb.util.SbObject;
import sb.util.SbTimed;
import sb.util.SbTimer;
import sb.util.SbUser;

/**
 * SbDB manages all connections between user and a database.
 */

public class SbDB extends SbObject {
    Vector _vecDBConnections = new Vector();

    DataSource _dataSource;
    
    SbTimer _sentinal;
    /**
     * An idle limit in milliseconds, compared with a System.currentTimeMillis difference. The
     * 20000 default is replaced in the constructor by the data source's timeout.
     */
    int OLDEST_ALLOWED_CONNECTION = 20000;
    int CONNECTION_SENTINEL_INTERVAL = (SbTimer.HT_SECOND * 30);

    public SbDB(DataSource source) throws SbException {
        _dataSource = source;
        OLDEST_ALLOWED_CONNECTION = source.getInfo().getConnectionTimeout();
        // The cleanup timer starts at construction, so every SbDB runs its own sentinel until
        // close stops it.
        startUpConnectionSentinel();
        SbMessage.debugln("DataSource '"+_dataSource.getName()+"' connection timeout: "+OLDEST_ALLOWED_CONNECTION);
    }
    
    public void setDataSourceInfo(DataSourceInfo info){
        _dataSource.setInfo(info);
    }
    
    public synchronized void closeOldConnections() {
        try {
            SbDBConnection connection = null;

            // Walks a clone so removing closed connections from the real vector does not disturb
            // this enumeration.
            Enumeration en = ((Vector) _vecDBConnections.clone()).elements();

            while (en.hasMoreElements()) {
                connection = (SbDBConnection) en.nextElement();

                // determine if connections is old...
                long iAge = System.currentTimeMillis() - connection.getLastAccess();

                if (iAge > OLDEST_ALLOWED_CONNECTION) 
                {
                    SbMessage.debugln("!!Closing old connection: " + connection.getUserName());                    
                    connection.close();
                    _vecDBConnections.remove(connection);                    
                 }
            }
        } catch (Exception e) {
            // An exception ends the rest of this pass; the next timer tick scans again.
            SbMessage.debugln(e, "Error closing old connections");
        }
    }

    private void startUpConnectionSentinel() {
        try {
            SbTimed timed = new SbTimed() {
                // Each timer callback runs the idle-connection sweep.
                public void handleTimer(int iKey) {
                    closeOldConnections(); // check general clean up
                }
            };

            _sentinal = new SbTimer(timed, 0, CONNECTION_SENTINEL_INTERVAL, true);
            _sentinal.start();
        } catch (Exception e) {
            // If the timer cannot be started, _sentinal stays null and idle connections are only
            // dropped by close.
            SbMessage.println(e, "Error while starting up database connection sentinel.");
        }
    }

    public DataSource getDataSource(){
        return _dataSource;
    }
    
    /**
     * Each connection is released in its own try, so one failure is logged and the rest are still
     * released. The vector is then emptied and the timer stopped.
     */
    public void close() {
        SbDBConnection hdc;
        Enumeration en = _vecDBConnections.elements();

        while (en.hasMoreElements()) {
            try {
             hdc = (SbDBConnection) en.nextElement();
             SbMessage.debugln("Releasing connection: "+ hdc.getConnectionName());
             hdc.release();
            } catch (Exception e) {
                SbMessage.println(e, "Error closing database connection");
            }
        }

         _vecDBConnections.removeAllElements();
        if (_sentinal != null) {
            _sentinal.stopTimer();
            _sentinal = null;
        }
    }

    public int getConnectionCount(){
        return _vecDBConnections.size();
    }
    public void closeAllConnections() {
        close();
    }

    public synchronized SbDBConnection getConnection(SbUser huUser) throws SbException {
        return getConnection(huUser, true);
    }

    /**
     * With reuse on, scans the pool for the first connection whose user has an equal name and
     * password. A new connection is made only when none matches. With reuse off, a new connection
     * is always made and never added to the pool. The idle sweep and close then never see it, so
     * the caller is responsible for it.
     */
    public synchronized SbDBConnection getConnection(SbUser huUser, boolean bReUse) throws SbException {
        boolean bFound = false;
        
        SbDBConnection hdc = null;

        if (bReUse) {
            Enumeration en = _vecDBConnections.elements();

            while (en.hasMoreElements()) {
                hdc = (SbDBConnection) en.nextElement();
                SbUser hcu = hdc.getUser();
                if (hcu.getName().equals(huUser.getName()) && hcu.getPassword().equals(huUser.getPassword())) {
                    bFound = true;

                    break;
                }
            }
        }

        if (bFound == false) {
                SbLogger.postMessage("Opening new connection for '" + huUser.getName() + "' to '"+getDataSource().getName()+"' ..", "debug");

                hdc = new SbDBConnection(_dataSource, huUser);

                if (bReUse) {
                    _vecDBConnections.addElement(hdc);
                }
        } else {
            SbMessage.debugln("Reusing connection for '" + huUser.getName() + "' to '"+getDataSource().getName()+"' ..");
        }

        // update stamp of current usage
        if (hdc != null) {
            // Stamps the access time on both new and reused connections, restarting the idle clock
            // the sentinel checks.
            hdc.setLastAccess();
        }

        return hdc;
    }

    public static void main(String[] args) {
    }
}
