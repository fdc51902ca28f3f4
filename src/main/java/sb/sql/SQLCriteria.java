/*
 * Represents one WHERE condition: an SQLField giving table, column and JDBC type, plus nesting
 * level, conjunction, operator, value, load order and a linkage flag. It is built either from a
 * criteria record-set row or from explicit values, as SQLParser.getCriteria does. Its getters feed
 * SQLParser.getWhereClause.
 */
package sb.sql;

import sb.client.SbTesterFrameGeneric;
import sb.client.data.SbRecordSetColumn;
import sb.client.data.SbRecordSetRow;
import sb.util.SbException;
import sb.util.SbMessage;
import sb.util.SbTestImpl;
import sb.util.SbUtilities;

public class SQLCriteria implements SbTestImpl {

	int _iLev;
	String _sConjunction;
	String _sOperator;
	Object _oValue;
	int _iCriteriaOrder;
	boolean _bLinkage;
	SQLField _field;

public SQLCriteria(SbRecordSetRow rowCriteria) throws SbException
{
	_iLev = SbUtilities.getInt(rowCriteria.getColumnValue("level"));
	// The same row supplies the column definition, which is wrapped in an SQLField at the row's
	// level.
	SbRecordSetColumn col = new SbRecordSetColumn(rowCriteria);
	_field = new SQLField(col,_iLev);
	_sConjunction = rowCriteria.getString("conjunction");
	_sOperator = rowCriteria.getString("operator");
	_oValue = rowCriteria.getColumnValue("fieldvalue");
	_iCriteriaOrder = SbUtilities.getInt(rowCriteria.getColumnValue("loadorder"));
	// Rows never mark a linkage; only the explicit constructor can set the flag.
	_bLinkage = false;
}


public SQLCriteria(SQLField fieldParent,int iLev,
	String sConjunction,String sOperator,Object oVal,int iCriteriaOrder,boolean bLinkage)
	throws SbException
{
	if (fieldParent == null)
	{		
		fieldParent = new SQLField(0); //Empty field at level 0
	}
	_field = fieldParent;
	_iLev = iLev;	
	_sConjunction = sConjunction;
	// Symbol operators become words, e.g. "<>" becomes "Not Equals"; anything else, such as ">="
	// or "equals", is kept as given, and a null operator throws NullPointerException here.
	if (sOperator.equals("="))
	{
		sOperator  = "Equals";
	}
	else if (sOperator.equals(">"))
	{
		sOperator  = "Greater Than";
	}
	else if (sOperator.equals("<"))
	{
		sOperator  = "Less Than";
	}
	else if (sOperator.equals("<>"))
	{
		sOperator  = "Not Equals";
	}
	_sOperator = sOperator;
	_oValue = oVal;
	_iCriteriaOrder = iCriteriaOrder;
	_bLinkage = bLinkage;
}

public boolean participatesInWhere()
{
	// A null or empty operator keeps this criterion out of the WHERE clause.
	if (_sOperator == null || _sOperator.length() == 0) return false;
	return true;
}

public String getTableName()
{
	return _field.getTable();
}

public String getColumnName()
{
	return _field.getName();
}

public int getType()
{
	return _field.getJDBCType();
}

public int getLevel()
{
	return _iLev;
}

public String getConjunction()
{
	// Passes "And" as the fallback for a missing conjunction.
	return SbUtilities.ifNullOrEmpty("And",_sConjunction);
}

public Object getValue()
{
	return _oValue;
}

public String getOperator()
{
	return _sOperator;
}

public int getCriteriaOrder()
{
	return _iCriteriaOrder;
}

public void doTest(Object out,String sFromGUI)
	throws SbException
{
	
}

public static void main(String sArgs[])
{
	try
	{
		SQLField field = new SQLField("Individ","LastName",0,0);
		SQLCriteria crit = new SQLCriteria(field,0,"and","equals","10",0,false);
		SbTesterFrameGeneric tester = new SbTesterFrameGeneric();
		tester.doTest(crit);
	}
	catch (Exception e)
	{
		SbMessage.showMessageBox(e,"Error");
	}
}
}
