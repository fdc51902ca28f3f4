/*
 * Stand-in for the Zql SQL parser (not served by any registry):
 * ZExpression, an operator ("AND", "OR", "LIKE", "=", "<>", ...) and its operands (ZExp).
 */
package Zql;

import java.util.Vector;

public class ZExpression implements ZExp
{
	String _sOperator;
	Vector _vecOperands;

	public ZExpression(String sOperator, Vector vecOperands)
	{
		_sOperator = sOperator;
		_vecOperands = vecOperands;
	}

	public String getOperator()
	{
		return _sOperator;
	}

	public Vector getOperands()
	{
		return _vecOperands;
	}

	public ZExp getOperand(int iPos)
	{
		return (ZExp)_vecOperands.elementAt(iPos);
	}
}
