/*
 * Wraps one column's metadata with a level, a list of SQLCriteria, an output position and an
 * optional OrderBy; the table, name, type and alias getters read straight through to that
 * metadata.
 */
package sb.sql;

import java.io.Serializable;
import java.util.Vector;

import sb.client.data.SbRecordSetColumn;
import sb.util.SbException;

public class SQLField implements Serializable {
	int _iLev;
	SbRecordSetColumn _colFieldMeta;
	Vector _vecCriteria = new Vector();
	static int NOTYPE = 99999;
	private int _iOutputOrder;
	private OrderBy _orderBy;

public SQLField(int iLev)
{
	// Leaves the column metadata null, so the metadata getters throw NullPointerException on such
	// a field.
	this(null,iLev);
}

public SQLField(SbRecordSetColumn col,int iLev)
{
	_iLev = iLev;
	_colFieldMeta = col;
}

public SQLField(String sTab,String sCol,int iJDBCType,int iLev)
{
	SbRecordSetColumn col = new SbRecordSetColumn();
	col.setProperty("table",sTab);
	col.setProperty("name",sCol);
	col.setProperty("type", new Integer(iJDBCType));
	_colFieldMeta = col;
	_iLev = iLev;
}

	public String getTable()
	{
		return _colFieldMeta.getTable();
	}
	
	public int getJDBCType()
	{
		return _colFieldMeta.getType();
	}
	
	public String getName()
	{
		return _colFieldMeta.getName();
	}
	
	public String getAlias()
	{
		return _colFieldMeta.getAlias();
	}
	
	public Vector getCriteria()
	{
		// Returns the internal vector itself, so callers see and change the field's criteria
		// directly.
		return _vecCriteria;
	}
	
	public int getOutputOrder()
	{
		return _iOutputOrder;
	}
	
	public OrderBy getOrderBy()
	{
		return _orderBy;
	}
	
	public void setOutputOrder(int iOrder)
	{
		_iOutputOrder = iOrder;
	}
	
	public void setOrderBy(int iOrder,int type)
	{
		// Replaces any earlier OrderBy; the new one points back to this field.
		_orderBy = new OrderBy(this,iOrder,type);
	}
	
	public void addCriteria(
		int iLev,
		String sConjunction,String sOperator,Object oVal,int iCritOrder,boolean bLinkage) 
		throws SbException
	{
		SQLCriteria crit = new SQLCriteria(this,iLev,sConjunction,sOperator,oVal,iCritOrder,bLinkage);
		_vecCriteria.addElement(crit);	
	}
}
