/*
 * Provides a date-and-time spinner form field. setProperties installs a fresh SpinnerDateModel,
 * starting it at the default value parsed by SbUtilities.getDate when a default is given, and then
 * an editor that shows the date as day, short month and year followed by 24-hour time.
 * setFieldValue parses its string the same way and sets the spinner while bIgnoreEvents is raised.
 * It then fires the field-changed notice itself.
 */
package sb.client.field;

import java.util.Date;

import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;

import sb.client.SbTesterFrameGeneric;
import sb.util.SbException;
import sb.util.SbMessage;
import sb.util.SbUtilities;

//-------------------------------------------------------------------------------
public class SbFormFieldSpinnerDate extends SbFormFieldSpinner
{

//-------------------------------------------------------------------------------
  public SbFormFieldSpinnerDate()
  {
  }

//-------------------------------------------------------------------------------
  public SbFormFieldSpinnerDate(SbFormFieldProperties props)
  {
    super(props);
  }

//-------------------------------------------------------------------------------
  public void setProperties(SbFormFieldProperties props)
  {
    super.setProperties(props);
    String sDefault = props.getDefaultValue();

    // Start the spinner at the default date when one is given
    if (sDefault != null && sDefault.length() > 0)
    {
      Date dte = SbUtilities.getDate(sDefault);
      SpinnerDateModel model = new SpinnerDateModel();
      model.setValue(dte);
      setModel(model);
    }
    else
    {
      setModel(new SpinnerDateModel());
    }
    // The editor must come after setModel because JSpinner.DateEditor accepts only a spinner whose
    // model is a SpinnerDateModel.
    setEditor(new JSpinner.DateEditor(this, "dd-MMM-yyyy HH:mm:ss"));
  }

//-------------------------------------------------------------------------------
  public void setFieldValue(String sVal)
  {
    // Null or empty input leaves the current date untouched and fires nothing.
    if (sVal != null && sVal.length() > 0)
    {
      // The flag stays raised across both setValue and the explicit notice, and is cleared only
      // after the notice has been fired.
      bIgnoreEvents = true;
      Date dte = SbUtilities.getDate(sVal);
      setValue(dte);
      fireFieldValueChanged();
      bIgnoreEvents = false;
    }
  }

//-------------------------------------------------------------------------------
  public void doTest(Object objLogger, String sFromGUI) throws SbException
  {
    // Prints the current field value as returned by the inherited getFieldValue.
    SbMessage.println("Value: " + getFieldValue());
  }


//-------------------------------------------------------------------------------
  public static void main(String[] args)
  {
    try
    {
      // Builds a spinner with a fixed default date and tooltip and hands it to the tester frame.
      SbTesterFrameGeneric tester = new SbTesterFrameGeneric();
      SbFormFieldProperties props = new SbFormFieldProperties();
      props.setType("Spinner");
      props.setDefault("1-1-2002 12:00:00");
      props.setToolTipText("Set the date you fool");
      SbFormFieldSpinnerDate combo = new SbFormFieldSpinnerDate(props);
      tester.doTest(combo);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
