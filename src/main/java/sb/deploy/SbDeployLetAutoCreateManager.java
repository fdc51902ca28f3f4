/*
 * Fills the auto-creation dialog with one data source's table names and turns the user's choices
 * into a DeployLET creation request. The constructor loads the table list and wires the "Process
 * all tables" box so it enables or disables the list. The Create button's adapter, set up by the
 * superclass, reaches _btnCreate_actionPerformed. That method reads the checkboxes and the
 * selection, hands them to SbDeploymentManager, then registers an SbIBOS callback that shows a
 * completion message.
 */
package sb.deploy;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;
import javax.swing.JDialog;

import sb.datasource.DataSource;
import sb.datasource.DataSourceManager;
import sb.ibos.SbIBOS;
import sb.ibos.SbIBOSRequestImplDefault;
import sb.util.SbMessage;
import sb.util.SbUtilities;

/**
 * Manager class for the auto deploylet creator.
 */
public class SbDeployLetAutoCreateManager extends SbDeployLetAutoCreateManagerGUI
{
    /**
     * Data source whose tables are listed; kept so _btnCreate_actionPerformed can pass it to the
     * deployment manager.
     */
    DataSource _source;

    public SbDeployLetAutoCreateManager(JDialog parent, DataSource dataSource)
    {
        super(parent);
        _source = dataSource;

        // A failure while reading metadata or building the list is shown in a message box. The
        // steps after the failing one, such as pack, centering and adding the checkbox listener,
        // are then skipped, but the dialog object still exists.
        try
        {
            DefaultListModel listModel = new DefaultListModel();
            this.setTitle(this.getTitle() + " for " + dataSource.getName());
            String[] tables = dataSource.getMetaData().getTableNames();
            for (int i = 0; i < tables.length; i++)
                listModel.addElement(tables[i]);
            _listTables.setModel(listModel);
            pack();
            SbUtilities.centerWindow(this);

            // After each click the list is disabled while "Process all tables" is checked and
            // enabled when it is cleared, since the selection only matters in the second case.
            _btnSelectTables.addActionListener(new ActionListener()
                                               {
                public void actionPerformed(ActionEvent ae)
                {
                    if (_btnSelectTables.isSelected())
                        _listTables.setEnabled(false);
                    else
                        _listTables.setEnabled(true);
                }
            });


        }
        catch (Exception e)
        {
            SbMessage.showMessageBox(e,"Error creating dialog");
        }

    }

    /**
     * Overrides the empty hook in the GUI class, which the Create button adapter calls.
     */
    public void _btnCreate_actionPerformed(ActionEvent e) {
        String[] tables = null;
        try
        {
            // The list selection is read only when "Process all tables" is cleared; with it
            // checked, tables stays null when passed on. An empty selection gives an empty array,
            // not null.
            if (!_btnSelectTables.isSelected())
            {
                Object[] o = _listTables.getSelectedValues();
                tables = new String[o.length];
                for (int i = 0; i < o.length; i++)
                    tables[i] = o[i].toString();
            }

            // The two remaining checkboxes choose whether jumps are made for foreign keys and for
            // fields with matching names.
            SbDeploymentManager.getInstance().createDefaultDeployLETs(_source, tables,
                    _btnJumpFK.isSelected(), _btnJumpDiscover.isSelected());

            // The registered request's doProcess shows the completion message; SbIBOS decides when
            // it runs.
            SbIBOS.getIBOS().registerCallBack(new SbIBOSRequestImplDefault() {

                public void doProcess()
                {
                    SbMessage.showMessageBox("Auto DeployLET creation completed");
                }
            });
        }
        catch (Exception ex)
        {
             SbMessage.showMessageBox(ex);
        }

    }

    /** used for testing: the auto-creator over the data source named by the argument, sample by default */
    public static void main(String[] args)
    {
        try
        {
            // With no argument, the data source named sample is opened; the dialog is created with
            // no parent.
            DataSource source = DataSourceManager.getInstance().getDataSource(args.length > 0 ? args[0] : "sample");
            new SbDeployLetAutoCreateManager((JDialog) null, source).setVisible(true);
        }
        catch (Exception e)
        {
            SbMessage.showMessageBox(e, "Error");
        }
    }
}
