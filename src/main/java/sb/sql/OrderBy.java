/*
 * Pairs an SQLField with two integers, an order and a type, for sorting; DESCENDING is 1 and
 * ACCENDING is 0.
 */
package sb.sql;

public class OrderBy
{
	SQLField _field;
	int _order;
	int _type;
	public static int DESCENDING = 1;
	public static int ACCENDING = 0;
	
	public OrderBy(SQLField field,int order,int type)
	{
		_field = field;
		_order = order;
		_type = type;
	}
	
	public int getOrder()
	{
		return _order;
	}
	
	public int getType()
	{
		return _type;
	}
	
	public SQLField getField()
	{
		return _field;
	}
}
