package sb.client.tableview;

import java.util.EventListener;

/**
 * TableViewModelListener is the listener interface that is used to inform clients
 * about changes to a table view model.
 */
public interface TableViewModelListener extends EventListener
{
	/** Notifies the listener that the table view model has changed. */
	void tableViewChanged(TableViewModelEvent event);

}
