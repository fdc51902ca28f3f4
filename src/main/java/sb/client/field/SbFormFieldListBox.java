/*
 * A JList-based field that adds each value it is given as a new list entry and reports the
 * selected entry as its value. Most of its field-style accessors return fixed values such as -1,
 * false or "ListBox", and its setters for row, editability and flushing do nothing.
 */
package sb.client.field;

import java.awt.Component;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JList;

import sb.util.SbException;

public class SbFormFieldListBox extends JList
{
    boolean bHasChanged = false;

    /**
     * Created on the first setFieldValue call and handed to the list as its data after each
     * append.
     */
    Vector vecData;

    /**
     * Bounds applied by reshape(); this class never assigns them, so they stay 0 unless other code
     * sets them.
     */
    int x;
    int y;
    int w;
    int h;

    int iIndex;
    int iRow;

    String sName;

    SbFormFieldProperties _properties;


    public SbFormFieldListBox()
    {
        super();

        setProperties(new SbFormFieldProperties());
    }


//  Splits a semicolon-separated string into a vector of entries
    private Vector parseData(String sData)
    {
        // Empty pieces are skipped by StringTokenizer, so "a;b;;c" gives three entries, a, b and
        // c, and an empty string gives an empty vector.
        Vector vec = new Vector();
        StringTokenizer st = new StringTokenizer(sData, ";");
        int iC = st.countTokens();
        String sList[];
        if (iC > 0)
        {
            sList = new String[iC];
            int iL = 0;
            while(st.hasMoreTokens())
            {
                vec.addElement(st.nextToken());
            }
        }

        return vec;
    }

//  Field-style accessors
    public boolean hasChanged()
    {
        return false;
    }


    public boolean ignoreEvents()
    {
        return false;
    }


    public Object getFieldValueObject()
    {
        return getFieldValue();
    }


    public String getFieldValue()
    {
        // Returns null when nothing is selected; entries added through setFieldValue are Strings,
        // so the cast holds for them.
        return (String) getSelectedValue();
    }


    public String getName()
    {
        return "ListBox";
    };


    public int getIndex()
    {
        return -1;
    };


    public int getRow()
    {
        return -1;
    };


    public void setRow(int iRowIn)
    {
    };


    public void reshape()
    {
        reshape(x, y, w, h);
    };


//  Appends the value to the list entries
    public void setFieldValue(String sVal)
    {
        // Each call appends rather than replaces, and duplicates are kept, so setting "A" and then
        // "B" shows two entries.
        if (vecData == null)
        {
            vecData = new Vector();
        }
        vecData.addElement(sVal);
        setListData(vecData);
    };


//  Return this field's component

    public Component getComponent()
    {
        return this;
    };


    public void setEditable(boolean b)
    {
    }


    public void flushChanges() throws SbException
    {
    }


    public SbFormFieldProperties getProperties()
    {
        return _properties;
    }


    public String getToolTip() { return getToolTipText();}

    public String getType() { return getClass().getName(); }

    public String getDefault() { return "";}

    public void setProperties(SbFormFieldProperties properties)
    {
        _properties = properties;
    }

}
