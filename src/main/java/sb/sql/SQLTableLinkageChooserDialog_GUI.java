/*
 * Builds the Swing layout for the linkage chooser: a header label on top, a two-column centre, and
 * OK and Cancel buttons at the bottom right. The left column lists the fields of the table being
 * linked, and the right column stacks a table list above a field list for the chosen table. Labels
 * start with placeholder text that the subclass replaces. Button clicks pass through adapter
 * objects to the two package-private hooks at the end, which this class leaves empty for a
 * subclass to fill.
 */
package sb.sql;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

import sb.util.SbMessage;

public class SQLTableLinkageChooserDialog_GUI extends JDialog
{
	JPanel mainPanel = new JPanel();
	GridLayout gridLayout1 = new GridLayout();
	JPanel panLeft = new JPanel();
	BorderLayout borderLayout1 = new BorderLayout();
	JScrollPane scrollLeft = new JScrollPane();
	JLabel _labLeft = new JLabel();
	JList _listLeft = new JList();
	JPanel jPanel2 = new JPanel();
	JLabel _labHeader = new JLabel();
	JPanel _panFooter = new JPanel();
	FlowLayout flowLayout1 = new FlowLayout();
	JButton _OK = new JButton();
	JButton _btnCancel = new JButton();
	JPanel rightPanel = new JPanel();
	BorderLayout borderLayout2 = new BorderLayout();
	JPanel panTables = new JPanel();
	BorderLayout borderLayout3 = new BorderLayout();
	JLabel _labTitle = new JLabel();
	JScrollPane jScrollPane1 = new JScrollPane();
	JList _listTables = new JList();
	JPanel linkToFields = new JPanel();
	BorderLayout borderLayout4 = new BorderLayout();
	JLabel _labLinkToField = new JLabel();
	JScrollPane jScrollPane2 = new JScrollPane();
	JList _listFields = new JList();
	
	public SQLTableLinkageChooserDialog_GUI()
	{
		super(SbMessage.getApplicationFrame());
		this.setTitle("SQL Table Linkage Chooser");
		// Layout errors are only printed, so the dialog is still constructed with whatever jbInit
		// completed.
		try
		{
			jbInit();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}		
	}
	
	private void jbInit() throws Exception
	{
		// Because the dialog is modal, the subclass's setVisible(true) in its constructor returns
		// only once the dialog is hidden.
		this.setModal(true);
		// This replaces the title set in the constructor.
		this.setTitle("Table Linkage Chooser");
		mainPanel.setLayout(gridLayout1);
		// The grid places panLeft and rightPanel side by side.
		gridLayout1.setColumns(2);
		panLeft.setLayout(borderLayout1);
		_labLeft.setBackground(Color.yellow);
		_labLeft.setOpaque(true);
		_labLeft.setToolTipText("Select a field that will be used to link to");
		_labLeft.setHorizontalAlignment(SwingConstants.CENTER);
		_labLeft.setHorizontalTextPosition(SwingConstants.CENTER);
		_labLeft.setText("jLabel1");
		_labHeader.setFont(new Font("SansSerif", 1, 14));
		_labHeader.setHorizontalAlignment(SwingConstants.LEFT);
		_labHeader.setHorizontalTextPosition(SwingConstants.TRAILING);
		_labHeader.setText("Choose how to link:");
		jPanel2.setBorder(null);
		panLeft.setBorder(BorderFactory.createLineBorder(Color.black));
		_panFooter.setLayout(flowLayout1);
		flowLayout1.setAlignment(FlowLayout.RIGHT);
		_OK.setMaximumSize(new Dimension(67, 25));
		_OK.setMinimumSize(new Dimension(67, 25));
		_OK.setPreferredSize(new Dimension(67, 25));
		_OK.setMnemonic('O');
		_OK.setSelected(false);
		_OK.setText("OK");
		// Registers an adapter built around this dialog, so a click reaches _OK_actionPerformed,
		// including a subclass override.
		_OK.addActionListener(new SQLTableLinkageChooserDialog_GUI__OK_actionAdapter(this));
		_btnCancel.setMaximumSize(new Dimension(67, 25));
		_btnCancel.setPreferredSize(new Dimension(100, 25));
		_btnCancel.setMnemonic('C');
		_btnCancel.setText("Cancel");
		_btnCancel.addActionListener(new SQLTableLinkageChooserDialog_GUI__btnCancel_actionAdapter(this));
		// Only _listLeft is limited to single selection; _listTables and _listFields keep JList's
		// default mode, where getSelectedIndex returns the lowest selected index.
		_listLeft.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		rightPanel.setLayout(borderLayout2);
		panTables.setLayout(borderLayout3);
		_labTitle.setToolTipText("Select a table to link to");
		_labTitle.setHorizontalAlignment(SwingConstants.CENTER);
		_labTitle.setHorizontalTextPosition(SwingConstants.CENTER);
		_labTitle.setIconTextGap(4);
		_labTitle.setText("Choose a table");
		rightPanel.setBorder(BorderFactory.createLineBorder(Color.black));
		linkToFields.setLayout(borderLayout4);
		_labLinkToField.setBackground(Color.yellow);
		_labLinkToField.setOpaque(true);
		_labLinkToField.setToolTipText("Select a field of the selected table to link to");
		_labLinkToField.setHorizontalAlignment(SwingConstants.CENTER);
		_labLinkToField.setText("Link to fields");
		panTables.setBackground(Color.yellow);
		this.getContentPane().add(mainPanel, BorderLayout.CENTER);
		mainPanel.add(panLeft, null);
		panLeft.add(scrollLeft, BorderLayout.CENTER);
		panLeft.add(_labLeft, BorderLayout.NORTH);
		mainPanel.add(rightPanel, null);
		// Each list sits in a scroll pane viewport, so long field lists scroll instead of
		// stretching the dialog.
		scrollLeft.getViewport().add(_listLeft, null);
		this.getContentPane().add(jPanel2, BorderLayout.NORTH);
		jPanel2.add(_labHeader, null);
		this.getContentPane().add(_panFooter, BorderLayout.SOUTH);
		_panFooter.add(_OK, null);
		_panFooter.add(_btnCancel, null);
		rightPanel.add(panTables, BorderLayout.NORTH);
		panTables.add(_labTitle, BorderLayout.NORTH);
		panTables.add(jScrollPane1, BorderLayout.CENTER);
		jScrollPane1.getViewport().add(_listTables, null);
		rightPanel.add(linkToFields, BorderLayout.CENTER);
		linkToFields.add(_labLinkToField, BorderLayout.NORTH);
		linkToFields.add(jScrollPane2, BorderLayout.CENTER);
		jScrollPane2.getViewport().add(_listFields, null);
	}
	
	/**
	 * The subclass calls super before its own work, so anything added here runs first.
	 */
	void _OK_actionPerformed(ActionEvent e) 
	{
		//overridden in subclass
	}
	
	/**
	 * Same ordering as for OK: the subclass calls super, then hides and disposes the dialog.
	 */
	void _btnCancel_actionPerformed(ActionEvent e) 
	{
		//overridden in subclass
	}

}
