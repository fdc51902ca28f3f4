/*
 * Lays out a message dialog with an icon label and a read-only, word-wrapping text area at the
 * top, and a Details button on the left and an OK button on the right along the bottom. Clicks
 * reach the handler methods through separate adapter classes.
 */
package sb.message;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

public class MessageBox_GUI extends JDialog
{
  BorderLayout borderLayout1 = new BorderLayout();
  JPanel jPanel1 = new JPanel();
  GridLayout gridLayout1 = new GridLayout();
  JPanel jPanel2 = new JPanel();
  FlowLayout flowLayout1 = new FlowLayout();
  JPanel jPanel3 = new JPanel();
  FlowLayout flowLayout2 = new FlowLayout();
  JButton _btnOK = new JButton();
  JPanel jPanel4 = new JPanel();
  JLabel _lblIcon = new JLabel();
  JTextArea _txtMessage = new JTextArea();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  JButton _btnDetails = new JButton();

  public MessageBox_GUI()
  {
    try
    {
      jbInit();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }
  /**
   * Passing a Frame owner keeps the dialog tied to that window.
   */
  public MessageBox_GUI(Frame owner)
  {
    super(owner);
    try
    {
      jbInit();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }
  private void jbInit() throws Exception
  {
    this.getContentPane().setLayout(borderLayout1);
    // A GridLayout with default settings gives one row with equal cells, so the left-aligned
    // Details panel and right-aligned OK panel each take half the width.
    jPanel1.setLayout(gridLayout1);
    jPanel2.setLayout(flowLayout1);
    flowLayout1.setAlignment(FlowLayout.LEFT);
    jPanel3.setLayout(flowLayout2);
    _btnOK.setToolTipText("");
    _btnOK.setAction(null);
    _btnOK.setActionCommand("OK");
    _btnOK.setMnemonic('O');
    _btnOK.setText("OK");
    _btnOK.addActionListener(new MessageBox_GUI__btnOK_actionAdapter(this));
    flowLayout2.setAlignment(FlowLayout.RIGHT);
    jPanel4.setLayout(gridBagLayout1);
    _lblIcon.setHorizontalAlignment(SwingConstants.CENTER);
    _lblIcon.setText("");
    // Matching the label background and disabling editing makes the text area look like a wrapping
    // label.
    _txtMessage.setBackground(UIManager.getColor("Label.background"));
    // Style 1 is Font.BOLD.
    _txtMessage.setFont(new Font("Dialog", 1, 12));
    _txtMessage.setEditable(false);
    _txtMessage.setText("");
    _txtMessage.setLineWrap(true);
    _txtMessage.setWrapStyleWord(true);
    // Fixes the top area at 342 by 86 pixels for both minimum and preferred size.
    jPanel4.setMinimumSize(new Dimension(342, 86));
    jPanel4.setOpaque(true);
    jPanel4.setPreferredSize(new Dimension(342, 86));
    _btnDetails.setToolTipText("View detailed exception data");
    _btnDetails.setAction(null);
    _btnDetails.setActionCommand("Details");
    _btnDetails.setMnemonic('D');
    _btnDetails.setText("Details...");
    _btnDetails.addActionListener(new MessageBox_GUI__btnDetails_actionAdapter(this));
    this.getContentPane().add(jPanel1, BorderLayout.SOUTH);
    jPanel1.add(jPanel2, null);
    jPanel2.add(_btnDetails, null);
    jPanel1.add(jPanel3, null);
    jPanel3.add(_btnOK, null);
    this.getContentPane().add(jPanel4, BorderLayout.NORTH);
    // Column 1 with weights of 1.0 and BOTH fill lets the text take all spare space; internal
    // padding of 51 makes it at least 51 pixels taller than its preferred height.
    jPanel4.add(_txtMessage,      new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(15, 0, 4, 14), 0, 51));
    // The icon stays at its padded size in column 0, anchored to the left with a 12 pixel left
    // inset.
    jPanel4.add(_lblIcon,     new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(15, 12, 12, 0), 62, 59));
  }

  void _btnOK_actionPerformed(ActionEvent e)
  {
    // Hides rather than disposes, so the dialog can be reused.
    this.setVisible(false);
  }

  void _btnDetails_actionPerformed(ActionEvent e)
  {
  }
}
