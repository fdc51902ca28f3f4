/*
 * Wraps one category of a DataSourceMetaData, fixing the category name and main table at
 * construction. It then reads output field record sets and table linkages for them through the
 * metadata. getOutputRecordSet remembers the last output name fetched, so the no-argument form
 * reuses it. getLinkages(String) looks among the main table's linkages for a direct link to the
 * requested table, so the returned path holds at most one link.
 */
package sb.sql;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import sb.client.SbTesterFrameGeneric;
import sb.client.data.SbRecordSet;
import sb.datasource.DataSourceManager;
import sb.datasource.DataSourceMetaData;
import sb.util.SbException;
import sb.util.SbMessage;
import sb.util.SbStringList;
import sb.util.SbTestImpl;

public class SQLCategory implements SbTestImpl
{
	String _sCategory;
	SbStringList _sblSearchableFields;
	Map _hmSearchableCols;
	String _sMainTable;
	String _sLastOutputRecordSetName;
	DataSourceMetaData _metaData;

public SQLCategory(DataSourceMetaData meta)
	throws SbException
{
	this(meta,null);
}
	
public SQLCategory(DataSourceMetaData meta,String sCategory) 
	throws SbException
{
	_metaData = meta;
	// With no name given, the first listed category is used; if there is none, both name and main
	// table become empty strings rather than null.
	if (sCategory == null)
	{
		if (_metaData.getCategories().getCount() > 0)
			_sCategory = _metaData.getCategories().getElementAt(0);
	}
	else
	{
		_sCategory = sCategory;
	}
	if (_sCategory == null)
	{
		_sCategory = "";
		_sMainTable = "";
	}
	else
	{
		_sMainTable = _metaData.getCategoryMainTable(_sCategory);
	}
}

public Map getSearchableFields()
{
	return _hmSearchableCols;
}

public String getName()
{
	return _sCategory;
}
	
public String getMainTable()
{
	return _sMainTable;	
}

public SbStringList getOutputDefinitions()
{
	SbStringList sblRet = new SbStringList();
	sblRet.addElement("Employee Output 1");
	sblRet.addElement("Employee Output 2");
	return sblRet;
}
	
public SbRecordSet getOutputRecordSet()
	throws SbException
{	
	String sWhich = _sLastOutputRecordSetName;
	// Before any named fetch, the output named "Default" is used.
	if (sWhich == null) sWhich = "Default";
	return getOutputRecordSet(sWhich);
}

public SbRecordSet getOutputRecordSet(String sOutputName)
throws SbException
{	
	SbRecordSet rs = _metaData.getCategoryOutputFields(_sCategory,sOutputName);
	// Recorded only after the metadata call returns, so a fetch that throws keeps the previous
	// name.
	_sLastOutputRecordSetName = sOutputName;
	return rs;
}	

public SQLTableLinkage[] getLinkages(String sTable) 
	throws SbException
{
	// The main-table match is case-insensitive and returns null, not an empty array; e.g. main
	// table "Individ" and request "INDIVID" gives null.
	if (!_sMainTable.equalsIgnoreCase(sTable))
	{
			List listLinks = new ArrayList();
			findPathTo(_sMainTable,sTable,listLinks);
			return (SQLTableLinkage[]) listLinks.toArray(new SQLTableLinkage[listLinks.size()]);
	}
	return null;
}	
	
private boolean findPathTo(String tableRight,List linkPath) throws SbException
{
	if (this.findPathTo(_sMainTable,tableRight,linkPath)) return true;
	return false;
}

	
/**
 * Scans the linkages the metadata returns for the main table, comparing names case-sensitively,
 * and adds only the first exact left/right match before returning true.
 */
private boolean findPathTo(String tableLeft,String tableRight,List linkPath) 
	throws SbException
{
	SQLTableLinkage[] allLinks = this.getLinkages();
	for (int i = 0;i < allLinks.length;i++)
	{
		if (allLinks[i].getTableLeft().equals(tableLeft) 
		&& allLinks[i].getTableRight().equals(tableRight))
		{
			linkPath.add(allLinks[i]);
			return true;
		}
	}
	return false;
}

private SQLTableLinkage[] getLinkages()
	throws SbException	
{
	return _metaData.getLinkages(_sMainTable);
}
	
public void doTest(Object out,String sFromGUI)
		throws SbException
{
	// Prints the left field of each link found from the main table to "CompCurr".
	SQLTableLinkage[] links = getLinkages("CompCurr");
	for (int i = 0;i < links.length;i++)
	{
		SQLTableLinkage criteria = links[i];
		SbMessage.println("LINK: " + criteria.getFieldLeft());
	}
}
	
public static void main(String sArgs[]) throws SbException
{
	try
	{
		DataSourceMetaData meta = DataSourceManager.getInstance().getDataSource("Default").getMetaData();
		SbTesterFrameGeneric tester = new SbTesterFrameGeneric();
		tester.doTest(new SQLCategory(meta));
	}
	catch (Exception e)
	{
		e.printStackTrace();
	}
}	
}
