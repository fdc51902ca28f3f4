/*
 * Builds a modal login dialog with a user text field and a masked password field in a two-column
 * grid, above a right-aligned row holding OK and Close buttons. Each constructor runs the same
 * setup. That setup builds the layout and prints any exception instead of throwing it, so a dialog
 * is returned even if construction failed partway. Close only hides the dialog and does not
 * dispose it, so the entered values can still be read after it closes.
 */
package sb.util;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class SbUserDialogGUI extends JDialog
{
	BorderLayout borderLayout1 = new BorderLayout();
	JPanel jPanel1 = new JPanel();
	JLabel jLabel1 = new JLabel();
	JLabel jLabel2 = new JLabel();
	JTextField _txtUser = new JTextField();
	JPasswordField _txtPassword = new JPasswordField();
	JPanel jPanel2 = new JPanel();
	JButton _btnClose = new JButton();
	JButton _btnOK = new JButton();

	FlowLayout flowLayout1 = new FlowLayout();
	GridBagLayout gridBagLayout1 = new GridBagLayout();

	public SbUserDialogGUI()
	{
		setup();
	}

	/**
	 * The parent dialog or frame is passed to JDialog as the owner, which ties this modal dialog
	 * to that window.
	 */
	public SbUserDialogGUI(JDialog parent)
	{
		super(parent);
		setup();
	}

	public SbUserDialogGUI(JFrame parent)
	{
		super(parent);
		setup();
	}

	private void setup()
	{
		try
		{
			jbInit();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception
	{
		getContentPane().setLayout(borderLayout1);

		// Set up listeners.

		jPanel1.setLayout(gridBagLayout1);
		jLabel1.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel1.setText("User:");
		jLabel2.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel2.setText("Password:");
		_txtUser.setToolTipText("");
		_btnClose.setText("Close");
		_btnClose.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				_btnClose_actionPerformed(e);
			}
		});

		_btnOK.setToolTipText("OK");
		_btnOK.setText("OK");
		jPanel2.setLayout(flowLayout1);
		flowLayout1.setAlignment(FlowLayout.RIGHT);
		setTitle("Login Dialog");
		// Because the dialog is modal, setVisible(true) blocks the caller until the dialog is
		// hidden, for example by Close.
		setModal(true);

		// Place them on the screen.

		getContentPane().add(jPanel1, BorderLayout.CENTER);
		// Column 1 has weightx 1.0 and HORIZONTAL fill, so the text fields take all extra width
		// while the labels in column 0 keep their size. An ipadx of 148 widens each field's
		// minimum width.
		jPanel1.add(_txtUser, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(37, 15, 0, 16), 148, 2));
		jPanel1.add(_txtPassword, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 15, 32, 16), 148, 3));
		jPanel1.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(37, 18, 0, 0), 43, 9));
		jPanel1.add(jLabel2, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 18, 26, 0), 12, 17));
		getContentPane().add(jPanel2, BorderLayout.SOUTH);
		jPanel2.add(_btnOK, null);
		jPanel2.add(_btnClose, null);
	}

	void _btnClose_actionPerformed(ActionEvent e)
	{
		this.setVisible(false);
	}
}
