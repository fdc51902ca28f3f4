/*
 * Passes each Create button event to _btnCreate_actionPerformed on the dialog it wraps; the call
 * is dynamic, so a subclass override such as SbDeployLetAutoCreateManager's runs.
 */
package sb.deploy;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SbDeployLetAutoCreateManagerGUI__btnCreate_actionAdapter implements ActionListener
{
   SbDeployLetAutoCreateManagerGUI adaptee;

   SbDeployLetAutoCreateManagerGUI__btnCreate_actionAdapter(SbDeployLetAutoCreateManagerGUI adaptee)
   {
      this.adaptee = adaptee;
   }
   public void actionPerformed(ActionEvent e)
   {
      adaptee._btnCreate_actionPerformed(e);
   }
}
