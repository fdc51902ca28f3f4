package sb.client.data;

/**
 * SbRecordSetUpdateInfo holds information on the source of an SbRecordSet:
 * the name of the table it was queried from.
 *
 *
 */
public class SbRecordSetUpdateInfo
{
    String 	_sTable;

    public SbRecordSetUpdateInfo(String sTable)
	{
        _sTable = sTable;
    }


    public String getTable()
	{
        return _sTable;
    }

}
