package sb.client.data;

import sb.client.field.SbFormDef;
import sb.datasource.DataSourceFormatter;
import sb.logger.SbLogger;
import sb.util.SbException;

/**
 * Table model that formats cell values as strings with a DataSourceFormatter.
 */
public class SbRecordSetTableModelFormatted extends SbRecordSetTableModel
{
    DataSourceFormatter _formatter;
    /**
     * @param formatter formatter for cell values, may be null
     * @param rs the recordset
     * @param formDef form definition supplying column widths, may be null
     */
    public SbRecordSetTableModelFormatted(DataSourceFormatter formatter,SbRecordSet rs,SbFormDef formDef)
        throws SbException
	{
            super(rs);
            _formatter=formatter;
            calculateColSizes(formDef);
	}
    public SbRecordSetTableModelFormatted(DataSourceFormatter formatter,SbRecordSet rs)
        throws SbException
    {
        this(formatter,rs,null);
    }
    public SbRecordSetTableModelFormatted(SbRecordSet rs)
        throws SbException
    {
        this(rs.getFormatter(),rs,null);
    }
    public SbRecordSetTableModelFormatted(SbRecordSet rs,SbFormDef formDef)
        throws SbException
    {
        this(rs.getFormatter(),rs,formDef);
    }

	    public Object getValueAt(int iRow, int iCol)
	    {
	    	try
	    	{
	    		if(_formatter!=null)
	    		{
	    			return _formatter.formatValueAsString(super.getValueAt(iRow,iCol));
	    		}
	    		else
	    		{
	    			return super.getValueAt(iRow,iCol);
	    		}
	    	}catch(Exception e)
	    	{
	    		SbLogger.postMessage(e);
	    	}
	    	return null;
	    }
}
