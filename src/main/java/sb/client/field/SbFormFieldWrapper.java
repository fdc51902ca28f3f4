package sb.client.field;

import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JTextField;

import sb.util.SbMessage;

//-------------------------------------------------------------------------------
/**
 * A SbFormField that wraps another component to turn it into a SbFormField
 * For example,
 * JButton comp = new JButton("Test");
 * SbFormFieldWrapper sb = new SbFormFieldWrapper(comp);
 */
public class SbFormFieldWrapper extends SbFormFieldText
{
  /**
   * The component being adapted, which is what getComponent returns in place of the wrapper.
   */
  Component _component;
  
  //-------------------------------------------------------------------------------
  public SbFormFieldWrapper(Component comp)
  {
    _component = comp;
    
    // Replaces the type the inherited constructor stored with the wrapped component's class name.
    getProperties().setValue("type", comp.getClass().getName());
    
  }

// ------------------------------------------------------------------------------
  public Component getComponent()
  {
    return _component;
  }

  //-------------------------------------------------------------------------------
  public String getToolTip()
  {
    // Components that are not Swing JComponents have no tooltip and give an empty string.
    if (_component instanceof JComponent)
      return ((JComponent)_component).getToolTipText();
    return "";
  }

  //-------------------------------------------------------------------------------
  public void reshape()
  {
    int x = _properties.getX();
    int y = _properties.getY();
    int w = _properties.getWidth();
    int h = _properties.getHeight();
    
    // Only the wrapped component is moved and sized; the wrapper itself keeps its bounds.
    _component.reshape(x, y, w, h);
  }  

  //-------------------------------------------------------------------------------
  public void setProperties(SbFormFieldProperties props)
  {
    super.setProperties(props);
    
    String sTip = _properties.getToolTipText();
    // A null or empty tooltip leaves the component's own tooltip in place.
    if (sTip != null && sTip.length() > 0 && _component instanceof JComponent)
    {
      ((JComponent)_component).setToolTipText(sTip);
    }

  }  
  
  //-------------------------------------------------------------------------------
  public void setFieldValue(String sVal)
  {
    // Only the component's text changes. The wrapper's own text, flags and listeners are
    // untouched.
    if ( _component instanceof JTextField)
    {
      ((JTextField)_component).setText(sVal);
    }
    else
    if (_component instanceof JButton)
    {
      ((JButton)_component).setText(sVal);
    }
    else
    {
      // Any other component type is left unchanged, and only a message is printed.
      SbMessage.println("Don't know how to set value for: " + getType());
    }
  }



}
