/*
 * A date form field that keeps its value as text in an editable combo-box editor and offers a
 * popup dialog holding a JCalendar for picking a date. The constructor installs a popup whose show
 * method builds the dialog once, then seeds the calendar from the editor text through
 * getFieldValueCalendar before showing it. Pressing OK writes the chosen date back through
 * setFieldValue, fires the value-changed notification and sets the changed flag that hasChanged
 * reports. A property listener on the calendar records each new calendar date, in long locale
 * format, into _lastValue. Reads parse the stored text into a date and format it back to a string
 * through SbUtilities.
 */
package sb.client.field;

import com.toedter.calendar.JCalendar;

import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;

import sb.client.SbDataModel;
import sb.client.SbFrame;
import sb.logger.SbLogger;
import sb.util.SbException;
import sb.util.SbMessage;
import sb.util.SbUtilities;

public class SbFormFieldDatePopup extends SbFormFieldComboBoxPopup implements SbFormField
{
    //** Field DEFINES
    String sName;
    int iRow;
    /**
     * Set to true by the popup's OK button; nothing in this class sets it back to false.
     */
    boolean bHasChanged;
    int iIndex;

//  Date values
    Date dteValue;
    Date dteOrigValue;

//  Standard display value
    String sValue;

//  Data model bound to this field
    SbDataModel _model;

//  Whether field has been initialized
    boolean bInited;
    SbFormFieldProperties _properties;

//  Calendar object
    JCalendar _calendar;

//  Pixel offsets
    int x;
    int y;
    int w;
    int h;

//  Handy alias for default formatting
    DateFormat _formatDefault;
    /**
     * Written by the calendar property listener with the latest calendar date in _formatDefault's
     * long format.
     */
    String _lastValue;

    Object _data;

    public SbFormFieldDatePopup()
    {
        // Captures the outer field, because inside the anonymous popup class "this" would be the
        // popup object, and the dialog needs the field's frame as its owner.
        Component thisComp = this;
        // Default properties are installed first because setProperties sizes the editor component
        // from them.
        setProperties(new SbFormFieldProperties());
        final String[] custom_formats = { "MM/d/yy", "MM/d/yyyy", "d-MMM-yyyy", "d-MMM-yy", "d MMM yy" };

		setUserDataPanel(
			new SbFormFieldComboBoxPopup.SbUserDataPopup()
			{
				JDialog _dialog;
				public void show(SbFormFieldComboBoxPopup popup, int x, int y)
				{
					// The dialog is built lazily on the first show and reused afterwards, so the
					// calendar and buttons are added to it only once.
					if (_dialog == null)
					{
						_dialog = new JDialog(SbUtilities.getFrame(thisComp));
                        _dialog.setTitle("Date Selection");
                        // _calendar is assigned further down the constructor, so it is read here
                        // at show time, not when the popup object is created.
                        _dialog.getContentPane().add("Center", _calendar);
                        JPanel foot = new JPanel(new FlowLayout(FlowLayout.RIGHT));
                        JButton btn = new JButton("OK");
                        btn.addActionListener(new ActionListener()
                                              {
                                                  public void actionPerformed(ActionEvent ae)
                                                  {
                                                      // The calendar's Calendar is turned into a Date and
                                                      // then into text through SbUtilities, since
                                                      // setFieldValue takes a string.
                                                      setFieldValue(SbUtilities.getStringValue(_calendar.getCalendar().getTime()));
                                                      fireFieldValueChanged();
                                                      bHasChanged = true;
                                                      // Hides rather than disposes, so the next show
                                                      // reuses the same dialog and calendar.
                                                      _dialog.setVisible(false);
                                                  }
                                              });
                        foot.add(btn);
                        btn = new JButton("Close");
                        btn.addActionListener(new ActionListener()
                                              {
                                                  public void actionPerformed(ActionEvent ae)
                                                  {
                                                      // Close only hides the dialog; the field value and
                                                      // the changed flag stay as they were.
                                                      _dialog.setVisible(false);
                                                  }
                                              });
                        foot.add(btn);
                        _dialog.getContentPane().add("South", foot);
                        _dialog.pack();
                        // Centering happens only when the dialog is built; later shows reuse that
                        // position.
                        SbUtilities.centerWindow(_dialog);
                    }

                    // If reading the editor text fails, the error is logged and the dialog still
                    // opens, showing whatever date the calendar held before.
                    try
                    {
//  If the field is empty, today's date is used.
                        _calendar.setCalendar(getFieldValueCalendar());
                    }
                    catch(Exception ee)
                    {
                        SbLogger.postMessage(ee);
                    }
                    _dialog.setVisible(true);
                }
			});

		_calendar = new JCalendar();

		// Long-style date format in the calendar's locale; it is used only to build _lastValue.
		_formatDefault = DateFormat.getDateInstance(DateFormat.LONG, _calendar.getLocale());

		_calendar.addPropertyChangeListener(
            new PropertyChangeListener()
			{
				public void propertyChange(PropertyChangeEvent evt)
				{
                    String propertyName = evt.getPropertyName();
                    // Only changes to the "calendar" property are handled, and their new value is
                    // cast to Calendar.
                    if (propertyName.equals("calendar"))
                    {
                        String dteVal = _formatDefault.format(((Calendar)evt.getNewValue()).getTime());
                        _lastValue = dteVal;
                    }
				}
            });
        // Makes the combo editor typeable, so a date can be typed directly as well as picked from
        // the popup.
        setEditable(true);
    }


//  Sets properties
    public void setProperties(SbFormFieldProperties props)
    {
        _properties = props;
        // props must not be null, since its width and height are read at once to size the editor
        // component.
        getEditor().getEditorComponent().setSize(props.getWidth(), props.getHeight());
    }


