/*
 * Declares conversions from values to display text, identifiers and SQL text, and from text to
 * typed values; each may throw SbException.
 */
package sb.datasource;

import sb.util.SbException;

public interface DataSourceFormatter
{
  String formatValueAsString(Object value) throws SbException;
  String formatValueAsIdentifier(String sToken) throws SbException;
  Object convertStringToType(int iType, String sValue) throws SbException;
  String formatValueForSQL(Object value) throws SbException;
}
