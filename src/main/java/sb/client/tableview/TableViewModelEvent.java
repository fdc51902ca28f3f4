package sb.client.tableview;

import java.util.EventObject;

/**
 * TableViewModelEvent tells table view model listeners that the rows or columns
 * of the model have changed.
 */
public class TableViewModelEvent extends EventObject
{
	public TableViewModelEvent(TableViewModel source)
	{
		super(source);
	}
}
