/*
 * A wizard panel that shows the bound row's EMailAddresses record set in an editable grid, lets
 * the user add or delete addresses, and writes the selected addresses back to that row.
 * setFieldValues stores the row and builds the grid model. isVerified lets the wizard move on only
 * when a selected row has a non-empty address. saveFieldValues joins the selected addresses into
 * MailToAddresses. The grid selection is the shared state that decides what is saved, and
 * setFieldValues must run before saveFieldValues because saving writes into the row it stored.
 */
package sb.mail.wizard;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import sb.client.SbGrid;
import sb.client.data.SbRecordSet;
import sb.client.data.SbRecordSetRow;
import sb.client.data.SbRecordSetTableModel;
import sb.client.data.SbRecordSetViewable;
import sb.client.field.SbFormDef;
import sb.util.SbException;
import sb.util.SbFieldInfo;
import sb.util.SbMessage;
import sb.util.SbMessageInputBox;
import sb.util.SbStringList;
import sb.wizard.SbWizardPanelVerifier;

public class Wiz_EMailTo extends JPanel implements SbRecordSetViewable, SbWizardPanelVerifier 
{
  /**
   * Set by setFieldValues and written by saveFieldValues, so it stays null until setFieldValues
   * has run.
   */
  SbRecordSetRow _row;
  SbMailWizard _wizard;
  BorderLayout borderLayout1 = new BorderLayout();
  JLabel jLabel1 = new JLabel();
  JPanel jPanel1 = new JPanel();
  JButton _btnDel = new JButton();
  FlowLayout flowLayout1 = new FlowLayout();
  JScrollPane jScrollPane1 = new JScrollPane();
  SbGrid _gridAddresses = new SbGrid();
  JButton _btnNew = new JButton();

  
  public Wiz_EMailTo()
  {
    this(null);
  }


