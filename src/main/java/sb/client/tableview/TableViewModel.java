package sb.client.tableview;

/**
 * The TableViewModel interface specifies the methods that a table view
 * calls to access the data that it displays.
 */
public interface TableViewModel
{
	/** Returns the columns that are contained in this view. */
	public TableViewColumn[] getColumns();

	/** Returns the number of rows in this view. */
	public int getRowCount();

	/** Returns the row object at the given row index. */
	public Object getRowObject(int pRowIndex);

	/** Returns the row index that contains the given row object. */
	public int indexOf(Object pRowObject);

	/** Adds a table view model listener to the view. */
	public void addTableViewModelListener(TableViewModelListener pListener);

	/** Removes a table view model listener from the view. */
	public void removeTableViewModelListener(TableViewModelListener pListener);


}
