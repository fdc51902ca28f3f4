/*
 * Draws boolean-like table cell values as a centred checkbox. A single `JCheckBox` is reused for
 * every cell, so each call resets the checked state, the colours and the border rather than
 * keeping them from the previously drawn cell. The value is turned into a boolean from a Boolean,
 * the string "true" or a number read by `SbUtilities.getInt`. Selection colours come from the
 * table, and an editable cell that has focus uses the look-and-feel focus colours on top of them.
 */
package sb.client;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;

import sb.util.SbUtilities;

public class SbCheckBoxRenderer implements TableCellRenderer
{
	JCheckBox _check = new JCheckBox();
	private Color unselectedForeground; //  May be null.
	private Color unselectedBackground; //  May be null.
	private Border unFocusedBorder;

	public SbCheckBoxRenderer()
	{
		_check.setBackground(Color.white);
		_check.setForeground(Color.blue);
		_check.setHorizontalAlignment(SwingConstants.CENTER);
		// These captured defaults are what unselected, unfocused cells go back to.
		unselectedBackground = _check.getBackground();
		unselectedForeground = _check.getForeground();
		unFocusedBorder = _check.getBorder();
	}

	public void setComponentBackground(Color clr)
	{
		_check.setBackground(clr);
		// Passing null here makes unselected cells use the table's background instead.
		unselectedBackground = clr;
	}

	public void setComponentTooltip(String sTip)
	{
		_check.setToolTipText(sTip);
	}

	public Component getTableCellRendererComponent(JTable table, Object value,
	boolean isSelected, boolean hasFocus, int row, int column)
	{
		boolean bVal=true;

		// Null renders unchecked, and "true" renders checked. Any other value is checked unless
		// `SbUtilities.getInt` maps it to 0.
		if(value == null)
			bVal = false;
		else if(value instanceof Boolean)
			bVal = ((Boolean)value).booleanValue();
		else if(value.equals("true"))
			bVal = true;
		else if(SbUtilities.getInt(value) == 0)
			bVal = false;
		else
			bVal = true;

		_check.setSelected(bVal);

		if (isSelected)
        {
			_check.setForeground(table.getSelectionForeground());
			_check.setBackground(table.getSelectionBackground());
		}
        else
        {
			_check.setForeground((unselectedForeground != null) ? unselectedForeground
		            : table.getForeground());
			_check.setBackground((unselectedBackground != null) ? unselectedBackground
		            : table.getBackground());
		}

		if (hasFocus)
        {
			_check.setBorder( UIManager.getBorder("Table.focusCellHighlightBorder") );
			// Focus colours replace the selection colours only when the cell is editable.
			if (table.isCellEditable(row, column))
            {
	            _check.setForeground( UIManager.getColor("Table.focusCellForeground") );
	            _check.setBackground( UIManager.getColor("Table.focusCellBackground") );
			}
		}
        else
        {
			_check.setBorder(unFocusedBorder);
		}

		return _check;
	}
}
