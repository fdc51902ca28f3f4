/*
 * Binds a check box to a column of the data model's current record-set row, in parallel with the
 * text field class but extending JCheckBox directly. Properties give its index, name, row, tooltip
 * and an optional default selection. Selecting or clearing the box notifies field listeners,
 * losing focus writes a Boolean into the bound column, and a row change turns the column's string
 * back into a selection through setFieldValue. The value is reported to callers as "1" or "0".
 */
package sb.client.field;

import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;

import sb.client.SbDataModel;
import sb.client.SbDataModelAdapter;
import sb.client.data.SbRecordSetRow;
import sb.util.SbException;
import sb.util.SbMessage;
import sb.util.SbUtilities;

/**
 * 
 * SbFormFieldCheckBox
 * 
 * Checkbox
 *  
 */
public class SbFormFieldCheckBox extends JCheckBox implements SbFormField
{

   String sToolTip;

   String sName;

   SbDataModel _model;

   int iIndex;

   int x;

   int y;

   int w;

   int h;

   int iRow;

   SbFormFieldProperties _properties;

   public SbFormFieldCheckBox()
   {
      // Starts with empty properties so that the fields setProperties reads are never taken from a
      // null object.
      this(new SbFormFieldProperties());
   }

   public SbFormFieldCheckBox(SbFormFieldProperties props)
   {
      // Properties are applied before the item listener is attached, so selecting the default here
      // notifies no field listeners.
      setProperties(props);
      this.addItemListener(new ItemListener()
      {
         public void itemStateChanged(ItemEvent e)
         {
            // Only real state changes notify listeners; the check leaves out any other kind of
            // item event.
            if ((e.getStateChange() == ItemEvent.SELECTED) || (e.getStateChange() == ItemEvent.DESELECTED))
            {
               fireFieldValueChanged();
            }
         }
      });
      FocusListener focusListener = new FocusAdapter()
      {

         public void focusLost(FocusEvent e)
         {
            JCheckBox jComp = (JCheckBox) e.getSource();
            String sField = getProperties().getBoundName();

            try
            {
               if (_model != null)
               {
                  // A Boolean object is stored here, although getFieldValue reports "1"/"0"
                  // strings, so the column's type depends on which path last wrote it.
                  _model.getRecordSetRow().setColumnValue(sField, new Boolean(jComp.isSelected()));
               }
            } catch (SbException se)
            {
               SbMessage.println(se, "Error setting column value");
            }
         }
      };
      this.addFocusListener(focusListener);
   }

   public void setSbDataModel(SbDataModel model)
   {
      this._model = model;
      // Each call adds another listener, and the model must not be null.
      this._model.addDataModelListener(new SbDataModelAdapter()
      {
         public void recordsetRowChanged(SbRecordSetRow row)
         {
            try
            {
               setFieldValue(row.getString(getProperties().getBoundName()));
            } catch (SbException e)
            {
               SbMessage.println(e, "Error setting value");
            }
         }
      });
   }

   public SbDataModel getSbDataModel()
   {
      return this._model;
   }

   /**
    * @param props
    */
   public void setProperties(SbFormFieldProperties props)
   {
      this._properties = props;
      // Index, name and row are copied at this point, so later changes to the properties object do
      // not reach getIndex or getRow.
      this.iIndex = this._properties.getIndex();
      this.sName = this._properties.getName();
      this.iRow = this._properties.getRow();
      String sToolT = props.getToolTipText();
      if (sToolT != null && sToolT.length() > 0)
      {
         this.setToolTipText(sToolT);
      }
      try
      {
         String sDefault = props.getDefaultValue();
         // An empty or missing default leaves the current selection as it is, so a new box stays
         // cleared.
         if (sDefault != null && (sDefault.equals("") == false))
         {
            boolean bDef = SbUtilities.getBoolean(sDefault);
            this.setSelected(bDef);
         }
      } catch (Exception e)
      {
         SbMessage.println(e, "Error setting up SbFormFieldCheckBox");
      }
   }

   public void reshape()
   {
      this.reshape(this._properties.getX(), this._properties.getY(), this._properties.getWidth(),
            this._properties.getHeight());
   }

   public SbFormFieldProperties getProperties()
   {
      return this._properties;
   }

