/*
 * An integer text field whose input is limited by a seven-digit mask, with setters that take
 * either text or a Number.
 */
package sb.client.field;

import java.text.ParseException;

import javax.swing.text.MaskFormatter;

import sb.logger.SbLogger;
import sb.util.SbUtilities;

public class SbFormFieldInteger extends SbFormFieldText
{
    public SbFormFieldInteger()
    {
        super();

        // Each '#' in the mask takes one digit, so entries run up to seven digits, such as
        // 1234567, with no sign or separators.
        setFormatter(createFormatter("#######"));
    }


    public SbFormFieldInteger(SbFormFieldProperties prop)
    {
        super(prop);

        setFormatter(createFormatter("#######"));
    }


//  Sets field value from a String
    public void setFieldValue(String sVal)
    {
        // A read-only field is made editable just for the setValue call and set back afterwards;
        // an editable field is left as it is.
        boolean bIsEditable = isEditable();
        if (!bIsEditable)
        {
            setEditable(true);
        }
        setValue(SbUtilities.getIntegerObject(sVal));
        if (!bIsEditable)
        {
            setEditable(false);
        }
    }


//  Sets the field value object
    public void setFieldValue(Number num)
    {
        setValue(num);
    }


//  Internal method to set a new format object for this
    protected MaskFormatter createFormatter(String s)
    {
        // A bad mask is logged and null is returned, and that null is what the constructors pass
        // to setFormatter.
        MaskFormatter mf = null;
        try
        {
            mf = new MaskFormatter(s);
        }
        catch(ParseException e)
        {
            SbLogger.postMessage(e);
        }

        return mf;
    }
}
