/*
 * Edits the email schedule stored in the SbEmailDeployment record set through a table dialog. Each
 * time the dialog is shown, setup copies the stored rows into the in-memory rsEmail and joins the
 * DeployLET and DataSource columns into one name@datasource value. The user picks that value from
 * a combo box listing every entry in SbDeployObjects. Add and Delete change only rsEmail. Save
 * splits the combined value back into two columns, replaces the stored record set and writes the
 * database; Cancel only hides, and the next show reloads from storage.
 */
package sb.deploy;

import java.awt.event.ActionEvent;

import javax.swing.JTable;

import sb.client.SbComboBoxDataModel;
import sb.client.SbTesterFrameGeneric;
import sb.client.data.SbRecordSet;
import sb.client.data.SbRecordSetBasic;
import sb.client.data.SbRecordSetRow;
import sb.client.data.SbRecordSetTableModel;
import sb.client.data.SbRecordSetUtilities;
import sb.client.field.SbFormFieldComboBox;
import sb.datasource.DataSourceManager;
import sb.util.SbException;
import sb.util.SbFieldInfo;
import sb.util.SbMessage;
import sb.util.SbStringList;
import sb.util.SbTestImpl;
import sb.util.SbUtilities;

public class SbDeployLetEmailManager extends SbDeployLetEmailManager_GUI
{
    /**
     * Shared instance handed out by getInstance and created on the first request.
     */
    private static SbDeployLetEmailManager __instance;
    /**
     * Working copy of the email rows that the table edits; each setup call rebuilds it, and only
     * Save writes it back.
     */
    SbRecordSet rsEmail;

    /**
     * Synchronized so that two threads asking at the same time cannot both create an instance.
     */
    public static synchronized SbDeployLetEmailManager getInstance() throws SbException
    {
        if (__instance == null)
            __instance = new SbDeployLetEmailManager();
        return __instance;
    }

    /**
     * Sizes the dialog to 640 by 480 and centres it; the rows are not loaded until
     * setVisible(true).
     */
    private SbDeployLetEmailManager() throws SbException
    {
        super();
        setSize(640,480);
        SbUtilities.centerWindow(this);

    }

    /**
     * Show the manager
     * @param b If true then the list will be setup.  Otherwise, it assumes that it already has
     */
    public void setVisible(boolean b)
    {
        // Showing always runs setup first, so any unsaved rows in rsEmail are replaced by the
        // stored ones. If setup throws, the error is shown and the dialog stays hidden; hiding
        // skips setup.
        if (b)
        {
            try
            {
                setup();
            }
            catch (Exception e)
            {
                SbMessage.showMessageBox(e);
                return;
            }
        }
        super.setVisible(b);
    }

    /**
     * Builds a fresh rsEmail from the stored record set, binds it to the table and fills the
     * choices of the DeployLET editor.
     */
    protected void setup() throws SbException
    {


        SbRecordSet rsEmailOrig = DataSourceManager.getInstance().getDatabase().getRecordSet("SbEmailDeployment");
        String def = "<Name=DeployLET><Name=Subject><Name=MailToAddresses><Name=When><Name=Disabled>";
        rsEmail = new SbRecordSetBasic(new SbFieldInfo(def));
        for (int i=0;i<rsEmailOrig.getTotalRowCount();i++)
        {
            SbRecordSetRow row = rsEmailOrig.getRow(i);
            SbRecordSetRow rowNew = new SbRecordSetRow(rsEmail);
            // The two stored columns become one value: DeployLET orders with DataSource sales
            // becomes orders@sales, the same form that getDeployNames produces for the combo box.
            rowNew.setColumnValue("DeployLET", row.getString("DeployLET") + "@" + row.getString("DataSource"));
            rowNew.setColumnValue("Subject", row.getString("Subject"));
            rowNew.setColumnValue("When", row.getString("When"));
            rowNew.setColumnValue("MailToAddresses", row.getString("MailToAddresses"));
            rowNew.setColumnValue("Disabled", row.getString("Disabled"));
            rsEmail.addRow(rowNew);
        }

        SbStringList sblDeploylets = getDeployNames();

        // Mail To edits the MailToAddresses field and Disable edits Disabled, through their
        // BindName entries; DeployLET is declared as a combo box.
        def = "<Name=DeployLET|Type=ComboBox|PosW=200><Name=Mail To|BindName=MailToAddresses|Type=TextField|PosW=250|ToolTip=Seperate addresses by semicolon>" +
              "<Name=Subject|BindName=Subject|Type=TextField|PosW=250|ToolTip=Email subject (leave blank to use DeployLET Name>" +
              "<Name=When|Type=TextField|PosW=150|ToolTip=Enter when this email is sent in form of (min, hour, day, mon, dayofweek, year)>" +
              "<Name=Disable|BindName=Disabled|Type=CheckBox|PosW=50>";
        SbRecordSetTableModel model = new SbRecordSetTableModel(rsEmail, new SbFieldInfo(def));
        model.setReadOnly(false);
        _table.setModel(model);
        _table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);

