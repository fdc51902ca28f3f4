/*
 * Builds a dialog for managing groups and their DeployLETs, laid out in code rather than loaded
 * from a form. It has two side-by-side list panels, "Groups" and "DeployLETs", each with Add and
 * Delete buttons, and a right-aligned Save and Close row along the bottom. jbInit first sets up
 * each component and then nests them. Each button click goes to its own small adapter class, which
 * calls the matching package-private handler here. Close hides and disposes the dialog.
 */
package sb.deploy;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

public class SbDeployGroupManagerGUI extends JDialog
{
	/**
	 * A no-argument GridLayout starts with one row. A nonzero row count takes priority over the
	 * column count, so the three columns set later do not split the space, and the single child
	 * panUsers fills _panelMain.
	 */
	GridLayout gridLayout1 = new GridLayout();
	JPanel panUsers = new JPanel();
	JButton _btnOK = new JButton();
	BorderLayout borderLayout1 = new BorderLayout();
	FlowLayout flowLayout1 = new FlowLayout();
	BorderLayout borderLayout2 = new BorderLayout();
	JPanel _panelMain = new JPanel();
	JButton _btnCancel = new JButton();
	JPanel jPanel1 = new JPanel();
	JPanel jPanel2 = new JPanel();
	/**
	 * Also one row, so the two panels added to jPanel2 get equal halves: jPanel3 (groups) on the
	 * left and jPanel4 (DeployLETs) on the right, in the order they are added.
	 */
	GridLayout gridLayout2 = new GridLayout();
	JPanel jPanel3 = new JPanel();
	BorderLayout borderLayout3 = new BorderLayout();
	JButton _btnDelGroup = new JButton();
	FlowLayout flowLayout2 = new FlowLayout();
	JButton _btnAddGroup = new JButton();
	/**
	 * These horizontal struts stay null until jbInit creates them, and they must be created before
	 * they are added to the button panels.
	 */
	Component component2;
	Component component1;
	JPanel _panGroupDetail = new JPanel();
	JLabel jLabel2 = new JLabel();
	JScrollPane jScrollPane1 = new JScrollPane();
	JList _listGroups = new JList();
	JScrollPane jScrollPane2 = new JScrollPane();
	JButton _btnDelDep = new JButton();
	FlowLayout flowLayout3 = new FlowLayout();
	JButton _btnAddDep = new JButton();
	JPanel jPanel4 = new JPanel();
	JLabel jLabel3 = new JLabel();
	Component component3;
	BorderLayout borderLayout4 = new BorderLayout();
	Component component4;
	JPanel _panGroupDetail1 = new JPanel();
	JList _listDeploylets = new JList();
	
    /**
     * The cast makes null match the JDialog constructor, because a bare null would fit both the
     * JDialog and JFrame overloads.
     */
    public SbDeployGroupManagerGUI()
    {
    	this((JDialog) null);
    }
    
    /**
     * An exception from jbInit is printed and not rethrown, so the caller can still get a dialog
     * that is only partly built.
     */
    public SbDeployGroupManagerGUI(JDialog parent)
    {
        super(parent);            
        try
        {
            jbInit();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }        
    }
    
    public SbDeployGroupManagerGUI(JFrame parent)
    {
        super(parent);
        try
        {
            jbInit();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }        
    }
    
