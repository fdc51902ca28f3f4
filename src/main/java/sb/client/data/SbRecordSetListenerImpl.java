package sb.client.data;

/** Someone who wants to listen for modifications on a recordset<BR>
*/
public interface SbRecordSetListenerImpl
{
	public void dataChanged(SbRecordSetRow rsrParam);
}
