/*
 * Forwards each action event it receives to _btnOK_actionPerformed on the SbDeployGroupManagerGUI
 * passed to its constructor, so that dialog handles the OK action.
 */
package sb.deploy;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SbDeployGroupManagerGUI__btnOK_actionAdapter implements ActionListener
{
    SbDeployGroupManagerGUI adaptee;

    SbDeployGroupManagerGUI__btnOK_actionAdapter(SbDeployGroupManagerGUI adaptee)
    {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e)
    {
        this.adaptee._btnOK_actionPerformed(e);
    }
}
