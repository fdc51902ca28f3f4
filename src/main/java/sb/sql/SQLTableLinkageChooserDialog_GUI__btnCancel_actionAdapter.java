/*
 * Routes Cancel clicks to the dialog's _btnCancel_actionPerformed; dispatch is virtual, so the
 * chooser subclass's override hides and disposes it.
 */
package sb.sql;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SQLTableLinkageChooserDialog_GUI__btnCancel_actionAdapter implements ActionListener 
{
	SQLTableLinkageChooserDialog_GUI adaptee;
	
	SQLTableLinkageChooserDialog_GUI__btnCancel_actionAdapter(SQLTableLinkageChooserDialog_GUI adaptee) 
	{
		this.adaptee = adaptee;
	}
	
	public void actionPerformed(ActionEvent e) 
	{
		adaptee._btnCancel_actionPerformed(e);
	}
}
