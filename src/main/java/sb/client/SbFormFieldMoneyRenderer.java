/*
 * Formats grid cell values as currency in the default locale and aligns them right. Text is parsed
 * as a double before formatting, numbers are formatted directly, and any other value shows an
 * empty cell.
 */
package sb.client;

import java.text.NumberFormat;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

import sb.util.SbMessage;

/**
 * Renders a grid cell as an amount of money.
 */
public class SbFormFieldMoneyRenderer extends DefaultTableCellRenderer
{
	NumberFormat formatMoney;

	public SbFormFieldMoneyRenderer()
	{
		formatMoney = NumberFormat.getCurrencyInstance();
		setHorizontalAlignment( SwingConstants.RIGHT );
	}

	protected void setValue( Object value )
	{
		String sVal = "";
		try
		{
			// Empty text and null leave the cell empty; text that is not a number lands in the
			// catch, which shows the raw value instead.
			if( value instanceof String && ((String) value).length() > 0 )
				sVal = formatMoney.format( Double.valueOf( (String) value ) );
			else if( value instanceof Number )
				sVal = formatMoney.format( value );
		}
		catch( Exception e )
		{
			SbMessage.debugln( "SbFormFieldMoneyRenderer error: " + e.getMessage() );
			sVal = value.toString();
		}
		setText( sVal );
	}
}
