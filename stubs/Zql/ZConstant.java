/*
 * Stand-in for the Zql SQL parser (not served by any registry):
 * ZConstant, a column name (as written, e.g. "t.col"), a number or a string (without its quotes).
 */
package Zql;

public class ZConstant implements ZExp
{
	String _sValue;

	public ZConstant(String sValue)
	{
		_sValue = sValue;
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
