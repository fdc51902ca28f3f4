/*
 * Builds a non-modal Swing dialog titled "DeployLET User Manager" that shows an SbGrid in a scroll
 * pane, with an Add/Delete/Define Groups toolbar above it and Save/Close buttons below. Both
 * constructors funnel into jbInit, which first sets up layouts, labels and mnemonics, then wires
 * each button to an adapter, then assembles the component tree. Each adapter keeps a reference to
 * the dialog and forwards its ActionEvent to the matching _btnX_actionPerformed method. The Save
 * adapter is a separate package-level class, while the others are inner classes here.
 */
package sb.deploy;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;

import sb.client.SbGrid;

public class SbDeployUserManagerGUI extends JDialog {
	
	/**
	 * The cast selects the JFrame overload, because a bare null would match both the JDialog and
	 * the JFrame constructor.
	 */
	public SbDeployUserManagerGUI() {
		this((JFrame)null);
	}

	/**
	 * These initializers run after the super call and before jbInit, so every component already
	 * exists when jbInit configures it.
	 */
	JScrollPane jScrollPane1 = new JScrollPane();
	FlowLayout flowLayout2 = new FlowLayout();
	GridLayout gridLayout1 = new GridLayout();
	JPanel _panUsersDetail = new JPanel();
	JPanel panUsers = new JPanel();
	JButton _btnOK = new JButton();
	BorderLayout borderLayout1 = new BorderLayout();
	FlowLayout flowLayout1 = new FlowLayout();
	BorderLayout borderLayout2 = new BorderLayout();
	JPanel _panelMain = new JPanel();
	JButton _btnCancel = new JButton();
	JPanel jPanel1 = new JPanel();
	SbGrid _tableUsers = new SbGrid();
	/**
	 * The three struts stay null until jbInit creates them.
	 */
	Component component1;
	Component component2;
	JToolBar jToolBar1 = new JToolBar();
	JButton _btnAdd = new JButton();
	JButton _btnDel = new JButton();
	JButton _btnGroups = new JButton();
	Component component3;

