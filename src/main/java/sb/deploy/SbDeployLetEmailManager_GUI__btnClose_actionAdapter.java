/*
 * Sends each Cancel button event to _btnClose_actionPerformed on the email dialog, where
 * SbDeployLetEmailManager's override hides the dialog without saving.
 */
package sb.deploy;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SbDeployLetEmailManager_GUI__btnClose_actionAdapter implements ActionListener
{
    SbDeployLetEmailManager_GUI adaptee;

    SbDeployLetEmailManager_GUI__btnClose_actionAdapter(SbDeployLetEmailManager_GUI adaptee)
    {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e)
    {
        adaptee._btnClose_actionPerformed(e);
    }
}
