package sb.datasource;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

import sb.util.SbException;
import sb.util.SbUtilities;

public class DataSourceFormatterImplDefault
  implements DataSourceFormatter
{
  DateFormat _dateFormat = new SimpleDateFormat();

  public DataSourceFormatterImplDefault() { }

  public String formatValueAsIdentifier(String sToken) throws SbException
  { return sToken; }

  public Object convertStringToType(int iType, String sValue)
    throws SbException
  { return sValue; }

  public String formatValueAsString(Object value)
    throws SbException
  { return SbUtilities.getStringValue( value ); }

  /**
   * A string result has its quotes doubled; null stays null.
   */
  public String formatValueForSQL( Object value)
    throws SbException
  {
    value = formatValueAsString(value);

    if (value instanceof String)
      value = SbUtilities.replaceSubString((String) value, "'", "''");
    else
    if (value != null)
      value = value.toString();

    return (String) value;
  }
}
