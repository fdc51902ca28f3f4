package sb.client.field;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

import sb.client.SbDataModel;
import sb.util.SbException;
import sb.util.SbPalette;

public class SbFormFieldLabel extends JLabel implements SbFormField
{
//  Name of this field
    String sLabelName;

//  Current value of this label
    String sLabelValue;

//  Data source used to perform table operations
    SbDataModel _model;

//  Pixel positions
    int x;
    int y;
    int w;
    int h;
    SbFormFieldProperties _properties;

    static Font fntLabFont = new Font("Arial", Font.PLAIN, 12);

    Object _data;

/**
 * Constructor - instantiates the parent JLabel field with no values (labels are
 * 	read-only by nature)
 *
 */
    public SbFormFieldLabel()
    {
        this(new SbFormFieldProperties());
    }


    public SbFormFieldLabel(SbFormFieldProperties props)
    {
        // Text is right-aligned here. The text is set again from the same default by
        // setProperties.
        super(props.getDefaultValue(), SwingConstants.RIGHT);
        setProperties(props);
    }


/**
 * Sets the data model for this field.
 *
 * @param model The data model interface used to communicate with the backend server.
 */
    public void setSbDataModel(SbDataModel model)
    {
        _model = model;
    }


/**
 * Returns the data model for this field.
 *
 * @return An interface to the data model
 */
    public SbDataModel getSbDataModel()
    {
        return _model;
    }


    public void setProperties(SbFormFieldProperties props)
    {
        _properties = props;

    //  Set name
        sLabelName = props.getName();

    //  Set default value
        sLabelValue = props.getDefaultValue();
        setText(props.getDefaultValue());

   //  Set tool tip
        setToolTipText(props.getToolTipText());
    }


/**
 * Second constructor. Creates label with the associated name and value
 *
 * @param sLabName Name of the label field
 * @param sLabValue Value of the label field
 */
    public SbFormFieldLabel(String sLabName, String sLabValue)
    {
        // This keeps JLabel's default alignment rather than RIGHT, and the tool tip repeats the
        // value.
        super(sLabValue);
        _properties = new SbFormFieldProperties();
        _properties.setName(sLabName);
        sLabelName = sLabName;
        sLabelValue = sLabValue;
        setForeground(SbPalette.getButtonForegroundColor());
        setToolTipText(sLabelValue);
    }


    public Object getFieldValueObject()
    {
        return getFieldValue();
    }


    public int getRow()
    {
        // Labels have no row, so this is fixed at 0 and setRow ignores its argument.
        return 0;
    }


    public void setRow(int iRow)
    {
    }


    public boolean hasChanged()
    {
        // A label is read-only, so it never reports a change.
        return false;
    }


    public boolean ignoreEvents()
    {
        return false;
    }


//  Reset field property-specific attributes on form reset
    public void reshape()
    {
        // Position and size always come from the properties. After the two-argument constructor
        // these are a fresh default set with only the name filled in.
        reshape(_properties.getX(), _properties.getY(),
                _properties.getWidth(), _properties.getHeight());
    }


    public String getFieldValue()
    {
        return sLabelValue;
    }


    public void setFieldValue(String sValue)
    {
        setText(sValue);
    }


    public String getBoundName()
    {
        return _properties.getBoundName();
    }


    /**
     * This overrides Component.getName. Calling setName on the component does not change what this
     * returns.
     */
    public String getName()
    {
        return _properties.getName();
    }



    public int getIndex()
    {
        // A label never has an index, so this is always -1.
        return -1;
    }


/**
 * Follow up with the properties associated with the specific field
 *
 * @return The supplied field properties
 */
    public SbFormFieldProperties getProperties()
    {
        return _properties;
    }


/**
 * Returns the current JLabel component
 *
 * @return Instance of the current JLabel component
 */
    public Component getComponent()
    {
        return this;
    }


/**
 * Sets whether the field is editable. Noop for labels
 *
 */
    public void setEditable(boolean b)
    {
    }


/**
 * Commits the current set of changes. Noop for labels
 *
 */
    public void flushChanges() throws SbException
    {
    }


//  SbFormField interface implementation(s)

    public String getType() { return getClass().getName(); }

    public String getToolTip() { return getToolTipText();}

    /**
     * This is always empty, whatever default value the properties hold.
     */
    public String getDefault() { return "";}

    /**
     * Listeners are not kept, so valueChanged is never sent for a label.
     */
    public void addSbFieldListener(SbFormFieldListener listener)
    {
    }


    public void setData(Object data) { _data = data; }

    public Object getData() { return _data; }
}
