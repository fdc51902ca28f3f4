/*
 * Builds a new row for another record set by copying values from an old row under new field names.
 */
package sb.client.data;

import sb.util.SbException;

public class SbRecordSetRowMap 
{
	public static SbRecordSetRow mapRow(SbRecordSet rs, SbRecordSetRow rowOld, String[][] asMapFields) throws SbException
	{
		SbRecordSetRow rowNew = new SbRecordSetRow(rs);
		// Each entry holds the old field name at [0] and the new name at [1]; fields not listed
		// aren't copied.
		int iCnt = asMapFields.length;
		for (int i=0;i<iCnt;i++)
		{
			String sOldField = asMapFields[i][0];			
			String sNewField = asMapFields[i][1];
			
			Object oValue = rowOld.getColumnValue(sOldField);
			rowNew.addColumnValue(sNewField, oValue);
		}
		
		return rowNew;
	}
	private SbRecordSetRowMap() {}
}
