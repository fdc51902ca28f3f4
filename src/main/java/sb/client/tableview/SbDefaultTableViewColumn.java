package sb.client.tableview;

import java.util.Comparator;

import sb.client.data.SbRecordSetRow;
import sb.datasource.DataSourceFormatter;
import sb.logger.SbLogger;
import sb.util.SbException;
import sb.util.SbMessage;

/**
 * Column of a table view over the rows of a record set; the value is read from
 * and written to the bound record set column.
 */
public class SbDefaultTableViewColumn extends AbstractTableViewColumn
{
	String _name;
	String _bindName;
	boolean _editable;
	int _sqlType;
	boolean _sortable;
	DataSourceFormatter _formatter;

	public SbDefaultTableViewColumn(String name, String bindName, boolean editable, int sqlType, boolean sortable, DataSourceFormatter formatter)
	{
		_name = name;
		_bindName = bindName;
		_editable = editable;
		_sqlType = sqlType;
		_sortable = sortable;
		_formatter = formatter;
	}

	public String getName()
	{
		return _name;
	}

	/** Returns the value of the bound column, formatted as text when there is a formatter. */
	public Object getValue(Object pRowObject)
	{
		try
		{
			Object value = ((SbRecordSetRow)pRowObject).getColumnValue(_bindName);
			if (_formatter != null)
			{
				return _formatter.formatValueAsString(value);
			}
			return value;
		}
		catch (SbException e)
		{
			SbLogger.postMessage(e);
			return null;
		}
	}

	/** Sets the value of the bound column; text is converted to the column type by the formatter. */
	public void setValue(Object pRowObject, Object pValue)
	{
		try
		{
			if (_formatter != null && pValue instanceof String)
			{
				pValue = _formatter.convertStringToType(_sqlType, (String)pValue);
			}
			((SbRecordSetRow)pRowObject).setColumnValue(_bindName, pValue);
		}
		catch (SbException e)
		{
			SbMessage.showMessageBox(e, "Error setting value of '" + _name + "'");
		}
	}

	public boolean isCellEditable(Object pRowObject)
	{
		return _editable;
	}

	public boolean isSortable()
	{
		return _sortable;
	}

	public boolean isDefaultVisible()
	{
		return true;
	}

	/** Compares two rows by the values of the bound column; empty values come first. */
	public Comparator getComparator()
	{
		return new Comparator()
		{
			public int compare(Object row1, Object row2)
			{
				try
				{
					Object o1 = ((SbRecordSetRow)row1).getColumnValue(_bindName);
					Object o2 = ((SbRecordSetRow)row2).getColumnValue(_bindName);
					if (o1 == null || o2 == null)
					{
						return (o1 == null ? 0 : 1) - (o2 == null ? 0 : 1);
					}
					if (o1 instanceof Comparable && o1.getClass() == o2.getClass())
					{
						return ((Comparable)o1).compareTo(o2);
					}
					return o1.toString().compareToIgnoreCase(o2.toString());
				}
				catch (SbException e)
				{
					SbLogger.postMessage(e);
					return 0;
				}
			}
		};
	}
}
