/*
 * Forwards button action events to the owning MessageBox_GUI, which handles them in its
 * _btnOK_actionPerformed method.
 */
package sb.message;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MessageBox_GUI__btnOK_actionAdapter implements ActionListener{
  MessageBox_GUI adaptee;

  MessageBox_GUI__btnOK_actionAdapter(MessageBox_GUI adaptee) {
    this.adaptee = adaptee;
  }
  @Override
  public void actionPerformed(ActionEvent e) {
    adaptee._btnOK_actionPerformed(e);
  }
}
