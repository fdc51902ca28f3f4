/*
 * Forwards clicks on the DeployLET Add button to
 * SbDeployGroupManagerGUI._btnAddDep_actionPerformed on the dialog passed in at construction.
 */
package sb.deploy;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SbDeployGroupManagerGUI__btnAddDep_actionAdapter implements ActionListener
{
	SbDeployGroupManagerGUI adaptee;

	SbDeployGroupManagerGUI__btnAddDep_actionAdapter(SbDeployGroupManagerGUI adaptee)
	{
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e)
	{
		adaptee._btnAddDep_actionPerformed(e);
	}
}
