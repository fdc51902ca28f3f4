/*
 * Defines the contract for one form field: reading and writing its value as a string or an object,
 * change tracking through hasChanged and flushChanges, visibility and editability, its properties,
 * default and type, data-model binding and listener registration. The form panel keys fields by
 * getBoundName and is notified through added listeners.
 */
package sb.client.field;

import java.awt.Component;

import sb.client.SbDataModel;
import sb.util.SbException;

public interface SbFormField {
  public boolean ignoreEvents();
  public String getFieldValue();
  public Object getFieldValueObject();
  public String getName();
  public int getIndex();
  public int getRow();
  public void setRow(int row);
  public void reshape();
  public void setFieldValue(String value);
  public void setVisible(boolean visible);
  public void setEnabled(boolean enabled);
  public void setEditable(boolean editable);
  public boolean hasChanged();
  public Component getComponent();
  public void flushChanges() throws SbException;
  public SbFormFieldProperties getProperties();
  public String getToolTip();
  public String getType();
  public String getDefault();
  public void setProperties(SbFormFieldProperties fieldProperties);
  public String getBoundName();
  public void setSbDataModel(SbDataModel model);
  public SbDataModel getSbDataModel();
  public void addSbFieldListener( SbFormFieldListener listener);
  public Object getData();
  public void setData(Object data);
}
