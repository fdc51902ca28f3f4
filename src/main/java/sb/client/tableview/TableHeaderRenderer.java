package sb.client.tableview;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

/**
 * Header renderer of a TableView: shows the look and feel's header with the sort
 * direction of the sorted column and a tool tip per column.
 */
public class TableHeaderRenderer implements TableCellRenderer
{
	TableCellRenderer _renderer;
	String[] _tips;

	public TableHeaderRenderer(TableCellRenderer renderer)
	{
		_renderer = renderer;
	}

	/** Sets the tool tips by model column. */
	public void setTipArray(String[] tips)
	{
		_tips = tips;
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
	{
		Component comp = _renderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		int modelCol = (table == null) ? column : table.convertColumnIndexToModel(column);
		if (comp instanceof JLabel)
		{
			JLabel label = (JLabel)comp;
			label.setIcon(null);
			if (table != null && table.getModel() instanceof TableViewAdapter)
			{
				TableViewAdapter adapter = (TableViewAdapter)table.getModel();
				if (adapter.getSortColumn() == modelCol)
				{
					label.setIcon(UIManager.getIcon(adapter.isAscending() ? "Table.ascendingSortIcon" : "Table.descendingSortIcon"));
				}
			}
		}
		if (comp instanceof JComponent)
		{
			String tip = null;
			if (_tips != null && modelCol >= 0 && modelCol < _tips.length)
			{
				tip = _tips[modelCol];
			}
			((JComponent)comp).setToolTipText(tip);
		}
		return comp;
	}
}
