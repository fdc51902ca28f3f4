/*
 * Binds a formatted Swing text field to one column of a data model's current record-set row, which
 * is named by the bound name in its properties. Properties set the width, tooltip, mask formatter
 * and default value, and subclasses supply how a value is shown and read. Losing focus writes the
 * text into the row, and a row change pushes the row's value back into the field. Before changes
 * are kept, flushChanges runs validateData, which may send the properties' validate query to the
 * server with the field's text put in.
 */
package sb.client.field;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JTextField;
import javax.swing.text.MaskFormatter;

import sb.client.SbDataModel;
import sb.client.SbDataModelAdapter;
import sb.client.SbFrame;
import sb.client.data.SbRecordSetRow;
import sb.ibos.SbIBOSBase;
import sb.util.SbException;
import sb.util.SbMessage;
import sb.util.SbStringList;
import sb.util.SbUtilities;

/**
 * 
 * SbFormFieldAbstract
 * 
 * common stuff between all form fields
 *  
 */
public abstract class SbFormFieldAbstract extends JFormattedTextField implements SbFormField, KeyListener
{

   List _listFieldListeners = new ArrayList();

   SbDataModel _model;

   String sOrigValue = "";

   int iIndex;

   int iRow;

   boolean bHasChanged = false;

   String sValuePointer;

   boolean bIgnoreEvents = false;
   
   boolean _bIsEditable = true;

   SbFormFieldProperties _properties;

   Object _data;

   public abstract void setFieldValue(String sValue);

   public abstract String getFieldValue();

   public abstract void setupValidator();

   public SbFormFieldAbstract()
   {
      this.addKeyListener(this);
      // This runs before any properties exist, so a subclass's validator cannot rely on
      // getProperties() at this point.
      this.setupValidator();
      // so there's always at least empty properties
      this.setProperties(new SbFormFieldProperties());
      FocusListener focusListener = new FocusAdapter()
      {
         // Copies the raw text into the bound column of the model's current row; a failed write is
         // only logged, so focus still moves on and the field keeps its text.
         public void focusLost(FocusEvent e)
         {
            JTextField jComp = (JTextField) e.getSource();
            String sField = getProperties().getBoundName();
            try
            {
               if (_model != null)
               {
                  _model.getRecordSetRow().setColumnValue(sField, jComp.getText());
               }
            } catch (SbException se)
            {
               SbMessage.println(se, "Error setting column value");
            }
         }
      };
      this.addFocusListener(focusListener);
   }

   /**
    * @param props
    */
   public SbFormFieldAbstract(SbFormFieldProperties props)
   {
      this();
      this.setProperties(props);
   }

