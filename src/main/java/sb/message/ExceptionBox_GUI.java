/*
 * Lays out a resizable dialog that shows exception text in an editable text pane inside a scroll
 * pane, with Save As and Close buttons right-aligned along the bottom. Each button's click is
 * routed through its own adapter class to a package-private handler method.
 */
package sb.message;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;

public class ExceptionBox_GUI extends JDialog
{
  JPanel jPanel1 = new JPanel();
  FlowLayout flowLayout1 = new FlowLayout();
  JButton _btnSaveAs = new JButton();
  JButton _btnClose = new JButton();
  JPanel jPanel2 = new JPanel();
  JScrollPane jScrollPane1 = new JScrollPane();
  BorderLayout borderLayout1 = new BorderLayout();
  JTextPane _taMessage = new JTextPane();

  /**
   * If jbInit throws, the stack trace is printed and the dialog is left partly built instead of
   * failing construction.
   */
  public ExceptionBox_GUI()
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
  public ExceptionBox_GUI(Dialog owner, String title, boolean isModal)
  {
    super(owner, title, isModal);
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
    jPanel1.setLayout(flowLayout1);
    _btnSaveAs.setToolTipText("Save execption data for later analysis");
    _btnSaveAs.setMnemonic('S');
    _btnSaveAs.setText("Save As...");
    _btnSaveAs.addActionListener(new ExceptionBox_GUI__btnSaveAs_actionAdapter(this));
    _btnClose.setHorizontalAlignment(SwingConstants.CENTER);
    _btnClose.setMnemonic('C');
    _btnClose.setText("Close");
    _btnClose.addActionListener(new ExceptionBox_GUI__btnClose_actionAdapter(this));
    flowLayout1.setAlignment(FlowLayout.RIGHT);
    jPanel2.setLayout(borderLayout1);
    jPanel2.setBorder(BorderFactory.createLoweredBevelBorder());
    // Gives the message area a starting size of 500 by 300 pixels when the dialog is packed.
    jPanel2.setPreferredSize(new Dimension(500, 300));
    _taMessage.setEditable(true);
    _taMessage.setText("");
    getContentPane().add(jPanel1, BorderLayout.SOUTH);
    jPanel1.add(_btnSaveAs, null);
    jPanel1.add(_btnClose, null);
    getContentPane().add(jPanel2, BorderLayout.CENTER);
    jPanel2.add(jScrollPane1, BorderLayout.CENTER);
    jScrollPane1.getViewport().add(_taMessage, null);
  }

  /**
   * Hides rather than disposes, so the same dialog can be shown again.
   */
  void _btnClose_actionPerformed(ActionEvent e)
  {
    setVisible(false);
  }

  void _btnSaveAs_actionPerformed(ActionEvent e)
  {
  }
}
