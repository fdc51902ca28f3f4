/*
 * Forwards action events, such as button clicks, to _btnDelGroup_actionPerformed on the
 * SbDeployGroupManagerGUI given at construction, so that dialog handles the delete-group action
 * itself.
 */
package sb.deploy;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

//
// Event adapters
//
class SbDeployGroupManagerGUI__btnDelGroup_actionAdapter implements ActionListener
{
    SbDeployGroupManagerGUI adaptee;

    SbDeployGroupManagerGUI__btnDelGroup_actionAdapter(SbDeployGroupManagerGUI adaptee)
    {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e)
    {
        this.adaptee._btnDelGroup_actionPerformed(e);
    }
}
