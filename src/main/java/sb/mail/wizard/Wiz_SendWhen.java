/*
 * Collects when an email should be sent: either a "Send Now!" checkbox, selected by default, or a
 * schedule string typed into _txtSendWhen. setFieldValues stores the row and reads its
 * deployedObject column, disabling the checkbox when that value is null. isVerified then requires
 * either the checkbox or non-empty text, and saveFieldValues writes the choice to the row's
 * SendWhen column. Two listeners on the checkbox keep the text field and _panWhen editable only
 * while it is cleared. setFieldValues must run before saveFieldValues or the preview path, because
 * both read _row.
 */
package sb.mail.wizard;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import sb.client.SbHTMLFrame;
import sb.client.data.SbRecordSetRow;
import sb.client.data.SbRecordSetViewable;
import sb.client.field.SbFormDef;
import sb.deploy.SbDeployObject;
import sb.ibos.SbIBOS;
import sb.ibos.SbIBOSRequestImpl;
import sb.util.SbException;
import sb.util.SbMessage;
import sb.util.SbStringList;
import sb.util.SbUtilities;
import sb.wizard.SbWizardPanelVerifier;

public class Wiz_SendWhen extends JPanel implements SbRecordSetViewable, SbWizardPanelVerifier 
{
  SbRecordSetRow _row;
  SbMailWizard _wizard;
  BorderLayout borderLayout1 = new BorderLayout();
  JLabel jLabel1 = new JLabel();
  JPanel _panContent = new JPanel();
  JLabel jLabel2 = new JLabel();
  JCheckBox _cbNow = new JCheckBox();
  JPanel _panWhen = new JPanel();
  JLabel jLabel4 = new JLabel();
  JTextField _txtSendWhen = new JTextField();
  /**
   * Caches the deployedObject column from the last setFieldValues call; null means the row had
   * none.
   */
  SbDeployObject _deployLET;