	public SbDeployUserManagerGUI(JDialog parent) {
		super(parent);
		// Any exception from jbInit is printed and the dialog is still returned, possibly only
		// partly assembled.
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public SbDeployUserManagerGUI(JFrame parent) {
		super(parent);
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Components are configured before being added to their containers, and the grid goes into the
	 * scroll pane last.
	 */
	private void jbInit() throws Exception {
		
		component1 = Box.createHorizontalStrut(8);
		component2 = Box.createHorizontalStrut(8);
		component3 = Box.createHorizontalStrut(8);
		flowLayout2.setAlignment(FlowLayout.LEFT);
		
		// GridLayout() starts with one row, and a nonzero row count overrides the column setting,
		// so with the single panUsers child the layout is 1 row by 1 column and the panel fills
		// the area.
		gridLayout1.setColumns(3);
		gridLayout1.setHgap(0);
		_panUsersDetail.setLayout(flowLayout2);
		panUsers.setBorder(BorderFactory.createEtchedBorder());
		panUsers.setLayout(borderLayout2);
		// The mnemonic 'S' matches the "Save" label, so Alt+S triggers this button.
		_btnOK.setMnemonic('S');
		_btnOK.setRolloverEnabled(false);
		_btnOK.setSelected(false);
		_btnOK.setText("Save");
		_btnOK
				.addActionListener(new SbDeployUserManagerGUI__btnOK_actionAdapter(
						this));
		flowLayout1.setAlignment(FlowLayout.RIGHT);
		_panelMain.setLayout(gridLayout1);
		_btnCancel.setToolTipText("Cancel dialog");
		_btnCancel.setMnemonic('C');
		_btnCancel.setText("Close");
		_btnCancel
				.addActionListener(new SbDeployUserManagerGUI__btnCancel_actionAdapter(
						this));
		jPanel1.setLayout(flowLayout1);
		// Because the dialog is non-modal, a caller showing it returns at once instead of blocking
		// until the dialog closes.
		this.setModal(false);
		this.setTitle("DeployLET User Manager");
		_btnAdd.setMnemonic('A');
		_btnAdd.setText("Add");
		_btnAdd
				.addActionListener(new SbDeployUserManagerGUI__btnAdd_actionAdapter(
						this));
		_btnDel.setMnemonic('D');
		_btnDel.setText("Delete");
		_btnDel
				.addActionListener(new SbDeployUserManagerGUI__btnDel_actionAdapter(
						this));
		_btnGroups.setText("Define Groups");
		_btnGroups
				.addActionListener(new SbDeployUserManagerGUI__btnGroups_actionAdapter(
						this));
		// The content pane uses BorderLayout, so the user panel fills the center and jPanel1 holds
		// the right-aligned Save/Close row along the bottom.
		this.getContentPane().add(_panelMain, BorderLayout.CENTER);
		_panelMain.add(panUsers, null);
		// The detail panel holds only two 8-pixel struts in a left-aligned flow.
		_panUsersDetail.add(component1, null);		
		_panUsersDetail.add(component2, null);
		panUsers.add(jToolBar1, BorderLayout.NORTH);
		jToolBar1.add(_btnAdd, null);
		jToolBar1.add(_btnDel, null);		
		jToolBar1.add(component3, null);
		jToolBar1.add(_btnGroups, null);
		panUsers.add(jScrollPane1, BorderLayout.CENTER);
		panUsers.add(_panUsersDetail, BorderLayout.SOUTH);
		this.getContentPane().add(jPanel1, BorderLayout.SOUTH);
		jPanel1.add(_btnOK, null);
		jPanel1.add(_btnCancel, null);
		// Adding to the viewport makes the grid its view, so the scroll pane scrolls the grid.
		jScrollPane1.getViewport().add(_tableUsers, null);
	}

	void _btnOK_actionPerformed(ActionEvent e) {
		
	}

	void _btnDel_actionPerformed(ActionEvent e) {
		
	}

	void _btnAdd_actionPerformed(ActionEvent e) {
		
	}

	void _btnCancel_actionPerformed(ActionEvent e) {
		// The dialog is hidden, not disposed, so it can be shown again with its components intact.
		setVisible(false);
		return;
	}

	void _btnGroups_actionPerformed(ActionEvent e) {
		
	}

	/**
	 * Each inner adapter is non-static and also holds an implicit reference to the dialog, in
	 * addition to the explicit adaptee it forwards to.
	 */
	class SbDeployUserManagerGUI__btnDel_actionAdapter implements
			java.awt.event.ActionListener {
		SbDeployUserManagerGUI adaptee;

		SbDeployUserManagerGUI__btnDel_actionAdapter(SbDeployUserManagerGUI adaptee) {
			this.adaptee = adaptee;
		}

		public void actionPerformed(ActionEvent e) {
			adaptee._btnDel_actionPerformed(e);
		}
	}

	class SbDeployUserManagerGUI__btnAdd_actionAdapter implements
			java.awt.event.ActionListener {
		SbDeployUserManagerGUI adaptee;

		SbDeployUserManagerGUI__btnAdd_actionAdapter(SbDeployUserManagerGUI adaptee) {
			this.adaptee = adaptee;
		}

		public void actionPerformed(ActionEvent e) {
			adaptee._btnAdd_actionPerformed(e);
		}
	}

	class SbDeployUserManagerGUI__btnCancel_actionAdapter implements
			java.awt.event.ActionListener {
		SbDeployUserManagerGUI adaptee;

		SbDeployUserManagerGUI__btnCancel_actionAdapter(SbDeployUserManagerGUI adaptee) {
			this.adaptee = adaptee;
		}

		public void actionPerformed(ActionEvent e) {
			adaptee._btnCancel_actionPerformed(e);
		}
	}
	
	class SbDeployUserManagerGUI__btnGroups_actionAdapter implements
	java.awt.event.ActionListener {
	SbDeployUserManagerGUI adaptee;

	SbDeployUserManagerGUI__btnGroups_actionAdapter(SbDeployUserManagerGUI adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee._btnGroups_actionPerformed(e);
	}
}


}
