/*
 * Lays out the DeployLET email dialog: an Add and Delete toolbar at the top, an SbGrid in a scroll
 * pane in the centre and right-aligned Save and Cancel buttons at the bottom. Each button's
 * adapter calls one of four empty hook methods, which SbDeployLetEmailManager overrides to act on
 * its records.
 */
package sb.deploy;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;

import sb.client.SbGrid;
import sb.util.SbMessage;

public class SbDeployLetEmailManager_GUI extends JDialog
{
    JToolBar jToolBar1 = new JToolBar();
    JPanel jPanel1 = new JPanel();
    JPanel jPanel2 = new JPanel();
    FlowLayout flowLayout1 = new FlowLayout();
    JButton _btnClose = new JButton();
    JButton _btnAdd = new JButton();
    JButton _btnDelete = new JButton();
    GridLayout gridLayout1 = new GridLayout();
    JScrollPane jScrollPane1 = new JScrollPane();
    /**
     * Grid that the subclass fills with a model and editors.
     */
    SbGrid _table = new SbGrid();
    JButton _btnSave = new JButton();

    public SbDeployLetEmailManager_GUI()
    {
        // The dialog's owner is the application frame that SbMessage returns.
        super(SbMessage.getApplicationFrame());
        try
        {
            // Layout errors are only printed, so construction still succeeds.
            jbInit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception
    {
        jPanel2.setLayout(flowLayout1);
        flowLayout1.setAlignment(FlowLayout.RIGHT);
        // The button labelled Cancel is the _btnClose field and calls the close hook.
        _btnClose.setText("Cancel");
        _btnClose.addActionListener(new SbDeployLetEmailManager_GUI__btnClose_actionAdapter(this));
        _btnAdd.setText("Add");
        _btnAdd.addActionListener(new SbDeployLetEmailManager_GUI__btnAdd_actionAdapter(this));
        _btnDelete.setText("Delete");
        _btnDelete.addActionListener(new SbDeployLetEmailManager_GUI__btnDelete_actionAdapter(this));
        // A GridLayout with default settings lets the single scroll pane fill the centre.
        jPanel1.setLayout(gridLayout1);
        this.setTitle("Manage DeployLET Emails");
        _btnSave.setText("Save");
        _btnSave.addActionListener(new SbDeployLetEmailManager_GUI__btnSave_actionAdapter(this));
        jPanel2.add(_btnSave, null);
        this.getContentPane().add(jToolBar1, BorderLayout.NORTH);
        this.getContentPane().add(jPanel1, BorderLayout.CENTER);
        jPanel1.add(jScrollPane1, null);
        jScrollPane1.getViewport().add(_table, null);
        this.getContentPane().add(jPanel2, BorderLayout.SOUTH);
        jPanel2.add(_btnClose, null);
        jToolBar1.add(_btnAdd, null);
        jToolBar1.add(_btnDelete, null);
    }

    /**
     * Empty hooks; the subclass calls these through super before doing its own work for Add,
     * Delete and Save.
     */
    void _btnClose_actionPerformed(ActionEvent e)
    {
    }

    void _btnAdd_actionPerformed(ActionEvent e)
    {
    }

    void _btnDelete_actionPerformed(ActionEvent e)
    {
    }

    void _btnSave_actionPerformed(ActionEvent e)
    {
    }
}
