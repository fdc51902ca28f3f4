/*
 * Stand-in for the Zql SQL parser (not served by any registry):
 * ZOrderBy, one item of the ORDER BY list and its direction.
 */
package Zql;

public class ZOrderBy
{
	ZExp _expression;
	boolean _bAsc;

	public ZOrderBy(ZExp expression, boolean bAsc)
	{
		_expression = expression;
		_bAsc = bAsc;
	}

	public ZExp getExpression()
	{
		return _expression;
	}

	public boolean getAscOrder()
	{
		return _bAsc;
	}
}
