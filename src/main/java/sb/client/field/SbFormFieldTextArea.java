/*
 * Wraps a word-wrapping text area in a scroll pane and keeps its text in step with one column of
 * an SbDataModel's current record-set row. Values come in through setFieldValue when the model
 * reports a row change. That method suppresses change tracking. Values go out when focus leaves
 * the area, and the text is written to the column named by the properties' bound name. Each key
 * release notifies the registered field listeners and marks the field changed. Containers lay out
 * and add getComponent(), the scroll pane, rather than the text area itself.
 */
package sb.client.field;

import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.MaskFormatter;

import sb.client.SbDataModel;
import sb.client.SbDataModelAdapter;
import sb.client.data.SbRecordSetRow;
import sb.util.SbException;
import sb.util.SbMessage;

//-------------------------------------------------------------------------------
/**
 * A SbFormField backed by a JTextArea placed within a JScrollPane.
 * @see javax.swing.JTextArea
 */
public class SbFormFieldTextArea  extends JTextArea
  implements
    SbFormField,
    DocumentListener,
    KeyListener
{
  String sName;
  int iIndex;
  int iRow;
  boolean bHasChanged = false;
  String sValuePointer;
  /**
   * True only while setFieldValue is running, so code that checks ignoreEvents() can tell a
   * programmatic setText from a user edit.
   */
  boolean bIgnoreEvents = false;
  /**
   * The scroll pane that holds this text area; it is what getComponent() hands to the container.
   */
  JScrollPane _theScrollPanel;
  SbFormFieldProperties _properties;
  SbDataModel _model;
  List _listFieldListeners = new ArrayList();
  Object _data;
  

//-------------------------------------------------------------------------------
  public SbFormFieldTextArea()
  {
    this(new SbFormFieldProperties());
  }

//-------------------------------------------------------------------------------
  public SbFormFieldTextArea(SbFormFieldProperties props)
  {
    // setProperties runs before the scroll pane exists and already applies the default value, so
    // the default is applied again a few lines below.
    setProperties(props);
    iIndex = props.getIndex();
    sName = props.getName();
    iRow = props.getRow();
    setLineWrap(true);
    setWrapStyleWord(true);

    addKeyListener(this);
    
    setToolTipText(props.getToolTipText());
    
    try
    {
      _theScrollPanel = new JScrollPane(this, 
                        JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                        JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
      String sDefault = props.getDefaultValue();
      if (sDefault != null && ! sDefault.equals("") )
      {
        setFieldValue(sDefault);
      }
      setMask(props.getMask());
      // Pushes the edited text into the model when the user leaves the field.
      FocusListener focusListener = new FocusAdapter()
      {
        public void focusLost(FocusEvent e)
        {
          JTextArea jComp = (JTextArea) e.getSource();
          String sField = getProperties().getBoundName();
          try
          {
            // The model stays null until setSbDataModel is called, so focus loss before then
            // writes nothing.
            if (_model != null)
            {
              // The whole text goes to the column named by the bound name, whether or not
              // hasChanged() is set.
              _model.getRecordSetRow().setColumnValue(sField, jComp.getText());
            }
          }
          catch (SbException se)
          {
            SbMessage.println(se, "Error setting column value");
          }
        }
      };
      addFocusListener(focusListener);
    }
    catch (Exception e)
    {
      SbMessage.println(e, "Error setting up SbFormFieldTextArea");
    }
  }  
  
//-------------------------------------------------------------------------------
  public void setSbDataModel(SbDataModel model)
  {
    _model = model;
    
    // Each call adds a new adapter to the given model; the adapter reloads this field from each
    // row the model switches to.
    _model.addDataModelListener(new SbDataModelAdapter()
    {
      public void recordsetRowChanged(SbRecordSetRow row)
      {
        try
        {
          // Going through setFieldValue clears bHasChanged, so a value loaded from the model does
          // not count as a user edit.
          setFieldValue(row.getString(getProperties().getBoundName()));
        }
        catch (SbException e)
        {
          SbMessage.println(e, "Error setting value");
        }
      }
    });

    
  }
  
//-------------------------------------------------------------------------------
  public SbDataModel getSbDataModel()
  {
    return _model;
  }
  
//-------------------------------------------------------------------------------
  public void setProperties(SbFormFieldProperties props)
  {
    _properties = props;
    // reset the size of the textarea
    if (_properties != null)
    {
      int width = _properties.getWidth();
      int height = _properties.getHeight();
      // Width is used as a column count, and rows are set to 10 whatever the height is; pixel
      // width and height are applied later by reshape().
      if (width != 0)
      {
        setColumns(width);
        setRows(10);
      }
    }
  
    // set the tooltip of the properties
    String sTip = _properties.getToolTipText();
    if (sTip != null && sTip.length() > 0)
    {
      setToolTipText(sTip);
    }
    
    // if we're not masked then we won't bother
    MaskFormatter formatter = (MaskFormatter) _properties.getFormatter();
    // setFormatter has an empty body in this class, so a mask formatter has no effect here.
    if (formatter != null)
      setFormatter(formatter);
    
    // set the value
    setFieldValue(_properties.getDefaultValue());
    
  }
  
//-------------------------------------------------------------------------------
  public void setFormatter(Object formatter)
  {
  }
  
//-------------------------------------------------------------------------------
  public SbFormFieldProperties getProperties()
  {
    return _properties; 
  }
  
//-------------------------------------------------------------------------------
  public boolean ignoreEvents()
  {
    return bIgnoreEvents;
  }
  
//-------------------------------------------------------------------------------
  public void setMask(String sInputMask)
  {
  }
  
//-------------------------------------------------------------------------------
  public int getRow()
  {
    return iRow;
  }
  
//-------------------------------------------------------------------------------
  public void setRow(int iRowIn)
  {
    iRow = iRowIn;
  }
  
//-------------------------------------------------------------------------------
  public void reshape()
  {
    // Pixel bounds come straight from the properties; for example, x=10, y=20, w=200, h=60 gives
    // both the area and its scroll pane that rectangle.
    int x = _properties.getX();
    int y = _properties.getY();
    int w = _properties.getWidth();
    int h = _properties.getHeight();
    reshape(x, y, w, h);
    // we do this because JTextAreas are always placed within a JScrollPane
    _theScrollPanel.setBounds(x, y, w, h);
  }
  
//-------------------------------------------------------------------------------
  public boolean hasChanged()
  {
    return bHasChanged;
  }
  
//-------------------------------------------------------------------------------
  public void setFieldValue(String sVal)
  {
    // A fresh value starts out unchanged; only a later key release sets the flag again.
    bHasChanged = false;
    bIgnoreEvents = true;
    try
    {
      // The literal text "null" is shown as an empty area; a real null is passed to setText
      // unchanged.
      if (sVal != null && sVal.equals("null"))
        sVal = "";
      setText(sVal);
    } catch (Exception e)
    {
    }
    // Every Exception from setText is caught above, so this reset always runs and the flag does
    // not stay stuck at true.
    bIgnoreEvents = false;
  }

//-------------------------------------------------------------------------------
  public String getFieldValue()
  {
    return getText();
  }
  
//-------------------------------------------------------------------------------
  public Object getFieldValueObject()
  {
    return getFieldValue();
  }
  
//-------------------------------------------------------------------------------
  public String getBoundName()
  {
    return _properties.getBoundName();
  }
  
//-------------------------------------------------------------------------------
  public String getName()
  {
    // Falls back to the component name when no properties are set.
    return _properties != null ? _properties.getName() : super.getName();
  }
  
//-------------------------------------------------------------------------------
  public int getIndex()
  {
    return iIndex; 
  }
  
//-------------------------------------------------------------------------------
  public void keyPressed(KeyEvent ke)
  {
  }
  
//-------------------------------------------------------------------------------
  public void keyReleased(KeyEvent ke)
  {
    // Any key release counts as a change, including arrow or shift keys that leave the text as it
    // was.
    fireFieldValueChanged();
  }
  
//==========================================================================
  public void fireFieldValueChanged()
  {
    for (int i = 0; i < _listFieldListeners.size(); i++)
    {
      ((SbFormFieldListener)_listFieldListeners.get(i)).valueChanged(this);
    }
    // The flag is set after the listeners run, so on the first edit a listener that calls
    // hasChanged() still sees false.
    bHasChanged = true;
  }

//-------------------------------------------------------------------------------
  public void keyTyped(KeyEvent ke)
  {
  }
  
//-------------------------------------------------------------------------------
  public void insertUpdate(DocumentEvent de)
  {
  }
  
//-------------------------------------------------------------------------------
  public void removeUpdate(DocumentEvent de)
  {
  }
  
//-------------------------------------------------------------------------------
  public void changedUpdate(DocumentEvent de)
  {
  }
  
//-------------------------------------------------------------------------------
  public Component getComponent()
  {
    // The scroll pane, not the text area, is the component to add to a container.
    return _theScrollPanel;
  } 

  //-------------------------------------------------------------------------
  public void flushChanges() throws SbException
  {
    // no implementation
  }  
  
  //-------------------------------------------------------------------------
  public String getType()
  {
    return this.getClass().getName();
  }  

  //-------------------------------------------------------------------------------
  public String getToolTip()
  {
    return "";
  }

  //-------------------------------------------------------------------------------
  public String getDefault()
  {
    return _properties.getDefaultValue();
  }
  
  //-------------------------------------------------------------------------------
  public void addSbFieldListener(SbFormFieldListener listener)
  {
    // contains uses equals, so a listener already in the list is not added twice and is notified
    // only once per key release.
    if (!_listFieldListeners.contains(listener))
    {
      _listFieldListeners.add(listener);
    }
  }
  
  //-------------------------------------------------------------------------------
  public void setData(Object data)
  {
    _data = data;
  }

  //=========================================================================
  public Object getData()
  {
    return _data;
  }
 
}