  public Wiz_EMailTo(SbMailWizard wizard)
  {
    _wizard = wizard;
    // Layout errors are only printed, so the constructor still returns a panel that may be partly
    // built.
    try
    {
      jbInit();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }

  
  public boolean isDirty()
  {
    return(false);
  }

  
  public boolean isVerified()
  {
    try
    {
      int[] iRows = _gridAddresses.getSelectedRows();
  
      // An empty selection fails verification.
      if (iRows.length <= 0)
        return(false);
  
      // Only the row returned by getSelectedSbRow is checked, not every selected row. Any
      // exception, such as a missing column, also counts as not verified.
      SbRecordSetRow row = _gridAddresses.getSelectedSbRow();
      if (row.getString("address").length() <= 0)
        return(false);
    }
    catch(Exception e)
    {
      return(false);
    }

    return(true);
  }

  
  public void clearFields()
  {
  }
  

  public void setFieldValues(SbRecordSetRow row)
  {
    try
    {
      _row = row;

      // Each angle-bracket block defines one grid column. Name is the header and BindName maps it
      // to a record-set column; Address gives no BindName.
      String sDef = "<Name=Address|Type=TextField|PosW=150>";
      sDef += "<Name=Full Name|BindName=Name|Type=TextField|PosW=150>";
      sDef += "<Name=Comments|BindName=Description|Type=TextField|PosW=200>";

      SbRecordSet rsAddress = (SbRecordSet) row.getColumnValue("EMailAddresses");
      SbRecordSetTableModel tm = new SbRecordSetTableModel(rsAddress, 
        new SbFieldInfo(sDef));

      // Rows are added only through the New button, not by typing past the last grid row.
      tm.setAllowAddRow(false);
      tm.setReadOnly(false);

      // Sorting stays off so selected view indices can be passed straight to rs.getRow here and in
      // the delete handler.
      _gridAddresses.setSortable(false);
      _gridAddresses.setModel(tm);
      _gridAddresses.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
      // Preselecting the first row lets a populated list pass isVerified without any click from
      // the user.
      if (_gridAddresses.getRowCount() > 0 && 
          _gridAddresses.getSelectedRowCount() == 0)
      {
        _gridAddresses.setSelectedRow(0);        
      }

      invalidate();
      validate();
    }
    catch(Exception e)
    {
      SbMessage.showMessageBox(e, "Error setting wizard field values");
    }
  }
  
  public void saveFieldValues()
    throws SbException
  {
    try
    {
      SbRecordSet rs = _gridAddresses.getSbModel().getRecordSet();

      // Each selected row adds its address, so selecting rows holding a@x and b@y stores
      // "a@x;b@y".
      int[] iRows = _gridAddresses.getSelectedRows();
      SbStringList sblAddresses = new SbStringList();
      for (int i=0; i < iRows.length; i++)
      {
        SbRecordSetRow row = rs.getRow(iRows[i]);
        String sAddress = row.getString("address");
        sblAddresses.addElement(sAddress);
      }
  
      _row.setColumnValue("MailToAddresses", sblAddresses.toString(";"));
    }
    catch(Exception e)
    {
      // Any failure, including a null _row, is rethrown as SbException.
      throw new SbException(e, "Error saving values");
    }
  }
    
  public Component getComponent()
  {
    return(this);
  }
  

  public SbFormDef getFormDef() throws SbException
  {
    // don't have a formdef...
    return(null);
  }
  
  
  private void jbInit() throws Exception
  {
    this.setPreferredSize(new Dimension(350, 300));
    this.setLayout(borderLayout1);
    jLabel1.setText("Email this DeployLET to ...");
    
    _btnDel.setText("Del");
    _btnDel.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        _btnDel_actionPerformed(e);
      }
    });
    
    jPanel1.setLayout(flowLayout1);
    flowLayout1.setAlignment(FlowLayout.RIGHT);
    _btnNew.setText("New");
    _btnNew.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        _btnNew_actionPerformed(e);
      }
    });
    this.add(jLabel1, BorderLayout.NORTH);
    this.add(jPanel1, BorderLayout.SOUTH);
    jPanel1.add(_btnNew, null);
    jPanel1.add(_btnDel, null);
    this.add(jScrollPane1, BorderLayout.CENTER);
    jScrollPane1.getViewport().add(_gridAddresses, null);
  }

  void _btnDel_actionPerformed(ActionEvent e)
  {
    try
    {
      int[] iRows = _gridAddresses.getSelectedRows();
  
      if (iRows.length > 0)
      {   
        SbRecordSet rs = _gridAddresses.getSbModel().getRecordSet();
        rs.getRow(iRows[0]);
  
  
        // Only the first selected row is removed, even when several rows are selected.
        if (SbMessage.askYesNoQuestion("Are you sure you want to remove this address") == SbMessage.YES_OPTION)
          rs.deleteRow(iRows[0]);
      }
    }
    catch (Exception ex)
    {
      SbMessage.showMessageBox(ex, "Error while removing address");
    }   
  }

  void _btnNew_actionPerformed(ActionEvent e)
  {
    try
    {
      String sName = SbMessageInputBox.askQuestion("Enter new address", 
        "email");
      // Cancelling or entering nothing leaves the list unchanged.
      if (sName == null || sName.length() == 0)
        return;
  
      SbRecordSet rs = _gridAddresses.getSbModel().getRecordSet();
      // The new row gets only an address; its Full Name and Comments columns stay unset until
      // edited in the grid.
      SbRecordSetRow row = new SbRecordSetRow(rs);
      row.setColumnValue("address", sName);

      rs.addRow(row);
  
      // The appended last row is selected only when nothing else is, so an existing selection is
      // kept.
      if (_gridAddresses.getSelectedRowCount() == 0)
      {
        _gridAddresses.setSelectedRow(_gridAddresses.getRowCount()-1);
      }
    }
    catch (Exception ex)
    {
      SbMessage.showMessageBox(ex, "Error while adding new address");
    }   
  }

  
  // for our SbWizardPanelVerifier interface...
  
  // @return true if ok to leave panel
  //         false if prevented from leaving the panel
  public boolean endWizardData()
  {
    // Leaving is never blocked here; the check on the chosen addresses is done by isVerified.
    return(true);
  }
  

  public boolean beginWizardData()
  {
    return(true);
  }
  
}
