/*
 * Builds the panel's layout. A toolbar holds Load, Refresh and Save along the top, and below it a
 * vertical split pane puts the XML text area over the tree, each in its own scroll pane. No
 * listeners are attached here; SbXMLDisplay wires the buttons.
 */
package sb.xml;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.JTree;

public class SbXMLDisplayGUI extends JPanel {
  BorderLayout borderLayout1 = new BorderLayout();
  JSplitPane jSplitPane1 = new JSplitPane();
  JScrollPane jScrollPane1 = new JScrollPane();
  JScrollPane jScrollPane2 = new JScrollPane();
  JTextArea _txtXML = new JTextArea();
  JTree _treeXML = new JTree();
  JToolBar jToolBar1 = new JToolBar();
  JButton _btnRefresh = new JButton();
  JButton _btnLoad = new JButton();
  /**
   * Only Save is public, so callers outside the package can enable it and attach handlers to it.
   */
  public JButton _btnSave = new JButton();
  
  /**
   * Errors from jbInit are printed, not thrown, so construction always completes.
   */
  public SbXMLDisplayGUI() {
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  private void jbInit() throws Exception {
    this.setLayout(borderLayout1);
    jSplitPane1.setOrientation(JSplitPane.VERTICAL_SPLIT);
    jSplitPane1.setOneTouchExpandable(true);
    jScrollPane1.setPreferredSize(new Dimension(75, 100));
    _btnRefresh.setToolTipText("Refresh current XML tree");
    _btnRefresh.setText("Refresh");
    _btnLoad.setToolTipText("Load XML file");
    _btnLoad.setText("Load");
    _btnSave.setText("Save");
    // The divider sits 250 pixels down, which gives the text area the upper part of the split.
    jSplitPane1.setDividerLocation(250);
    this.add(jSplitPane1,BorderLayout.CENTER);
    jSplitPane1.add(jScrollPane1, JSplitPane.TOP);
    jScrollPane1.getViewport().add(_txtXML, null);
    jSplitPane1.add(jScrollPane2, JSplitPane.BOTTOM);
    this.add(jToolBar1, BorderLayout.NORTH);
    jToolBar1.add(_btnLoad, null);
    jToolBar1.add(_btnRefresh, null);
    jToolBar1.add(_btnSave, null);
    jScrollPane2.getViewport().add(_treeXML, null);
  }
}
