package sb.client.data;

import sb.util.SbException;

/** Produces the remaining records in a paged recordset<BR>
*/
public interface SbRecordSetProducer
{
	public String getRecordSetXML(SbRecordSet rs, int iRow) throws SbException;

	public void setDisplayRowStatus(SbRecordSet rs, SbRecordSetPaged rsPaged);
}
