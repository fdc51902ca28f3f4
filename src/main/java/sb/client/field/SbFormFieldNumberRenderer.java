/*
 * A table cell renderer that right-aligns cells and shows values through the default-locale
 * NumberFormat, parsing String values as doubles first. Null values, and values that cannot be
 * formatted, show as "0".
 */
package sb.client.field;

import java.awt.Component;
import java.text.NumberFormat;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

import sb.util.SbMessage;

public class SbFormFieldNumberRenderer extends DefaultTableCellRenderer
{

    NumberFormat formatNumber;
    Integer intNumber;


    public SbFormFieldNumberRenderer()
    {
        formatNumber = NumberFormat.getInstance();
    }


    /**
     * Alignment is set only on the first call, since DefaultTableCellRenderer returns the same
     * label for every cell.
     */
    boolean bFirst = true;
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {
        Component comp = super.getTableCellRendererComponent(table, value, isSelected,  hasFocus, row, column);

        JLabel jl = (JLabel)comp;
        if (bFirst)
        {
            jl.setHorizontalAlignment(SwingConstants.RIGHT);
            bFirst = false;
        }
        // Stays "0" for null values and for any value whose parsing or formatting throws.
        String sVal = "0";
        try
        {
            if (value != null)
            {
                if (value instanceof String)
                {
                    // "1234.5" becomes the double 1234.5 and is then formatted, for example as
                    // 1,234.5 in a US-style locale; non-numeric text throws NumberFormatException
                    // and the cell shows 0.
                    sVal = formatNumber.format(Double.valueOf((String)value));
                }
                else
                {
                    // Numbers are formatted directly; other types make format throw
                    // IllegalArgumentException, which is caught and logged, so the cell shows 0.
                    sVal = formatNumber.format(value);
                }
            }

        }
        catch(Exception e)
        {
            SbMessage.debugln("SbFormFieldNumberRendererRender error: " + e.getMessage());
        }
        jl.setText(sVal);

        return comp;
    }
}
