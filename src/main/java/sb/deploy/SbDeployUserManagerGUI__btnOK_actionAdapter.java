/*
 * Forwards Save button clicks to the dialog's _btnOK_actionPerformed, using the adaptee supplied
 * at construction.
 */
package sb.deploy;

import java.awt.event.ActionEvent;

	class SbDeployUserManagerGUI__btnOK_actionAdapter implements
			java.awt.event.ActionListener {
		SbDeployUserManagerGUI adaptee;

		SbDeployUserManagerGUI__btnOK_actionAdapter(SbDeployUserManagerGUI adaptee) {
			this.adaptee = adaptee;
		}

		public void actionPerformed(ActionEvent e) {
			adaptee._btnOK_actionPerformed(e);
		}
	}
