/*
 * Shows text in a scrollable 400 by 300 dialog with a Close button. When a save listener is given,
 * a Save button also appears. That button passes the current text to the listener as the event
 * source and then hides the dialog. Constructors without a frame use SbMessage.getApplicationFrame
 * as the parent. As an SbTestImpl, it treats the command string as a file name, loads that file's
 * lines, joins them with newlines and shows them.
 */
package sb.util;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import sb.client.SbTesterFrameGeneric;

public class SbTextDisplayDialog extends JDialog implements SbTestImpl {

    // Member Variables
    JTextArea                    _textArea  = new JTextArea();
    /**
     * Null when no Save button is wanted; it is read only by the Save handler, which is built only
     * when the listener is non-null.
     */
    ActionListener               _saveListener;


    // Listener is for save functionality; it receives the text as the event source
    public SbTextDisplayDialog(Frame parent, ActionListener saveListener) {
        super(parent);

        _saveListener=saveListener;

        Container cont = getContentPane();

        // Place textarea in center
        cont.setLayout(new BorderLayout());
        cont.add("Center", new JScrollPane(_textArea));

        // Save and close 
        JPanel jp = new JPanel();

        jp.setLayout(new FlowLayout(FlowLayout.RIGHT));
        if (saveListener!=null) {
            JButton savebtn = new JButton("Save");
            savebtn.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    // The event source is replaced by the text string, so the listener must read
                    // the text from getSource rather than expect the button.
                    ae.setSource(_textArea.getText());
                    _saveListener.actionPerformed(ae);
                    // Now close dialog
                    setVisible(false);
                }
            });
            jp.add(savebtn);
        }

        JButton btn = new JButton("Close");
        btn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                setVisible(false);
                dispose();
            }
        });
        jp.add(btn);

        cont.add("South", jp);

        setSize(new Dimension(400,300));

        SbUtilities.centerWindow(this);

        setTitle("Display Text");
    }

    public SbTextDisplayDialog() {
        this(SbMessage.getApplicationFrame(), (ActionListener)null);
    }

    public SbTextDisplayDialog(final ActionListener al) {
        this(SbMessage.getApplicationFrame(), al);
    }    

    public SbTextDisplayDialog(String sText) {
        // This goes through the no-argument constructor, so the dialog has no Save button.
        this();
        setDialogText(sText);
    }    

    public void setDialogText(String sText) {
        _textArea.setText(sText);
    }

    public String getDialogText() {
        return _textArea.getText();
    }

    public void appendDialogText(String sText) {
        _textArea.append(sText);
        // Scroll to bottom
        _textArea.setCaretPosition(_textArea.getDocument().getLength());
    }
    
    public void doTest(Object out, String sFromGUI) throws SbException {
    	// The GUI string is used as a file name; its lines are joined with a newline before
    	// display.
    	SbFile file = new SbFile(sFromGUI);
    	SbStringList sbl = file.getFileContents();
    	setDialogText(sbl.toString("\n"));
    	setVisible(true);
    }
    
    public static void main(String[] args) {
    	SbTesterFrameGeneric tester = new SbTesterFrameGeneric("c:/temp/QueryDefs.xml");
    	tester.doTest(new SbTextDisplayDialog());
    }

}
