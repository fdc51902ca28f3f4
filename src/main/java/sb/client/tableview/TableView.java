package sb.client.tableview;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;

/**
 * A table over a TableViewModel. A click on a column header sorts the rows by
 * that column; another click reverses the order.
 */
public class TableView extends JTable
{
	public TableView(TableViewModel model)
	{
		super(new TableViewAdapter(model));
		final JTableHeader header = getTableHeader();
		header.setDefaultRenderer(new TableHeaderRenderer(header.getDefaultRenderer()));
		header.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				int col = header.columnAtPoint(e.getPoint());
				if (col == -1 || !(getModel() instanceof TableViewAdapter))
				{
					return;
				}
				if (isEditing())
				{
					getCellEditor().stopCellEditing();
				}
				((TableViewAdapter)getModel()).sortByColumn(convertColumnIndexToModel(col));
				header.repaint();
			}
		});
	}

	/** Shows the given view model. */
	public void setModel(TableViewModel model)
	{
		super.setModel(new TableViewAdapter(model));
	}
}
