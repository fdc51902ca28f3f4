package sb.client.field;

import java.awt.Component;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import sb.util.SbException;

public class SbFormFieldFactory
{
    //  Types known here with their mapping to classes
    private static Map _mapTypeNames;
    static
    {
        _mapTypeNames = new HashMap();
        //  Type names as they show up in the properties match the class
        _mapTypeNames.put("combobox", "sb.client.field.SbFormFieldComboBox");
        _mapTypeNames.put("textfield", "sb.client.field.SbFormFieldText");
        _mapTypeNames.put("integer", "sb.client.field.SbFormFieldInteger");
        _mapTypeNames.put("double", "sb.client.field.SbFormFieldDouble");
        _mapTypeNames.put("textarea", "sb.client.field.SbFormFieldTextArea");
        _mapTypeNames.put("passwordfield", "sb.client.field.SbFormFieldPassword");
        _mapTypeNames.put("comboboxpopup", "sb.client.field.SbFormFieldComboBoxPopup");
        _mapTypeNames.put("checkbox", "sb.client.field.SbFormFieldCheckBox");
        _mapTypeNames.put("button", "sb.client.field.SbFormFieldButton");
        _mapTypeNames.put("table", "sb.client.field.SbFormFieldTable");
        _mapTypeNames.put("spinner", "sb.client.field.SbFormFieldSpinner");
        _mapTypeNames.put("spinnerdate", "sb.client.field.SbFormFieldSpinnerDate");
        _mapTypeNames.put("action", "sb.client.field.SbFormFieldButton");
        _mapTypeNames.put("jumptobutton", "sb.client.field.SbFormFieldJumpToButton");
        _mapTypeNames.put("datefield", "sb.client.field.SbFormFieldDatePopup");
        _mapTypeNames.put("jumpto", "sb.client.field.SbFormFieldJumpToButton");
        _mapTypeNames.put("image", "sb.client.field.SbFormFieldImage");
        _mapTypeNames.put("moneyfield", "sb.client.field.SbFormFieldCurrency");
        _mapTypeNames.put("numberfield", "sb.client.field.SbFormFieldDouble");
        _mapTypeNames.put("percentfield", "sb.client.field.SbFormFieldPercent");
        _mapTypeNames.put("comboboxmenu", "sb.client.field.SbFormFieldComboBox");
    }

    //  Not instantiable
    private SbFormFieldFactory()
    {
    }


     //  Instantiates a new SbFormField based on the incoming properties

    public static SbFormField createSbFormField(SbFormFieldProperties fieldProps) throws SbException
    {
		int i = 1;

        SbFormField obj = null;
        boolean iOk = false;

        // Make sure we have a type or we're just spinning our wheels

        String sT = fieldProps.getType();
        if (sT == null)
        {
            throw new SbException("Type property cannot be null in SbFormFieldProperties");
        }
        String sRealClassName = (String)_mapTypeNames.get(sT.toLowerCase());
        if (sRealClassName == null)
        {
            sRealClassName = sT;
        }

        try
        {
            //  Jump-to buttons are not created by this factory
            if (sRealClassName.equals("sb.client.field.SbFormFieldJumpToButton"))
            {
                return null;
            }
            Object clsField = Class.forName(sRealClassName).newInstance();

//  Determine if we're a simple component or we should get one from this factory
//  (meaning the incoming component isn't of type SbFormField)
            if (clsField instanceof SbFormField)
            {
                obj = (SbFormField)clsField;
                obj.setProperties(fieldProps);
            }
            else
            {
                obj = new SbFormFieldWrapper((Component)clsField);
                obj.setProperties(fieldProps);
            }
        }
        catch(Exception notFound)
        {
            throw new SbException(notFound, "Class '" + sT + "' could not be loaded");
        }

        return obj;
    }


    public static String mapFormFieldType(String className)
    {
        Iterator it = _mapTypeNames.keySet().iterator();
        while(it.hasNext())
        {
            String t = (String)it.next();
            String c = (String)_mapTypeNames.get(t);
            if (className.equals(c))
            {
                return t;
            }
        }
        //  If we didn't match anything, just use textfield
        return "TEXTFIELD";
    }


    public static SbFormField createSbFormField(Component comp) throws SbException
    {
        return new SbFormFieldWrapper(comp);
    }
}
