/*
 * Holds descriptive data for a recordset: a name, source SQL, data source name, an SQL data map
 * and the current page and page count. The class only stores and returns these values. setData
 * copies every value except the recordset reference from another instance.
 */
package sb.client.data;

import java.util.Map;

public class SbRecordSetInfo
{
	String _sourceSQL;
	String _dataSourceName;
	String _sName;
	SbRecordSet _rs;
	Map<String,String> _sqlData;
	private int _pages;
	private int _page;

	public SbRecordSetInfo(SbRecordSet rs)
	{
		super();
		_rs=rs;
		// The default name is the current time in milliseconds, so two instances made in the same
		// millisecond share a name.
		_sName=Long.toString(System.currentTimeMillis());
	}

	public SbRecordSetInfo(SbRecordSet rs,String name)
	{
		super();
		_rs=rs;
		_sName=name;
	}

	/**
	 * The owning recordset stays unchanged; only the six descriptive values are taken over.
	 */
	public void setData(SbRecordSetInfo info)
	{
        setName(info.getName());
        setSourceSQL(info.getSourceSQL());
        setPage(info.getPage());
        setPages(info.getPages());
        setDataSourceName(info.getDataSourceName());
        setSQLData(info.getSQLData());
	}

	public void setSourceSQL(String sSql)
	{
		_sourceSQL=sSql;
	}

	public String getSourceSQL()
	{
		return _sourceSQL;
	}

	public void setName(String sName)
	{
		_sName=sName;
	}

	public String getName()
	{
		return _sName;
	}

	public void setPage(int page)
	{
		_page=page;
	}

	/**
	 * Set the page (and page count) simultaneously.
	 * NOTE: this does not fire any statuschanged events.
	 * @param page
	 * @param pages
	 */
	public void setPage(int page,int pages)
	{
		_page=page;
		_pages=pages;
	}

	public int getPage()
	{
		return _page;
	}

	public void setDataSourceName(String name)
	{
		_dataSourceName=name;
	}

	public String getDataSourceName()
	{
		return _dataSourceName;
	}

	public void setPages(int pages)
	{
		_pages=pages;
	}

	public int getPages()
	{
		return _pages;
	}

	public void setSQLData(Map<String,String> map)
	{
		// Stores the caller's map reference, so the caller's later changes to that map show
		// through here.
		_sqlData=map;
	}

	public Map<String,String> getSQLData()
	{
		return _sqlData;
	}
}
