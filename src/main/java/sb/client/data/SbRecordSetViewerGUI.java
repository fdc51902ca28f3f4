/*
 * Builds a Swing panel whose centre holds a tabbed pane with tabs on the right: the first tab
 * shows a gray button to the left of a table, the second an empty grid panel, and another empty
 * panel sits at the bottom. The constructor runs jbInit, which sets each layout before adding
 * children.
 */
package sb.client.data;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;

public class SbRecordSetViewerGUI extends JPanel {
	BorderLayout borderLayout1 = new BorderLayout();
	JPanel jPanel2 = new JPanel();
	GridLayout gridLayout2 = new GridLayout();
	JPanel jPanel1 = new JPanel();
	GridLayout gridLayout3 = new GridLayout();
	JTable jTable1 = new JTable();
	JPanel _panelMainTable = new JPanel();
	GridLayout gridLayout4 = new GridLayout();
	JButton _btnOK = new JButton();
	BorderLayout borderLayout3 = new BorderLayout();
	GridLayout gridLayout1 = new GridLayout();
	JTabbedPane _tabPanel = new JTabbedPane();
	JPanel _panelMain = new JPanel();

	public SbRecordSetViewerGUI() {
		try {
			// Any exception during setup is only printed, so the caller still gets a panel,
			// possibly half built.
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		this.setLayout(borderLayout1);
		jPanel2.setLayout(gridLayout2);
		jPanel1.setLayout(gridLayout3);
		_panelMainTable.setLayout(gridLayout1);
		_btnOK.setBackground(Color.gray);
		// BorderLayout gives a WEST child its preferred width, so the button stays a 10-pixel-wide
		// strip beside the table.
		_btnOK.setPreferredSize(new Dimension(10, 10));
		_btnOK.setToolTipText("Save current changes to form");
		_tabPanel.setTabPlacement(JTabbedPane.RIGHT);
		_panelMain.setLayout(borderLayout3);
		this.add(jPanel2, BorderLayout.SOUTH);
		this.add(jPanel1, BorderLayout.CENTER);
		jPanel1.add(_tabPanel, null);
		// The second argument becomes the visible tab title, so the tabs read "_panelMain" and
		// "jPanel3".
		_tabPanel.add(_panelMain, "_panelMain");
		_panelMain.add(_btnOK, BorderLayout.WEST);
		_panelMain.add(jTable1, BorderLayout.CENTER);
		_tabPanel.add(_panelMainTable, "jPanel3");
	}
	void _btnRefresh_actionPerformed(ActionEvent e) {
    }
}
