/*
 * Edits deployment groups, which exist only as rows of the "Groups" record set, each pairing a
 * group name with a deploylet name. loadGroups rebuilds the in-memory map from group to deploylets
 * and the group list model. It runs on construction, after every add or delete, and on each data
 * source manager event. Selecting a group fills the deploylet list from that map. Edits go
 * straight into the record sets, and the OK button saves all data sources and closes the dialog.
 */
package sb.deploy;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.DefaultListModel;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import sb.client.SbListBox;
import sb.client.SbListBoxListener;
import sb.client.data.SbRecordSet;
import sb.client.data.SbRecordSetRow;
import sb.datasource.DataSourceManager;
import sb.datasource.DataSourceManagerEvent;
import sb.datasource.DataSourceManagerListener;
import sb.util.SbException;
import sb.util.SbMessage;
import sb.util.SbMessageInputBox;
import sb.util.SbStringList;
import sb.util.SbUtilities;

public class SbDeployGroupManager extends SbDeployGroupManagerGUI
{
    /**
     * Maps each group name to a List of its deploylet names in row order; filled by loadGroups and
     * read by showGroupDeploylets for the selected group.
     */
    Map _groups = new HashMap();
    public SbDeployGroupManager(JDialog parent)
    {
        super(parent);            
        // Loads before the listener is registered so the list is filled when the dialog first
        // shows; the listener then reloads whenever the data source manager reports an event.
        loadGroups();
        
        DataSourceManager.getInstance().addListener(
            new DataSourceManagerListener() {
                public void handleEvent(DataSourceManagerEvent event)
                {
                	loadGroups();
                }
            });
        
        setSize(640, 480);
        SbUtilities.centerWindow(this);
    }

    public SbDeployGroupManager(JFrame parent)
    {
        // Same setup as the dialog constructor; main reaches this one with a null frame.
        super(parent);
        loadGroups();
        DataSourceManager.getInstance().addListener(
                new DataSourceManagerListener() {
                    public void handleEvent(DataSourceManagerEvent event)
                    {
                    	loadGroups();
                    }
                });           
        setSize(640, 480);
        SbUtilities.centerWindow(this);
    }
    
