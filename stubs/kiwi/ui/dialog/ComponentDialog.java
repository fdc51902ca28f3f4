/*
 * Stand-in for the Kiwi Swing toolkit (not served by any registry):
 * kiwi.ui.dialog.ComponentDialog, a dialog showing a comment line above the component
 * buildDialogUI() makes, with OK and Cancel buttons (both close it) and any added buttons.
 */
package kiwi.ui.dialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import kiwi.util.KiwiUtils;

public abstract class ComponentDialog extends JDialog
{
	JLabel _lblComment = new JLabel(" ");
	JPanel _panelButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
	JButton _btnOk = new JButton("OK");
	JButton _btnCancel = new JButton("Cancel");

	public ComponentDialog(Frame parent, String sTitle, boolean bModal)
	{
		super(parent, sTitle, bModal);
		getContentPane().setLayout(new BorderLayout());

		_lblComment.setBorder(KiwiUtils.defaultBorder);
		getContentPane().add(_lblComment, BorderLayout.NORTH);

		Component comp = buildDialogUI();
		if (comp != null)
			getContentPane().add(comp, BorderLayout.CENTER);

		ActionListener alClose = new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
			{
				setVisible(false);
				dispose();
			}
		};
		_btnOk.addActionListener(alClose);
		_btnCancel.addActionListener(alClose);
		_panelButtons.add(_btnOk);
		_panelButtons.add(_btnCancel);
		getContentPane().add(_panelButtons, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(parent);
	}

	protected abstract Component buildDialogUI();

	public void setComment(String sComment)
	{
		_lblComment.setText(sComment);
	}

	/** Adds a button before OK and Cancel. */
	public void addButton(JButton button)
	{
		_panelButtons.add(button, _panelButtons.getComponentCount() - 2);
		pack();
	}
}
