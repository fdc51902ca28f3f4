/*
 * Shows one shared, non-modal dialog with a message and an optional list of detail lines behind a
 * Details button. The static showMessageBox builds the dialog on first use and afterwards reuses
 * it, resetting its text and title on each call; close hides it and drops it, so the next call
 * builds a new one. resetDisplay puts the plain text area in the center, while showDetails appends
 * the detail lines to that same area and wraps it in a scroll pane. Dismissing with OK, Escape or
 * the window's close button hides the dialog, restores the default message and clears the stored
 * details.
 */
package sb.util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;

/**
 * Shared, non-modal dialog showing a message with optional error details.
 */
public class SbMessageBox extends JDialog implements ActionListener {

	/**
	 * Dialog reused by the static showMessageBox calls; null until the first call and again after
	 * close.
	 */
	static SbMessageBox theBox = null;

	static String sDefaultMessage = "Sorry, but a connection to the server could not be made at this time."
		+ " Please try again later.  If this problem persists, contact your administrator.";
	/**
	 * Detail lines collected by setDetails, with each batch preceded by a blank-line entry;
	 * cleared whenever the dialog is dismissed.
	 */
	Vector vMsgs = new Vector();
	/**
	 * True while the center shows the scroll pane with details rather than the bare text area.
	 */
	boolean bShowingDetail = false;
	String sMessage;
	JTextArea jta;
	JScrollPane jspText;
	JButton jbOK;
	JButton jbDetail;

	/**
	 * Built once, when the class loads, from the company_name option followed by " Exception
	 * Dialog".
	 */
	static String _sTitle =
		SbOptions.getInstance().getProperty("company_name", "") + " Exception Dialog";

	public SbMessageBox(Frame f, String sTitle, boolean bModal) {
		this(f, sTitle, SbMessageBox.sDefaultMessage, bModal);
	}

	/**
	 * Constructor for SbMessageBox.
	 * @param frmParent the Frame owning this dialog
	 * @param sTitle the dialog title
	 * @param sMessageIn the message to show
	 * @param bModal ignored; the dialog is never modal
	 */
	public SbMessageBox(
		Frame frmParent,
		String sTitle,
		String sMessageIn,
		boolean bModal) {

		// Modality is always false, so bModal has no effect and showing the dialog does not block
		// the caller.
		super(frmParent, sTitle, false);

		sMessage = sMessageIn;

		Container cont = getContentPane();

		cont.setLayout(new BorderLayout());

		JPanel jpToolbar = new JPanel();

		// right flow.
		jpToolbar.setLayout(new FlowLayout(FlowLayout.RIGHT));

		jbDetail = new JButton("Details");
		jbDetail.setToolTipText("Show any error messages");
		jbDetail.setMnemonic('d');
		jbDetail.setActionCommand("details");
		jbDetail.addActionListener(this);
		jbDetail.setForeground(Color.blue);
		// Enabled only after setDetails has stored entries.
		jbDetail.setEnabled(false);

		jpToolbar.add(jbDetail);

		jbOK = new JButton("OK");
		jbOK.setMnemonic('o');
		jbOK.setToolTipText("Dismiss message box");
		jbOK.setActionCommand("OK");
		jbOK.addActionListener(this);
		jbOK.setForeground(Color.blue);

		// Escape dismisses the dialog like OK
		jbOK.registerKeyboardAction(
			this,
			jbOK.getActionCommand(),
			KeyStroke.getKeyStroke(27, 0, false),
			JComponent.WHEN_IN_FOCUSED_WINDOW);

		jpToolbar.add(jbOK);

		cont.add("South", jpToolbar);

		// add the icon
		ImageIcon ii = SbMessage.getDialogImage();

		if (ii != null) {

			JLabel jlIcon = new JLabel(ii);
			JPanel jpImage = new JPanel();

			jpImage.setLayout(new FlowLayout(FlowLayout.RIGHT));

			jpImage.add(jlIcon);

			cont.add("East", jpImage);
		}

		// Called before pack, so the text area exists and sets the dialog's size; this first call
		// creates jta, and later calls only update it.
		resetDisplay(sMessage);

		pack();

		setLocationRelativeTo(frmParent);

		SbUtilities.centerWindow(this);

		addWindowListener(new WindowAdapter() {

			@Override
			public void windowOpened(WindowEvent we) {

				jbOK.requestFocus();
			}

			@Override
			public void windowClosing(WindowEvent we) {

				// Closing the window clears state the same way OK does, so the reused dialog
				// starts fresh on the next showMessageBox.
				resetDisplay(SbMessageBox.sDefaultMessage);
				vMsgs.removeAllElements();
				setVisible(false);
			}
		});

		// Hiding instead of disposing keeps the shared instance usable for later calls.
		setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
	}

	public static void showMessageBox(Frame frmIn, String sMsg) {

		showMessageBox(frmIn, sMsg, null);
	}

	public static void showMessageBox(
		Frame frmIn,
		String sMessage,
		SbStringList sblDetail) {

		showMessageBox(frmIn, sMessage, sblDetail, null);
	}

	public static void close() {

		if (theBox != null)
			theBox.setVisible(false);

		// Dropping the reference makes the next showMessageBox build a new dialog, which may have
		// a different owner frame.
		theBox = null;

	}

