package sb.client.field;

import javax.swing.table.DefaultTableCellRenderer;

import sb.util.SbUtilities;

/**
 * Renders a grid cell holding a date in the default date format.
 */
public class SbFormFieldDateRenderer extends DefaultTableCellRenderer
{
    public SbFormFieldDateRenderer()
    {
    }


    protected void setValue(Object value)
    {
        setText(SbUtilities.getStringValue(value));
    }
}
