/*
 * Passes each action event from the Close button to _btnClose_actionPerformed on the auto-creation
 * dialog, which hides and disposes that dialog unless a subclass overrides the hook.
 */
package sb.deploy;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SbDeployLetAutoCreateManagerGUI__btnClose_actionAdapter implements ActionListener
{
    SbDeployLetAutoCreateManagerGUI adaptee;

    SbDeployLetAutoCreateManagerGUI__btnClose_actionAdapter(SbDeployLetAutoCreateManagerGUI adaptee)
    {
        this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e)
    {
        adaptee._btnClose_actionPerformed(e);
    }
}
