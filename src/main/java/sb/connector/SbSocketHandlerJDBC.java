/*
 * Runs the SQL carried by a request against a JDBC data source and wraps the result in a reply.
 * sendRequest serializes the request to XML, reads its sql element, and opens a connection with
 * the source's stored user and password. It then runs the text either as an update, replying with
 * the affected row count, or as a query, replying with a record set.
 */
package sb.connector;

import sb.client.data.SbRecordSet;
import sb.data.SbDB;
import sb.data.SbDBManager;
import sb.datasource.DataSource;
import sb.server.SbDBConnection;
import sb.server.SbQuery;
import sb.util.SbException;
import sb.util.SbUser;
import sb.util.SbUtilities;
import sb.xml.SbXMLDocument;
import sb.xml.SbXMLDocumentFactory;

public class SbSocketHandlerJDBC implements SbSocketHandler {

    DataSource _source;
    
	public SbSocketHandlerJDBC(DataSource source) {
        _source = source;
	}
    
	public SbServerReply sendRequest(SbServerRequest request) throws SbException {
        SbServerReply reply = null;

        try {
            String sXML = request.toXML();
            
			SbUtilities.getBoolean(request.getAttribute("pagedRecordset"));
        
			SbXMLDocument doc = SbXMLDocumentFactory.create(sXML);
            
			String sData = doc.getElementText("sql");

            SbUser sbUser = new SbUser(_source.getInfo().getUser(), _source.getInfo().getPassword());
            SbDB database = SbDBManager.getInstance().getDataBase(_source);
            SbDBConnection sbConnection = database.getConnection(sbUser);
            
			// Starts true, so any text without "select" anywhere, such as "drop table t", goes
			// through executeUpdate.
			boolean bIsDDL = true;
            int junk = 1;
            
			// statements containing a select are run as queries unless they
            // start with delete, create, insert or update
            String sdl = sData.trim().toLowerCase();
            int where = sdl.indexOf("select");

            if (where > -1) {
                if (sdl.startsWith("delete")) {
                    bIsDDL = true;
                } else if (sdl.startsWith("create") || sdl.startsWith("insert") || sdl.startsWith("update")) {
                    bIsDDL = true;
                } else {
                    // could be a late select... remains a query
                    bIsDDL = false;
                }
            }

            // Worked example: "insert into t select * from u" contains select but starts with
            // insert, so it runs as an update, while "select * from t" runs as a query.
            if (bIsDDL) {
                // data definition statment like
                // "delete from..., create table ....
                SbQuery query = sbConnection.createQuery("");
                int iRowsEffected = query.executeUpdate(sData);
                String msg = sData + "\nResult: " + iRowsEffected;
                reply = new SbServerReply("OK", msg,"");
            }
            else {
                // The record set's identifier is the SQL text flattened onto one line.
                SbRecordSet rsResult = sbConnection.createRecordSet(makeIdentifier(sData), sData);

                // SbDBConnection recordsets do not contain a DataSource.
                rsResult.getInfo().setDataSourceName(_source.getName());
                reply = new SbServerReply("OK", rsResult, "");
            }

            return reply;
        } catch (SbException se) {
            // Rethrown unchanged so it is not wrapped a second time by the general handler below.
            throw se;
        } catch (Exception e) {
            throw new SbException(e, "Error sending request to JDBC");
        }
    }
    
    /**
     * Replaces each newline with a space, so "select a\nfrom t" becomes "select a from t".
     */
    private String makeIdentifier(String s){
        return SbUtilities.replaceSubString(s, "\n", " "); 
    }

}
