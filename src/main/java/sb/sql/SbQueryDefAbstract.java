/*
 * Stores the query source object behind getSource and setSource signatures matching SbQueryDef's.
 */
package sb.sql;

public class SbQueryDefAbstract
{
	Object _source;
	
	public Object getSource()
	{
		return _source;
	}
	
	public void setSource(Object obj)
	{
		_source = obj;
	}

}
