/*
 * Builds the message-log dialog, with a scrollable text area in the centre and a bottom row
 * holding a Verbose checkbox and a Close button. SbMessageLogFrame wires behaviour onto these
 * package-private fields.
 */
package sb.util;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class SbMessageLogFrameGUI extends JDialog {
  JPanel jPanel1 = new JPanel();
  FlowLayout flowLayout1 = new FlowLayout();
  JButton _btnClose = new JButton();
  JScrollPane jScrollPane1 = new JScrollPane();
  JTextArea _txtMessageLog = new JTextArea();
  JCheckBox _btnDebug = new JCheckBox();
  /**
   * Any exception from jbInit is printed, and the dialog keeps whatever was built before the
   * failure.
   */
  public SbMessageLogFrameGUI() {
    try {
      jbInit();
    } catch(Exception e) {
      e.printStackTrace();
    }
  }
  private void jbInit() throws Exception {
    this.setTitle("Message Log");
    jPanel1.setLayout(flowLayout1);
    // Alignment 2 is FlowLayout.RIGHT, so the checkbox and Close button sit at the right edge.
    flowLayout1.setAlignment(2);
    _btnClose.setToolTipText("Close dialog");
    _btnClose.setText("Close");
    _btnClose.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        _btnClose_actionPerformed(e);
      }
    });
    _txtMessageLog.setToolTipText("");
    _btnDebug.setToolTipText("Output verbose error messages");
    _btnDebug.setText("Verbose");
    // Both minimums are 300 by 200 pixels.
    jScrollPane1.setMinimumSize(new Dimension(300, 200));
    jPanel1.setMinimumSize(new Dimension(300, 200));
    this.getContentPane().add(jPanel1, BorderLayout.SOUTH);
    jPanel1.add(_btnDebug, null);
    jPanel1.add(_btnClose, null);
    this.getContentPane().add(jScrollPane1, BorderLayout.CENTER);
    jScrollPane1.getViewport().add(_txtMessageLog, null);
  }
  /**
   * Hides rather than disposes, so the shared log keeps its text and can be shown again.
   */
  void _btnClose_actionPerformed(ActionEvent e) {
	this.setVisible(false);
  }
}
