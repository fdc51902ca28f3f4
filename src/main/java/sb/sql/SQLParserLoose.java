/*
 * Extracts table names from an SQL string's FROM clause once, at construction; getFromTables
 * returns them in lower case.
 */
package sb.sql;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class SQLParserLoose {
	String _sSql;
	List _listFrom;
	List _listSelect;
	List _listOrder;
	String sSelect,sFrom, sWhere, sOrderBy;
	
public SQLParserLoose(String sSQL)
{
	_sSql = sSQL;
	parseSQL();	
}

protected void parseSQL()
{
	String sSql = _sSql.toLowerCase();
	_listFrom = new ArrayList();
	int iFrom = sSql.indexOf("from");
	if (iFrom > -1)
	{
		String sFrom = sSql.substring(iFrom + 4);
		// Commas and spaces both split tokens, so "a x, b" yields a, x and b.
		StringTokenizer st = new StringTokenizer(sFrom,", ");
		while (st.hasMoreElements())
		{
			String sToken = (String) st.nextElement();
			// Collection stops at the first where, order or group token, or runs to the string's
			// end.
			if (sToken.equals("order") || sToken.equals("where")  || sToken.equals("group"))
				break;
			_listFrom.add(sToken);
		}
	}
}

public String[] getSelectFields()
{
	return null;
}

public String[] getFromTables()
{
	return (String[]) _listFrom.toArray(new String[0]);
}

public String[] getOrderByFields()
{
	return null;
}



}
