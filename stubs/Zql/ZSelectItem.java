/*
 * Stand-in for the Zql SQL parser (not served by any registry):
 * ZSelectItem, one item of the SELECT list; its expression is null for "*".
 */
package Zql;

public class ZSelectItem
{
	ZExp _expression;

	public ZSelectItem(ZExp expression)
	{
		_expression = expression;
	}

	public ZExp getExpression()
	{
		return _expression;
	}
}
