/*
 * Forwards clicks on the group Add button to SbDeployGroupManagerGUI._btnAddGroup_actionPerformed
 * on the dialog passed in at construction.
 */
package sb.deploy;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SbDeployGroupManagerGUI__btnAddGroup_actionAdapter implements ActionListener
{
	SbDeployGroupManagerGUI adaptee;

	SbDeployGroupManagerGUI__btnAddGroup_actionAdapter(SbDeployGroupManagerGUI adaptee)
	{
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e)
	{
		adaptee._btnAddGroup_actionPerformed(e);
	}
}