    private void loadGroups()
    {
        try
        {
        	// The selection is captured before the model is replaced, because setting a new model
        	// clears it; it is restored below.
        	String g = (String) _listGroups.getSelectedValue();
        	
        	SbRecordSet rsGroups = DataSourceManager.getInstance().getDatabase().getRecordSet("Groups");      
        	// Tracks group names seen in this pass: set.add is true only for a group's first row,
        	// which creates its list and list entry, and later rows append. For rows
        	// (A,x),(B,y),(A,z) the list shows A,B and the map holds A to [x,z], B to [y].
        	Set<String> set = new HashSet<String>();
        	
        	DefaultListModel groupModel = new DefaultListModel();
        	for (int r = 0; r < rsGroups.getTotalRowCount(); r++)
        	{
        		SbRecordSetRow row = rsGroups.getRow(r);
        		
        		String v = row.getString("group");

        		if (set.add(v) == true)
        		{
        			List deps = new ArrayList();
        			deps.add(row.getString("deploylet"));
        			_groups.put(v, deps);
        			groupModel.addElement(v);
        		}
        		else
        		{
        			List list = (List) _groups.get(v);
        			list.add(row.getString("deploylet"));
        		}        		      		
        	}
            _listGroups.setModel(groupModel);
            
            // Reselects the earlier group and scrolls to it; if that group is gone, nothing stays
            // selected.
            if (g != null)
            	_listGroups.setSelectedValue(g, true);
        	
			// Selection changes refresh the deploylet list through showGroupDeploylets.
			_listGroups.addListSelectionListener(new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent e)
				{
					showGroupDeploylets();
				}
				});        	
        }
        catch(Exception e)
        {
            SbMessage.showMessageBox(e, "Could not load users");
        }
    }
    
    private void showGroupDeploylets()
    {
    	// With no selection the deploylet list is cleared, but only when it holds items.
    	int selected = _listGroups.getSelectedIndex();
    	
    	if (selected == -1)
    	{
    		if (_listDeploylets.getModel().getSize() > 0)
    			_listDeploylets.setModel(new DefaultListModel());
    		return;
    	}
  	
        // Copies the selected group's deploylets from the map built by loadGroups into a fresh
        // model, keeping their stored order.
        List deps = (List) _groups.get(_listGroups.getSelectedValue());
        
    	DefaultListModel model = new DefaultListModel();
      	for (int i = 0; i < deps.size(); i++)
      		model.addElement(deps.get(i));
      	
      	_listDeploylets.setModel(model);
    }
        
    void _btnAddGroup_actionPerformed(ActionEvent e)
    {
        try
        {
            // A cancelled prompt (null) or an empty name leaves everything unchanged.
            String g = SbMessageInputBox.askQuestion("Group Name", null);
            if (g == null || g.length() == 0)
            	return;
            
        	// Checked against the stored rows rather than the in-memory map.
        	if (groupExists(g))
        	{
    			SbMessage.showMessageBox("Group '" + g + "' already exists");
    			return;        		
        	}
        	
        	// add some default deploylet that should exist
        	String defaultdeploylet = "DeployLET@sample";
        	// A group exists only through its rows, so a new group needs at least one deploylet
        	// row; addDeployletToGroup reloads the list, so the new name can be selected next.
        	addDeployletToGroup(g, new String[] {defaultdeploylet});

        	_listGroups.setSelectedValue(g, true);
        	
        }
        catch(Exception ex)
        {
            SbMessage.showMessageBox(ex, "Error adding new group");
        }
    }

    
    void _btnOK_actionPerformed(ActionEvent e)
    {
        try
        {
            // Writes pending record-set changes for every data source; the dialog closes only if
            // saving succeeds, otherwise the error is shown and it stays open.
            DataSourceManager.getInstance().saveAll();
            setVisible(false);
            dispose();
        }
        catch(Exception ex)
        {
            SbMessage.showMessageBox(ex, "Error while saving meta data");
        }  
    }
    
    private boolean groupExists(String g) throws SbException
    {
    	SbRecordSet rs = DataSourceManager.getInstance().getDatabase().getRecordSet("Groups");
    	// Any row carrying this group value counts, whatever deploylet it holds.
    	if (rs.getRow("group", g) != null)
    		return true;
    		
    	return false;
    }
        
    void _btnDelGroup_actionPerformed(ActionEvent e)
    {
        try
        {
        	int s = _listGroups.getSelectedIndex();
        	if (s == -1)
        		return;
        	
        	String g = (String) _listGroups.getSelectedValue();
        	if (SbMessage.askYesNoQuestion("Delete group '" + g + "'") != SbMessage.YES_OPTION)
        		return;
			
        	// Matching on group alone deletes every row of the group, taking all its deploylets
        	// with it.
        	Hashtable ht = new Hashtable();
        	ht.put("group", g);
        	
        	SbRecordSet rs = DataSourceManager.getInstance().getDatabase().getRecordSet("Groups");        			
        	rs.deleteRows(ht);
        	
        	loadGroups();
        }
        catch(Exception ex)
        {
            SbMessage.showMessageBox(ex, "Error while deleting group");
        }  
    }
        
    void _btnAddDep_actionPerformed(ActionEvent e)
    {
        try
        {
        	// Final so the list-box callback below can use it after this method returns.
        	final String g = (String) _listGroups.getSelectedValue();
        	if (g == null)
        		return;
        	
        	// Runs when the user confirms the list box: adds each chosen deploylet as a row for
        	// the group, then closes the box.
        	SbListBoxListener sblh = new SbListBoxListener() {
        		public void handleListBox(SbListBox slb)
        		{
        			String d[] = slb.getSelectedItems();
        			addDeployletToGroup(g, d);        			
        			slb.dispose();
        		}
        	};
        	
        	// The list box offers only deploylets not yet paired with this group.
        	SbStringList sbl = getDeployletsNotInGroup(g);
        	
        	SbListBox listBox = new SbListBox("DeployLET Names", null, sblh, null, "", sbl);
        	listBox.setVisible(true);
        	
        }
        catch(Exception ex)
        {
            SbMessage.showMessageBox(ex, "Error while adding deploylet to group");
        }  
    }
    
    private void addDeployletToGroup(String g, String d[])
    {
    	try
    	{
	    	// Each name becomes its own group/deploylet row, then loadGroups rebuilds map and
	    	// list; errors are shown here rather than thrown.
	    	SbRecordSet rs = DataSourceManager.getInstance().getDatabase().getRecordSet("Groups");        			    	
	    	for (int i = 0; i < d.length; i++)
	    	{
	    		SbRecordSetRow row = new SbRecordSetRow(rs);
	    		row.setColumnValue("group", g);
	    		row.setColumnValue("deploylet", d[i]);
	    		rs.addRow(row);
	    	}
        	loadGroups();
    	}
    	catch(Exception e)
    	{
            SbMessage.showMessageBox(e, "Error adding deploylet to group");
    	}
    }
    
    private SbStringList getDeployletsNotInGroup(String g) throws SbException
    {
    	SbRecordSet deploylets = DataSourceManager.getInstance().getDatabase().getRecordSet("SbDeployObjects");
    	SbRecordSet groups = DataSourceManager.getInstance().getDatabase().getRecordSet("Groups");
    	
    	SbStringList sbl = new SbStringList();
    	
    	// One criteria table is reused: group stays fixed while the deploylet key is overwritten
    	// on each pass.
    	Hashtable ht = new Hashtable();
    	ht.put("group", g);
    	
    	for (int i = 0; i < deploylets.getTotalRowCount(); i++)
    	{
    		SbRecordSetRow row = deploylets.getRow(i);   
    		String ds = row.getString("datasource");
    		// Builds the name@datasource key stored in Groups rows; a deploylet named orders in
    		// data source crm gives orders@crm, which is offered only when no Groups row pairs it
    		// with g.
    		String p = row.getString("name") + "@" + ds;
    		ht.put("deploylet", p);
    		if (groups.getRow(ht) == null)
    			sbl.addElement(p);
    	}
    	
    	return sbl;
    }
    
    void _btnDelDep_actionPerformed(ActionEvent e)
    {
        try
        {
        	String g = (String) _listGroups.getSelectedValue();
        	if (g == null)
        		return;
        	
        	// Each selected deploylet is removed by deleting rows matching both group and
        	// deploylet; removing the last one leaves the group without rows, so it vanishes on
        	// reload.
        	Object selected[] = _listDeploylets.getSelectedValues();
        	if (selected == null)
        		return;

        	Hashtable ht = new Hashtable();
        	ht.put("group", g);
        	
        	for (int i = 0; i < selected.length; i++)
        	{
        		ht.put("deploylet", selected[i].toString());
        		SbRecordSet rs = DataSourceManager.getInstance().getDatabase().getRecordSet("Groups");        			
        		rs.deleteRows(ht);
        	}
        	
        	loadGroups();
        }
        catch(Exception ex)
        {
            SbMessage.showMessageBox(ex, "Error while removing deploylet from group");
        }  
    }
    
    
    /** used for testing */
    public static void main(String[] args)
    {
        try
        {
            // The cast picks the JFrame constructor, since a bare null would match both
            // constructors.
            SbDeployGroupManager dlgGroups = new SbDeployGroupManager((JFrame) null);
            dlgGroups.setVisible(true);
        }
        catch(Exception e)
        {
            SbMessage.showMessageBox(e, "Error");
        }        
    }  
}
