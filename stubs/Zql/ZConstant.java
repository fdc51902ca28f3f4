/*
 * Stand-in for the Zql SQL parser (not served by any registry):
 * ZConstant, a column name (as written, e.g. "t.col"), a number or a string (without its quotes),
 * with its type (COLUMNNAME, NUMBER or STRING).
 */
package Zql;

public class ZConstant implements ZExp
{
	public static final int COLUMNNAME = 0;
	public static final int NUMBER = 2;
	public static final int STRING = 3;

	String _sValue;
	int _iType;

	public ZConstant(String sValue, int iType)
	{
		_sValue = sValue;
		_iType = iType;
	}

	public int getType()
	{
		return _iType;
	}

	public String getValue()
	{
		return _sValue;
	}

	public String toString()
	{
		return _sValue;
	}
}
