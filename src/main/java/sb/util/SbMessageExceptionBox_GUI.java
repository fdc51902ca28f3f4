/*
 * Lays out the exception dialog that SbMessageExceptionBox fills in. A bold message label sits on
 * the top row, a scrollable read-only text area in the middle, and an "Exception:" label with a
 * read-only class-name field below them. A bottom strip holds a toolbar with previous, next and a
 * count label in one half and a Close button in the other. Fields are package-private so the
 * subclass can set their text and add listeners.
 */
package sb.util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;

public class SbMessageExceptionBox_GUI extends JDialog {
  JPanel jPanel1 = new JPanel();
  JLabel jLabel1 = new JLabel();
  JScrollPane jScrollPane1 = new JScrollPane();
  JTextField _txtExceptionClass = new JTextField();
  JTextArea _taMessage = new JTextArea();
  JPanel jPanel3 = new JPanel();
  GridLayout gridLayout1 = new GridLayout();
  JPanel jPanel2 = new JPanel();
  GridLayout gridLayout2 = new GridLayout();
  JToolBar jToolBar1 = new JToolBar();
  JLabel _labCount = new JLabel();
  JButton _btnOK = new JButton();
  FlowLayout flowLayout1 = new FlowLayout();
  JPanel jPanel4 = new JPanel();
  Component component7;
  JButton _btnNext = new JButton();
  JButton _btnPrevious = new JButton();
  JLabel _labMessage = new JLabel();
  GridBagLayout gridBagLayout1 = new GridBagLayout();

  /**
   * If jbInit throws, the trace is printed and the dialog keeps whatever components were added
   * before the failure.
   */
  public SbMessageExceptionBox_GUI() {
    try {
      jbInit();
    } catch(Exception e) {
      e.printStackTrace();
    }
  }
  private void jbInit() throws Exception {
    // Puts a 22-pixel gap between the navigation buttons and the count label.
    component7 = Box.createHorizontalStrut(22);
    jPanel1.setLayout(gridBagLayout1);
    jLabel1.setText("Exception:");
    _txtExceptionClass.setToolTipText("Exception class name");
    _txtExceptionClass.setEditable(false);
    _taMessage.setToolTipText("Exception message");
    _taMessage.setBackground(SystemColor.activeCaptionText);
    _taMessage.setForeground(Color.blue);
    _taMessage.setEditable(false);
    // jPanel3 holds the toolbar panel and the Close panel side by side in equal-width cells.
    jPanel3.setLayout(gridLayout1);
    this.setTitle("Exception Dialog");
    gridLayout1.setColumns(2);
    jPanel2.setLayout(gridLayout2);
    jToolBar1.setFloatable(false);
    // Style 1 is Font.BOLD.
    _labCount.setFont(new Font("Serif", 1, 12));
    _labCount.setToolTipText("");
    _btnOK.setToolTipText("");
    _btnOK.setMnemonic('0');
    _btnOK.setText("Close");
    _btnOK.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        _btnOK_actionPerformed(e);
      }
    });
    // Alignment 2 is FlowLayout.RIGHT, which pushes the Close button to the right edge.
    flowLayout1.setAlignment(2);
    jPanel4.setLayout(flowLayout1);
    _btnNext.setToolTipText("Next exception");
    _btnPrevious.setFont(new Font("Monospaced", 1, 8));
    _btnPrevious.setToolTipText("Previous exception");
    _labMessage.setFont(new Font("SansSerif", 1, 14));
    _labMessage.setToolTipText("");
    this.getContentPane().add(jPanel1, BorderLayout.CENTER);
    // Row 1 spans both columns with weights 1.0, so the text area takes all extra space when the
    // dialog is resized; ipadx 467 and ipady 104 enlarge its preferred size.
    jPanel1.add(jScrollPane1,        new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 5, 0, 5), 467, 104));
    jScrollPane1.getViewport().add(_taMessage, null);
    // Column 1 of row 2 stretches horizontally; an ipady of -2 makes the field slightly shorter
    // than its natural height.
    jPanel1.add(_txtExceptionClass,         new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(11, 0, 7, 5), 398, -2));
    jPanel1.add(jLabel1,         new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 5, 0, 0), 9, 14));
    // Row 0 spans both columns without stretching; an ipadx of 471 widens the label so long
    // messages have room.
    jPanel1.add(_labMessage,         new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 5, 0, 5), 471, 25));
    this.getContentPane().add(jPanel3, BorderLayout.SOUTH);
    jPanel3.add(jPanel2, null);
    jPanel2.add(jToolBar1, null);
    jToolBar1.add(_btnPrevious, null);
    jToolBar1.add(_btnNext, null);
    jToolBar1.add(component7, null);
    jToolBar1.add(_labCount, null);
    jPanel3.add(jPanel4, null);
    jPanel4.add(_btnOK, null);
  }

  /**
   * Only hides the dialog, so the shared instance and its components can be shown again.
   */
  void _btnOK_actionPerformed(ActionEvent e) {
    this.setVisible(false);
  }
}
