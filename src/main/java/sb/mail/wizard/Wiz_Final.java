/*
 * Shows a fixed closing message in a panel and accepts every wizard step unconditionally.
 * isVerified, endWizardData and beginWizardData all return true, isDirty returns false, and saving
 * and clearing do nothing. The row given to setFieldValues is kept in _row but never read here,
 * and getFormDef returns null because the panel has no form definition.
 */
package sb.mail.wizard;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.SystemColor;

import javax.swing.JPanel;
import javax.swing.JTextArea;

import sb.client.data.SbRecordSetRow;
import sb.client.data.SbRecordSetViewable;
import sb.client.field.SbFormDef;
import sb.util.SbException;
import sb.wizard.SbWizardPanelVerifier;

public class Wiz_Final extends JPanel implements SbRecordSetViewable, SbWizardPanelVerifier 
{
  SbRecordSetRow _row;
  SbMailWizard _wizard;
  BorderLayout borderLayout1 = new BorderLayout();
  JPanel jPanel1 = new JPanel();
  FlowLayout flowLayout1 = new FlowLayout();
  JTextArea jTextArea1 = new JTextArea();

  
  public Wiz_Final()
  {
    // The no-argument form leaves _wizard null; nothing in this class dereferences it, so the
    // panel still works on its own.
    this(null);
  }


  public Wiz_Final(SbMailWizard wizard)
  {
    _wizard = wizard;
    try
    {
      jbInit();
    }
    catch(Exception e)
    {
      // A failure in jbInit is only printed, so the constructor still returns a panel, possibly
      // only partly laid out.
      e.printStackTrace();
    }
  }

  
  public boolean isDirty()
  {
    return(false);
  }

  
  public boolean isVerified()
  {
    return(true);
  }

  
  public void clearFields()
  {
  }
  

  public void setFieldValues(SbRecordSetRow row)
  {
    _row = row;
  }
  
  public void saveFieldValues()
    throws SbException
  {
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
    jPanel1.setLayout(flowLayout1);
    flowLayout1.setAlignment(FlowLayout.RIGHT);
    // Word wrapping plus line wrapping lets the message break between words to fit the 300-pixel
    // preferred width, and the control background keeps the text area looking like part of the
    // panel.
    jTextArea1.setWrapStyleWord(true);
    jTextArea1.setLineWrap(true);
    jTextArea1.setText("Congratulations!  Click the Finish button to Email the DeployLET.");
    jTextArea1.setBackground(SystemColor.control);
    this.add(jPanel1, BorderLayout.SOUTH);
    this.add(jTextArea1, BorderLayout.CENTER);
  }
  
  // for our SbWizardPanelVerifier interface...
  
  // @return true if ok to leave panel
  //         false if prevented from leaving the panel
  public boolean endWizardData()
  {
    return(true);
  }
  

  public boolean beginWizardData()
  {
    return(true);
  }
  
}
