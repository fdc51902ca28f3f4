package sb.client.tableview;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import sb.client.data.SbRecordSetRow;

/**
 * Table model between a TableView and its TableViewModel: shows the row objects
 * of the view model in the order of the sorted column.
 */
public class TableViewAdapter extends AbstractTableModel
	implements TableViewModelListener
{
	TableViewModel _model;
	TableViewColumn[] _columns;
	List _rows = new ArrayList();
	int _sortColumn = -1;
	boolean _ascending = true;

	public TableViewAdapter(TableViewModel model)
	{
		_model = model;
		_columns = model.getColumns();
		loadRows();
		_model.addTableViewModelListener(this);
	}

	public TableViewModel getModel()
	{
		return _model;
	}

	/** Returns the record set row shown at the given row, null when out of range. */
	public SbRecordSetRow getViewRow(int row)
	{
		Object obj = getRowObject(row);
		return (obj instanceof SbRecordSetRow) ? (SbRecordSetRow)obj : null;
	}

	/** Returns the row object shown at the given row, null when out of range. */
	public Object getRowObject(int row)
	{
		if (row < 0 || row >= _rows.size())
		{
			return null;
		}
		return _rows.get(row);
	}

	public int getSortColumn()
	{
		return _sortColumn;
	}

	public boolean isAscending()
	{
		return _ascending;
	}

	/** Sorts by the given column; sorting again by the same column reverses the order. */
	public void sortByColumn(int col)
	{
		if (col < 0 || col >= getColumnCount() || !_columns[col].isSortable())
		{
			return;
		}
		_ascending = (col == _sortColumn) ? !_ascending : true;
		_sortColumn = col;
		loadRows();
		fireTableDataChanged();
	}

	void loadRows()
	{
		_rows.clear();
		int count = _model.getRowCount();
		for (int i = 0; i < count; i++)
		{
			_rows.add(_model.getRowObject(i));
		}
		if (_sortColumn != -1)
		{
			Comparator comp = _columns[_sortColumn].getComparator();
			Collections.sort(_rows, _ascending ? comp : Collections.reverseOrder(comp));
		}
	}

	public void tableViewChanged(TableViewModelEvent event)
	{
		int oldCount = _rows.size();
		if (_model.getColumns() != _columns)
		{
			_columns = _model.getColumns();
			_sortColumn = -1;
			loadRows();
			fireTableStructureChanged();
			return;
		}
		loadRows();
		if (oldCount > 0 && oldCount == _rows.size())
		{
			fireTableRowsUpdated(0, oldCount - 1);
		}
		else
		{
			fireTableDataChanged();
		}
	}

	public int getRowCount()
	{
		return _rows.size();
	}

	public int getColumnCount()
	{
		return (_columns == null) ? 0 : _columns.length;
	}

	public String getColumnName(int col)
	{
		return _columns[col].getName();
	}

	public Class getColumnClass(int col)
	{
		return _columns[col].getColumnClass();
	}

	public boolean isCellEditable(int row, int col)
	{
		return _columns[col].isCellEditable(getRowObject(row));
	}

	public Object getValueAt(int row, int col)
	{
		Object obj = getRowObject(row);
		return (obj == null) ? null : _columns[col].getValue(obj);
	}

	public void setValueAt(Object value, int row, int col)
	{
		Object obj = getRowObject(row);
		if (obj != null)
		{
			_columns[col].setValue(obj, value);
		}
	}
}
