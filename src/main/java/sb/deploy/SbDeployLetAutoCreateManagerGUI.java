/*
 * Builds the Swing layout of the auto DeployLET creation dialog: three option checkboxes at the
 * top, a scrolling table list in the centre and right-aligned Create and Close buttons at the
 * bottom. The buttons act only through the adapter classes, which call the package-level
 * _btnCreate_actionPerformed and _btnClose_actionPerformed methods. Create is an empty hook for a
 * subclass to override, while Close is handled here.
 */
package sb.deploy;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

public class SbDeployLetAutoCreateManagerGUI extends JDialog
{
    JPanel jPanel2 = new JPanel();
    FlowLayout flowLayout1 = new FlowLayout();
    JButton _btnClose = new JButton();
    TitledBorder titledBorder1;
    JButton _btnCreate = new JButton();
    JCheckBox _btnJumpDiscover = new JCheckBox();
    JCheckBox _btnSelectTables = new JCheckBox();
    JCheckBox _btnJumpFK = new JCheckBox();
    JPanel jPanel3 = new JPanel();
    GridLayout gridLayout1 = new GridLayout();
    JScrollPane jScrollPane1 = new JScrollPane();
    /**
     * Starts empty; the subclass supplies the model of table names.
     */
    JList          _listTables    = new JList();

    /**
     * Chains to the other constructor with a null owner.
     */
    public SbDeployLetAutoCreateManagerGUI()
    {
        this(null);
    }

    /**
     * Errors from jbInit are only printed, so the constructor can return a partly built dialog.
     */
    public SbDeployLetAutoCreateManagerGUI(JDialog parent)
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
    private void jbInit() throws Exception
    {
        this.setResizable(false);
        // Clicks go through the adapters to the two hook methods below, so overriding those
        // methods in a subclass changes what the buttons do.
        _btnCreate.addActionListener(new SbDeployLetAutoCreateManagerGUI__btnCreate_actionAdapter(this));
        _btnClose.addActionListener(new SbDeployLetAutoCreateManagerGUI__btnClose_actionAdapter(this));
        // All three checkboxes start selected, so by default every table is processed and both
        // kinds of jumps are requested.
        _btnJumpDiscover.setSelected(true);
        _btnJumpDiscover.setToolTipText("Create a JumpTo from all fields that have matching names");
        _btnJumpDiscover.setText("Create Jumps from all matching fields");
        _btnSelectTables.setToolTipText("If selected, then all tables will be processed.  Otherwise, you can select tables to process from list");
        _btnSelectTables.setSelected(true);
        _btnSelectTables.setText("Process all tables");
        _btnJumpFK.setSelected(true);
        _btnJumpFK.setText("Create Jumps for all foreign keys");
        _btnJumpFK.setToolTipText("For each foreign key defined create a JumpTo");
        jPanel3.setLayout(gridLayout1);
        // Three rows in one column stack the three checkboxes vertically with 10-pixel gaps.
        gridLayout1.setColumns(1);
        gridLayout1.setHgap(10);
        gridLayout1.setRows(3);
        gridLayout1.setVgap(10);
        jPanel2.add(_btnCreate, null);
        jPanel2.add(_btnClose, null);
        this.getContentPane().add(jScrollPane1, BorderLayout.CENTER);
        jScrollPane1.getViewport().add(_listTables, null);
        this.getContentPane().add(jPanel3, BorderLayout.NORTH);
        jPanel3.add(_btnJumpFK, null);
        jPanel3.add(_btnJumpDiscover, null);
        jPanel3.add(_btnSelectTables, null);
        titledBorder1 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(165, 163, 151)),"Only selected tables will be considered during creation");
        jPanel2.setLayout(flowLayout1);
        flowLayout1.setAlignment(FlowLayout.RIGHT);
        _btnClose.setMnemonic('C');
        _btnClose.setText("Close");
        this.setTitle("Auto DeployLET Creation");
        _btnCreate.setText("Create");
        _btnCreate.setToolTipText("Create DeployLETs for selected tables");
        _btnCreate.setMnemonic('C');
        this.getContentPane().add(jPanel2, BorderLayout.SOUTH);
    }

    /**
     * Empty hook; SbDeployLetAutoCreateManager overrides it to run the creation.
     */
    void _btnCreate_actionPerformed(ActionEvent e) {
    }

    /**
     * Hides the dialog and then releases its window resources.
     */
    void _btnClose_actionPerformed(ActionEvent e) {
        this.setVisible(false);
        this.dispose();
    }
}
