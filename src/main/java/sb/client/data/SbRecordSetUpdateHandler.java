package sb.client.data;

import sb.util.SbException;

/** 
SbRecordSetUpdateHandler - implement how an updated SbRecordSet is handled.
An updated locally in memory SbRecordSet or SbRecordSetRow needs to be "saved"
to whereever it came from.  This could be by storing to a data source on a RDBMS
server, a text file, etc.

Because SbRecordSetRow is notified when cells are "dirtied" by the
user, SbRecordSetRow can reliably notify the handler of updates, insertions,
and deletions
*/
public interface SbRecordSetUpdateHandler {
	public int doUpdate(SbRecordSetRow row)  throws SbException;
    
	public boolean doInsert(SbRecordSetRow row) throws SbException;
	
	public boolean doDelete(SbRecordSetRow row) throws SbException;
        
        public int doSave() throws SbException;
		
	public String getColumnDelimiter(SbRecordSetColumn col);
}
