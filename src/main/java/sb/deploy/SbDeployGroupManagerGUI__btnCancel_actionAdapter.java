/*
 * Forwards clicks on the Close button to SbDeployGroupManagerGUI._btnCancel_actionPerformed, which
 * hides and disposes the dialog passed in at construction.
 */
package sb.deploy;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SbDeployGroupManagerGUI__btnCancel_actionAdapter implements ActionListener
{
	SbDeployGroupManagerGUI adaptee;

	SbDeployGroupManagerGUI__btnCancel_actionAdapter(SbDeployGroupManagerGUI adaptee)
	{
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e)
	{
		adaptee._btnCancel_actionPerformed(e);
	}
}
