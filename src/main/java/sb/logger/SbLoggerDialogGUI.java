/*
 * Builds the Swing layout of the log viewer dialog, owned by the application frame. A type label
 * and combo box run along the top, a scrolling text area sits in a 320 by 240 centre panel, and
 * Clear and Close buttons are right-aligned along the bottom. Each button forwards to a
 * package-private handler that a subclass can override. Close only hides the dialog, so it can be
 * shown again.
 */
package sb.logger;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import sb.util.SbMessage;

@SuppressWarnings("serial")
public class SbLoggerDialogGUI extends JDialog {
	JPanel _panLogOutput = new JPanel();
	JPanel jPanel1 = new JPanel();
	JPanel jPanel2 = new JPanel();
	JComboBox _cbTypes = new JComboBox();
	FlowLayout flowLayout1 = new FlowLayout();
	JButton _btnClose = new JButton();
	FlowLayout flowLayout2 = new FlowLayout();
	JLabel jLabel1 = new JLabel();
	JScrollPane jScrollPane1 = new JScrollPane();
	GridLayout gridLayout1 = new GridLayout();
	JTextArea _txtMessage = new JTextArea();
	JButton _btnClear = new JButton();

	public SbLoggerDialogGUI() {
		super(SbMessage.getApplicationFrame());
		// Layout errors are printed and swallowed, so the dialog is still created, possibly
		// incomplete.
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		jPanel2.setLayout(flowLayout1);
		flowLayout1.setAlignment(FlowLayout.LEFT);
		_btnClose.setToolTipText("Close dialog");
		_btnClose.setText("Close");
		_btnClose.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				_btnClose_actionPerformed(e);
			}
		});
		jPanel1.setLayout(flowLayout2);
		flowLayout2.setAlignment(FlowLayout.RIGHT);
		jLabel1.setText("Message Type:");
		_panLogOutput.setLayout(gridLayout1);
		_btnClear.setToolTipText("Clear log");
		_btnClear.setText("Clear");
		_btnClear.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				_btnClear_actionPerformed(e);
			}
		});
		_cbTypes.setToolTipText("Select type of log messages to view");
		setTitle("Log Viewer");
		// This preferred size sets the dialog's initial size when a subclass calls pack.
		_panLogOutput.setPreferredSize(new Dimension(320, 240));
		getContentPane().add(_panLogOutput, BorderLayout.CENTER);
		// The default grid layout puts its single component in one cell, so the scroll pane fills
		// the centre panel.
		_panLogOutput.add(jScrollPane1, null);
		jScrollPane1.getViewport().add(_txtMessage, null);
		getContentPane().add(jPanel1, BorderLayout.SOUTH);
		jPanel1.add(_btnClear, null);
		jPanel1.add(_btnClose, null);
		getContentPane().add(jPanel2, BorderLayout.NORTH);
		jPanel2.add(jLabel1, null);
		jPanel2.add(_cbTypes, null);
	}

	void _btnClose_actionPerformed(ActionEvent e) {
		this.setVisible(false);
	}

	/**
	 * Only empties the text; SbLoggerDialog overrides this to also clear the logger buffer.
	 */
	void _btnClear_actionPerformed(ActionEvent e) {
		_txtMessage.setText("");
	}
}
