package sb.client.tableview;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.event.EventListenerList;

/**
 * Table view model that holds a set of columns and a list of row objects.
 */
public class DefaultTableViewModel implements TableViewModel
{
	TableViewColumn[] _columns;
	List _rows = new ArrayList();
	EventListenerList _listeners = new EventListenerList();

	/** Sets the columns and the row objects of the view. */
	public void setup(TableViewColumn[] columns, Collection rows)
	{
		_columns = columns;
		_rows = new ArrayList(rows);
	}

	public TableViewColumn[] getColumns()
	{
		return _columns;
	}

	public int getRowCount()
	{
		return _rows.size();
	}

	public Object getRowObject(int pRowIndex)
	{
		return _rows.get(pRowIndex);
	}

	public int indexOf(Object pRowObject)
	{
		return _rows.indexOf(pRowObject);
	}

	public void addTableViewModelListener(TableViewModelListener pListener)
	{
		_listeners.add(TableViewModelListener.class, pListener);
	}

	public void removeTableViewModelListener(TableViewModelListener pListener)
	{
		_listeners.remove(TableViewModelListener.class, pListener);
	}

	/** Tells the listeners that the rows or columns have changed. */
	public void fireTableDataChanged()
	{
		TableViewModelEvent event = new TableViewModelEvent(this);
		TableViewModelListener[] listeners = (TableViewModelListener[])_listeners.getListeners(TableViewModelListener.class);
		for (int i = 0; i < listeners.length; i++)
		{
			listeners[i].tableViewChanged(event);
		}
	}
}