  public Wiz_SendWhen()
  {
    this(null);
  }

  
  public boolean isDirty()
  {
    return(false);
  }

  
  public Wiz_SendWhen(SbMailWizard wizard)
  {
    _wizard = wizard;
    try
    {
      jbInit();
      // This listener toggles only the text field, while the adapter added in jbInit separately
      // toggles the editable children of _panWhen through _cbNow_actionPerformed, so both react to
      // each click.
      _cbNow.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent ae)
        {
          if (_cbNow.isSelected())
            _txtSendWhen.disable();
          else
            _txtSendWhen.enable();

          // Revalidates and refreshes the panel so the changed enabled state is repainted.
          invalidate();
          validate();
          updateUI();
        }
      });
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }

  
  public boolean isVerified()
  {
    // Any non-empty text passes, even a single space, because only the length is checked; with the
    // checkbox cleared and the field empty the result is false.
    if (_cbNow.isSelected())
      return(true);

    if (_txtSendWhen.getText().length() > 0)
      return(true);
      
    return(false);
  }

  
  public void clearFields()
  {
  }
  

  public void setFieldValues(SbRecordSetRow row)
  {
    try
    {
      _row = row;    
      _deployLET = (SbDeployObject) _row.getColumnValue("deployedObject");

      // if there was no deployed object, then disable the Send Now checkbox
      if (_deployLET == null)
      {
        // Disabling does not change the selection set in jbInit, so a selected checkbox stays
        // selected and cannot be cleared.
        _cbNow.setEnabled(false);
      }
      
      invalidate();
      validate();
    }
    catch(Exception e)
    {
      // A null row fails at getColumnValue and is reported here, after _row has already been set
      // to null.
      SbMessage.showMessageBox(e, "Error setting wizard field values");
    }
  }
  
  public void saveFieldValues()
    throws SbException
  {
    try
    {
      // An empty SendWhen is stored when Send Now is selected; otherwise the field text is stored
      // as typed, checked only for non-emptiness by isVerified.
      String sWhen = "";
      if (!_cbNow.isSelected())
        sWhen = _txtSendWhen.getText();

      _row.setColumnValue("SendWhen", sWhen);
    }
    catch(Exception e)
    {
      // Wraps any failure, for example _row still being null because setFieldValues was never
      // called.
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
    this.setPreferredSize(new Dimension(300, 200));
    this.setLayout(borderLayout1);
    jLabel1.setToolTipText("");
    jLabel1.setText("Send Email When");
    // With a null layout, each child below is placed only by the absolute bounds given through
    // setBounds.
    _panContent.setLayout(null);
    jLabel2.setFont(new Font("Dialog", 0, 14));
    jLabel2.setText("When should this email be sent?");
    jLabel2.setBounds(new Rectangle(35, 40, 263, 40));
    // Starting selected, with the text field disabled further down, means isVerified returns true
    // before the user changes anything.
    _cbNow.setSelected(true);
    _cbNow.setText("Send Now!");
    _cbNow.setToolTipText("Send this email one time right now");
    _cbNow.setBounds(new Rectangle(33, 97, 116, 27));
    _cbNow.addActionListener(new Wiz_SendWhen__cbNow_actionAdapter(this));
    _panWhen.setEnabled(false);
    _panWhen.setBounds(new Rectangle(35, 125, 343, 61));
    _panWhen.setLayout(null);
    jLabel4.setHorizontalAlignment(SwingConstants.RIGHT);
    jLabel4.setHorizontalTextPosition(SwingConstants.RIGHT);
    jLabel4.setText("Send When:");
    jLabel4.setBounds(new Rectangle(-5, 12, 98, 29));
    _txtSendWhen.setEnabled(false);
    _txtSendWhen.setDoubleBuffered(false);
    _txtSendWhen.setToolTipText("String representing when to send this email in the form of:  min, hour, day, mon, dayofweek, year");
    _txtSendWhen.setEditable(true);
    _txtSendWhen.setText("");
    _txtSendWhen.setBounds(new Rectangle(113, 14, 213, 24));
    this.add(jLabel1, BorderLayout.NORTH);
    this.add(_panContent, BorderLayout.CENTER);
    _panContent.add(jLabel2, null);
    _panContent.add(_cbNow, null);
    _panContent.add(_panWhen, null);
    _panWhen.add(_txtSendWhen, null);
    _panWhen.add(jLabel4, null);
  }
  
    
  private void doPreview()
  {
    try
    {
      // Reads the object from the row again rather than using _deployLET; a null value throws at
      // getDeployData and is reported by the catch.
      SbDeployObject object = (SbDeployObject) _row.getColumnValue("deployedObject");
      object.getDeployData();
      new SbHTMLFrame();
    }
    catch(Exception ex)
    {
      SbMessage.showMessageBox(ex, "Error while previewing DeployLET");
    }
  }
  

	void _btnPreview_actionPerformed(ActionEvent e) 
  {
    try
    {
      // The callback ignores all of its arguments, including bSuccess, and calls doPreview
      // whenever ibosResults is invoked.
      SbIBOSRequestImpl request = new SbIBOSRequestImpl()
        {
          public void ibosResults(boolean bSuccess, int iRequestType,
            String sRequestTag, Vector vecParamsFromCaller,
            SbStringList hslResults)
          {
            doPreview();
          }
        };
      
      // The preview does not run here; it runs only from ibosResults when the callback fires.
      SbIBOS.getIBOS().registerCallBack(request, null, null);
    }
    catch(Exception ex)
    {
      SbMessage.println(ex, "Error calling preview");
    }
  }


  // for our SbWizardPanelVerifier interface...
  
  // @return true if ok to leave panel
  //         false if prevented from leaving the panel
  public boolean endWizardData()
  {
    // Leaving is never blocked here; the send-time check is done in isVerified.
    return(true);
  }
  

  public boolean beginWizardData()
  {
    return(true);
  }

  void _cbNow_actionPerformed(ActionEvent e)
  {
    // Passes true when the checkbox is cleared, enabling the editable components inside _panWhen,
    // and false when it is selected, disabling them.
    SbUtilities.enableEditableComponents(!_cbNow.isSelected(), _panWhen);
  }

  
}