        // The deploy names are passed as one string joined with semicolons.
        SbComboBoxDataModel m = new SbComboBoxDataModel(sblDeploylets.toString(";"));
        // The cast relies on the DeployLET column being declared Type=ComboBox in the definition
        // above.
        SbFormFieldComboBox cb = (SbFormFieldComboBox) _table.getSbEditor("DeployLET");
        cb.setModel(m);
    }

    /**
     * Get a list of all DeployLETs in the database.  Format is deployletname@datasourcename
     */
    private SbStringList getDeployNames() throws SbException
    {
        // Reads the lowercase name and datasource columns of SbDeployObjects, one entry per row,
        // in row order.
        SbRecordSet rsDep = DataSourceManager.getInstance().getDatabase().getRecordSet("SbDeployObjects");
        SbStringList sbl = new SbStringList();
        for (int i=0; i< rsDep.getTotalRowCount();i++)
        {
            SbRecordSetRow row = rsDep.getRow(i);
            sbl.addElement(row.getString("name") + "@" + row.getString("datasource"));
        }
        return sbl;
    }

    //
    // Close the manager dialog
    //
    public void closeInstance() {
        // Hides the dialog through the overridden setVisible, then disposes it.
        this.setVisible(false);
        this.dispose();
    }
    /**
     * The user and pass arguments are ignored; this only runs the private constructor, so it
     * builds a separate instance outside getInstance.
     */
    public SbDeployLetEmailManager(String user, String pass) throws SbException
    {
        this();
    }

    /**
     * Appends a blank row to rsEmail after the base hook runs; nothing is stored until Save.
     */
    void _btnAdd_actionPerformed(ActionEvent e)
    {
        super._btnAdd_actionPerformed(e);
        try
        {
            SbRecordSetRow row = new SbRecordSetRow(rsEmail);
            rsEmail.addRow(row);
        }
        catch (Exception ex)
        {
            SbMessage.showMessageBox(ex);
        }
    }

    /**
     * Deletes the table's selected rows from rsEmail, using the table row indices directly as
     * record set indices.
     */
    void _btnDelete_actionPerformed(ActionEvent e)
    {
        super._btnDelete_actionPerformed(e);
        try
        {
            int[] selected = _table.getSelectedRows();
            // Delete from the highest index down so earlier deletions don't shift later ones
            for (int i=selected.length-1;i>=0;i--)
                rsEmail.deleteRow(selected[i]);
        }
        catch (Exception ex)
        {
            SbMessage.showMessageBox(ex);
        }
    }

    /**
     * Only hides; edits stay in rsEmail until the next show, where setup discards them.
     */
    void _btnClose_actionPerformed(ActionEvent e)
    {
        this.setVisible(false);
    }

    /**
     * Writes rsEmail back to storage.
     */
    void _btnSave_actionPerformed(ActionEvent e)
    {
        super._btnSave_actionPerformed(e);
        try
        {
            SbRecordSet rsEmailOrig = DataSourceManager.getInstance().getDatabase().getRecordSet("SbEmailDeployment");
            // Copying the stored record set and clearing its rows keeps its column layout,
            // including the separate DataSource column, for the rebuilt rows.
            SbRecordSet rsEmailNew = SbRecordSetUtilities.makeCopy(rsEmailOrig);
            rsEmailNew.deleteRowsAll();
            for (int i=0;i<rsEmail.getTotalRowCount();i++)
            {
                SbRecordSetRow row = rsEmail.getRow(i);
                SbRecordSetRow rowNew = new SbRecordSetRow(rsEmailNew);
                String ds = row.getString("DeployLET");
                String[] d = ds.split("@");
                // Only values that split into exactly two parts are saved: orders@sales gives
                // orders and sales. A value with no @, or with two such as a@b@c, is dropped
                // without a message.
                if (d.length == 2)
                {
                    rowNew.setColumnValue("DeployLET", d[0]);
                    rowNew.setColumnValue("DataSource", d[1]);
                    rowNew.setColumnValue("MailToAddresses", row.getString("MailToAddresses"));
                    rowNew.setColumnValue("Subject", row.getString("Subject"));
                    rowNew.setColumnValue("When", row.getString("When"));
                    rowNew.setColumnValue("Disabled", row.getString("Disabled"));
                    rsEmailNew.addRow(rowNew);
                }
            }
            // The rebuilt set replaces the stored one and the database is written. The dialog
            // hides only if both succeed; otherwise the error is shown and the dialog stays open.
            DataSourceManager.getInstance().getDatabase().addRecordSet("SbEmailDeployment", rsEmailNew);
            DataSourceManager.getInstance().getDatabase().writeDatabase();
            setVisible(false);
        }
        catch (Exception ex)
        {
            SbMessage.showMessageBox(ex);
        }
    }

    public static void main(String[] args)
    {
        try
        {
            // Each test run builds a new manager with the private constructor rather than through
            // getInstance.
            SbTesterFrameGeneric tester = new SbTesterFrameGeneric(new SbTestImpl() {
                public void doTest(Object test, String fromGui) throws SbException {
                    new SbDeployLetEmailManager().setVisible(true);
                }
            });
            tester.setVisible(true);
        }
        catch (Exception e)
        {
            SbMessage.showMessageBox(e);
        }
    }
}