    /**
     * Configures every component first and then assembles the hierarchy. Each container gets its
     * layout before any children are added to it.
     */
    private void jbInit() throws Exception
    {
    	component2 = Box.createHorizontalStrut(8);
    	component1 = Box.createHorizontalStrut(8);
    	component3 = Box.createHorizontalStrut(8);
    	component4 = Box.createHorizontalStrut(8);
    	gridLayout1.setColumns(3);
    	gridLayout1.setHgap(0);
		panUsers.setBorder(BorderFactory.createEtchedBorder());
    	panUsers.setLayout(borderLayout2);
    	_btnOK.setMnemonic('S');
    	_btnOK.setRolloverEnabled(false);
    	_btnOK.setSelected(false);
    	_btnOK.setText("Save");
    	// Each button gets its own adapter instance, which holds this dialog and forwards the
    	// event to the matching handler below.
    	_btnOK.addActionListener(new SbDeployGroupManagerGUI__btnOK_actionAdapter(this));
    	flowLayout1.setAlignment(FlowLayout.RIGHT);
    	_panelMain.setLayout(gridLayout1);
    	_btnCancel.setToolTipText("Close dialog");
    			_btnCancel.setMnemonic('C');
    	_btnCancel.setText("Close");
    	_btnCancel.addActionListener(new SbDeployGroupManagerGUI__btnCancel_actionAdapter(this));
    	jPanel1.setLayout(flowLayout1);
    	this.setTitle("DeployLET Group Manager");
    	jPanel2.setLayout(gridLayout2);
    	gridLayout2.setColumns(2);
    	gridLayout2.setHgap(0);
    	jPanel3.setLayout(borderLayout3);
    	_btnDelGroup.setMnemonic('D');
    	_btnDelGroup.setText("Delete");
    	_btnDelGroup.addActionListener(new SbDeployGroupManagerGUI__btnDelGroup_actionAdapter(this));
    	flowLayout2.setAlignment(FlowLayout.LEFT);
    	_btnAddGroup.setMnemonic('A');
    	_btnAddGroup.setText("Add");
    	_btnAddGroup.addActionListener(new SbDeployGroupManagerGUI__btnAddGroup_actionAdapter(this));
    	_panGroupDetail.setLayout(flowLayout2);
    	jPanel3.setBorder(BorderFactory.createEtchedBorder());
    	// Style 1 is Font.BOLD, so the header is bold 11-point Dialog text.
    	jLabel2.setFont(new java.awt.Font("Dialog", 1, 11));
    	jLabel2.setHorizontalAlignment(SwingConstants.CENTER);
    	jLabel2.setText("Groups");
    	// With single selection, at most one group can be selected at a time.
    	_listGroups.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    	_btnDelDep.setMnemonic('D');
    	_btnDelDep.setText("Delete");
    	_btnDelDep.addActionListener(new SbDeployGroupManagerGUI__btnDelDep_actionAdapter(this));
    	flowLayout3.setAlignment(FlowLayout.LEFT);
    	_btnAddDep.setMnemonic('A');
    	_btnAddDep.setText("Add");
    	_btnAddDep.addActionListener(new SbDeployGroupManagerGUI__btnAddDep_actionAdapter(this));
    	jPanel4.setLayout(borderLayout4);
    	jPanel4.setBorder(BorderFactory.createEtchedBorder());
    	jLabel3.setFont(new java.awt.Font("Dialog", 1, 11));
    	jLabel3.setHorizontalAlignment(SwingConstants.CENTER);
    	jLabel3.setText("DeployLETs");
    	_panGroupDetail1.setLayout(flowLayout3);
		// The content pane's BorderLayout puts the list area in CENTER and the Save/Close row
		// (jPanel1) in SOUTH. CENTER takes whatever space the button row leaves over when the
		// dialog is resized.
		this.getContentPane().add(_panelMain, BorderLayout.CENTER);
		_panelMain.add(panUsers, null);
		panUsers.add(jPanel2, BorderLayout.CENTER);
		jPanel2.add(jPanel3, null);
		jPanel3.add(_panGroupDetail, BorderLayout.SOUTH);
		_panGroupDetail.add(_btnAddGroup, null);
		_panGroupDetail.add(_btnDelGroup, null);
		_panGroupDetail.add(component1, null);
		_panGroupDetail.add(component2, null);
		jPanel3.add(jLabel2, BorderLayout.NORTH);
		jPanel3.add(jScrollPane1, BorderLayout.CENTER);
		// Adding the list to the viewport, not to the scroll pane itself, makes it the scrolled
		// view.
		jScrollPane1.getViewport().add(_listGroups, null);
		this.getContentPane().add(jPanel1, BorderLayout.SOUTH);
		jPanel1.add(_btnOK, null);
		jPanel1.add(_btnCancel, null);
		_panGroupDetail1.add(_btnAddDep, null);
		_panGroupDetail1.add(_btnDelDep, null);
		_panGroupDetail1.add(component4, null);
		_panGroupDetail1.add(component3, null);
		jPanel4.add(jLabel3, BorderLayout.NORTH);
		jPanel4.add(jScrollPane2, BorderLayout.CENTER);
		jScrollPane2.getViewport().add(_listDeploylets, null);
		jPanel4.add(_panGroupDetail1, BorderLayout.SOUTH);
		// Added last, so it takes the second cell of gridLayout2, to the right of the groups
		// panel.
		jPanel2.add(jPanel4, null);
    }
    
	void _btnAddGroup_actionPerformed(ActionEvent e)
	{
	}
    
    void _btnDelGroup_actionPerformed(ActionEvent e)
    {
    }
        
    void _btnAddDep_actionPerformed(ActionEvent e)
    {
    }
    
    void _btnDelDep_actionPerformed(ActionEvent e)
    {
    }
    
    /**
     * Hides the dialog and then disposes it, releasing its native window resources.
     */
    void _btnCancel_actionPerformed(ActionEvent e)
    {
        setVisible(false);
        dispose();
    }
    
    void _btnOK_actionPerformed(ActionEvent e)
    {
        
    }
}
