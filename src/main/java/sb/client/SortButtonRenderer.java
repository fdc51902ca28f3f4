/*
 * Draws table header cells as buttons, marking the selected column with the look and feel's
 * ascending or descending sort icon and drawing the pushed column as pressed. _state holds the
 * direction of at most one column, set by setSelectedColumn; columns without an entry report NONE
 * and show no icon.
 */
package sb.client;

import java.awt.Component;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

/**
 * Header renderer drawing each column as a button with the sort direction of
 * the selected column.
 */
public class SortButtonRenderer extends JButton implements TableCellRenderer
{
	public static final int NONE = 0;
	public static final int DOWN = 1;
	public static final int UP = 2;

	int _pushedColumn = -1;
	Hashtable _state = new Hashtable();

	public Component getTableCellRendererComponent( JTable table, Object value,
		boolean isSelected, boolean hasFocus, int row, int column )
	{
		setText( value == null ? "" : value.toString() );
		int state = getState( column );
		setIcon( state == NONE ? null :
			UIManager.getIcon( state == DOWN ? "Table.ascendingSortIcon" : "Table.descendingSortIcon" ) );
		// Setting both pressed and armed makes the button paint this header as pushed, and every
		// other column is reset to unpressed.
		boolean isPressed = ( column == _pushedColumn );
		getModel().setPressed( isPressed );
		getModel().setArmed( isPressed );
		return this;
	}

	public void setPressedColumn( int col )
	{
		_pushedColumn = col;
	}

	/**
	* Selects the column to sort; selecting it again flips its direction.
	*/
	public void setSelectedColumn( int col )
	{
		if( col < 0 )
			return;
		Integer value = Integer.valueOf( getState( col ) == DOWN ? UP : DOWN );
		// Clearing first keeps a single sorted column, so a column selected after another one
		// starts again at DOWN.
		_state.clear();
		_state.put( Integer.valueOf( col ), value );
	}

	public int getState( int col )
	{
		Integer value = (Integer) _state.get( Integer.valueOf( col ) );
		return value == null ? NONE : value.intValue();
	}
}
