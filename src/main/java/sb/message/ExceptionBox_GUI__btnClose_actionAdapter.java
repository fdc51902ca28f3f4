/*
 * Passes Close button clicks from the exception dialog on to its _btnClose_actionPerformed
 * handler.
 */
package sb.message;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExceptionBox_GUI__btnClose_actionAdapter implements ActionListener
{
  ExceptionBox_GUI adaptee;

  ExceptionBox_GUI__btnClose_actionAdapter(ExceptionBox_GUI adaptee)
  {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e)
  {
    adaptee._btnClose_actionPerformed(e);
  }
}
