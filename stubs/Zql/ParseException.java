/*
 * Stand-in for the Zql SQL parser (not served by any registry):
 * ParseException, thrown by ZqlParser on text it cannot read.
 */
package Zql;

public class ParseException extends Exception
{
	public ParseException(String sMessage)
	{
		super(sMessage);
	}
}
