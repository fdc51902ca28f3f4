/*
 * A dialog for editing user records in the shared database's "Users" record set through an
 * editable grid. Its group-name column uses a combo box filled with the distinct "group" values
 * from the "Groups" record set. Construction loads the grid, sizes and centers the window, and
 * registers a listener on the data source manager singleton, so every event it raises reloads both
 * the grid and the group list. Add and delete change the record set in memory, OK saves the whole
 * database and hides the dialog, and the groups button opens a group manager dialog.
 */
package sb.deploy;

import java.awt.event.ActionEvent;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JDialog;
import javax.swing.JFrame;

import sb.client.SbComboBoxDataModel;
import sb.client.SbDataModel;
import sb.client.SbGrid;
import sb.client.data.SbRecordSet;
import sb.client.data.SbRecordSetRow;
import sb.client.data.SbRecordSetTableModel;
import sb.client.field.SbFormFieldComboBox;
import sb.datasource.DataSourceManager;
import sb.datasource.DataSourceManagerEvent;
import sb.datasource.DataSourceManagerListener;
import sb.util.SbFieldInfo;
import sb.util.SbMessage;
import sb.util.SbUtilities;

public class SbDeployUserManager extends SbDeployUserManagerGUI {

    public SbDeployUserManager(JFrame parent) {
        super(parent);
        setup();
    }
    
    public SbDeployUserManager(JDialog parent) {
        super(parent);
        setup();
    }

    /**
     * Both constructors call this after the superclass constructor, so the grid is filled before
     * the window is sized and shown.
     */
    private void setup() {
        loadUsers();
        setSize(640,480);
        SbUtilities.centerWindow(this);
        DataSourceManager.getInstance().addListener(new DataSourceManagerListener(){
            public void handleEvent(DataSourceManagerEvent event) {
                loadUsers();
            }
        });
    }
    
    
    private void loadUsers() {
        try {
            // Each <...> segment defines one grid column, with Name as its header and BindName as
            // its record field; the "Group Name" header must match the lookup of the combo box
            // editor further down.
            String users = "<Name=User|BindName=name|PosW=150|Type=TextField|DISABLED=0|TOOLTIP=The user's login name>";
            users += "<Name=Password|BindName=password|DISABLED=0|PosW=150|Type=PasswordField|TOOLTIP=The user's DeployLET password>";
            users += "<Name=Group Name|BindName=group|DISABLED=0|PosW=150|Type=ComboBox|TOOLTIP=The DeployLET group this user is assigned>";
            users += "<Name=Database User|BindName=dbname|DISABLED=0|PosW=150|Type=TextField|TOOLTIP=The database username>";
            users += "<Name=Database Password|BindName=dbpassword|DISABLED=0|PosW=150|Type=PasswordField|TOOLTIP=The database password to use>";

            SbRecordSet rsUsers = DataSourceManager.getInstance().getDatabase().getRecordSet("Users");
            SbRecordSetTableModel model = new SbRecordSetTableModel(rsUsers, new SbFieldInfo(users));
            
            model.setReadOnly(false);
            _tableUsers.setModel(model);

            // The choices become one semicolon-joined string with duplicates dropped and
            // first-seen order kept, so groups admin, dev, admin give "admin;dev"; an empty Groups
            // set gives "".
            String groups = "";
            SbRecordSet rsGroups = DataSourceManager.getInstance().getDatabase().getRecordSet("Groups");
            Set<String> set = new HashSet<String>();
            for (int r=0;r<rsGroups.getTotalRowCount();r++) {
                String v = rsGroups.getRow(r).getString("group");
                if (set.add(v)) {
                    if (groups.length() > 0) {
                        groups += ";";
                    }
                    groups += v;
                }
            }
            
            // The cast holds only while "Group Name" is declared with Type=ComboBox in the field
            // spec.
            SbFormFieldComboBox field = (SbFormFieldComboBox) _tableUsers.getSbEditor("Group Name");
            field.setModel(new SbComboBoxDataModel(groups));
        } catch (Exception e) {
            // Any failure ends up here, so a later step such as setting the combo box model is
            // skipped.
            SbMessage.showMessageBox(e, "Could not load users");
        }
    }
    
    void _btnOK_actionPerformed(ActionEvent e) {
        try {
            // The whole database is saved, not only the Users rows; if saving fails the dialog
            // stays open.
            DataSourceManager.getInstance().getDatabase().saveDatabase();
            setVisible(false);
        } catch (Exception ex) {
            SbMessage.showMessageBox(ex,"Error saving meta data");
        }
    }

    void _btnDel_actionPerformed(ActionEvent e) {
        delRow(_tableUsers);
    }
    
    private void delRow(SbGrid grid) {
        try {
            int selected = grid.getSelectedRow();
            
            // With no selection there is nothing to delete, so the method returns without a
            // message.
            if (selected == -1) {
                return;
            }
            // The selected index is a grid index, so the row is fetched through the grid and
            // deleted from its own record set.
            SbRecordSetRow row = grid.getViewSbRow(selected);
            row.getRecordSet().deleteRow(row);
        } catch (Exception ex) {
            SbMessage.showMessageBox(ex);
        }
    }

    void _btnAdd_actionPerformed(ActionEvent e) {
        addRow(_tableUsers);
    }
    
    void _btnGroups_actionPerformed(ActionEvent e) {
        new SbDeployGroupManager(this).setVisible(true);
    }
    
    private void addRow(SbGrid grid) {
        try {
            SbDataModel sdm = grid.getSbModel();
            SbRecordSet rs = sdm.getRecordSet();
            // The new row is built for the record set behind the grid's model and then appended to
            // it.
            SbRecordSetRow row = new SbRecordSetRow(rs);
            rs.addRow(row);
        } catch (Exception ex) {
            SbMessage.showMessageBox(ex);
        }
    }

    /** used for testing */
    public static void main(String[] args) {
        try {
            new SbDeployUserManager((JFrame) null).setVisible(true);
        } catch (Exception e) {
            SbMessage.showMessageBox(e, "Error");
        }
    }
}
