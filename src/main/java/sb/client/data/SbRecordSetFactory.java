package sb.client.data;

import java.io.File;

import sb.util.SbException;

/**
* Builds a record set from record-set XML, read as a one record set database.
*/
public class SbRecordSetFactory
{
	public static SbRecordSet createRecordSet(String sXML) throws SbException
	{
		return new SbRecordSetDatabaseSAX(sXML).getRecordSet(0);
	}

	public static SbRecordSet createRecordSet(File file) throws SbException
	{
		return new SbRecordSetDatabaseSAX(file).getRecordSet(0);
	}
}
