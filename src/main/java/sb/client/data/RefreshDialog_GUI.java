/*
 * Lays out a dialog for choosing how often a record set is read again: a label and an interval
 * combo box in a padded center panel, with OK and Stop buttons aligned right in the footer. Only
 * components and layout are set up; this class attaches no listeners to the buttons or the combo
 * box.
 */
package sb.client.data;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class RefreshDialog_GUI extends JDialog
{
	JPanel mainPanel = new JPanel();
	FlowLayout flowLayout1 = new FlowLayout();
	JLabel _labRefresh = new JLabel();
	/**
	 * The choices are fixed, running from "Now" at index 0 to "Every hour" at index 4.
	 */
	JComboBox _refreshCombo = new JComboBox(new String[] { "Now", "Every minute", "Every 5 minutes", "Every 15 minutes", "Every hour" });
	JPanel _panFooter = new JPanel();
	FlowLayout flowLayout2 = new FlowLayout();
	JButton _btnOk = new JButton();
	JButton _btnStop = new JButton();

	public RefreshDialog_GUI(Frame frame, boolean modal)
	{
		super(frame, modal);
		// If building the components fails, the stack trace is printed and the dialog is still
		// created, possibly incomplete and not packed.
		try
		{
			jbInit();
			pack();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception
	{
		this.setTitle("Refresh Record Set");
		mainPanel.setLayout(flowLayout1);
		mainPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		_labRefresh.setText("Refresh:");
		_refreshCombo.setToolTipText("How often the record set is read again");
		_panFooter.setLayout(flowLayout2);
		flowLayout2.setAlignment(FlowLayout.RIGHT);
		_btnOk.setMnemonic('O');
		_btnOk.setText("OK");
		_btnStop.setMnemonic('S');
		_btnStop.setText("Stop");
		_btnStop.setToolTipText("Stop all refreshing");
		this.getContentPane().add(mainPanel, BorderLayout.CENTER);
		mainPanel.add(_labRefresh, null);
		mainPanel.add(_refreshCombo, null);
		this.getContentPane().add(_panFooter, BorderLayout.SOUTH);
		_panFooter.add(_btnOk, null);
		_panFooter.add(_btnStop, null);
	}
}
