/*
 * Converts between strings and typed values for a data source: it parses strings into objects for
 * a JDBC type, formats values as display text and as SQL literal content, and wraps identifiers
 * containing spaces in delimiters taken from the data-type map. Date formats come from a
 * semicolon-separated list and are tried in order, with a Date.toString pattern appended last.
 * Identifier delimiters are looked up on first need and then reused.
 */
package sb.datasource;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import sb.client.data.SbRecordSet;
import sb.client.data.SbRecordSetRow;
import sb.util.SbException;
import sb.util.SbStringList;
import sb.util.SbUtilities;

public class DataSourceFormatterImpl
  implements DataSourceFormatter
{
  /**
   * Null when built from the string constructor; a spaced identifier then fails the lookup and
   * gets empty delimiters.
   */
  DataSource _source;

  DateFormat[] _dateFormat;

  /**
   * Null until the first lookup, then fixed, possibly as empty strings.
   */
  String _sIdentifier_Start;
  String _sIdentifier_End;

  public DataSourceFormatterImpl(DataSource source)
  {
    this( source.getInfo().getDateFormat());
    _source = source;
  }

  /**
   * "yyyy-MM-dd; dd.MM.yyyy" gives two trimmed formats plus the appended one, three in total; a
   * null or empty string leaves only the appended one.
   */
  public DataSourceFormatterImpl(String sdateFormat)
  {
   if (sdateFormat != null && sdateFormat.length() > 0)
   {
    SbStringList sbl = new SbStringList(sdateFormat, ";");

    _dateFormat = new DateFormat[sbl.getCount()];

    int iCnt = 0;

    while (sbl.isMore())
    {
      DateFormat dateFormat = new SimpleDateFormat(sbl.getNext().trim());
      _dateFormat[iCnt++] = dateFormat;
    }
   }
   else
   {
     _dateFormat = new DateFormat[0];
   }

   // The array is grown by one so the Date.toString pattern always comes last: strings made by
   // Date.toString can be parsed, but only after the configured formats fail.
   DateFormat[] cp = new DateFormat[ _dateFormat.length + 1];

   System.arraycopy(_dateFormat, 0, cp, 0, _dateFormat.length);

    // add the following format for the toString() methods
    cp[ cp.length - 1] = new SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy");

   _dateFormat = cp;
  }

  /**
   * Only null tokens and tokens containing a space are wrapped. One matching IDENTIFIER row
   * supplies both delimiters; with two or more rows the first is the start and the second the end,
   * so "order id" with '[' and ']' becomes "[order id]".
   */
  public String formatValueAsIdentifier(String sToken) throws SbException
  {
    // no spaces, don't put quotes around identifiers
    if (sToken == null || sToken.indexOf(" ") != -1)
    {
      try
      {
        if (_sIdentifier_Start == null)
        {
          Hashtable htQuery = new Hashtable();
          htQuery.put("jdbcname", "IDENTIFIER");

          SbRecordSet rs = _source.getDataTypeMap();

          Vector vecId = rs.getAllRows( htQuery );

          if (vecId.size() == 0)
          {
            _sIdentifier_Start = "";
            _sIdentifier_End   = "";
          }
          else
          if (vecId.size() == 1)
          {
            _sIdentifier_Start = ((SbRecordSetRow) vecId.elementAt(0)).
              getString("delimiter");
            _sIdentifier_End = _sIdentifier_Start;
          }
          else
          {
            _sIdentifier_Start = ((SbRecordSetRow) vecId.elementAt(0)).
              getString("delimiter");
            _sIdentifier_End = ((SbRecordSetRow) vecId.elementAt(1)).
              getString("delimiter");
          }
        }
      }
      catch (Exception e)
      {
        // Any failure means no delimiters, and since the fields are then set, the lookup is not
        // retried.
        _sIdentifier_Start = ""; // no identifier delim.
        _sIdentifier_End   = ""; // no identifier delim.
      }

      return _sIdentifier_Start + sToken + _sIdentifier_End;
    }

    return sToken;
  }

  /**
   * Empty strings become null for BIGINT and DECIMAL; the other numeric and binary types use the
   * SbUtilities helpers. An unparseable date yields null rather than an error, while other
   * conversion failures are wrapped in SbException. ARRAY, character and unknown types return the
   * string unchanged.
   */
  public Object convertStringToType(int iType, String sValue)
    throws SbException
  {
    try
    {
      Object oReturn = null;

      switch (iType)
      {
        case java.sql.Types.ARRAY:
        // not implemented
          oReturn = sValue;
        break;

        case java.sql.Types.BIGINT:
          oReturn = (sValue == null || sValue.trim().length() == 0) ?
            null : Long.valueOf(sValue.trim());
        break;

        case java.sql.Types.DECIMAL:
          oReturn = (sValue == null || sValue.trim().length() == 0) ?
            null : new BigDecimal(sValue.trim());
        break;

        case java.sql.Types.INTEGER:
        case java.sql.Types.BIT:
        case java.sql.Types.TINYINT:
        case java.sql.Types.SMALLINT:
        case java.sql.Types.LONGVARBINARY:
        case java.sql.Types.BINARY:
          oReturn = SbUtilities.getIntegerObject(sValue);
        break;

        case java.sql.Types.FLOAT:
        case java.sql.Types.REAL:
          oReturn = SbUtilities.getFloatObject(sValue);
        break;

        case java.sql.Types.DOUBLE:
          oReturn = SbUtilities.getDoubleObject(sValue);
        break;

        case java.sql.Types.DATE:
        case java.sql.Types.TIME:
        case java.sql.Types.TIMESTAMP:
        {
          if (sValue != null && sValue.length() != 0)
          {
            Date date = getDateParsed(sValue);

            SbUtilities.getStringValue(date);

            oReturn = date;
          }
          else
            oReturn = null;
        }
        break;

        case java.sql.Types.CHAR:
        case java.sql.Types.LONGVARCHAR:
        case java.sql.Types.VARCHAR:
        default:
        {
          oReturn = sValue;
        }
      }

      return oReturn;
    }
    catch(Exception e)
    {
      throw new SbException(e, "Error while converting String to Object");
    }
  }

  /**
   * Returns the result of the first format that parses without throwing, or null when none does.
   */
  private Date getDateParsed(String sValue)
  {
    for (int i = 0; i < _dateFormat.length; i++)
    {
      try
      {
        return _dateFormat[i].parse(sValue);
      }
      catch (Exception e) {}
    }

    return null;
  }

  /**
   * The first format wins unless it throws, so output always uses the first configured format, or
   * the Date.toString pattern if none was configured.
   */
  private String getDateFormatted(Date date)
  {
    for (int i = 0; i < _dateFormat.length; i++)
    {
      try
      {
        new Date(date.getTime()).toString();

        return _dateFormat[i].format(date);
      }
      catch (Exception e) { }
    }

    return null;
  }

  public String formatValueAsString(Object value)
    throws SbException
  {
    if (value instanceof Date)
    {
      if ( _dateFormat != null)
        return getDateFormatted( (Date) value);
      else
        return SbUtilities.getStringValue( value );
    }

    return SbUtilities.getStringValue( value );
  }

  /**
   * Doubles single quotes, so O'Brien becomes O''Brien; no surrounding quotes are added and null
   * stays null.
   */
  public String formatValueForSQL( Object oValue)
    throws SbException
  {
    if (oValue != null)
    {
      oValue = formatValueAsString(oValue);
      oValue = SbUtilities.replaceSubString((String) oValue, "'", "''");
    }

    return (String) oValue;
  }
}
