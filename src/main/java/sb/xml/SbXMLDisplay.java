/*
 * Shows XML as editable text in a text area above a tree of its DOM, inside the panel laid out by
 * SbXMLDisplayGUI. Text comes from a file picked in a chooser, from an SbFile, or from a string,
 * and every path ends in loadXML(String, String). That method sets the text, parses it through
 * SbXMLDocumentFactory, and roots a new tree model at the document element. Refresh reparses
 * whatever the text area holds, so edits show up in the tree. showXML wraps a new panel in a
 * dialog and, when given a listener, uses Save to notify that listener and then close the dialog.
 */
package sb.xml;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultTreeModel;

import org.w3c.dom.Element;

import sb.client.SbNodeDOM;
import sb.util.SbException;
import sb.util.SbFile;
import sb.util.SbFileChooser;
import sb.util.SbMessage;
import sb.util.SbOptions;
import sb.util.SbUtilities;

public class SbXMLDisplay extends SbXMLDisplayGUI implements ActionListener {
  private static SbXMLDisplay _instance;

  String _sDirectory;

  public static SbXMLDisplay getInstance() {
    return new SbXMLDisplay();
  }

  public static void showXML(String sXML) {
    showXML(sXML, null);
  }

  public static void showXML(final String sXML, final ActionListener listener) {
    try {
      final SbXMLDisplay display = getInstance();
      // Parsing runs before the dialog is built, so bad XML goes straight to the catch and no
      // dialog opens.
      display.loadXML(null, sXML);
      final JDialog dialog = new JDialog(SbMessage.getApplicationFrame());
      dialog.setSize(640, 480);
      dialog.setTitle("XML Display");
      dialog.getContentPane().add("Center", display);
      SbUtilities.centerWindow(dialog);
      dialog.setVisible(true);
      // Save gets a handler only when a listener is passed. The event's source is the panel and
      // its command is "save", so the listener can call getXML to read the possibly edited text.
      if (listener != null) {
        display._btnSave.setEnabled(true);
        display._btnSave.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent ae) {
            listener.actionPerformed(new ActionEvent(display, 0, "save"));
            dialog.setVisible(false);
            dialog.dispose();
          }
        });
      }
    } catch (Exception e) {
      SbMessage.showMessageBox(e, "Error displaying XML");
    }
  }

  String _sTitle = "XML Display";
  SbFileChooser _chooser;

  public SbXMLDisplay() {
    this(SbOptions.getInstance().getSbHome());
  }

  /**
   * sDirectory is the folder the file chooser opens in; the chooser itself is only created when
   * Load is first used.
   */
  public SbXMLDisplay(String sDirectory) {
    super();
    _sDirectory = sDirectory;
    _btnLoad.addActionListener(this);
    _btnRefresh.addActionListener(this);
    _treeXML.setCellRenderer(new SbXMLDisplayTreeRenderer());
    ToolTipManager.sharedInstance().registerComponent(_treeXML);

    // A JTree built with no arguments shows Swing's sample data, so the model is cleared to keep
    // the tree empty until XML is loaded.
    _treeXML.setModel(null);
  }

  public void actionPerformed(ActionEvent ae) {
    try {
      // The buttons set no action command, so Swing uses their labels "Load" and "Refresh".
      // Lower-casing makes the match ignore case, and any failure is shown in a message box
      // instead of being thrown.
      String sCmd = ae.getActionCommand().toLowerCase();
      if (sCmd.equals("load")) {
        loadXML();
      } else if (sCmd.equals("refresh")) {
        loadXML(null, _txtXML.getText());
      }
    } catch (Exception e) {
      SbMessage.showMessageBox(e, "Error handling action");
    }
  }

  public void loadXML() throws SbException {
    if (_chooser == null) {
      _chooser = new SbFileChooser(_sDirectory, "", "XML File");
    }
    String sSelection = _chooser.getSelection();
    loadXML(new SbFile(sSelection));
  }

  public void loadXML(SbFile file) throws SbException {
    // The file's lines are joined with "\n" into one string before parsing.
    loadXML(file.getName(), file.getFileContents().toString("\n"));
  }

  public String getXML() {
    return _txtXML.getText();
  }

  /**
   * The text is set before parsing, so if parsing throws, the text area shows the new text while
   * the tree keeps its previous model.
   */
  public void loadXML(String sTitle, String sXML) throws SbException {
    _txtXML.setText(sXML);
    SbXMLDocument doc = SbXMLDocumentFactory.create(sXML);
    Element eleDoc = doc.getDocument().getDocumentElement();
    // The root node wraps the document element and is labelled with its node name.
    SbNodeDOM nodeRoot = new SbNodeDOM(null, 0, eleDoc.getNodeName(), eleDoc);
    DefaultTreeModel treeModel = new DefaultTreeModel(nodeRoot);
    _treeXML.setModel(treeModel);
  }

  /**
   * Test entry point that reads a fixed file and shows it through showXML.
   */
  public static void main(String[] args) {
    try {
      showXML(new SbFile("f:/xml/SbFormDef.xml").getFileContents().toString("\n"));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