   /**
    * setSbDataModel -- set data model
    * 
    * @param model
    */
   public void setSbDataModel(SbDataModel model)
   {
      // The model must not be null. Each call adds another listener, so setting a model twice
      // makes one row change reach the field twice.
      this._model = model;
      this._model.addDataModelListener(new SbDataModelAdapter()
      {
         public void recordsetRowChanged(SbRecordSetRow row)
         {
            try
            {
               // Reads the bound column as a string, so a new current row replaces what the field
               // shows.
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
      if (this._properties != null)
      {
         // The same width is used as a column count here and as a pixel width in reshape().
         int iSize = this._properties.getWidth();
         if (iSize > 0)
         {
            this.setColumns(iSize);
         }
      }
      String sTip = this._properties.getToolTipText();
      if (sTip != null && sTip.length() > 0)
      {
         this.setToolTipText(sTip);
      }
      MaskFormatter formatter = (MaskFormatter)this._properties.getFormatter();
      if (formatter != null){
          this.setFormatter(formatter);      
      }
      // Each call applies the default value, so replacing properties also resets the shown value.
      this.setFieldValue(this._properties.getDefaultValue());
   }

   public void setValidator(Object obj) {}

   public void setValueModel(Object obj) {}

   /**
    * Works on the text rather than the formatter's value; obj must not be null because toString()
    * is called on it.
    */
   public void setValue(Object obj)
   {
      this.setText(obj.toString());
   }

   public Object getValue()
   {
      return this.getText();
   }

   public SbFormFieldProperties getProperties()
   {
      return this._properties;
   }

   /**
    * ignore any events on this field
    * returns boolean flag to ignore events going thru this object
    * 
    * @see sb.client.field.SbFormField#ignoreEvents()
    */
   public boolean ignoreEvents()
   {
      // Nothing in this class sets the flag to true, so the result stays false unless a subclass
      // changes it.
      return this.bIgnoreEvents;
   }

   /**
    * returns row for fields set in tables
    * @see sb.client.field.SbFormField#getRow()
    */
   public int getRow()
   {
      return this.iRow;
   }

   /**
    * set row is strictly for fields that are
    * in TABLE tag
    * @see sb.client.field.SbFormField#setRow(int)
    */
   public void setRow(int iRowIn)
   {
      this.iRow = iRowIn;
   }

   /**
    * @see sb.client.field.SbFormField#reshape()
    */
   public void reshape()
   {
      int x = this._properties.getX();
      int y = this._properties.getY();
      int w = this._properties.getWidth();
      int h = this._properties.getHeight();
      // Positions the field absolutely from its properties, for use when the container has no
      // layout manager.
      this.reshape(x, y, w, h);
   }

   public boolean hasChanged()
   {
      return this.bHasChanged;
   }

   public void setEditable(boolean bOk)
   {
      this._bIsEditable = bOk;
      super.setEditable(bOk);
   }


   public Object getFieldValueObject()
   {
      return super.getText();
   }

   public String getBoundName()
   {
      return this._properties.getBoundName();
   }

   public String getName()
   {
      // Falls back to the Swing component name when no properties are set.
      return (this._properties != null) ? this._properties.getName() : super.getName();
   }

   public int getIndex()
   {
      return this._properties.getIndex();
   }

   /**
    * key listeners
    * @see java.awt.event.KeyListener#keyReleased(java.awt.event.KeyEvent)
    */
   public void keyReleased(KeyEvent ke)
   {
   }

   /**
    * key listeners
    * @see java.awt.event.KeyListener#keyTyped(java.awt.event.KeyEvent)
    */
   public void keyTyped(KeyEvent e)
   {

   }

   /**
    * key listeners
    * @see java.awt.event.KeyListener#keyPressed(java.awt.event.KeyEvent)
    */
   public void keyPressed(KeyEvent e)
   {

   }

   public Component getComponent()
   {
      return this;
   }

   /**
    * flush any changes on underlying components
    * 
    * if validation fails a message is shown and an exception is thrown
    * @throws SbException
    * 
    * @see sb.client.field.SbFormField#flushChanges()
    */
   public void flushChanges() throws SbException
   {
      // A false result brings up this message and an exception. If validateData itself hit an
      // error, the user has already seen one message box and now sees a second.
      if (!this.validateData())
      {
         String sText = super.getText();
         String sMsg = "Value '" + sText + "' is not a valid '" + this.getName() + "'.";
         sMsg = sMsg + "\nYou can press ESC to clear changes or continue to edit value.";
         SbMessage.showMessageBox(sMsg);
         throw new SbException(sMsg);
     }
   }

   /**
    * validates the text by running the validate query with $$Data$$ replaced
    */
   public boolean validateData() throws SbException
   {
      boolean bValid = false;

      String sValidate = this._properties.getValidate();
      // An empty validate query means that any text is accepted, and no request is sent.
      if (sValidate == null || sValidate.length() == 0)
      {
         bValid = true;
      } else
      {
         // if value hasn't changed
         String sText = this.getText();
         // Unchanged text is accepted without a round trip to the server.
         if (sText.equals(this.sOrigValue))
         {
            bValid = true;
         } else 
         {
            try
            {
               // Example: validate "select count(*) from t where c = '$$Data$$'" with the text
               // O'Hara becomes "... c = 'O''Hara'".
               sValidate = SbUtilities.replaceSubString(sValidate, "$$Data$$", quoteLiteral(sText));
               SbIBOSBase ibos = SbIBOSBase.getIBOS();
               ibos.sendRequest("ExecuteQuery:" + sValidate);
               SbStringList sbl = ibos.getBuffer();
               // Only a reply of exactly two buffer elements whose second parses to a positive int
               // counts as valid; a reply with a zero or with another count fails validation.
               if (sbl.getCount() == 2 && SbUtilities.getInt(sbl.getElementAt(1)) > 0)
               {
                  bValid = true;
               } 
            } catch (Exception e)
            {
               // Any failure in the request or in parsing the reply counts as invalid and is
               // reported to the user here.
               bValid = false;
               SbMessage.showMessageBox(e, "There was an error validating data");
            }
         }
      }
      return bValid;
   }

   /**
    * doubles single quotes so the text stays inside an SQL string literal
    */
   private static String quoteLiteral(String sText)
   {
      // Example: "it's" becomes "it''s". Each quote adds one character, and the extra 8 chars give
      // room for a few of them before the buffer grows.
      StringBuffer sb = new StringBuffer(sText.length() + 8);
      for (int i = 0; i < sText.length(); i++)
      {
         char c = sText.charAt(i);
         if (c == '\'')
         {
            sb.append('\'');
         }
         sb.append(c);
      }
      return sb.toString();
   }

   /**
    * return type of input
    */
   public String getType()
   {
      // Returns the runtime class, so each subclass reports its own name.
      return this.getClass().getName();
   }

   /**
    * return tool tip for item
    */
   public String getToolTip()
   {
      return this._properties.getToolTipText();
   }

   /**
    * return default input
    */
   public String getDefault()
   {
      return this._properties.getDefaultValue();
   }

   public static void main(String[] args)
   {
      // Demo: shows a read-only text field, and the button replaces its text to check that
      // setFieldValue updates a non-editable field.
      final SbFrame sbf = new SbFrame("Test");
      Container cont = sbf.getContentPane();
      cont.setLayout(new BorderLayout());
      final SbFormFieldText sbft = new SbFormFieldText();
      sbft.setEditable(false);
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

   public void fireFieldValueChanged()
   {
      // Listeners are called in the order they were added, and the changed flag is set only after
      // all of them return.
      for (int i = 0; i < this._listFieldListeners.size(); i++)
      {
         ((SbFormFieldListener) this._listFieldListeners.get(i)).valueChanged(this);
      }
      this.bHasChanged = true;
   }

   public void addSbFieldListener(SbFormFieldListener listener)
   {
      // Duplicates are detected with equals(), so a listener that is added again is notified only
      // once.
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