    public SbFormFieldDatePopup(SbFormFieldProperties props)
    {
        // this() creates the popup and calendar with default properties first; those defaults are
        // then replaced by props.
        this();
        setProperties(props);
//  Set default value
        setFieldValue(_properties.getDefaultValue());
//  Set tool tip if supplied
        String sToolT = _properties.getToolTipText();
        if ((sToolT != null) && !sToolT.equals(""))
        {
            setToolTipText(sToolT);
        }
    }


//  Gets properties
    public SbFormFieldProperties getProperties()
    {
        return _properties;
    }


//  Do we ignore events (usually noop)
    public boolean ignoreEvents()
    {
        return false;
    }


//  Gets the calendar's date as a string
    public Object getFieldValueObject()
    {
        // Round-trips the superclass text through a Date and back, so the value returned is in
        // SbUtilities' string form, not necessarily as typed.
        Date dte = SbUtilities.getDate(super.getFieldValue());
        return SbUtilities.getStringValue(dte);
    }


//  Gets field value as a string (same as getFieldValueObject for this)
    public String getFieldValue()
    {
        return (String)getFieldValueObject();
    }


//  Gets field name
    public String getName()
    {
        return _properties.getName();
    }


//  Gets bound model name
    public String getBoundName()
    {
        return _properties.getBoundName();
    }

//  Gets ordinal index number (not used for date)
    public int getIndex()
    {
        return -1;
    }


//  Gets field row
    public int getRow()
    {
        return iRow;
    }


//  Sets field row
    public void setRow(int iRowIn)
    {
        iRow = iRowIn;
    }

//  Reset field property-specific attributes on form reset
    public void reshape()
    {
        // Copies the bounds from the properties into x, y, w and h, then applies them with the
        // four-argument AWT reshape.
        x = _properties.getX();
        y = _properties.getY();
        w = _properties.getWidth();
        h = _properties.getHeight();
        reshape(x, y, w, h);
    }


//  Parses the editor text into a calendar, using today when the text is empty
    public Calendar getFieldValueCalendar()
    {
        // Reads the live editor text rather than dteValue, so text typed but not yet stored is
        // still picked up.
        String v = ((JTextField)getEditor().getEditorComponent()).getText();

        java.util.Date date = null;
        // Null or empty text gives today's date; other text is parsed by SbUtilities.getDate, and
        // if that returns null, the toString call below throws a NullPointerException, which the
        // popup's show catches and logs.
        if (v != null && v.length() != 0)
            date = SbUtilities.getDate(v);
        else
            date = new java.util.Date();
        date.toString();

        Calendar c = new GregorianCalendar();
        c.setTime(date);

        return c;
    }


//  Sets field value
    public void setFieldValue(String sVal)
    {
        try
        {
            // The text is parsed into dteValue before the superclass stores it, so if parsing
            // throws, the text is not stored and the error is logged along with the input value.
            dteValue = SbUtilities.getDate(sVal);
            super.setFieldValue(sVal);
        }
        catch(Exception e)
        {
            SbLogger.postMessage("Exception while setting date (" + sVal + "): " + e.getMessage(), "error", e);
        }
    }


//  Has the date value changed
    public boolean hasChanged()
    {
        return bHasChanged;
    }

//  Returns field component
    public Component getComponent()
    {
        return this;
    }


//  Field losing focus
    public void focusLost(FocusEvent fe)
    {
        // Losing focus commits pending edits; a failure is shown to the user in a message box and
        // not passed on.
        try
        {
            flushChanges();
        }
        catch(SbException he)
        {
            SbMessage.showMessageBox(he, "There was a problem flushing changes");
        }
    }

//  Simple test method to run this as a stand-alone component
    public static void main(String[] args)
    {
        try
        {
            SbFrame hf = new SbFrame("Test");
            Container c = hf.getContentPane();
            final SbFormFieldDatePopup p = new SbFormFieldDatePopup();
            p.setFieldValue("05/01/99");
            JPanel jp = new JPanel();
            jp.setLayout(new GridLayout(1,1));
            jp.add(p);
            c.add("Center", jp);

            JButton jb1 = new JButton("Null");
            jb1.addActionListener(
                new ActionListener()
                {
                    public void actionPerformed(ActionEvent ae)
                    {
                        p.setFieldValue(null);
                    }
                });

            JButton jb2 = new JButton("Set");
            jb2.addActionListener(
                new ActionListener()
                {
                    public void actionPerformed(ActionEvent ae)
                    {
                        p.setFieldValue("01/01/99");
                    }
                });

            JButton jb3 = new JButton("Get");
            jb3.addActionListener(
                new ActionListener()
                {
                    public void actionPerformed(ActionEvent ae)
                    {
                        SbMessage.showMessageBox("Value: " + p.getFieldValue());
                    }
                });

            c.add("South", jb1);
            c.add("North", jb2);
            c.add("East", jb3);

            hf.setVisible(true);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

//  SbFormField interface implementation(s)

    public String getType() { return getClass().getName(); }

    public String getToolTip() { return "";}

    public String getDefault() { return "";}

    public void setData(Object data) { _data = data; }

    public Object getData() { return _data; }

}