	public static void showMessageBox(Frame frmIn, String sMessage, SbStringList sblDetail, String sTitle_) {

		// The owner frame is used only when the dialog is first built; later calls reuse the
		// dialog with its original owner.
		if (theBox == null)
			theBox = new SbMessageBox(frmIn, _sTitle, sMessage, false);
		if (sTitle_ != null) {
			theBox.setTitle(sTitle_);
		}
		else {
			theBox.setTitle(_sTitle);
		}

		// This leaves detail mode, but details from an earlier call remain unless the dialog was
		// dismissed in between, so new details are added after them.
		theBox.resetDisplay(sMessage);

		if (sblDetail != null)
			theBox.setDetails(sblDetail);

		theBox.setVisible(true);
	}

	/**
	 * Appends detail messages.
	 * @param sblMessages the detail messages.
	 */
	public void setDetails(SbStringList sblMessages) {

		// append to any existing messages.
		String[] asMsgs = sblMessages.getArray();

		// Each non-null batch adds a separator entry first, so even an empty array enables the
		// Details button.
		if (asMsgs != null) {

			vMsgs.addElement("\n\n");

			for (int i = 0; i < asMsgs.length; i++) {

				vMsgs.addElement(asMsgs[i]);
			}
		}

		// If details are already on screen, they are redrawn to include the new lines; otherwise
		// the button is enabled.
		if (bShowingDetail) {

			showDetails();
		}
		else {
			// we have messages to view, so enable the button.
			if (vMsgs.size() > 0) {

				jbDetail.setEnabled(true);
			}
		}

	}

	/**
	 * Called when the user clicks OK or the Details button.
	 * @param ae the ActionEvent object.
	 */
	@Override
	public void actionPerformed(ActionEvent ae) {

		String sA = ae.getActionCommand();

		if (sA.equals("OK")) {

			// shut down the dialog
			setVisible(false);
			resetDisplay(sDefaultMessage);
			vMsgs.removeAllElements();
		}

		if (sA.equals("details")) {

			// replace message with detailed message...
			showDetails();

			((JButton)ae.getSource()).setEnabled(false);

		}
	}

	/**
	 * Method resetDisplay.
	 */
	public void resetDisplay(String sMessage) {

		// The first call builds and styles the text area. Later calls remove it, and any scroll
		// pane, from the content pane before reusing it with new text.
		if (jta == null) {

			jta = new JTextArea(sMessage, 9, 30);

			jta.setFont(new Font("Arial", Font.PLAIN, 14));
			jta.setBackground(getContentPane().getBackground());
			jta.setForeground(Color.blue);
			jta.setLineWrap(true);
			jta.setWrapStyleWord(true);
			jta.setAlignmentX(CENTER_ALIGNMENT);
			jta.setEditable(false);
			jta.setBorder(new EmptyBorder(20, 20, 20, 20));
		}
		else {

			getContentPane().remove(jta);

			if (jspText != null) {

				getContentPane().remove(jspText);
				jspText = null;
			}

			// A null message falls back to the default connection message.
			if (sMessage != null) {

				jta.setText(sMessage);
				this.sMessage = sMessage;
			}
			else {

				jta.setText(SbMessageBox.sDefaultMessage);
				this.sMessage = SbMessageBox.sDefaultMessage;
			}
		}

		bShowingDetail = false;

		// The bare text area is put back in the center, which matches clearing bShowingDetail
		// above.
		getContentPane().add("Center", jta);

		pack();

		invalidate();
		validate();

		repaint();
	}

	/**
	 * Method showDetails.
	 */
	public void showDetails() {

		if (vMsgs == null)
			return;

		// Only one of the scroll pane or the bare text area is in the center at a time, so
		// whichever one is present is removed before re-adding.
		if (jspText != null) {

			getContentPane().remove(jspText);
			jspText = null;
		}
		else {
			getContentPane().remove(jta);
		}

		// The text is rebuilt from the stored message on each call, so repeated calls do not
		// repeat the details.
		jta.setText(sMessage);

		String sHeader = "\n\n*** Error Messages ***";

		jta.append(sHeader);

		Enumeration en = vMsgs.elements();

		while (en.hasMoreElements()) {

			jta.append("\n" + (String)en.nextElement());
		}

		// The text area moves into a new scroll pane, because the details can run past its 9 rows.
		jspText = new JScrollPane(jta);
		getContentPane().add("Center", jspText);

		// cause text to be displayed at top.
		jta.setCaretPosition(0);

		bShowingDetail = true;

		invalidate();
		validate();
	}

	public static void main(String[] asArgs) {

		JFrame hf = new JFrame("Test");

		hf.setSize(600, 400);

		Container cont = hf.getContentPane();

		JButton jb = new JButton("Test");

		cont.add(jb);

		jb.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent ae) {

				SbException he = new SbException("Test");

				SbMessage.showMessageBox(he, "A new error");
			}
		});

		try {
			ImageIcon ii = SbUtilities.getImageIcon(new URL("http://images.example/"), "aimsmall.gif");

			SbMessage.setDialogInfo(hf, ii);
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		String[] asMsgs = { "Message 1", "Message 2" };

		showMessageBox(hf, "Test");

		hf.setVisible(true);

	}
}
