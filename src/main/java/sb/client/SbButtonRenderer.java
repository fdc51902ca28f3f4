/*
 * Renders each table cell as one lazily created `SbButton` whose text is the cell value. The same
 * button is reused for every cell, so cell values must be Strings or null because of the cast.
 */
package sb.client;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import sb.util.SbMessage;

/**
 * Table cell renderer that shows the cell value on a button.
 */
class SbButtonRenderer extends DefaultTableCellRenderer
{
    SbButton hb;

	public Component getTableCellRendererComponent(JTable table, Object value,
		boolean isSelected,
		boolean hasFocus,
		int r, int c)
	{
		if(hb == null)
		{
			hb = new SbButton();
			hb.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent ae)
					{
						SbMessage.showMessageBox("yow");
					}
				});
		}
		hb.setText((String)value);
		return hb;
	}
}
