package sb.client.field;

import sb.util.SbUtilities;

public class SbFormFieldDouble extends SbFormFieldText
{
    public SbFormFieldDouble()
    {
        super();
    }


    public SbFormFieldDouble(SbFormFieldProperties props)
    {
        super(props);
    }


//  Sets field value from a String
    public void setFieldValue(String sVal)
    {
        boolean bIsEditable = isEditable();
        if (!bIsEditable)
        {
            setEditable(true);
        }
        setValue(SbUtilities.getDoubleObject(sVal));
        if (!bIsEditable)
        {
            setEditable(false);
        }
    }


//  Gets field value object converted back to a String for storage
    public String getFieldValue()
    {
        return SbUtilities.getStringValue(getValue());
    }
}
