/*
 * Stand-in for the Zql SQL parser (not served by any registry):
 * ZQuery, a parsed SELECT: select items, from items, where (null without WHERE),
 * order by items (null without ORDER BY).
 */
package Zql;

import java.util.Vector;

public class ZQuery implements ZStatement
{
	Vector _vecSelect;
	Vector _vecFrom;
	ZExp _where;
	Vector _vecOrderBy;

	public ZQuery(Vector vecSelect, Vector vecFrom, ZExp where, Vector vecOrderBy)
	{
		_vecSelect = vecSelect;
		_vecFrom = vecFrom;
		_where = where;
		_vecOrderBy = vecOrderBy;
	}

	public Vector getSelect()
	{
		return _vecSelect;
	}

	public Vector getFrom()
	{
		return _vecFrom;
	}

	public ZExp getWhere()
	{
		return _where;
	}

	public Vector getOrderBy()
	{
		return _vecOrderBy;
	}
}
