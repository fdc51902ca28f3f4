/*
 * Parses a single SQL SELECT with the Zql parser and breaks the resulting ZQuery into select
 * fields, FROM tables, ORDER BY items and WHERE criteria, then rebuilds clause strings from those
 * pieces. parseSQL, which the String constructor calls, must have stored a statement before any
 * getter runs. WHERE support covers one comparison, or a flat series of comparisons under one
 * top-level operator. SQLCriteria objects carry each comparison into getWhereClause, which maps
 * operators back and quotes values.
 */
package sb.sql;

import Zql.ZConstant;
import Zql.ZExp;
import Zql.ZExpression;
import Zql.ZFromItem;
import Zql.ZOrderBy;
import Zql.ZQuery;
import Zql.ZSelectItem;
import Zql.ZqlParser;

import java.io.StringBufferInputStream;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import sb.datasource.DataSource;
import sb.util.SbException;
import sb.util.SbStringList;
import sb.util.SbUtilities;

public class SQLParser {
	ZQuery _queryStatement;
 
public SQLParser()
{
}

public SQLParser(String sSql) throws SbException
{
	parseSQL(sSql);
}

public String[] getSelectFields()
	throws SbException
{
	Vector vec = _queryStatement.getSelect();
	String[] asFields = new String[vec.size()];
	for (int iS = 0;iS < vec.size();iS++)
	{
		ZSelectItem selectItem = (ZSelectItem) vec.elementAt(iS);
    ZExp expression = selectItem.getExpression();
    // A plain column reference arrives as a ZConstant whose value is the column text; a null
    // expression is taken as "*", and any other expression is rejected.
    if (expression instanceof ZConstant)
    {
    	ZConstant columnconstant = (ZConstant) expression;
    	asFields[iS] = columnconstant.getValue();
    }
    else if (expression == null)
    {
    	asFields[iS] = "*" ;
    }
    else
    {
    	throw new SbException("Functions are not supported");
    }
	}
	return asFields;
}

public OrderBy[] getOrderBy()
{
	Vector vec = _queryStatement.getOrderBy();
	if (vec == null) return new OrderBy[0];
	OrderBy[] orderBy = new OrderBy[vec.size()];
	for (int iS = 0;iS < vec.size();iS++)
	{
		ZOrderBy orderItem = (ZOrderBy) vec.elementAt(iS);
    String sField = orderItem.getExpression().toString() ;
		int order = (orderItem.getAscOrder()) ? OrderBy.ACCENDING : OrderBy.DESCENDING;
		// The expression text becomes the field name with no table; the array index doubles as the
		// sort position.
		SQLField field = new SQLField(null,sField,0,0);
		orderBy[iS] = new OrderBy(field,iS,order);
	}
	return orderBy;
}

public String[] getTables()
{
	Vector vec = _queryStatement.getFrom();
	String[] asTables = new String[vec.size()];
	for (int iS = 0;iS < vec.size();iS++)
	{
		ZFromItem fromItem = (ZFromItem) vec.elementAt(iS);
    String sTable = fromItem.getTable() ;
		asTables[iS] = sTable;
	}
	return asTables;
}

public SQLCriteria[] getCriteria()
	throws SbException
{
	List listCriteria = new ArrayList();
	ZExpression where = (ZExpression) _queryStatement.getWhere();
	if (where == null) return new SQLCriteria[0];
	// Unqualified columns are assigned to the first FROM table.
	String defaultTable = getTables()[0];
	String sLVal = "",sRVal = "",sOper = "",sConjuc = "";	
	Vector elements =  where.getOperands();
	for (int iElement = 0;iElement < elements.size();iElement++)
	{
		ZExp exp = (ZExp) elements.elementAt(iElement);
		String table = null,field= null;
		if (exp instanceof ZConstant)
		{
			ZConstant constValue = (ZConstant) exp;
			// Top-level operands are constants only for a single comparison: the first is the
			// column, the second the value, and the WHERE operator is the comparison. E.g. "WHERE
			// LastName = 'abc'" with FROM Individ gives Individ.LastName, "=" turned into
			// "Equals", value abc, type VARCHAR.
			if (sLVal.length() == 0)
			 sLVal = constValue.getValue();
			else
			{
				int ind = sLVal.indexOf(".");
				if (ind > -1)
				{
					 table = SbUtilities.getToken(sLVal,1,".");
					 field = SbUtilities.getToken(sLVal,2,".");
				}
				else
				{
					field = sLVal;
					table = defaultTable;
				}
				sRVal = constValue.getValue();
				sOper = where.getOperator();
				listCriteria.add(new SQLCriteria(new SQLField(table,field,constValue.getType() == ZConstant.STRING ? Types.VARCHAR : 0,0),0,"And",sOper,sRVal,0,false));
			}
		}
		else if (exp instanceof ZExpression)
		{
			ZExpression express = (ZExpression) exp;
			// Otherwise each operand must itself compare two constants, e.g. "a = 1 AND t.b =
			// 'x'"; the top-level operator becomes each criterion's conjunction, and deeper
			// nesting throws.
			if (!(express.getOperand(0) instanceof ZConstant) || !(express.getOperand(1) instanceof ZConstant))
				throw new SbException("Nested expressions are not supported");
			sLVal = ((ZConstant)express.getOperand(0)).getValue();
			sRVal = ((ZConstant)express.getOperand(1)).getValue();
			sOper = express.getOperator();
			table = (sLVal.indexOf(".") > -1) ? SbUtilities.getToken(sLVal,1,".") : defaultTable;
			if (sLVal.indexOf(".") > -1)
				sLVal = SbUtilities.getToken(sLVal,2,".");
			// A string constant on the right marks the field VARCHAR so getWhereClause quotes it;
			// other constants get type 0 and are written unquoted.
			listCriteria.add(new SQLCriteria(new SQLField(table,sLVal,((ZConstant)express.getOperand(1)).getType() == ZConstant.STRING ? Types.VARCHAR : 0,0),0,where.getOperator(),sOper,sRVal,0,false));
		
		}
	}
	
	
	return (SQLCriteria[]) listCriteria.toArray(new SQLCriteria[0]);
}

public void parseSQL(String sSql)
	throws SbException
{
	try
	{
		if (sSql == null || sSql.length() == 0) return;
		// Adds a trailing ';' when missing, since Zql reads semicolon-terminated statements; null
		// or empty SQL returns without parsing, leaving any earlier statement in place.
		if (sSql.charAt(sSql.length()-1) != ';')
		{
			sSql = sSql + ";";
		}
		StringBufferInputStream stream = new StringBufferInputStream(sSql);
		ZqlParser parser = new ZqlParser(stream);
		_queryStatement = (ZQuery) parser.readStatement();
	}
	catch (Exception e)
	{
		throw new SbException(e,"Error parsing");
	}
	
}

public String getSelectClause()
	throws SbException
{
	String[] fields = getSelectFields();
	return new SbStringList(fields).toString(",");
}

public String getFromClause()
{
	String[] tables = getTables();
	return new SbStringList(tables).toString(",");
}


public String getWhereClause()
	throws SbException
{
	SQLCriteria[] criteria = getCriteria();
	String s = "";
	for (int cnt = 0;cnt < criteria.length;cnt++)
	{
		if (s.length() > 0)
			s = s + " " + criteria[cnt].getConjunction() + " ";
		// Each term is table.column, the operator word mapped back by
		// DataSource.getSQLOperatorForLiteral, then the value; VARCHAR values get single quotes
		// with inner quotes doubled, so it's becomes 'it''s'.
		s = s + criteria[cnt].getTableName() + "."
		+ criteria[cnt].getColumnName() 
		+ " " + DataSource.getSQLOperatorForLiteral(criteria[cnt].getOperator()) 
		+ " "
		+ (criteria[cnt].getType() == Types.VARCHAR ? "'" + SbUtilities.replaceSubString((String) criteria[cnt].getValue(), "'", "''") + "'" : criteria[cnt].getValue());
	}
	return s;
}

public String getOrderByClause()
	throws SbException
{
	OrderBy[] orderBy = getOrderBy();
	String s = "";
	for (int i = 0; i < orderBy.length; i++)
	{
		if (s.length() > 0) s = s + ", ";
		// Descending items get " DESC"; ascending ones end with a trailing space, e.g. "name DESC,
		// id ".
		s += orderBy[i].getField().getName()
			+ " " + ((orderBy[i].getType() == OrderBy.DESCENDING) ? "DESC" : "");
	}
	return s;
}

}
