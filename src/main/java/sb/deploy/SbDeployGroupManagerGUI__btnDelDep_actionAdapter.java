/*
 * Forwards clicks on the DeployLET Delete button to
 * SbDeployGroupManagerGUI._btnDelDep_actionPerformed on the dialog passed in at construction.
 */
package sb.deploy;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SbDeployGroupManagerGUI__btnDelDep_actionAdapter implements ActionListener
{
	SbDeployGroupManagerGUI adaptee;

	SbDeployGroupManagerGUI__btnDelDep_actionAdapter(SbDeployGroupManagerGUI adaptee)
	{
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e)
	{
		adaptee._btnDelDep_actionPerformed(e);
	}
}
