/*
 * A Swing button that acts as a form field whose value cannot be edited. Building it copies the
 * properties' name into the label and their default value into the field value, then registers the
 * button as its own action listener. Each click calls fireFieldValueChanged, which passes the
 * button itself to every registered field listener. The row, edit, change-tracking and
 * value-setting calls have no effect, so the value stays whatever the last setProperties gave it.
 */
package sb.client.field;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;

import sb.client.SbDataModel;
import sb.util.SbException;

/**
 * 
 * SbFormFieldButton
 * 
 * field editor button for launching dialogs
 *  
 */
public class SbFormFieldButton extends JButton implements SbFormField, ActionListener
{

   String sButtonName;

   String sButtonValue;

   SbDataModel _model;

   /**
    * Holds SbFormFieldListener objects without generics, which is why fireFieldValueChanged casts
    * each entry.
    */
   List _listFieldListeners = new ArrayList();

   int x;

   int y;

   int w;

   int h;

   SbFormFieldProperties _properties;

   /**
    * Stored by setData and returned unchanged by getData; nothing else in the button reads it.
    */
   Object _data;

   public SbFormFieldButton()
   {
      this(new SbFormFieldProperties());
   }

   /**
    * @param props
    */
   public SbFormFieldButton(SbFormFieldProperties props)
   {
      // The default value becomes the first label text, but setProperties then replaces the label
      // with the name.
      super(props.getDefaultValue());
      this.setProperties(props);
      // With this listener in place, every click reaches actionPerformed; the no-argument
      // constructor does the same with fresh properties.
      this.addActionListener(this);
   }

   /**
    * notifies field listeners when the button is pressed
    * 
    * @param ae
    */
   public void actionPerformed(ActionEvent ae)
   {
      this.fireFieldValueChanged();
   }

   public void setSbDataModel(SbDataModel model)
   {
      this._model = model;
   }

   public SbDataModel getSbDataModel()
   {
      return this._model;
   }

   /**
    * setProperties -- button form field wrapper
    * 
    * @param props
    */
   public void setProperties(SbFormFieldProperties props)
   {
      this._properties = props;
      this.sButtonName = props.getName();
      this.sButtonValue = props.getDefaultValue();
      this.setText(this.sButtonName);
      this.setToolTipText(props.getToolTipText());
   }

   public Object getFieldValueObject()
   {
      return this.getFieldValue();
   }

   public int getRow()
   {
      return 0;
   }

   public void setRow(int iRow)
   {
      return;
   }

   public boolean hasChanged()
   {
      return false;
   }

   public boolean ignoreEvents()
   {
      return false;
   }

   public void reshape()
   {
      // Calls Component.reshape(x, y, width, height), reading the bounds from the properties at
      // call time, so later property changes take effect only when this runs again.
      this.reshape(this._properties.getX(), this._properties.getY(), this._properties.getWidth(),
            this._properties.getHeight());
   }

   public String getFieldValue()
   {
      return this.sButtonValue;
   }

   public void setFieldValue(String sValue)
   {
      return;
   }

   public String getBoundName()
   {
      return this._properties.getBoundName();
   }

   public String getName()
   {
      // Overrides Component.getName, so the component reports the properties' name, not any value
      // given through setName.
      return this._properties.getName();
   }

   public int getIndex()
   {
      return -1;
   }

   public SbFormFieldProperties getProperties()
   {
      return this._properties;
   }

   public Component getComponent()
   {
      return this;
   }

   public void setEditable(boolean b)
   {
      return;
   }

   public void flushChanges() throws SbException
   {
      return;
   }

   /**
    * return fully qualified class name
    */
   public String getType()
   {
      return this.getClass().getName();
   }

   /**
    * return toolTip
    */
   public String getToolTip()
   {
      return this.getToolTipText();
   }

   /**
    * always returns an empty string
    */
   public String getDefault()
   {
      return "";
   }

   public void addSbFieldListener(SbFormFieldListener listener)
   {
      // contains compares with equals, so a listener equal to one already registered is not added
      // again.
      if (!this._listFieldListeners.contains(listener))
      {
         this._listFieldListeners.add(listener);
      }
   }

   public void fireFieldValueChanged()
   {
      // The size is read again on each pass, so a listener added during notification is also
      // called in this same pass.
      for (int i = 0; i < this._listFieldListeners.size(); i++)
      {
         ((SbFormFieldListener) this._listFieldListeners.get(i)).valueChanged(this);
      }
   }

   public void setData(Object data)
   {
      this._data = data;
   }

   public Object getData()
   {
      return this._data;
   }

}
