/*
 * Forwards checkbox action events to Wiz_SendWhen._cbNow_actionPerformed, which is
 * package-private, so this class must stay in the same package.
 */
package sb.mail.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class Wiz_SendWhen__cbNow_actionAdapter implements ActionListener 
{
  Wiz_SendWhen adaptee;

  Wiz_SendWhen__cbNow_actionAdapter(Wiz_SendWhen adaptee)
  {
    this.adaptee = adaptee;
  }
  
  public void actionPerformed(ActionEvent e)
  {
    adaptee._cbNow_actionPerformed(e);
  }
}
