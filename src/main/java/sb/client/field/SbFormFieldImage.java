package sb.client.field;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.border.BevelBorder;

import sb.client.SbDataModel;
import sb.client.SbImagePanel;
import sb.util.SbException;
import sb.util.SbUtilities;

public class SbFormFieldImage extends SbImagePanel implements SbFormField
{
    //** DEFINES

    //  Locally stored default file name
        String sDefaultFileName;

    //  Name of this field
        String sName;

    //  Data model used
        SbDataModel _model;

    //  Pixel locations
        int x;
        int y;
        int w;
        int h;

    //  Properties recorded at creation
        SbFormFieldProperties _properties;

        Object _data;

    //** End DEFINES

    public SbFormFieldImage()
    {
        super();
    }


    public SbFormFieldImage(SbFormFieldProperties props)
    {
        super();
        setProperties(props);
        sName = _properties.getName();
        setURL(SbUtilities.getOption("clientimageurl"));
    }


//  Sets the model
    public void setSbDataModel(SbDataModel model)
    {
        _model = model;
    }


//  Gets the model
    public SbDataModel getSbDataModel()
    {
        return _model;
    }


//  Get properties to be loaded
    public void setProperties(SbFormFieldProperties props)
    {
        _properties = props;

    //  Set size
        if (_properties != null)
        {
            int iSize = _properties.getWidth();
            if (iSize > 0)
            {
                setPreferredSize(new Dimension(_properties.getWidth(),
                                               _properties.getHeight()));
            }
        }

    //  Add border
        setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        setBackground(Color.blue);
        setForeground(Color.pink);
        String sTip = _properties.getToolTipText();
        if (sTip != null && sTip.length() > 0)
        {
            setToolTipText(sTip);
        }
        setText("Image is empty");
    }


//  Reset field property-specific attributes on form reset
    public void reshape()
    {
        x = _properties.getX();
        y = _properties.getY();
        w = _properties.getWidth();
        h = _properties.getHeight();
        reshape(x, y, w, h);
    }


//  Gets field value
    public String getFieldValue()
    {
        return "";
    }

//  Row is not used for images
    public int getRow()
    {
        return 0;
    }


//  Row is not used for images. Noop in this case
    public void setRow(int iRowIn)
    {
    };


//  Images never report changes
    public boolean hasChanged()
    {
        return false;
    };


//  Gets field properties
    public SbFormFieldProperties getProperties()
    {
        return _properties;
    }


//  Set the field value
    public void setFieldValue(String sValue)
    {
        setImage(sValue);
    }


    public boolean ignoreEvents()
    {
        return false;
    }

//  Gets field name
    public String getName()
    {
        return _properties.getName();
    }


    public String getBoundName()
    {
        return _properties.getBoundName();
    }


//  Field's return no index. The caller must manage this since the supplied
//  field may be any number of other components
    public int getIndex()
    {
        return -1;
    }


//  Returns the value as an Object
    public Object getFieldValueObject()
    {
        return getFieldValue();
    }


//  Returns the underlying component
    public Component getComponent()
    {
        return this;
    }


//  Sets the editability of this field. Noop in this case
    public void setEditable(boolean b)
    {};


//  Flush changes. Noop in this case
    public void flushChanges() throws SbException {}


//  SbFormFeld interface implementation method(s)

    public String getType() { return "SbFormFieldImage"; }

    public String getToolTip() { return "";}

    public String getDefault() { return "";}


    public void addSbFieldListener(SbFormFieldListener listener)
    {
    }


    public void setData(Object data) { _data = data; }

    public Object getData() { return _data; }

}
