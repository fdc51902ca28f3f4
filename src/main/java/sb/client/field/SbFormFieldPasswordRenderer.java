package sb.client.field;

import javax.swing.table.DefaultTableCellRenderer;

import sb.util.SbUtilities;

/**
 * Renders a grid cell holding a password as one '*' per character.
 */
public class SbFormFieldPasswordRenderer extends DefaultTableCellRenderer
{
    public SbFormFieldPasswordRenderer()
    {
    }


    protected void setValue(Object value)
    {
        setText(SbUtilities.getStringValue(value).replaceAll(".", "*"));
    }
}
