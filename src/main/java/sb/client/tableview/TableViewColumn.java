package sb.client.tableview;

import java.util.Comparator;

/**
 * TableViewColumn is the interface for column definitions that can be displayed in a
 * table view.
 */
public interface TableViewColumn
{
	/** Returns the comparator object for performing comparisons between rows. */
	public Comparator getComparator();

	/** Returns the name of the column. */
	public String getName();

	/** Returns the data class of the column. The data class indicates the type of object that
	 * is stored in the column. */
	public Class getColumnClass();

	/** Returns true if the cell for the given row object may be edited by the user. */
	public boolean isCellEditable(Object pRowObject);

	/** Returns the value stored on the given row object at this column. */
	public Object getValue(Object pRowObject);

	/** Sets the value for the given row object at this column. */
	public void setValue(Object pRowObject, Object pValue);

	/** Returns true if this column can be used to sort rows. */
	public boolean isSortable();

	/** Returns true if this column can be searched. */
	public boolean isSearchable();

	/** Returns true if this column is visible by default. */
	public boolean isDefaultVisible();
}