   /**
    * ignoreEvents -- ignore any events triggered by this field
    * 
    * @see sb.client.field.SbFormField#ignoreEvents()
    */
   public boolean ignoreEvents()
   {
      // Always false: events from a check box are never suppressed.
      return false;
   }

   public String getName()
   {
      return (this._properties != null) ? this._properties.getName() : super.getName();
   }

   public String getBoundName()
   {
      return this._properties.getBoundName();
   }

   public int getIndex()
   {
      return this.iIndex;
   }

   /**
    * row index for table fields
    */
   public int getRow()
   {
      return this.iRow;
   }

   /**
    * setRow -- row index for table fields
    * 
    * @see sb.client.field.SbFormField#setRow(int)
    */
   public void setRow(int iRowIn)
   {
      // Overrides the row copied from the properties when the box sits in a table.
      this.iRow = iRowIn;
   }

   /**
    * hasChanged -- return flag for changes
    * 
    * @see sb.client.field.SbFormField#hasChanged()
    */
   public boolean hasChanged()
   {
      // Always false, because fireFieldValueChanged in this class records no change flag.
      return false;
   }

   /**
    * setFieldValue -- set value into state setting "true" and 1 are true, 0 is false other
    * values will be truth
    * 
    * @see sb.client.field.SbFormField#setFieldValue(java.lang.String)
    */
   public void setFieldValue(String sVal)
   {
      boolean bState = false;
      try
      {
         // Example: "true" selects the box, "0" clears it and "5" selects it. Any text other than
         // "true" goes through the int parse, and if that throws, the error is logged and the
         // selection is left unchanged.
         if (sVal.equals("true"))
         {
            bState = true;
         } else
         if (SbUtilities.getInt(sVal) == 0)
         {
            bState = false;
         } else
         {
            bState = true;
         }
         this.setSelected(bState);
      } catch (Exception e)
      {
         SbMessage.println(e, "Error while setting checkbox value");
      }
   }

   public void setState(boolean bState)
   {
      this.setSelected(bState);
   }

   public Object getFieldValueObject()
   {
      // Mirrors getFieldValue, and returns the same strings as an Object.
      if (this.isSelected())
      {
         return "1";
      } else
      {
         return "0";
      }
   }

   public String getFieldValue()
   {
      String sRet = "";
      try
      {
         boolean bState = this.isSelected();
         if (bState)
         {
            sRet = "1";
         } else
         {
            sRet = "0";
         }
      } catch (Exception e)
      {
         SbMessage.println(e, "Error while getting checkbox value");
      }
      return sRet;
   }

   /**
    * getComponent -- return component wrapper
    * 
    * @see sb.client.field.SbFormField#getComponent()
    */
   public Component getComponent()
   {
      return this;
   }

   /**
    * setEditable -- does nothing for check boxes
    * 
    * @see sb.client.field.SbFormField#setEditable(boolean)
    */
   public void setEditable(boolean b)
   {
      // The box stays clickable whatever value is passed.
      return;
   }

   /**
    * flush any changes on component
    * 
    * @see sb.client.field.SbFormField#flushChanges()
    */
   public void flushChanges() throws SbException
   {
      // No validation is run, so a check box never blocks a flush.
      return;
   }

   /**
    * return field type
    */
   public String getType()
   {
      return this.getClass().getName();
   }

   /**
    * return field tool tip
    * 
    * @see sb.client.field.SbFormField#getToolTip()
    */
   public String getToolTip()
   {
      // Returns an empty string even when the properties set a tooltip on the component.
      return "";
   }

   public String getDefault()
   {
      return this._properties.getDefaultValue();
   }

   List _listFieldListeners = new ArrayList();

   Object _data;

   public void fireFieldValueChanged()
   {
      // Listeners are called in the order they were added; unlike the text field version, no
      // changed flag is set.
      for (int i = 0; i < this._listFieldListeners.size(); i++)
      {
         ((SbFormFieldListener) this._listFieldListeners.get(i)).valueChanged(this);
      }
   }

   public void addSbFieldListener(SbFormFieldListener listener)
   {
      // equals() keeps a listener from being registered twice.
      if (!this._listFieldListeners.contains(listener))
      {
         this._listFieldListeners.add(listener);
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
