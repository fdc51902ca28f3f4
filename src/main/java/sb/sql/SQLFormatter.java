/*
 * Reflows an SQL string for display: it flattens whitespace, splits the text into select, from,
 * where, group-by and order-by parts by keyword search, wraps each part near 60 characters and
 * joins them in that order.
 */
package sb.sql;

import sb.util.SbStringList;
import sb.util.SbUtilities;

public class SQLFormatter {
	
public static String format(String sql)
{
	String sqlNew = SbUtilities.replaceSubString(sql,"\n"," ");
	sqlNew = SbUtilities.replaceSubString(sqlNew,"\t","");
	
	int fromindex = sqlNew.toUpperCase().indexOf("FROM ");
	// Without "FROM" followed by a space, in any case, the input comes back unchanged, not even
	// whitespace-flattened.
	if (fromindex == -1) return sql; //Punt
	String grpClause = "";
	String fromClause = "";
	String selectClause = "";
	String whereClause = "";
	String orderClause = "";
	
	selectClause = sqlNew.substring(0,fromindex);
	selectClause = formatLine(selectClause,30);

	sqlNew = sqlNew.substring(fromindex);
	// GROUP BY is cut off first, so a later ORDER BY stays inside grpClause: "FROM t WHERE a=1
	// GROUP BY b ORDER BY c" gives grp "GROUP BY b ORDER BY c", where "WHERE a=1 " and from "FROM
	// t ".
	int grpIndex = sqlNew.toUpperCase().indexOf("GROUP BY");
	if (grpIndex > -1)
	{
		grpClause = sqlNew.substring(grpIndex);
		sqlNew = sqlNew.substring(0,grpIndex);
	}	
	
	int orderIndex = sqlNew.toUpperCase().indexOf("ORDER BY");
	if (orderIndex > -1) 
	{
		orderClause = sqlNew.substring(orderIndex);
		sqlNew = sqlNew.substring(0,orderIndex);
	}
	
	int whereIndex = sqlNew.toUpperCase().indexOf("WHERE ");
	if (whereIndex > -1) 
	{
		whereClause = sqlNew.substring(whereIndex);
		sqlNew = sqlNew.substring(0,whereIndex);
	}
	
	
	fromClause = sqlNew;
	
	selectClause = formatLine(selectClause,60);
	fromClause = formatLine(fromClause,60);
	grpClause = formatLine(grpClause,60);
	orderClause = formatLine(orderClause,60);
	whereClause = formatLine(whereClause,60);

	return selectClause + fromClause + whereClause + grpClause + orderClause;
}

private static String formatLine(String str,int len)
{
	if (str.length() == 0) return str;
	SbStringList sbl = new SbStringList();
	StringBuffer sb1 = new StringBuffer();
	boolean timeToBreak = false;
	int i = 0, curr = 0;
	while (i < str.length())
	{
		// A break waits until more than len characters have passed, then happens at the next
		// space, which is dropped and replaced by a five-space indent; the joined result always
		// ends in a newline.
		if (curr > len)
			timeToBreak = true;
		char c = str.charAt(i);
		if (c == ' '  && timeToBreak)
		{
			sbl.addElement(sb1.toString());
			sb1 = new StringBuffer();
			sb1.append("     ");
			timeToBreak = false;
			curr = 0;
		}
		else
		{
			sb1.append(c);
		}
		i++;curr++;
	}
	if (sb1.length() > 0)
		sbl.addElement(sb1.toString());
	String s = sbl.toString("\n");
	if (!s.endsWith("\n")) s += "\n";
	return s;
}	
}
