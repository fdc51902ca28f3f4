/*
 * Provides a text form field whose value is its displayed text. Both constructors attach a key
 * listener that fires the field-changed notice on every key release. setFieldValue briefly makes a
 * read-only field editable, records the new value as sOrigValue, clears bHasChanged and writes the
 * text while bIgnoreEvents is raised, then restores the field's editable state.
 */
package sb.client.field;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.text.MaskFormatter;

import sb.client.SbFrame;
import sb.util.SbMessage;

//-------------------------------------------------------------------------------
/**
 * A SbFormField that is essentially a JFormattedTextField
 */
public class SbFormFieldText extends SbFormFieldAbstract
{
  //-------------------------------------------------------------------------------
  public SbFormFieldText()
  {
    // Only the no-arg constructor records the type property; the properties constructor leaves it
    // to the properties passed in.
    getProperties().setValue("type", getType());

    addFieldListener();

  }

  //-------------------------------------------------------------------------------
  public SbFormFieldText(SbFormFieldProperties props)
  {
    super(props);
    
    addFieldListener();

  }

  //-------------------------------------------------------------------------------
  private void addFieldListener()
  {
    addKeyListener(new KeyAdapter()
    {
      public void keyReleased(KeyEvent e)
      {
        // Fires on every key release, including keys that do not change the text.
        fireFieldValueChanged();
      }
    });
  }
  
//-------------------------------------------------------------------------------
  public void setFieldValue(String sVal)
  {
    // The original editable state is saved so a read-only field can be written and then made
    // read-only again.
    boolean bIsEditable = _bIsEditable;
    if (! bIsEditable)
      super.setEditable(true);
    bHasChanged = false;
    bIgnoreEvents = true;
    try
    {
      sOrigValue = sVal;
      setEditable(true);
      // Null and empty values both leave the field blank.
      if (sVal == null || sVal.length() == 0)
      {
        super.setText("");
      }
      else
      {
        super.setText(sVal);
      }
    } catch (Exception e)
    {
      // Exceptions are only printed. Because the flag and editable state are restored after the
      // catch, they are reset even when setting the text fails.
      SbMessage.println(e, "Exception setting field value: " + e.getMessage());
    }
    bIgnoreEvents = false;
    if (! bIsEditable)
      super.setEditable(false);
  }

  //=========================================================================
  public String getFieldValue()
  {
    return getText();
  }

//-------------------------------------------------------------------------------
  public void setupValidator()
  {
  }

//-------------------------------------------------------------------------------
  public static void main(String[] args)
  {
    SbFrame sbf = new SbFrame("Test");
    final Container cont = sbf.getContentPane();
    cont.setLayout(new BorderLayout());
    final SbFormFieldText sbft = new SbFormFieldText();
    sbft.setEditable(true);
    try
    {
      // Installs a digit mask with dashes for the demo field.
      sbft.setFormatter(new MaskFormatter("###-###-####"));
    }
    catch (Exception eee)
    {
      eee.printStackTrace();
    }
    sbft.setFieldValue("This is a test Test");
    cont.add("North", sbft);
    JButton btn = new JButton();
    btn.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent ae)
      {
        sbft.setFieldValue("Test yow");
      }
    });
    cont.add("South", btn);
    sbf.setVisible(true);
  }
  
  

}
