package sb.client.data;

import sb.util.SbException;

/** Receives the record sets and messages produced while a script runs<BR>
*/
public interface SbRecordSetConsumer
{
	public void processRecordSet(SbRecordSet rs) throws SbException;

	public SbRecordSet getRecordSet();

	public void logMessage(String sMsg);

	public void logError(String sMsg);
}
