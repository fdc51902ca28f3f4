/*
 * Pairs two column metadata objects into one join condition between their tables, and renders that
 * condition as SQL equality text.
 */
package sb.sql;

import sb.client.data.SbRecordSetColumn;

public class SQLTableLinkage
{
	private SbRecordSetColumn colLinkLeft;
	private SbRecordSetColumn colLinkRight;
	
	public SQLTableLinkage(SbRecordSetColumn left, SbRecordSetColumn right)
	{
		this.colLinkLeft = left;
		this.colLinkRight = right;
	}
	
	public String getTableLeft()
	{
		return this.colLinkLeft.getTable();
	}
	
	public String getTableRight()
	{
		return this.colLinkRight.getTable();
	}
	
	public String getFieldLeft()
	{
		return this.colLinkLeft.getName();
	}
	
	public String getFieldRight()
	{
		return this.colLinkRight.getName();
	}
	
	/**
	 * The test ignores order, so a link from orders to customers also matches
	 * doesLink("customers", "orders").
	 */
	public boolean doesLink(String sTable1, String sTable2)
	{
		if (getTableLeft().equals(sTable1) && getTableRight().equals(sTable2))
			return true;
		
		if (getTableLeft().equals(sTable2) && getTableRight().equals(sTable1))
			return true;
		
		return false;
	}
	
	/**
	 * Example: a left column orders.cust_id and a right column customers.id give "orders.cust_id =
	 * customers.id".
	 */
	public String getLinkage()
	{
		return getTableLeft() + "." + getFieldLeft() + " = " + getTableRight() + "." + getFieldRight();
	}
	
	public String toString()
	{
		return getLinkage();
	}

}
