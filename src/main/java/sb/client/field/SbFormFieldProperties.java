/*
 * A map-backed set of form-field attributes, such as name, type, position, size, tooltip, default,
 * validation query and bind name, stored under upper-cased keys by the overridden setValue. Three
 * constructors fill the map: one from a record-set column, with the type chosen from its numeric
 * type code; one from a Swing component, using its position, size and text with the width rounded
 * up into buckets; and one that wraps a given map. Fields read it through typed getters, where
 * width and height fall back to 25, and getHTMLElement renders it as an HTML form element chosen
 * by its type.
 */
package sb.client.field;

import java.awt.Component;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import sb.client.data.SbRecordSetColumn;
import sb.util.SbException;
import sb.util.SbPropertyWrapper;
import sb.util.SbStringList;
import sb.util.SbUtilities;

/**
 * SbFormFieldProperties is a property wrapper class that
 * holds the properties of a form field.
 */
public class SbFormFieldProperties extends SbPropertyWrapper
        implements Serializable {
    /**
     * The fallback for getHeight and getWidth when the stored value reads as 0; column-built
     * properties also use it as their height.
     */
    final int DEFAULT_HEIGHT = 25;
    final int DEFAULT_WIDTH = 25;

    public SbFormFieldProperties() {
        super();
    }

    /**
     * Position is fixed at 0,0, width comes from the column size, and height is 25. No bind name
     * is stored, so getBoundName works from the name.
     */
    public SbFormFieldProperties(SbRecordSetColumn col) throws SbException {
        // extract the basic info
        String sName = col.getName();
        String sToolTip = col.getDescription();
        double x = 0.0;
        double y = 0.0;
        double width = col.getSize();
        double height = DEFAULT_HEIGHT;
        String sType = DeduceFieldType(col.getType());
        // The column default must be a String or null, or the cast throws ClassCastException.
        String sDefault = (String) col.getDefault();

        // Keys are upper case, the same form setValue produces.
        Map map = new HashMap();
        map.put("NAME", sName);
        map.put("TYPE", sType);
        map.put("X", new Double(x));
        map.put("Y", new Double(y));
        map.put("WIDTH", new Double(width));
        map.put("HEIGHT", new Double(height));
        map.put("TOOLTIP", sToolTip);
        map.put("DEFAULT", sDefault);
        setMap(map);
    }

    /**
     * SbFormFieldProperties constructor. Builds the properties from a
     * Swing component.
     */
    public SbFormFieldProperties(Component comp) throws SbException {

        // Components that are not JComponents are rejected; for example, a plain AWT Button
        // throws.
        if (!(comp instanceof JComponent)) {
            throw new SbException("Only JComponent objects are supported in SbFormDef");
        }

        JComponent jcomp = (JComponent) comp;
        // extract the basic info

        int junk = 2;

        String sName =
                SbUtilities.ifNullOrEmpty("", jcomp.getName());
        String sToolTip = jcomp.getToolTipText();
        double x = jcomp.getX();
        double y = jcomp.getY();
        double width = jcomp.getWidth();
        double height = jcomp.getHeight();
        // The type name comes from the factory's mapping of the component's class name.
        String sType = SbFormFieldFactory.mapFormFieldType(
                jcomp.getClass().getName());

        String sDefault = "";

        Map map = new HashMap();

        // A text field with text gets a width of its length plus 2; for example, "hello" gives 7,
        // which the buckets below raise to 10. An empty field uses its pixel width.
        if (jcomp instanceof JTextField) {
            sDefault = "";
            String text = ((JTextField)jcomp).getText();
            if (text != null && text.length() > 0) {
                width = text.length() + 2;
            } else {
                width = ((JTextField)jcomp).getSize().getWidth();
            }
        } else if (jcomp instanceof JLabel) {
            // A label's text becomes the default and the name; for example, "Total" gives
            // "Total_label".
            sDefault = ((JLabel)jcomp).getText();
            sName = sDefault + "_label";
        } else if (jcomp instanceof JButton) {
            sDefault = ((JButton)jcomp).getText();
        } else if (jcomp instanceof JTextArea) {
            sDefault = "";
        } else if (jcomp instanceof SbFormField) {
            // Checked last, so an SbFormField that is also a JTextField, JLabel, JButton or
            // JTextArea takes an earlier branch instead. The copied map keeps extra entries such
            // as the validate query, but the basic keys below overwrite them, including DEFAULT
            // with "".
            map = new HashMap(((SbFormField)jcomp).getProperties().getMap());
        }

        // Buckets: below 5 becomes 20, 5 to 9 becomes 10, 10 to 19 becomes 20, 20 to 49 becomes
        // 50, and 50 to 99 becomes 100. Widths of 100 or more stay, so 3 gives 20, 7 gives 10 and
        // 120 stays 120.
        if (width < 5)
            width = 20;
        else if (width < 10)
            width = 10;
        else if (width < 20)
            width = 20;
        else if (width < 50)
            width = 50;
        else if (width < 100)
            width = 100;

        map.put("NAME", sName);
        map.put("TYPE", sType);
        map.put("X", new Double(x));
        map.put("Y", new Double(y));
        map.put("WIDTH", new Double(width));
        map.put("HEIGHT", new Double(height));
        map.put("TOOLTIP", sToolTip);
        map.put("DEFAULT", sDefault);
        setMap(map);
    }

    /**
     * SbFormFieldProperties constructor. Wraps the Map structure data.
     */
    public SbFormFieldProperties(Map mapProps) {
        super(mapProps);
    }

    /**
     * Codes not listed give TextField. -6, 5, 4 and -5 give Integer; 91 to 93 give DateField; -7
     * gives CheckBox; 3, 6, 7 and 8 give Double; -4 gives TextArea.
     */
    private String DeduceFieldType(int iType) {
        String type = "TextField";
        switch (iType) {
            case -6:
            case 5:
            case 4:
                type = "Integer";
                break;
            case 91:
            case 92:
            case 93:
                type = "DateField";
                break;
            case -7:
                // BIT
                type = "CheckBox";
                break;
            case 3:
            case 6:
            case 7:
            case 8:
                type = "Double";
                break;
            case -5:
                type = "Integer";
                break;
            case -4:
                type = "TextArea";
                break;
        }
        return type;
    }

    public String getConstraintPattern() {
        return getValue("constraint");
    }

    public void setConstraintPattern(String sPattern) {
        setValue("constraint", sPattern);
    }

    public String getType() {
        return getValue("type");
    }

    public void setType(String sType) {
        setValue("type", sType);
    }

    public String getBoundName() {
        // Combines the stored bind name with the field name through ifNullOrEmpty; the form fields
        // use the result as the record-set column name.
        String sBoundName = getValue("bindname");
        return SbUtilities.ifNullOrEmpty(getName(), sBoundName);
    }

    public void setBindName(String name) {
        setValue("bindname", name);
    }

    public void setFormatter(Object oFormatter) {
        setValue("formatter", oFormatter);
    }

    public Object getFormatter() {
        return getValueObject("formatter");
    }

    public String getHTMLElement() {
        // A type must be stored, or toLowerCase fails on null. Matching is by substring,
        // case-insensitive, in order, so "SbLabelArea" renders as a label and "TextArea" as a
        // textarea.
        String sType = getType().toLowerCase();
        String sHTML = "";
        if (sType.indexOf("label") > -1) {
            sHTML = "<strong>" + getDefaultValue() + "</strong>";
        } else if (sType.indexOf("area") > -1) {
            sHTML = "<textarea cols='28' rows='4' name='" + getName() + "'>"
                    + getDefaultValue() + "</textarea>";
        } else if (sType.indexOf("combo") > -1) {
            sHTML = "<select name='" + getName() + "' size='1' "
                    + "_READONLY='false'>";
            // The default holds ';'-separated options; for example, "a;b" gives two options, each
            // using the same string as value and text.
            String values = getDefaultValue();
            SbStringList sbl = new SbStringList(values, ";");
            while (sbl.isMore()) {
                String v = sbl.getNext();
                sHTML += "<option value='" + v + "'>" + v + "</option>";
            }
            sHTML += "</select>";
        } else {
            sHTML = "<input type='text' name='" + getName() + "' value='"
                    + getDefaultValue() + "'>";
        }
        return sHTML;
    }

    public String getName() {
        return getValue("name");
    }

    public void setName(String name) {
        setValue("name", name);
    }

    // IMPL SPECIFIC RELATED INFO
    public int getX() {
        return getValueInt("x");
    }

    public int getY() {
        return getValueInt("y");
    }

    public int getHeight() {
        // A height that reads as 0 is replaced by DEFAULT_HEIGHT, 25.
        int h = getValueInt("height");
        return h == 0 ? DEFAULT_HEIGHT : h;
    }

    public int getWidth() {
        // A width that reads as 0 becomes DEFAULT_WIDTH, 25, which SbFormFieldPassword then uses
        // as its column count.
        int iWidth = getValueInt("width");
        if (iWidth == 0) {
            iWidth = DEFAULT_WIDTH;
        }
        return iWidth;
    }

    public int getRow() {
        return getValueInt("Row");
    }

    public String getDefaultValue() {
        return getValue("default");
    }

    public void setDefault(String sDefault) {
        setValue("default", sDefault);
    }

    public String getToolTipText() {
        return getValue("tooltip");
    }

    public void setToolTipText(String sTip) {
        setValue("tooltip", sTip);
    }

    public Object getGUIForm() {
        return getValueObject("SbGUIForm");
    }

    public int getIndex() {
        return getValueInt("index");
    }

    public String getValidate() {
        String sValidate = getValue("validate");
        return sValidate;
    }

    public String getValidateMessage() {
        String sMsg = getValue("validateMessage");
        return sMsg;
    }

    public void setValidateMessage(String sMsg) {
        setValue("validateMessage", sMsg);
    }

    public String getMask() {
        return getValue("mask");
    }

    public boolean getRequired() {
        // setRequired and setReadOnly store "-1" or "0" strings, which SbUtilities.getBoolean
        // turns back into a boolean.
        return SbUtilities.getBoolean(getValue("required"));
    }

    public void setRequired(boolean bYesNo) {
        setValue("required", bYesNo?"-1":"0");
    }

    public boolean getReadOnly() {
        return SbUtilities.getBoolean(getValue("readonly"));
    }

    public void setReadOnly(boolean bYesNo) {
        setValue("readonly", bYesNo?"-1":"0");
    }

    public boolean isReadOnly() {
        // Reads the same key as getReadOnly, but through the wrapper's getValueBoolean instead of
        // SbUtilities.getBoolean.
        return getValueBoolean("readonly");
    }

    public void setX(double x) {
        // Coordinates are stored as Double and read back with getValueInt.
        setValue("x", new Double(x));
    }

    public void setY(double y) {
        setValue("y", new Double(y));
    }

    public void setWidth(double w) {
        setValue("width", new Double(w));
    }

    public void setHeight(double h) {
        setValue("height", new Double(h));
    }

    public void setValidate(String sValidate) {
        setValue("validate", sValidate);
    }

    /**
     * SbPropertyWrapper method. Stores the value under the upper-cased
     * name.
     *
     * @param sName  (String)
     * @param oValue (Object)
     */
    public void setValue(String sName, Object oValue) {
        // For example, setValue("validateMessage", m) stores m under "VALIDATEMESSAGE", the same
        // key form the constructors put in the map.
        String sKey = sName.toUpperCase();
        getMap().put(sKey, oValue);
    }


}
