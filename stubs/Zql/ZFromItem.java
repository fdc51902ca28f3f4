/*
 * Stand-in for the Zql SQL parser (not served by any registry):
 * ZFromItem, one table of the FROM list (its alias is read and dropped).
 */
package Zql;

public class ZFromItem
{
	String _sTable;

	public ZFromItem(String sTable)
	{
		_sTable = sTable;
	}

	public String getTable()
	{
		return _sTable;
	}
}
